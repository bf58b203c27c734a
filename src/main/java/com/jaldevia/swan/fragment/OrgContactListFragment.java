/*
 * Shows the signed-in user's personal contacts as a paged list, grouped by first letter, with a
 * header row of shortcuts and an optional "latest update" card, plus a footer with the total
 * count. Pull-to-refresh, pull-up and every returning child screen go through loadPage, which
 * rebuilds the shared contacts list and the header card from the contact, contactUpdated and
 * updateTime fields. A popup title menu and a per-contact menu start child activities, whose
 * results come back through onActivityResult keyed by request code. A local broadcast receiver and
 * onResume keep the new-friend badge and the list current, and business-card photos are uploaded
 * for recognition before a contact is created from them.
 */
package com.jaldevia.swan.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.ImportUserContactActivity;
import com.jaldevia.swan.activity.OrganizationListActivity;
import com.jaldevia.swan.activity.PagingUserContactSearchActivity;
import com.jaldevia.swan.activity.ScanningCreateUserContactActivity;
import com.jaldevia.swan.activity.SharePhoneContactActivity;
import com.jaldevia.swan.activity.ShareUserContactActivity;
import com.jaldevia.swan.activity.UserContactContributionActivity;
import com.jaldevia.swan.activity.UserContactShareRecordActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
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

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人人脉列表界面
 */
public class OrgContactListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Registered once in initData for the "contact_tag_update" and "contact_list_update" actions
     * and unregistered in onDestroy, so both calls must stay paired.
     */
    private ContactChangeReceiver receiver;
    private Context context;
    private Activity activity;

    // 视图控件
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private TextView titleText;
    private ImageView titleMenuIcon, addContactIcon,friendIcon;
    private TextView friendText;
    private TextView searchText;

    // Header中的控件
    private LinearLayout newFriendLayout, labelLayout, joinedOrgLayout,hotLayout, hotContactLayout;
    private TextView updateTimeText, nameText,firstNameText, mobileText, companyText;

    // Footer中的控件
    private TextView countText;

    // 顶部菜单
    private ContactPopupWindow popupMenu;

    // 红点
    private BadgeView badgeView;
    /**
     * Holds the last known tag count; the badge always shows this stored value, even when the
     * server request fails.
     */
    private SpUtil unreadCountStore;
    /**
     * Per-contact action menu, shared by list rows and the "latest update" header card.
     */
    private UserContactPopup contactMenu;
    /**
     * The contact most recently returned by a child screen; shown in the header card on the next
     * page-0 load and set to null by a later page-0 load that has no new contact.
     */
    private FullUserContactBean contact;
    /**
     * Set when a child screen returns a contact and cleared once loadPage has drawn it, so the
     * header card is drawn exactly once per returned contact.
     */
    private boolean contactUpdated;
    /**
     * Time in milliseconds when the contact came back; 0 means nothing to show and skips the
     * update-time label.
     */
    private long updateTime;

    private UserContactAdapter2 adapter;
    /**
     * Single list passed to the adapter on every load; page 0 clears it and later pages append to
     * it.
     */
    private List<ListUserContactBean> contacts;
    // -1 表示尚未加载过任何一页
    private int currentPage = -1;
    /**
     * Page size sent to the server; paging arithmetic in loadPage uses the size echoed back in the
     * response.
     */
    private int pageSize = 30;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached for the life of the fragment: when the view is recreated it
        // is detached from its old parent and reused, so initialisation, receiver registration and
        // the first refresh happen only once.
        if (rootView != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) group.removeView(rootView);
        } else {
            context = getContext();
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_paging_org_contact_list, container, false);
            initViews();
            initData();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the badge catches changes made in other screens.
        refreshBadgeCount();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // findViewById
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleMenuIcon = (ImageView) rootView.findViewById(R.id.iv_title_menu);
        searchText = (TextView) rootView.findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_data);
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        addContactIcon = (ImageView) rootView.findViewById(R.id.iv_add_contact);

        // The header holds the shortcut rows and the "latest update" card; adding it as a list
        // header puts it at adapter position 0.
        View headerView = View.inflate(context, R.layout.view_user_contact_list_header, null);
        newFriendLayout = (LinearLayout) headerView.findViewById(R.id.ll_new_friend);
        labelLayout = (LinearLayout) headerView.findViewById(R.id.ll_label);
        joinedOrgLayout = (LinearLayout) headerView.findViewById(R.id.ll_joined_org);
        hotLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot);
        updateTimeText = (TextView) headerView.findViewById(R.id.tv_time);
        hotContactLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_contact);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        firstNameText = (TextView) headerView.findViewById(R.id.tv_first_name);
        mobileText = (TextView) headerView.findViewById(R.id.tv_mobile);
        companyText = (TextView) headerView.findViewById(R.id.tv_company);
        friendIcon = (ImageView) headerView.findViewById(R.id.iv_friend);
        friendText = (TextView) headerView.findViewById(R.id.tv_friend);
        // Because of this header every list position is one more than its item index, which the
        // item click handlers subtract.
        listView.addHeaderView(headerView);

        // The footer sits after the last contact and only shows the total count.
        View footerView = View.inflate(context, R.layout.view_org_contact_list_footer, null);
        countText = (TextView) footerView.findViewById(R.id.tv_count);
        listView.addFooterView(footerView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleText.setText("个人人脉");

        // Badge is attached to the new-friend row and sized at 20dp; its number is set only in
        // refreshBadgeCount.
        badgeView = new BadgeView(context);
        badgeView.setTargetView(newFriendLayout);
        badgeView.setWidth(DensityUtils.dpToPx(20.0F));
        badgeView.setHeight(DensityUtils.dpToPx(20.0F));
        badgeView.setBackground(100, getResources().getColor(R.color.color_ff6c6c));
        badgeView.setTextSize(12.0F);
        badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeMargin(0, 0, 20, 0);

        // Local broadcasts reach this receiver only within the app process; this fragment also
        // sends "contact_tag_update" itself from refreshBadgeCount.
        receiver = new ContactChangeReceiver();
        IntentFilter filter = new IntentFilter("contact_tag_update");
        filter.addAction("contact_list_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        unreadCountStore = SpUtil.getInstance(context);

        popupMenu = new ContactPopupWindow(activity);
        popupMenu.switchContactList(false);

        contactMenu = new UserContactPopup(activity);

        contacts = new ArrayList<>();
        adapter = new UserContactAdapter2(context);
        listView.setAdapter(adapter);

        // Pull-up stays off until the first page arrives; with currentPage still -1 a pull-up
        // would ask for page currentPage + 1, which is page 0 again.
        refreshLayout.setEnableLoadMore(false);
        // Starts the refresh; the first page is actually requested by the OnRefreshListener set in
        // bindListeners, which calls loadPage(0).
        refreshLayout.autoRefresh();
    }

    /**
     * 绑定控件点击事件监听
     */
    private void bindListeners() {
        titleMenuIcon.setOnClickListener(this);
        searchText.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        joinedOrgLayout.setOnClickListener(this);
        hotContactLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        addContactIcon.setOnClickListener(this);

        // Pull-down always restarts from page 0, which clears the list and the paging state inside
        // loadPage.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(0);
            }
        });

        // Asks for the page after the last one loaded; since currentPage only changes on success,
        // a failed load-more retries the same page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(currentPage + 1);
            }
        });

        // 顶部菜单点击监听
        popupMenu.setListener(new ContactPopupWindow.OnContactFilterListener() {
            @Override
            public void onItemClick(String item) {
                // Menu items are matched by their displayed text, so a label changed in
                // ContactPopupWindow no longer reaches its branch here.
                switch (item) {
                    case "筛选联系人":
                        Intent intent = new Intent(context, UserContactFilterActivity.class);
                        startActivity(intent);
                        break;
                    case "导入联系人":
                        // Import needs read access and returns through request code 1040, which
                        // reloads the list.
                        checkContactPermission(true, false);
                        break;
                    case "导出联系人":
                        // Export is the only path that asks for write access to the phone's
                        // contacts.
                        checkContactPermission(false, false);
                        break;
                    case "添加好友":
                        // 点击了添加好友
                        Intent applyIntent = new Intent(context, NewApplyForFriendActivity.class);
                        startActivity(applyIntent);
                        break;
                    case "人脉分享":
                        // 点击了人脉分享
                        DialogUtils.showItemPicker(context, new ShareDialog.ShareTargetListener() {
                            @Override
                            public void onTargetSelected(View view) {
                                switch (view.getId()) {
                                    case R.id.tv_share_phone_contact:
                                        // 手机人脉分享
                                        checkContactPermission(true, true);
                                        break;
                                    case R.id.tv_share_user_contact:
                                        // 分享用户人脉
                                        Intent intent = new Intent(activity, ShareUserContactActivity.class);
                                        startActivity(intent);
                                        break;

                                }
                            }
                        });
                        break;
                    case "扫描名片":
                        DialogUtils.showPermissionDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // Taking a photo needs both the camera and storage permissions,
                                // and the picture is handled in onActivityResult under code 2002.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )
                                        .subscribe(new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onPermissionResult((Boolean) o);
                                            }

                                            public void onPermissionResult(Boolean granted) {
                                                if(granted) {
                                                    // 打开相机拍照
                                                    Intent intent = IntentUtils.cameraIntent(context);
                                                    if(intent != null) {
                                                        // cameraIntent can return null, in which case
                                                        // nothing is started and no result will arrive.
                                                        startActivityForResult(intent, 2002);
                                                    }
                                                } else {
                                                    DialogUtils.showConfirmDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.appSettingsIntent(context));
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
                                // Picking from the gallery needs storage only; the chosen image
                                // arrives under code 2001.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )
                                        .subscribe(new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                onPermissionResult((Boolean) o);
                                            }

                                            public void onPermissionResult(Boolean granted) {
                                                if(granted) {
                                                    // 进入相册选择照片上传
                                                    Intent intent = IntentUtils.galleryIntent();
                                                    startActivityForResult(intent, 2001);
                                                } else {
                                                    DialogUtils.showConfirmDialog(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.appSettingsIntent(context));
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
                    case "分享记录":
                        Intent shareRecordIntent = new Intent(context, UserContactShareRecordActivity.class);
                        startActivity(shareRecordIntent);
                        break;
                }
            }
        });

        // 人脉菜单点击监听
        contactMenu.setActionListener(new UserContactPopup.UserContactActionListener() {
            @Override
            public void onContactAction(View actionView, ListUserContactBean contact) {
                // Each action passes the contact id; contribution and detail start for result so
                // that a changed contact can come back and refresh the list.
                switch (actionView.getId()) {
                    case R.id.tv_related_file:
                        Intent intent = new Intent(context, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.idKey, contact.getId());
                        intent.putExtra(Consts.ownerKey, true);
                        // The value 5 is passed unchanged as the type extra, and ownerKey marks
                        // the files as the user's own.
                        intent.putExtra(Consts.typeKey, 5);
                        startActivity(intent);
                        break;
                    case R.id.tv_contribution:
                        Intent contributionIntent = new Intent(context, UserContactContributionActivity.class);
                        contributionIntent.putExtra(Consts.EXTRA_CONTACT, contact);
                        // Result code 1128 is handled together with search in onActivityResult.
                        startActivityForResult(contributionIntent, 1128);
                        break;
                    case R.id.tv_info:
                        Intent detailIntent = new Intent(context, UserContactDetailActivity.class);
                        detailIntent.putExtra(Consts.contactIdKey, contact.getId());
                        // Detail returns under 1025, which reloads page 0 whenever result data is
                        // present.
                        startActivityForResult(detailIntent, 1025);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Screens that can change contacts are started for result, while the tag and organisation
        // lists are started without one and trigger no reload.
        switch (v.getId()) {
            case R.id.tv_search:
                intent = new Intent(context, PagingUserContactSearchActivity.class);
                // A contact viewed or edited from search comes back under 1034.
                startActivityForResult(intent, 1034);
                break;
            case R.id.ll_new_friend:
                intent = new Intent(context, NewFriendListActivity.class);
                // New-friend results come back under 1030 and may carry the accepted contact.
                startActivityForResult(intent, 1030);
                break;
            case R.id.ll_label:
                intent = new Intent(context, TagListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_joined_org:
                // 点击已加入组织
                Intent organizationsIntent = new Intent(context, OrganizationListActivity.class);
                startActivity(organizationsIntent);
                break;
            case R.id.iv_title_menu:
                popupMenu.showWithDim(v);
                break;
            case R.id.ll_hot_contact:
                // 最新动态点击的人脉
                ListUserContactBean newContact = new ListUserContactBean();
                // Wraps the header card's contact in a list bean, taking its id from getContactId,
                // so the same popup menu used for rows can act on it.
                newContact.setId(contact.getContactId());
                newContact.setBaseInfo(contact.getBaseInfo());
                contactMenu.showFor(v, newContact);
                break;
            case R.id.iv_add_contact:
                // 点击新建联系人
                Intent contactIntent = new Intent(context, UserContactCreateEditActivity.class);
                // A created contact comes back under 1026.
                startActivityForResult(contactIntent, 1026);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and the position after the last item is the footer; for
        // example, with 3 contacts positions 1 to 3 map to items 0 to 2, and position 4 fails the
        // bound check.
        if (position > 0 && position - 1 < adapter.getCount()) {
            contactMenu.showFor(view, adapter.getItem(position - 1));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same header offset and bound check as a normal click, and deletion only starts
        // after the user confirms.
        if (position > 0 && position - 1 < adapter.getCount()) {
            final ListUserContactBean contact = adapter.getItem(position - 1);
            DialogUtils.showConfirmDialog(context, "确认删除联系人: " + contact.getBaseInfo().getName(), new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    deleteContact(contact.getId());
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Returning true consumes the long press so the normal item click does not also open the
        // menu.
        return true;
    }

    /**
     * 校验读取或修改联系人权限
     */
    private void checkContactPermission(boolean isRead, boolean isShare) {
        // RxPermissions emits one Boolean that is true only when the requested permission is
        // granted; read access covers import and sharing, write access covers export.
        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                .request(
                        isRead ? Manifest.permission.READ_CONTACTS : Manifest.permission.WRITE_CONTACTS
                ).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onPermissionResult((Boolean) o);
            }

            public void onPermissionResult(Boolean granted) {
                if (granted) {
                    // The three outcomes are import (read, not share), phone-contact sharing (read
                    // and share) and export (write, isShare ignored).
                    if(isRead) {
                        if(isShare) {
                            Intent intent = new Intent(context, SharePhoneContactActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ImportUserContactActivity.class);
                            // Only import is started for result, because only it changes the
                            // server-side list.
                            startActivityForResult(intent, 1040);
                        }
                    } else {
                        Intent intent = new Intent(context, ContactExportActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // 权限被拒绝时，提示用户进入应用信息页修改权限
                    String[] tips = {"允许读取联系人。", "允许修改联系人。"};
                    // The denial text follows the same read or write choice as the permission
                    // request.
                    String tip = isRead ? tips[0] : tips[1];

                    DialogUtils.showConfirmDialog(context, "请在“设置-应用-钻时日历-权限”选项中，" + tip, "取消", "设置", new PromptDialog.PromptListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(IntentUtils.appSettingsIntent(context));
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
        // Cancelled or failed child screens change nothing, so no reload is made.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Detail reloads whenever data is present, but only records a new latest contact when
            // one was returned.
            case 1025:
                // 查看联系人详情返回
                if (data != null) {
                    if (data.getSerializableExtra(Consts.userContactKey) != null) {
                        contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                        contactUpdated = true;
                        updateTime = System.currentTimeMillis();
                    }

                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                }
                break;
            case 1026:
                // 新建了联系人返回
                if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                    contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                    contactUpdated = true;
                    updateTime = System.currentTimeMillis();

                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                }
                break;
            case 1030:
                // 添加新的朋友返回
                if (data != null) {
                    // Same rule as detail: reload on any data, and update the header card only
                    // when a contact is included.
                    if (data.getSerializableExtra(Consts.userContactKey) != null) {
                        contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                        contactUpdated = true;
                        updateTime = System.currentTimeMillis();
                    }

                    LoadingDialogUtil.showLoading(context, "");
                    loadPage(0);
                }
                break;
            case 1034:
            case 1128:
                // 搜索查看联系人或贡献联系人信息返回
                if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                    contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                    contactUpdated = true;
                    updateTime = System.currentTimeMillis();
                }
                LoadingDialogUtil.showLoading(context, "");
                loadPage(0);
                break;
            case 1040:
                // 导入联系人返回
                LoadingDialogUtil.showLoading(context, "");
                loadPage(0);
                break;
            case 1094:
                // 扫描名片返回
                if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                    contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                    contactUpdated = true;
                    updateTime = System.currentTimeMillis();
                }

                LoadingDialogUtil.showLoading(context, "");
                loadPage(0);
                break;
            case 2002: {
                // 成功拍摄了照片
                String path = IntentUtils.cameraFile.getAbsolutePath();
                Bitmap bitmap = BitmapUtils2.decodeSampledFile(path);
                if(bitmap != null) {
                    File file = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraFile.getName());
                    // The bitmap is no longer needed once the JPEG file exists, so its memory is
                    // released before the upload starts.
                    bitmap.recycle();
                    if(file != null) {
                        uploadImage(file);
                    }
                }
                break;
            }
            case 2001: {
                // 从相册选择了照片
                Bitmap bitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                if(bitmap != null) {
                    File file = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileNameFromUri(context, data.getData()));
                    bitmap.recycle();
                    if(file != null) {
                        uploadImage(file);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Done in onDestroy rather than onDestroyView because the receiver lives with the cached
        // view for the whole fragment.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 获取人脉列表数据，默认每次获取30条
     */
    public void loadPage(final int page) {
        // Requests one page for the current user; success rebuilds the list, paging state, footer
        // count and header card, and failure only stops the refresh indicator.
        UserContactQueryPara para = new UserContactQueryPara();
        para.setPage(page);
        para.setSize(pageSize);
        // The session user id is narrowed to int because that is the type the query parameter
        // takes.
        para.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContactsPage(activity, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Closes any loading dialog opened by the caller; callers that show one always
                // come through here.
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean pageBean = JsonUtils.fromJsonObject((JSONObject) data, ListContactPageBean.class);
                countText.setText(MessageFormat.format("共{0}位联系人", pageBean.getTotal()));
                // 首次加载成功后开启上拉加载
                if (currentPage == -1)
                    refreshLayout.setEnableLoadMore(true);

                // currentPage moves only on success, so load-more always builds on the last page
                // that actually arrived.
                currentPage = page;
                if (page == 0) {
                    contacts.clear();
                    // (total - 1) / size is the index of the last page; for total 65 and size 30
                    // it is 2, so pages 0 and 1 leave load-more on and page 2 marks no more data,
                    // while total 0 gives -1 / 30 = 0 in integer division and page 0 ends with no
                    // more data.
                    if (page < (pageBean.getTotal() - 1) / pageBean.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    // Same last-page test for pull-up: finishing without data switches the footer
                    // to its no-more-data state.
                    if (page < (pageBean.getTotal() - 1) / pageBean.getSize()) refreshLayout.finishLoadMore();
                    else refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // The server returns contacts grouped by letter; each contact is tagged with its
                // group letter and flattened into one list for the adapter.
                for (ListFirstSpellContactBean group : pageBean.getList()) {
                    for (ListUserContactBean item : group.getUserContactlist()) {
                        item.setFirstChar(group.getLetter());
                        contacts.add(item);
                    }
                }
                // The same list object is handed over every time, already cleared for page 0 or
                // extended for later pages.
                adapter.setItems(contacts);

                // 设置Header的“最新动态”
                if (page == 0) {
                    // The header card is only touched on page-0 loads, so pulling up more pages
                    // leaves it as it is.
                    if(contactUpdated) {
                        // contact must be non-null whenever contactUpdated is true; every result
                        // code sets the flag only when a contact came back.
                        nameText.setText(contact.getBaseInfo().getName());
                        firstNameText.setText(contact.getFriendFirstName());
                        mobileText.setText(contact.getMainMobileNumber());
                        companyText.setText(contact.getUserCompanyName());
                        // 判断新增的联系人是否是我的好友
                        if (contact.getBaseInfo().getStatus() == 0) {
                            // 新增了陌生人
                            friendIcon.setVisibility(View.VISIBLE);
                            friendText.setVisibility(View.VISIBLE);
                        } else {
                            friendIcon.setVisibility(View.GONE);
                            friendText.setVisibility(View.GONE);
                        }
                        hotLayout.setVisibility(View.VISIBLE);
                        contactUpdated = false;
                    } else {
                        // A page-0 load with no newly returned contact hides the card and forgets
                        // the contact, so a plain pull-down clears an earlier update.
                        contact = null;
                        updateTime = 0;
                        hotLayout.setVisibility(View.GONE);
                    }
                }

                // 设置更新时间
                if (updateTime > 0) {
                    // Elapsed time is bucketed into minutes, hours or days; for example 150000 ms
                    // gives 150000 / 60 / 1000 = 2, shown as 2 minutes ago, and 7200000 ms gives 2
                    // hours ago.
                    long difTime = System.currentTimeMillis() - updateTime;
                    if (difTime < 60 * 1000) {
                        updateTimeText.setText("更新时间：1分钟内");
                    } else if (difTime < 60 * 60 * 1000) {
                        // Integer division rounds down, so 119999 ms still reads as 1 minute.
                        updateTimeText.setText(MessageFormat.format("更新时间：{0}分钟前", difTime / 60 / 1000));
                    } else if (difTime < 24 * 60 * 60 * 1000) {
                        updateTimeText.setText(MessageFormat.format("更新时间：{0}小时前", difTime / 60 / 60 / 1000));
                    } else {
                        updateTimeText.setText("更新时间：多天前");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Reports the failure to whichever indicator is running: refresh for page 0,
                // load-more otherwise.
                if (page == 0)
                    refreshLayout.finishRefresh(false);
                else
                    refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 刷新通知红点，获取新朋友个数、标签个数
     */
    private void refreshBadgeCount() {
        // Reads the count from the "number" field of the response and stores it; the badge always
        // ends showing the stored value.
        ApiRequests.getFieldDefines(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject data = (JSONObject) result;
                try {
                    int newTagCount = data.getInt("number");
                    // Broadcasting only on a change stops an endless loop, because this fragment's
                    // own receiver answers the broadcast by calling this method again.
                    if (unreadCountStore.getContactTag() != newTagCount) {
                        unreadCountStore.setContactTag(newTagCount);

                        Intent intent = new Intent("contact_tag_update");
                        // Tells other listeners in the app, this fragment included, that the count
                        // changed.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block so the badge is still set from the stored value when
                // the response lacks a number.
                badgeView.setBadgeCount(unreadCountStore.getContactTag());
            }

            @Override
            public void onError(VolleyError error) {
                // On network failure the last stored count is shown.
                badgeView.setBadgeCount(unreadCountStore.getContactTag());
            }
        });
    }

    /**
     * 调用接口删除联系人
     */
    public void deleteContact(long contactId) {
        // Passes 3 as the request mode together with the contact id; a failed delete is ignored
        // and the list is left as it is.
        ApiRequests.getOrDeleteUserContact(activity, 3, contactId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The loading dialog opens only after the delete succeeds and is closed by
                // loadPage when page 0 arrives.
                LoadingDialogUtil.showLoading(context, "");
                loadPage(0);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 上传名片照片，成功后进入扫描创建联系人页面
     */
    private void uploadImage(final File file) {
        // The image goes up as a multipart field named "file"; the recognition result is handed to
        // the scanning screen, whose result comes back under 1094.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);

        // The recognition URL is built from a format string in ApiUrls with the file size in
        // bytes.
        String url = String.format(ApiUrls.bcrCardOcrUrl, file.length());
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(activity, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long transferred, long total) {
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                // The saved JPEG is removed when the upload fails; on success it is kept because
                // the scanning screen receives its path and URI.
                file.delete();
            }

            @Override
            public void onSuccess(String data) {
                com.orhanobut.logger.Logger.d("data : " + data);
                LoadingDialogUtil.dismissLoading();

                // Passes the raw response text, the file URI and its path so the next screen can
                // show the card and fill in its fields.
                Intent intent = new Intent(context, ScanningCreateUserContactActivity.class);
                intent.putExtra(Consts.dataKey, data);
                intent.putExtra(Consts.imageUriKey, Uri.fromFile(file));
                intent.putExtra(Consts.pathKey, file.getPath());
                startActivityForResult(intent, 1094);
            }
        });
    }

    /**
     * 响应标签更新、联系人列表更新的广播接收者
     */
    private class ContactChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A tag update only refreshes the badge, while a list update reloads page 0 without
            // showing a loading dialog.
            if ("contact_tag_update".equals(intent.getAction())) {
                // 新朋友个数和标签个数有变化
                refreshBadgeCount();
            } else if("contact_list_update".equals(intent.getAction())) {
                // 不处于单位身份时，收到联系人更新通知需要重新加载数据
                if(SessionManager.organizationId == 0) {
                    // In the organisation identity, where organizationId is not 0, the broadcast
                    // is ignored and the list waits for the next refresh.
                    loadPage(0);
                }
            }
        }
    }
}
