/*
 * Pushes locally stored companies and tasks to the server through Volley requests queued by
 * SessionManager, then copies server-assigned fields back into the local record, which is reloaded
 * by its local id. Each sync has a plain variant that shows a toast for each outcome and a
 * WithDialog variant. The WithDialog variants share static pending counters and close a loading
 * dialog once the counter drops to zero. Linking starts with linkCompanyViaOrganization, which
 * fetches the user's organizations, stores the first one's id and then calls linkUpCompany with
 * the same dialog and checkbox. syncActions stores the fetched action list. handleRequestError
 * chooses between retry and give-up from the HTTP status code.
 */
package com.jaldevia.swan.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.ActionBean;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.TaskBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.CompanyProfileDraftBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so every method and both counters are shared by all callers in the process.
 * Volley delivers listener callbacks on the main thread, which is why the listeners below can show
 * toasts and dismiss dialogs directly.
 */
public class NetUtils {
    private static final String TAG = "TqwNetUtils";

    /***
     * 当前正在请求中的公司创建/更新接口的数量
     */
    public static int pendingCompanyRequests=0;
    /***
     * 当前正在请求中的日程创建/更新接口的数量
     */
    public static int pendingTaskRequests=0;


    /**
     * 同步新建的公司
     */
    public static void createCompany(CompanyProfileDraftBean companyProfileBean,final long id,final Context context){

        // The draft bean is serialized against CompanyProfileDraftBean, so only the fields that
        // type declares are sent. The id argument is the local row id, not a server id.
        JSONObject jsonObject = JsonUtils.toJsonObject(companyProfileBean, CompanyProfileDraftBean.class);
        Log.i(TAG, "saveToServer: tqw-----jsonObj:"+jsonObject);
        // The local id is given to ApiRequest and is also captured by the listener, which uses it
        // to find the row to update when the response arrives.
        SessionManager.addToRequestQueue(new ApiRequest(id,Request.Method.POST,ApiUrls.userCompanysUrl,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: tqw-----response:"+response);
                        // The row is read again from storage when the response arrives instead of
                        // reusing an object from before the call, so local edits made while the
                        // request was in flight are kept. The result is used without a null check,
                        // so the row must still exist.
                        FullUserCompanyBean bean = FullUserCompanyBean.findById(FullUserCompanyBean.class, id);
                        FullUserCompanyBean resultBean = JsonUtils.fromJsonObject(response, FullUserCompanyBean.class);
                        // Only server-owned fields are copied: audit fields, the linked
                        // organization company id, the server id and the user id. All other local
                        // fields stay as the user left them.
                        bean.setCreatedBy(resultBean.getCreatedBy());
                        bean.setCreatedDate(resultBean.getCreatedDate());
                        bean.setLastModifiedBy(resultBean.getLastModifiedBy());
                        bean.setLastModifiedDate(resultBean.getLastModifiedDate());
                        bean.setLinkedOrgCompanyId(resultBean.getLinkedOrgCompanyId());
                        // The server id stored here is the key that linkUpCompany and
                        // unlinkCompany later use in their server_id lookups.
                        bean.setServerId(resultBean.getServerId());
                        bean.setUserId(resultBean.getUserId());
                        // Marks the row as synced; the update methods set the same flag after a
                        // PUT.
                        bean.setUploader(true);
                        // A save result greater than zero is treated as success and zero as a
                        // storage failure, so the user sees either the success or the data-error
                        // toast, never both.
                        if (bean.save()>0){
                            Toast.makeText(context,R.string.create_success,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,R.string.data_error_h,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //添加失败
                Toast.makeText(context, R.string.create_fail, Toast.LENGTH_SHORT).show();
                // Volley leaves networkResponse null for failures with no HTTP reply, such as
                // timeouts or no connection, so the body is logged only when a reply exists.
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw-------:"+new String(error.networkResponse.data));
                }
            }
        }) {});
    }

    /**
     * 同步新建的公司
     */
    public static void createCompanyWithDialog(CompanyProfileDraftBean companyProfileBean,final long id,final Context context, final Dialog dialog){

        // Sends the same POST as createCompany, but reports through the shared dialog instead of a
        // success toast, for syncing several companies at once.
        JSONObject jsonObject = JsonUtils.toJsonObject(companyProfileBean, CompanyProfileDraftBean.class);
        Log.i(TAG, "saveToServer: tqw-----jsonObj:"+jsonObject);
        SessionManager.addToRequestQueue(new ApiRequest(id,Request.Method.POST,ApiUrls.userCompanysUrl,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: tqw-----response:"+response);
                        FullUserCompanyBean bean = FullUserCompanyBean.findById(FullUserCompanyBean.class, id);
                        FullUserCompanyBean resultBean = JsonUtils.fromJsonObject(response, FullUserCompanyBean.class);
                        bean.setCreatedBy(resultBean.getCreatedBy());
                        bean.setCreatedDate(resultBean.getCreatedDate());
                        bean.setLastModifiedBy(resultBean.getLastModifiedBy());
                        bean.setLastModifiedDate(resultBean.getLastModifiedDate());
                        bean.setLinkedOrgCompanyId(resultBean.getLinkedOrgCompanyId());
                        bean.setServerId(resultBean.getServerId());
                        bean.setUserId(resultBean.getUserId());
                        bean.setUploader(true);
                        // Only a storage failure shows a toast. A successful save is silent
                        // because the dialog covers the whole batch.
                        if (bean.save()==0){
                            Toast.makeText(context,R.string.data_error_h,Toast.LENGTH_SHORT).show();
                        }
                        // Nothing in this class increments pendingCompanyRequests, so the caller
                        // sets it to the number of company requests it is about to enqueue.
                        // Success and error both decrement it. For example, with three requests
                        // the dialog closes after the third reply, whatever the order.
                        pendingCompanyRequests--;
                        if (pendingCompanyRequests==0){
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //添加失败
                pendingCompanyRequests--;
                // The error path decrements as well, so one failed request still lets the dialog
                // close when the rest finish.
                if (pendingCompanyRequests==0){
                    dialog.dismiss();
                }
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw-------error:"+new String(error.networkResponse.data));
                }
            }
        }) {});
    }


    /**
     * 同步更新过后的公司信息到服务器
     */
    public static void updateCompany(CompanyProfileBean companyProfileBean,final long id,final Context context){
        // Update sends a PUT to the same URL that create uses with POST. The full
        // CompanyProfileBean goes in the body, which the server presumably uses to find the
        // record.
        JSONObject updateJsonObj = JsonUtils.toJsonObject(companyProfileBean, CompanyProfileBean.class);
        Log.i(TAG, "updateToServer: tqw------updateJsonObj:"+updateJsonObj);
        SessionManager.addToRequestQueue(new ApiRequest(id, Request.Method.PUT,ApiUrls.userCompanysUrl,
                updateJsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: tqw-------response:"+response);
                        // The response body is only logged. Unlike create, no server fields are
                        // copied back; the row is only flagged as uploaded.
                        FullUserCompanyBean bean = FullUserCompanyBean.findById(FullUserCompanyBean.class, id);
                        bean.setUploader(true);
                        // The save result picks the toast, as in createCompany, but with the
                        // update strings.
                        if (bean.save()>0){
                            Toast.makeText(context,R.string.update_success,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,R.string.data_error_g , Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //更新失败
                Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw----------error:"+new String(error.networkResponse.data));
                }
            }
        }));
    }


    /**
     * 同步更新过后的公司信息到服务器
     */
    public static void updateCompanyWithDialog(CompanyProfileBean companyProfileBean,final long id,final Context context,final Dialog dialog){
        // Same PUT as updateCompany, counted against pendingCompanyRequests, so creates and
        // updates can share one batch and one dialog.
        JSONObject updateJsonObj = JsonUtils.toJsonObject(companyProfileBean, CompanyProfileBean.class);
        Log.i(TAG, "updateToServer: tqw------updateJsonObj:"+updateJsonObj);
        SessionManager.addToRequestQueue(new ApiRequest(id, Request.Method.PUT,ApiUrls.userCompanysUrl,
                updateJsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: tqw-------response:"+response);
                        // Reloaded by local id and only flagged as uploaded; the response content
                        // is not applied.
                        FullUserCompanyBean bean = FullUserCompanyBean.findById(FullUserCompanyBean.class, id);

                        bean.setUploader(true);
                        if (bean.save()==0){
                            Toast.makeText(context,R.string.data_error_g , Toast.LENGTH_SHORT).show();
                        }
                        // Shares the pendingCompanyRequests counter with createCompanyWithDialog,
                        // so a caller mixing creates and updates sets the counter to their
                        // combined count.
                        pendingCompanyRequests--;
                        if (pendingCompanyRequests==0){
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //更新失败
                pendingCompanyRequests--;
                // Decrements on failure too, so a failed update still lets the dialog close.
                if (pendingCompanyRequests==0){
                    dialog.dismiss();
                }
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw---------error:"+new String(error.networkResponse.data));
                }
            }
        }));
    }

    /**
     * 同步创建/更新过后的日程信息到服务器
     */
    public static void saveTask(TaskBean taskBean, final boolean isCreate, final long id, final Context context){
        // isCreate chooses the HTTP method. A new task is POSTed and an existing one is PUT, both
        // to individualTasksUrl.
        int method= Request.Method.POST;
        if (!isCreate){
            method=Request.Method.PUT;
        }
        JSONObject jsonObj = JsonUtils.toJsonObject(taskBean, TaskBean.class);
        Log.i(TAG, "createToServer: tqw-----jsonObj:"+jsonObj.toString());
        // This ApiRequest constructor takes no id. The local id is used only by the listener to
        // find the row afterwards.
        SessionManager.addToRequestQueue(new ApiRequest(method,ApiUrls.individualTasksUrl,jsonObj,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse: tqw---------response:"+response.toString());
                // Loaded by local id when the reply arrives. Like the company methods, this
                // assumes the row still exists.
                BigTaskBean bean = BigTaskBean.findById(BigTaskBean.class, id);
                BigTaskBean resultBean = JsonUtils.fromJsonObject(response, BigTaskBean.class);
                // Unlike the company methods, almost every task field is copied from the server
                // reply, including name, times, status and remark. Whatever the server returns
                // replaces the local values, even for edits made while the request was in flight.
                bean.setUpload(true);
                bean.setCreatedBy(resultBean.getCreatedBy());
                bean.setCreatedDate(resultBean.getCreatedDate());
                bean.setDeletedAt(resultBean.getDeletedAt());
                bean.setEndTime(resultBean.getEndTime());
                // The server's task id is stored so later PUTs for this task can refer to it.
                bean.setTaskId(resultBean.getTaskId());
                bean.setDelayed(resultBean.isDelayed());
                bean.setImportant(resultBean.isImportant());
                bean.setPrincipal(resultBean.isPrincipal());
                bean.setLastModifiedBy(resultBean.getLastModifiedBy());
                bean.setLastModifiedDate(resultBean.getLastModifiedDate());
                bean.setLinkedActivityId(resultBean.getLinkedActivityId());
                bean.setLinkedActivityType(resultBean.getLinkedActivityType());
                bean.setName(resultBean.getName());
                bean.setOrganizationId(resultBean.getOrganizationId());
                bean.setOwnerId(resultBean.getOwnerId());
                bean.setRelatedCompany(resultBean.getRelatedCompany());
                bean.setRelatedContact(resultBean.getRelatedContact());
                bean.setRelatedOpp(resultBean.getRelatedOpp());
                bean.setRemark(resultBean.getRemark());
                bean.setStartTime(resultBean.getStartTime());
                bean.setStatus(resultBean.getStatus());
                bean.setType(resultBean.getType());
                bean.setWho(resultBean.getWho());
                // The save result is not checked, so the success toast is shown even if writing
                // locally fails.
                bean.save();
                // The same isCreate flag that picked the method also picks the toast text.
                if (isCreate) {
                    Toast.makeText(context, R.string.create_success, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, R.string.update_success, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //同步失败
                if (isCreate) {
                    Toast.makeText(context, R.string.create_fail, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, R.string.update_fail, Toast.LENGTH_SHORT).show();
                }
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw-------error:"+new String(error.networkResponse.data));
                }
            }
        }));
    }

    /**
     * 同步创建/更新过后的日程信息到服务器
     */
    public static void saveTaskWithDialog(TaskBean taskBean, final boolean isCreate, final long id, final Dialog dialog){
        // Same POST-or-PUT choice as saveTask. There is no Context parameter, so this variant
        // shows no toasts and reports only through the dialog.
        int method= Request.Method.POST;
        if (!isCreate){
            method=Request.Method.PUT;
        }
        JSONObject jsonObj = JsonUtils.toJsonObject(taskBean, TaskBean.class);
        Log.i(TAG, "createToServer: tqw-----jsonObj:"+jsonObj.toString());
        SessionManager.addToRequestQueue(new ApiRequest(method,ApiUrls.individualTasksUrl,jsonObj,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse: tqw---------response:"+response.toString());
                // The reply is applied exactly as in saveTask: the row is reloaded by local id and
                // the server's task fields are copied over it.
                BigTaskBean bean = BigTaskBean.findById(BigTaskBean.class, id);
                BigTaskBean resultBean = JsonUtils.fromJsonObject(response, BigTaskBean.class);
                bean.setUpload(true);
                bean.setCreatedBy(resultBean.getCreatedBy());
                bean.setCreatedDate(resultBean.getCreatedDate());
                bean.setDeletedAt(resultBean.getDeletedAt());
                bean.setEndTime(resultBean.getEndTime());
                bean.setTaskId(resultBean.getTaskId());
                bean.setDelayed(resultBean.isDelayed());
                bean.setImportant(resultBean.isImportant());
                bean.setPrincipal(resultBean.isPrincipal());
                bean.setLastModifiedBy(resultBean.getLastModifiedBy());
                bean.setLastModifiedDate(resultBean.getLastModifiedDate());
                bean.setLinkedActivityId(resultBean.getLinkedActivityId());
                bean.setLinkedActivityType(resultBean.getLinkedActivityType());
                bean.setName(resultBean.getName());
                bean.setOrganizationId(resultBean.getOrganizationId());
                bean.setOwnerId(resultBean.getOwnerId());
                bean.setRelatedCompany(resultBean.getRelatedCompany());
                bean.setRelatedContact(resultBean.getRelatedContact());
                bean.setRelatedOpp(resultBean.getRelatedOpp());
                bean.setRemark(resultBean.getRemark());
                bean.setStartTime(resultBean.getStartTime());
                bean.setStatus(resultBean.getStatus());
                bean.setType(resultBean.getType());
                bean.setWho(resultBean.getWho());
                bean.save();
                // pendingTaskRequests is separate from the company counter, so task and company
                // batches close their own dialogs. The caller sets it before enqueueing, because
                // only decrements happen here.
                pendingTaskRequests--;
                if (pendingTaskRequests==0){
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //同步失败
                pendingTaskRequests--;
                // The error path decrements too, so one failed task cannot keep the dialog open
                // once the others have finished.
                if (pendingTaskRequests==0){
                    dialog.dismiss();
                }
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    Log.i(TAG, "onErrorResponse: tqw----------error:"+new String(error.networkResponse.data));
                }
            }
        }));
    }

    /**
     * 关联公司到全局组织
     */
    public static void linkUpCompany(long companyId, long orgId, final Context context, final Dialog dialog, final CheckBox linkCompanyCheckBox){
        // The format string takes the company id first and the organization id second. companyId
        // is the server id, as the server_id lookup in the listener shows.
        String url = String.format(ApiUrls.userCompanyLinkUpUrl, companyId, orgId);
        Log.i(TAG, "companyLinkUp: tqw-------url:"+url);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The toast and the dialog dismissal happen before the body is parsed. If
                // linkedOrgCompanyId is missing, the user still sees success and only a stack
                // trace is printed.
                Toast.makeText(context, R.string.link_up_company_success, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Log.i(TAG, "onResponse: tqw--------companyLinkUp："+response.toString());
                try {
                    // getLong throws JSONException when the key is absent or not numeric, which
                    // skips the local update below.
                    Long linkedOrgCompanyId = response.getLong("linkedOrgCompanyId");
                    // The local row is found by server id, not local id, because this method is
                    // only given the server id.
                    List<FullUserCompanyBean> companyBeans = FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id=?", "" + companyId);
                    // The link is stored only when exactly one row matches. With zero or several
                    // matches, local data is left unchanged.
                    if (companyBeans!=null&&companyBeans.size()==1){
                        FullUserCompanyBean fullUserCompanyBean = companyBeans.get(0);
                        fullUserCompanyBean.setLinkedOrgCompanyId(linkedOrgCompanyId);
                        fullUserCompanyBean.save();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog comes from the caller, which may be linkCompanyViaOrganization, so
                // closing it here ends the whole link flow on failure.
                dialog.dismiss();
                Toast.makeText(context, R.string.link_up_company_fail, Toast.LENGTH_SHORT).show();
                // Unchecking the box makes the UI show the company as unlinked again after the
                // failed attempt.
                linkCompanyCheckBox.setChecked(false);
                String resultStr=null;
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    resultStr=new String(error.networkResponse.data);
                }
                Log.i(TAG, "onErrorResponse: tqw--------error:"+resultStr);

            }
        }) {});
    }

    /**
     * 解除关联公司到全局组织
     */
    public static void unlinkCompany(final Context context, final CheckBox linkCompanyCheckBox, final int companyId) {
        // Unlike linkUpCompany, this method creates and shows its own loading dialog, so callers
        // pass none.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.link_down_company);
        dialog.show();
        // The int companyId is the server id. It is formatted into the URL and reused in the
        // server_id lookup below.
        String url = String.format(ApiUrls.userCompanyBreakDownUrl, companyId);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(context, R.string.link_down_company_success, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Log.i(TAG, "onResponse: tqw------companyLinkDown:"+response.toString());
                List<FullUserCompanyBean> companyBeans = FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id=?", "" + companyId);
                // Clears the link only when exactly one local row has that server id. Setting it
                // to null stores the unlinked state.
                if (companyBeans!=null&&companyBeans.size()==1){

                    FullUserCompanyBean fullUserCompanyBean = companyBeans.get(0);
                    fullUserCompanyBean.setLinkedOrgCompanyId(null);
                    fullUserCompanyBean.save();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.link_down_company_fail, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // On failure the checkbox is set back to checked, as the company is still linked.
                linkCompanyCheckBox.setChecked(true);
                String erroString=null;
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    erroString=new String(error.networkResponse.data);
                }
                Log.i(TAG, "onErrorResponse: tqw--------companyLinkDownError:"+erroString);
            }
        }) {});
    }

    /**
     * Links a company without a known organization: it first fetches the user's organizations,
     * then chains into linkUpCompany. The dialog and checkbox passed in are closed or reset by
     * whichever step ends the flow.
     */
    public static void linkCompanyViaOrganization(final long companyId, final Context context, final Dialog dialog, final CheckBox linkCompanyCheckBox) {
        // A plain JsonArrayRequest is used because the endpoint returns an array, so the CSRF
        // token and other headers are added in getHeaders below.
        JsonArrayRequest getOrgIdReq =
                new JsonArrayRequest(Request.Method.GET, ApiUrls.myOrgsUrl, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(TAG, "onResponse: tqw---------"+response.toString());
                        // The serialized array equals "[]" only when it has no elements. That
                        // means the user belongs to no organization, so linking stops and the box
                        // is unchecked.
                        if ("[]".equals(response.toString())){
                            Toast.makeText(context, R.string.no_org, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            linkCompanyCheckBox.setChecked(false);
                        }else {
                            try {
                                // Only the first entry is used. The id comes from its nested
                                // organization object, so with several memberships the first one
                                // returned wins.
                                JSONObject jsonObject = response.getJSONObject(0);
                                JSONObject organization = jsonObject.getJSONObject("organization");
                                long orgId = organization.getLong("id");
                                // The organization id is saved to SpUtil before linking, so it
                                // stays stored even if the link request then fails.
                                SpUtil.getInstance(context).setOrgId(orgId);
                                // The same dialog and checkbox are handed on, so linkUpCompany
                                // dismisses the dialog and unchecks the box on its own outcome.
                                linkUpCompany(companyId,orgId,context,dialog,linkCompanyCheckBox);


                            } catch (JSONException e) {
                                // Reached when the first entry lacks the organization object or a
                                // numeric id. The UI is reset as if the request had failed.
                                dialog.dismiss();
                                Toast.makeText(context, R.string.link_up_company_fail, Toast.LENGTH_SHORT).show();
                                linkCompanyCheckBox.setChecked(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(context, R.string.link_up_company_fail, Toast.LENGTH_SHORT).show();
                        linkCompanyCheckBox.setChecked(false);
                        String resultStr=null;
                        if (null != error.networkResponse&&error.networkResponse.data!=null) {
                            resultStr=new String(error.networkResponse.data);
                        }
                        Log.i(TAG, "onErrorResponse: tqw--------error:"+resultStr);

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                        headers.put("User-agent", "Android-Swan");
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }
                };
        // This request is added through the queue instance rather than the static
        // SessionManager.addToRequestQueue helper used elsewhere in this class.
        SessionManager.getInstance().getRequestQueue().add(getOrgIdReq);

    }

    public static void syncActions(final Context context) {
        // Fetches the full action list as a JSON array, using the same hand-built headers as
        // linkCompanyViaOrganization.
        SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET, ApiUrls.actionsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic List<ActionBean> type, so Gson builds ActionBean
                // objects rather than untyped maps.
                Type listType = new TypeToken<List<ActionBean>>(){}.getType();
                List<ActionBean> actionBeans = gson.fromJson(response.toString(), listType );
                // Each action is saved one at a time and the success toast appears after the loop.
                // An empty array saves nothing but still shows success.
                for (ActionBean actionBean:actionBeans
                        ) {
                    actionBean.save();

                }
                Toast.makeText(context,R.string.sync_success,Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String resultStr=null;
                // The server's error body is shown to the user as is. Failures with no HTTP reply
                // only log, with resultStr left null.
                if (null != error.networkResponse&&error.networkResponse.data!=null) {
                    resultStr=new String(error.networkResponse.data);
                    Toast.makeText(context,resultStr,Toast.LENGTH_SHORT).show();
                }

                Log.i(TAG, "onErrorResponse: tqw--------error:"+resultStr);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        });
    }


    /**
     * Central handling for failed requests. A 403 refreshes the CSRF token and calls onRetry if
     * the refresh succeeds; a 401 logs the user out. Every other case, including no reply at all,
     * calls onGiveUp. Each branch dismisses the dialog shown below exactly once.
     */
    public static void handleRequestError(final Activity activity, VolleyError error, final RetryCallback callback) {
        Log.e(TAG, error.getMessage(), error);
        // The dialog is shown before branching. In every path it is dismissed by the branch that
        // handles the outcome.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        dialog.show();
        if (error.networkResponse != null) {
            final int statusCode = error.networkResponse.statusCode;
            if (statusCode == 403) {//刷新token后重试
                // The refresh goes through OkHttp, whose callbacks run on a background thread.
                // Both callbacks therefore post their UI work with runOnUiThread.
                SessionManager.enqueueWithCsrf(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // If the refresh request cannot be sent at all, the user is told to log in
                        // again and the caller gives up.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "刷新token失败，请重新登录", Toast.LENGTH_SHORT).show();
                                callback.onGiveUp();
                                dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        // Success is read before close() so the response is released on the
                        // background thread, and only a boolean is passed to the UI thread.
                        final boolean refreshed = response.isSuccessful();
                        response.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed before onRetry runs, so a retried
                                // request can show its own UI without this dialog still open.
                                dialog.dismiss();
                                if (refreshed) {
                                    callback.onRetry();
                                } else {
                                    Toast.makeText(activity, "刷新token失败，请重新登录", Toast.LENGTH_SHORT).show();
                                    callback.onGiveUp();
                                }
                            }
                        });
                    }
                });
            } else if (statusCode == 401) {//退出登录
                // The caller is told to give up before logout runs, so it stops its flow while the
                // session still exists.
                dialog.dismiss();
                callback.onGiveUp();
                SessionManager.logout();
            } else {
                // Any other status ends the flow: the error body is logged and the caller gives up
                // without a retry.
                dialog.dismiss();
                Log.i(TAG, "onErrorResponse: tqw----------error:" + new String(error.networkResponse.data));
                callback.onGiveUp();
            }
        } else {
            // With no networkResponse, meaning a timeout or no connection, there is no status code
            // to act on, so the caller gives up.
            dialog.dismiss();
            callback.onGiveUp();
        }
    }

}
