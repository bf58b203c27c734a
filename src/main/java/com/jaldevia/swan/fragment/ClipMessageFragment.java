/*
 * Shows the comment thread of one clip inside ClipDetailActivity and lets the user post text or
 * picture comments. Comments are fetched through ApiRequests, parsed into the shared comments list
 * and handed to CommentAdapter, and a posted comment is appended to that same list once the server
 * returns it. A picture comment goes through the camera or gallery flow, then onActivityResult
 * checks its type and size, uploadImage sends the file, and sendComment posts a comment carrying
 * the returned URLs. The swipe gesture and a local broadcast with action "message_tag_update" both
 * reload the list. Tapped pictures open in a full-screen ImageWatcher viewer that can save the
 * current image to the device.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommentAdapter;
import com.jaldevia.swan.activity.ClipDetailActivity;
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

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the input box, the send button and the picture button itself. The clip must be
 * set before any load or send, because both read its ids and its isOrgEvent flag.
 */
public class ClipMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Set once from getContext when the view is first built, then used for dialogs, toasts, the
     * local broadcast manager and downloads.
     */
    private Context context;
    /**
     * Cached across onCreateView calls so the views, the adapter and the receiver are built only
     * once per fragment instance. setClip also checks it for null to decide whether a load can run
     * yet.
     */
    private View rootView;
    private NewClip clip;
    /**
     * The list the adapter shows. onCommentsLoaded swaps in a newly parsed list, sendComment
     * appends to whichever list is current, and the picture tap handler walks it by index in step
     * with adapter positions.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private EditText messageInput;
    private ImageView sendButton;
    private ClipDetailActivity activity;
    private ImageView selectPicButton;
    /**
     * True while a swipe-started reload is running. onCommentsLoaded reads it to skip the jump to
     * the last comment, so the list does not move away from where the user pulled.
     */
    private boolean isRefreshing;
    /**
     * Connects ImageWatcher to Glide: each load passes Glide's start, ready and failure events on
     * to the watcher's callback unchanged.
     */
    private ImageWatcher.Loader loader = new ImageWatcher.Loader() {
        @Override
        public void load(Context context, Uri uri, final ImageWatcher.LoadCallback state) {
            com.bumptech.glide.Glide.with(context).load(uri).into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    state.onResourceReady(resource);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    state.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    state.onLoadFailed(errorDrawable);
                }
            });
        }
    };
    /**
     * Keyed by position among picture comments only, not by adapter position, so key j pairs with
     * pictureUris.get(j).
     */
    private SparseArray<ImageView> pictureViews = new SparseArray<>();
    private byc.imagewatcher.ImageWatcherHelper imageWatcher;
    /**
     * Full image URIs, each built from ApiUrls.baseUrl plus a comment's picture path, in the order
     * the comments appear.
     */
    private List<Uri> pictureUris = new ArrayList<>();
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private MessageRefreshReceiver refreshReceiver;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The clip is also kept in the arguments, and the activity is taken from the host, so a
     * fragment that the system re-creates through the no-arg constructor gets both back.
     */
    public static ClipMessageFragment newInstance(ClipDetailActivity activity, NewClip clip) {
        ClipMessageFragment fragment = new ClipMessageFragment();
        fragment.activity = activity;
        fragment.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (ClipDetailActivity) getActivity();
        }
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        // The view is built only on the first call. Later calls return the same view, so the
        // adapter is not rebuilt and the receiver is not registered a second time.
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_clip_message, container, false);
            bindViews(rootView);
            // The order matters: initViews needs the views found by bindViews, and bindListeners
            // needs the adapter that initViews creates.
            initViews();
            bindListeners();
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_message);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_message);
        messageInput = (EditText) rootView.findViewById(R.id.et_msg);
        sendButton = (ImageView) rootView.findViewById(R.id.iv_send_msg);
        selectPicButton = (ImageView) rootView.findViewById(R.id.iv_select_pic);

    }

    /**
     * Links the adapter to the list, registers the refresh receiver and builds the image viewer.
     * It ends with setClip, which starts the first load because rootView is already assigned by
     * then.
     */
    private void initViews() {
        CommonUtils.setupSwipeRefresh(refreshLayout, true);
        adapter = new CommentAdapter(comments);
        adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 9));
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshReceiver = new MessageRefreshReceiver();
        // The receiver is registered only with LocalBroadcastManager, so only local broadcasts
        // with this action trigger a reload.
        IntentFilter filter = new IntentFilter("message_tag_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);

        // The "download" view built below is shown in the full-screen viewer. Tapping it saves the
        // image of the current page, using the text after the URI's last '/' as the file name.
        imageWatcher = byc.imagewatcher.ImageWatcherHelper.with(activity, loader)
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher watcher, ImageView clicked, int position, Uri uri, float v, int actionTag) {
                        // Drag and scale updates are only logged; no state changes here.
                        com.orhanobut.logger.Logger.i("onStateChangeUpdate [" + position + "][" + uri + "][" + v + "][" + actionTag + "]");
                    }

                    @Override
                    public void onStateChanged(ImageWatcher watcher, int position, Uri uri, int state) {
                        // The enter-displaying state is logged as a picture tap and the
                        // exit-hiding state as leaving the large-image view. Other states are ignored.
                        if (state == ImageWatcher.STATE_ENTER_DISPLAYING) {
                            com.orhanobut.logger.Logger.d("onStateChanged: 点击了图片 [" + position + "]" + uri);
                        } else if (state == ImageWatcher.STATE_EXIT_HIDING) {
                            com.orhanobut.logger.Logger.d("onStateChanged: 退出了查看大图");
                        }
                    }
                })
                .setIndexProvider(new ImageWatcher.IndexProvider() {
                    // Created once by initialView and reused for every page. onPageChanged
                    // replaces its click listener on each page change, so a tap always saves the
                    // page currently shown.
                    TextView downloadView;

                    @Override
                    public View initialView(Context context) {
                        downloadView = new TextView(context);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        downloadView.setLayoutParams(params);
                        downloadView.setText("下载图片");
                        downloadView.setTextColor(Color.WHITE);
                        downloadView.setTextSize(16);
                        Drawable downloadFile = getResources().getDrawable(R.mipmap.ic_download_file);
                        downloadFile.setBounds(0, 0, downloadFile.getMinimumWidth(), downloadFile.getMinimumHeight());
                        downloadFile.setTint(getResources().getColor(R.color.white));
                        downloadView.setCompoundDrawables(downloadFile, null, null, null);

                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Converts -50dp to pixels to lift the label above the bottom edge. At
                        // density 3.0 this is -150px, and adding 0.5 gives -149.5.
                        float translation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -50, metrics);
                        downloadView.setTranslationY(translation + 0.5f);
                        // These padding values are raw pixels, not dp.
                        downloadView.setPaddingRelative(20, 10, 20, 10);
                        GradientDrawable drawable = new GradientDrawable();
                        // At density 2.0, the 3dp corner radius becomes 6px.
                        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
                        drawable.setCornerRadius(cornerRadius);
                        drawable.setColor(getResources().getColor(R.color.color_646464));
                        downloadView.setBackground(drawable);
                        return downloadView;
                    }

                    @Override
                    public void onPageChanged(ImageWatcher watcher, int position, List<Uri> uriList) {
                        // The URI string is both the download URL and the source of the file name.
                        // For example, a URI ending in "/upload/a.jpg" is saved as "a.jpg". It is
                        // captured as final, so each listener keeps its own page's path.
                        final String downloadFilePath = uriList.get(position).toString();
                        com.orhanobut.logger.Logger.d("onPageChanged: " + position + ";" + downloadFilePath);
                        downloadView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveImage(downloadFilePath, downloadFilePath.substring(downloadFilePath.lastIndexOf('/') + 1));
                            }
                        });
                    }
                });
        setClip(clip);
    }

    //下载文件至本地
    private void saveImage(final String urlStr, String fileName) {

        // When no image folder is available, nothing is saved and the user is not told.
        File targetDir = FileUtils.getImageDir(context);
        if (targetDir != null) {
            // The folder listing is read once, before the search for a free name begins.
            String[] list = targetDir.list();
            String extension;
            String name;
            boolean duplicate;
            // Append "(n)" before the extension until the name is free in the target folder
            for (int i = 0; ; i++) {
                // The flag starts true and is cleared only when a listed file matches, so true at
                // the end of a pass means the candidate name is free.
                duplicate = true;
                // A fileName with no '.' gets an empty extension.
                int index = fileName.lastIndexOf(".");
                if (index < 0) {
                    index = fileName.length();
                }
                name = fileName.substring(0, index);
                extension = fileName.substring(index);
                // The first pass tries the name unchanged.
                if (i == 0) {
                    name = fileName;
                } else {
                    // For "a.jpg", with "a.jpg" and "a(1).jpg" already in the folder, pass 1 tries
                    // "a(1).jpg", which is taken, and pass 2 settles on "a(2).jpg".
                    name += "(" + i + ")" + extension;
                }
                for (String s : list) {
                    if (s.equals(name)) {
                        duplicate = false;
                        break;
                    }

                }
                if (duplicate) {
                    break;
                }
            }
            final File target_final = new File(targetDir, name);
            // On error the partly written file is deleted, so the name is free again for the next
            // save.
            NetworkHelper.downloadFile(activity, urlStr, target_final, new NetworkHelper.TransferCallback() {
                @Override
                public void onProgress(long max, long value) {
                    int progress = (int) Math.floor(1.0 * value / max * 100);
                    String message = progress + "%";
                }

                @Override
                public void onError(String message) {
                    target_final.delete();
                }

                @Override
                public void onSuccess(String path) {
                    ToastUtil.showToast(context, "图片保存成功,请前往\"Swan-Img文件夹\"中查看");
                    context.sendBroadcast(IntentUtils.getMediaScanIntent(context, target_final));
                }
            });
        }

    }

    private void bindListeners() {
        messageInput.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectPicButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the load so that onCommentsLoaded keeps the list where the user
                // pulled.
                isRefreshing = true;
                loadComments();
            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The 100 ms delay lets the keyboard open and the list shrink first, so the
                    // scroll to the last item lands at the new bottom.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The keyboard is hidden before the viewer opens.
                AppUtils.hideKeyboard(activity);
                switch (view.getId()) {
                    case R.id.niv_msgContent:
                        // Both collections are rebuilt on every tap, because the comment list may
                        // have changed since the last tap.
                        pictureUris.clear();
                        pictureViews.clear();
                        int size = ClipMessageFragment.this.comments.size();
                        // i walks every comment while j counts only those with a picture. For
                        // example, comments [text, pic, text, pic] produce keys 0 and 1 for
                        // adapter positions 1 and 3.
                        for (int i = 0, j = 0; i < size; i++) {
                            CommentBean bean = ClipMessageFragment.this.comments.get(i);
                            if (bean.getPictureUrl() != null && bean.getPictureUrl().length() > 0) {
                                pictureUris.add(Uri.parse(ApiUrls.baseUrl + bean.getPictureUrl()));
                                pictureViews.put(j++, (ImageView) ClipMessageFragment.this.adapter.getViewByPosition(i, R.id.niv_msgContent));
                            }
                        }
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
                // Tapping an input that already has focus fires no focus change, so the same
                // delayed scroll to the bottom is repeated here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
                break;
            case R.id.iv_select_pic:
                AppUtils.hideKeyboard(activity);
                // The dialog offers the camera or the gallery; cancelling does nothing.
                DialogUtils.showPictureSourceDialog(context, new com.jaldevia.swan.view.PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onTakePicture() {
                        // The camera path needs both camera and storage permission. The single
                        // Boolean emitted is true only when both are granted.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResult((Boolean) o);
                            }

                            public void handleResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent cameraIntent = IntentUtils.getCameraIntent(context);
                                    // Request code 2002 sends the result to the camera branch of
                                    // onActivityResult. When no camera intent is available,
                                    // nothing starts.
                                    if (cameraIntent != null) {
                                        startActivityForResult(cameraIntent, 2002);
                                    }
                                } else {
                                    // On denial, a prompt offers to open the app's settings page
                                    // so the permission can be granted there.
                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Intent settingIntent = IntentUtils.getAppSettingsIntent(context);
                                            startActivity(settingIntent);
                                        }
                                    });
                                }
                            }


                        });
                    }

                    @Override
                    public void onSelectImage() {
                        // The gallery path asks only for storage permission.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResult((Boolean) o);
                            }

                            public void handleResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = IntentUtils.getPickImageIntent();
                                    // Request code 2001 sends the result to the gallery branch of
                                    // onActivityResult.
                                    startActivityForResult(intent, 2001);
                                } else {
                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传图片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Intent settingIntent = IntentUtils.getAppSettingsIntent(context);
                                            startActivity(settingIntent);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.iv_send_msg:
                // Blank or whitespace-only input is rejected. The trimmed text is what gets sent.
                if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    Toast.makeText(context, "消息不可为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                CommentBean commentBean = new CommentBean();
                commentBean.setContent(messageInput.getText().toString().trim());
                commentBean.setUserId((int) SessionManager.userId);
                commentBean.setActivityId(clip.getLinkedActivityId());
                commentBean.setActivityType(clip.getLinkedActivityType());
                // sendComment's callbacks close this loading dialog, on success and on error.
                LoadingDialogUtil.showLoading(context, "");
                // true marks a text comment, so the input box is cleared after a successful send.
                sendComment(commentBean, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回RESULT_OK代表不是异常情况
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    Log.d("TAG", "onActivityResult: data = " + data);
                    Uri uri = data.getData();
                    // The picked URI is resolved to a File; if that fails, the branch ends without
                    // a message.
                    File file = FileUtils.getFileFromUri(context, uri);
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, only the header is read, so the MIME type
                        // is known without loading the pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        String mimeType = options.outMimeType;
                        Log.d("TAG", "" + mimeType);
                        // An empty type means the file could not be decoded as an image.
                        if (TextUtils.isEmpty(mimeType)) {
                            Toast.makeText(context, "未能识别图片格式", Toast.LENGTH_SHORT).show();
                            file.delete();
                        } else if (mimeType.endsWith("png") || mimeType.endsWith("jpeg") || mimeType.endsWith("bmp")) {
                            String name = file.getName();
                            Log.d("TAG", "onActivityResult: name = " + name);
                            // Size in MiB: 9,437,184 bytes divided by 1,048,576 is 9.0, which
                            // exceeds 8 and is refused. A file of exactly 8 MiB is still accepted.
                            double fileSize = file.length() / (1024.0 * 1024.0);
                            Log.d("TAG", "onActivityResult: file.length() = " + fileSize);
                            if (fileSize > 8) {
                                Toast.makeText(context, "发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                file.delete();
                            } else {
                                uploadImage(file, name);
                            }
                        } else {
                            Toast.makeText(context, "暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            file.delete();
                        }
                    }
                    break;
                case 2002:
                    // Read from the static IntentUtils.cameraFile. Unlike the gallery branch, this
                    // branch judges the type by the file name's ending instead of decoding the
                    // header.
                    File cameraFile = IntentUtils.cameraFile;
                    if (cameraFile != null) {
                        String name = cameraFile.getName();
                        Log.d("TAG", "onActivityResult: name = " + name);
                        // The check is case-sensitive, so a name ending in ".JPG" falls into the
                        // unsupported branch.
                        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp")) {
                            double fileSize = cameraFile.length() / (1024.0 * 1024.0);
                            Log.d("TAG", "onActivityResult: file.length() = " + fileSize);
                            if (fileSize > 8) {
                                Toast.makeText(context, "发送图片的大小不可超过8M", Toast.LENGTH_SHORT).show();
                                cameraFile.delete();
                            } else {
                                uploadImage(cameraFile, name);
                            }
                        } else {
                            Toast.makeText(context, "暂不支持此类型的图片", Toast.LENGTH_SHORT).show();
                            cameraFile.delete();
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Stores the clip and loads comments only when the view exists; before that, initViews
     * triggers the load.
     */
    public void setClip(NewClip clip) {
        this.clip = clip;
        if (rootView != null) {
            loadComments();
        }
    }

    /**
     * Gives the open viewer the first chance to handle the back key. Returns handleBackPressed's
     * answer, or false when no viewer has been built.
     */
    public boolean isImageWatcherShown() {
        if (imageWatcher != null) {
            return imageWatcher.handleBackPressed();
        }
        return false;
    }

    /**
     * Sends the file as multipart under the key "file". The local file is deleted after the
     * upload, whether it succeeds or fails. The loading dialog opened here stays up through
     * sendComment, which closes it.
     */
    private void uploadImage(final File file, String fileName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("file", file);
        LoadingDialogUtil.showLoading(context, "");
        NetworkHelper.postMultipart(activity, ApiUrls.uploadImageThumbnailUrl, map, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onError(String message) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }

            @Override
            public void onSuccess(String path) {
                file.delete();
                try {
                    // The success string is parsed as JSON. optString yields an empty string for a
                    // missing key, and a parse error closes the dialog without posting anything.
                    JSONObject imageObj = new JSONObject(path);
                    CommentBean commentBean = new CommentBean();
                    commentBean.setUserId((int) SessionManager.userId);
                    commentBean.setPictureThumbnailUrl(imageObj.optString("thumbnailUrl"));
                    commentBean.setPictureUrl(imageObj.optString("url"));
                    commentBean.setActivityId(clip.getLinkedActivityId());
                    commentBean.setActivityType(clip.getLinkedActivityType());
                    // false leaves whatever text is in the input box untouched.
                    sendComment(commentBean, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onProgress(long max, long value) {
                // 300 of 1200 bytes gives floor(25.0) = 25, shown as "25%".
                int progress = (int) Math.floor(1.0 * value / max * 100);
                LoadingDialogUtil.setLoadingMessage(progress + "%");
            }
        });
    }

    /**
     * Org events load group messages by the linked activity id; other clips load comments by clip
     * id. Both paths end in onCommentsLoaded on success, while on error they only reset the
     * refresh state and close the dialog.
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
                    isRefreshing = false;
                    LoadingDialogUtil.dismissLoading();
                }
            });
        } else {
            // The launch clip id takes priority. A clip with launchClipId 12 and id 40 loads the
            // comments of clip 12, and it falls back to 40 only when launchClipId is null.
            ApiRequests.clipComments(activity, clip.getLaunchClipId() != null ? clip.getLaunchClipId() : clip.getId(), new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    onCommentsLoaded(response);
                }

                @Override
                public void onError(VolleyError error) {
                    refreshLayout.setRefreshing(false);
                    isRefreshing = false;
                    LoadingDialogUtil.dismissLoading();
                }
            });
        }
    }

    private void onCommentsLoaded(Object response) {
        // The field is replaced rather than cleared, and the new list is handed to the adapter, so
        // later appends in sendComment go into the list the adapter was last given.
        comments = JsonUtils.fromJsonArray(((JSONArray) response).toString(), CommentBean[].class);
        refreshLayout.setRefreshing(false);
        adapter.setNewData(comments);
        // After a swipe the list stays where it is. After the first load or a broadcast-triggered
        // reload, it jumps to the newest comment.
        if (!isRefreshing) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // Cleared here on success; the error callbacks in loadComments clear it too, so the flag
        // never outlives one load.
        isRefreshing = false;
        LoadingDialogUtil.dismissLoading();
    }

    /**
     * Org events save through saveComment with the bean alone; other clips save through
     * saveComments, using the same launch-id-or-own-id choice as loadComments. On success, the
     * returned comment is appended and scrolled into view, and a clip update broadcast is sent.
     */
    public void sendComment(CommentBean commentBean, final boolean isTextComment) {
        if (clip.isOrgEvent()) {
            ApiRequests.saveComment(activity, commentBean, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    CommentBean comment = JsonUtils.fromJsonObject((JSONObject) (response), CommentBean.class);
                    // The server's copy is appended instead of the local bean, so fields the
                    // server fills in are shown.
                    comments.add(comment);
                    adapter.setNewData(comments);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    if (isTextComment) {
                        // Only text comments clear the box, so a picture sent while text is typed
                        // leaves that text in place.
                        messageInput.setText(null);
                    }
                    CommonUtils.sendClipUpdateBroadcast(activity);
                    AppUtils.hideKeyboard(activity);
                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onError(VolleyError error) {
                    // On failure only the dialog closes; the input text stays, so the user can try
                    // again.
                    LoadingDialogUtil.dismissLoading();
                }
            });
        } else {
            ApiRequests.saveComments(activity, clip.getLaunchClipId() != null ? clip.getLaunchClipId() : clip.getId(), commentBean, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    CommentBean comment = JsonUtils.fromJsonObject((JSONObject) (response), CommentBean.class);
                    comments.add(comment);
                    adapter.setNewData(comments);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    if (isTextComment) {
                        messageInput.setText(null);
                    }
                    CommonUtils.sendClipUpdateBroadcast(activity);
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
        // Pairs with the single registration in initViews, which runs once per instance because
        // the view is built once.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    /**
     * Clears isRefreshing before reloading, so a broadcast-triggered reload scrolls to the newest
     * comment.
     */
    public class MessageRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRefreshing = false;
            loadComments();
        }
    }
}
