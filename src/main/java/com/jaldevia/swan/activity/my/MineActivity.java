/*
 * Shows the signed-in user's profile screen: the avatar, the login name, a message badge, and
 * entries that open other screens. On every resume it reloads the avatar and name from the
 * preference store and asks the server for the message count. When that count differs from the
 * stored one, it saves it and sends a local "message_tag_update" broadcast, which messageReceiver
 * hears while the screen is started. Changing the avatar is a chain of steps: permission check,
 * camera (2002) or gallery (2001), crop (2000), multipart upload, then a POST that writes the
 * returned path into the account record and reloads the avatar. context and messageReceiver are
 * assigned in initData and used by initEvents, onStart and onStop, so those need initData to have
 * run first.
 */
package com.jaldevia.swan.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.orhanobut.logger.Logger;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.clip.ClipMeActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.callback.ActionCallback;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.MyMessageReceiver;
import com.jaldevia.swan.utils.ShareUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by this screen's Log.d calls; the share listener's error logging passes the
     * same text "TAG" as a literal.
     */
    private final String tag = "TAG";

    @ViewInject(id = R.id.iv_title_left)
    private ImageView backButton;
    //头像
    @ViewInject(id = R.id.image_user)
    private RoundImageView avatarImage;
    //用户名
    @ViewInject(id = R.id.tv_username)
    private TextView usernameTextView;

    //我的名片
    @ViewInject(id = R.id.mine_my_card_rl)
    private RelativeLayout myCardLayout;
    //修改头像
    @ViewInject(id = R.id.mine_avatar_rl)
    private RelativeLayout avatarLayout;
    //我的资源
    @ViewInject(id = R.id.mine_resource_rl)
    private RelativeLayout resourceLayout;
    //我的消息
    @ViewInject(id = R.id.mine_my_message_rl)
    private RelativeLayout myMessageLayout;

    //帮助
    @ViewInject(id = R.id.mine_help_rl)
    private RelativeLayout helpLayout;
    //评论与反馈
    @ViewInject(id = R.id.rl_comments_and_feedback)
    private RelativeLayout commentsAndFeedbackLayout;
    //设置
    @ViewInject(id = R.id.mine_setting_rl)
    private RelativeLayout settingLayout;
    //分享
    @ViewInject(id = R.id.rl_share)
    private RelativeLayout shareLayout;


    /**
     * Target view for badgeView; the badge is drawn against this text rather than against the
     * whole message row.
     */
    @ViewInject(id = R.id.tv_my_message)
    private TextView messageTextView;     //消息文本
    //创建的会钻
    @ViewInject(id = R.id.mine_my_created)
    private RelativeLayout createdLayout;

    //参加的会钻
    @ViewInject(id = R.id.mine_my_joined)
    private RelativeLayout joinedLayout;

    /**
     * Created in initData and attached to messageTextView; only updateBadge changes its text
     * afterwards.
     */
    private BadgeView badgeView;   //角标

    private RequestQueue requestQueue;
    /**
     * Holds the login, avatar path, gender and the last known message count (getMessageTag);
     * fetchMessageCount compares the server's count against that stored value.
     */
    private SpUtil userStore;               // 用户配置文件
    private MyMessageReceiver messageReceiver;      // 消息广播接收器

    /**
     * Set to this activity in initData; every dialog, toast, intent and broadcast call below goes
     * through it, so it is null until initData runs.
     */
    private Context context;

    /**
     * 获取layout 资源id
     */
    @Override
    @SuppressWarnings("SameReturnValue")
    protected int getLayoutId() {
        // The layout is fragment_mine even though this class is an activity.
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        context = this;

        userStore = SpUtil.getInstance(context);
        messageReceiver = new MyMessageReceiver();

        // Only loadUserInfo's ImageLoader uses this queue; API requests are sent through
        // SessionManager.addToRequestQueue instead.
        requestQueue = SessionManager.getInstance().getRequestQueue();

        // The default and error images are the same icon, so the avatar shows it both while the
        // URL loads and when the load fails.
        avatarImage.setDefaultImageResId(R.mipmap.ic_head_portrait_white);
        avatarImage.setErrorImageResId(R.mipmap.ic_head_portrait_white);

        //消息角标
        badgeView = new BadgeView(context);
        badgeView.setTargetView(messageTextView);
        // Places the badge at the end of the message text, centred vertically.
        badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        badgeView.setTextSize(5.6f);
    }

    /**
     * Called from onResume, so the name, avatar and message count are reloaded every time the
     * screen comes back to the foreground.
     */
    public void refreshData() {
        loadUserInfo();
        fetchMessageCount();
    }

    private void fetchMessageCount() {
        String url = ApiUrls.getMessageCountsUrl;
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(tag, "response -> getMessageCountFromServer:" + response.toString());
                try {
                    // getInt throws if "number" is missing or not numeric; the catch then leaves
                    // the stored count as it was, and updateBadge still runs.
                    int count = response.getInt("number");
                    // Stores and broadcasts only on a change. Example: stored 3 and server 5, so 5
                    // is saved and the broadcast is sent. If the server also returns 3, nothing is
                    // stored or sent.
                    if (userStore.getMessageTag() != count) {
                        userStore.setMessageTag(count);

                        Intent intent = new Intent("message_tag_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, changed or not, so the badge always
                // matches the stored count.
                updateBadge();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorHandler decides what to do with the error. After a token refresh the same
                // GET is sent again; when handling ends, the badge is redrawn from the count
                // already stored.
                ErrorHandler.handleError(MineActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchMessageCount();
                    }

                    @Override
                    public void onFinished() {
                        updateBadge();
                    }
                });
            }
        };
        ApiRequest request = new ApiRequest(Request.Method.GET, url, responseListener, errorListener);
        SessionManager.addToRequestQueue(request);
    }

    @Override
    protected void initEvents() {

        backButton.setOnClickListener(this);

        myMessageLayout.setOnClickListener(this);
        myCardLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        resourceLayout.setOnClickListener(this);
        commentsAndFeedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        createdLayout.setOnClickListener(this);
        joinedLayout.setOnClickListener(this);
        // Whenever the receiver fires its action callback, the badge is redrawn from the stored
        // count.
        messageReceiver.setListener(new ActionCallback() {
            @Override
            public void onAction() {
                updateBadge();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable row registered in initEvents has a case here; other view ids fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_title_left:    //返回
                finish();
                break;
            case R.id.mine_my_card_rl:      //我的名片
                IntentNavigator.openMyCard(context);
                break;
            case R.id.mine_avatar_rl:   //修改头像
                // The dialog offers three choices: take a picture, pick an image, or cancel.
                // Cancel does nothing.
                DialogUtils.showPermissionDialog(context, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // Runtime permission checks run only on API 23 and above; on older
                        // versions permissions are granted at install time, so the camera intent
                        // is launched directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int handCameraPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
                            int handWritePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            // Taking a photo needs both camera and storage write permission. If
                            // either is missing, both are requested under code 2004, and
                            // onRequestPermissionsResult resumes from there.
                            if (handCameraPermission == PackageManager.PERMISSION_GRANTED &&
                                    handWritePermission == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = IntentUtils.buildCameraIntent(context);
                                // buildCameraIntent may return null; the tap then has no effect.
                                if (intent != null) {
                                    startActivityForResult(intent, 2002);
                                }
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2004);
                            }
                        } else {
                            Intent intent = IntentUtils.buildCameraIntent(context);
                            if (intent != null) {
                                startActivityForResult(intent, 2002);
                            }
                        }
                    }

                    @Override
                    public void onSelectImage() {
                        // The gallery needs only storage write permission, requested under code
                        // 2005 when missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int handWritePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            if (handWritePermission == PackageManager.PERMISSION_GRANTED) {
                                startActivityForResult(IntentUtils.buildGalleryIntent(), 2001);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2005);
                            }
                        } else {
                            startActivityForResult(IntentUtils.buildGalleryIntent(), 2001);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.mine_resource_rl:     //我的资源
                Intent intent = new Intent(context, WebOpportunityListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.mine_my_message_rl:       //我的消息
                IntentNavigator.openMyMessages(context);
                break;
            case R.id.rl_comments_and_feedback:     //评论与反馈
                IntentNavigator.openIdea(context);
                break;
            case R.id.mine_help_rl:     //帮助
                IntentNavigator.openHelp(context);
                break;
            case R.id.mine_setting_rl:      //设置
                IntentNavigator.openSettings(context);
                break;
            case R.id.rl_share:             //分享
                ShareUtils.shareFromServerConfig(this);
                break;

            // The created and joined entries open the same activity and differ only in the value
            // of the "params" extra.
            case R.id.mine_my_created:     //我创建的会钻
                Intent createdClipsIntent = new Intent(this, ClipMeActivity.class);
                createdClipsIntent.putExtra("params", "clipMeInit");
                startActivity(createdClipsIntent);
                break;
            case R.id.mine_my_joined:       //我参加的会钻
                Intent participatingClipsIntent = new Intent(this, ClipMeActivity.class);
                participatingClipsIntent.putExtra("params", "clipmeParticipateIn");
                startActivity(participatingClipsIntent);
                break;
            default:
                break;
        }
    }

    /***
     * 监听返回事件
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any request code are passed to super first.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result stops the avatar chain at whatever step it had reached.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Gallery result: data.getData() is the picked image's URI, which is handed to the
                // crop step under code 2000.
                case 2001:  //相册选取
                    Logger.d("onActivityResult:  data.getData() = " + data.getData());
                    Intent intent = IntentUtils.buildCropIntent(context, data.getData());

                    if (intent != null) {
                        startActivityForResult(intent, 2000);
                    }
                    break;
                case 2002:   //拍照
                    // The camera result is read from IntentUtils.photoUri rather than from data,
                    // and is handed to the crop step under code 2000.
                    Intent cropIntent = IntentUtils.buildCropIntent(context, IntentUtils.photoUri);

                    if (cropIntent != null) {
                        startActivityForResult(cropIntent, 2000);
                    }
                    break;
                case 2000:     //裁剪
                    // The cropped image is read from IntentUtils.croppedPhoto; if it is null, no
                    // upload happens.
                    File file = IntentUtils.croppedPhoto;
                    if (file != null) {
                        uploadAvatar(file);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume: MineActivity");
        super.onResume();
        // Placed after super.onResume so every refresh runs with the activity already resumed.
        refreshData();   // 刷新 个人数据
    }

    //权限结果返回调用
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(tag, "onRequestPermissionsResult: requestCode = " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2004:    //拍照权限
                // The length check guards an empty result array, which Android returns when the
                // permission request is interrupted. Indexes 0 and 1 follow the order requested
                // under 2004: camera, then storage write.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = IntentUtils.buildCameraIntent(context);
                    if (intent != null) {
                        startActivityForResult(intent, 2002);
                    }
                } else {
                    // Any denial shows a prompt with "cancel" and "settings" buttons; confirming
                    // opens the settings screen built by IntentUtils.buildSettingsIntent, and the
                    // user can grant the permission there.
                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                            "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.buildSettingsIntent(context));
                                }
                            });
                }
                break;
            case 2005:   //相册权限
                // Code 2005 asked for storage write permission only, so only index 0 is checked
                // before the gallery is opened under code 2001.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(IntentUtils.buildGalleryIntent(), 2001);
                } else {
                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                            "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.buildSettingsIntent(context));
                                }
                            });
                }
                break;
            default:

                break;
        }
    }

    private void loadUserInfo() {
        // A new ImageLoader with a new BitmapCache instance is built on every call, including the
        // reload after an avatar upload.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // The avatar URL is baseUrl followed by the stored path; uploadAvatar stores paths that
        // begin with "/".
        avatarImage.setImageUrl(ApiUrls.baseUrl + userStore.getUserAvatar(), imageLoader);

        // If no login is stored, the name view keeps whatever text it already shows.
        if (userStore.getLogin() != null) {
            usernameTextView.setText(userStore.getLogin());
        }
    }

    /**
     * Called from the count response, the request error handler and the broadcast receiver.
     */
    public void updateBadge() {

        //不等于0
        if (userStore.getMessageTag() != 0) {
            // A nonzero stored count sets the badge text to the empty string; a zero count sets it
            // to "0".
            badgeView.setText("");
        } else {
            badgeView.setText("0");
        }
    }

    private void uploadAvatar(final File file) {
        // The file travels under the "file" key, and its own name is passed as the upload file
        // name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);

        // The loading dialog stays up across both requests: it is dismissed in onError here, or
        // later by saveAvatarUrl's response or error listener.
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(context, ApiUrls.uploadFileUrl, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onError(String message) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(context, "图片上传失败");
            }

            @Override
            public void onSuccess(final String data) {
                Logger.d("data : " + data);
                //截取返回数据中的文件路径
                int begin = data.indexOf("/");
                int  end = data.indexOf("\"", begin);
                final String avatarUrl = data.substring(begin,end);
                saveAvatarUrl(avatarUrl);
            }
        });
    }

    /**
     * Sends the account record with the new photoUrl, taking firstName and gender from userStore
     * and login from SessionManager. email, lastName and langKey are put as null.
     */
    private void saveAvatarUrl(final String avatarUrl) {

        Map<String, Object> map = new HashMap<>();

        map.put("firstName", userStore.getLogin());
        map.put("gender", userStore.getUserSex());
        map.put("email", null);
        map.put("lastName", null);
        map.put("langKey", null);
        //头像路径
        map.put("photoUrl", avatarUrl);
        map.put("login", SessionManager.login);

        JSONObject jsonObject = new JSONObject(map);
        String url = ApiUrls.accountUrl;
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //停止加载
                LoadingDialogUtil.dismissLoading();
                // The local avatar path changes only after the server accepts the record;
                // loadUserInfo then loads the image from the new path.
                userStore.setUserAvatar(avatarUrl);
                //重新加载头像
                loadUserInfo();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // A retry sends the same avatar path again. Giving up does nothing, so the stored
                // avatar stays as it was.
                NetUtils.handleRequestError(MineActivity.this, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        saveAvatarUrl(avatarUrl);
                    }

                    @Override
                    public void onGiveUp() {

                    }
                });
            }
        };
        // POST with the JSON body built above, sent through the shared session queue.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        SessionManager.addToRequestQueue(apiRequest);
    }

    @Override
    public void onStart() {
        // Registered in onStart and unregistered in onStop, so broadcast-driven badge updates
        // arrive only while the screen is started. The two calls must stay paired on the same
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_tag_update");
        //本地广播需要注册指定目标context
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, filter);

        super.onStart();
    }

    @Override
    public void onStop() {
        // super.onStop runs before the receiver is unregistered; onStart registers it before
        // calling super.
        super.onStop();
        Log.d(tag, "onStop: MineActivity");
        //本地广播需要注销指定context
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause: MineActivity");
    }
    //------------------------------分享------------------------//
    private UMShareListener shareListener = new UMShareListener() {

        //分享开始的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only logs the platform; nothing is shown to the user on a successful share.
            Log.d(tag,"platform"+platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Toasts only when the message contains the share library's "not installed" text. The
            // platform is matched by its string form; WEIXIN and WEIXIN_CIRCLE give the same
            // toast, and other platforms get none.
            if(t!=null && t.getMessage()!=null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")){
                if("WEIXIN".equals(""+platform)){
                    Toast.makeText(context,"尚未安装微信",Toast.LENGTH_SHORT).show();
                }else if("WEIXIN_CIRCLE".equals(""+platform)){
                    Toast.makeText(context,"尚未安装微信",Toast.LENGTH_SHORT).show();
                }else if("QQ".equals(""+platform)){
                    Toast.makeText(context,"尚未安装QQ",Toast.LENGTH_SHORT).show();
                }else if("SINA".equals(""+platform)){
                    Toast.makeText(context,"尚未安装新浪微博",Toast.LENGTH_SHORT).show();
                }
            }
            // Logs the throwable's message, localized message and toString for every non-null
            // error, whether or not a toast was shown.
            if(t!=null){
                Log.d("TAG","throw:"+t.getMessage());
                Log.d("TAG","throw:"+t.getLocalizedMessage());
                Log.d("TAG","throw:"+t.toString());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

}
