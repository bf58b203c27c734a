/*
 * Shows a clip's message thread as a chat: it loads the comments into a RecyclerView and posts new
 * text or picture messages. A text message goes straight to sendComment. A picture comes back
 * through onActivityResult from the gallery (2001) or the camera (2002), is checked for type and
 * an 8 MB limit, and is sent to uploadImage; the returned URLs then go out as a comment. Tapping a
 * picture opens an ImageWatcher over every picture comment, and its hint view saves the current
 * image under a name that does not clash. The comments list, the refreshing flag and the loading
 * dialog are shared by these paths, and clip must be available before onCreateView runs.
 */
package com.jaldevia.swan.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import byc.imagewatcher.ImageWatcher;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also handles clicks on the input field, the send button and the picture button
 * through its own onClick.
 */
public class ClipGroupCommunicationFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private EditText messageInput;
    private ImageView sendButton;
    private ImageView selectPicButton;

    private NewClip clip;
    private Context context;
    private Activity activity;
    private CommentAdapter adapter;
    /**
     * True only while a pull-to-refresh load is running. onCommentsLoaded reads it to skip the
     * jump to the newest message, and every load outcome resets it to false.
     */
    private boolean refreshing;
    private boolean hasNewMessage;
    /**
     * Backing list for the adapter. onCommentsLoaded swaps in a new list, and sendComment appends
     * to whichever list is current before passing it back to adapter.setNewData.
     */
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * Rebuilt on every picture tap and handed to ImageWatcher, so each entry lines up with the
     * same key in imageViews.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Keys are 0-based picture indexes that match imageUris order, not adapter positions.
     */
    private SparseArray<ImageView> imageViews = new SparseArray<>();
    private byc.imagewatcher.ImageWatcherHelper imageWatcher;
    /**
     * Kept so setupContent can replace it and onDestroy can unregister it.
     */
    private MessageRefreshReceiver refreshReceiver;

    public ClipGroupCommunicationFragment() {
    }

    /**
     * The Bundle key "clip" is the same key onCreateView reads back when the field is null.
     */
    public static ClipGroupCommunicationFragment newInstance(NewClip clip) {
        ClipGroupCommunicationFragment fragment = new ClipGroupCommunicationFragment();
        // clip is also kept in the arguments Bundle, so a fragment recreated through the empty
        // constructor gets it back.
        fragment.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once here and used later by every network callback and dialog.
        context = getContext();
        activity = getActivity();
        // The field set by newInstance wins. After the system recreates the fragment through the
        // empty constructor, the field is null and clip is restored from the arguments.
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        View layout = inflater.inflate(R.layout.fragment_clip_group_communication, container, false);
        // Order matters: setupContent needs the views found by bindViews, and setListeners needs
        // the adapter created in setupContent.
        bindViews(layout);
        setupContent();
        setListeners();
        return layout;
    }

    private void bindViews(View layout) {
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.srl_message);
        messageList = (RecyclerView) layout.findViewById(R.id.rv_message);
        messageInput = (EditText) layout.findViewById(R.id.et_msg);
        sendButton = (ImageView) layout.findViewById(R.id.iv_send_msg);
        selectPicButton = (ImageView) layout.findViewById(R.id.iv_select_pic);
    }

    private void setupContent() {
        CommonUtils.setupSwipeRefresh(refreshLayout,true);
        // The adapter is given the same list instance as the comments field, so later setNewData
        // calls keep them in step.
        adapter = new CommentAdapter(comments);
        adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 2));
        adapter.bindToRecyclerView(messageList);
        CommonUtils.setupRecyclerWithDivider(activity, messageList, adapter, false);
        //注册广播
        if (refreshReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new MessageRefreshReceiver();
        IntentFilter filter = new IntentFilter("message_tag_update");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,filter);
        // The loader bridges Glide's target callbacks (ready, started, failed) one-to-one onto
        // ImageWatcher's LoadCallback, so Glide fetches each page.
        imageWatcher = byc.imagewatcher.ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, final ImageWatcher.LoadCallback loadCallback) {
                com.bumptech.glide.Glide.with(context).load(uri).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        loadCallback.onResourceReady(drawable);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable drawable) {
                        loadCallback.onLoadStarted(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        loadCallback.onLoadFailed(drawable);
                    }
                });
            }

        }).setTranslucentStatus(byc.imagewatcher.Utils.calcStatusBarHeight(context)).setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
            // Called repeatedly during the viewer's animations; it only logs.
            @Override
            public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView imageView, int position, Uri uri, float v, int actionTag) {
                Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + v + "][" + actionTag + "]");
            }

            @Override
            public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {
                if (state == ImageWatcher.STATE_ENTER_DISPLAYING) {
                    Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
                } else if (state == ImageWatcher.STATE_EXIT_HIDING) {
                    Log.d("TAG", "onStateChanged: 退出了查看大图");
                }
            }
        }).setIndexProvider(new ImageWatcher.IndexProvider() {

            // Created once in initialView. onPageChanged replaces its click listener on every page
            // change, so tapping it always saves the image being shown.
            TextView hintView;

            @Override
            public View initialView(Context context) {
                hintView = new TextView(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                hintView.setLayoutParams(params);
                hintView.setText("下载图片");
                hintView.setTextColor(Color.WHITE);
                hintView.setTextSize(16);
                // The download icon is tinted white and sized to its own minimum bounds before
                // being placed left of the text.
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_download_file);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                drawable.setTint(getResources().getColor(R.color.white));
                hintView.setCompoundDrawables(drawable, null, null, null);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Converts -50dp to pixels and adds 0.5. At density 2.0 this gives -100 + 0.5 =
                // -99.5 px, which lifts the hint above the bottom edge.
                hintView.setTranslationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -50, displayMetrics) + 0.5f);
                // These padding values are raw pixels, not dp, so the padding looks smaller on
                // denser screens.
                hintView.setPaddingRelative(20, 10, 20, 10);

                GradientDrawable gradientDrawable = new GradientDrawable();
                // A 3dp corner radius converted to pixels gives the hint a rounded grey
                // background.
                gradientDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,displayMetrics));
                gradientDrawable.setColor(getResources().getColor(R.color.color_646464));
                hintView.setBackground(gradientDrawable);

                return hintView;
            }

            @Override
            public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> list) {
                // list is the imageUris passed to show, so position indexes the URI of the page
                // now visible.
                final String url = list.get(position).toString();
                Log.d("TAG", "onPageChanged: " + position + ";" + url);
                // The file name is everything after the last '/' of the URL. For example,
                // ".../img/a.png" saves as "a.png".
                hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveImage(url,url.substring(url.lastIndexOf('/')+1));
                    }
                });
            }
        });

       // The first load starts only after the adapter is bound. refreshing is still false here, so
       // the result scrolls to the newest message.
       loadComments();
    }

    private void setListeners() {
        messageInput.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPicButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loading so that onCommentsLoaded keeps the current scroll position
                // instead of jumping to the bottom.
                refreshing = true;
                loadComments();
            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus schedules the scroll. It runs 100 ms later, on the main
                    // thread's Handler, toward the last adapter item.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
                // The keyboard is hidden before the viewer opens over the list.
                AppUtils.hideKeyboard(activity);
                switch (view.getId()) {
                    case R.id.niv_msgContent:
                        // Walks every comment and keeps only those with a non-empty picture URL.
                        // For comments [text, pic, text, pic], imageUris gets 2 entries and
                        // imageViews maps 0 to the row at position 1 and 1 to the row at position
                        // 3.
                        List<String> imageUrls = new ArrayList<>();
                        imageUris.clear();
                        imageViews.clear();
                        int index = 0;
                        for (int i = 0; i < comments.size(); i++) {
                            CommentBean bean = comments.get(i);
                            if (bean.getPictureUrl() != null && bean.getPictureUrl().length() > 0) {
                                // Picture URLs from the server are relative, so the base URL is
                                // prefixed for both lists.
                                imageUrls.add(ApiUrls.baseUrl + bean.getPictureUrl());
                                imageUris.add(Uri.parse(ApiUrls.baseUrl + bean.getPictureUrl()));
                                imageViews.put(index, (ImageView) adapter.getViewByPosition(i, R.id.niv_msgContent));
                                index++;
                            }
                        }
                        // ImageWatcher matches the tapped view against imageViews to decide which
                        // page to open first.
                        imageWatcher.show((ImageView) view, imageViews, imageUris);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_msg:
                // Same delayed scroll as the focus listener, for taps on a field that already has
                // focus.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
                break;
            case R.id.iv_send_msg:
                // Trimmed, so input of only spaces counts as empty and triggers the toast instead
                // of a request.
                String content = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "消息不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    CommentBean bean = new CommentBean();
                    bean.setContent(messageInput.getText().toString().trim());
                    // The session's user id is narrowed to int for the bean.
                    bean.setUserId((int) SessionManager.userId);
                    bean.setActivityId(clip.getLinkedActivityId());
                    bean.setActivityType(clip.getLinkedActivityType());
                    // The loading dialog opened here is dismissed by sendComment's success or
                    // error callback.
                    LoadingDialogUtil.showLoading(context, "");
                    sendComment(bean, true);
                }
                break;
            case R.id.iv_select_pic:
                AppUtils.hideKeyboard(activity);
                DialogUtils.showPhotoPickerDialog(context, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // Taking a picture needs both camera and storage permission. RxPermissions
                        // emits true only when every requested permission is granted.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            Intent cameraIntent = IntentUtils.getCameraIntent(context);
                                            if (cameraIntent != null) {
                                                // The request code 2002 is matched in
                                                // onActivityResult, which then reads the captured
                                                // file from IntentUtils.photoFile.
                                                startActivityForResult(cameraIntent, 2002);
                                            }
                                        } else {
                                            //拒绝权限
                                            DialogUtils.showPromptDialog(context,
                                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(context));
                                                        }
                                                    });
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onSelectImage() {
                        // Picking from the gallery asks only for storage permission.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            // The request code 2001 is matched in
                                            // onActivityResult, which resolves the returned Uri to
                                            // a file.
                                            startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
                                        } else {
                                            //拒绝权限
                                            DialogUtils.showPromptDialog(context,
                                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传图片功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(context));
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
            default:
                break;
        }
    }

    /**
     * Delegates to handleBackPressed, so a true result means the open viewer has consumed the back
     * press. It returns false before setupContent has created imageWatcher.
     */
    public boolean isImageWatcherShowing() {
        return imageWatcher != null ? imageWatcher.handleBackPressed() : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or capture is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    Log.d("TAG", "onActivityResult: data = " + data);
                    // The gallery Uri is turned into a File. A null result skips all checks and
                    // nothing is sent.
                    File file = FileUtils.getFileFromUri(context, data.getData());
                    if (file != null) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds, decodeFile reads only the header, so
                        // outMimeType is set without loading the pixels. It stays empty when the
                        // file cannot be decoded as an image.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        String fileType = options.outMimeType;
                        Log.d("TAG", "" + fileType);
                        if (TextUtils.isEmpty(fileType)) {
                            Toast.makeText(context, "未能识别图片格式", Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        // MIME types look like "image/png", "image/jpeg" or "image/bmp". Something
                        // like "image/gif" is rejected and the file is deleted.
                        if (!fileType.endsWith("png") && !fileType.endsWith("jpeg") && !fileType.endsWith("bmp")) {
                            Toast.makeText(context, "暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            file.delete();
                        } else {
                            String fileName = file.getName();
                            Log.d("TAG", "onActivityResult: name = " + fileName);
                            // Bytes are converted to MB. 9,437,184 bytes gives 9.0 and is
                            // rejected; 8,388,608 bytes gives exactly 8.0 and passes, because the
                            // check is strictly greater than 8.
                            double fileSizeMb = file.length() / (1024 * 1024.0);
                            Log.d("TAG", "onActivityResult: file.length() = " + fileSizeMb);
                            if (fileSizeMb > 8) {
                                Toast.makeText(context, "发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                file.delete();
                            } else {
                                uploadImage(file, fileName);
                            }
                        }
                    }
                    break;
                case 2002:
                    // The camera path checks the file name's extension instead of decoding the
                    // image. It also accepts ".jpg", a spelling the MIME check above never needs.
                    File takePic = IntentUtils.photoFile;
                    if (takePic != null) {
                        String fileName = takePic.getName();
                        Log.d("TAG", "onActivityResult: name = " + fileName);
                        if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg")
                                && !fileName.endsWith(".bmp")) {
                            Toast.makeText(context, "暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            takePic.delete();
                        } else {
                            double fileSizeMb = takePic.length() / (1024 * 1024.0);
                            Log.d("TAG", "onActivityResult: file.length() = " + fileSizeMb);
                            if (fileSizeMb > 8) {
                                Toast.makeText(context, "发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                takePic.delete();
                            } else {
                                uploadImage(takePic, fileName);
                            }

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the image as the multipart field "file", showing percentage progress in the loading
     * dialog. On success it sends a picture comment built from the returned URLs. The local file
     * is deleted whether the upload succeeds or fails.
     */
    private void uploadImage(final File image, String fileName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("file", image);
        LoadingDialogUtil.showLoading(context, "");
        NetworkHelper.postMultipart(activity, ApiUrls.uploadImageThumbnailUrl, paramsMap, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long total, long current) {
                // Progress as a floored percentage. For current=512 and total=2048, 0.25 × 100
                // gives "25%".
                LoadingDialogUtil.setLoadingMessage((int) Math.floor(current * 1.0 / total * 100) + "%");
            }

            @Override
            public void onError(String response) {
                LoadingDialogUtil.dismissLoading();
                image.delete();
            }

            @Override
            public void onSuccess(String response) {
                image.delete();
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    CommentBean bean = new CommentBean();
                    bean.setUserId((int) SessionManager.userId);
                    // optString returns an empty string when a key is absent, so a response
                    // missing "url" yields a comment with an empty picture URL.
                    bean.setPictureThumbnailUrl(jo.optString("thumbnailUrl"));
                    bean.setPictureUrl(jo.optString("url"));
                    bean.setActivityId(clip.getLinkedActivityId());
                    bean.setActivityType(clip.getLinkedActivityType());
                    // clearInput is false, so text the user has typed stays in the input. The
                    // loading dialog stays open until sendComment finishes.
                    sendComment(bean, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Saves a remote image into the app's image folder under the first free name. If "a.png"
     * exists it tries "a(1).png", then "a(2).png", and so on. Nothing happens when getImageSaveDir
     * returns null.
     */
    private void saveImage(String downloadUrl, String fileName) {
        final File folder = FileUtils.getImageSaveDir(context);
        if (folder != null) {
            // The folder is listed once, and every candidate name is compared against this
            // snapshot rather than the live folder.
            String[] fileNames = folder.list();
            // Without a '.' in fileName, the suffix is empty.
            int index = fileName.lastIndexOf(".");
            if (index < 0) {
                index = fileName.length();
            }
            String name = fileName.substring(0, index);
            String suffix = fileName.substring(index);
            // The loop has no end condition. It ends at the break after the first unused name
            // starts a download, so exactly one file is written per call.
            for (int i = 0; ; i++) {
                String newName;
                if (i == 0) {
                    newName = fileName;
                } else {
                    // For "photo" with no extension, name is "photo" and suffix is empty, giving
                    // "photo(1)".
                    newName = name + "(" + i + ")" + suffix;
                }
                boolean flag = false;
                for (String mName:fileNames) {
                    if (mName.equals(newName)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    //表明此名字可用,下载文件
                    final File file = new File(folder,newName);
                    NetworkHelper.downloadFile(activity, downloadUrl, file, new NetworkHelper.TransferCallback() {
                        @Override
                        public void onProgress(long total, long current) {
                            String percent = (int) Math.floor(current * 1.0 / total * 100) + "%";
                        }

                        @Override
                        public void onError(String response) {
                            // A failed download removes the partly written file, so it does not
                            // hold the name on the next try.
                            file.delete();
                        }

                        @Override
                        public void onSuccess(String response) {
                            //下载完成,提示下载完成，前往'Swan-Img'文件夹中查看
                            ToastUtil.showToast(context, "图片保存成功,请前往\"Swan-Img文件夹\"中查看");
                            //发送广播通知相册将图片显示给用户
                            Intent intent = IntentUtils.getMediaScanIntent(context, file);
                            context.sendBroadcast(intent);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Org events fetch messages by the linked activity id. Other clips fetch by the launch clip
     * id, or by the clip's own id when there is none. On error the refresh spinner, the refreshing
     * flag and the loading dialog are reset, and the list keeps its old contents.
     */
    public void loadComments() {
        if (clip.isOrgEvent()) {
            ApiRequests.clipGroupMessageOrg(activity, clip.getLinkedActivityId(), new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    onCommentsLoaded(response);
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
                public void onSuccess(Object response) {
                    onCommentsLoaded(response);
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

    private void onCommentsLoaded(Object response) {
        // The response is a JSON array, converted into a fresh list that replaces the field. The
        // same list is then given to the adapter, so later sendComment appends stay in step with
        // what is shown.
        comments = JsonUtils.fromJsonArray(((JSONArray) response).toString(), CommentBean[].class);
        refreshLayout.setRefreshing(false);
        adapter.setNewData(comments);
        // Scrolls to the newest message only for loads not started by a pull: the first load, a
        // broadcast-driven reload, or a reload started from outside through loadComments.
        if (!refreshing) {
            //非下拉刷新时滚动到最新一条消息
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
        // Reset after use so the next non-pull load scrolls again.
        refreshing = false;
        LoadingDialogUtil.dismissLoading();
    }

    /**
     * Posts bean to the endpoint that matches loadComments' choice: saveComment for org events,
     * otherwise saveComments keyed by the launch clip id or the clip's id. On success the server's
     * copy is appended and shown, the list scrolls to it and a clip-update broadcast goes out. On
     * error only the loading dialog is closed and the input keeps its text.
     */
    public void sendComment(final CommentBean bean, final boolean clearInput) {
        if (clip.isOrgEvent()) {
            ApiRequests.saveComment(activity, bean, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The message appended is the bean returned by the server, not the one sent,
                    // so fields the server fills in are shown.
                    CommentBean message = JsonUtils.fromJsonObject((JSONObject) response, CommentBean.class);
                    comments.add(message);
                    adapter.setNewData(comments);
                    messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    // Only text sends clear the input. Picture sends pass false.
                    if (clearInput) {
                        messageInput.setText(null);
                    }
                    CommonUtils.sendClipUpdateBroadcast(activity);
                    hasNewMessage = true;
                    AppUtils.hideKeyboard(activity);
                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onError(VolleyError error) {
                    LoadingDialogUtil.dismissLoading();
                }
            });
        } else {
            // Uses the same id fallback as loadComments, so sent messages land in the thread that
            // was loaded.
            ApiRequests.saveComments(activity, clip.getLaunchClipId() != null ? clip.getLaunchClipId() : clip.getId(), bean, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    CommentBean message = JsonUtils.fromJsonObject((JSONObject) response, CommentBean.class);
                    comments.add(message);
                    adapter.setNewData(comments);
                    messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                    if (clearInput) {
                        messageInput.setText(null);
                    }
                    CommonUtils.sendClipUpdateBroadcast(activity);
                    hasNewMessage = true;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only here, so one registered in setupContent stays active
        // until the fragment itself is destroyed.
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        Log.d("TAG", "onDestroy: ClipGroupCommunicationFragment");
    }

    //用于接收新消息,收到后刷新列表
    public class MessageRefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared so that a reload started by the broadcast scrolls to the newest message,
            // even if a pull-to-refresh had set the flag.
            refreshing = false;
            loadComments();
        }
    }
}
