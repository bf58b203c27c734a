/*
 * Shows the signed-in user's contacts as a paged list with pull-to-refresh and load-more, plus a
 * header with the new-friend badge, shortcut rows and a card for the most recently changed
 * contact, and a footer with the total count. loadPage fetches one page, flattens its letter
 * groups into the shared contacts list and hands that list to the adapter, while currentPage
 * tracks the last page that loaded. Screens opened for a result report a changed contact through
 * onActivityResult, which sets updatedContact, hasNewContact and lastUpdateTime and then reloads
 * page 0 so the card can show it. Local broadcasts and onResume re-fetch the unread badge count or
 * reload the list. Views must exist before initData and bindListeners run, which is why onCreate
 * calls them in that order.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.UserContactAdapter2;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.activity.business.contact.TagListActivity;
import com.jaldevia.swan.activity.business.contact.UserContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.UserContactFilterActivity;
import com.jaldevia.swan.activity.contact.ContactExportActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ContactPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.ShareDialog;
import com.jaldevia.swan.view.UserContactPopup;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PagingUserContactListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Both context and activity are set to this activity in onCreate; the two names are used
     * wherever a Context or an Activity is required.
     */
    private Context context;
    private Activity activity;
    private ImageView backView, menuView, addView;
    private TextView searchView, countView;
    private TextView nameView, firstNameView, mobileView, companyView, friendView, updateTimeView;
    private ImageView friendIcon;
    private LinearLayout newFriendLayout, labelLayout, joinedOrgLayout;
    private LinearLayout hotLayout, hotContactLayout;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private UserContactAdapter2 contactAdapter;
    /**
     * Accumulates rows across pages: a successful page-0 load clears it, and every successful load
     * appends to it. The same instance is passed to the adapter each time.
     */
    private List<ListUserContactBean> contacts;
    /**
     * Holds the dialog from the most recent long press, so that deleteContact can dismiss it when
     * the request finishes.
     */
    private PromptDialog deleteDialog;
    private BadgeView badgeView;
    private ContactPopupWindow popupMenu;
    private UserContactPopup contactActionPopup;
    /**
     * The contact shown in the header card. Child screens set it in onActivityResult, and the
     * hot-contact click builds a popup row from it.
     */
    private FullUserContactBean updatedContact;
    /**
     * One-shot flag read by the next successful page-0 load. When it is true the card is filled
     * from updatedContact; when it is false the card is hidden.
     */
    private boolean hasNewContact;
    /**
     * Millisecond timestamp of the last contact change, or 0 when there is none. While it is above
     * 0, every successful load rewrites the relative "updated" label.
     */
    private long lastUpdateTime;
    /**
     * Keeps the last unread count fetched by refreshUnreadBadge. The badge falls back to this
     * value when the request fails or its JSON cannot be read.
     */
    private SpUtil unreadStore;
    private ContactUpdateReceiver contactReceiver;

    /**
     * -1 means no page has loaded yet. Load-more stays disabled until the first successful load
     * replaces it with a page number.
     */
    private int currentPage = -1;
    /**
     * Page size sent with each request. The end-of-list check in loadPage uses the size reported
     * in the response instead.
     */
    private int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initViews can look up any view.
        setContentView(R.layout.activity_paging_user_contact_list);
        context = this;
        activity = this;
        // initData attaches the badge to newFriendLayout and the adapter to listView, and
        // bindListeners uses popupMenu and contactActionPopup, so this order must be kept.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is refreshed again after returning from any screen,
        // including the new-friend list.
        refreshUnreadBadge();
    }

    /**
     * 初始化标题头的各个控件
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        menuView = (ImageView) findViewById(R.id.iv_title_menu);
        searchView = (TextView) findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        listView = (ListView) findViewById(R.id.lv_data);
        addView = (ImageView) findViewById(R.id.iv_add_contact);

        // The header is inflated without a parent and added as a list header. This puts it at list
        // position 0, which is why the item handlers subtract 1.
        View headView = View.inflate(context, R.layout.view_user_contact_list_header, null);
        newFriendLayout = (LinearLayout) headView.findViewById(R.id.ll_new_friend);
        labelLayout = (LinearLayout) headView.findViewById(R.id.ll_label);
        joinedOrgLayout = (LinearLayout) headView.findViewById(R.id.ll_joined_org);
        hotLayout = (LinearLayout) headView.findViewById(R.id.ll_hot);
        updateTimeView = (TextView) headView.findViewById(R.id.tv_time);
        hotContactLayout = (LinearLayout) headView.findViewById(R.id.ll_hot_contact);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        firstNameView = (TextView) headView.findViewById(R.id.tv_first_name);
        mobileView = (TextView) headView.findViewById(R.id.tv_mobile);
        companyView = (TextView) headView.findViewById(R.id.tv_company);
        friendIcon = (ImageView) headView.findViewById(R.id.iv_friend);
        friendView = (TextView) headView.findViewById(R.id.tv_friend);
        listView.addHeaderView(headView);

        // The footer only shows the total count that loadPage writes into countView.
        View footView = View.inflate(context, R.layout.view_org_contact_list_footer, null);
        countView = (TextView) footView.findViewById(R.id.tv_count);
        listView.addFooterView(footView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置未确认好友上角标的样式
        badgeView = new BadgeView(context);
        // The badge is attached to the new-friend row of the header, so initViews must already
        // have set newFriendLayout.
        badgeView.setTargetView(newFriendLayout);
        badgeView.setWidth(DensityUtils.dp2px(20.0F));
        badgeView.setHeight(DensityUtils.dp2px(20.0F));
        badgeView.setBackground(100, getResources().getColor(R.color.color_ff6c6c));
        badgeView.setTextSize(12);
        badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeMargin(0, 0, 20, 0);

        //注册广播的接受器
        contactReceiver = new ContactUpdateReceiver();
        // One receiver listens for both actions; ContactUpdateReceiver tells them apart by their
        // action strings.
        IntentFilter filter = new IntentFilter("contact_tag_update");
        filter.addAction("contact_list_update");
        // Registered with the local broadcast manager here and unregistered in onDestroy, so the
        // receiver lives exactly as long as the activity.
        LocalBroadcastManager.getInstance(context).registerReceiver(contactReceiver, filter);
        unreadStore = SpUtil.getInstance(context);

        popupMenu = new ContactPopupWindow(activity);
        popupMenu.switchContactList(false);

        contactActionPopup = new UserContactPopup(activity);

        // The list is created empty and only filled by loadPage; the adapter has no data until the
        // first load succeeds.
        contacts = new ArrayList<>();
        contactAdapter = new UserContactAdapter2(context);
        listView.setAdapter(contactAdapter);

        //初始化加载更多按钮
        refreshLayout.setEnableLoadMore(false);
        // The first page is loaded through this auto refresh, which reaches loadPage(0) by way of
        // the refresh listener set in bindListeners.
        refreshLayout.autoRefresh();
    }

    /**
     * 绑定各控件的点击监听器
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        joinedOrgLayout.setOnClickListener(this);
        hotContactLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        addView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts from page 0, which clears the accumulated
                // contacts when it succeeds.
                loadPage(0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage only advances when a load succeeds, so after a failed load-more the
                // next pull asks for the same page again.
                loadPage(currentPage + 1);
            }
        });

        popupMenu.setListener(new ContactPopupWindow.OnContactFilterListener() {
            @Override
            public void onItemClick(String item) {
                // Menu items are matched by their visible label text. A label changed in
                // ContactPopupWindow that no longer matches any case is silently ignored.
                switch (item) {
                    case "导入联系人":
                        // Import and export differ only in the contact permission requested and
                        // the screen opened afterwards; see checkContactPermission.
                        checkContactPermission(true, false);
                        break;
                    case "导出联系人":
                        checkContactPermission(false, false);
                        break;
                    case "扫描名片":
                        DialogUtils.showPhotoSourceDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // With several permissions, RxPermissions' request emits one
                                // boolean that is true only when all of them are granted.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                boolean granted = (boolean) o;
                                                if (granted) {
                                                    Intent captureIntent = IntentUtils.getCaptureIntent(context);
                                                    // The capture intent can be null, in which case
                                                    // nothing starts. When it does start, the photo is
                                                    // read back from IntentUtils.captureFile under
                                                    // request code 2002.
                                                    if (captureIntent != null) {
                                                        startActivityForResult(captureIntent, 2002);
                                                    }
                                                } else {
                                                    // A denial only shows a prompt. Its confirm button
                                                    // opens the app's system settings page, and cancel
                                                    // does nothing.
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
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
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                boolean granted = (boolean) o;
                                                if (granted) {
                                                    // The picked image comes back as a content Uri in
                                                    // the result data under request code 2001.
                                                    startActivityForResult(IntentUtils.getAlbumIntent(), 2001);
                                                } else {
                                                    DialogUtils.showPromptDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                                            "取消", "设置", new PromptDialog.PromptListener() {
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
                    case "人脉分享":
                        DialogUtils.showItemPicker(context, new ShareDialog.ShareTargetListener() {
                            @Override
                            public void onTargetSelected(View v) {
                                // The share picker either starts the phone-contact share after a
                                // contacts permission check, or opens the in-app contact share
                                // screen directly.
                                switch (v.getId()) {
                                    case R.id.tv_share_phone_contact:
                                        checkContactPermission(true, true);
                                        break;
                                    case R.id.tv_share_user_contact:
                                        startActivity(new Intent(activity, ShareUserContactActivity.class));
                                        break;
                                }
                            }
                        });
                        break;
                    case "分享记录":
                        // This intent variable is declared in this case and reused by the cases
                        // below, because all cases of a switch share one scope.
                        Intent intent = new Intent(context, UserContactShareRecordActivity.class);
                        startActivity(intent);
                        break;
                    case "筛选联系人":
                        intent = new Intent(context, UserContactFilterActivity.class);
                        startActivity(intent);
                        break;
                    case "添加好友":
                        intent = new Intent(context, NewApplyForFriendActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // Actions from the per-contact popup: related files open with the contact id and fixed
        // related-type extras, while the detail and contribution screens return through request
        // codes 1025 and 1128.
        contactActionPopup.setActionListener(new UserContactPopup.UserContactActionListener() {
            @Override
            public void onContactAction(View v, ListUserContactBean contact) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.tv_related_file:
                        intent = new Intent(context, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.EXTRA_ID, contact.getId());
                        intent.putExtra(Consts.EXTRA_RELATED_FLAG, true);
                        intent.putExtra(Consts.EXTRA_RELATED_TYPE, 5);
                        startActivity(intent);
                        break;
                    case R.id.tv_info:
                        intent = new Intent(context, UserContactDetailActivity.class);
                        intent.putExtra(Consts.EXTRA_CONTACT_ID, contact.getId());
                        // The detail screen gets only the contact id, but may send an updated
                        // contact back under Consts.EXTRA_CONTACT.
                        startActivityForResult(intent, 1025);
                        break;
                    case R.id.tv_contribution:
                        intent = new Intent(context, UserContactContributionActivity.class);
                        intent.putExtra(Consts.EXTRA_CONTACT, contact);
                        startActivityForResult(intent, 1128);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header row and title icon is routed by view id; most targets that can change
        // contacts are started for a result so the list reloads on return.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add_contact:
                // 1026 is handled in onActivityResult, which expects the created contact under
                // Consts.userContactKey.
                startActivityForResult(new Intent(context, UserContactCreateEditActivity.class), 1026);
                break;
            case R.id.iv_title_menu:
                // Shows the title menu whose label strings are handled by the popup listener set
                // in bindListeners.
                popupMenu.showWithDim(v);
                break;
            case R.id.tv_search:
                Intent intent = new Intent(context, PagingUserContactSearchActivity.class);
                startActivityForResult(intent, 1034);
                break;
            case R.id.ll_new_friend:
                intent = new Intent(context, com.jaldevia.swan.activity.business.contact.NewFriendListActivity.class);
                startActivityForResult(intent, 1030);
                break;
            case R.id.ll_label:
                intent = new Intent(context, TagListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_joined_org:
                intent = new Intent(context, OrganizationListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_hot_contact:
                // Wraps the card's contact in a list-row bean that carries only the id and base
                // info, so the same action popup used for list rows can be shown.
                ListUserContactBean bean = new ListUserContactBean();
                bean.setId(updatedContact.getContactId());
                bean.setBaseInfo(updatedContact.getBaseInfo());
                contactActionPopup.showFor(v, bean);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, and list position p maps to adapter item p - 1. With 30
        // contacts the footer sits at position 31, and 31 - 1 = 30 fails the bound check, so
        // header and footer taps are ignored.
        if (position > 0 && position - 1 < contactAdapter.getCount()) {
            ListUserContactBean bean = contactAdapter.getItem(position - 1);
            contactActionPopup.showFor(view, bean);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0 && position - 1 < contactAdapter.getCount()) {
            ListUserContactBean contact = contactAdapter.getItem(position - 1);
            // A new dialog is built on every long press and kept in the field, because
            // deleteContact dismisses it from its network callback.
            deleteDialog = new PromptDialog(context, "取消", "确认");
            deleteDialog.setContentText("确认删除联系人: " + contact.getBaseInfo().getName());
            deleteDialog.setPromptListener(new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    // The contact is captured by the listener, so confirming deletes the row that
                    // was long-pressed, even if the list reloads while the dialog is open.
                    deleteContact(contact.getId());
                }

                @Override
                public void onCancel() {

                }
            });
            deleteDialog.showWithCancel(true);
        }
        // Returns true even for header and footer positions, which consumes the long press so the
        // item click does not also fire.
        return true;
    }

    /**
     * 检查联系人权限
     *
     * @param isImport 导入/导出
     * @param isShare  分享
     */
    private void checkContactPermission(final boolean isImport, final boolean isShare) {
        // Import and phone-contact sharing need READ_CONTACTS, and export needs WRITE_CONTACTS.
        // For example, isImport = true with isShare = true requests READ_CONTACTS and then opens
        // the share screen without waiting for a result.
        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(isImport ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        boolean granted = (boolean) o;
                        if (granted) {
                            if (isImport) {
                                if (isShare) {
                                    startActivity(new Intent(context, SharePhoneContactActivity.class));
                                } else {
                                    Intent intent = new Intent(context, ImportUserContactActivity.class);
                                    // Only the import screen is started for a result; request code
                                    // 1040 makes onActivityResult reload page 0 when it finishes.
                                    startActivityForResult(intent, 1040);
                                }
                            } else {
                                Intent intent = new Intent(context, ContactExportActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // The prompt names the permission that matches the request, read for
                            // import or share and write for export.
                            String content = isImport ? "允许读取联系人。" : "允许修改联系人。";
                            DialogUtils.showPromptDialog(context, "请在“设置-应用-钻时日历-权限”选项中，"
                                            + content, "取消", "设置",
                                    new PromptDialog.PromptListener() {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled child screen triggers no
        // reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A reload only happens when the created contact actually came back; otherwise the
                // list is left as it is.
                case 1026://创建联系人页面返回
                    if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                        updatedContact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                        hasNewContact = true;
                        lastUpdateTime = System.currentTimeMillis();
                        LoadingDialogUtil.showLoading(context, "");
                        loadPage(0);
                    }
                    break;
                // The list reloads whenever data is present, but the card is only updated when a
                // contact came back. Without one, hasNewContact stays false and the page-0 load
                // hides the card.
                case 1025:
                    if (data != null) {
                        if (data.getSerializableExtra(Consts.EXTRA_CONTACT) != null) {
                            updatedContact = (FullUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
                            hasNewContact = true;
                            lastUpdateTime = System.currentTimeMillis();
                        }
                        LoadingDialogUtil.showLoading(context, "");
                        loadPage(0);
                    }
                    break;
                // The scan-to-create screen started by uploadCardImage returns the new contact
                // here, and it then becomes the card contact.
                case 1094://扫描添加联系人详情页返回
                    updatedContact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                    hasNewContact = true;
                    lastUpdateTime = System.currentTimeMillis();
                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                    break;
                case 2002://相机
                    {
                        // The camera writes to IntentUtils.captureFile. The file is decoded with
                        // sampling, saved again as a JPEG under the same name, and the bitmap is
                        // recycled once the file is written.
                        Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.captureFile.getAbsolutePath());
                        if (bitmap != null) {
                            File compressFile = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.captureFile.getName());
                            bitmap.recycle();
                            if (compressFile != null) {
                                uploadCardImage(compressFile);
                            }
                        }
                        break;
                    }
                case 2001://相册
                    // The album result comes as a Uri in data. It follows the same decode, re-save
                    // and upload steps as the camera path, using the picked file's name.
                    Bitmap bitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                    if (bitmap != null) {
                        File compressFile = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileName(context, data.getData()));
                        bitmap.recycle();
                        if (compressFile != null) {
                            uploadCardImage(compressFile);
                        }
                    }
                    break;
                // A contact coming back from the new-friend list is always treated as the new card
                // contact, even though its extra is not checked for null.
                case 1030://新朋友列表页面返回
                    if (data != null) {
                        updatedContact = (FullUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
                        hasNewContact = true;
                        lastUpdateTime = System.currentTimeMillis();
                        LoadingDialogUtil.showLoading(context, "");
                        loadPage(0);
                    }
                    break;
                case 1034://联系人搜索页面返回
                // Search and contribution share one branch: the list always reloads, and the card
                // only changes when a contact came back.
                case 1128:
                    if (data != null && data.getSerializableExtra(Consts.EXTRA_CONTACT) != null) {
                        updatedContact = (FullUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
                        hasNewContact = true;
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                    break;
                case 1040://导入联系人页面返回
                    // Import returns no contact, so hasNewContact stays as it was. Unless it was
                    // still pending, the page-0 load hides the card.
                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so no broadcast reaches the receiver after the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(contactReceiver);
    }

    /**
     * Requests one page for the signed-in user and updates the list, footer count, refresh-layout
     * state and header card from the response. Callers that show the loading dialog rely on both
     * callbacks dismissing it.
     */
    public void loadPage(final int page) {
        UserContactQueryPara para = new UserContactQueryPara();
        para.setPage(page);
        para.setSize(pageSize);
        // The session user id is narrowed to int because the query object takes an int.
        para.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContactsPage(activity, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean pageBean = JsonUtils.fromJsonObject((JSONObject) data,
                        ListContactPageBean.class);
                // The footer always shows the server total, not the number of rows loaded so far.
                countView.setText(MessageFormat.format("共{0}位联系人", pageBean.getTotal()));

                // Load-more is enabled on the first successful response, which ends the -1 state
                // set at startup.
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                if (page == 0) {
                    contacts.clear();
                    // The last page index is (total - 1) / size with integer division. With 65
                    // contacts and size 30 that gives 64 / 30 = 2, so pages 0 and 1 report more
                    // data and page 2 does not. With total 0, -1 / 30 truncates to 0, so page 0
                    // ends with no more data.
                    if (page < (pageBean.getTotal() - 1) / pageBean.getSize()) {
                        refreshLayout.finishRefresh();
                        // Clears any earlier no-more-data state, so load-more works again after a
                        // refresh on a list that has grown.
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (pageBean.getTotal() - 1) / pageBean.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // The response groups contacts by first letter. Each contact gets its group's
                // letter and is appended in response order, so each flat row keeps its group
                // letter.
                for (ListFirstSpellContactBean spellBean : pageBean.getList()) {
                    for (ListUserContactBean user : spellBean.getUserContactlist()) {
                        user.setFirstChar(spellBean.getLetter());
                        contacts.add(user);
                    }
                }
                // The adapter gets the whole accumulated list each time, not just the new page.
                contactAdapter.setData(contacts);

                // The card is only touched by page-0 loads, so loading more pages leaves it as it
                // is.
                if (page == 0) {
                    //更新最热联系人显示数据
                    if (hasNewContact) {
                        nameView.setText(updatedContact.getBaseInfo().getName());
                        firstNameView.setText(updatedContact.getFriendFirstName());
                        mobileView.setText(updatedContact.getMainMobileNumber());
                        companyView.setText(updatedContact.getUserCompanyName());
                        // The friend icon and label show only when the base-info status is
                        // non-null and equal to 0; a null status hides them.
                        if (updatedContact.getBaseInfo().getStatus() != null && updatedContact.getBaseInfo().getStatus() == 0) {
                            friendIcon.setVisibility(View.VISIBLE);
                            friendView.setVisibility(View.VISIBLE);
                        } else {
                            friendIcon.setVisibility(View.GONE);
                            friendView.setVisibility(View.GONE);
                        }
                        hotLayout.setVisibility(View.VISIBLE);
                        // Clearing the flag makes the card last only until the next page-0 load.
                        // For example, after creating a contact the card shows it, and a later
                        // pull-to-refresh hides it, sets updatedContact to null and resets
                        // lastUpdateTime to 0.
                        hasNewContact = false;
                    } else {
                        updatedContact = null;
                        lastUpdateTime = 0;
                        hotLayout.setVisibility(View.GONE);
                    }
                }

                // The label is rebuilt on every successful load, including load-more. A change
                // 150000 ms ago shows 150000 / 60000 = 2 minutes, and one 7200000 ms ago shows 2
                // hours.
                if (lastUpdateTime > 0) {
                    long delta = System.currentTimeMillis() - lastUpdateTime;
                    if (delta < 60 * 1000) {
                        updateTimeView.setText("更新时间：1分钟内");
                    } else if (delta < 3600 * 1000) {
                        updateTimeView.setText(MessageFormat.format("更新时间：{0}分钟前", delta / (60 * 1000)));
                    } else if (delta < 3600 * 24 * 1000) {
                        updateTimeView.setText(MessageFormat.format("更新时间：{0}小时前", delta / (3600 * 1000)));
                    } else {
                        updateTimeView.setText("更新时间：多天前");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The loading dialog closes on failure too. Ending with false reports failure to
                // the layout, and currentPage is left unchanged.
                LoadingDialogUtil.dismissLoading();
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * 刷新角标
     */
    private void refreshUnreadBadge() {
        // Reads "number" from the response. If it differs from the stored count, the new value is
        // stored and a "contact_tag_update" broadcast is sent. This activity's own receiver then
        // calls this method again, which finds the stored value equal to the fetched one and
        // stops.
        ApiRequests.getFieldDefines(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                try {
                    int mContactTag = object.getInt("number");
                    if (unreadStore.getContactTag() != mContactTag) {
                        unreadStore.setContactTag(mContactTag);
                        Intent intent = new Intent("contact_tag_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The badge is always set from the stored count, so if "number" is missing the
                // previous value is still shown.
                badgeView.setBadgeCount(unreadStore.getContactTag());
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the badge falls back to the last stored count.
                badgeView.setBadgeCount(unreadStore.getContactTag());
            }
        });
    }

    /**
     * 根据id删除联系人
     *
     * @param contactId 联系人id
     */
    public void deleteContact(long contactId) {
        // The dialog is dismissed whatever the outcome, but only a successful delete shows loading
        // and reloads page 0 so the removed row disappears.
        ApiRequests.getOrDeleteUserContact(activity, 3, contactId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                deleteDialog.dismiss();
                LoadingDialogUtil.showLoading(context, "");
                loadPage(0);
            }

            @Override
            public void onError(VolleyError error) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 上传名片
     *
     * @param file 图片文件
     */
    private void uploadCardImage(final File file) {
        // The image goes up as a multipart "file" part, and the request URL is formatted with the
        // file's byte length.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(activity, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long uploadLength, long totalLength) {

            }

            @Override
            public void onSuccess(String data) {
                // The raw response string is logged, then passed to the next screen without being
                // parsed here.
                com.orhanobut.logger.Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();
                // The scan-create screen gets the raw result plus the image as both a file Uri and
                // a path, and it returns under 1094 with the created contact.
                Intent intent = new Intent(context, ScanningCreateUserContactActivity.class);
                intent.putExtra(Consts.EXTRA_SCAN_RESULT, data);
                intent.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(file));
                intent.putExtra(Consts.EXTRA_IMAGE_PATH, file.getPath());
                startActivityForResult(intent, 1094);
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // On failure the compressed JPEG is deleted. On success it is kept, because the
                // next screen receives its path.
                file.delete();
            }
        });
    }

    /**
     * Inner class, so it can call this activity's refreshUnreadBadge and loadPage directly. The
     * two actions map to those two methods.
     */
    private class ContactUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("contact_tag_update")) {
                refreshUnreadBadge();
            } else if (intent.getAction().equals("contact_list_update")) {
                // A list-update broadcast reloads page 0 without setting hasNewContact, so any
                // card still shown is hidden.
                loadPage(0);
            }
        }
    }
}
