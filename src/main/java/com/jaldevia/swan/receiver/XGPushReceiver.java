/*
 * Turns push SDK callbacks into stored badge counts, local broadcasts and system notifications.
 * Registration and unregistration results are only logged, and the tag, account and attribute
 * callbacks do nothing. onTextMessage parses the custom-content JSON, stores the "badge" count in
 * SpUtil for some codes, sends "message_tag_update" or "contact_tag_update", and builds a
 * notification intent for each code. Several codes hand off to getClipByMessage, which fetches the
 * clip over the network and picks the target activity from the response. The context field is
 * written by onTextMessage and read later in getClipByMessage's callbacks, so that method depends
 * on an earlier onTextMessage call on the same instance.
 */
package com.jaldevia.swan.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.activity.ChargeDetailActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.NewMessageDetailActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.my.OrgMessageDetailActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.fragment.UserContactListFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.NotificationUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onNotificationShowedResult repeats the badge and broadcast work of onTextMessage for
 * notifications the SDK shows itself, but builds no notification of its own.
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    /**
     * Set on every onTextMessage call and read by the Volley callbacks in getClipByMessage, which
     * run after onTextMessage has returned; it stays null until the first text message arrives.
     */
    private Context context;
    /**
     * Tag for the registration logs and the JSON failure log in onTextMessage.
     */
    private final String logTag = "TPush";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xGPushRegisterResult) {
        // A null context or null result skips logging entirely; on failure the result object's
        // string form is logged together with the error code.
        if (context != null && xGPushRegisterResult != null) {
            String text = "";
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                text = "注册成功，token：" + xGPushRegisterResult.getToken();
            } else {
                text = xGPushRegisterResult + "注册失败，错误码：" + errorCode;
            }
            com.orhanobut.logger.Logger.i(logTag, text);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Nothing is logged without a context; otherwise success or the failing error code is
        // logged.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        com.orhanobut.logger.Logger.i(logTag, text);

    }

    /**
     * Tag, account and attribute results are ignored; each of these six overrides has an empty
     * body.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String s) {

    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xGPushTextMessage) {
        com.orhanobut.logger.Logger.i("XGPushReceiver onTextMessage: " + xGPushTextMessage.toString());
        // Kept so the asynchronous callbacks in getClipByMessage can build intents and
        // notifications after this method returns.
        this.context = context;
        SpUtil spUtil = SpUtil.getInstance(context);
        String customContent = xGPushTextMessage.getCustomContent();
        try {
            // Parsing "message" as a second JSON object is done before the switch. If "message" is
            // absent, optString returns "" and an empty inner object is used instead, so codes
            // such as 5 and 7, which never use the inner object, still reach the switch.
            JSONObject payloadJson = new JSONObject(customContent);
            Logger.logDebug("XGPushReceiver jsonObj1: " + payloadJson.toString());
            // optInt yields 0 when "code" is missing or not numeric, so a payload without a code
            // is handled as case 0; a missing "badge" likewise stores a count of 0 wherever a tag
            // setter is called.
            int code = payloadJson.optInt("code");
            int messageNumber = payloadJson.optInt("badge");
            String clipContent = payloadJson.optString("message");
            JSONObject messageJson = clipContent.isEmpty() ? new JSONObject() : new JSONObject(clipContent);
            // optLong gives 0 when the inner "id" is missing, and that 0 then goes into the fetch
            // URL or the intent extras.
            long messageId = messageJson.optLong("id");
            String clipTitle = messageJson.optString("title");
            String clipMessage = messageJson.optString("content");
            String clipTime = messageJson.optString("createdTime");
            // cut the time off at the first '['
            for (int i = 0; i < clipTime.length(); i++) {
                // After the substring the string has length i, so the loop condition fails on the
                // next check and only the first '[' counts; "10:30[x][y]" becomes "10:30".
                if (clipTime.charAt(i) == '[') {
                    clipTime = clipTime.substring(0, i);
                }
            }
            // The bean is built for every code but is attached as an extra only for codes 3, 16,
            // 20, 21 and 23; code 22 reads only its remark.
            MessageBean messageBean = new MessageBean();
            messageBean.setMessageId(messageId);
            messageBean.setTitle(clipTitle);
            messageBean.setContent(clipMessage);
            messageBean.setCreatedDate(clipTime);
            messageBean.setRemark(messageJson.optString("remark"));
            Logger.logDebug("XGPushReceiver MessageBean: " + messageBean.toString());

            // Codes without a case here (12, 13, 17, anything above 23, negatives) get parsing and
            // logging only: no stored count, broadcast or notification.
            switch (code) {
                // The invitation count is stored before the broadcast so receivers of
                // "message_tag_update" can read the new value. The notification itself appears
                // only later, from the network callback in getClipByMessage.
                case 0:
                    spUtil.setInvitationTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                // Codes 1 and 2 are handled identically: a notification that opens
                // EmptyMessageActivity with no extras.
                case 1:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentOne = new Intent(context, EmptyMessageActivity.class);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentOne, 1);
                    break;
                case 2:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentTwo = new Intent(context, EmptyMessageActivity.class);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentTwo, 1);
                    break;
                case 3:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    // The contact list is reloaded through the fragment's shared instance before
                    // the notification is shown.
                    UserContactListFragment.getInstance().loadContacts();
                    Intent intentThree = new Intent(context, NewMessageDetailActivity.class);
                    intentThree.putExtra(Consts.messageKey, messageBean);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentThree, 1);
                    break;
                // Same path as case 0 but without storing a badge count.
                case 4:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                // Codes 5 and 7 only store the contact count and send "contact_tag_update"; no
                // notification is shown.
                case 5:
                    spUtil.setContactTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("contact_tag_update"));
                    break;
                case 6:
                    spUtil.setClipTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    // this.context is the same object as the context parameter here, because it
                    // was assigned at the start of this method. The message id is passed as the
                    // clip id and the clip is marked read.
                    Intent intentFind = CommonUtils.getClipCreateIntent(this.context, null);
                    intentFind.putExtra(Consts.clipIdKey, messageId);
                    intentFind.putExtra(Consts.isReadKey, true);
                    NotificationUtils.showMessageNotification(this.context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentFind, 1);
                    break;
                case 7:
                    spUtil.setContactTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("contact_tag_update"));
                    break;
                case 8:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentEight = new Intent(this.context, OrgMessageDetailActivity.class);
                    // The organization id comes from the current session, not from the payload.
                    intentEight.putExtra(Consts.idKey, SessionManager.organizationId);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentEight, 1);
                    break;
                case 9:
                    // The charge count is stored, and the notification opens ChargeDetailActivity
                    // with the message id as clip id, without a network fetch.
                    spUtil.setChargeTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentNine = new Intent(this.context, ChargeDetailActivity.class);
                    intentNine.putExtra(Consts.clipIdKey, messageId);
                    intentNine.putExtra(Consts.isReadKey, true);
                    NotificationUtils.showMessageNotification(this.context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentNine, 1);
                    break;
                case 10:
                    // The clip count is stored first, then the notification is deferred to the
                    // fetch.
                    spUtil.setClipTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                // Codes 11, 14, 15, 18 and 19 repeat case 4: broadcast, then a fetched-clip
                // notification, with no stored count.
                case 11:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                case 14:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                case 15:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                // Code 16 opens the message detail screen with the parsed bean, as code 3 does,
                // but without reloading contacts.
                case 16:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentSixteen = new Intent(context, NewMessageDetailActivity.class);
                    intentSixteen.putExtra(Consts.messageKey, messageBean);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentSixteen, 1);
                    break;
                case 18:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                case 19:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    getClipByMessage(code, messageId, 1, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent());
                    break;
                case 20:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    // Codes 20 and 21 differ only in the target activity, resource or contract,
                    // each given the parsed bean.
                    Intent intentTwenty = new Intent(context, BusinessMarkResourceActivity.class);
                    intentTwenty.putExtra(Consts.messageKey, messageBean);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentTwenty, 1);
                    break;
                case 21:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentTwentyOne = new Intent(context, BusinessMarkContractActivity.class);
                    intentTwentyOne.putExtra(Consts.messageKey, messageBean);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentTwentyOne, 1);
                    break;
                case 22:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    Intent intentTwentyTwo = new Intent(context, WebOpportunityListActivity.class);
                    // A remark of "12,34" gives data "userId,12,0,34,2". Parts past the second
                    // comma are dropped. An empty remark splits to one empty string, so firstPart
                    // becomes "" rather than "0". A remark with no comma leaves secondPart as "0".
                    String[] strings = messageBean.getRemark().split(",");
                    String firstPart = "0";
                    String secondPart = "0";
                    if (strings.length > 0) {
                        firstPart = strings[0];
                    }
                    if (strings.length > 1) {
                        secondPart = strings[1];
                    }
                    // The user id comes from the session, and the third and fifth fields are
                    // always the fixed values "0" and "2".
                    intentTwentyTwo.putExtra("data", SessionManager.userId + "," + firstPart + "," + "0" + "," + secondPart + "," + "2");
                    // The target page URL comes from ApiUrls rather than from the payload.
                    intentTwentyTwo.putExtra("url", ApiUrls.getConferenceUrl());
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentTwentyTwo, 1);
                    break;
                case 23:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    // Handled the same way as code 16.
                    Intent intentTwentyThree = new Intent(context, NewMessageDetailActivity.class);
                    intentTwentyThree.putExtra(Consts.messageKey, messageBean);
                    NotificationUtils.showMessageNotification(context, xGPushTextMessage.getTitle(), xGPushTextMessage.getContent(), intentTwentyThree, 1);
                    break;
            }
        } catch (JSONException e) {
            Log.d(logTag, "onTextMessage: JSONException");
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xGPushClickedResult) {
        // Clicks are only logged; the intent built in onTextMessage decides where a click leads.
        com.orhanobut.logger.Logger.i("onNotifactionClickedResult: dev----------通知被点击");
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xGPushShowedResult) {
        com.orhanobut.logger.Logger.i("onNotifactionShowedResult: dev----------通知展示");
        com.orhanobut.logger.Logger.i("onNotifactionShowedResult: xgPushShowedResult = " + xGPushShowedResult.toString());
        SpUtil spUtil = SpUtil.getInstance(context);
        String customContent = xGPushShowedResult.getCustomContent();
        try {
            // Only "code" and "badge" are read here, so unlike onTextMessage a malformed "message"
            // field cannot block the update.
            JSONObject jsonObj = new JSONObject(customContent);
            int code = jsonObj.optInt("code");
            int messageNumber = jsonObj.optInt("badge");
            // Codes 12, 13, 17, 24 and anything above 43 fall through with no action.
            switch (code) {
                // Case 0 stores the invitation count before broadcasting, as in onTextMessage.
                case 0:
                    spUtil.setInvitationTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    break;
                // This group only broadcasts "message_tag_update" and stores no count. It covers
                // codes 25 to 43, which onTextMessage does not handle.
                case 1:
                case 2:
                case 3:
                case 4:
                case 8:
                case 11:
                case 16:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    break;
                // Same contact-count handling as onTextMessage's codes 5 and 7.
                case 5:
                case 7:
                    spUtil.setContactTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("contact_tag_update"));
                    break;
                case 6:
                // Codes 6 and 10 both store the clip count, matching onTextMessage.
                case 10:
                    spUtil.setClipTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    break;
                case 9:
                    // The charge count is stored before the broadcast.
                    spUtil.setChargeTag(messageNumber);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    break;
                // These codes also send "clip_update", which onTextMessage never sends for them.
                case 14:
                case 15:
                case 19:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("clip_update"));
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET request for the clip tied to a message and shows the notification only when the
     * response arrives, so the caller returns before anything is displayed. The title, content and
     * notify id are captured for the callbacks, while the context is read from the field at
     * callback time. A valid clip opens its detail screen, an unmappable response or an HTTP 400
     * opens EmptyMessageActivity, and other errors show nothing.
     */
    public void getClipByMessage(final int code, final long messageId, final int notifyId, final String title, final String content) {
        // messageId is formatted into the endpoint template; a payload without an id produces a
        // request for id 0.
        String url = String.format(ApiUrls.clipByMessageUrl, messageId);
        Logger.logDebug("XGPushReceiver getClipByMessage url -> " + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logDebug("XGPushReceiver getClipByMessage response -> " + response.toString());
                NewClip clipBean = JsonUtils.fromJsonObject(response, NewClip.class);
                // If the response does not map to a NewClip, a notification is still shown so the
                // user is told, but it opens EmptyMessageActivity.
                if (clipBean == null) {
                    Intent intent = new Intent(context, EmptyMessageActivity.class);
                    NotificationUtils.showMessageNotification(context, title, content, intent, notifyId);
                    return;
                }
                // Code 9 opens the charge detail screen; every other code lets CommonUtils choose
                // the detail activity from the clip's contents.
                if (code == 9) {
                    Intent intent = new Intent(context, ChargeDetailActivity.class);
                    intent.putExtra("clipBean", clipBean);
                    intent.putExtra(Consts.isReadKey, true);
                    NotificationUtils.showMessageNotification(context, title, content, intent, notifyId);
                } else {
                    Intent intent = new Intent();
                    // The activity class is set on the empty intent from the clip before the
                    // extras are added; the clip travels under the literal key "clipBean".
                    CommonUtils.setClipDetailClass(context, intent, clipBean);
                    intent.putExtra("clipBean", clipBean);
                    intent.putExtra(Consts.isReadKey, true);
                    NotificationUtils.showMessageNotification(context, title, content, intent, notifyId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // Only a 400 response produces a fallback notification. Timeouts or other status
                // codes show none, though the error handler still runs in every case, including
                // after a 400.
                if (response != null && response.statusCode == 400) {
                    Logger.logWarning("XGPushReceiver getClipByMessage onErrorResponse 400");
                    Intent intent = new Intent(context, EmptyMessageActivity.class);
                    NotificationUtils.showMessageNotification(context, title, content, intent, notifyId);
                }
                ErrorHandler.handleError(context, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the identical request is issued again with the
                        // same arguments, so each refresh reported by the handler causes one more
                        // request.
                        getClipByMessage(code, messageId, notifyId, title, content);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        // 50-second initial timeout with 2 retries at Volley's default backoff multiplier of 1, so
        // attempts wait about 50, 100 and 200 seconds: up to three tries.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the shared session queue and this method returns at once; all
        // results arrive through the listeners above.
        SessionManager.addToRequestQueue(request);
    }

}
