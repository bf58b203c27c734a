/*
 * Shows a share dialog for a web page and sends the page through the Umeng social SDK, SMS or the
 * clipboard. shareFromServerConfig asks the server for share templates and either opens a template
 * chooser or falls back to the default share. chooseShareTemplate maps the picked row back to a
 * template. shareToPlatforms then resolves the URL, title and text and connects each dialog button
 * to its channel.
 */
package com.jaldevia.swan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.ShareBean;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.view.ShareDialog2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareUtils {

    public static void shareToPlatforms(final Activity activity, ShareBean bean) {

        // This one listener is shared by all four SDK share actions; only errors lead to user
        // feedback.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("TAG", "platform" + platform );
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // A missing app is detected only by this exact substring of the error message, and
                // the platform is matched by its string form. WEIXIN and WEIXIN_CIRCLE both report
                // WeChat as missing. Other platforms and other errors reach only the log below.
                if (t != null && t.getMessage() != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                    if ("WEIXIN".equals("" + platform)) {
                        Toast.makeText(activity, "尚未安装微信", Toast.LENGTH_SHORT).show();
                    } else if ("WEIXIN_CIRCLE".equals("" + platform)) {
                        Toast.makeText(activity, "尚未安装微信", Toast.LENGTH_SHORT).show();
                    } else if ("QQ".equals("" + platform)) {
                        Toast.makeText(activity, "尚未安装QQ", Toast.LENGTH_SHORT).show();
                    } else if ("SINA".equals("" + platform)) {
                        Toast.makeText(activity, "尚未安装新浪微博", Toast.LENGTH_SHORT).show();
                    }
                }
                if (t!=null){
                    Log.d("TAG","throw:"+t.getMessage());
                    Log.d("TAG","throw:"+t.getLocalizedMessage());
                    Log.d("TAG","throw:"+t.toString());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };

        String webUrl = null;
        String title = null;
        String content = null;
        // Content sources are tried in order. A non-null bean builds a URL from the session user
        // id and its share page; without one, SessionManager.htmlExtension supplies URL, title and
        // text; failing both, fixed defaults are used.
        if (bean != null) {
            // The page value is encoded before it is added to the URL.
            webUrl = "http://share.app.example" + "?type=1" + "&userId=" + SessionManager.userId + "&url=" + Uri.encode(bean.getPersonalContent().getSharePage());
            title = bean.getPersonalContent().getShareTitle();
            content = bean.getPersonalContent().getShareContent();
        } else if (SessionManager.htmlExtension != null) {
            webUrl = SessionManager.htmlExtension.getUrl();
            title = SessionManager.htmlExtension.getTitle();
            content = SessionManager.htmlExtension.getContent();
        } else {
            // 无分享配置时的默认内容
            webUrl = "http://share.app.example" + "?" + SessionManager.userId;
            title = "让销售业绩翻倍的“洪荒之历”|示例日历";
            content = "销售业绩提升第一步：科学经营人脉关系";
        }

        // The launcher icon is the thumbnail for every platform.
        UMImage image = new UMImage(activity, R.drawable.ic_launcher);

        UMWeb web = new UMWeb(webUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //分享图标
        web.setDescription(content);  //分享内容


        // title and webUrl are reassigned above, so they are not effectively final and cannot be
        // captured by the anonymous listener. These final copies can be.
        String finalTitle = title;
        String finalWebUrl = webUrl;
        ShareDialog2 dialog = new ShareDialog2(activity);
        dialog.setShareListener(new ShareDialog2.ShareDialogListener() {
            @Override
            public void onWeixin() {
                // WeChat and QQ receive the title followed directly by the URL as text. Moments
                // and Weibo below receive the title alone, and all four attach the same UMWeb
                // card.
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(finalTitle + finalWebUrl).setCallback(umShareListener).withMedia(web).share();
            }

            @Override
            public void onPengyouquan() {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(finalTitle).setCallback(umShareListener).withMedia(web).share();
            }

            @Override
            public void onQq() {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(finalTitle + finalWebUrl).setCallback(umShareListener).withMedia(web).share();
            }

            @Override
            public void onWeibo() {
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).withText(finalTitle).setCallback(umShareListener).withMedia(web).share();
            }

            @Override
            public void onSms() {
                // SMS carries only the URL, prefilled through the sms_body extra of an
                // ACTION_SENDTO smsto: intent, so the user still picks the recipient.
                String content = finalWebUrl;
                Uri uri = Uri.parse("smsto:");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body",content);
                activity.startActivity(smsIntent);
            }

            @Override
            public void onCopyLink() {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(finalWebUrl);
                Toast.makeText(activity, "复制成功，可以发给朋友们了。", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    public static void shareFromServerConfig(Activity activity) {
        // Only onData acts on the reply; onError and onWarning show nothing, so a reported failure
        // opens no dialog.
        RemoteApi.queryShareModel(activity, new ValueCallback2() {
            @Override
            public void onError(String e) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object res) {

            }

            @Override
            public void onData(Object o) {

                // The payload is cast without checking; any other type would throw
                // ClassCastException here.
                List<ShareBean> shareBeans = (List<ShareBean>) o;
                // No template returns to the default share. The chooser
                // appears for one or more templates.
                if (shareBeans != null && !shareBeans.isEmpty()) {
                    chooseShareTemplate(activity, shareBeans);
                } else {
                    shareToPlatforms(activity, null);
                }
            }

            @Override
            public void onWarning(String e) {

            }
        });
    }

    public static void chooseShareTemplate(Activity activity, List<ShareBean> shareBeans) {
        AlertDialog.Builder casualAlertTemplateSelector = new AlertDialog.Builder(activity);
        casualAlertTemplateSelector.setTitle("请选择您的分享模板");
        // Row 0 is always the default entry, followed by one row per template in list order. A tap
        // at which therefore maps to shareBeans.get(which - 1), so row 2 opens the second
        // template.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(activity, R.layout.dialog_select_item, R.id.tv_name);
        arrayAdapter.add(activity.getString(R.string.default_string));
        for (ShareBean shareBean : shareBeans) {
            arrayAdapter.add(shareBean.getName());
        }
        casualAlertTemplateSelector.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    shareToPlatforms(activity, null);
                } else {
                    shareToPlatforms(activity, shareBeans.get(which - 1));
                }
            }
        });
        casualAlertTemplateSelector.show();
    }
}
