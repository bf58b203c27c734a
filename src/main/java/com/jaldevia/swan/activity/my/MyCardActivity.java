/*
 * Shows a user's profile card fetched from the server and, for the user's own card, lets each
 * field and the avatar be changed. A friendId extra that is non-null and non-zero switches the
 * screen to a read-only view of that friend's card: a different fetch URL, disabled rows and
 * hidden arrows. loadCardInfo maps the JSON response into cardBean, and showCardInfo copies that
 * bean into the text views. Field edits open a separate change screen and come back through
 * onActivityResult with a replacement bean. An avatar change runs camera or gallery, then crop,
 * then a multipart upload, then a PUT of the whole bean carrying the returned path, with the steps
 * linked by request codes 2002, 2001 and 2000.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.toolbox.NetworkImageView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.MyCardBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.utils.MyCardChangeEnum;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cardBean is the single copy used both for display and as the body of the PUT request, and it
 * stays null until the first fetch succeeds.
 */
public class MyCardActivity extends Activity {

    private final String TAG = MyCardActivity.class.getSimpleName();

    /**
     * Set to this in the instance initializer so anonymous listeners and callbacks can pass the
     * activity as a Context without writing MyCardActivity.this.
     */
    private Activity activity;
    private TitleLayout titleLayout;
    // 显示
    private NetworkImageView avatarView;
    private TextView nameText;
    private TextView sexText;
    private TextView phoneText;
    private TextView weChatText;
    private TextView emailText;
    private TextView telText;
    private TextView dutyText;
    private TextView companyText;
    private TextView addressText;
    private TextView urlText;
    // 箭头
    private ImageView arrowOneIv;
    private ImageView arrowTwoIv;
    private ImageView arrowThreeIv;
    private ImageView arrowFourIv;
    private ImageView arrowFiveIv;
    private ImageView arrowSixIv;
    private ImageView arrowSevenIv;
    private ImageView arrowEightIv;
    private ImageView arrowNineIv;
    private ImageView arrowTenIv;
    private ImageView arrowElevenIv;
    // 点击
    private RelativeLayout avatarRow;
    private RelativeLayout nameRow;
    private RelativeLayout sexRow;
    private RelativeLayout phoneRow;
    private RelativeLayout weChatRow;
    private RelativeLayout emailRow;
    private RelativeLayout telRow;
    private RelativeLayout dutyRow;
    private RelativeLayout companyRow;
    private RelativeLayout addressRow;
    private RelativeLayout urlRow;

    /**
     * Replaced wholesale by a fetch or by a returned edit, while submitCard changes it in place by
     * setting the photo path before sending it.
     */
    private MyCardBean cardBean;
    /**
     * Taken from SessionManager in initData and used only to build the avatar ImageLoader; the
     * requests themselves are queued through SessionManager.addToRequestQueue.
     */
    private RequestQueue requestQueue;

    /**
     * Read from the intent as a Serializable; null and 0 both mean the user's own card, and any
     * other value selects that friend's read-only card.
     */
    private Integer friendId;

    {
        activity = this;
    }

    /**
     * Order matters here: friendId must be read before initViews, which uses it to lock the rows,
     * and before initData, whose fetch takes its URL from it; listeners are attached last, once
     * the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_card);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        friendId = (Integer) intent.getSerializableExtra("friendId");
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // 返回、关闭
        titleLayout = (TitleLayout) findViewById(R.id.my_card_title);

        // 名片
        // 显示绑定
        nameText = (TextView) findViewById(R.id.my_card_name_tv);
        sexText = (TextView) findViewById(R.id.my_card_sex_tv);
        phoneText = (TextView) findViewById(R.id.my_card_phone_tv);
        weChatText = (TextView) findViewById(R.id.my_card_weichat_tv);
        emailText = (TextView) findViewById(R.id.my_card_email_tv);
        telText = (TextView) findViewById(R.id.my_card_tel_tv);
        dutyText = (TextView) findViewById(R.id.my_card_duty_tv);
        companyText = (TextView) findViewById(R.id.my_card_company_tv);
        addressText = (TextView) findViewById(R.id.my_card_address_tv);
        urlText = (TextView) findViewById(R.id.my_card_url_tv);
        // 点击绑定
        avatarRow = (RelativeLayout) findViewById(R.id.my_card_avatar_rl);
        nameRow = (RelativeLayout) findViewById(R.id.my_card_name_rl);
        sexRow = (RelativeLayout) findViewById(R.id.my_card_sex_rl);
        phoneRow = (RelativeLayout) findViewById(R.id.my_card_phone_rl);
        weChatRow = (RelativeLayout) findViewById(R.id.my_card_weichat_rl);
        emailRow = (RelativeLayout) findViewById(R.id.my_card_email_rl);
        telRow = (RelativeLayout) findViewById(R.id.my_card_tel_rl);
        dutyRow = (RelativeLayout) findViewById(R.id.my_card_duty_rl);
        companyRow = (RelativeLayout) findViewById(R.id.my_card_company_rl);
        addressRow = (RelativeLayout) findViewById(R.id.my_card_address_rl);
        urlRow = (RelativeLayout) findViewById(R.id.my_card_url_rl);

        // 头像绑定
        avatarView = (NetworkImageView) findViewById(R.id.my_card_avatar_iv);

        // 三角箭头绑定
        arrowOneIv = (ImageView) findViewById(R.id.my_card_arrow_one_iv);
        arrowTwoIv = (ImageView) findViewById(R.id.my_card_arrow_two_iv);
        arrowThreeIv = (ImageView) findViewById(R.id.my_card_arrow_three_iv);
        arrowFourIv = (ImageView) findViewById(R.id.my_card_arrow_four_iv);
        arrowFiveIv = (ImageView) findViewById(R.id.my_card_arrow_five_iv);
        arrowSixIv = (ImageView) findViewById(R.id.my_card_arrow_six_iv);
        arrowSevenIv = (ImageView) findViewById(R.id.my_card_arrow_seven_iv);
        arrowEightIv = (ImageView) findViewById(R.id.my_card_arrow_eight_iv);
        arrowNineIv = (ImageView) findViewById(R.id.my_card_arrow_nine_iv);
        arrowTenIv = (ImageView) findViewById(R.id.my_card_arrow_ten_iv);
        arrowElevenIv = (ImageView) findViewById(R.id.my_card_arrow_eleven_iv);

        // 好友名片：只读
        if (friendId != null && friendId != 0) {
            // title
            titleLayout.setTitleText("查看好友名片");
            // 点击区域
            avatarRow.setEnabled(false);
            nameRow.setEnabled(false);
            sexRow.setEnabled(false);
            phoneRow.setEnabled(false);
            weChatRow.setEnabled(false);
            emailRow.setEnabled(false);
            telRow.setEnabled(false);
            dutyRow.setEnabled(false);
            companyRow.setEnabled(false);
            addressRow.setEnabled(false);
            urlRow.setEnabled(false);
            // 三角箭头
            arrowOneIv.setVisibility(View.INVISIBLE);
            arrowTwoIv.setVisibility(View.INVISIBLE);
            arrowThreeIv.setVisibility(View.INVISIBLE);
            arrowFourIv.setVisibility(View.INVISIBLE);
            arrowFiveIv.setVisibility(View.INVISIBLE);
            arrowSixIv.setVisibility(View.INVISIBLE);
            arrowSevenIv.setVisibility(View.INVISIBLE);
            arrowEightIv.setVisibility(View.INVISIBLE);
            arrowNineIv.setVisibility(View.INVISIBLE);
            arrowTenIv.setVisibility(View.INVISIBLE);
            arrowElevenIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The same image serves as the placeholder while the avatar loads and after a failed load;
     * loadCardInfo runs last so the view is set up before any URL is given to it.
     */
    private void initData() {
        requestQueue = SessionManager.getInstance().getRequestQueue();
        avatarView.setDefaultImageResId(R.drawable.ic_default_avatar);
        avatarView.setErrorImageResId(R.drawable.ic_default_avatar);
        loadCardInfo();
    }

    private void setListeners() {
        // 返回
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 头像选择
        avatarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission dialog reports one of three choices through this listener. Camera
                // and gallery each request their runtime permissions first and only then launch an
                // intent, whose result comes back through onActivityResult.
                PermissionDialog.CameraPermissionListener listener = new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        //检测拍照的权限，相机-存储权限
                        RxPermissions permissionRequester = new RxPermissions(activity);
                        permissionRequester.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        handlePermissionResult(granted);
                                    }

                                    public void handlePermissionResult(Boolean granted) {
                                        if (granted) {
                                            // createCameraIntent can return null, and then nothing
                                            // is launched; a launched intent returns as request
                                            // code 2002, which onActivityResult turns into a crop
                                            // step.
                                            Intent intent = IntentUtils.createCameraIntent(activity);
                                            if (intent != null) {
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            //不允许，提示用户权限
                                            DialogUtils.showConfirmDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    // Confirming opens the app's system settings page,
                                                    // while cancelling simply closes the prompt.
                                                    startActivity(IntentUtils.createAppSettingsIntent(activity));
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        //检测读写文件的权限，存储权限
                        RxPermissions permissionRequester = new RxPermissions(activity);
                        permissionRequester.request("android.permission.WRITE_EXTERNAL_STORAGE")
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        handlePermissionResult(granted);
                                    }

                                    public void handlePermissionResult(Boolean granted) {
                                        if (granted) {
                                            // A gallery pick returns as request code 2001, where
                                            // the chosen Uri in the result data is sent on to
                                            // crop.
                                            Intent intent = IntentUtils.createGalleryIntent();
                                            startActivityForResult(intent, 2001);
                                        } else {
                                            DialogUtils.showConfirmDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.createAppSettingsIntent(activity));
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    // Dismissing the choice dialog does nothing.
                    @Override
                    public void onCancel() {

                    }
                };

                // The dialog only collects the choice; all the work happens in the listener
                // callbacks above.
                DialogUtils.showPermissionDialog(activity, listener);
            }
        });

        // 名字
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every editable field opens the same change screen with its enum and the current
                // bean; request code 111 makes onActivityResult take the edited bean back.
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.NAME, cardBean, 111);
            }
        });

        // 性别
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.SEX, cardBean, 111);
            }
        });

        // 手机
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.PHONE, cardBean, 111);
            }
        });

        // 微信
        weChatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.WEICHAT, cardBean, 111);
            }
        });

        // 邮箱
        emailRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.EMAIL, cardBean, 111);
            }
        });

        // 电话
        telRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.TEL, cardBean, 111);
            }
        });

        // 职位
        dutyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.DUTY, cardBean, 111);
            }
        });

        // 公司
        companyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.COMPANY, cardBean, 111);
            }
        });

        // 地址
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.ADDRESS, cardBean, 111);
            }
        });

        // 网址
        urlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyCardChange(activity, MyCardChangeEnum.URL, cardBean, 111);
            }
        });
    }

    // 显示卡片内容
    private void loadCardInfo() {

        // A loading dialog is shown, then the GET goes to either the own-profile URL or the friend
        // URL, with friendId formatted into ApiUrls.userProfileUrl; for example a friendId of 42
        // is passed as the format argument.
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        loadingDialog.show();

        String url = ApiUrls.myUserProfileUrl;
        if (friendId != null && friendId != 0) {
            url = String.format(ApiUrls.userProfileUrl, friendId);
        }

        ApiRequest apiRequest = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first on both paths, so a retry, which calls
                        // loadCardInfo again and creates a fresh dialog, does not leave the old
                        // one showing.
                        loadingDialog.dismiss();
                        // The whole response object is mapped to the bean; showCardInfo then uses
                        // its id to decide whether any card exists.
                        cardBean = JsonUtils.fromJsonObject(response, MyCardBean.class);
                        showCardInfo(cardBean);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        RetryCallback callback = new RetryCallback() {
                            @Override
                            public void onRetry() {
                                // Retrying repeats the whole fetch, including a new loading dialog
                                // and a new request.
                                loadCardInfo();
                            }

                            @Override
                            public void onGiveUp() {

                            }
                        };
                        NetUtils.handleRequestError(activity, error, callback);
                    }
                });
        // The request runs asynchronously, so onCreate returns before the card is shown; Volley
        // delivers both listeners back on the main thread, where touching views is allowed.
        SessionManager.addToRequestQueue(apiRequest);
    }

    /**
     * A bean with a null id means no card and only shows a short toast. Otherwise each non-null
     * field overwrites its text view and each null field leaves the earlier text in place.
     */
    private void showCardInfo(MyCardBean cardBean) {
        if (cardBean.getId() == null) {
            Toast.makeText(activity, R.string.my_card_no_info, Toast.LENGTH_SHORT).show();
        } else {
            String photoUrl = cardBean.getPhotoUrl();
            if (photoUrl != null) {
                // A new ImageLoader with a fresh BitmapCache is built on each call. The stored
                // photo value is a path joined to ApiUrls.baseUrl, so "/up/a.png" loads from
                // baseUrl followed by "/up/a.png".
                ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
                avatarView.setImageUrl(ApiUrls.baseUrl + photoUrl, imageLoader);
            }
            String name = cardBean.getName();
            if (name != null) {
                nameText.setText(name);
            }
            // 性别
            Integer gender = cardBean.getGender();
            if (gender != null) {
                // Only 0 maps to the woman label; any other non-null value, such as 1 or 2, shows
                // the man label.
                if (gender == 0) {
                    sexText.setText(R.string.sex_woman);
                } else {
                    sexText.setText(R.string.sex_man);
                }
            }
            String phoneNumber = cardBean.getPhoneNumber();
            if (phoneNumber != null) {
                phoneText.setText(phoneNumber);
            }
            String weChat = cardBean.getWeChat();
            if (weChat != null) {
                weChatText.setText(weChat);
            }
            String email = cardBean.getEmail();
            if (email != null) {
                emailText.setText(email);
            }
            String fixedNumber = cardBean.getFixedNumber();
            if (fixedNumber != null) {
                telText.setText(fixedNumber);
            }
            String position = cardBean.getPosition();
            if (position != null) {
                dutyText.setText(position);
            }
            String company = cardBean.getCompany();
            if (company != null) {
                companyText.setText(company);
            }
            String addressString = cardBean.getAddressString();
            if (addressString != null) {
                addressText.setText(addressString);
            }
            String website = cardBean.getWebsite();
            if (website != null) {
                urlText.setText(website);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK) {
            cardBean = (MyCardBean) data.getSerializableExtra("myCardChangeBean");
            showCardInfo(cardBean);
        } else if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // 拍照后裁剪
                case 2002:
                    // The crop source here is the static IntentUtils.cameraUri, not anything in
                    // the result data.
                    Intent cameraIntent = IntentUtils.createCropIntent(activity, IntentUtils.cameraUri);
                    if (cameraIntent != null) {
                        startActivityForResult(cameraIntent, 2000);
                    }
                    break;

                // 相册选图后裁剪
                case 2001:
                    // A gallery pick carries the selected content Uri in the result data, and that
                    // Uri becomes the crop source.
                    final Uri uri = data.getData();
                    Intent cropIntent = IntentUtils.createCropIntent(activity, uri);
                    if (cropIntent != null) {
                        startActivityForResult(cropIntent, 2000);
                    }
                    break;

                // 裁剪完成，上传
                case 2000:
                    // The file to upload is read from the static IntentUtils.cameraFile, not from
                    // the crop result, so the camera and gallery paths both upload whatever that
                    // field holds; a null field skips the upload.
                    File cropFile = IntentUtils.cameraFile;
                    if (cropFile != null) {
                        uploadImage(cropFile);
                    }
                    break;
            }
        }
    }

    //上传图片
    private void uploadImage(final File file) {
        // The file is sent under the multipart key "file" with its own name. The loading indicator
        // shown here stays up through both the upload and the PUT that follows.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("file", file);
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, paramsMap, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long current, long max) {

            }

            @Override
            public void onError(String msg) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // The local image file is deleted only when the upload fails.
                file.delete();
            }

            @Override
            public void onSuccess(String responseString) {
                Logger.d((Object) ("data : " + responseString));
                // The path is cut from the raw response text, from the first "/" up to the next
                // double quote. For example, {"data":"/up/a.png"} gives "/up/a.png". If either
                // mark is missing, the upload is treated as failed.
                int start = responseString.indexOf("/");
                int end = start < 0 ? -1 : responseString.indexOf("\"", start);
                if (end < 0) {
                    LoadingDialogUtil.dismissLoading();
                    ToastUtil.showToast(activity, "图片上传失败");
                    return;
                }
                // The loading indicator is not dismissed on this path; submitCard keeps it up
                // until its PUT completes or is given up.
                String photoUrl = responseString.substring(start, end);
                submitCard(photoUrl);
            }
        });
    }

    /**
     * The new path is written into cardBean before the request, and the whole bean is serialized
     * and PUT to userProfilesUrl, so every field is sent again along with the photo.
     */
    private void submitCard(final String photoUrl) {
        cardBean.setPhotoUrl(photoUrl);
        JSONObject param = JsonUtils.toJsonObject(cardBean, MyCardBean.class);

        ApiRequest request = new ApiRequest(Request.Method.PUT, ApiUrls.userProfilesUrl, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            // The server's message is always shown as a toast, and only the status
                            // "10001" redraws the card from the updated bean. A response missing
                            // "status" or "msg" throws JSONException, which shows the data error
                            // toast instead.
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            if ("10001".equals(status)) {
                                showCardInfo(cardBean);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(activity, R.string.data_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error the loading indicator stays visible while NetUtils
                        // offers a retry. Retrying calls submitCard again with the same photoUrl,
                        // and only giving up dismisses the indicator.
                        RetryCallback callback = new RetryCallback() {
                            @Override
                            public void onRetry() {
                                submitCard(photoUrl);
                            }

                            @Override
                            public void onGiveUp() {
                                LoadingDialogUtil.dismissLoading();
                            }
                        };
                        NetUtils.handleRequestError(activity, error, callback);
                    }
                });
        SessionManager.addToRequestQueue(request);
    }

}
