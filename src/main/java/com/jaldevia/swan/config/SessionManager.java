/*
 * Keeps the app's session as static state: who is logged in, organization and feature flags,
 * renamed tab labels and the CSRF token. These values are mirrored in the private "cookies"
 * SharedPreferences so a restart can restore them. init() must run first: it stores the context,
 * restores saved values and builds the shared OkHttpClient. It then either refreshes user,
 * opportunity, approval and dashboard data from the server, or, when logged out, makes one request
 * only to collect a CSRF token. The client's cookie jar copies any cookie whose name contains
 * "CSRF-TOKEN" into csrfToken, and its interceptor retries a 403 once with that token. Login and
 * logout flip loggedIn, persist it, manage push registration and restart the task at the main or
 * login screen.
 */
package com.jaldevia.swan.config;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewLoginActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.data.GlobalData;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.BusinessSet;
import com.jaldevia.swan.json.HtmlExtensionBean;
import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SettingsStore;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.okhttp.OkHttpStack;
import com.jaldevia.swan.widget.okhttp.PersistentCookieStore;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话管理
 */
public class SessionManager {

    /**
     * Tag passed to the Log and Logger calls in this class.
     */
    private final static String logTag = "TAG";
    /**
     * Global request queue for Volley
     */

    private RequestQueue requestQueue = Volley.newRequestQueue(appContext, new OkHttpStack(httpClient));

    /**
     * Created lazily by getInstance(). init() sets it back to null when no one is logged in, so
     * the next getInstance() constructs a new instance, and with it a new Volley queue around the
     * httpClient current at that moment.
     */
    private static SessionManager instance;
    /**
     * (non-public) Context for loading default preference
     */
    private static Context appContext;
    /**
     * (non-public) CookieStore implementation for OkHttp
     */
    private static PersistentCookieStore cookieStore;

    /**
     * Set by setUser() or refreshUserInfo() and read by applyUser(). loadPreferences() does not
     * restore it, so after a restart it stays null until refreshUserInfo() succeeds, while the
     * flat fields below are already filled from preferences.
     */
    public static UserBean currentUser;          //当前登录的用户信息

    /**
     * Written by applyUser() and restored by loadPreferences(). The push account is bound to this
     * value and removed with it at logout.
     */
    public static String login;                  // 用户登录名
    public static String firstName;              // 用户全名
    /**
     * Restored as -1 when the key is missing. handleLoginResponse() also sets it from the response
     * "id" before any applyUser() call.
     */
    public static long userId;                   // 用户ID

    /**
     * -1 means no contact; both loadPreferences() and refreshOppSettings() fall back to it.
     */
    public static long orgContactId;             //联系人ID

    public static int userType;                  // 用户类型
    /**
     * These saved values are read on every loadPreferences() call, whether or not a session
     * exists; nothing in this class writes them.
     */
    public static int savedUserType;             // 已保存的用户类型
    public static String savedUserName;          // 已保存的用户登录名
    public static int savedAccountStatus;        // 已保存的用户状态
    public static long organizationId;           // 用户所属组织ID
    public static String organizationLogo;       // 组织Logo
    public static String organizationName;       // 组织全名
    /**
     * Only fetchHtmlExtension() assigns it and it is not persisted, so it is null after a restart
     * until a dashboard request on the primary host succeeds.
     */
    public static HtmlExtensionBean htmlExtension;

    public static int businessScope;             // 从业范围
    public static int businessType;              // 主营范围
    public static int businessFunction;
    public static long businessSetId;            // 业务标签ID
    /**
     * Falls back to 1 when neither the preferences nor the user's business set supply a value.
     */
    public static int customerType;            // 商机客户分类模式

    /**
     * The six customer category labels come from the user's business set in applyUser(), which
     * also copies them into SettingsStore under other keys.
     */
    public static String target;                    // 目标单位
    public static String work;                      // 攻关单位
    public static String customer;                  // 普通用户
    public static String important;                 // 优先跟进
    public static String reject;                    // 排斥单位
    public static String old;                       // 老用户

    /**
     * Kept non-null: it starts as "", is restored with a "" default, and refreshOppSettings()
     * stores "" when the business set lacks it.
     */
    public static String customType = "";           //动态类型名称
    public static boolean oppDisplay;               //是否限制"我的机会"标签模块
    /**
     * -1 is also the fallback both when the preference is missing and when the server omits the
     * value.
     */
    public static int oppDisplayRequired;           //是否必填"我的机会"标签：-1 不填写 0 选填 1 必填
    /**
     * The two fallbacks differ: a missing preference restores true, while a server reply without
     * the value stores false.
     */
    public static boolean oppEditCompany;           //修改商机公司
    public static boolean oppEditStatus;            //编辑商机状态
    public static boolean oppLoseReasonEnable;      //是否启用失败原因
    public static boolean oppWinReasonEnable;       //是否启用成功原因

    public static long oppCustomerTypeId;           //商机配置模板id
    /**
     * Starts as "" because enqueueWithCsrf() passes it straight into a header. It is restored from
     * preferences for a logged-in session, replaced by the cookie jar, and persisted only by
     * handleLoginResponse() and onLoggedIn().
     */
    public static String csrfToken = "";
    /**
     * Becomes true once a login is persisted and stays true until logout(). Its restored value on
     * startup picks the init() branch.
     */
    public static boolean loggedIn;              // “曾经+当前”是否登录

    /**
     * Cached result of the last isNetworkConnected() check; false until a check finds a connected
     * network.
     */
    private static boolean connected = false;


    //搜索项-我的名片
    public static boolean memberCard = false;

    //搜索项-我的资源
    public static boolean resource = false;

    //搜索项-我的政治面貌
    public static boolean politics = false;

    //搜索项-我的领袖身份
    public static boolean leader = false;

    //搜索项-行业投资平台维护人员
    public static boolean invest = false;

    //允许商机指定行业分类
    public static boolean enableOppType = false;

    //我申请的
    public static boolean createApprove = false;

    //我审批的
    public static boolean myApprove = false;

    //我已维修
    public static boolean myRepair = false;

    //维修管理
    public static boolean manageRepair = false;

    //发布资源需要审批
    public static boolean resourceApprove = false;

    //创建合同需要审批
    public static boolean contractApprove = false;

    //部门职务
    public static String departmentName;
    //部门联系人
    public static String orgContactName;

    /**
     * HTTP status code "403 Forbidden"
     */
    public static final int forbiddenStatus = 0x193;

    /**
     * Private so instances come only from getInstance(). The requestQueue field initializer runs
     * with this constructor and reads appContext and httpClient, so init() must have run before
     * the first getInstance().
     */
    private SessionManager() {
    }


    /**
     * Get instance<br>
     * (Private access to make it singleton class)
     */
    public static synchronized SessionManager getInstance() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }


    /**
     * Initialize instance with application context
     */
    public static void init(Context context) {
        // Stored first because every later step, including the network check and the preference
        // reads, goes through this context.
        appContext = context;

        // The return value is dropped; the call only refreshes the cached connected flag.
        isNetworkConnected();

        // Preferences are loaded before branching, because loadPreferences() sets loggedIn and
        // restores the saved csrfToken that the logged-in branch relies on.
        loadPreferences();
        // The client must exist before the requests below; requestCsrfToken() calls httpClient
        // directly.
        initHttpClient();



        // A restored session refreshes four server-side pieces at once. Each request runs
        // independently and updates its own fields and preferences when it answers.
        if (loggedIn) {
            refreshUserInfo();
            refreshOppSettings();
            refreshApproveSettings();
            fetchHtmlExtension();
        } else {
            // clear instance for next time
            instance = null;
            // With no session, one request to the account URL lets the cookie jar capture a CSRF
            // token, so later requests have one to send.
            requestCsrfToken();
        }
    }


    /**
     * bootstrap OkHttpClient
     */
    public static void initHttpClient() {
        // The cookie store is rebuilt from the context each time, and the jar below reads and
        // writes only through it.
        cookieStore = new PersistentCookieStore(appContext);

        // Timeouts are 10 s to connect, 10 s per write and 30 s per read. Calling this again
        // replaces the shared client reference.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS) // 连接
                .writeTimeout(10, TimeUnit.SECONDS)   // 写
                .readTimeout(30, TimeUnit.SECONDS)    // 读
                .cookieJar(new CookieJar() {
                    // Every response cookie is stored. A cookie whose name contains "CSRF-TOKEN"
                    // also updates the static csrfToken; for example, a cookie "CSRF-TOKEN=abc"
                    // while csrfToken is "" makes it "abc". The match is by substring, so a name
                    // such as "X-CSRF-TOKEN" matches too.
                    @Override
                    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                        // An empty list stores nothing and leaves the token unchanged.
                        if (cookies.size() > 0) {
                            for (Cookie cookie : cookies) {
                                cookieStore.add(url, cookie);

                                //Update CSRF Token
                                if (cookie.name().contains("CSRF-TOKEN")) {
                                    // Comparing first means the field is written only when the
                                    // value actually changes.
                                    String oldToken = csrfToken;
                                    if (!oldToken.equals(cookie.value())) {
                                        csrfToken = cookie.value();
                                    }
                                }
                            }
                        }

                    }

                    // Cookies sent with each request are whatever the persistent store returns for
                    // that URL.
                    @Override
                    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                        return cookieStore.get(url);
                    }
                })
                .addInterceptor(new Interceptor() {
                    // The cookie jar runs inside chain.proceed(), so by the time a 403 is seen
                    // here, csrfToken may already hold a token from that response's cookies. The
                    // first response is closed before the retry to release its connection. Only
                    // one retry happens, and the second response is returned whatever its code.
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);

                        // retry once on 403
                        if (response.code() == forbiddenStatus) {
                            Log.e(logTag, "403");
                            response.close();
                            // Only requests that already carried an X-CSRF-TOKEN header get the
                            // current token swapped in; other requests are resent unchanged.
                            if (request.header("X-CSRF-TOKEN") != null) {
                                request = request.newBuilder().header("X-CSRF-TOKEN", csrfToken).build();
                            }
                            response = chain.proceed(request);
                        }
                        return response;
                    }
                })
                .build();
    }


    /**
     * OkHttp call with CSRF token in headers
     */
    public static void enqueueWithCsrf(Callback callback) {

        // The header value is read when the call is built, so it is whatever csrfToken holds now.
        // A new token set by this call's own response is used only by later requests.
        Headers headers = new Headers.Builder()
                        .add("X-CSRF-TOKEN", csrfToken).build();

        // No method is set, so OkHttp sends a GET. Cookies are still added by the client's cookie
        // jar, not by these headers.
        Request request = new Request.Builder()
                .url(ApiUrls.accountUrl)
                .headers(headers)
                .build();
        // enqueue() runs the call on OkHttp's dispatcher and invokes the callback there, not on
        // the main thread.
        httpClient.newCall(request).enqueue(callback);
    }


    /**
     * Null until initHttpClient() runs; it is shared by the Volley stack and enqueueWithCsrf().
     */
    public static OkHttpClient httpClient;


    /**
     * Returns the queue built when this instance was constructed, so it wraps the httpClient of
     * that moment.
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /////////////  Application Session Methods  /////////////

    /**
     * Load user preference
     */
    private static void loadPreferences() {
        // All session values live in the "cookies" preference file, the same file every setter in
        // this class writes.
        SharedPreferences mPrefs = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);

        // These three saved values and rememberLogin are read whether or not a session exists.
        savedUserType = mPrefs.getInt(Consts.KEY_SAVED_USER_TYPE, 0);
        savedUserName = mPrefs.getString(Consts.KEY_SAVED_USER_NAME, "");
        savedAccountStatus = mPrefs.getInt(Consts.KEY_SAVED_ACCOUNT_STATUS, 0);
        // rememberLogin is read from isFirstOpenKey and defaults to true when that key has never
        // been written.
        rememberLogin = mPrefs.getBoolean(Consts.isFirstOpenKey, true);

        loggedIn = mPrefs.getBoolean(Consts.KEY_LOGGED_IN, false);
        // Everything below is restored only for a logged-in session. When logged out, the static
        // fields keep their current values, which are the defaults in a fresh process.
        if (loggedIn) {
            Logger.d(logTag, "update token2");
            // Restoring the saved token lets the first requests after a restart send it before any
            // new cookie arrives.
            csrfToken = mPrefs.getString(Consts.KEY_CSRF_TOKEN, "");

            login = mPrefs.getString(Consts.KEY_LOGIN, "");
            firstName = mPrefs.getString(Consts.KEY_FIRST_NAME, "");
            // Missing user and contact ids come back as -1, while business and organization ids
            // fall back to 0.
            userId = mPrefs.getLong(Consts.KEY_USER_ID, -1);

            orgContactId = mPrefs.getLong(Consts.KEY_ORG_CONTACT_ID, -1);

            userType = mPrefs.getInt(Consts.KEY_USER_TYPE, 0);

            businessScope = mPrefs.getInt(Consts.KEY_BUSINESS_SCOPE, 0);
            businessType = mPrefs.getInt(Consts.KEY_BUSINESS_TYPE, 0);
            businessFunction = mPrefs.getInt(Consts.KEY_BUSINESS_FUNCTION, 0);
            businessSetId = mPrefs.getLong(Consts.KEY_BUSINESS_SET_ID, 0);

            target = mPrefs.getString("target","");
            work = mPrefs.getString("work","");
            customer = mPrefs.getString("customer", "");
            important = mPrefs.getString("important", "");
            reject = mPrefs.getString("reject", "");
            old = mPrefs.getString("old", "");

            //搜索项-我的名片
            memberCard = mPrefs.getBoolean("memberCard", false);

            //搜索项-我的资源
            resource = mPrefs.getBoolean("resource", false);
            //审核我发布的资源
            resourceApprove = mPrefs.getBoolean("resource_approve", false);
            contractApprove = mPrefs.getBoolean("contract_approve", false);

            //搜索项-我的政治面貌
            politics = mPrefs.getBoolean("politics", false);

            //搜索项-我的领袖身份
            leader = mPrefs.getBoolean("leader", false);

            //搜索项-行业投资平台维护人员
            invest = mPrefs.getBoolean("invest", false);
            enableOppType = mPrefs.getBoolean("enableOppType", false);

            //商机分类
            customerType = mPrefs.getInt("type", 1);
            customType = mPrefs.getString("customType", "");
            oppDisplay = mPrefs.getBoolean("oppDisplay", false);
            // -1 is the fallback here as in refreshOppSettings().
            oppDisplayRequired = mPrefs.getInt("oppDisplayRequired", -1);

            //商机动态
            oppEditCompany = mPrefs.getBoolean("oppEditCompany", true);
            oppEditStatus = mPrefs.getBoolean("oppEditStatus", false);
            oppLoseReasonEnable = mPrefs.getBoolean("oppLoseReasonEnable", false);
            oppWinReasonEnable = mPrefs.getBoolean("oppWinReasonEnable", false);
            oppCustomerTypeId = mPrefs.getLong("oppCustomerTypeId", 0);

            //发布审批
            createApprove = mPrefs.getBoolean("createApprove", false);
            myApprove = mPrefs.getBoolean("myApprove", false);

            myRepair = mPrefs.getBoolean("myRepair", false);
            manageRepair = mPrefs.getBoolean("manageRepair", false);

            //组织信息
            organizationId = mPrefs.getLong(Consts.KEY_ORGANIZATION_ID, 0);
            organizationLogo = mPrefs.getString(Consts.KEY_ORGANIZATION_LOGO, "");
            organizationName = mPrefs.getString(Consts.KEY_ORGANIZATION_NAME, "");

            departmentName = mPrefs.getString("departmentName", "");
            orgContactName = mPrefs.getString("orgContactName", "");

            // Tab labels fall back to the same built-in names applyUser() uses. The contact label
            // depends on organizationId, so that id must be read first, as it is above. Example:
            // with no saved label, organizationId 0 gives "个人人脉" and any nonzero id gives "联系人".
            appClipName = mPrefs.getString("app_clip", "事项");
            appContactName = mPrefs.getString("app_contact", (organizationId != 0) ? "联系人" : "个人人脉");
            appDiscoverName = mPrefs.getString("app_discover", "发现");
            appCompanyName = mPrefs.getString("app_company", "企业");
            appOppName = mPrefs.getString("app_opp", "机会");
            // Called only after all restored values are assigned.
            GlobalData.refresh();
        }
    }
    /**
     * Renamed labels for the main tabs. applyUser() sets them from the user's custom map and
     * loadPreferences() restores them.
     */
    public static String appClipName ;
    public static String appContactName ;
    public static String appDiscoverName ;
    public static String appCompanyName ;
    public static String appOppName ;
    // user auto login preference
    public static boolean rememberLogin;
    public static String extraData;

    /**
     * Bootstrap session with login response data
     */
    public static void handleLoginResponse(String data, boolean rememberMe) {
        // Reads profile fields from the login body, stores them in SpUtil, and registers for push.
        // It then starts the session refreshes, persists the logged-in state and token, and opens
        // MainActivity.
        try {
            // The body is cut from its first "{", so any prefix before the JSON object is dropped.
            // A body with no "{" is parsed whole, so the JSONException handler below catches it.
            data = data.substring(Math.max(0, data.indexOf("{")));
            JSONObject user = new JSONObject(data);

            // getString() throws JSONException when a key is absent, which skips everything below,
            // including navigation. A literal "null" for photo or gender counts as no value and is
            // not stored.
            String avatar = "null".equals(user.getString("photoUrl")) ? null : user.getString("photoUrl");
            String name = user.getString("firstName");
            String gender = "null".equals(user.getString("gender")) ? null : user.getString("gender");
            String phone = user.getString("mobile");
            String userId = user.getString("id");
            if (avatar  != null) SpUtil.getInstance(appContext).setUserAvatar(avatar);
            if (name  != null) SpUtil.getInstance(appContext).setLogin(name);
            if (gender  != null) SpUtil.getInstance(appContext).setUserSex(gender);
            if (phone  != null) SpUtil.getInstance(appContext).setUserPhone(phone);
            if (userId  != null) {
                SpUtil.getInstance(appContext).setUserId(userId);
                // Example: "id":"42" stores "42" in SpUtil and sets userId to 42.
                SessionManager.userId = Long.parseLong(userId);
            }

            // The push configuration is set before registerPush(), so the debug flags and the
            // vendor ids read from string resources apply to this registration.
            XGPushConfig.enableDebug(appContext, false);
            XGPushConfig.setHuaweiDebug(false);

            XGPushConfig.setMiPushAppId(appContext, appContext.getString(R.string.mi_appid));
            XGPushConfig.setMiPushAppKey(appContext, appContext.getString(R.string.mi_appkey));

            XGPushConfig.setMzPushAppId(appContext, appContext.getString(R.string.meizu_appid));
            XGPushConfig.setMzPushAppKey(appContext, appContext.getString(R.string.meizu_appkey));

            // Turns on the extra vendor channels configured just above.
            XGPushConfig.enableOtherPush(appContext, true);
            // Registration is asynchronous; its callbacks only log or bind the account, so the
            // login flow continues without waiting.
            XGPushManager.registerPush(appContext, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Logger.i("注册成功，设备token为：" + data);
                    // The push account is bound with the static login value current when
                    // registration succeeds. That value comes from applyUser(), so it may still be
                    // the previous user's name; refreshUserInfo() rebinds the account when the new
                    // name arrives.
                    bindPushAccount();
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Logger.i("注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });

            // The four refresh requests start before loggedIn is set below. Their callbacks do not
            // check loggedIn, so this order does not hold them back.
            onLoginFinished();

            // 登录状态
            loggedIn = true;

            // Saves the logged-in flag, the current CSRF token and the remember-me choice. apply()
            // writes asynchronously, but the static fields are already updated.
            SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
            editor.putBoolean(Consts.KEY_LOGGED_IN, loggedIn);
            editor.putString(Consts.KEY_CSRF_TOKEN, csrfToken);
            editor.putBoolean(Consts.KEY_AUTO_LOGIN, rememberMe);
            editor.apply();

            // appContext need not be an activity, so NEW_TASK is set to allow the start.
            // CLEAR_TASK removes the screens of the existing task.
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);

        } catch (JSONException e) {
            // On a JSON error the trace is printed and nothing further happens: no login state is
            // saved and no screen opens. SpUtil values written before the failing key stay stored.
            e.printStackTrace();
        }



    }

    /** The password of the account that registered and logged in last (register screens). */
    public static String loginPassword;

    /** Marks the session logged in and saves that, as handleLoginResponse does. */
    public static void onLoggedIn() {
        // Unlike handleLoginResponse(), this leaves the auto-login preference untouched, registers
        // no push and starts no screen.
        loggedIn = true;
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putBoolean(Consts.KEY_LOGGED_IN, loggedIn);
        editor.putString(Consts.KEY_CSRF_TOKEN, csrfToken);
        editor.apply();
    }

    /** Fetches what a logged-in session needs, as handleLoginResponse does after a login. */
    public static void onLoginFinished() {
        // The requests are fired one after another without waiting. Each answer is applied on its
        // own, so they can finish in any order.
        refreshUserInfo();
        refreshOppSettings();
        refreshApproveSettings();
        fetchHtmlExtension();
    }

    /////////////  Current User Management Methods  /////////////

    /**
     * Clear session and redirect to NewLoginActivity, unless it is already shown
     */
    public static void logout() {
        // Compares the top activity's name with "NewLoginActivity". When the login screen is
        // already on top, the whole method does nothing, so a second call while it is showing
        // changes nothing.
        if (!"NewLoginActivity".equals(AppUtils.getTopActivityName(appContext))){

            loggedIn = false;

            SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
            editor.putBoolean(Consts.KEY_LOGGED_IN, loggedIn);
            // After this, isAutoLogin() returns false.
            editor.putBoolean(Consts.KEY_AUTO_LOGIN, false);
            editor.apply();

            // The push account is removed using the login value still held in memory.
            // unregisterPush() runs only after that removal succeeds, so a failed removal leaves
            // the device registered.
            XGPushManager.delAccount(appContext, login, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Logger.i("解绑成功，设备token为：" + data);
                    XGPushManager.unregisterPush(appContext, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Logger.i("反注册成功，设备token为：" + data);
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Logger.i("反注册失败，错误码：" + errCode + ",错误信息：" + msg);
                        }
                    });
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Logger.i("反注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });

            // Cancels every notification this app has posted.
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();

            // The preference flags and SpUtil data are cleared, but static fields other than
            // loggedIn keep their values until the next applyUser() or loadPreferences()
            // overwrites them.
            SpUtil.getInstance(appContext).clearUserData();

            Intent intent = new Intent(appContext, NewLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }

    }

    /**
     * Replaces currentUser and immediately copies it into the static fields and preferences. user
     * must be non-null, because applyUser() dereferences it.
     */
    public static void setUser(UserBean user) {
        currentUser = user;
        applyUser();
    }

    /**
     * The token is stored only in preferences; getToken() reads it back and returns null when it
     * was never set.
     */
    public static void setToken(String token) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putString(Consts.KEY_TOKEN, token);
        editor.apply();
    }

    public static void setGuideShown(boolean shown) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putBoolean(Consts.KEY_GUIDE_SHOWN, shown);
        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install reports the guide as not shown.
     */
    public static boolean isGuideShown() {
        SharedPreferences preferences = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        return preferences.getBoolean(Consts.KEY_GUIDE_SHOWN, false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putBoolean(Consts.KEY_AUTO_LOGIN, autoLogin);
        editor.apply();
    }

    public static boolean isAutoLogin() {
        SharedPreferences preferences = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // Defaults to false when no login or logout has written the key.
        return preferences.getBoolean(Consts.KEY_AUTO_LOGIN, false);
    }

    /**
     * The new count is the stored value plus one, so 3 becomes 4. apply() updates the in-memory
     * preferences at once, so an immediate getVisitCount() already sees 4.
     */
    public static void incrementVisitCount() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putInt(Consts.KEY_VISIT_COUNT, getVisitCount() + 1);
        editor.apply();
    }

    public static int getVisitCount() {
        SharedPreferences preferences = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        return preferences.getInt(Consts.KEY_VISIT_COUNT, 0);
    }

    /**
     * Same read-then-write step as incrementVisitCount(), on the prompt counter.
     */
    public static void incrementPromptCount() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();
        editor.putInt(Consts.KEY_PROMPT_COUNT, getPromptCount() + 1);
        editor.apply();
    }

    public static int getPromptCount() {
        SharedPreferences preferences = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        return preferences.getInt(Consts.KEY_PROMPT_COUNT, 0);
    }

    public static String getToken() {
        SharedPreferences preferences = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        return preferences.getString(Consts.KEY_TOKEN, null);
    }

    /**
     * Apply the updated currentUser to session properties and preference
     */
    public static void applyUser() {
        // Requires a non-null currentUser. Each value is assigned to its static field and put into
        // one editor that is applied once at the end, so the file gets a single write. Boxed
        // values that are null fall back to 0 or false.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();

        login = currentUser.getLogin();
        editor.putString(Consts.KEY_LOGIN, login); // 用户登录名
        firstName = currentUser.getFirstName();
        editor.putString(Consts.KEY_FIRST_NAME, firstName); // 用户全名
        userId = currentUser.getId();
        editor.putLong(Consts.KEY_USER_ID, userId); // 用户ID

        // The id is also mirrored into SpUtil as a long.
        SpUtil.getInstance(appContext).setStoredLong(userId);

        // Example: a null type gives userType 0, which is also what loadPreferences() restores
        // when the key is missing.
        userType = currentUser.getType() != null ? currentUser.getType() : 0;
        editor.putInt(Consts.KEY_USER_TYPE, userType); // 用户类型
        organizationId = currentUser.getOrganizationId() != null ? currentUser.getOrganizationId() : 0;
        editor.putLong(Consts.KEY_ORGANIZATION_ID, organizationId); // 用户所属组织ID
        organizationLogo = currentUser.getOrganizationLogo();
        // In SharedPreferences, putString with a null value removes the key, so a null logo or
        // name is later restored as "" by loadPreferences().
        editor.putString(Consts.KEY_ORGANIZATION_LOGO, organizationLogo); // 组织Logo
        organizationName = currentUser.getOrganizationName();
        editor.putString(Consts.KEY_ORGANIZATION_NAME, organizationName); // 组织全名
        businessScope = currentUser.getBusinessScope() != null ? currentUser.getBusinessScope() : 0;
        editor.putInt(Consts.KEY_BUSINESS_SCOPE, businessScope); // 从业范围

        memberCard = currentUser.getMemberCard() != null ? currentUser.getMemberCard() : false;
        editor.putBoolean("memberCard", memberCard);

        politics = currentUser.getPolitics() != null ? currentUser.getPolitics() : false;
        editor.putBoolean("politics", politics);

        leader = currentUser.getLeader() != null ? currentUser.getLeader() : false;
        editor.putBoolean("leader", leader);

        // Both the business set and its type must be present; if either is missing, businessType
        // is 0.
        businessType = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getBusinessType() != null ?
                currentUser.getBusinessSet().getBusinessType() : 0 : 0;
        editor.putInt(Consts.KEY_BUSINESS_TYPE, businessType); // 主营范围

        businessFunction = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getBusinessFunction() != null ?
                currentUser.getBusinessSet().getBusinessFunction() : 0 : 0;
        editor.putInt(Consts.KEY_BUSINESS_FUNCTION, businessFunction); // 业务标签
        // With no business set the id is 0, matching the loadPreferences() fallback.
        businessSetId = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getId() : 0;
        editor.putLong(Consts.KEY_BUSINESS_SET_ID, businessSetId); // 业务标签ID
        //客户自定义标签
        target = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getTarget() : "";
        // A missing business set stores "". A business set with a null label stores null, which
        // removes the key.
        editor.putString("target", target);
        work = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getWork() : "";
        editor.putString("work", work);
        customer = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getCustomer() : "";
        editor.putString("customer", customer);
        important = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getImportant() : "";
        editor.putString("important", important);
        reject = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getReject() : "";
        editor.putString("reject", reject);
        old = currentUser.getBusinessSet() != null ? currentUser.getBusinessSet().getOld() : "";
        editor.putString("old", old);
        //自定义状态名称
        Map<String, String> customMap = currentUser.getCustomMap();
        // Each label uses its custom-map entry when one is present, otherwise a built-in name. A
        // map holding only "app_clip" renames only that tab, and the others get their defaults.
        appClipName = customMap != null && customMap.get("app_clip")!= null ?customMap.get("app_clip"):"事项";
        editor.putString("app_clip",appClipName);
        // This relies on organizationId being assigned above: 0 selects "个人人脉", and any other id
        // selects "联系人".
        appContactName = customMap != null && customMap.get("app_contact")!= null ?customMap.get("app_contact"): organizationId != 0 ? "联系人" : "个人人脉";
        editor.putString("app_contact",appContactName);
        appDiscoverName = customMap != null && customMap.get("app_discover")!= null ?customMap.get("app_discover"): "发现";
        editor.putString("app_discover",appDiscoverName);
        appCompanyName = customMap != null && customMap.get("app_company")!= null ?customMap.get("app_company"): "企业";
        editor.putString("app_company",appCompanyName);
        appOppName = customMap != null && customMap.get("app_opp")!= null ?customMap.get("app_opp"): "机会";
        editor.putString("app_opp",appOppName);

        editor.apply();

        // SettingsStore gets the same six labels under its own keys, but only when a business set
        // exists; otherwise its earlier values stay.
        BusinessSet bs = currentUser.getBusinessSet();
        if (bs != null) {
            SettingsStore.getInstance().putString("b2bCustomerTypeTarget", bs.getTarget());
            SettingsStore.getInstance().putString("b2bCustomerTypeEndeavou", bs.getWork());
            SettingsStore.getInstance().putString("b2bCustomerTypeOrdinary", bs.getCustomer());
            SettingsStore.getInstance().putString("b2bCustomerTypeImportance", bs.getImportant());
            SettingsStore.getInstance().putString("b2bCustomerTypeLose", bs.getReject());
            SettingsStore.getInstance().putString("b2bCustomerTypeOld", bs.getOld());
        }
        // Runs after the statics are assigned and the editor is applied.
        GlobalData.refresh();
    }


    /** Binds the push account to the current login name. */
    private static void bindPushAccount() {
        // Uses the login value at call time; both callbacks only log.
        XGPushManager.clearAndAppendAccount(appContext, login, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.i("绑定成功，设备token为：" + data + "; mobile:" + login);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.i("绑定失败，错误码：" + errCode + ", 错误信息：" + msg);
            }
        });
    }

    /**
     * Get the latest user info from API
     * and apply this new data to currentUser and preference
     */
    public static void refreshUserInfo() {
        // Fetches the user, makes the parsed bean currentUser, and applies it to the statics and
        // preferences.
        ApiRequests.getUserInfo(appContext, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                JSONObject jrep = (JSONObject) jsonObject;
                // Captured before applyUser() overwrites login so a change can be detected.
                // Example: "a" becoming "b" rebinds the account; an unchanged name or a null new
                // name does not.
                String previousLogin = login;
                currentUser = JsonUtils.fromJsonObject(jrep, UserBean.class);
                applyUser();
                // A changed login name rebinds the push account set during login.
                if (login != null && !login.equals(previousLogin)) {
                    bindPushAccount();
                }

                // Broadcast that the user info was updated
                Intent intent = new Intent("type_update");
                // The broadcast stays inside the app and carries no extras.
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            }

            // On error, currentUser and every derived field keep their previous values.
            @Override
            public void onError(VolleyError error) {
                //FIXME: Handle error on get user
            }
        });
    }



    /**
     * Loads organization settings into the opportunity and search flags and persists them. When
     * the server omits a value, the contact and required-label values fall back to -1, customer
     * type to 1, custom type to "", template id to 0, and flags to false.
     */
    public static void refreshOppSettings() {

        ApiRequests.getOrgInfo(appContext, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {

                JSONObject jrep = (JSONObject) jsonObject;
                UserBean user = JsonUtils.fromJsonObject(jrep, UserBean.class);

                SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();

                //当前用户的联系人id
                orgContactId = user.getOrgContactId() != null ? user.getOrgContactId() : -1;
                editor.putLong(Consts.KEY_ORG_CONTACT_ID, orgContactId); // 联系人ID

                //商机对象 - 商机动态标签-隐藏
                oppDisplay = user.getOppDisplay() != null ? user.getOppDisplay() : false;
                editor.putBoolean("oppDisplay", oppDisplay); // 商机动态标签-隐藏
                //商机对象 - 商机动态标签-必填
                oppDisplayRequired = user.getOppDisplayRequired() != null ? user.getOppDisplayRequired() : -1;
                editor.putInt("oppDisplayRequired", oppDisplayRequired); // 商机动态标签-必填
                //商机动态-编辑商机公司
                oppEditCompany = user.getOppEditCompany() != null ? user.getOppEditCompany() : false;
                editor.putBoolean("oppEditCompany", oppEditCompany); // 商机动态-编辑商机公司
                //编辑商机状态
                oppEditStatus = user.getOppEditStatus() != null ? user.getOppEditStatus() : false;
                editor.putBoolean("oppEditStatus", oppEditStatus); // 编辑商机状态
                //是否启用失败原因（是否必填?）
                oppLoseReasonEnable = user.getOppLoseReasonEnable() != null ? user.getOppLoseReasonEnable() : false;
                editor.putBoolean("oppLoseReasonEnable", oppLoseReasonEnable); // 是否启用失败原因（是否必填)
                //是否启用成功原因
                oppWinReasonEnable = user.getOppWinReasonEnable() != null ? user.getOppWinReasonEnable() : false;
                editor.putBoolean("oppWinReasonEnable", oppWinReasonEnable); // 是否启用成功原因（是否必填

                //搜索项-行业投资平台维护人员
                invest = user.getInvest() != null ? user.getInvest() : false;
                editor.putBoolean("invest", invest);

                //允许商机指定行业分类
                enableOppType = user.getEnableOppType() != null ? user.getEnableOppType() : false;
                editor.putBoolean("enableOppType", enableOppType);

                //商机对象客户分类模式
                customerType = user.getBusinessSet() != null ? user.getBusinessSet().getType() != null ?
                        user.getBusinessSet().getType() : 1 : 1;
                // Example: with no business set, or a set without a type, customerType becomes 1.
                editor.putInt("type", customerType);
                customType = user.getBusinessSet() != null ? user.getBusinessSet().getCustomType() != null ?
                        user.getBusinessSet().getCustomType() : "" : "";
                editor.putString("customType", customType);

                //商机配置模板id
                oppCustomerTypeId = user.getOppCustomerTypeId() != null ? user.getOppCustomerTypeId() : 0;
                editor.putLong("oppCustomerTypeId", oppCustomerTypeId); // 商机配置模板id

                editor.apply();
                // Runs after the statics are set and the editor is applied.
                GlobalData.refresh();

            }

            // Errors are ignored; the previous values stay in memory and in preferences.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }


    /**
     * Loads approval, resource and repair flags and the user's department from the organization
     * settings, persisting each value as it is set.
     */
    public static void refreshApproveSettings() {

        ApiRequests.getOrgSettings(appContext, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {

                JSONObject jrep = (JSONObject) jsonObject;
                UserBean user = JsonUtils.fromJsonObject(jrep, UserBean.class);

                SharedPreferences.Editor editor = appContext.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit();

                //搜索项-我的资源
                resource = user.getResource() != null ? user.getResource() : false;
                editor.putBoolean("resource", resource);
                resourceApprove = user.getResource_approve() != null ? user.getResource_approve() : false;
                editor.putBoolean("resource_approve", resourceApprove);
                contractApprove = user.getContract_approve() != null ? user.getContract_approve() : false;
                editor.putBoolean("contract_approve", contractApprove);
                //我申请的
                createApprove = user.getCreateApprove() != null ? user.getCreateApprove() : false;
                editor.putBoolean("createApprove", createApprove);
                myApprove = user.getMyApprove() != null ? user.getMyApprove() : false;
                editor.putBoolean("myApprove", myApprove);

                //维修模块
                myRepair = user.getMyRepair() != null ? user.getMyRepair() : false;
                editor.putBoolean("myRepair", myRepair);
                manageRepair = user.getManageRepair() != null ? user.getManageRepair() : false;
                editor.putBoolean("manageRepair", manageRepair);

                //部门/职务
                departmentName = user.getDepartmentName();
                // A null department or contact name removes its key, so loadPreferences() later
                // restores it as "".
                editor.putString("departmentName", departmentName);
                //部门联系人
                orgContactName = user.getOrgContactName();
                editor.putString("orgContactName", orgContactName);
                editor.apply();
                GlobalData.refresh();

            }

            // Errors are ignored; the previous flags stay.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Fetches only when the current host is the primary host; on any other host htmlExtension
     * keeps whatever it held.
     */
    public static void fetchHtmlExtension() {
        if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
            ApiRequests.getDashboardData(appContext, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to JSONObject. On error the field is left as it was.
                    htmlExtension = JsonUtils.fromJsonObject((JSONObject) response, HtmlExtensionBean.class);
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }


    /**
     * connected is refreshed from the active network and returned. Without a context or a
     * connectivity service, the call returns the earlier value.
     */
    public static boolean isNetworkConnected() {
        if (appContext != null) {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // Reset to false before the check, so a missing or dropped network reports false.
                // true needs both isConnected() and the CONNECTED state.
                connected = false;
                if (ni != null && ni.isConnected()) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    }
                }
            }
        }


        return connected;
    }


    /**
     * Goes through getInstance(), so the first call creates the singleton and its queue; init()
     * must have run before this.
     */
    public static <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        getInstance().getRequestQueue().add(req);
    }


    public static String getUserAgent() {
        if (appContext != null) {
            // The format is MODEL_SDK_RELEASE, followed by "/ZSRL" and the version name when the
            // package info can be read. Example: model "X1", SDK "28", release "9" and version
            // "2.3" give "X1_28_9/ZSRL2.3".
            String systemUA = Build.MODEL + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
            String appUA = "";
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                appUA += "" + "ZSRL";
                appUA += packageInfo.versionName;
            } catch (Exception e) {
                // If the lookup throws, appUA stays "" and the slash suffix is skipped.
                e.printStackTrace();
            }
            if (appUA.length() > 0) {
                systemUA += "/" + appUA;
            }
            return systemUA;
        }else {
            // Returns "" when init() has not supplied a context.
            return "";
        }
    }


    /**
     * Request CSRF Token when App start
     */
    public static void requestCsrfToken() {
        // The body and any failure are ignored. The call matters only because its response passes
        // through the cookie jar, which stores the cookies and any CSRF token; the response is
        // then closed to release the connection.
        enqueueWithCsrf(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Do nothing
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }






}
