/*
 * Shows and sends the comment thread either for a clip, passed as the "clipBean" extra, or for an
 * item given by id, name and type extras when no clip is passed. onCreate finds the views, then
 * initData sets the header, binds the adapter to the shared comments list, registers a local
 * broadcast receiver, builds the full-screen picture viewer and loads the thread; bindListeners
 * runs last. Typed text is sent at once. A picture from the camera or gallery is first checked,
 * uploaded as multipart, then sent as a comment holding the returned URLs. Whether clip is null
 * selects the load, send and read-reset requests throughout, and the changed flag goes back with
 * the clip when the screen is left.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;
import byc.imagewatcher.Utils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.CommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends Activity implements View.OnClickListener {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private TextView titleView;
    private TextView nameView;

    private EditText inputEdit;

    private ImageView sendButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private CommentAdapter adapter;

    private MessageUpdateReceiver receiver;

    /**
     * Handed to the adapter through setNewData, so an index here is also an adapter position.
     * onCommentsLoaded and the item-mode send replace this list, while clip sends append to it.
     */
    private List<CommentBean> comments = new ArrayList<>();

    /**
     * Null unless the "clipBean" extra was supplied; every choice between clip mode and item mode
     * in this class tests this field.
     */
    private NewClip clip;

    /**
     * Set to true after a clip comment is sent or an unread count is reset on the server, and
     * passed to finishWithClipResult when the screen is left.
     */
    private boolean changed;
    /**
     * True only while a pull-to-refresh reload is in flight; onCommentsLoaded reads it to decide
     * whether to jump to the newest comment, then clears it.
     */
    private boolean refreshing;

    /**
     * Used only when clip is null. activityType selects the header for 2 or 3 and the type string
     * sent with comments: 2 becomes "ORGCOMPANY" and 3 becomes "OPP".
     */
    private Long activityId;
    private String activityName;
    private Integer activityType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_communication);

        context = this;
        activity = this;


        // Read as serializable extras, so either can be null when the extra is absent;
        // activityType is unboxed later in item mode.
        activityId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        activityName = getIntent().getStringExtra(Consts.nameKey);
        activityType = (Integer) getIntent().getSerializableExtra(Consts.typeKey);

        clip = (NewClip) getIntent().getSerializableExtra("clipBean");

        // Order matters: initData uses the views found here, and bindListeners attaches listeners
        // to the adapter that initData creates.
        initViews();

        initData();

        bindListeners();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_message);
        messageList = (RecyclerView) findViewById(R.id.rv_message);

        inputEdit = (EditText) findViewById(R.id.et_msg);
        sendButton = (ImageView) findViewById(R.id.iv_send_msg);
        selectPicButton = (ImageView) findViewById(R.id.iv_select_pic);
    }

    private ImageWatcherHelper imageWatcher;
    private List<Uri> pictureUris = new ArrayList<>();
    /**
     * Keyed by index within pictureUris, not by adapter position, so the viewer can pair each
     * picture URI with the thumbnail view it opens from.
     */
    private SparseArray<ImageView> pictureViews = new SparseArray<>();
    private ImageView selectPicButton;

    private void initData() {

        if (clip != null) {

            titleView.setText(SessionManager.appClipName + "沟通");
            Drawable drawable = getDrawable(R.drawable.icon_message_clip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);

            nameView.setText(clip.getName());

            // Non-org clips count unread comments in clipCommentNumber and org events in
            // commentNumber. A reset request goes out only when the matching count is above zero,
            // so nothing is sent when nothing is unread.
            if (!clip.isOrgEvent() && clip.getClipCommentNumber() > 0) {
                markClipCommentsRead();
            } else if (clip.isOrgEvent() && clip.getCommentNumber() > 0) {
                markOrgCommentsRead();
            }

        } else {

            // Any type other than 2 or 3 leaves the title and icon as laid out; the name line is
            // set in every case.
            switch (activityType) {
                case 2: {
                    titleView.setText(SessionManager.appCompanyName + "沟通");
                    Drawable drawable = getDrawable(R.mipmap.ic_company_communication);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(drawable, null, null, null);

                    break;
                }
                case 3: {
                    titleView.setText(SessionManager.appOppName + "沟通");
                    Drawable drawable = getDrawable(R.mipmap.ic_opp_communication);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nameView.setCompoundDrawables(drawable, null, null, null);
                    break;
                }
            }
            nameView.setText(activityName);
        }

        CommonUtils.setupSwipeRefresh(refreshLayout, false);

        // The adapter starts on the same list object as comments, and later reloads pass the new
        // list through setNewData, so both stay in step.
        adapter = new CommentAdapter(comments);
        adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 2));

        adapter.bindToRecyclerView(messageList);
        messageList.setLayoutManager(new LinearLayoutManager(context));

        receiver = new MessageUpdateReceiver();

        // Any local "message_tag_update" broadcast reloads the thread; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("message_tag_update");

        LocalBroadcastManager.getInstance(context).
                registerReceiver(receiver, filter);

        // Each picture is loaded with Glide, and Glide's ready, failed and started callbacks are
        // forwarded unchanged to the viewer's LoadCallback.
        imageWatcher = ImageWatcherHelper.with(this,
                new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, Uri data, final ImageWatcher.LoadCallback loader) {
                        Glide.with(context).
                                load(data).
                                into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        loader.onResourceReady(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable placeholder) {
                                        loader.onLoadFailed(placeholder);

                                    }

                                    @Override
                                    public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                        loader.onLoadStarted(errorDrawable);
                                    }
                                });
                    }

                })
                .setTranslucentStatus(Utils.calcStatusBarHeight(context))
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher ig, ImageView imageView, int position, Uri uri, float progress, int state) {
                        Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + progress + "][" + state + "]");
                    }

                    @Override
                    public void onStateChanged(ImageWatcher ig, int position, Uri uri, int state) {
                        // These two state values only produce log output; nothing else in the
                        // screen reacts to them.
                        if (state == 3) {
                            Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);

                        } else if (state == 4){
                            Log.d("TAG", "onStateChanged: 退出了查看大图" );
                        }
                    }
                }).setIndexProvider(new ImageWatcher.IndexProvider() {
            // Holds the label built in initialView so that onPageChanged can re-point its click
            // handler at the picture currently shown.
            TextView textView;
            @Override
            public View initialView(Context context) {
                textView = new TextView(context);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

                textView.setLayoutParams(params);

                textView.setText("下载图片");
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16);

                Drawable drawable = getResources().getDrawable(R.mipmap.ic_download_file);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                drawable.setTint(getResources().getColor(R.color.white));
                textView.setCompoundDrawables(drawable, null,null,null);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Moves the label about 50 dp up from the bottom edge, where its gravity places
                // it.
                textView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -50, dm) + 0.5f);
                textView.setPaddingRelative(20, 10, 20, 10);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
                gradientDrawable.setColor(getResources().getColor(R.color.color_646464));
                textView.setBackground(gradientDrawable);

                return textView;
            }

            @Override
            public void onPageChanged(ImageWatcher ig, int position, List<Uri> uriList) {
                // The saved name is the text after the last '/': ".../upload/a1.png" saves as
                // "a1.png". With no '/', lastIndexOf gives -1, so the whole string becomes the
                // name.
                final String dataString = uriList.get(position).toString();
                Log.d("TAG", "onPageChanged: "+position +";"+dataString);

                // A new listener replaces the old one on every page change, so a tap always saves
                // the page now in view.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveImage(dataString, dataString.substring(dataString.lastIndexOf('/')+1));
                    }
                });
            }
        });

        loadComments();
    }

    /**
     * Relies on the adapter created in initData, which is why onCreate calls this method after
     * initData.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPicButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the reload as a pull-to-refresh, so the list stays where the user pulled
                // instead of jumping to the newest comment.
                refreshing = true;
                loadComments();
            }
        });

        // The first tap on an unfocused EditText gives it focus without firing onClick. For that
        // reason both this listener and the et_msg click case scroll to the last item, each after
        // a 100 ms delay.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                AppUtils.hideKeyboard(activity);

                switch (view.getId()) {
                    case R.id.niv_msgContent:
                        // Rebuilt from the current comments on every tap, so the viewer lists
                        // exactly the pictures in the thread now. Example: comments [text,
                        // picture, text, picture] give URIs at indices 0 and 1, whose views come
                        // from adapter positions 1 and 3.
                        pictureUris.clear();
                        pictureViews.clear();

                        int position_ = 0;

                        for (int i = 0; i < comments.size(); i++) {
                            CommentBean commentBean = comments.get(i);
                            if (commentBean.getPictureUrl() != null && commentBean.getPictureUrl().length() > 0) {
                                pictureUris.add(Uri.parse(ApiUrls.baseUrl + commentBean.getPictureUrl()));
                                // Looks up the view by comment index i, which works only because
                                // comments and adapter positions match.
                                pictureViews.put(position_, (ImageView) CommunicationActivity.this.adapter.getViewByPosition(i, R.id.niv_msgContent));
                                position_++;
                            }
                        }

                        // The tapped view tells the viewer which entry to open first among the
                        // collected pictures.
                        imageWatcher.show((ImageView) view, pictureViews, pictureUris);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_msg:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
                break;
            case R.id.iv_back:
                // In clip mode the result carries the clip and the changed flag; in item mode the
                // screen only reports a cancelled result.
                if (clip != null)
                    CommonUtils.finishWithClipResult(activity, clip, changed, null);
                else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.iv_select_pic:
                AppUtils.hideKeyboard(activity);

                DialogUtils.showCameraPermissionDialog(context, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // Taking a photo needs both camera and storage permission. If they are
                        // refused, a dialog offers to open the app's system settings.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // RxPermissions.request emits one Boolean that is true
                                        // only when every requested permission is granted.
                                        handlePermissionResult((Boolean) o);
                                    }

                                    public void handlePermissionResult(Boolean hasPermission) {
                                        if (hasPermission) {
                                            Intent intent = IntentUtils.getCameraIntent(context);
                                            // No camera intent means nothing is launched. The
                                            // result comes back in onActivityResult under code
                                            // 2002.
                                            if (intent != null)
                                                startActivityForResult(intent, 2002);
                                        } else {
                                            DialogUtils.showConfirmDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        handlePermissionResult((Boolean) o);
                                    }

                                    public void handlePermissionResult(Boolean hasPermission) {
                                        if (hasPermission) {
                                            Intent intent = IntentUtils.getGalleryIntent();
                                            // The result comes back in onActivityResult under code
                                            // 2001.
                                            startActivityForResult(intent, 2001);
                                        } else {
                                            DialogUtils.showConfirmDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传图片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.iv_send_msg:
                // Input that is only whitespace is empty after trim and gets a toast instead of a
                // request.
                String message = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(context, "消息不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    CommentBean commentBean = new CommentBean();
                    commentBean.setContent(inputEdit.getText().toString().trim());
                    commentBean.setUserId((int) SessionManager.userId);

                    if (clip != null) {
                        // For a clip visible only to its owner, no activity id or type is
                        // attached, and the clip itself identifies the thread in sendComment.
                        if (!clip.isOnlyMySelfClip()) {
                            commentBean.setActivityId(clip.getLinkedActivityId());
                            commentBean.setActivityType(clip.getLinkedActivityType());
                        }
                    } else {
                        commentBean.setActivityId(activityId);
                        if (activityType == 2) {
                            commentBean.setActivityType("ORGCOMPANY");
                        } else if (activityType == 3) {
                            commentBean.setActivityType("OPP");
                        }
                    }

                    // The loading dialog opened here is closed by the success or error callback of
                    // sendComment.
                    LoadingDialogUtil.showLoading(context, "");
                    sendComment(commentBean, true);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the picture viewer is open, Back only closes the viewer and leaves the screen
        // open.
        if (imageWatcher.handleBackPressed()) {
            // 关闭预览
            return;
        } else {
            CommonUtils.finishWithClipResult(activity, clip, changed, null);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    Log.d("TAG", "onActivityResult: data = " + data);

                    File file = FileUtils.getFileFromUri(this.context, data.getData());
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds, BitmapFactory fills in the size and MIME type
                        // without allocating pixels, so large files can be checked cheaply.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        // outMimeType stays null when the file can't be decoded as an image, and
                        // the isEmpty check catches that case.
                        String type = options.outMimeType;
                        Log.d("TAG", "" + type);

                        if (TextUtils.isEmpty(type)) {
                            Toast.makeText(this.context,"未能识别图片格式", Toast.LENGTH_SHORT).show();
                            file.delete();
                        } else if (!(type.endsWith("png") || type.endsWith("jpeg") || type.endsWith("bmp"))){
                            Toast.makeText(this.context,"暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            file.delete();
                        } else {

                            String filename = file.getName();
                            Log.d("TAG", "onActivityResult: name = "+filename);

                            // Size in MiB: 9,437,184 bytes / 1,048,576 gives 9.0, which is above 8
                            // and refused; 8,388,608 bytes gives exactly 8.0 and is accepted.
                            double fileSize = file.length() / ((double) 1024 * 1024);
                            Log.d("TAG", "onActivityResult: file.length() = "+fileSize);

                            if (fileSize > 8.0d) {
                                Toast.makeText(this.context,"发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                file.delete();
                            } else
                                uploadImage(file, filename);
                        }
                    }
                    break;
                case 2002:
                    // The camera result is read from IntentUtils.captureFile rather than from
                    // data, so data is not used on this path.
                    File captured = IntentUtils.captureFile;
                    if (captured != null) {
                        String filename = captured.getName();
                        Log.d("TAG", "onActivityResult: name = "+filename);

                        // Unlike the gallery path, the camera file is judged only by its file name
                        // extension, not by decoding it.
                        if (!(filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".bmp"))) {
                            Toast.makeText(this.context,"暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            captured.delete();
                        } else {

                            double fileSize = captured.length() / ((double) 1024 * 1024);
                            Log.d("TAG", "onActivityResult: file.length() = "+fileSize);

                            if (fileSize > 8.0d) {
                                Toast.makeText(this.context,"发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                captured.delete();
                            } else
                                uploadImage(captured, filename);
                        }
                    }
                    break;
            }
        }
    }

    private void uploadImage(final File file, String filename) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);

        // The dialog stays open through the upload and the following sendComment. It closes on
        // upload error, on a reply that isn't JSON, or in sendComment's callbacks.
        LoadingDialogUtil.showLoading(this.context, "");

        NetworkHelper.postMultipart(activity, ApiUrls.uploadImageThumbnailUrl, params, filename, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long totalBytes, long uploadedBytes) {
                // Shown as a whole percent rounded down: 512 of 2048 bytes gives 25%.
                LoadingDialogUtil.setLoadingMessage((int) Math.floor(uploadedBytes * 1.0 / totalBytes * 100) + "%");
            }

            @Override
            public void onError(String msg) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }

            @Override
            public void onSuccess(String reply) {
                // The local file is deleted once the server answers, on success here and on error
                // above.
                file.delete();

                try {
                    JSONObject json = new JSONObject(reply);

                    CommentBean commentBean = new CommentBean();
                    commentBean.setUserId((int) SessionManager.userId);
                    // optString returns "" for a missing key, so a reply without "url" still
                    // yields a comment. Its picture URL is empty, so the picture viewer's list
                    // skips it.
                    commentBean.setPictureThumbnailUrl(json.optString("thumbnailUrl"));
                    commentBean.setPictureUrl(json.optString("url"));

                    if (clip != null) {
                        if (!clip.isOnlyMySelfClip()) {
                            commentBean.setActivityId(clip.getLinkedActivityId());
                            commentBean.setActivityType(clip.getLinkedActivityType());
                        }
                    } else {
                        commentBean.setActivityId(activityId);
                        if (activityType == 2) {
                            commentBean.setActivityType("ORGCOMPANY");
                        } else if (activityType == 3) {
                            commentBean.setActivityType("OPP");
                        }
                    }

                    // needClear is false here, so any text already typed in the input box is kept.
                    sendComment(commentBean, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Downloads url into the folder from FileUtils.getUploadDir, under fileName or a numbered
     * variant of it, and does nothing when that folder is null.
     */
    private void saveImage(String url, String fileName) {
        File file = FileUtils.getUploadDir(context);
        if (file != null) {
            // The folder listing is read once, and the download starts under the first name not in
            // it.
            String[] nameArr = file.list();

            int index = fileName.lastIndexOf(".");
            if (index < 0) {
                index = fileName.length();
            }
            // The extension keeps its dot. For "a.b.png", baseName is "a.b" and extension is ".png".
            String baseName = fileName.substring(0, index);
            String extension = fileName.substring(index);

            // Find the first free name: "name.ext", "name(1).ext", "name(2).ext", ...
            int i = 0;
            // Example: for "a1.png" when "a1.png" and "a1(1).png" exist, i reaches 2 and the file
            // is saved as "a1(2).png". A name with no dot, such as "scan", becomes "scan(1)"
            // because the extension is empty.
            while (true) {
                String name = i == 0 ? fileName : baseName + "(" + i + ")" + extension;

                boolean nameExist = false;
                for (String item : nameArr) {
                    if (item.equals(name)) {
                        nameExist = true;
                        break;
                    }
                }
                if (!nameExist) {
                    File target = new File(file, name);

                    NetworkHelper.downloadFile(activity, url, target, new NetworkHelper.TransferCallback() {
                        @Override
                        public void onProgress(long totalBytes, long uploadedBytes) {
                            String str = (int) Math.floor(uploadedBytes * 1.0 / totalBytes * 100) + "%";
                        }

                        @Override
                        public void onError(String msg) {
                            // A failed download removes the partly written target file.
                            target.delete();
                        }

                        @Override
                        public void onSuccess(String reply) {
                            ToastUtil.showToast(context, "图片保存成功,请前往\"Swan-Img文件夹\"中查看");

                            sendBroadcast(IntentUtils.getMediaScanIntent(context, target));
                        }
                    });
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Picks one of three sources. Org-event clips load group messages by linked activity id. Other
     * clips load by launch clip id, falling back to the clip's own id. Item mode loads by id and
     * type. Each error path stops the spinner, clears refreshing and closes the loading dialog,
     * just as onCommentsLoaded does.
     */
    public void loadComments() {
        if (clip != null) {

            if (clip.isOrgEvent()) {
                ApiRequests.clipGroupMessageOrg(activity, clip.getLinkedActivityId(), new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onCommentsLoaded(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            } else {
                ApiRequests.clipComments(activity, clip.getLaunchClipId() != null ? clip.getLaunchClipId() : clip.getId(), new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onCommentsLoaded(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }

        } else {

            ApiRequests.getComment(activity, activityId, activityType, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    onCommentsLoaded(result);
                }

                @Override
                public void onError(VolleyError error) {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                    LoadingDialogUtil.dismissLoading();
                }
            });
        }

    }

    /**
     * Replaces the whole list and hands it to the adapter, so comments and adapter again share one
     * list. The jump to the newest comment is skipped after a pull-to-refresh.
     */
    private void onCommentsLoaded(Object result) {
        JSONArray array = (JSONArray) result;
        comments = JsonUtils.fromJsonArray(array.toString(), CommentBean[].class);
        refreshLayout.setRefreshing(false);
        adapter.setNewData(comments);
        if (!refreshing)
            messageList.scrollToPosition(adapter.getItemCount() - 1);

        refreshing = false;
        LoadingDialogUtil.dismissLoading();
    }

    /**
     * Clip sends append the single comment the server returns and set changed. Item-mode sends
     * receive the whole thread back and replace the list without setting changed.
     */
    public void sendComment(CommentBean bean, final boolean needClear) {
        if (clip != null) {

            if (clip.isOrgEvent()) {
                ApiRequests.saveComment(activity, bean, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        JSONObject object = (JSONObject) result;
                        CommentBean commentBean = JsonUtils.fromJsonObject(object, CommentBean.class);
                        comments.add(commentBean);
                        adapter.setNewData(comments);
                        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        // needClear is true for typed text and false for picture comments, so only
                        // a text send empties the input box.
                        if (needClear)
                            inputEdit.setText(null);

                        CommonUtils.notifyCommentSent(activity);

                        changed = true;

                        AppUtils.hideKeyboard(activity);

                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            } else {
                ApiRequests.saveComments(activity, clip.getLaunchClipId() != null ? clip.getLaunchClipId() : clip.getId(), bean, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        JSONObject object = (JSONObject) result;
                        CommentBean commentBean = JsonUtils.fromJsonObject(object, CommentBean.class);
                        comments.add(commentBean);
                        adapter.setNewData(comments);
                        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        if (needClear)
                            inputEdit.setText(null);

                        CommonUtils.notifyCommentSent(activity);

                        changed = true;

                        AppUtils.hideKeyboard(activity);

                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }


        } else {
            // The reply here is the full comment array rather than one saved comment, so the list
            // is rebuilt from it.
            ApiRequests.queryComments(activity, bean, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    JSONArray array = (JSONArray) result;
                    comments = JsonUtils.fromJsonArray(array.toString(), CommentBean[].class);
                    adapter.setNewData(comments);
                    messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    if (needClear)
                        inputEdit.setText(null);

                    AppUtils.hideKeyboard(activity);

                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onError(VolleyError error) {
                    LoadingDialogUtil.dismissLoading();
                }
            });
        }

    }

    /**
     * Resets this clip's personal unread count on the server. On success the local count is zeroed
     * and changed is set so the caller sees it; on error the count is left as it was.
     */
    public void markClipCommentsRead() {
        ApiRequests.clipResetMessagePersonal(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                clip.setClipCommentNumber(0);
                changed = true;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Same as markClipCommentsRead but for an org event's group count, using clipResetMessageGroup
     * and commentNumber.
     */
    public void markOrgCommentsRead() {
        ApiRequests.clipResetMessageGroup(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                clip.setCommentNumber(0);
                changed = true;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initData, so no broadcast reaches this screen
        // after it is destroyed.
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).
                unregisterReceiver(receiver);
        Log.d("TAG", "onDestroy: CommunicationActivity");
    }

    /**
     * Reacts to any broadcast that matches the filter registered in initData; the intent's
     * contents are not read.
     */
    private class MessageUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing refreshing makes the reload end with a jump to the newest comment, even if
            // a pull-to-refresh was under way.
            refreshing = false;
            loadComments();
        }
    }


}
