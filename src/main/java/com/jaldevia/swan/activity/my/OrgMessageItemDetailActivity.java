/*
 * Displays one organization message as a web page inside a WebView and marks it read on the server
 * when it was not read yet. It also lets the user share the page link. The page URL is the API
 * base URL joined with the message content's relative URL, and the same string is used for every
 * share target, SMS and clipboard copy. Leaving by the back key or the title's back button returns
 * the updated bean and the markedRead flag with RESULT_OK.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ShareDialog2;
import com.jaldevia.swan.widget.ApiRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class OrgMessageItemDetailActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView backButton;
    private TextView midTitle, shareButton;
    private WebView webView;

    /**
     * Message passed in under messageKey. loadContent and the share actions dereference its
     * content and organization, so it must be non-null with both present.
     */
    private MessageBean messageBean;
    /**
     * Becomes true only after the read request succeeds during this screen; leaving before the
     * response arrives returns false.
     */
    private boolean markedRead = false;

    private Bitmap icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_message_item_detail);
        context = this;
        messageBean = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
        icon = getIntent().getParcelableExtra("bitmap");
        initViews();
        loadContent();
        setClickListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        midTitle = (TextView) findViewById(R.id.tv_title_mid);
        shareButton = (TextView) findViewById(R.id.tv_title_right);
        webView = (WebView) findViewById(R.id.wv_detail);
        WebSettings webSettings = webView.getSettings();
        // Pages loaded here run JavaScript and fetch their network images.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
    }

    private void loadContent() {
        // The title shows the sending organization's name, not the message title.
        midTitle.setText(messageBean.getMessageContent().getOrganization().getName());
        // The content URL is treated as a path under ApiUrls.baseUrl; the share actions build the
        // identical string.
        String url = ApiUrls.baseUrl + messageBean.getMessageContent().getUrl();
        Logger.logDebug("组织消息详情 url: " + url);
        webView.loadUrl(url);
        // Links followed inside the page are loaded into this same WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // A null read flag counts as unread, so the read request is sent for it too. An already
        // read message skips the request, and markedRead stays false.
        if (messageBean.isRead() == null || !messageBean.isRead()) {
            markMessageRead();
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Uses the launching intent as the result, so every extra the caller put on it comes back
        // along with BEAN and MARKED_READ.
        Intent intent = getIntent();
        intent.putExtra(Consts.BEAN, messageBean);
        intent.putExtra(Consts.MARKED_READ, markedRead);
        setResult(Activity.RESULT_OK, intent);
        // super.onBackPressed finishes the activity after the result is set.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Same result as onBackPressed, set before finish so the caller receives it.
                Intent intent = getIntent();
                intent.putExtra(Consts.BEAN, messageBean);
                intent.putExtra(Consts.MARKED_READ, markedRead);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_title_right:
                final String url = ApiUrls.baseUrl + messageBean.getMessageContent().getUrl();
                // The thumbnail is the launcher icon resource, not the icon bitmap taken from the
                // intent.
                final UMImage image = new UMImage(OrgMessageItemDetailActivity.this.context, R.mipmap.ic_new_launcher);//资源文件
                UMWeb shareMedia = new UMWeb(url);
                // The final alias lets the anonymous dialog listener below reference the media
                // object.
                final UMWeb finalShareMedia = shareMedia;
                // The message content title serves as both the description and the title of the
                // shared link.
                shareMedia.setDescription(messageBean.getMessageContent().getTitle());
                shareMedia.setThumb(image);
                shareMedia.setTitle(messageBean.getMessageContent().getTitle());
                ShareDialog2 shareDialog = new ShareDialog2(OrgMessageItemDetailActivity.this.context);
                shareDialog.setShareListener(new ShareDialog2.ShareDialogListener() {

                    @Override
                    public void onWeixin() {
                        new ShareAction(OrgMessageItemDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withMedia(finalShareMedia)
                                .share();
                    }

                    @Override
                    public void onPengyouquan() {
                        new ShareAction(OrgMessageItemDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withMedia(finalShareMedia)
                                .share();
                    }

                    @Override
                    public void onQq() {
                        new ShareAction(OrgMessageItemDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withMedia(finalShareMedia)
                                .share();
                    }

                    @Override
                    public void onWeibo() {
                        new ShareAction(OrgMessageItemDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .withMedia(finalShareMedia)
                                .share();
                    }

                    @Override
                    public void onSms() {
                        // SMS sends just the URL as the body; the smsto: URI carries no recipient,
                        // so the recipient is left empty.
                        String smsContent = url;
                        Uri smsToUri = Uri.parse("smsto:");
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        //内容
                        sendIntent.putExtra("sms_body", smsContent);
                        OrgMessageItemDetailActivity.this.context.startActivity(sendIntent);
                    }

                    @Override
                    public void onCopyLink() {
                        // Uses the legacy android.text.ClipboardManager, whose setText stores
                        // plain text.
                        ClipboardManager cmb = (ClipboardManager) OrgMessageItemDetailActivity.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(url);
                        Toast.makeText(OrgMessageItemDetailActivity.this.context, "复制成功，可以发给朋友们了。", Toast.LENGTH_SHORT).show();

                    }
                });
                shareDialog.show();
                break;
        }

    }


    /**
     * Result listener shared by all share actions; only errors get visible handling.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("TAG", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A toast appears only when the error message contains the fixed marker string. The
            // toast text is then chosen by platform, and any platform not listed gets none.
            if (t != null && t.getMessage() != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                // "" + platform compares the platform's string form, giving "null" rather than
                // throwing when the platform is null.
                if ("WEIXIN".equals("" + platform)) {
                    Toast.makeText(OrgMessageItemDetailActivity.this.context, "尚未安装微信", Toast.LENGTH_SHORT).show();
                } else if ("WEIXIN_CIRCLE".equals("" + platform)) {
                    Toast.makeText(OrgMessageItemDetailActivity.this.context, "尚未安装微信", Toast.LENGTH_SHORT).show();
                } else if ("QQ".equals("" + platform)) {
                    Toast.makeText(OrgMessageItemDetailActivity.this.context, "尚未安装QQ", Toast.LENGTH_SHORT).show();
                } else if ("SINA".equals("" + platform)) {
                    Toast.makeText(OrgMessageItemDetailActivity.this.context, "尚未安装新浪微博", Toast.LENGTH_SHORT).show();
                }
            }
            // Every non-null error is logged, whether or not a toast was shown.
            if (t != null) {
                Log.d("TAG", "throw:" + t.getMessage());
                Log.d("TAG", "throw:" + t.getLocalizedMessage());
                Log.d("TAG", "throw:" + t.toString());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * GETs the set-read URL with the message id filled in. Success sets the bean's read flag and
     * markedRead, which onBackPressed and the back button then return. After a token refresh the
     * whole request is sent again. onFinished is empty, so other failures leave both flags
     * unchanged.
     */
    private void markMessageRead() {
        String url = String.format(ApiUrls.setMessageTrueUrl, messageBean.getMessageId());
        Logger.logDebug("setMessageRead messageBean: " + messageBean.toString());
        ApiRequest messageReadRequest = new ApiRequest(
                Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logDebug("setMessageRead onResponse: " + response.toString());
                        messageBean.setRead(true);
                        markedRead = true;
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(OrgMessageItemDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                markMessageRead();
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                    }
                }
        );
        SessionManager.addToRequestQueue(messageReadRequest);
    }
}
