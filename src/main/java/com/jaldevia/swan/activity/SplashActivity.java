/*
 * Launch screen that waits about a second and then sends the user on. A relaunch that only brings
 * the task to the front finishes at once. For a logged-in user, startFlow registers for push and
 * binds the account, while fetchStartPage asks the server for a start-page image path and either
 * decodes the cached copy or downloads it into the external cache directory. A timer then opens
 * the push target or the main screen, holding one more second when an image was shown.
 * isInCacheDir checks every file path built from the server's value. Otherwise the timer opens the
 * welcome guide or the login screen, depending on rememberLogin and the current host.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.e.a.b_2;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.IntentUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private Activity activity;

    private ImageView splashImage;

    private SharedPreferences cookiePrefs;

    /**
     * Set on the main thread by the image callbacks and read by the timer thread. The image is
     * only held on screen if it was ready when the timer fired.
     */
    private boolean hasCachedImage;

    /**
     * Server-relative path, used both as a file path under the external cache directory and as a
     * suffix of ApiUrls.baseUrl.
     */
    private String pageUrl;

    private int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if ((getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            // Activity was brought to front and not created
            finish();
            return;
        }

        b_2.a().a(getWindow(), this);

        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.iv_splash);

        // Besides its name, this store keeps "startPageUrl", the path of the last start image that
        // downloaded and decoded.
        cookiePrefs = getSharedPreferences("cookies", Context.MODE_PRIVATE);

        startFlow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        b_2.a().b(getWindow());
    }

    /**
     * Left empty so back does nothing here; only the timer leaves this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void startFlow() {
        // Push setup runs only for a logged-in user. Account binding sits inside the registration
        // success callback, so it is never tried when registration fails.
        if (SessionManager.loggedIn) {
            //  这里要适配华为和小米的推送，厂商推送的相关配置
            XGPushConfig.enableDebug(activity, false);
            XGPushConfig.enableOtherPush(getApplicationContext(), true);
            XGPushConfig.setHuaweiDebug(false);
            XGPushConfig.setMzPushAppId(getApplicationContext(), getString(R.string.meizu_appid));
            XGPushConfig.setMzPushAppKey(getApplicationContext(), getString(R.string.meizu_appkey));
            XGPushConfig.setMiPushAppId(getApplicationContext(), getString(R.string.mi_appid));
            XGPushConfig.setMiPushAppKey(getApplicationContext(), getString(R.string.mi_appkey));
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Logger.i("注册成功，设备token为：" + data);
                    XGPushManager.clearAndAppendAccount(getApplicationContext(), SessionManager.login, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Logger.i("绑定成功，设备token为：" + data + "; mobile:" + SessionManager.login);

                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Logger.i("绑定失败，错误码：" + errCode + ", 错误信息：" + msg);
                        }
                    });
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Logger.i("注册失败，错误码：" + errCode + ", 错误信息：" + msg);
                }
            });
            // The task runs on the Timer's own thread. The view change is posted to the UI thread,
            // while the sleep blocks only the timer thread. The total wait is 1 s, or about 2 s
            // when an image was ready.
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    if (hasCachedImage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splashImage.setVisibility(View.VISIBLE);
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Passes this activity's own launch Intent, so extras from a push notification
                    // reach the next screen.
                    openPushTarget(getIntent());
                    finish();
                }
            }, 1000);
            // Runs alongside the timer; an image that arrives after the timer fires is never
            // shown.
            fetchStartPage();
        } else {
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    // to judge whether have login before
                    if (SessionManager.rememberLogin) {
                        // if have login before
                        Intent nextIntent = new Intent();
                        if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
                            nextIntent.setClass(activity, WelcomeGuideActivity.class);
                        } else {
                            nextIntent.setClass(activity, NewLoginActivity.class);
                        }
                        startActivity(nextIntent);
                        finish();
                    } else {
                        // if donnot login
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(activity, NewLoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                }
            }, 1000);
        }
    }

    private void openPushTarget(Intent intent) {
        if (intent != null) {
            // The class in "key_intent_class" only chooses the branch. The same Intent, with all
            // its extras, is retargeted to MainActivity.
            Class targetClass = (Class) intent.getSerializableExtra("key_intent_class");
            if (targetClass != null) {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else {
                IntentNavigator.openMain(activity);
            }
        } else {
            IntentNavigator.openMain(activity);
        }
    }

    private void fetchStartPage() {
        ApiRequests.getStartPage(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                pageUrl = jsonObject.optString("url");
                Logger.d(pageUrl);
                // Rejects an empty path, the text "null" that optString can return, and any path
                // that resolves outside the cache directory; in those cases nothing is shown or
                // downloaded.
                if (!TextUtils.isEmpty(pageUrl) && !TextUtils.equals(pageUrl, "null")
                        && isInCacheDir(new File(activity.getExternalCacheDir(), pageUrl))) {

                    // Same path as last time: decode the cached file. If it won't decode, the
                    // stored path is cleared and the file downloaded again. A new path always
                    // downloads.
                    if (TextUtils.equals(pageUrl, cookiePrefs.getString("startPageUrl", null))) {
                        final Bitmap bitmap = BitmapFactory.decodeFile(activity.getExternalCacheDir() + File.separator + pageUrl);
                        if (bitmap != null) {
                            splashImage.setImageBitmap(bitmap);
                            hasCachedImage = true;
                        } else {
                            SharedPreferences.Editor editor = cookiePrefs.edit();
                            editor.putString("startPageUrl", null);
                            editor.apply();
                            downloadStartPage();
                        }
                    } else {
                        downloadStartPage();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void downloadStartPage() {
        // Returns without downloading when the path resolves outside the cache directory.
        final File file = new File(activity.getExternalCacheDir(), pageUrl);
        if (!isInCacheDir(file)) {
            return;
        }
        // pageUrl may contain subdirectories, so they are created before writing.
        file.getParentFile().mkdirs();
        String fileUrl = ApiUrls.baseUrl + pageUrl;
        Logger.d("downloadFile: fileUrl = " + fileUrl);
        NetworkHelper.downloadFile(activity, fileUrl, file, new NetworkHelper.TransferCallback() {
            @Override
            public void onSuccess(String savePath) {
                // Sends the broadcast IntentUtils builds for the saved file, then decodes it for
                // display.
                sendBroadcast(IntentUtils.buildScanIntent(activity, file));
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    splashImage.setImageBitmap(bitmap);
                    hasCachedImage = true;
                    //保存到Preferences
                    SharedPreferences.Editor editor = cookiePrefs.edit();
                    editor.putString("startPageUrl", pageUrl);
                    editor.apply();
                } else {
                    // An undecodable download is deleted, and the stored path keeps its old value.
                    file.delete();
                }
            }

            @Override
            public void onError(String message) {
                // A failed transfer is deleted, so no partial file remains under that path.
                file.delete();
            }

            @Override
            public void onProgress(long progress, long total) {
            }

        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. A trailing separator
     * is added so that a sibling such as "cache2" does not pass as inside "cache". For example,
     * with base /a/cache, the path "../x.png" becomes /a/x.png, which does not start with
     * "/a/cache/", so the result is false. With no external cache directory the base is the
     * canonical form of an empty path. An IOException returns false.
     */
    private boolean isInCacheDir(File file) {
        try {
            File base = activity.getExternalCacheDir();
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
