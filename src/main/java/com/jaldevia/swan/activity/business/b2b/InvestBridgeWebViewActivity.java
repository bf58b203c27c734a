/*
 * Hosts a JsBridge web page whose address arrives in the intent, and turns the page's named
 * handler calls into native screens and network lookups. onCreate reads the "url" and "data"
 * extras and then calls initBridgeWebView. That method clears session cookies, builds a fresh
 * BridgeWebView inside the content layout, loads the page, sends the data to the page's
 * "functionInJs" handler and registers the handlers the page may call. Native screens opened under
 * request codes 1036, 1038, 1053 and 1054 lead back to onActivityResult, which calls the page's
 * "updateInfo" handler when they return RESULT_OK. The new-clip path runs a company lookup and an
 * opportunity lookup side by side; they share the hasPendingResult flag so the clip editor opens
 * only after both have succeeded.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class InvestBridgeWebViewActivity extends Activity {

    /**
     * Built in code rather than inflated, so it exists only after initBridgeWebView has run;
     * onActivityResult calls handlers on it.
     */
    private BridgeWebView webView;
    private static final String LOG_TAG = "TAG";
    private Context context;
    private Activity activity;
    private String url;
    private String data;
    /**
     * Set by whichever of the company and opportunity lookups succeeds first, so the second one
     * knows the other half of the clip is already filled and can open the editor.
     */
    private boolean hasPendingResult;
    private RelativeLayout contentLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_bridge_web_view);

        context = this;
        activity = this;
        // getStringExtra yields null when the caller leaves an extra out; data goes to the page
        // unchanged.
        url = getIntent().getStringExtra("url");
        data = getIntent().getStringExtra("data");
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        initBridgeWebView();

    }

    private void initBridgeWebView() {
        // Session cookies are removed and synced before the web view is created, so the page
        // starts without session cookies from an earlier visit while persistent ones remain.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 可选，是否支持cookie
        cookieManager.removeSessionCookie();// 移除
        CookieSyncManager.getInstance().sync();

        // Emptying the container first means it holds only the new web view if this method runs
        // again.
        contentLayout.removeAllViews();

        webView = new BridgeWebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView,layoutParams);

        Log.d(LOG_TAG, "initBridgeWebView: url="+url+";data="+data);
        Log.d(LOG_TAG, "initBridgeWebView: dir="+getCacheDir());
        webView.loadUrl(url);

        // Sends the intent's data string to the page's functionInJs handler; the page's reply is
        // only logged.
        webView.callHandler("functionInJs", data, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.d(LOG_TAG, "onCallBack: "+data);
            }

        });

        // The page's payload is ignored: all web storage is wiped, the screen closes with
        // RESULT_CANCELED, and the page still gets the fixed acknowledgement.
        webView.registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                Log.d(LOG_TAG, "handler: submitFromWeb="+s);
                WebStorage.getInstance().deleteAllData();
                setResult(Activity.RESULT_CANCELED);
                finish();
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

        webView.registerHandler("editPersonFromWeb",new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {

                Log.d(LOG_TAG, "handler: editPersonFromWeb="+s);

                // Expects "contactId,companyId". For example, "0,42" opens the create screen for
                // company 42 under 1036, and "7,42" opens contact 7's details under 1038. The
                // first part is parsed before the length is checked, so it must be a valid long.
                // Any other part count opens nothing but is still acknowledged.
                String[] strs = s.split(",");

                if (Long.parseLong(strs[0]) == 0 && strs.length == 2) {
                    Intent intent = new Intent(InvestBridgeWebViewActivity.this, OrgContactCreateEditActivity.class);

                    intent.putExtra(Consts.companyIdKey, Long.valueOf(strs[1]));
                    startActivityForResult(intent, 1036);

                } else if (Long.parseLong(strs[0]) != 0 && strs.length == 2) {
                    Intent intent = new Intent(InvestBridgeWebViewActivity.this, OrgContactDetailActivity.class);

                    intent.putExtra(Consts.contactIdKey, Long.valueOf(strs[0]));

                    startActivityForResult(intent, 1038);

                }
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

        webView.registerHandler("addClipFromWeb",new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                Log.d(LOG_TAG, "handler: addClipFromWeb="+s);
                // Expects "clipId,companyId,oppId"; a nonzero clip id opens that clip, and only a
                // zero id reads the second and third parts to build a new clip.
                final String[] strs = s.split(",");

                // This loading dialog is dismissed in the success and error callbacks below.
                LoadingDialogUtil.showLoading(context, "");

                if (Integer.parseInt(strs[0]) != 0) {
                    showClipDetail(Integer.parseInt(strs[0]));
                } else {
                    final NewClip clip = new NewClip();

                    clip.setIsSecret(2);
                    clip.setLevel(1);

                    // Round the start up to the next half hour
                    Calendar c = Calendar.getInstance();
                    int minute = c.get(Calendar.MINUTE);
                    // Worked examples: 14:10 becomes 14:30, 14:30 stays 14:30, and 14:45 becomes
                    // 15:00. Seconds and milliseconds keep their current values.
                    if (minute <= 30) {
                        c.set(Calendar.MINUTE, 30);
                    } else {
                        c.set(Calendar.MINUTE, 0);
                        c.add(Calendar.HOUR_OF_DAY, 1);
                    }
                    // Start date and start time get the same formatted timestamp, as do end date
                    // and end time below.
                    clip.setStartDate(ISO8601Utils.format(c.getTime()));
                    clip.setStartTime(ISO8601Utils.format(c.getTime()));
                    // The end is one hour after the rounded start, so a 14:30 start ends at 15:30;
                    // Calendar rolls the date over past midnight.
                    c.add(Calendar.HOUR, 1);
                    clip.setEndDate(ISO8601Utils.format(c.getTime()));
                    clip.setEndTime(ISO8601Utils.format(c.getTime()));

                    // The editor opens once both the company and the opportunity have been loaded
                    hasPendingResult = false;
                    // The two requests can finish in either order; each fills its own fields on
                    // the same clip object, and whichever finishes second opens the editor.
                    fillCompanyInfo(Long.valueOf(strs[1]), clip);
                    fillOppInfo(Long.valueOf(strs[2]), clip);
                }
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });
        webView.registerHandler("updateListFromWeb", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {

                Log.d(LOG_TAG, "handler: updateListFromWeb="+s);

                // Goes only to receivers inside this app; the page's payload is not used.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("businessListUpdate"));//接收完毕之后，广播出去，让list 进行数据更新
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

        webView.registerHandler("toClipCommFromWebAndroid", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                Log.d(LOG_TAG, "handler: toClipCommFromWebAndroid="+s);
                // The payload must be a decimal integer clip id, because Integer.valueOf throws on
                // anything else.
                openClipById(Integer.valueOf(s));
                function.onCallBack("java指定接收完毕，并回传数据给js");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK leads to a refresh; for each of the four request codes the page's
        // updateInfo handler gets "1" and its reply is only logged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1036:
                    webView.callHandler("updateInfo", "1", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.d(LOG_TAG, "onCallBack: updateInfo" + data);
                        }
                    });
                    break;
                case 1038:
                    webView.callHandler("updateInfo", "1", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.d(LOG_TAG, "onCallBack: updateInfo" + data);
                        }
                    });
                    break;
                case 1053:
                case 1054:
                    webView.callHandler("updateInfo", "1", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.d(LOG_TAG, "onCallBack: updateInfo" + data);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Both outcomes dismiss the loading dialog that the addClipFromWeb handler showed. On success
     * the clip detail screen opens under 1054, so a RESULT_OK from it refreshes the page.
     */
    private void showClipDetail(int clipId) {
        ApiRequests.getClipById(this, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Object response) {
                final NewClip clip = JsonUtils.fromJsonObject((JSONObject)response, NewClip.class);
                Intent intent = new Intent();
                intent.setClass(context, ClipDetailActivity.class);
                intent.putExtra("clipBean", clip);
                startActivityForResult(intent, 1054);
                LoadingDialogUtil.dismissLoading();
            }
        });

    }



    /**
     * Copies the company id and name into the clip. If the opportunity lookup has already
     * succeeded, it opens the editor under 1053 and dismisses the dialog; otherwise it sets the
     * flag and leaves that to the opportunity callback. An error only dismisses the dialog and
     * leaves the flag unset, so the editor does not open.
     */
    private void fillCompanyInfo(Long companyId, final NewClip clip) {
        ApiRequests.getOrgCompanyById(this, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Object response) {
                FullOrgCompanyBean fullOrgCompanyBean = JsonUtils.fromJsonObject((JSONObject)response, FullOrgCompanyBean.class);
                clip.setRelatedCompanyId(fullOrgCompanyBean.getId());
                clip.setRelatedCompanyName(fullOrgCompanyBean.getCompanyBaseInfo().getName());
                if (hasPendingResult) {
                    Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                    intent.putExtra("clipBean", clip);
                    startActivityForResult(intent, 1053);
                    LoadingDialogUtil.dismissLoading();
                    Log.d(LOG_TAG, "onResponse111111: " + clip.getRelatedOppId() + ";;" + clip.getRelatedOppName() + ";;" + clip.getRelatedCompanyId() + ";;" + clip.getRelatedCompanyName());
                } else {
                    hasPendingResult = true;
                }
            }
        });

    }


    /**
     * Mirrors fillCompanyInfo for the opportunity id and name, using the same flag hand-off and
     * the same request code 1053.
     */
    private void fillOppInfo(final Long oppId, final NewClip clip) {
        ApiRequests.getOppById(this, oppId, new ApiRequests.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Object response) {
                OppBean oppBean = JsonUtils.fromJsonObject((JSONObject)response, OppBean.class);
                clip.setRelatedOppId(oppBean.getId());
                clip.setRelatedOppName(oppBean.getName());
                if (hasPendingResult) {
                    Intent intent = new Intent(context, NewClipCreateEditActivity.class);
                    intent.putExtra("clipBean", clip);
                    startActivityForResult(intent, 1053);
                    LoadingDialogUtil.dismissLoading();
                    Log.d(LOG_TAG, "onResponse22222: " + clip.getRelatedOppId() + ";;" + clip.getRelatedOppName() + ";;" + clip.getRelatedCompanyId() + ";;" + clip.getRelatedCompanyName());
                } else {
                    hasPendingResult = true;
                }
            }
        });

    }

    /**
     * Routes on the clip's data. A null response shows the empty-message screen, and a clip only
     * the user can see goes to the communication screen. A DRAFT, CONFIRM or CLOSED clip owned by
     * the session user opens its detail screen, and every other case goes to communication. These
     * screens start without a request code, so they never reach onActivityResult, and request
     * errors show nothing.
     */
    private void openClipById(Integer clipId) {
        ApiRequests.getClipById(this, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onSuccess(Object response) {
                Intent intent = null;

                if (response == null) {
                    intent = new Intent(context, EmptyMessageActivity.class);
                    startActivity(intent);
                } else {
                    final NewClip clip = JsonUtils.fromJsonObject((JSONObject)response, NewClip.class);

                    if (clip.isOnlyMySelfClip()) {
                        CommonUtils.startCommunicationActivity(activity, clip);
                    } else {
                        if ("DRAFT".equals(clip.getStatus())
                                || "CONFIRM".equals(clip.getStatus())
                                || "CLOSED".equals(clip.getStatus())) {
                            if (clip.getOwnerId().intValue() == SessionManager.userId) {
                                intent = new Intent(context, ClipDetailActivity.class);
                                intent.putExtra("clipBean", clip);
                                startActivity(intent);
                            } else {
                                CommonUtils.startCommunicationActivity(activity, clip);
                            }
                        } else {
                            CommonUtils.startCommunicationActivity(activity, clip);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy: ");
    }

    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            Log.d(LOG_TAG, "clearCacheFolder: "+dir.getAbsolutePath());
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return deletedFiles;
    }
}
