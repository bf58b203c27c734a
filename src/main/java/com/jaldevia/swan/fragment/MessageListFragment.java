/*
 * Shows the server's message list with pull-to-refresh and paged load-more, plus grids of shortcut
 * tiles that open other screens or start a business-card photo upload. The view is built in
 * onCreateView; onActivityCreated then runs initData and initListeners in that order, because the
 * listeners use the receiver and refresh view that initData sets up. loadMessages fetches one page
 * with Volley and either replaces or appends the adapter's rows. Tile clicks go through
 * onDeleteClick by integer tag. Camera and gallery results come back to onActivityResult, which
 * hands a JPEG to uploadImage and opens a scanning screen chosen from SessionManager flags.
 */
package com.jaldevia.swan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MessageListAdapter;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.ScanningB2bCompanyActivity;
import com.jaldevia.swan.activity.SearchResourceActivity;
import com.jaldevia.swan.activity.WorkPlanActivity;
import com.jaldevia.swan.activity.WorkReportActivity;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.callback.ActionCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.MyMessageReceiver;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements the adapter's click listener so that both the adapter and the header tiles can route
 * integer positions into onDeleteClick.
 */
public class MessageListFragment extends Fragment implements MessageListAdapter.OnDeleteClickListener {
    /**
     * Captured in onCreateView and used afterwards for inflation, broadcasts, dialogs and intents,
     * so no method that uses it may run before the view exists.
     */
    private Context context;

    private ImageView sidebarMenu;
    private ImageView titleRightIcon;
    private TextView titleView;
    private LinearLayout header;
    private LinearLayout secondLine;
    private View headerView;
    private RelativeLayout noMessageLayout;


    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    private MessageListAdapter adapter;

    /**
     * Number of rows requested per page; a reply shorter than this is treated as the last page.
     */
    private int pageSize = 50;
    /**
     * Index of the last page that loaded successfully; load-more asks for currentPage + 1, and the
     * value changes only in the success path.
     */
    private int currentPage = 0;

    /**
     * Two local-broadcast receivers, registered in initData and unregistered in onDestroy: one
     * triggers a full reload, the other refreshes the title and second row.
     */
    private MyMessageReceiver messageReceiver;
    private MessageListReceiver typeReceiver;

    /**
     * Blocking spinner shown before the first load and dismissed by either the success or the
     * error path of loadMessages.
     */
    private Dialog loadingDialog;


    public MessageListFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the context before initViews runs, because initViews inflates headerView with it.
        context = getContext();

        View rootView = inflater.inflate(R.layout.fragment_message_list, null);

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
        initListeners();
    }

    /**
     * Only looks up views and inflates the list header; listeners and data are attached later in
     * initData.
     */
    private void initViews(View view) {
        sidebarMenu = view.findViewById(R.id.iv_sidebar_menu);
        titleView = view.findViewById(R.id.tv_title);
        titleRightIcon = view.findViewById(R.id.iv_title_right);
        header = view.findViewById(R.id.ll_header);
        secondLine = view.findViewById(R.id.ll_second_line);
        noMessageLayout = view.findViewById(R.id.rl_no_message);

        refreshView = view.findViewById(R.id.xrv_content);
        recyclerView = view.findViewById(R.id.rv_content);
        // 设置固定大小
        recyclerView.setHasFixedSize(true);
        // Inflated on its own rather than found in the layout, because it is handed to the adapter
        // as the list header in initData; its children become the tiles tagged 0 to 3.
        headerView = View.inflate(context, R.layout.layout_view_message_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Registers the receivers, builds the adapter, wires the tiles, configures the refresh view,
     * then shows the loading dialog and starts loading page 0.
     */
    private void initData() {
        titleView.setText(SessionManager.appDiscoverName);

        messageReceiver = new MyMessageReceiver();
        IntentFilter intFilter=new IntentFilter();
        intFilter.addAction("message_tag_update");

        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, intFilter);

        typeReceiver = new MessageListReceiver();
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction("type_update");

        LocalBroadcastManager.getInstance(context).registerReceiver(typeReceiver, messageFilter);


        // The adapter starts with no data; its rows arrive through replaceMessages or
        // appendMessages in loadMessages.
        adapter = new MessageListAdapter(null, this);
        adapter.setHeaderView(headerView, recyclerView);

        // The second row of tiles is visible only when the user belongs to an organization
        // (organizationId > 0); MessageListReceiver applies the same rule on a type_update
        // broadcast.
        if (SessionManager.organizationId > 0) {
            secondLine.setVisibility(View.VISIBLE);
        }else {
            secondLine.setVisibility(View.GONE);
        }

        // Only the first child row of the list header is wired, giving tags 0 to 3. Tags are
        // passed as the position to onDeleteClick, so they must match the switch cases there.
        for(int k = 0; k < 1; k++) {
            ViewGroup view = (ViewGroup) ((ViewGroup) headerView).getChildAt(k);
            for(int j = 0; j < 4; j++) {
                View item = view.getChildAt(j);
                item.setTag(k * 4 + j);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClick((int) v.getTag());

                    }
                });
            }
        }

        // Wires both rows of the fixed header: k = 0 gives tags 0 to 3 and k = 1 gives 4 to 7. For
        // example, the third tile in the second row gets 1 * 4 + 2 = 6 and opens WorkPlanActivity.
        // Each row needs at least four children.
        for(int k = 0; k < 2; k++) {
            ViewGroup view = (ViewGroup) header.getChildAt(k);
            for(int j = 0; j < 4; j++) {
                View item = view.getChildAt(j);
                item.setTag(k * 4 + j);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClick((int) v.getTag());
                    }
                });
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);


        // The refresh view is set to load more automatically and to keep pull-up working after
        // loading completes. Whether loading is complete is driven by setLoadComplete in
        // loadMessages.
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        // 设置是否可以上拉加载
        refreshView.setPullLoadEnable(true);
        // 设置上拉自动加载
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        CustomFooterView footerView = new CustomFooterView(context);
        adapter.setCustomLoadMoreView(footerView);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);

        CustomHeader header = new CustomHeader(context, 1000);
        refreshView.setCustomHeaderView(header);
        refreshView.setDampingRatio(2);
        // Asks the refresh view to start loading more while 10 rows are still left to scroll.
        refreshView.setPreLoadCount(10);
        // Shown here and dismissed in loadMessages, so the first page load blocks the screen.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(getContext(), "");
        loadingDialog.show();
        loadMessages(0);

    }

    /**
     * Must run after initData, because messageReceiver is created there and refreshView must
     * already be configured.
     */
    private void initListeners() {
        sidebarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        titleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), MineActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Pull-down reloads from page 0; load-more asks for the page after the last one that
        // loaded, so a failed load-more is requested again on the next attempt.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadMessages(0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadMessages(currentPage + 1);
            }
        });

        // A message_tag_update broadcast makes the list reload from its first page.
        messageReceiver.setListener(new ActionCallback() {
            @Override
            public void onAction() {
                Log.d("TAG", "onChange: " + "42324241213");
                loadMessages(0);
            }
        });
    }

    // if page = 0, should refresh all messages
    public void loadMessages(final int page) {
        // The URL template is filled with the page index and pageSize, e.g. page 2 with size 50;
        // the page is then captured as finalCurrentPage so the callbacks know which request they
        // answer.
        String url = String.format(ApiUrls.messagesV150Url, page, pageSize);
        Logger.logDebug("queryMessageFromServer url -> " + url);
        final int finalCurrentPage = page;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Load-more is re-enabled on every successful reply; it is switched off
                        // again below if this page was short.
                        refreshView.setPullLoadEnable(true);
                        Logger.logDebug("queryMessageFromServer response -> " + response.toString());

                        // Parses the whole JSON array into MessageBean objects in a single step.
                        List<MessageBean> syncList = JsonUtils.fromJsonArray(response.toString(), MessageBean[].class);

                        Logger.logDebug("queryMessageFromServer syncList -> " + syncList);
                        // A first-page reply replaces all rows and ends the pull-down animation. A
                        // later page is appended to the existing rows.
                        if (finalCurrentPage == 0) {
                            // If the adapter reports an open row menu, it is closed before its
                            // rows are swapped out.
                            if (adapter.hasOpenMenu()) {
                                adapter.closeOpenMenu();
                            }
                            adapter.replaceMessages(syncList);
                            refreshView.stopRefresh();
                            // Example: 30 rows from page 0 is fewer than 50, so loading is marked
                            // complete and no more pages are requested. Exactly 50 keeps load-more
                            // available.
                            if (syncList.size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            } else {
                                refreshView.setLoadComplete(false);
                            }
                            // Only refreshes the badge when attached to an activity, and the cast
                            // requires that activity to be MainActivity.
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).refreshMessageBadge();
                        } else {
                            // For later pages, a full page of 50 just ends the load-more
                            // animation, while a short page marks the list complete.
                            adapter.appendMessages(syncList);
                            if (syncList.size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            } else {
                                refreshView.stopLoadMore(true);
                            }
                        }

                        // The fixed tile header is shown only while the list is empty, together
                        // with noMessageLayout below.
                        if (adapter.getItemCount() != 0) {
                            header.setVisibility(View.GONE);
                        }else {
                            header.setVisibility(View.VISIBLE);
                        }
                        // Recorded only after a successful reply, so onLoadMore continues from the
                        // last page that really arrived.
                        currentPage = finalCurrentPage;
                        if (adapter.getItemCount() == 0)
                            noMessageLayout.setVisibility(View.VISIBLE);
                        else
                            noMessageLayout.setVisibility(View.GONE);
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ErrorHandler decides the outcome: after a token refresh the same page is
                        // requested again; otherwise onFinished stops whichever animation this
                        // page started and closes the dialog.
                        ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadMessages(page);
                            }
                            @Override
                            public void onFinished() {
                                if (page == 0) {
                                    refreshView.stopRefresh();
                                } else {
                                    refreshView.stopLoadMore(false);
                                }
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                            }
                        });
                    }
                }) {
            // Every request carries the session's CSRF token and a fixed user-agent.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // Volley timeout of 50000 ms with 2 retries and a backoff multiplier of 1.0, so a request
        // can make up to three attempts with the same timeout each.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(50000,
                2,
                1.0F);
        request.setRetryPolicy(policy);
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Request 2001 is a gallery pick and 2002 a camera capture, both started from tile 5. Each
     * decodes a downsampled bitmap, saves it as a JPEG and uploads it. Every other result reloads
     * the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("TAG", "onActivityResult MessageListFragment requestCode = " + requestCode + "; resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 2001) {
            Uri imageUri = intent.getData();
            Bitmap bitmap = BitmapUtils2.decodeSampledUri(context, imageUri);
            if (bitmap != null) {
                File file = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileName(context, imageUri));
                // The bitmap is recycled once the JPEG is written, so only the saved file is used
                // from here on.
                bitmap.recycle();
                if (file != null)
                    uploadImage(file);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 2002) {
            // The camera writes to IntentUtils.cameraImageFile, which was created when the camera
            // intent was built, so the image is read from that path rather than from the result
            // intent.
            Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraImageFile.getAbsolutePath());
            if (bitmap != null) {
                File file = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraImageFile.getName());
                bitmap.recycle();
                if (file != null)
                    uploadImage(file);
            }
        } else {
            // Returns from the other launched screens land here, including cancelled picks and
            // failed captures, and each one reloads the first page.
            loadMessages(0);
            // A successful result for request 12345 carries a Date, which is forwarded as a
            // to_day_view local broadcast for other listeners.
            if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
                Date date = (Date) intent.getSerializableExtra(Consts.dateKey);
                Intent dayViewIntent = new Intent("to_day_view");
                dayViewIntent.putExtra("date", date);

                LocalBroadcastManager.getInstance(context).sendBroadcast(dayViewIntent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment becomes visible, it asks for the message total to be refreshed
        // through a local broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refreshMessageTotal"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in initData, using the same context.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(typeReceiver);
    }

    @Override
    public void onDeleteClick(int position) {
        // The positions come from the tile tags set in initData (0 to 3 for the list header, 0 to
        // 7 for the fixed header) as well as from the adapter. Any other value does nothing.
        switch (position) {
            case 0:
                SearchResourceActivity.start(getContext());
                break;
            case 1:
                startActivity(new Intent(getContext(), JoinOrganizationActivity.class));
                break;
            case 2:
                // Request codes 1055 and 1030 are not matched in onActivityResult, so their
                // results fall into the branch that reloads the list.
                startActivityForResult(new Intent(getActivity(), ClipSearchFirstActivity.class), 1055);
                break;
            case 3:
                startActivityForResult(new Intent(getContext(), NewFriendListActivity.class), 1030);
                break;
            case 4:
                IntentNavigator.openBusinessMark(getActivity());
                break;
            case 5:

                // Tile 5 lets the user choose between the camera and the gallery. Each path first
                // requests runtime permissions through RxPermissions, and if they are refused it
                // offers a shortcut to the app's system settings.
                DialogUtils.showImageSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        new com.tbruyelle.rxpermissions2.RxPermissions(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        // The camera path needs both CAMERA and
                                        // WRITE_EXTERNAL_STORAGE; the activity is not started if
                                        // createCameraIntent returns null.
                                        if (granted == true) {
                                            Intent cameraIntent = IntentUtils.createCameraIntent(context);
                                            if (cameraIntent != null){
                                                startActivityForResult(cameraIntent, 2002);
                                            }

                                        } else {
                                            DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = IntentUtils.createAppSettingsIntent(context);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // The gallery path requests only the storage permission; the result
                        // returns under request code 2001.
                        new com.tbruyelle.rxpermissions2.RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted == true) {
                                            Intent pickIntent = IntentUtils.createPickImageIntent();
                                            startActivityForResult(pickIntent, 2001);
                                        } else {
                                            DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    Intent intent = IntentUtils.createAppSettingsIntent(context);
                                                    startActivity(intent);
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
            case 6:
                startActivity(new Intent(getContext(), WorkPlanActivity.class));
                break;
            case 7:
                startActivity(new Intent(getContext(), WorkReportActivity.class));
                break;
            default:
                break;
        }
    }

    private void uploadImage(final File file) {
        final HashMap<String, Object> params =new HashMap<>();
        params.put("file", file);
        // The file's byte length is inserted into the upload URL; the file itself is sent as the
        // multipart field named file.
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());

        LoadingDialogUtil.showLoading(context);
        // The loading indicator stays visible until one of the callbacks dismisses it. The empty
        // onProgress means no upload progress is shown.
        NetworkHelper.postMultipart(context, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(context, "图片上传失败");
                // On failure the saved JPEG is deleted; on success it is kept, because its URI and
                // path are passed to the next screen.
                file.delete();
            }

            @Override
            public void onSuccess(String response) {
                com.orhanobut.logger.Logger.d("data : " + response);
                LoadingDialogUtil.dismissLoading();
                Intent intent = new Intent();
                // Example: businessType 1 with businessFunction 1 opens the invest scanning
                // screen, businessType 1 with any other function opens the B2B screen, and any
                // other type sets no target.
                if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                    intent.setClass(context, ScanningInvestCompanyActivity.class);

                } else if (SessionManager.businessType == 1) {
                    intent.setClass(context, ScanningB2bCompanyActivity.class);
                }
                intent.putExtra(Consts.dataKey, response);
                intent.putExtra(Consts.imageUriKey, Uri.fromFile(file));
                intent.putExtra(Consts.pathKey, file.getPath());
                // No screen is started when no target class was set, so the OCR response is then
                // only logged.
                if (intent.getComponent() != null)
                    startActivity(intent);
            }
        });
    }

    /**
     * Inner class so that it can update this fragment's title and second row directly.
     */
    public class MessageListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than type_update, even though its filter
            // already limits the action.
            if (intent == null || !"type_update".equals(intent.getAction())) {
                return;
            }
            // Re-applies the same title and organization rule as initData after the session's
            // values change.
            titleView.setText(SessionManager.appDiscoverName);
            if (SessionManager.organizationId > 0) {
                secondLine.setVisibility(View.VISIBLE);
            }else {
                secondLine.setVisibility(View.GONE);
            }
        }
    }

}
