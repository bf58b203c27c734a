/*
 * An Android screen that shows a web page inside a JsBridge web view and lets that page drive
 * native clip screens. onCreate reads the "url" and "data" extras, and initWebView wipes cookies,
 * builds the web view inside rl_content, loads the page, sends it the data string and registers
 * the named handlers the page may call. Those handlers close the screen with a result, broadcast a
 * list refresh, or fetch a clip, contact or company through ApiRequests before opening a clip
 * screen. Screens started with request codes 1053 and 1054 report back through onActivityResult,
 * which calls the page's updateInfo handler; onDestroy tears the web view down.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class WebOpportunityListActivity extends Activity {
    private Context context;
    private Activity activity;
    private BridgeWebView webView;
    private static final String LOG_TAG = "TAG";
    private String url;
    /**
     * Holds the "data" extra, or the current user id as text when the extra is absent; it is the
     * value sent to the page through functionInJs.
     */
    private String dataExtra;
    private RelativeLayout contentLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_bridge_web_view);
        context = this;
        activity = this;
        url = getIntent().getStringExtra("url");
        dataExtra = getIntent().getStringExtra("data");
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        initWebView();
    }

    /**
     * Runs once from onCreate, after contentLayout is found, because it adds the newly created web
     * view to that layout.
     */
    private void initWebView() {
        // From Lollipop the cookie calls take optional callbacks (null here) and flush persists
        // the wipe; older versions go through CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // createInstance has to run before CookieSyncManager.getInstance() below, which throws
            // IllegalStateException if no instance exists.
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Clearing the layout first leaves the new web view as its only child.
        contentLayout.removeAllViews();
        webView = new BridgeWebView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, params);
        // With caching off, each visit fetches the page from the network again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (dataExtra == null) {
            // With SessionManager.userId equal to 42, for example, the page receives "42".
            dataExtra = SessionManager.userId + "";
        }
        Log.d(LOG_TAG, "url: " + url);
        Log.d(LOG_TAG, "data: " + dataExtra);


        // The call to functionInJs comes right after loadUrl; the JsBridge library holds messages
        // sent before the page has loaded and delivers them once it finishes.
        webView.loadUrl(url);
        //1. Android通过 functionInJs 给 js 传递数据
        webView.callHandler("functionInJs", dataExtra, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.d(LOG_TAG, "onCallBack: " + data);
            }
        });

        // The page calls this to close the screen; the reply goes back to the page before finish,
        // and the caller sees RESULT_CANCELED.
        webView.registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(LOG_TAG, "handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                setResult((RESULT_CANCELED));
                finish();
            }
        });
        // Same reply and close as submitFromWeb, except that the caller receives RESULT_OK.
        webView.registerHandler("removeMyselfFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.logDebug("BridgeWebView handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                setResult((RESULT_OK));
                finish();
            }
        });

        // data: clipId,关联id,关联类型(1: 个人, 2: 机构)
        webView.registerHandler("addClipFromWeb", new BridgeHandler() {
            @Override

            public void handler(String data, CallBackFunction function) {

                Log.d(LOG_TAG, "handler: addClipFromWeb=" + data);
                // The payload is "clipId,relatedId,relatedType"; only fields[0] is read when the id
                // is nonzero, while a zero id requires all three fields or indexing and
                // Integer.valueOf throw.
                final String[] fields = data.split(",");

                // The dialog shown here is dismissed inside the network callbacks of
                // showClipDetail and openCreateClipForContact or openCreateClipForCompany; when
                // the type field is neither 1 nor 2, none of them is called.
                LoadingDialogUtil.showLoading(context, "");
                if (Integer.valueOf(fields[0]) != 0) {
                    int clipId = Integer.valueOf(fields[0]);
                    showClipDetail(clipId);
                } else {
                    NewClip clipBean = new NewClip();
                    clipBean.setIsSecret(2);
                    clipBean.setLevel(1);

                    Calendar calendar = Calendar.getInstance();
                    // Rounds the start time up: 10:12 becomes 10:30 the same hour and 10:45
                    // becomes 11:00; seconds and milliseconds are left as they are.
                    if (calendar.get(Calendar.MINUTE) <= 30) {
                        calendar.set(Calendar.MINUTE, 30);

                    } else {
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                    }

                    // Date and time fields get the same UTC ISO 8601 string, such as 10:30 giving
                    // a start at 10:30 and an end at 11:30 after the one-hour add below.
                    clipBean.setStartDate(ISO8601Utils.format(calendar.getTime()));
                    clipBean.setStartTime(ISO8601Utils.format(calendar.getTime()));
                    // For add, HOUR and HOUR_OF_DAY both move the time by one hour.
                    calendar.add(Calendar.HOUR, 1);
                    clipBean.setEndDate(ISO8601Utils.format(calendar.getTime()));
                    clipBean.setEndTime(ISO8601Utils.format(calendar.getTime()));
                    // Type 1 puts the contact id in the clip's contact list before the contact is
                    // fetched; type 2 leaves the clip to be filled with the company id and name.
                    if (Integer.valueOf(fields[2]) == 1) {
                        //2. 通过个人创建一个clip
                        clipBean.getOrgContactIdList().add(Long.valueOf(fields[1]));
                        openCreateClipForContact(Long.parseLong(fields[1]), clipBean);
                    } else if (Integer.valueOf(fields[2]) == 2) {
                        // 3. 通过机构创建一个clip
                        openCreateClipForCompany(Long.valueOf(fields[1]), clipBean);
                    }
                }
                // The page gets this reply at once, before the network request started above has
                // finished.
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

        // 更新Business列表
        webView.registerHandler("updateListFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.d(LOG_TAG, "handler: updateListFromWeb=" + data);
                // The payload is ignored; only receivers registered with LocalBroadcastManager in
                // this app for "businessListUpdate" get the refresh.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("businessListUpdate"));
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

        // 按clipId打开沟通页面或详情页
        webView.registerHandler("toClipCommFromWebAndroid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.d(LOG_TAG, "handler: toClipCommFromWebAndroid=" + data);
                // The payload must be a plain integer; anything else makes Integer.valueOf throw
                // NumberFormatException.
                openClipOrEmptyPage(Integer.valueOf(data));
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });
    }

    /**
     * Only a RESULT_OK from the clip create screen (1053) or the clip detail screen (1054) makes
     * the page refresh through updateInfo with the argument "1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1053:
                case 1054:
                    Log.d(LOG_TAG, "onActivityResult: 123313111121");
                    webView.callHandler("updateInfo", "1", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.d(LOG_TAG, "onCallBack: updateInfo " + data);

                        }
                    });
                    break;
            }
        }
    }


    /**
     * Fetches the clip by id, maps the JSON to NewClip and opens its detail screen for result
     * 1054; the loading dialog is closed on success and on error.
     */
    private void showClipDetail(final int clipId) {
        ApiRequests.getClipById(this, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                NewClip clipBean = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                Intent intent = new Intent();
                intent.setClass(context, ClipDetailActivity.class);
                intent.putExtra("clipBean", clipBean);
                startActivityForResult(intent, 1054);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches the contact with type 0 and turns it into one selected contact entry, which is
     * handed to the create screen through the application object rather than the intent, then
     * starts creation for result 1053.
     */
    private void openCreateClipForContact(final Long contactId, final NewClip clipBean) {
        ApiRequests.getOrgContactByTypeAndId(activity, 0, contactId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FullOrgContactBean accountOrgContactDetail = JsonUtils.fromJsonObject((JSONObject) response, FullOrgContactBean.class);

                List<ContactTagBean.UserContactsBean> contacts = new ArrayList<>();

                // getBaseInfo() may be null, so the name and the photo URL are read only when it
                // is present.
                ContactTagBean.UserContactsBean userContactsBean = new ContactTagBean.UserContactsBean(
                        accountOrgContactDetail.getId(),
                        accountOrgContactDetail.getBaseInfo() == null ? "" : accountOrgContactDetail.getBaseInfo().getName(),
                        accountOrgContactDetail.getOrgCompanyName(),
                        true,
                        true,
                        accountOrgContactDetail.getBaseInfo() == null ? null : accountOrgContactDetail.getBaseInfo().getPhotoUrl());

                // With no base info the name is "", and that empty name is what the pinyin is
                // computed from.
                userContactsBean.setPinyin(PinyinUtils.getPinyin(userContactsBean.getName()));
                userContactsBean.setSelected(true);

                contacts.add(userContactsBean);

                // Replaces the application's selected contact list with this single entry.
                SwanApplication.getInstance().setSelectUserContactBeans(contacts);

                Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                intent.putExtra("clipBean", clipBean);
                startActivityForResult(intent, 1053);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    // 通过companyId加载企业信息用于计划页面
    private void openCreateClipForCompany(Long companyId, final NewClip clipBean) {
        // Copies the company id and the name from its base info into the new clip, then opens the
        // create screen for result 1053; errors just close the dialog.
        ApiRequests.getOrgCompanyById(this, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                FullOrgCompanyBean fullOrgCompanyBean = JsonUtils.fromJsonObject((JSONObject) response, FullOrgCompanyBean.class);
                clipBean.setRelatedCompanyId(fullOrgCompanyBean.getId());
                clipBean.setRelatedCompanyName(fullOrgCompanyBean.getCompanyBaseInfo().getName());
                Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                intent.putExtra("clipBean", clipBean);
                startActivityForResult(intent, 1053);
                LoadingDialogUtil.dismissLoading();

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Opens a screen without asking for a result, so onActivityResult does not refresh the page
     * afterwards, and no loading dialog is involved; errors are ignored.
     */
    private void openClipOrEmptyPage(Integer clipId) {
        ApiRequests.getClipById(this, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null response means no clip was returned, so an empty message page is shown in
                // its place.
                if (response == null) {
                    Intent intent = new Intent(context, EmptyMessageActivity.class);
                    startActivity(intent);
                } else {
                    NewClip clipBean = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                    // A clip only for the current user goes straight to communication; otherwise a
                    // DRAFT, CONFIRM or CLOSED clip owned by the current user opens the detail
                    // page, and every other case opens communication.
                    if (clipBean.isOnlyMySelfClip()) {
                        CommonUtils.startCommunicationActivity(activity, clipBean);
                    } else {
                        if ("DRAFT".equals(clipBean.getStatus()) || "CONFIRM".equals(clipBean.getStatus()) || "CLOSED".equals(clipBean.getStatus())) {
                            // The owner id is narrowed with intValue before it is compared with
                            // the session user id.
                            if (clipBean.getOwnerId().intValue() == SessionManager.userId) {
                                Intent intent = new Intent(context, ClipDetailActivity.class);
                                intent.putExtra("clipBean", clipBean);
                                startActivity(intent);
                            } else {
                                CommonUtils.startCommunicationActivity(activity, clipBean);
                            }
                        } else {
                            CommonUtils.startCommunicationActivity(activity, clipBean);

                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        if (contentLayout != null) {
            contentLayout.removeView(webView);
        }


        if (webView != null) {
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            // Below API 18 the "AndroidNative" JavaScript interface name is removed before
            // destroy.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.removeJavascriptInterface("AndroidNative");
            }
            webView.destroy();
        }
        // Dropping the reference keeps the destroyed web view from being used again by this
        // activity.
        webView = null;
    }

}
