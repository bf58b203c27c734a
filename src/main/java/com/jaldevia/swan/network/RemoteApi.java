/*
 * Exposes each server call as a static method that formats an ApiUrls address, using its arguments
 * and the session ids SessionManager holds at that moment, and pairs it with a Parser for the
 * answer. Every method funnels into call(), which turns the body into JSON with the shared Gson,
 * queues a Volley StringRequest, and on success runs the parser and reports. On failure call()
 * hands the error to ErrorHandler, which either replays the same call after a token refresh or
 * lets serverMessage decide between a warning and an error.
 */
package com.jaldevia.swan.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.entity.contact.ContactExportListBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.CampusContractsBean;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.ConferenceBookBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.NumberTextBean;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.json.OrganizationWithTypeBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.json.ShareBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenters' server calls. Each call queues one request on the session queue (same headers,
 * CSRF token and addresses as ApiRequests) and reports through ValueCallback2: onStart before
 * sending, then onData and onSuccess with the parsed answer, onWarning with the server's message
 * when it refuses, or onError when the server cannot be reached.
 */
public class RemoteApi {

    /**
     * One Gson serves both directions, so request bodies and parsed answers share the same naming
     * and adapters; its setup lives in JsonUtils.
     */
    private static final Gson GSON = com.jaldevia.swan.utils.JsonUtils.gson();

    /** Turns the answer body into the object handed to onData. */
    private interface Parser {
        /**
         * May throw. call() catches any exception from parse and reports onError instead of onData
         * and onSuccess, so a parser needs no checks of its own for bad JSON.
         */
        Object parse(String body) throws Exception;
    }

    private static Parser type(final Type type) {
        return new Parser() {
            @Override
            public Object parse(String body) {
                // An empty or null body gives null, so for bean and type parsers onData may
                // receive null.
                if (TextUtils.isEmpty(body)) {
                    return null;
                }
                return GSON.fromJson(body, type);
            }
        };
    }

    /**
     * Same as type(cls); a Class is itself a Type, so a non-generic bean needs no TypeToken.
     */
    private static Parser bean(Class<?> cls) {
        return type(cls);
    }

    private static <T> Parser list(final Class<T> cls) {
        return new Parser() {
            @Override
            public Object parse(String body) {
                // Never hands back null: an empty body, or JSON that Gson reads as null, becomes a
                // new empty ArrayList.
                if (TextUtils.isEmpty(body)) {
                    return new ArrayList<T>();
                }
                // T is erased at run time, so the List type is built from the Class argument. With
                // a bare List.class, Gson would produce maps instead of beans.
                List<T> result = GSON.fromJson(body, TypeToken.getParameterized(List.class, cls).getType());
                return result != null ? result : new ArrayList<T>();
            }
        };
    }

    /** The raw answer text. */
    private static final Parser TEXT = new Parser() {
        @Override
        public Object parse(String body) {
            // Passes the answer through untouched, including null or an empty string, and leaves
            // parsing to the caller.
            return body;
        }
    };

    /**
     * The callback may be null: the request is still sent and its answer dropped. The context may
     * be null, in which case the error path uses the application instance. The parser must not be
     * null, since onResponse calls it without a check. All arguments are kept so that a token
     * refresh can replay the identical request.
     */
    private static void call(final Context context, final int method, final String url, final Object body,
                             final Parser parser, final ValueCallback2 callback) {
        if (callback != null) {
            // Runs on the calling thread before the request is queued, and again on each replay
            // after a token refresh.
            callback.onStart();
        }
        // A String body is taken as ready JSON and sent verbatim; any other object is converted by
        // Gson here. Example: a NewClip goes out as its Gson JSON, while the String "{}" goes out
        // as it is.
        final String json = body == null ? null : (body instanceof String ? (String) body : GSON.toJson(body));
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback == null) {
                    return;
                }
                Object data;
                try {
                    data = parser.parse(response);
                } catch (Exception e) {
                    callback.onError("数据解析失败");
                    return;
                }
                // onData always comes before onSuccess, and both get the same object. saveClip's
                // wrapper relies on this order: it does its work in onData and leaves onSuccess
                // empty.
                callback.onData(data);
                callback.onSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // ErrorHandler needs a Context, so a call made without one falls back to the
                // application.
                Context ctx = context != null ? context : SwanApplication.getInstance();
                ErrorHandler.handleError(ctx, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Replays the whole call with the same arguments. The body is serialized
                        // again, and the callback sees another onStart before its result.
                        call(context, method, url, body, parser, callback);
                    }

                    @Override
                    public void onFinished() {
                        if (callback == null) {
                            return;
                        }
                        // Any error answer that carries data becomes a warning, even one without a
                        // message. Only a failure with no response data, such as a timeout or no
                        // connection, reaches onError.
                        String message = serverMessage(error);
                        if (message != null) {
                            callback.onWarning(message);
                        } else {
                            callback.onError("网络连接失败，请稍后重试");
                        }
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built anew for each request, so the CSRF token and user agent are
                // whatever SessionManager holds when Volley asks for them.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-Agent", SessionManager.getUserAgent());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declared for every request, GET and DELETE included, although only calls with a
                // body send any content.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // No body: every GET and DELETE here passes null.
                if (json == null) {
                    return null;
                }
                try {
                    // UTF-8 is a standard charset on every Java platform, so the catch branch that
                    // sends no body is not expected to run.
                    return json.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };
        SessionManager.addToRequestQueue(request);
    }

    /** The "message" (or "title") the server put in an error answer, else null. */
    private static String serverMessage(VolleyError error) {
        // No NetworkResponse or no data means nothing usable came back, so null is returned and
        // call() reports onError.
        NetworkResponse response = error.networkResponse;
        if (response == null || response.data == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(new String(response.data, "UTF-8"));
            // Tries "message" first, then "title" when that is missing or empty, then the fixed
            // fallback. Example: {"message":"m"} gives "m", {"title":"t"} gives "t", and {} gives
            // the fallback. A non-JSON page fails parsing and also gives the fallback, so once
            // data exists this never returns null.
            String message = obj.optString("message", null);
            if (TextUtils.isEmpty(message)) {
                message = obj.optString("title", null);
            }
            return TextUtils.isEmpty(message) ? "操作失败" : message;
        } catch (Exception e) {
            return "操作失败";
        }
    }

    private static String enc(String value) {
        try {
            // Null becomes empty. URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c",
            // with the space turned into a plus sign.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void get(Context context, String url, Parser parser, ValueCallback2 callback) {
        // GET with no body; all read-only calls below come through here.
        call(context, Request.Method.GET, url, null, parser, callback);
    }

    private static void post(Context context, String url, Object body, Parser parser, ValueCallback2 callback) {
        // The body is turned into JSON inside call(), not here.
        call(context, Request.Method.POST, url, body, parser, callback);
    }

    // ---------------------------------------------------------------- clips
    public static void getClipById(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.clipUrl, clip.getId()), bean(NewClip.class), callback);
    }

    /**
     * Reads only clip.getId(), so clip must not be null. The id fills confirmClipUrl, and the
     * answer is parsed into a new NewClip; the passed clip is not updated.
     */
    public static void acceptClip(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.confirmClipUrl, clip.getId()), bean(NewClip.class), callback);
    }

    /**
     * Same shape as acceptClip, but with cancelClipUrl. The updated clip arrives as a new NewClip
     * in onData.
     */
    public static void declineClip(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.cancelClipUrl, clip.getId()), bean(NewClip.class), callback);
    }

    /**
     * Formats cancelClipAltUrl with the clip id and parses the answer as a NewClip.
     */
    public static void cancelClip(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.cancelClipAltUrl, clip.getId()), bean(NewClip.class), callback);
    }

    /**
     * Formats closeClipUrl with the clip id and hands back the updated clip as a NewClip.
     */
    public static void completeClip(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.closeClipUrl, clip.getId()), bean(NewClip.class), callback);
    }

    public static void deleteClip(Context context, NewClip clip, ValueCallback2 callback) {
        // DELETE on the same clipUrl that getClipById reads; the answer is passed on as raw text.
        call(context, Request.Method.DELETE, String.format(ApiUrls.clipUrl, clip.getId()), null, TEXT, callback);
    }

    /** The answer is {success, msg, body}: onData gets the saved clip (body), onSuccess the whole answer as a JSONObject. */
    public static void saveClip(Context context, NewClip clip, final ValueCallback2 callback) {
        // Uses the TEXT parser because the answer is an envelope. The wrapper below receives the
        // raw text as onData and decides what to report to the caller's callback.
        post(context, ApiUrls.saveClipV16Url, clip, TEXT, new ValueCallback2() {
            @Override
            public void onStart() {
                // Every wrapper method forwards to the caller's callback without a null check, so
                // saveClip needs a non-null callback.
                callback.onStart();
            }

            @Override
            public void onData(Object text) {
                JSONObject answer;
                try {
                    // The cast holds because TEXT passes the String through. Text that is not a
                    // JSON object turns into onError here, not in call().
                    answer = new JSONObject((String) text);
                } catch (org.json.JSONException e) {
                    callback.onError("数据解析失败");
                    return;
                }
                // A missing success key counts as success. Example: {"success":false,"msg":"m"}
                // gives onWarning("m"), and neither onData nor onSuccess runs.
                if (!answer.optBoolean("success", true)) {
                    callback.onWarning(answer.optString("msg"));
                    return;
                }
                // When the envelope has a body object, that object is the clip; otherwise the
                // whole answer is read as a NewClip. Example: {"success":true,"body":{...}} parses
                // the inner object, while a bare clip JSON is parsed whole.
                JSONObject body = answer.optJSONObject("body");
                callback.onData(GSON.fromJson((body != null ? body : answer).toString(), NewClip.class));
                // onSuccess gets the JSONObject envelope, not the NewClip, so this call's two
                // callbacks carry different types.
                callback.onSuccess(answer);
            }

            // Empty because call() always follows onData with onSuccess. The result was already
            // sent from onData, and forwarding here would report it twice.
            @Override
            public void onSuccess(Object text) {
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onWarning(String msg) {
                callback.onWarning(msg);
            }
        });
    }

    /**
     * clipId is an int that fills clipByCandidateUrl directly; the answer is a NewClip.
     */
    public static void getClipByCandidateUserId(Context context, int clipId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.clipByCandidateUrl, clipId), bean(NewClip.class), callback);
    }

    /**
     * The answer is parsed as a CandidateUserDTO rather than a clip.
     */
    public static void toRemindCandidateUser(Context context, int clipId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.remindCandidateUrl, clipId), bean(CandidateUserDTO.class), callback);
    }

    /**
     * Formats resetCandidateNumberUrl with the clip id; the answer stays raw text.
     */
    public static void resetCandidateNumber(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.resetCandidateNumberUrl, clip.getId()), TEXT, callback);
    }

    /**
     * Formats resetCommentNumberUrl with the clip id; the answer stays raw text.
     */
    public static void resetMessageGroupNumber(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.resetCommentNumberUrl, clip.getId()), TEXT, callback);
    }

    /**
     * Formats resetClipCommentNumberUrl with the clip id; the answer stays raw text.
     */
    public static void resetPersonalMessageNumber(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.resetClipCommentNumberUrl, clip.getId()), TEXT, callback);
    }

    /**
     * Passes no context, so on failure ErrorHandler gets the application instance. Only
     * message.getMessageId() is read.
     */
    public static void getClipByMessage(MessageBean message, ValueCallback2 callback) {
        get(null, String.format(ApiUrls.clipByMessageUrl, message.getMessageId()), bean(NewClip.class), callback);
    }

    /** The clips of the day (or of its week) of a user: the signed-in user when userId is null. */
    public static void getClipByDayOrWeek(Context context, Calendar day, Long userId, boolean week, ValueCallback2 callback) {
        // Calendar.MONTH counts from 0, hence the +1 below: a day in March has MONTH 2 and sends
        // 3. The fields are read in the Calendar's own time zone.
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH) + 1;
        int date = day.get(Calendar.DAY_OF_MONTH);
        String url;
        // A null, zero or negative userId uses the format without a user id. The trailing 0 is the
        // last argument of each of these formats.
        if (userId == null || userId <= 0) {
            url = String.format(week ? ApiUrls.clipsByWeekUrl : ApiUrls.clipsByDayUrl, year, month, date, 0);
        } else {
            // userId comes first here, so the ForUser formats must take it before year, month and
            // date.
            url = String.format(week ? ApiUrls.clipsByWeekForUserUrl : ApiUrls.clipsByDayForUserUrl, userId, year, month, date, 0);
        }
        get(context, url, list(NewClip.class), callback);
    }

    /** The clips of the day of the calendar, of the user with the id (0: the signed-in user). */
    /** The clips of day's whole month (the month grid's marks); a userId > 0 asks for that user's. */
    public static void getClipFromServer(Context context, Long userId, Calendar day, ValueCallback2 callback) {
        int year = day.get(Calendar.YEAR);
        // Zero-based MONTH again, so January sends 1. The day of month is not used; only year and
        // month reach the URL.
        int month = day.get(Calendar.MONTH) + 1;
        get(context, userId == null || userId <= 0 ? String.format(ApiUrls.clipsByMonthUrl, year, month, 0)
                : String.format(ApiUrls.clipsByMonthForUserUrl, userId, year, month, 0), list(NewClip.class), callback);
    }

    public static void queryTodayClipFromServer(Context context, int hide, ValueCallback2 callback) {
        // Today comes from the device clock and default time zone at call time; hide is passed
        // straight through as the last format argument.
        Calendar now = Calendar.getInstance();
        get(context, String.format(ApiUrls.todayClipListUrl, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), hide), list(NewClip.class), callback);
    }

    /**
     * The keyword is URL-encoded, with null becoming empty; page and size go in unchanged.
     */
    public static void queryClipFromServer(Context context, String keyword, int page, int size, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.searchClipInfoUrl, enc(keyword), page, size), list(NewClip.class), callback);
    }

    /** A page (from 1) of the clips I created (list "clipMeInit") or joined ("clipmeParticipateIn"), closed ones or the others. */
    public static void queryClipOfMeList(Context context, boolean closed, int page, String list, ValueCallback2 callback) {
        // Any list value other than "clipmeParticipateIn", null included, selects sendByMeUrl.
        // Page size is fixed at 20, and closed maps to 1 or 0. Example: list "clipMeInit", page 2,
        // closed false formats sendByMeUrl with 2, 20, 0.
        String url = String.format("clipmeParticipateIn".equals(list) ? ApiUrls.receivedByMeUrl : ApiUrls.sendByMeUrl, page, 20, closed ? 1 : 0);
        get(context, url, list(NewClip.class), callback);
    }

    /** A first load (around time) or a page before (type 1) / after (type 2) it; hide is the 隐藏已完成 choice. */
    public static void queryAllClipFromServer(Context context, int type, boolean firstLoad, String time, int hide, ValueCallback2 callback) {
        get(context, firstLoad ? String.format(ApiUrls.allListFirstUrl, enc(time), hide)
                : String.format(ApiUrls.allListSecondUrl, enc(time), type, hide), list(NewClip.class), callback);
    }

    /**
     * Same as queryAllClipFromServer but for another user: userId goes in before the encoded time,
     * in both the first-load and the paging format.
     */
    public static void queryAllClipOtherFromServer(Context context, int type, boolean firstLoad, String time, Long userId, int hide,
                                                   ValueCallback2 callback) {
        get(context, firstLoad ? String.format(ApiUrls.allListFirstByUserUrl, userId, enc(time), hide)
                : String.format(ApiUrls.allListSecondByUserUrl, userId, enc(time), type, hide), list(NewClip.class), callback);
    }

    /**
     * Passes no context; the answer is one NumberTextBean.
     */
    public static void getNumberAndTime(ValueCallback2 callback) {
        get(null, ApiUrls.bookClipMessageCountUrl, bean(NumberTextBean.class), callback);
    }

    /**
     * The formatted path is appended to baseUrl, and the answer becomes a HashMap of strings.
     * Because type() is used, an empty body gives null, not an empty map.
     */
    public static void getHolidayDefines(Context context, int year, ValueCallback2 callback) {
        get(context, ApiUrls.baseUrl + String.format(ApiUrls.holidayDefinesYearPathUrl, year),
                type(new TypeToken<HashMap<String, String>>() {
                }.getType()), callback);
    }

    // ---------------------------------------------------------------- comments and messages
    public static void getMessageList(Context context, NewClip clip, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.clipCommentsForClipUrl, clip.getId()), list(ClipCommentBean.class), callback);
    }

    public static void sendGroupMessage(Context context, ClipCommentBean comment, NewClip clip, ValueCallback2 callback) {
        // Posts the comment to the clip's own comment URL; the server's copy comes back as a new
        // ClipCommentBean.
        post(context, String.format(ApiUrls.saveClipCommentsUrl, clip.getId()), comment, bean(ClipCommentBean.class), callback);
    }

    public static void sendPersonalMessage(Context context, ClipCommentBean comment, NewClip clip, ValueCallback2 callback) {
        // Posts the comment alone to the shared commentsUrl and parses the answer as a
        // ClipCommentBean.
        post(context, ApiUrls.commentsUrl, comment, bean(ClipCommentBean.class), callback);
    }

    public static void deleteGroupMessage(Context context, ClipCommentBean comment, ValueCallback2 callback) {
        // DELETE on commentsUrl plus the comment id. returning(comment) ignores the answer, so
        // onData receives the very object passed in.
        call(context, Request.Method.DELETE, ApiUrls.commentsUrl + "/" + comment.getId(), null, returning(comment), callback);
    }

    public static void deletePersonalMessage(Context context, ClipCommentBean comment, ValueCallback2 callback) {
        // Sends DELETE to commentsUrl plus the comment id and hands back the passed comment
        // through returning.
        call(context, Request.Method.DELETE, ApiUrls.commentsUrl + "/" + comment.getId(), null, returning(comment), callback);
    }

    /** Hands back the given object once the server has done the call. */
    private static Parser returning(final Object value) {
        return new Parser() {
            @Override
            public Object parse(String body) {
                // Ignores the body, even an empty one, and cannot throw, so a successful request
                // always reaches onData with this value.
                return value;
            }
        };
    }

    public static void deleteMessageByBean(Context context, MessageBean message, ValueCallback2 callback) {
        // DELETE by message id; the answer stays raw text.
        call(context, Request.Method.DELETE, String.format(ApiUrls.messageUrl, message.getMessageId()), null, TEXT, callback);
    }

    /** Marks the message read. */
    public static void requestById(Long messageId, ValueCallback2 callback) {
        get(null, String.format(ApiUrls.setMessageTrueUrl, messageId), TEXT, callback);
    }

    // ---------------------------------------------------------------- user and contacts
    public static void getUserInfo(ValueCallback2 callback) {
        get(null, ApiUrls.accountUrl, bean(ManagedUser.class), callback);
    }

    /**
     * Uses whatever SessionManager.userId holds at call time in the path after baseUrl; the answer
     * is parsed as a ManagedUser.
     */
    public static void sendGlobalOperation(ValueCallback2 callback) {
        get(null, ApiUrls.baseUrl + String.format(ApiUrls.globalOperationPathUrl, SessionManager.userId),
                bean(ManagedUser.class), callback);
    }

    /**
     * The count arrives as raw text; the caller has to turn it into a number.
     */
    public static void getFriendCount(Context context, ValueCallback2 callback) {
        get(context, ApiUrls.addFriendCountUrl, TEXT, callback);
    }

    /**
     * Parsed with list(), so an empty answer gives an empty list, not null.
     */
    public static void queryAllContact(Context context, ValueCallback2 callback) {
        get(context, ApiUrls.userContactsUrl, list(FullUserContactBean.class), callback);
    }

    /**
     * Each element is a ContactTagBean; an empty answer gives an empty list.
     */
    public static void queryAllTagsWithContacts(Context context, ValueCallback2 callback) {
        get(context, ApiUrls.allTagsWithContactsUrl, list(ContactTagBean.class), callback);
    }

    /** The colleagues as one tag of contacts. */
    public static void queryEmployee(Context context, ValueCallback2 callback) {
        get(context, ApiUrls.employeeContactsUrl, tag("同事", false), callback);
    }

    /** The organisation's customer contacts as one tag of contacts. */
    public static void queryCustomerList(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgContactsByEoUrl, SessionManager.userId), tag("客户", true), callback);
    }

    /** Organisation contacts (colleagues, or customers) as one tag: the picker saves them as org contacts. */
    private static Parser tag(final String name, final boolean customers) {
        return new Parser() {
            @Override
            public Object parse(String body) {
                // Gson returns null for an empty or null body; the next line turns that into an
                // empty list so the tag is still built.
                List<ContactTagBean.UserContactsBean> contacts = GSON.fromJson(body,
                        new TypeToken<List<ContactTagBean.UserContactsBean>>() {
                        }.getType());
                if (contacts == null) contacts = new ArrayList<>();
                for (ContactTagBean.UserContactsBean c : contacts) {
                    // Every contact gets the org mark and this parser's customer flag:
                    // queryEmployee sets customer to false, and queryCustomerList sets it to true.
                    c.setOrg(true);
                    c.setCustomer(customers);
                }
                // One tag, named by the name argument, holds every parsed contact.
                return new ContactTagBean(name, contacts);
            }
        };
    }

    public static void deleteContact(Context context, FullUserContactBean contact, ValueCallback2 callback) {
        // DELETE by the contact's contactId; the answer stays raw text.
        call(context, Request.Method.DELETE, String.format(ApiUrls.userContactUrl, contact.getContactId()), null, TEXT, callback);
    }

    public static void createOrUpdateOrgContact(Context context, FullOrgContactBean contact, ValueCallback2 callback) {
        // A null id means the contact is new, so POST creates it; otherwise PUT updates it at the
        // same root URL. The saved contact comes back as a FullOrgContactBean.
        call(context, contact.getId() == null ? Request.Method.POST : Request.Method.PUT, ApiUrls.orgContactsRootUrl,
                contact, bean(FullOrgContactBean.class), callback);
    }

    public static void saveContactUserToOrg(Context context, ContactExportListBean contacts, ValueCallback2 callback) {
        // Posts the whole export list as one JSON body; the answer stays raw text.
        post(context, ApiUrls.contactFromUserContactsUrl, contacts, TEXT, callback);
    }

    // ---------------------------------------------------------------- B2B customers and opportunities
    public static void getB2bCompanyList(Context context, int type, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.b2bFindV200Url, SessionManager.userId, type), list(B2bCompanyBean.class), callback);
    }

    /**
     * Team variant of getB2bCompanyList, formatted with the session's userId and type.
     */
    public static void getB2bCompanyListTeam(Context context, int type, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.b2bTeamFindV200Url, SessionManager.userId, type), list(B2bCompanyBean.class), callback);
    }

    /**
     * type is turned into a String before formatting, so the format needs %s in that slot; start
     * and end are URL-encoded.
     */
    public static void getB2bCompanyListWithDate(Context context, int type, String start, String end, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.b2bFindByDateV200Url, SessionManager.userId, String.valueOf(type), enc(start), enc(end)),
                list(B2bCompanyBean.class), callback);
    }

    /**
     * Here type goes in as an int; start and end are URL-encoded.
     */
    public static void getB2bCompanyListTeamWithDate(Context context, int type, String start, String end, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.b2bTeamFindByDateV200Url, SessionManager.userId, type, enc(start), enc(end)),
                list(B2bCompanyBean.class), callback);
    }

    /**
     * A null companyId is formatted as the text null; the answer is one B2bCompanyBean.
     */
    public static void getB2bCompanyDetailById(Context context, Long companyId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgCompanyUrl, companyId), bean(B2bCompanyBean.class), callback);
    }

    public static void saveB2bCompany(Context context, B2bCompanyBean company, ValueCallback2 callback) {
        // Posts the company as JSON; the saved company comes back as a new B2bCompanyBean.
        post(context, ApiUrls.saveCompanyV2Url, company, bean(B2bCompanyBean.class), callback);
    }

    /**
     * Formatted with the session's userId; the elements are PartnerListBean, not B2bCompanyBean.
     */
    public static void getB2bOrgCompanyListAll(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgCompanysByOrgUrl, SessionManager.userId), list(PartnerListBean.class), callback);
    }

    /**
     * Uses the session's organizationId, not userId; the name is URL-encoded.
     */
    public static void getB2bOrgCompanyListByIdAndName(Context context, String name, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgCompanyByNameUrl, SessionManager.organizationId, enc(name)),
                list(B2bCompanyBean.class), callback);
    }

    /**
     * Organization id plus encoded name; each element is a FullOrgContactBean.
     */
    public static void getB2bOrgContactListByOrgIdAndName(Context context, String name, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgContactsByNameUrl, SessionManager.organizationId, enc(name)),
                list(FullOrgContactBean.class), callback);
    }

    /**
     * Formatted with the session's userId; each element is an OppContactListBean.
     */
    public static void getB2bOrgContactListByUserId(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgContactsByUserUrl, SessionManager.userId), list(OppContactListBean.class), callback);
    }

    /**
     * Formatted with the session's organizationId; each element is a CompanyIndustryBean.
     */
    public static void getB2bCustomFieldListByOrgSelf(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.companyIndustriesUrl, SessionManager.organizationId),
                list(CompanyIndustryBean.class), callback);
    }

    /**
     * Products by the session's userId.
     */
    public static void getB2bProductListAll(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.productNewsByUserUrl, SessionManager.userId), list(ProductNewBean.class), callback);
    }

    /**
     * Products by SessionManager.businessSetId rather than a user or organization id.
     */
    public static void getB2bProductListBySystemLayered(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.productNewsBySetUrl, SessionManager.businessSetId), list(ProductNewBean.class), callback);
    }

    /**
     * Reads only opp.getId(); the answer is a new OppBean.
     */
    public static void getB2bSimpleOpp(Context context, OppBean opp, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.sampleOppUrl, opp.getId()), bean(OppBean.class), callback);
    }

    public static void saveB2bSimpleOpp(Context context, OppBean opp, ValueCallback2 callback) {
        // Posts the opportunity as JSON; the saved one comes back as a new OppBean.
        post(context, ApiUrls.saveSimpleOppUrl, opp, bean(OppBean.class), callback);
    }

    /**
     * Team opportunities by the session's userId; an empty answer gives an empty list.
     */
    public static void findTeamOpp(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.oppsTeamUrl, SessionManager.userId), list(OppBean.class), callback);
    }

    /**
     * Lists the organization's contacts for selection by SessionManager.organizationId; each
     * element is an OrgContactSelectBean.
     */
    public static void findOppAllContact(Context context, Long oppId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.orgContactsForSelectUrl, SessionManager.organizationId),
                list(OrgContactSelectBean.class), callback);
    }

    // ---------------------------------------------------------------- park, resources and sharing
    public static void getResource(Context context, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusResourceTypesUserUrl, SessionManager.organizationId),
                list(OrganizationWithTypeBean.class), callback);
    }

    /**
     * Formatted with personId; each element is an OrganizationWithTypeBean.
     */
    public static void queryMemberCardFromServer(Context context, long personId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusResourceTypesMemberUrl, personId), list(OrganizationWithTypeBean.class), callback);
    }

    /**
     * Formatted with resourceId; the element type is the same as in getResource.
     */
    public static void queryReservationResourcesFromServer(Context context, long resourceId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusResourceTypesResourceUrl, resourceId), list(OrganizationWithTypeBean.class), callback);
    }

    /**
     * userId fills the first slot and type the second; each element is a CampusContractsBean.
     */
    public static void queryCampusContractsFromServer(Context context, long userId, int type, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusContractApproveUrl, userId, type), list(CampusContractsBean.class), callback);
    }

    /**
     * Formats campusContractConfirmUrl with contractId; the answer stays raw text.
     */
    public static void queryCampusContractsById(Context context, int contractId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusContractConfirmUrl, contractId), TEXT, callback);
    }

    /**
     * Formats campusContractRejectUrl with contractId; the answer stays raw text.
     */
    public static void getConferenceBookStatus(Context context, int contractId, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.campusContractRejectUrl, contractId), TEXT, callback);
    }

    /**
     * userId then type, as in queryCampusContractsFromServer; each element is a
     * ConferenceBookBean.
     */
    public static void queryConferenceBooks(Context context, long userId, int type, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.conferenceBookApproveUrl, userId, type), list(ConferenceBookBean.class), callback);
    }

    /**
     * bookId, type and userId fill the first three slots in that order. name and opinion are
     * URL-encoded, so "ok now" becomes "ok+now".
     */
    public static void conferenceBookConfirmFromServer(Context context, long userId, int type, long bookId, String name,
                                                       String opinion, ValueCallback2 callback) {
        get(context, String.format(ApiUrls.conferenceBookConfirmUrl, bookId, type, userId, enc(name), enc(opinion)), TEXT, callback);
    }

    /**
     * The formatted path is appended to baseUrl with the session's organizationId; each element is
     * a ShareBean.
     */
    public static void queryShareModel(Context context, ValueCallback2 callback) {
        get(context, ApiUrls.baseUrl + String.format(ApiUrls.sharePagePathUrl, SessionManager.organizationId),
                list(ShareBean.class), callback);
    }
}
