/*
 * Wraps each backend endpoint the app calls in a static method that builds a Volley request,
 * queues it with SessionManager.addToRequestQueue and reports back through ResponseCallback. Each
 * method takes the same path: it formats a URL from an ApiUrls template, filling in caller
 * arguments and, where used, SessionManager.userId, organizationId or businessSetId; serializes
 * any body to JSON; and attaches a success listener that logs the reply and calls onSuccess. Each
 * error goes to ErrorHandler.handleError with two hooks: onTokenRefreshed calls the same method
 * again with the same arguments, which builds and queues a fresh request, and onFinished passes
 * the original VolleyError to onError. The request class picks what onSuccess receives: a String,
 * a JSONObject or a JSONArray. Each call returns as soon as the request is queued, and the class
 * keeps no state of its own.
 */
package com.jaldevia.swan.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.ChangePasswordBean;
import com.jaldevia.swan.json.CommentBean;
import com.jaldevia.swan.json.EOwner;
import com.jaldevia.swan.json.ExperienceRecordBean;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.json.InvestOppBean;
import com.jaldevia.swan.json.JuheSearchBean;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OppQueryParaApp;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.json.OrgCompanyQueryParaApp;
import com.jaldevia.swan.json.OrgContactQueryParameterBean;
import com.jaldevia.swan.json.PersonalWorkReportBean;
import com.jaldevia.swan.json.QueryApproval;
import com.jaldevia.swan.json.QueryBean;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.TagOrgContactBean;
import com.jaldevia.swan.json.UploadFileBean;
import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.WorkPlan2Bean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.UserContactFilterBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LogUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.JsonArrayRequest;
import com.jaldevia.swan.widget.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static request methods and the nested ResponseCallback interface. There are no
 * fields, so the only shared state these methods read is the static ids on SessionManager, and
 * they read them at the moment each call is made, including on a retry.
 */
public class ApiRequests {

    /**
     * Signs in with a username and password by POSTing form fields to ApiUrls.authenticationUrl.
     * The reply reaches onSuccess as a String of raw response text, because a StringRequest is
     * used, so a caller that needs fields must parse it. Every parameter is final because the
     * anonymous listeners and the getParams override capture them, and the retry path sends the
     * same credentials again.
     */
    public static void loginWithPassword(final Context context, final String username,
                                         final String password,
                                         final ResponseCallback callback) {


        // The StringRequest is built with an anonymous subclass body, so the getParams override
        // below belongs to this one request object and is rebuilt whenever the method runs again.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, ApiUrls.authenticationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // ErrorHandler receives the VolleyError together with a two-hook callback. One
                // hook repeats the whole login and the other reports the failure to the caller, so
                // each failure path ends in one of these two places.
                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Repeating the login builds and queues a brand-new StringRequest with the
                        // same username, password and callback. The failed request object is not
                        // reused.
                        loginWithPassword(context, username, password, callback);
                    }

                    @Override
                    public void onFinished() {
                        // error is the parameter of the enclosing onErrorResponse, captured by
                        // this inner class. The caller therefore receives the VolleyError of the
                        // failed attempt, not an object made by ErrorHandler.
                        callback.onError(error);
                    }
                });

            }
        }) {
            // Volley calls getParams when it encodes a POST body of form fields. Overriding it
            // here sends the login as form fields rather than as a JSON body, which is why this
            // call uses StringRequest instead of ApiRequest.
            @Override
            protected Map<String, String> getParams() {

                // A new HashMap is built each time Volley asks for the parameters, so the first
                // send and any retry both carry exactly these four entries and nothing else.
                Map<String, String> params = new HashMap<>();
                params.put("j_username", username);
                params.put("j_password", password);
                // remember-me and submit are fixed strings sent with every password login. Only
                // j_username and j_password change with the arguments.
                params.put("remember-me", "true");
                params.put("submit", "Login");

                return params;
            }
        };

        // Queuing returns at once. The outcome arrives later through one of the two listeners, so
        // callers must not expect a result when this method returns.
        SessionManager.addToRequestQueue(stringRequest);
    }

    /**
     * Signs in with a mobile number and a one-time SMS code, POSTed as form fields to
     * ApiUrls.smsLoginUrl. It has the same structure as loginWithPassword: a StringRequest whose
     * getParams override supplies the fields, a String reply passed to onSuccess, and a retry that
     * repeats the same call.
     */
    public static void loginWithSmsCode(final Context context, final String mobile,
                                        final String smsCode,
                                        final ResponseCallback callback) {


        // Because this is a StringRequest, the raw reply text goes to onSuccess without any JSON
        // parsing in this method.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, ApiUrls.smsLoginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.json(response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failure handling mirrors the password login: ErrorHandler either asks for a
                // retry through onTokenRefreshed or ends the call through onFinished.
                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same mobile and smsCode values that were captured
                        // from the first call. Nothing is re-read from the session.
                        loginWithSmsCode(context, mobile, smsCode, callback);
                    }

                    @Override
                    public void onFinished() {
                        // The caller receives the VolleyError from the attempt whose error
                        // listener ran.
                        callback.onError(error);
                    }
                });

            }
        }) {
            // Supplies the form fields Volley encodes into the POST body, in place of a JSON body.
            @Override
            protected Map<String, String> getParams() {

                // The mobile number and code go under the keys mobile and smsCode. The two fixed
                // fields below match the ones in the password login.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("smsCode", smsCode);
                params.put("remember-me", "true");
                params.put("submit", "Login");

                return params;
            }
        };

        // The method returns as soon as the request is queued; the login result only reaches the
        // caller through the callback.
        SessionManager.addToRequestQueue(stringRequest);
    }

    /**
     * POSTs an empty-string body to the URL held in ApiUrls.logoutUrl and passes the reply on as a
     * JSONObject. It takes no identifiers of its own: the URL is a fixed constant and no session
     * id is formatted into it.
     */
    public static void getSessionUser(final Context context, final ResponseCallback callback) {

        // The empty string is passed as the body argument, so this call uses the ApiRequest
        // constructor that takes a body, not the body-less one the plain GET methods use.
        ApiRequest request = new ApiRequest(StringRequest.Method.POST, ApiUrls.logoutUrl,
                "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Logger.d is used here where most methods call Logger.json, so this reply is
                // logged through the general debug call rather than the JSON one.
                Logger.d(response);
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry passes only the context and callback, so it posts the same
                        // empty body to the same URL again.
                        getSessionUser(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        // The failure reaches the caller unchanged from onErrorResponse.
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a caller-built map of strings to ApiUrls.sendVerifyCodeUrl and returns the JSONObject
     * reply. Keys and values are sent as given, so the caller decides the field names the server
     * receives.
     */
    public static void submitLoginParams(final Context context,
                                         final Map<String, String> params,
                                         final ResponseCallback callback) {
        // new JSONObject(Map) copies each entry as a top-level JSON field. An empty map gives the
        // body {}, and the request is still sent.
        JSONObject jsonObject = new JSONObject(params);
        // The whole body is logged, so every value placed in params appears in the log.
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.sendVerifyCodeUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry builds a new JSONObject from the same map object, so any
                        // entries the caller changed in the meantime are included in the retried
                        // body.
                        submitLoginParams(context, params, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Checks an SMS verification code with a GET whose URL carries the mobile number and the code.
     * The reply reaches onSuccess as a String because a StringRequest is used, unlike the JSON
     * replies of the neighbouring login-helper calls.
     */
    public static void checkVerifyCode(final Context context, final String mobile, final String code,
                                       final ResponseCallback callback) {

        // mobile fills the template's first placeholder and code the second, so swapping the
        // arguments would query the wrong pair. If the template had more placeholders than these
        // two values, String.format would throw MissingFormatArgumentException before anything was
        // queued.
        String url = String.format(ApiUrls.checkVerifyCodeUrl, mobile, code);
        // The logged URL includes the code itself, since the code is part of the URL.
        Logger.i("checkVerifyCode url: " + url);

        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Logger.d(response);
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry formats the URL again from the same mobile and code.
                        checkVerifyCode(context, mobile, code, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a caller-built map of strings to ApiUrls.forgetPasswordUrl and passes the JSONObject
     * reply on. It builds its body the same way as submitLoginParams and register: each map entry
     * becomes one top-level JSON field.
     */
    public static void forgetPassword(final Context context,
                                      final Map<String, String> params,
                                      final ResponseCallback callback) {
        // Converting the map at call time means later changes to params do not affect this
        // request, only a retry, which converts the map again.
        JSONObject jsonObject = new JSONObject(params);
        // Every field of the body is written to the log.
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.forgetPasswordUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // On a token refresh the same params map is converted and posted again.
                        forgetPassword(context, params, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends registration fields from a map of strings to ApiUrls.registerUrl as one JSON object,
     * and returns the JSONObject reply through the callback.
     */
    public static void register(final Context context,
                                final Map<String, String> params,
                                final ResponseCallback callback) {
        // The map is typed Map<String, String>, so every value reaches the JSON body as a string;
        // numbers or booleans must already be in text form.
        JSONObject jsonObject = new JSONObject(params);
        // The logged body includes every registration field the caller put in the map.
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.registerUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-sends the registration built from the same map, including
                        // any entries changed since the first call.
                        register(context, params, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a ChangePasswordBean through JsonUtils and POSTs it to ApiUrls.changePasswordUrl,
     * handing the JSONObject reply to onSuccess.
     */
    public static void changePassword(final Context context,
                                      final ChangePasswordBean changePasswordBean,
                                      final ResponseCallback callback) {
        // The body carries passwords, so it is not logged.
        JSONObject jsonObject = JsonUtils.toJsonObject(changePasswordBean, ChangePasswordBean.class);

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.changePasswordUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the server's reply is logged here.
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry passes the same bean reference, so JsonUtils serializes it
                        // again and sends the bean's state at retry time.
                        changePassword(context, changePasswordBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs the account record from ApiUrls.accountUrl with no arguments and passes the JSONObject
     * reply on. updateUser POSTs to the same URL, so the HTTP method alone separates reading the
     * account from writing it.
     */
    public static void getUserInfo(final Context context,
                                   final ResponseCallback callback) {

        // The four-argument ApiRequest constructor takes no body, which fits a GET; the reply is
        // still expected as a JSON object.
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.accountUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry is identical to the first call, since nothing in the URL
                        // depends on arguments or session ids.
                        getUserInfo(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a UserBean with JsonUtils and POSTs it to ApiUrls.accountUrl, the URL that
     * getUserInfo reads with GET. The JSONObject reply goes to onSuccess.
     */
    public static void updateUser(final Context context,
                                  final UserBean userBean,
                                  final ResponseCallback callback) {

        // JsonUtils.toJsonObject gets both the bean and its class, so the serializer knows which
        // type to map the fields from.
        JSONObject jsonObject = JsonUtils.toJsonObject(userBean, UserBean.class);
        // The full serialized user record is written to the log before sending.
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.accountUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes userBean again, so edits made to the bean after the
                        // first call appear in the retried body.
                        updateUser(context, userBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.accountForBusinessUrl with no arguments and passes the JSONObject reply on. Its
     * structure matches getUserInfo, apart from the URL.
     */
    public static void getOrgInfo(final Context context,
                                  final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.accountForBusinessUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry needs nothing but the context and callback, because the URL is
                        // a fixed constant.
                        getOrgInfo(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.accountForDiscoverUrl with no arguments. Only the URL differs from getOrgInfo;
     * the reply is likewise a JSONObject.
     */
    public static void getOrgSettings(final Context context,
                                      final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.accountForDiscoverUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry issues the same fixed-URL GET again.
                        getOrgSettings(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.htmlExtensionsAppUrl and passes the JSONObject to onSuccess. Nothing in the URL
     * depends on session ids or arguments.
     */
    public static void getDashboardData(final Context context,
                                        final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.htmlExtensionsAppUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same GET with no changes.
                        getDashboardData(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array for the signed-in user's team from ApiUrls.b2bTeamFindV200Url. The int
     * plus is formatted into the URL after the user id.
     */
    public static void getB2bCompanyListTeam(final Context context, final int plus,
                                             final ResponseCallback callback) {

        // SessionManager.userId is read now, at call time. With userId 15 and plus 3,
        // String.format passes 15 as the template's first argument and 3 as its second.
        String url = String.format(ApiUrls.b2bTeamFindV200Url, SessionManager.userId, plus);
        Logger.i("getB2bCompanyListTeam url: " + url);

        // JsonArrayRequest expects a top-level JSON array, so onSuccess receives a JSONArray here,
        // not a JSONObject.
        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry reads SessionManager.userId again, so if the session user
                        // changed before the retry, the retried URL carries the new id.
                        getB2bCompanyListTeam(context, plus, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Same structure as getB2bCompanyListTeam, but against ApiUrls.b2bFindV200Url, with days as
     * the second format argument. The reply is a JSONArray.
     */
    public static void getB2bCompanyList(final Context context, final int days,
                                         final ResponseCallback callback) {

        // With userId 15 and days 30, String.format fills the first two placeholders with 15 and
        // 30. A template with more placeholders than these two values would make String.format
        // throw MissingFormatArgumentException before any request is queued.
        String url = String.format(ApiUrls.b2bFindV200Url, SessionManager.userId, days);
        Logger.i("getB2bCompanyList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry formats the URL again with the same days value and the current
                        // session user id.
                        getB2bCompanyList(context, days, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.openInvestCompanyV220Url for the session user. The user id
     * is its only URL argument.
     */
    public static void getB2bOpenCompanyList(final Context context,
                                             final ResponseCallback callback) {

        // Only SessionManager.userId is formatted into the URL; with userId 15 the template's
        // single placeholder receives 15.
        String url = String.format(ApiUrls.openInvestCompanyV220Url, SessionManager.userId);
        Logger.i("getB2bOpenCompanyList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id when it formats the URL again.
                        getB2bOpenCompanyList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Paged, date-ranged variant of the team list. The URL takes the session user id, the page
     * number, the end date and the start date, in that order, and the reply is a JSONArray.
     */
    public static void getB2bCompanyListTeamWithDate(final Context context, final int pageNumber,
                                                     final String endDate, final String startDate,
                                                     final ResponseCallback callback) {

        // endDate is passed before startDate, so the template's third placeholder gets the end
        // date and the fourth the start date. The date strings go in exactly as the caller gives
        // them; this method does not reformat them.
        String url = String.format(ApiUrls.b2bTeamFindByDateV200Url, SessionManager.userId, pageNumber
                , endDate, startDate);
        Logger.i("getB2bCompanyListTeamWithDate url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry passes its arguments in the method's parameter order
                        // (pageNumber, endDate, startDate), which matches the signature rather
                        // than the URL order.
                        getB2bCompanyListTeamWithDate(context, pageNumber, endDate, startDate,
                                callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Same as getB2bCompanyListTeamWithDate, but against ApiUrls.b2bFindByDateV200Url. The reply
     * is a JSONArray.
     */
    public static void getB2bCompanyListWithDate(final Context context, final int pageNumber,
                                                 final String endDate, final String startDate,
                                                 final ResponseCallback callback) {

        // Example: userId 15, pageNumber 0 and the endDate and startDate strings fill placeholders
        // one to four in that order, with the end date before the start date.
        String url = String.format(ApiUrls.b2bFindByDateV200Url, SessionManager.userId, pageNumber
                , endDate, startDate);
        Logger.i("getB2bCompanyListWithDate url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the same page and date range and re-reads only the
                        // session user id.
                        getB2bCompanyListWithDate(context, pageNumber, endDate, startDate, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.investCompanyV220Url for the session user id. It takes no
     * arguments beyond the context and callback.
     */
    public static void getInvestCompany(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.investCompanyV220Url, SessionManager.userId);
        Logger.i("getInvestCompany url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry rebuilds the URL with whatever user id the session holds at that
                        // moment.
                        getInvestCompany(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Looks up a keyword through ApiUrls.tianyanchaSearchUrl and passes the JSONObject reply on.
     * It is the only method here that sets its own request headers, through an anonymous
     * ApiRequest subclass.
     */
    public static void getTianYanChaData(final Context context, final String keyword,
                                         final ResponseCallback callback) {

        // The keyword is the template's only format argument here, and no session id is involved.
        String url = String.format(ApiUrls.tianyanchaSearchUrl, keyword);
        Logger.i("getTianYanChaData url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry runs this method again, which rebuilds the anonymous subclass,
                        // so the header override also applies to the retried request.
                        getTianYanChaData(context, keyword, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        }) {
            // Overriding getHeaders makes the map built below the header set Volley sends for this
            // request, in place of whatever the superclass would return, so the request carries
            // just the Authorization entry.
            @Override
            public Map<String, String> getHeaders() {

                // A new map is built on each call, so the first attempt and any retry carry
                // identical headers.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "YOUR_TIANYANCHA_TOKEN");

                return params;
            }
        };

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches every work-plan item for the session user from ApiUrls.allWorkPlanClipUrl as a
     * JSONArray.
     */
    public static void getAllWorkPlan(final Context context, final ResponseCallback callback) {

        // The session user id is the only URL argument; with userId 15 the template receives 15.
        String url = String.format(ApiUrls.allWorkPlanClipUrl, SessionManager.userId);
        Logger.i("getAllWorkPlan url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads SessionManager.userId when it formats the URL again.
                        getAllWorkPlan(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Pages through the session user's own work plans. pageNumber is formatted after the user id,
     * and the reply is a JSONArray.
     */
    public static void getMyWorkPlan(final Context context, final int pageNumber,
                                     final ResponseCallback callback) {

        // With userId 15 and pageNumber 2 the template receives 15 and then 2. The page value is
        // passed as the caller gives it; this method does no range check.
        String url = String.format(ApiUrls.myPlanUrl, SessionManager.userId, pageNumber);
        Logger.i("getMyWorkPlan url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same page again, not the next one.
                        getMyWorkPlan(context, pageNumber, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Same paging as getMyWorkPlan, but against ApiUrls.myTeamPlanUrl; the session user id and
     * page number fill the URL in that order.
     */
    public static void getTeamWorkPlan(final Context context, final int pageNumber,
                                       final ResponseCallback callback) {

        // Example: userId 15 and pageNumber 0 give the template 15 then 0.
        String url = String.format(ApiUrls.myTeamPlanUrl, SessionManager.userId, pageNumber);
        Logger.i("getTeamWorkPlan url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry requests the same team page again with the current session
                        // user id.
                        getTeamWorkPlan(context, pageNumber, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches the session user's plan for a chosen date, passed as an int and formatted after the
     * user id. The reply is a single JSONObject, not an array.
     */
    public static void getMyTimeWorkPlan(final Context context, final int pickDate,
                                         final ResponseCallback callback) {

        // pickDate is an int, so whatever date encoding the caller uses must fit in it. It is
        // inserted as the template's second argument without conversion.
        String url = String.format(ApiUrls.myTimePlanUrl, SessionManager.userId, pickDate);
        Logger.i("getMyTimeWorkPlan url: " + url);

        // This uses ApiRequest, not JsonArrayRequest, so callers must treat onSuccess's argument
        // as a JSONObject.
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry formats the same pickDate again.
                        getMyTimeWorkPlan(context, pickDate, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a WorkPlan2Bean and POSTs it to ApiUrls.workPlansUrl. The JSONObject reply goes
     * to onSuccess.
     */
    public static void saveWorkPlan(final Context context, final WorkPlan2Bean workPlan,
                                    final ResponseCallback callback) {

        // JsonUtils maps the bean using the WorkPlan2Bean class passed alongside it.
        JSONObject jsonObject = JsonUtils.toJsonObject(workPlan, WorkPlan2Bean.class);
        // The serialized plan is logged in full before it is sent.
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.workPlansUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes workPlan again, so it sends the bean's state at
                        // retry time.
                        saveWorkPlan(context, workPlan, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Pages through the session user's own work reports from ApiUrls.myReportUrl. The user id and
     * page number fill the URL in that order, and the reply is a JSONArray.
     */
    public static void getMyWorkReport(final Context context, final int pageNumber,
                                       final ResponseCallback callback) {

        // Example: userId 15 and pageNumber 1 reach the template as 15 and 1.
        String url = String.format(ApiUrls.myReportUrl, SessionManager.userId, pageNumber);
        Logger.i("getMyWorkReport url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry requests the same page.
                        getMyWorkReport(context, pageNumber, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Same paging as getMyWorkReport, but against ApiUrls.myTeamReportUrl; the reply is a
     * JSONArray.
     */
    public static void getTeamWorkReport(final Context context, final int pageNumber,
                                         final ResponseCallback callback) {

        // The session user id comes first and the page number second.
        String url = String.format(ApiUrls.myTeamReportUrl, SessionManager.userId, pageNumber);
        Logger.i("getTeamWorkReport url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry keeps the same page number.
                        getTeamWorkReport(context, pageNumber, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches the session user's report for one date, passed as an int after the user id. The
     * reply is a JSONObject, matching getMyTimeWorkPlan.
     */
    public static void getMyTimeWorkReport(final Context context, final int pickDate,
                                           final ResponseCallback callback) {

        // pickDate goes into the second placeholder exactly as given.
        String url = String.format(ApiUrls.myTimeReportUrl, SessionManager.userId, pickDate);
        Logger.i("getMyTimeWorkReport url: " + url);

        // ApiRequest is used, so the reply is handled as a single JSON object rather than a list.
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET,
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        getMyTimeWorkReport(context, pickDate, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a PersonalWorkReportBean and POSTs it to ApiUrls.workPlanReportUrl. The
     * JSONObject reply goes to onSuccess.
     */
    public static void saveWorkReport(final Context context, final PersonalWorkReportBean personalWorkReport,
                                      final ResponseCallback callback) {

        // The bean's class is passed to JsonUtils together with the bean so the mapping is done
        // for that type.
        JSONObject jsonObject = JsonUtils.toJsonObject(personalWorkReport, PersonalWorkReportBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.workPlanReportUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the report bean again before sending.
                        saveWorkReport(context, personalWorkReport, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.orgCompanyEoNumberUrl with the session user id and passes the JSONObject reply
     * on.
     */
    public static void getCustomerEoNumber(final Context context, final ResponseCallback callback) {

        // With userId 15 the template's only placeholder receives 15.
        String url = String.format(ApiUrls.orgCompanyEoNumberUrl, SessionManager.userId);
        Logger.i("getCustomerEoNumber url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id.
                        getCustomerEoNumber(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.oppEoNumberUrl with two URL arguments, the session user id and then oppId, and
     * returns a JSONObject.
     */
    public static void getOppEoNumber(final Context context, final Long oppId,
                                      final ResponseCallback callback) {

        // oppId is a boxed Long. For the usual %s or %d placeholders String.format writes a null
        // argument as the text null, so a null id still produces a URL instead of failing at this
        // point.
        String url = String.format(ApiUrls.oppEoNumberUrl, SessionManager.userId, oppId);
        Logger.i("getOppEoNumber url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the same oppId and re-reads the session user id.
                        getOppEoNumber(context, oppId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.oppEoClipSelectUrl for the session user and one opp id.
     */
    public static void getOppEoList(final Context context, final Long oppId,
                                    final ResponseCallback callback) {

        // The session user id comes first and oppId second; example: 15 and 101 fill the two
        // placeholders in that order.
        String url = String.format(ApiUrls.oppEoClipSelectUrl, SessionManager.userId, oppId);
        Logger.i("getOppEoList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // On retry the same oppId is formatted again.
                        getOppEoList(context, oppId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of types from ApiUrls.oppEventTypeUrl. Its first URL argument is
     * SessionManager.organizationId, not the user id, followed by parentId.
     */
    public static void getTypeList(final Context context, final int parentId,
                                   final ResponseCallback callback) {

        // Example: organizationId 4 and parentId 0 reach the template as 4 and 0. A caller that
        // passes a different parentId gets a different list from the same template.
        String url = String.format(ApiUrls.oppEventTypeUrl, SessionManager.organizationId, parentId);
        Logger.i("getTypeList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the organization id from the session.
                        getTypeList(context, parentId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one company from ApiUrls.orgCompanyUrl by companyId and returns a JSONObject. Only the
     * company id goes into the URL; no session id is added.
     */
    public static void getOrgCompanyById(final Context context, final Long companyId,
                                         final ResponseCallback callback) {

        // companyId is a boxed Long; a null value is written into the URL as the text null for %s
        // or %d placeholders.
        String url = String.format(ApiUrls.orgCompanyUrl, companyId);
        Logger.i("getOrgCompanyById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same company id.
                        getOrgCompanyById(context, companyId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.businessOriginCompanyOppUrl, keyed by the session's
     * businessSetId and the caller's createType.
     */
    public static void getOriginList(final Context context, final int createType,
                                     final ResponseCallback callback) {

        // businessSetId comes first and createType second; example: businessSetId 3 and createType
        // 1 fill the template as 3 and 1.
        String url = String.format(ApiUrls.businessOriginCompanyOppUrl,
                SessionManager.businessSetId, createType);
        Logger.i("getOriginList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads businessSetId from the session.
                        getOriginList(context, createType, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.orgContactsForSelectUrl for the session user id.
     */
    public static void getEOList(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.orgContactsForSelectUrl, SessionManager.userId);
        Logger.i("getEOList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // On retry the URL is formatted again from the current session user id.
                        getEOList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.businessOriginContentsUrl for one sourceId. No session id
     * is used.
     */
    public static void getOriginContentList(final Context context, final int sourceId,
                                            final ResponseCallback callback) {

        // The int sourceId is the template's only argument.
        String url = String.format(ApiUrls.businessOriginContentsUrl, sourceId);
        Logger.i("getOriginContentList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same source id.
                        getOriginContentList(context, sourceId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of tags from ApiUrls.tagSetsOrgUrl, keyed by the session's
     * organizationId and the caller's tagType.
     */
    public static void getOrgContactTagList(final Context context, final int tagType,
                                            final ResponseCallback callback) {

        // organizationId comes first and tagType second; example: 4 and 2 reach the template in
        // that order.
        String url = String.format(ApiUrls.tagSetsOrgUrl, SessionManager.organizationId, tagType);
        Logger.i("getOrgContactTagList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the tagType and re-reads the organization id.
                        getOrgContactTagList(context, tagType, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a TagOrgContactBean and POSTs it to ApiUrls.updateTagUrl. The JSONObject reply
     * goes to onSuccess.
     */
    public static void saveTagOrgContact(final Context context,
                                         final TagOrgContactBean tagOrgContactBean,
                                         final ResponseCallback callback) {

        // The whole body comes from the bean, and no URL argument is involved.
        JSONObject jsonObject = JsonUtils.toJsonObject(tagOrgContactBean, TagOrgContactBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.updateTagUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the same bean reference again.
                        saveTagOrgContact(context, tagOrgContactBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts an OrgContactQueryParameterBean to ApiUrls.filterEoContactUrl as a filter and returns
     * a JSONObject, not an array, so any list in the reply sits inside that object.
     */
    public static void queryOrgContacts(final Context context,
                                        final OrgContactQueryParameterBean orgContactQueryParameterBean,
                                        final ResponseCallback callback) {

        // The filter values go in the JSON body, not in the URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(orgContactQueryParameterBean,
                OrgContactQueryParameterBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.filterEoContactUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the filter as the bean holds it at retry time.
                        queryOrgContacts(context, orgContactQueryParameterBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Reads or changes one org contact at ApiUrls.orgContactUrl, with the HTTP method chosen by
     * the caller as an int such as ApiRequest.Method.GET or ApiRequest.Method.DELETE. The same
     * URL, built from orgId alone, is used for every method, and no body is sent.
     */
    public static void getOrgContactByTypeAndId(final Context context, final int method,
                                                final Long orgId, final ResponseCallback callback) {

        // orgId is a boxed Long and is the template's only argument.
        String url = String.format(ApiUrls.orgContactUrl, orgId);
        // The log text is orgContact url, not the method name, which matters when searching logs
        // for this call.
        Logger.i("orgContact url: " + url);

        // Passing method straight to ApiRequest lets one helper cover several verbs; the
        // four-argument constructor sends no body whichever verb is chosen.
        ApiRequest request = new ApiRequest(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the caller's method, so a DELETE is repeated as a
                        // DELETE.
                        getOrgContactByTypeAndId(context, method, orgId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an OrgCompanyQueryParaApp and POSTs it to ApiUrls.getCompanyV236Url as a company
     * query. The JSONObject reply goes to onSuccess.
     */
    public static void queryOrgCompanies(final Context context,
                                         final OrgCompanyQueryParaApp orgCompanyQueryPara,
                                         final ResponseCallback callback) {

        // The query parameters travel in the body, so the URL stays the fixed constant.
        JSONObject jsonObject = JsonUtils.toJsonObject(orgCompanyQueryPara, OrgCompanyQueryParaApp.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.getCompanyV236Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry serializes the query bean again.
                        queryOrgCompanies(context, orgCompanyQueryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.authorizeBusinessUrl for the session user id.
     */
    public static void getInternalTeam(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.authorizeBusinessUrl, SessionManager.userId);
        Logger.i("getInternalTeam url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id.
                        getInternalTeam(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an InvestOppBean and POSTs it to ApiUrls.createInvestOppUrl, returning the
     * JSONObject reply.
     */
    public static void saveInvestOpp(final Context context, final InvestOppBean investOppBean,
                                     final ResponseCallback callback) {

        // The bean is converted once per call, including once for each retry.
        JSONObject jsonObject = JsonUtils.toJsonObject(investOppBean, InvestOppBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(
                ApiRequest.Method.POST, ApiUrls.createInvestOppUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry posts the bean's current state again.
                        saveInvestOpp(context, investOppBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a FullOrgContactBean and POSTs it to ApiUrls.createOrgContactUrl.
     * saveOrgContactWithType sends the same bean type to ApiUrls.orgContactsRootUrl with a
     * caller-chosen method.
     */
    public static void saveOrgContact(final Context context,
                                      final FullOrgContactBean fullOrgContactBean,
                                      final ResponseCallback callback) {

        // The whole contact is serialized from the bean, and the log below prints all of its
        // fields.
        JSONObject jsonObject = JsonUtils.toJsonObject(fullOrgContactBean, FullOrgContactBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.createOrgContactUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the contact bean again.
                        saveOrgContact(context, fullOrgContactBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a FullUserContactBean and POSTs it to ApiUrls.userContactsV245Url, returning a
     * JSONObject. saveUserContactWithType sends the same bean type to ApiUrls.userContactsUrl
     * instead.
     */
    public static void saveUserContact(final Context context,
                                       final FullUserContactBean fullUserContactBean,
                                       final ResponseCallback callback) {

        // JsonUtils maps the bean with the FullUserContactBean class passed beside it.
        JSONObject jsonObject = JsonUtils.toJsonObject(fullUserContactBean,
                FullUserContactBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.userContactsV245Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // On retry the same bean reference is serialized and posted again.
                        saveUserContact(context, fullUserContactBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a UserContactQueryPara to ApiUrls.orgContactsB2bV236Url and returns a JSONObject.
     * queryUserContactsList, queryUserContactsPage and queryUserContactsArray take the same bean
     * type but post it to other URLs.
     */
    public static void queryUserContacts(final Context context,
                                         final UserContactQueryPara queryPara,
                                         final ResponseCallback callback) {

        // The query lives entirely in the body; the URL is fixed.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryPara,
                UserContactQueryPara.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.orgContactsB2bV236Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes queryPara, so paging fields changed on it in
                        // between are sent as changed.
                        queryUserContacts(context, queryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a UserContactQueryPara to ApiUrls.employeeContactV236Url and returns a JSONObject.
     * Only the URL separates it from queryUserContacts.
     */
    public static void queryUserContactsList(final Context context,
                                             final UserContactQueryPara queryPara,
                                             final ResponseCallback callback) {

        // The same bean type as the other user-contact queries becomes the JSON body.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryPara, UserContactQueryPara.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.employeeContactV236Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry re-serializes the same query bean.
                        queryUserContactsList(context, queryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a UserContactQueryPara to ApiUrls.userContactsV236Url and returns a JSONObject reply.
     */
    public static void queryUserContactsPage(final Context context,
                                             final UserContactQueryPara queryPara,
                                             final ResponseCallback callback) {

        // The query bean is serialized at call time and again on each retry.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryPara, UserContactQueryPara.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.userContactsV236Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry reposts the bean as it stands at that moment.
                        queryUserContactsPage(context, queryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.addFriendCountUrl with no arguments and passes the JSONObject reply on. The URL
     * constant, not the method name, decides what is fetched.
     */
    public static void getFieldDefines(final Context context,
                                       final ResponseCallback callback) {

        // The body-less ApiRequest constructor is used because this is a plain GET.
        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.addFriendCountUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same fixed-URL GET.
                        getFieldDefines(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.personalSelectUrl for the session user id.
     */
    public static void getOrgCompanySelectList(final Context context,
                                               final ResponseCallback callback) {

        String url = String.format(ApiUrls.personalSelectUrl, SessionManager.userId);
        Logger.i("getOrgCompanySelectList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id when it formats the URL.
                        getOrgCompanySelectList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.productCategoryTreeUrl for the session's businessSetId and returns the tree as
     * a JSONObject.
     */
    public static void getProductCategoryTree(final Context context,
                                              final ResponseCallback callback) {

        // businessSetId is the template's only argument; example: 3 gives the URL for business set
        // 3.
        String url = String.format(ApiUrls.productCategoryTreeUrl, SessionManager.businessSetId);
        Logger.i("getProductCategoryTree url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads businessSetId from the session.
                        getProductCategoryTree(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GET with no parameters of the employee tree (the session user and the employees under
     * them) that the team pickers show. The result is a JSONObject.
     */
    public static void getEmployeeTree(final Context context,
                                       final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.employeeTreeSelectUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry needs only the context and callback, because the URL carries
                        // nothing that could change between attempts.
                        getEmployeeTree(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a UserContactQueryPara to ApiUrls.personalSelectPageUrl and expects a top-level JSON
     * array, unlike the three object-returning user-contact queries above.
     */
    public static void queryUserContactsArray(final Context context,
                                              final UserContactQueryPara queryPara,
                                              final ResponseCallback callback) {

        // The same bean type as queryUserContactsPage becomes the body.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryPara, UserContactQueryPara.class);
        Logger.json(jsonObject.toString());

        // This JsonArrayRequest sends a JSONObject body but parses an array reply; the body type
        // and the reply type are independent.
        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST, ApiUrls.personalSelectPageUrl,
                jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes queryPara and posts it again.
                        queryUserContactsArray(context, queryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.oppPartnerTypesUrl for the session's organization and a
     * caller-given role. role is a boxed Integer.
     */
    public static void getOppPartnerTypeList(final Context context, final Integer role,
                                             final ResponseCallback callback) {

        // The literal 2 is always the second format argument; only the organization id and role
        // vary. With organizationId 4 and role 1, the three placeholders receive 4, 2 and 1.
        String url = String.format(ApiUrls.oppPartnerTypesUrl,
                SessionManager.organizationId, 2, role);
        Logger.i("getOppPartnerTypeList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the same role and the fixed 2, and re-reads the
                        // organization id.
                        getOppPartnerTypeList(context, role, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.organizationPredefinesUrl for the session's organizationId and returns a
     * JSONObject.
     */
    public static void getOrgPreDefine(final Context context, final ResponseCallback callback) {

        // organizationId is read when the call is made; example: 4 fills the template's only
        // placeholder.
        String url = String.format(ApiUrls.organizationPredefinesUrl, SessionManager.organizationId);
        Logger.i("getOrgPreDefine url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // On retry the organization id is read again.
                        getOrgPreDefine(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }

    /**
     * GET with no parameters of the user's personal contacts. The result is a JSONArray.
     */
    public static void getUserContactList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.userContacts2Url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the fixed-URL GET with no arguments.
                        getUserContactList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an ExperienceRecordBean and POSTs it to ApiUrls.experienceRecordsUrl, returning
     * the JSONObject reply.
     */
    public static void saveExperienceRecord(final Context context,
                                            final ExperienceRecordBean experienceRecordBean,
                                            final ResponseCallback callback) {

        // The whole record is mapped from the bean with its class given to JsonUtils.
        JSONObject jsonObject = JsonUtils.toJsonObject(experienceRecordBean,
                ExperienceRecordBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.experienceRecordsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the record bean again.
                        saveExperienceRecord(context, experienceRecordBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one item from ApiUrls.clipUrl by clipId and returns a JSONObject.
     */
    public static void getClipById(final Context context, final Integer clipId,
                                   final ResponseCallback callback) {

        // clipId is a boxed Integer and the template's only argument.
        String url = String.format(ApiUrls.clipUrl, clipId);
        Logger.i("getClipById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same clipId.
                        getClipById(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one opp from ApiUrls.sampleOppUrl by id and returns a JSONObject. It logs more than any
     * other method: the URL twice and the reply three times.
     */
    public static void getOppById(final Context context, final Long id,
                                  final ResponseCallback callback) {

        // id is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.sampleOppUrl, id);
        Logger.i("getOppById url: " + url);
        // LogUtils receives the same URL line as Logger, so the URL appears in both logs.
        LogUtils.info("getOppById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        Logger.d(response.toString());
                        // The reply is written three times, through Logger.json, Logger.d and
                        // LogUtils.debug, and all three happen before onSuccess runs.
                        LogUtils.debug(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same id and logs everything again.
                        getOppById(context, id, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * The company industries of the signed-in user's organisation. The result is a JSONArray.
     */
    public static void getCompanyIndustryList(final Context context, final ResponseCallback callback) {

        // organizationId is read from the session when the call is made. Unlike most formatted-URL
        // methods, this one does not log the URL.
        String url = String.format(ApiUrls.companyIndustriesUrl, SessionManager.organizationId);
        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Logger.json(response.toString());
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the organization id.
                        getCompanyIndustryList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });
            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GET with no parameters of the friends who let the user view their schedule. The result is a
     * JSONArray.
     */
    public static void getViewableFriendList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.viewPermissionWhoGiveUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same GET, since the URL is a fixed constant.
                        getViewableFriendList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.employeeClipUrl with no arguments and returns a JSONArray. The URL constant
     * decides what the list holds.
     */
    public static void getCategoryList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.employeeClipUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same fixed-URL GET.
                        getCategoryList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an OppQueryParaApp and POSTs it to ApiUrls.getOppV2Url as a query, returning a
     * JSONObject.
     */
    public static void queryOpps(final Context context, final OppQueryParaApp queryPara,
                                 final ResponseCallback callback) {

        // The query fields travel in the body, not in the URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryPara, OppQueryParaApp.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.getOppV2Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes queryPara, so changes made to it in the meantime
                        // are sent.
                        queryOpps(context, queryPara, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.fieldListUrl for the session's organizationId.
     */
    public static void getFieldList(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.fieldListUrl, SessionManager.organizationId);
        Logger.i("getFieldList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the organization id.
                        getFieldList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Asks for a type change through a GET whose URL carries the opp id, the session's
     * businessSetId and the new typeId. The JSONObject reply goes to onSuccess.
     */
    public static void changeSetType(final Context context, final Long oppId, final Integer typeId,
                                     final ResponseCallback callback) {

        // The order is oppId, then businessSetId, then typeId; example: 101, 3 and 7 fill
        // placeholders one to three as 101, 3, 7.
        String url = String.format(ApiUrls.changeSetTypeUrl, oppId, SessionManager.businessSetId, typeId);
        Logger.i("changeSetType url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same opp and type, with businessSetId read again
                        // from the session.
                        changeSetType(context, oppId, typeId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Looks up searchWords through ApiUrls.juheEnterpriseSearchUrl with a GET and returns a
     * JSONObject. searchJuhe posts a bean instead and returns a JSONArray.
     */
    public static void getJuheData(final Context context, final String searchWords,
                                   final ResponseCallback callback) {

        // searchWords is the template's only argument, so the search text is carried in the URL.
        String url = String.format(ApiUrls.juheEnterpriseSearchUrl, searchWords);
        Logger.i("getJuheData url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry repeats the same search text.
                        getJuheData(context, searchWords, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an OppBean and POSTs it to ApiUrls.saveSimpleOppUrl, returning the JSONObject
     * reply.
     */
    public static void saveOpp(final Context context, final OppBean oppBean,
                               final ResponseCallback callback) {

        // JsonUtils gets the bean and OppBean.class to map it.
        JSONObject jsonObject = JsonUtils.toJsonObject(oppBean, OppBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.saveSimpleOppUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes oppBean again.
                        saveOpp(context, oppBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.giveUpOppUrl for one opp id and returns a JSONObject. The action is
     * taken by a GET, so the whole request is its URL.
     */
    public static void giveUpOppById(final Context context, final Long oppId,
                                     final ResponseCallback callback) {

        // oppId is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.giveUpOppUrl, oppId);
        Logger.i("giveUpOppById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same oppId.
                        giveUpOppById(context, oppId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an UploadFileBean and POSTs it to ApiUrls.getUploadFileForEntityUrl. The reply is
     * a JSONArray, since a JsonArrayRequest is used.
     */
    public static void uploadFile(final Context context, final UploadFileBean uploadFileBean,
                                  final ResponseCallback callback) {

        // Every field of the bean becomes part of the JSON body and is logged on the next line.
        JSONObject jsonObject = JsonUtils.toJsonObject(uploadFileBean, UploadFileBean.class);
        Logger.json(jsonObject.toString());

        // The body is a JSONObject, but the reply is parsed as a top-level array.
        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST,
                ApiUrls.getUploadFileForEntityUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the upload bean again and reposts it.
                        uploadFile(context, uploadFileBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a JuheSearchBean and POSTs it to ApiUrls.juheCompanyUrl, returning a JSONArray.
     */
    public static void searchJuhe(final Context context, final JuheSearchBean juheSearchBean,
                                  final ResponseCallback callback) {

        // The search criteria travel in the body, unlike getJuheData, which puts its text in the
        // URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(juheSearchBean, JuheSearchBean.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST, ApiUrls.juheCompanyUrl,
                jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the search bean.
                        searchJuhe(context, juheSearchBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.preFieldDefinesUrl for the session's organizationId and a
     * caller-given preDefineId.
     */
    public static void getPreFieldDefines(final Context context, final Integer preDefineId,
                                          final ResponseCallback callback) {

        // The organization id comes first and preDefineId second; example: 4 and 12 fill the
        // template in that order.
        String url = String.format(ApiUrls.preFieldDefinesUrl, SessionManager.organizationId, preDefineId);
        Logger.i("getPreFieldDefines url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps preDefineId and re-reads the organization id.
                        getPreFieldDefines(context, preDefineId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.organizationUrl and returns a JSONObject. The id comes from
     * SessionManager.organizationId; the method takes no id argument.
     */
    public static void getOrganizationById(final Context context,
                                           final ResponseCallback callback) {

        // Example: organizationId 4 gives the URL for organization 4.
        String url = String.format(ApiUrls.organizationUrl, SessionManager.organizationId);
        Logger.i("getOrganizationById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry reads the organization id from the session again.
                        getOrganizationById(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of contacts from ApiUrls.orgContactsListPcUrl for one companyId.
     */
    public static void getCompanyContactList(final Context context, final Long companyId,
                                             final ResponseCallback callback) {

        // companyId is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.orgContactsListPcUrl, companyId);
        Logger.i("getCompanyContactList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same company's contacts.
                        getCompanyContactList(context, companyId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a FullOrgCompanyBean and POSTs it to ApiUrls.saveCompanyV2Url, returning a
     * JSONObject.
     */
    public static void saveOrgCompany(final Context context,
                                      final FullOrgCompanyBean fullOrgCompanyBean,
                                      final ResponseCallback callback) {

        // The whole company record is built from the bean and then logged.
        JSONObject jsonObject = JsonUtils.toJsonObject(fullOrgCompanyBean, FullOrgCompanyBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.saveCompanyV2Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the company bean again.
                        saveOrgCompany(context, fullOrgCompanyBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.productNewsBySetUrl for the session's businessSetId.
     */
    public static void getAllProductList(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.productNewsBySetUrl, SessionManager.businessSetId);
        Logger.i("getAllProductList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads businessSetId.
                        getAllProductList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of org contacts from ApiUrls.orgContactByOrgCompanyNameUrl, matched by
     * the session's organizationId and a company name string.
     */
    public static void getOrgContactByCompanyName(final Context context, final String fullName,
                                                  final ResponseCallback callback) {

        // The organization id comes first and fullName second; the name is inserted as the caller
        // gives it.
        String url = String.format(ApiUrls.orgContactByOrgCompanyNameUrl,
                SessionManager.organizationId, fullName);
        Logger.i("getOrgContactByCompanyName url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry uses the same name.
                        getOrgContactByCompanyName(context, fullName, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of user contacts from ApiUrls.userContactByUserCompanyNameUrl, keyed by
     * the session user id and a company name string.
     */
    public static void getUserContactByCompanyName(final Context context, final String fullName,
                                                   final ResponseCallback callback) {

        // The user id comes first and fullName second, so this lookup is scoped to the user rather
        // than the organization.
        String url = String.format(ApiUrls.userContactByUserCompanyNameUrl,
                SessionManager.userId, fullName);
        Logger.i("getUserContactByCompanyName url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry re-reads the user id and keeps the name.
                        getUserContactByCompanyName(context, fullName, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.companyIndustriesContactUrl for the session's
     * organizationId.
     */
    public static void getAllCompanyIndustries(final Context context,
                                               final ResponseCallback callback) {

        String url = String.format(ApiUrls.companyIndustriesContactUrl, SessionManager.organizationId);
        // The log text differs from the method name, so search the logs for the text written here.
        Logger.i("getAllCompanyIndustriesByOrganizationForContact url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the organization id.
                        getAllCompanyIndustries(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a FullOrgContactBean to ApiUrls.orgContactsRootUrl with an HTTP method the caller
     * chooses, such as ApiRequest.Method.POST. The JSONObject reply goes to onSuccess.
     */
    public static void saveOrgContactWithType(final Context context, final int method,
                                              final FullOrgContactBean fullOrgContactBean,
                                              final ResponseCallback callback) {

        // The same bean type as saveOrgContact is serialized here, but it goes to a different URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(fullOrgContactBean, FullOrgContactBean.class);
        Logger.json(jsonObject.toString());

        // The caller's method goes straight to ApiRequest together with the JSON body, so the verb
        // decides how the server treats the same body.
        ApiRequest request = new ApiRequest(method, ApiUrls.orgContactsRootUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the caller's method and re-serializes the bean.
                        saveOrgContactWithType(context, method, fullOrgContactBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a FullUserContactBean to ApiUrls.userContactsUrl with a caller-chosen HTTP method and
     * returns a JSONObject.
     */
    public static void saveUserContactWithType(final Context context, final int method,
                                               final FullUserContactBean fullUserContactBean,
                                               final ResponseCallback callback) {

        // JsonUtils maps the bean with the FullUserContactBean class.
        JSONObject jsonObject = JsonUtils.toJsonObject(fullUserContactBean,
                FullUserContactBean.class);
        Logger.json(jsonObject.toString());

        // The verb comes from the caller; the body is always this serialized contact.
        ApiRequest request = new ApiRequest(method, ApiUrls.userContactsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same verb with the bean re-serialized.
                        saveUserContactWithType(context, method, fullUserContactBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Reads or removes one user contact at ApiUrls.userContactUrl with a caller-chosen method,
     * such as ApiRequest.Method.GET or ApiRequest.Method.DELETE. No body is sent, and the reply is
     * handled as a JSONObject.
     */
    public static void getOrDeleteUserContact(final Context context, final int method,
                                              final Long contactId, final ResponseCallback callback) {

        // contactId is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.userContactUrl, contactId);
        Logger.i("getOrDeleteUserContact url: " + url);

        ApiRequest request = new ApiRequest(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps both the method and the contact id.
                        getOrDeleteUserContact(context, method, contactId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.contactFromUserContactUrl for one contactId and returns a JSONObject.
     * The whole request is its URL.
     */
    public static void transferData(final Context context, final Long contactId,
                                    final ResponseCallback callback) {

        // contactId is a boxed Long, written into the template's only placeholder.
        String url = String.format(ApiUrls.contactFromUserContactUrl, contactId);
        Logger.i("transferData url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same contact.
                        transferData(context, contactId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.customFieldsUrl for the session's organizationId and a
     * caller-given category.
     */
    public static void getCustomField(final Context context, final Integer category,
                                      final ResponseCallback callback) {

        // The organization id comes first and category second; example: 4 and 1 give the template
        // 4 then 1.
        String url = String.format(ApiUrls.customFieldsUrl, SessionManager.organizationId, category);
        Logger.i("getCustomField url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps category and re-reads the organization id.
                        getCustomField(context, category, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Reads or removes one event at ApiUrls.eventUrl with a caller-chosen method and no body. The
     * reply is handled as a JSONObject.
     */
    public static void getOrDeleteEvent(final Context context, final int method,
                                        final Integer eventId, final ResponseCallback callback) {

        // eventId is a boxed Integer and the template's only argument.
        String url = String.format(ApiUrls.eventUrl, eventId);
        Logger.i("getOrDeleteEvent url: " + url);

        ApiRequest request = new ApiRequest(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same method on the same event.
                        getOrDeleteEvent(context, method, eventId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.clipHtmlUrl for one clipId. The listener is typed for JSONObject, so the reply
     * reaches onSuccess as a JSONObject, not as plain text.
     */
    public static void getHtmlByClip(final Context context, final Integer clipId,
                                     final ResponseCallback callback) {

        // clipId is a boxed Integer and the only URL argument.
        String url = String.format(ApiUrls.clipHtmlUrl, clipId);
        Logger.i("getHtmlByClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same clip.
                        getHtmlByClip(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an UploadFileBean and POSTs it to ApiUrls.deleteUploadFileForEntityUrl, returning
     * a JSONArray. It posts the same bean type as uploadFile, but to a different URL.
     */
    public static void uploadAttachment(final Context context, final UploadFileBean uploadFileBean,
                                        final ResponseCallback callback) {

        // The body is built from the bean and logged in full.
        JSONObject jsonObject = JsonUtils.toJsonObject(uploadFileBean, UploadFileBean.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST,
                ApiUrls.deleteUploadFileForEntityUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the bean and posts it again to the same URL.
                        uploadAttachment(context, uploadFileBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of comments from ApiUrls.reportGetCommentUrl, keyed by a target id and
     * a type.
     */
    public static void getComment(final Context context, final Long targetId, final Integer type,
                                  final ResponseCallback callback) {

        // targetId, a Long, comes first and type, an Integer, second; example: 55 and 2 fill the
        // template as 55 then 2.
        String url = String.format(ApiUrls.reportGetCommentUrl, targetId, type);
        Logger.i("getComment url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps both the target id and the type.
                        getComment(context, targetId, type, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a CommentBean and POSTs it to ApiUrls.reportSaveCommentUrl, and the reply is
     * parsed as a JSONArray.
     */
    public static void queryComments(final Context context, final CommentBean commentBean,
                                     final ResponseCallback callback) {

        // The comment bean becomes the whole JSON body.
        JSONObject jsonObject = JsonUtils.toJsonObject(commentBean, CommentBean.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST,
                ApiUrls.reportSaveCommentUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the comment bean.
                        queryComments(context, commentBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a raw Map to ApiUrls.orgOppCompanyUrl and returns a JSONObject. The Map is untyped, so
     * the caller decides every key and value, and JsonUtils decides how they serialize.
     */
    public static void submitCommentMap(final Context context, final Map map,
                                        final ResponseCallback callback) {

        // Map.class is passed as the type, so the conversion is not tied to any bean class.
        JSONObject jsonObject = JsonUtils.toJsonObject(map, Map.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.orgOppCompanyUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the same map object again, including any later
                        // changes to it.
                        submitCommentMap(context, map, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a raw Map to ApiUrls.saveMobileContactListUrl and returns a JSONObject. It builds its
     * body the same way as submitCommentMap.
     */
    public static void submitFieldMap(final Context context, final Map map,
                                      final ResponseCallback callback) {

        // The untyped map is converted with Map.class as its type.
        JSONObject jsonObject = JsonUtils.toJsonObject(map, Map.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.saveMobileContactListUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry reposts the same map, serialized again.
                        submitFieldMap(context, map, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an EOwner and POSTs it to ApiUrls.eOwnersUrl, returning a JSONObject.
     */
    public static void saveOwner(final Context context, final EOwner eOwner,
                                 final ResponseCallback callback) {

        // JsonUtils maps the owner bean using EOwner.class.
        JSONObject jsonObject = JsonUtils.toJsonObject(eOwner, EOwner.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.eOwnersUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the owner bean again.
                        saveOwner(context, eOwner, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of comments from ApiUrls.clipCommentsForClipUrl for one clipId.
     */
    public static void clipComments(final Context context, final Integer clipId,
                                    final ResponseCallback callback) {

        // clipId is a boxed Integer and the only URL argument.
        String url = String.format(ApiUrls.clipCommentsForClipUrl, clipId);
        Logger.i("clipComments url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same clip's comments.
                        clipComments(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.commentsByEventUrl for an opp id passed as a Long.
     * clipGroupMessage uses a different template and an Integer id.
     */
    public static void clipGroupMessageOrg(final Context context, final Long oppId,
                                           final ResponseCallback callback) {

        // oppId fills the template's only placeholder.
        String url = String.format(ApiUrls.commentsByEventUrl, oppId);
        Logger.i("clipGroupMessageOrg url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same oppId.
                        clipGroupMessageOrg(context, oppId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.commentsByIndividualEventUrl for one clipId.
     */
    public static void clipGroupMessage(final Context context, final Integer clipId,
                                        final ResponseCallback callback) {

        // The boxed Integer clipId is the only URL argument.
        String url = String.format(ApiUrls.commentsByIndividualEventUrl, clipId);
        Logger.i("clipGroupMessage url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the same clipId.
                        clipGroupMessage(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a CommentBean to a URL built from clipId, so the clip is named in the URL and the
     * comment in the body. saveComment posts the same bean type to a fixed URL instead.
     */
    public static void saveComments(final Context context, final Integer clipId,
                                    final CommentBean commentBean,
                                    final ResponseCallback callback) {

        // The URL is formatted first and the body second; the order does not matter, since neither
        // depends on the other.
        String url = String.format(ApiUrls.saveClipCommentsUrl, clipId);
        Logger.i("saveComments url: " + url);

        // The comment is serialized at call time and again on each retry.
        JSONObject jsonObject = JsonUtils.toJsonObject(commentBean, CommentBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the clipId and re-serializes the comment.
                        saveComments(context, clipId, commentBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a CommentBean and POSTs it to the fixed ApiUrls.commentsUrl, returning a
     * JSONObject.
     */
    public static void saveComment(final Context context, final CommentBean commentBean,
                                   final ResponseCallback callback) {

        // The whole request is this body, since the URL has no arguments.
        JSONObject jsonObject = JsonUtils.toJsonObject(commentBean, CommentBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.commentsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the comment bean again.
                        saveComment(context, commentBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.resetClipCommentNumberUrl for one clipId and returns a JSONObject.
     * clipResetMessageGroup has the same structure but uses ApiUrls.resetCommentNumberUrl.
     */
    public static void clipResetMessagePersonal(final Context context, final Integer clipId,
                                                final ResponseCallback callback) {

        // clipId is a boxed Integer and the template's only argument.
        String url = String.format(ApiUrls.resetClipCommentNumberUrl, clipId);
        Logger.i("clipResetMessagePersonal url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same request again.
                        clipResetMessagePersonal(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.resetCommentNumberUrl for one clipId and returns a JSONObject.
     */
    public static void clipResetMessageGroup(final Context context, final Integer clipId,
                                             final ResponseCallback callback) {

        // The boxed Integer clipId fills the only placeholder.
        String url = String.format(ApiUrls.resetCommentNumberUrl, clipId);
        Logger.i("clipResetMessageGroup url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same clip.
                        clipResetMessageGroup(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a NewClip and POSTs it to ApiUrls.saveSignInfoUrl, returning a JSONObject.
     * saveClip posts the same bean type to ApiUrls.saveClipV16Url.
     */
    public static void createClip(final Context context, final NewClip newClip,
                                  final ResponseCallback callback) {

        // JsonUtils maps the clip with NewClip.class.
        JSONObject jsonObject = JsonUtils.toJsonObject(newClip, NewClip.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.saveSignInfoUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes newClip again.
                        createClip(context, newClip, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends an HTTP DELETE to ApiUrls.deleteRepeatUrl with the task id and a reason string in the
     * URL, and no body. The reply is handled as a JSONObject.
     */
    public static void deleteRepeat(final Context context, final Integer taskId,
                                    final String reason, final ResponseCallback callback) {

        // taskId comes first and reason second; the reason string is inserted exactly as the
        // caller gives it.
        String url = String.format(ApiUrls.deleteRepeatUrl, taskId, reason);
        Logger.i("deleteRepeat url: " + url);

        // ApiRequest.Method.DELETE is fixed here; unlike the get-or-delete helpers, the caller
        // cannot choose the verb.
        ApiRequest request = new ApiRequest(ApiRequest.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same DELETE with the same reason.
                        deleteRepeat(context, taskId, reason, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.cancelClipTypeAltUrl with a clip id and a factName string, and
     * returns a JSONObject. rejectClip uses ApiUrls.cancelClipTypeUrl with the same two arguments.
     */
    public static void cancelClip(final Context context, final Integer clipId, final String factName,
                                  final ResponseCallback callback) {

        // clipId comes first and factName second.
        String url = String.format(ApiUrls.cancelClipTypeAltUrl, clipId, factName);
        Logger.i("cancelClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the clip id and factName.
                        cancelClip(context, clipId, factName, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a NewClip and POSTs it to ApiUrls.saveClipV16Url, returning a JSONObject.
     */
    public static void saveClip(final Context context, final NewClip clip,
                                final ResponseCallback callback) {

        // This is the same bean type as createClip, sent to a different URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(clip, NewClip.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.saveClipV16Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the clip bean.
                        saveClip(context, clip, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }

    /**
     * Sends a GET to ApiUrls.confirmClipTypeUrl with a clip id and a factName string, returning a
     * JSONObject. It takes the same arguments as cancelClip and rejectClip, so only the URL
     * template separates the three.
     */
    public static void acceptClip(final Context context, final Integer clipId, final String factName,
                                  final ResponseCallback callback) {

        // clipId comes first and factName second; example: 42 and a name string fill the template
        // in that order.
        String url = String.format(ApiUrls.confirmClipTypeUrl, clipId, factName);
        Logger.i("acceptClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request with the same arguments.
                        acceptClip(context, clipId, factName, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.cancelClipTypeUrl with a clip id and factName, returning a
     * JSONObject.
     */
    public static void rejectClip(final Context context, final Integer clipId, final String factName,
                                  final ResponseCallback callback) {

        // The arguments go into the template in the order clipId then factName.
        String url = String.format(ApiUrls.cancelClipTypeUrl, clipId, factName);
        Logger.i("rejectClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps both arguments.
                        rejectClip(context, clipId, factName, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.closeClipUrl for one clipId and returns a JSONObject; undoCloseClip
     * uses ApiUrls.undoCloseClipUrl with the same argument.
     */
    public static void closeClip(final Context context, final Integer clipId,
                                 final ResponseCallback callback) {

        // clipId is the template's only argument.
        String url = String.format(ApiUrls.closeClipUrl, clipId);
        Logger.i("closeClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same clip.
                        closeClip(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.undoCloseClipUrl for one clipId and returns a JSONObject.
     */
    public static void undoCloseClip(final Context context, final Integer clipId,
                                     final ResponseCallback callback) {

        // The boxed Integer clipId fills the only placeholder.
        String url = String.format(ApiUrls.undoCloseClipUrl, clipId);
        Logger.i("undoCloseClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same clip.
                        undoCloseClip(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array of share records from ApiUrls.contactShareByIdUrl for one contactId.
     */
    public static void getShareRecordsByContactId(final Context context, final Long contactId,
                                                  final ResponseCallback callback) {

        // contactId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.contactShareByIdUrl, contactId);
        Logger.i("getShareRecordsByContactId url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same contact's records.
                        getShareRecordsByContactId(context, contactId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.allTagsUrl with no arguments and returns a JSONArray. The URL constant, not the
     * method name, decides what comes back.
     */
    public static void getAllShareRecords(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.allTagsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same fixed-URL GET.
                        getAllShareRecords(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a UserContactFilterBean to a URL built from contactId and parses a JSONArray reply.
     * The contact is named in the URL and the filter in the body.
     */
    public static void filterContactShareRecord(final Context context, final Long contactId,
                                                final UserContactFilterBean filterBean,
                                                final ResponseCallback callback) {

        // contactId fills the template's only placeholder.
        String url = String.format(ApiUrls.filterContactShareUrl, contactId);
        Logger.i("filterContactShareRecord url: " + url);

        // The filter is serialized after the URL is built; the two steps are independent.
        JSONObject jsonObject = JsonUtils.toJsonObject(filterBean, UserContactFilterBean.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST, url,
                jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the contact id and re-serializes the filter.
                        filterContactShareRecord(context, contactId, filterBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.contactShareBySourceUrl for one clipId.
     */
    public static void getShareRecord(final Context context, final Integer clipId,
                                      final ResponseCallback callback) {

        // The boxed Integer clipId is the only URL argument.
        String url = String.format(ApiUrls.contactShareBySourceUrl, clipId);
        Logger.i("getShareRecord url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same records again.
                        getShareRecord(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GET with no parameters of the user's friends (their personal contact cards). The result is
     * a JSONArray.
     */
    public static void getFriendList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.getFriendUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same GET with no arguments.
                        getFriendList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * A raw Map is posted to the contact share records. The result is a JSONArray.
     */
    public static void shareContacts(final Context context, final Map map,
                                   final ResponseCallback callback) {

        JSONObject jsonObject = JsonUtils.toJsonObject(map, Map.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST,
                ApiUrls.contactShareRecordsUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the same map object again, so entries changed in
                        // between are sent.
                        shareContacts(context, map, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.checkOppTemplateUrl for one opp id and returns a JSONObject.
     */
    public static void checkOpp(final Context context, final Long oppId,
                                final ResponseCallback callback) {

        // oppId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.checkOppTemplateUrl, oppId);
        Logger.i("checkOpp url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry checks the same opp again.
                        checkOpp(context, oppId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches one window of messages from ApiUrls.messagesV150Url, with offset and step in the
     * URL, and returns a JSONArray.
     */
    public static void getMessageList(final Context context, final Integer offset,
                                      final Integer step, final ResponseCallback callback) {

        // offset comes first and step second; example: offset 20 and step 10 go in as 20 and 10.
        // No arithmetic is done on them here, so moving to the next window is the caller's job.
        String url = String.format(ApiUrls.messagesV150Url, offset, step);
        Logger.i("getMessageList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry requests the same window, not the next one.
                        getMessageList(context, offset, step, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Reads or removes one message at ApiUrls.messageUrl with a caller-chosen method and no body.
     * The reply is handled as a JSONObject.
     */
    public static void getOrDeleteMessage(final Context context, final int method,
                                          final Long messageId, final ResponseCallback callback) {

        // messageId is a boxed Long here, while getClipByMessage and setMessageRead take an
        // Integer message id.
        String url = String.format(ApiUrls.messageUrl, messageId);
        Logger.i("getOrDeleteMessage url: " + url);

        ApiRequest request = new ApiRequest(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same verb on the same message.
                        getOrDeleteMessage(context, method, messageId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs the clip linked to a message from ApiUrls.clipByMessageUrl and returns a JSONObject.
     */
    public static void getClipByMessage(final Context context, final Integer messageId,
                                        final ResponseCallback callback) {

        // The boxed Integer messageId is the only URL argument.
        String url = String.format(ApiUrls.clipByMessageUrl, messageId);
        Logger.i("getClipByMessage url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same message's clip.
                        getClipByMessage(context, messageId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.getMessageV150Url with no arguments and passes the JSONObject reply on.
     */
    public static void getStartTeamStatus(final Context context, final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.getMessageV150Url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same fixed-URL GET.
                        getStartTeamStatus(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.resetNoticeV150Url with no arguments and passes the JSONObject reply on. The
     * request is a plain GET with no body.
     */
    public static void getMessageSettings(final Context context, final ResponseCallback callback) {

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, ApiUrls.resetNoticeV150Url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same GET again.
                        getMessageSettings(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.setMessageTrueUrl for one message id and returns a JSONObject, so the
     * change is carried entirely in the URL.
     */
    public static void setMessageRead(final Context context, final Integer messageId,
                                      final ResponseCallback callback) {

        // messageId is a boxed Integer and the only URL argument.
        String url = String.format(ApiUrls.setMessageTrueUrl, messageId);
        Logger.i("setMessageRead url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same request for the same message.
                        setMessageRead(context, messageId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.contactShareByMessageUrl for one message id.
     */
    public static void getShareRecordByMessageId(final Context context, final Integer messageId,
                                                 final ResponseCallback callback) {

        // The boxed Integer messageId fills the only placeholder.
        String url = String.format(ApiUrls.contactShareByMessageUrl, messageId);
        Logger.i("getShareRecordByMessageId url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same message's records.
                        getShareRecordByMessageId(context, messageId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.startPagePersonalContentsUrl for the session user id and returns a JSONObject.
     */
    public static void getStartPage(final Context context, final ResponseCallback callback) {

        // With userId 15 the template's single placeholder receives 15.
        String url = String.format(ApiUrls.startPagePersonalContentsUrl, SessionManager.userId);
        Logger.i("getStartPage url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id.
                        getStartPage(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.remindCandidateUrl for one clipId and returns a JSONObject. The
     * request is its URL alone.
     */
    public static void remindClip(final Context context, final Integer clipId,
                                  final ResponseCallback callback) {

        // clipId is a boxed Integer and the template's only argument.
        String url = String.format(ApiUrls.remindCandidateUrl, clipId);
        Logger.i("remindClip url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the reminder request again for the same clip.
                        remindClip(context, clipId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs the clip for a candidate from ApiUrls.clipByCandidateUrl and returns a JSONObject.
     */
    public static void getClipByCandidate(final Context context, final Integer candidateId,
                                          final ResponseCallback callback) {

        // The boxed Integer candidateId is the only URL argument.
        String url = String.format(ApiUrls.clipByCandidateUrl, candidateId);
        Logger.i("getClipByCandidate url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same candidate.
                        getClipByCandidate(context, candidateId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.oppTypesByOrgUrl for the session's organizationId.
     */
    public static void getAllOppTypes(final Context context, final ResponseCallback callback) {

        String url = String.format(ApiUrls.oppTypesByOrgUrl, SessionManager.organizationId);
        Logger.i("getAllOppTypes url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the organization id.
                        getAllOppTypes(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.stageEventTemplatesByOrgUrl for the session's
     * organizationId.
     */
    public static void getStageEventTemplates(final Context context,
                                              final ResponseCallback callback) {

        String url = String.format(ApiUrls.stageEventTemplatesByOrgUrl, SessionManager.organizationId);
        Logger.i("getStageEventTemplates url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry formats the URL with the organization id current at that
                        // moment.
                        getStageEventTemplates(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.taskByInstanceUrl keyed by a businessKey string.
     */
    public static void getApprovalTask(final Context context, final String businessKey,
                                       final ResponseCallback callback) {

        // businessKey is inserted exactly as given as the template's only argument.
        String url = String.format(ApiUrls.taskByInstanceUrl, businessKey);
        Logger.i("getApprovalTask url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request with the same key.
                        getApprovalTask(context, businessKey, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one contact from ApiUrls.orgContactsByUserUrl by an Integer contactId and returns a
     * JSONObject.
     */
    public static void getOrgContact(final Context context, final Integer contactId,
                                     final ResponseCallback callback) {

        // contactId fills the template's only placeholder.
        String url = String.format(ApiUrls.orgContactsByUserUrl, contactId);
        Logger.i("getOrgContact url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same contact.
                        getOrgContact(context, contactId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a MapVar body to a URL built from businessKey and returns a JSONObject. The key goes
     * in the URL and the variables in the body.
     */
    public static void startApproval(final Context context, final String businessKey,
                                     final MapVar mapVar, final ResponseCallback callback) {

        // businessKey is the only URL argument.
        String url = String.format(ApiUrls.startProcessByIdUrl, businessKey);
        Logger.i("startApproval url: " + url);

        // The MapVar is serialized after the URL is built; either order gives the same request.
        JSONObject jsonObject = JsonUtils.toJsonObject(mapVar, MapVar.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the key and re-serializes mapVar.
                        startApproval(context, businessKey, mapVar, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.formByTaskUrl for a taskId string and returns a JSONObject. submitFormByTaskId
     * posts the filled form to ApiUrls.taskGoNextUrl.
     */
    public static void getFormByTaskId(final Context context, final String taskId,
                                       final ResponseCallback callback) {

        // taskId is the template's only argument.
        String url = String.format(ApiUrls.formByTaskUrl, taskId);
        Logger.i("getFormByTaskId url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same task's form.
                        getFormByTaskId(context, taskId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a Map<String, Object> to a URL built from taskId and returns a JSONObject. Because the
     * values are Objects, their JSON form depends on how JsonUtils serializes each type.
     */
    public static void submitFormByTaskId(final Context context, final String taskId,
                                          final Map<String, Object> params,
                                          final ResponseCallback callback) {

        // The body is built before the URL here, the reverse of startApproval; neither step
        // depends on the other.
        JSONObject jsonObject = JsonUtils.toJsonObject(params, Map.class);
        Logger.json(jsonObject.toString());

        String url = String.format(ApiUrls.taskGoNextUrl, taskId);
        // The log text reads getFormByTaskId, so this call's URL appears in the logs under that
        // name.
        Logger.i("getFormByTaskId url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the taskId and re-serializes the same params map.
                        submitFormByTaskId(context, taskId, params, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.employeeContactUrl for a caller-given userId, not the
     * session user id.
     */
    public static void getEmployee(final Context context, final Long userId,
                                   final ResponseCallback callback) {

        // The userId argument is a boxed Long and fills the template's only placeholder.
        String url = String.format(ApiUrls.employeeContactUrl, userId);
        Logger.i("getEmployee url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same user.
                        getEmployee(context, userId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an OppVote and POSTs it to ApiUrls.oppVotesUrl as a query, parsing a JSONArray
     * reply. saveVote posts the same bean type to ApiUrls.voteUrl and expects a JSONObject.
     */
    public static void queryVotes(final Context context, final OppVote oppVote,
                                  final ResponseCallback callback) {

        // The vote bean becomes the whole body.
        JSONObject jsonObject = JsonUtils.toJsonObject(oppVote, OppVote.class);
        Logger.json(jsonObject.toString());

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.POST,
                ApiUrls.oppVotesUrl, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the vote bean.
                        queryVotes(context, oppVote, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes an OppVote and POSTs it to ApiUrls.voteUrl, returning a JSONObject.
     */
    public static void saveVote(final Context context, final OppVote oppVote,
                                final ResponseCallback callback) {

        // This is the same bean type as queryVotes, but the reply here is an object, not an array.
        JSONObject jsonObject = JsonUtils.toJsonObject(oppVote, OppVote.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.voteUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry posts the vote as the bean holds it at retry time.
                        saveVote(context, oppVote, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.oppVotesByOppTemplateUrl for a template id and a
     * process-node template id.
     */
    public static void getVoteResult(final Context context, final Long oppTemplateId,
                                     final Integer processNodeTemplateId,
                                     final ResponseCallback callback) {

        // oppTemplateId, a Long, comes first and processNodeTemplateId, an Integer, second;
        // example: 9 and 3 fill the template as 9 then 3.
        String url = String.format(ApiUrls.oppVotesByOppTemplateUrl, oppTemplateId, processNodeTemplateId);
        Logger.i("getVoteResult url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps both ids.
                        getVoteResult(context, oppTemplateId, processNodeTemplateId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.requiredFilesByOppUrl for one oppTemplateId.
     */
    public static void getFileList(final Context context, final Long oppTemplateId,
                                   final ResponseCallback callback) {

        // The boxed Long oppTemplateId is the only URL argument.
        String url = String.format(ApiUrls.requiredFilesByOppUrl, oppTemplateId);
        Logger.i("getFileList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same template's list.
                        getFileList(context, oppTemplateId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a RequiredFileList and POSTs it to ApiUrls.requiredFileListsUrl, returning a
     * JSONObject. deleteApprovalFile later removes one list through ApiUrls.requiredFileListUrl.
     */
    public static void saveRequiredFileList(final Context context,
                                            final RequiredFileList requiredFileList,
                                            final ResponseCallback callback) {

        // JsonUtils maps the list bean using RequiredFileList.class.
        JSONObject jsonObject = JsonUtils.toJsonObject(requiredFileList, RequiredFileList.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.requiredFileListsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the list bean.
                        saveRequiredFileList(context, requiredFileList, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.historicByInstanceUrl for a businessKey string and returns a JSONObject.
     * getApprovalHistory, by contrast, takes a numeric id and a size and returns a JSONArray.
     */
    public static void getApprovalHistoric(final Context context, final String businessKey,
                                           final ResponseCallback callback) {

        // businessKey is inserted exactly as given.
        String url = String.format(ApiUrls.historicByInstanceUrl, businessKey);
        Logger.i("getApprovalHistoric url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches with the same key.
                        getApprovalHistoric(context, businessKey, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends an HTTP DELETE to ApiUrls.requiredFileListUrl for one fileListId, with no body, and
     * handles the reply as a JSONObject.
     */
    public static void deleteApprovalFile(final Context context, final Long fileListId,
                                          final ResponseCallback callback) {

        // fileListId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.requiredFileListUrl, fileListId);
        Logger.i("deleteApprovalFile url: " + url);

        // The verb is fixed to DELETE; callers cannot choose another method here.
        ApiRequest request = new ApiRequest(ApiRequest.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same DELETE for the same id.
                        deleteApprovalFile(context, fileListId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a QueryApproval and POSTs it to ApiUrls.approveRecordQueryUrl, returning a
     * JSONObject. queryApprovalRecords and the two repair-list methods send the same bean type to
     * other URLs.
     */
    public static void queryApprovals(final Context context, final QueryApproval queryApproval,
                                      final ResponseCallback callback) {

        // The query criteria travel in the body, not the URL.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryApproval, QueryApproval.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.approveRecordQueryUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes queryApproval, so changed paging fields are
                        // sent.
                        queryApprovals(context, queryApproval, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one approval record from ApiUrls.approveRecordUrl and returns a JSONObject.
     * deleteApproveById sends a DELETE to the same URL.
     */
    public static void getApproveById(final Context context, final Long approveId,
                                      final ResponseCallback callback) {

        // approveId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.approveRecordUrl, approveId);
        Logger.i("getApproveById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same record.
                        getApproveById(context, approveId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.definitionByCategoryUrl for a type, with the fixed string
     * custom as the second URL argument.
     */
    public static void getApproveDefinition(final Context context, final Integer type,
                                            final ResponseCallback callback) {

        // type fills the first placeholder and the literal custom the second; example: type 2
        // gives the template 2 then custom.
        String url = String.format(ApiUrls.definitionByCategoryUrl, type, "custom");
        Logger.i("getApproveDefinition url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps the type and the fixed string.
                        getApproveDefinition(context, type, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.modelPropertiesUrl for a businessKey string and returns a JSONObject.
     */
    public static void getApproveProperty(final Context context, final String businessKey,
                                          final ResponseCallback callback) {

        // businessKey is the template's only argument.
        String url = String.format(ApiUrls.modelPropertiesUrl, businessKey);
        Logger.i("getApproveProperty url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry uses the same key.
                        getApproveProperty(context, businessKey, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.requiredFileByApproveUrl for one record id.
     */
    public static void getApproveFileList(final Context context, final Long recordId,
                                          final ResponseCallback callback) {

        // recordId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.requiredFileByApproveUrl, recordId);
        Logger.i("getApproveFileList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same record's files.
                        getApproveFileList(context, recordId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a GeneralApproveRecord and POSTs it to ApiUrls.approveRecordsUrl, returning a
     * JSONObject.
     */
    public static void saveApproveRecord(final Context context, final GeneralApproveRecord record,
                                         final ResponseCallback callback) {

        // The bean is mapped with GeneralApproveRecord.class and then logged in full.
        JSONObject jsonObject = JsonUtils.toJsonObject(record, GeneralApproveRecord.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.approveRecordsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the record bean.
                        saveApproveRecord(context, record, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a QueryApproval to ApiUrls.approvedListUrl and returns a JSONObject. It takes the same
     * bean type as queryApprovals, and only the URL differs.
     */
    public static void queryApprovalRecords(final Context context, final QueryApproval queryApproval,
                                            final ResponseCallback callback) {

        // The query is serialized at call time and again on each retry.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryApproval, QueryApproval.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.approvedListUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry posts the query bean's current state.
                        queryApprovalRecords(context, queryApproval, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a QueryBean and POSTs it to ApiUrls.approveQueryListUrl, returning a JSONObject.
     * queryContracts posts the same bean type to ApiUrls.investContractsV400Url.
     */
    public static void queryRecords(final Context context, final QueryBean queryBean,
                                    final ResponseCallback callback) {

        // The query lives entirely in the body.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryBean, QueryBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.approveQueryListUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the query bean.
                        queryRecords(context, queryBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.lowerContactsForSelectUrl for the session user id.
     */
    public static void getSubEmployeeList(final Context context,
                                          final ResponseCallback callback) {

        String url = String.format(ApiUrls.lowerContactsForSelectUrl, SessionManager.userId);
        Logger.i("getSubEmployeeList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id.
                        getSubEmployeeList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one contract from ApiUrls.oppContractUrl and returns a JSONObject.
     */
    public static void getContractById(final Context context, final Long contractId,
                                       final ResponseCallback callback) {

        // contractId is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.oppContractUrl, contractId);
        Logger.i("getContractById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same contract.
                        getContractById(context, contractId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a QueryBean and POSTs it to ApiUrls.investContractsV400Url, returning a
     * JSONObject.
     */
    public static void queryContracts(final Context context, final QueryBean queryBean,
                                      final ResponseCallback callback) {

        // The same bean type as queryRecords becomes the body here.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryBean, QueryBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.investContractsV400Url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes queryBean.
                        queryContracts(context, queryBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one payment from ApiUrls.investPayUrl and returns a JSONObject.
     */
    public static void getPayById(final Context context, final Long payId,
                                  final ResponseCallback callback) {

        // payId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.investPayUrl, payId);
        Logger.i("getPayById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same payment.
                        getPayById(context, payId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts the query for the repairs the user manages. The result is a JSONObject.
     */
    public static void getRepairManageList(final Context context, final QueryApproval queryApproval,
                                           final ResponseCallback callback) {

        // The same bean type as queryApprovals is serialized here, but it goes to
        // ApiUrls.repairManageListUrl.
        JSONObject jsonObject = JsonUtils.toJsonObject(queryApproval, QueryApproval.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.repairManageListUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the query and posts it again.
                        getRepairManageList(context, queryApproval, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Same body type as getRepairManageList, for the user's own repairs.
     */
    public static void getMyRepairList(final Context context, final QueryApproval queryApproval,
                                       final ResponseCallback callback) {

        JSONObject jsonObject = JsonUtils.toJsonObject(queryApproval, QueryApproval.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.repairMyListUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry posts the query bean's current state to the same URL.
                        getMyRepairList(context, queryApproval, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.repairJoinCampusUrl for one id.
     */
    public static void getJoinedCampusList(final Context context, final Long id,
                                           final ResponseCallback callback) {

        // id is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.repairJoinCampusUrl, id);
        Logger.i("getJoinedCampusList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry asks for the same id.
                        getJoinedCampusList(context, id, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Serializes a RepairBean and POSTs it to ApiUrls.repairsUrl, returning a JSONObject.
     * saveRepairMap posts a free-form map to ApiUrls.repairHandleUrl instead.
     */
    public static void saveRepair(final Context context, final RepairBean repairBean,
                                  final ResponseCallback callback) {

        // JsonUtils maps the repair using RepairBean.class.
        JSONObject jsonObject = JsonUtils.toJsonObject(repairBean, RepairBean.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.repairsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-serializes the repair bean.
                        saveRepair(context, repairBean, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GET with no parameters of the user's department list (departments/my-list), whose rows the
     * colleague lists read as employees. The result is a JSONArray.
     */
    public static void getMyDepartmentEmployeeList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.departmentsMyListUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the same fixed-URL GET.
                        getMyDepartmentEmployeeList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GET with no parameters of the organisation's employees. The result is a JSONArray.
     */
    public static void getEmployeeList(final Context context, final ResponseCallback callback) {

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                ApiUrls.employeeContactsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the GET without any arguments.
                        getEmployeeList(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs one repair from ApiUrls.repairUrl and returns a JSONObject.
     */
    public static void getRepairById(final Context context, final Long repairId,
                                     final ResponseCallback callback) {

        // repairId is a boxed Long and the template's only argument.
        String url = String.format(ApiUrls.repairUrl, repairId);
        Logger.i("getRepairById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry fetches the same repair.
                        getRepairById(context, repairId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Posts a Map<String, Object> to ApiUrls.repairHandleUrl and returns a JSONObject. The caller
     * decides every key, and the value types decide how JsonUtils writes them.
     */
    public static void saveRepairMap(final Context context, final Map<String, Object> params,
                                     final ResponseCallback callback) {

        // Map.class is passed as the type, so no bean class shapes the body.
        JSONObject jsonObject = JsonUtils.toJsonObject(params, Map.class);
        Logger.json(jsonObject.toString());

        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, ApiUrls.repairHandleUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry serializes the same params map again.
                        saveRepairMap(context, params, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Fetches a JSON array from ApiUrls.historyInstanceUrl for an id and a size.
     */
    public static void getApprovalHistory(final Context context, final Long id, final Integer size,
                                          final ResponseCallback callback) {

        // id, a Long, comes first and size, an Integer, second; example: 88 and 20 fill the
        // template as 88 then 20.
        String url = String.format(ApiUrls.historyInstanceUrl, id, size);
        Logger.i("getApprovalHistory url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Logger.json(response.toString());
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry keeps both values.
                        getApprovalHistory(context, id, size, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.remindApproveUrl for one approval id and returns a JSONObject, so the
     * request is its URL alone.
     */
    public static void urgeApprovalById(final Context context, final Long approvalId,
                                        final ResponseCallback callback) {

        // approvalId is a boxed Long and the only URL argument.
        String url = String.format(ApiUrls.remindApproveUrl, approvalId);
        Logger.i("urgeApprovalById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same request for the same approval.
                        urgeApprovalById(context, approvalId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends a GET to ApiUrls.withdrawApproveUrl for one approval id and returns a JSONObject.
     */
    public static void withdrawApprovalById(final Context context, final Long approvalId,
                                            final ResponseCallback callback) {

        // The boxed Long approvalId fills the only placeholder.
        String url = String.format(ApiUrls.withdrawApproveUrl, approvalId);
        Logger.i("withdrawApprovalById url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry repeats the request for the same id.
                        withdrawApprovalById(context, approvalId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Sends an HTTP DELETE to ApiUrls.approveRecordUrl, the same URL getApproveById reads with
     * GET, and handles the reply as a JSONObject.
     */
    public static void deleteApproveById(final Context context, final Long approveId,
                                         final ResponseCallback callback) {

        // approveId fills the template's only placeholder, exactly as in getApproveById.
        String url = String.format(ApiUrls.approveRecordUrl, approveId);
        Logger.i("deleteApproveById url: " + url);

        // The verb is fixed to DELETE, and no body is sent.
        ApiRequest request = new ApiRequest(ApiRequest.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry sends the same DELETE for the same id.
                        deleteApproveById(context, approveId, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * GETs ApiUrls.countDraftClipUrl for the session user id and returns a JSONObject.
     */
    public static void getCountDraft(final Context context, final ResponseCallback callback) {

        // With userId 15 the template's single placeholder receives 15.
        String url = String.format(ApiUrls.countDraftClipUrl, SessionManager.userId);
        Logger.i("getCountDraft url: " + url);

        ApiRequest request = new ApiRequest(ApiRequest.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.json(response.toString());
                        callback.onSuccess(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The retry re-reads the session user id.
                        getCountDraft(context, callback);
                    }

                    @Override
                    public void onFinished() {
                        callback.onError(error);
                    }
                });

            }
        });

        SessionManager.addToRequestQueue(request);
    }


    /**
     * Two-method callback that each request method here reports to. onSuccess takes Object because
     * its type depends on the request class: a String from the StringRequest calls, a JSONObject
     * from the ApiRequest calls and a JSONArray from the JsonArrayRequest calls. Implementations
     * must cast according to the method they called.
     */
    public interface ResponseCallback {
        /**
         * Called with the parsed reply once a request succeeds. Because of the retry path, it can
         * arrive after one or more failed attempts of the same call.
         */
        void onSuccess(Object response);

        /**
         * Receives the VolleyError from onErrorResponse unchanged, once ErrorHandler calls the
         * onFinished hook.
         */
        void onError(VolleyError error);
    }
}
