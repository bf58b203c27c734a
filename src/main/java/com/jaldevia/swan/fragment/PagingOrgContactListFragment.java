/*
 * Shows the signed-in user's organization contacts as a paged, pull-to-refresh list, with a header
 * holding colleague and connection entries and a highlighted recent contact, and a footer with the
 * total count. loadContacts fetches one page: page 0 replaces the list and settles the header
 * highlight, and later pages append. The refresh layout's no-more-data state comes from the
 * server's total and size. Results from the create, detail, search, import, team and card-scan
 * screens set a pending highlighted contact and reload page 0, which consumes it. Local broadcasts
 * keep the tag badge, list and title current, and the receiver registered in initData is removed
 * in onDestroy.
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
import android.util.Log;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter5;
import com.jaldevia.swan.activity.ExportOrgContactActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.ImportOrgContactActivity;
import com.jaldevia.swan.activity.PagingColleagueListActivity;
import com.jaldevia.swan.activity.PagingOrgContactSearchActivity;
import com.jaldevia.swan.activity.PagingUserContactListActivity;
import com.jaldevia.swan.activity.ScanningCreateOrgContactActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactFilterActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListOrgContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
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
import com.jaldevia.swan.view.ListContactPopupWindow;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class PagingOrgContactListFragment extends Fragment implements View.OnClickListener, AdapterView
        .OnItemClickListener {

    /**
     * Both are captured once in onCreateView, on first inflation, and are reused by every callback
     * below, including asynchronous network and permission callbacks.
     */
    private Context context;
    private Activity activity;

    /**
     * Cached across view re-creation so the list, adapter and loaded pages survive when the
     * fragment's view is rebuilt.
     */
    private View rootView;
    private TextView titleText;
    private ImageView menuIcon;
    private TextView searchText;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView addContactIcon;
    private LinearLayout colleagueLayout;
    private LinearLayout connectionsLayout;
    private BadgeView badgeView;
    private SpUtil settings;

    /**
     * Header block for the highlighted contact; hidden unless a page-0 load finds
     * pendingHotContact set.
     */
    private LinearLayout hotLayout;
    private LinearLayout hotContactLayout;
    private TextView updateTimeText;
    private TextView nameText;
    private TextView companyText;
    private TextView countText;

    /**
     * Title-bar menu whose entries are matched by their display text in bindListeners;
     * switchContactList(true) is applied to it in initData.
     */
    private ContactPopupWindow popupMenu;
    /**
     * Per-row action menu opened from onItemClick; its actions are dispatched by the id of the
     * tapped view.
     */
    private ListContactPopupWindow contactActionMenu;

    private OrgContactAdapter5 contactAdapter;

    /**
     * Accumulated rows across all loaded pages, flattened from the server's letter groups; cleared
     * only when page 0 succeeds.
     */
    private List<ListOrgContactBean> contactList;

    /**
     * -1 means no page has loaded successfully yet; the first success enables load-more, and
     * afterwards this holds the last successfully loaded page, so load-more requests currentPage +
     * 1.
     */
    private int currentPage = -1;
    /**
     * Page size sent to the server; the end-of-data check in loadContacts uses the size echoed
     * back in the response rather than this field.
     */
    private int pageSize = 30;

    /**
     * Set by onActivityResult together with hotContact and hotContactTime; the next successful
     * page-0 load shows the contact in the header and clears this flag. A page-0 load without the
     * flag set clears the highlight.
     */
    private boolean pendingHotContact;
    private FullOrgContactBean hotContact;
    /**
     * Epoch millis when hotContact was set; 0 means no highlight, which skips the relative-time
     * text in loadContacts.
     */
    private long hotContactTime;

    private ContactUpdateReceiver updateReceiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On re-creation, the cached view may still be attached to its old parent, and adding a
        // view that already has a parent throws, so it is detached first. Setup runs only on the
        // first call, so listeners and the broadcast receiver are registered once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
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

    /**
     * Re-queries the tag count on every resume so the badge reflects changes made on other
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTagCount();
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.tv_title);
        menuIcon = rootView.findViewById(R.id.iv_title_menu);
        searchText = rootView.findViewById(R.id.tv_search);
        refreshLayout = rootView.findViewById(R.id.srl_data);
        listView = rootView.findViewById(R.id.lv_data);
        addContactIcon = rootView.findViewById(R.id.iv_add_contact);

        // The header is added as the ListView's first row, so adapter item i sits at list position
        // i + 1; onItemClick relies on this offset.
        View headerView = View.inflate(context, R.layout.view_org_contact_list_header, null);
        colleagueLayout = headerView.findViewById(R.id.ll_colleague);
        connectionsLayout = headerView.findViewById(R.id.ll_connections);
        hotLayout = headerView.findViewById(R.id.ll_hot);
        updateTimeText = headerView.findViewById(R.id.tv_time);
        hotContactLayout = headerView.findViewById(R.id.ll_hot_contact);
        nameText = headerView.findViewById(R.id.tv_name);
        companyText = headerView.findViewById(R.id.tv_company);
        listView.addHeaderView(headerView);

        // The footer sits after the last contact and shows the total count from each response.
        View footerView = View.inflate(context, R.layout.view_org_contact_list_footer, null);
        countText = footerView.findViewById(R.id.tv_count);
        listView.addFooterView(footerView);
    }

    private void initData() {
        // The title comes from a session value and is refreshed by the type_update broadcast.
        titleText.setText(SessionManager.appContactName);

        // A 10dp red dot anchored to the right edge of the connections entry, shown or hidden by
        // loadTagCount.
        badgeView = new BadgeView(context);
        badgeView.setTargetView(connectionsLayout);
        badgeView.setWidth(DensityUtils.dp(10.0F));
        badgeView.setHeight(DensityUtils.dp(10.0F));
        badgeView.setBackground(100, getResources().getColor(R.color.color_ff6c6c));
        badgeView.setTextSize(12f);
        badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeMargin(0, 0, 20, 0);

        // Listens for three app-local actions; the matching unregister is in onDestroy, and
        // registration happens once because initData runs only on first inflation.
        updateReceiver = new ContactUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("contact_tag_update");
        intentFilter.addAction("contact_list_update");
        intentFilter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);

        settings = SpUtil.getInstance(context);

        popupMenu = new ContactPopupWindow(activity);
        popupMenu.switchContactList(true);

        contactActionMenu = new ListContactPopupWindow(activity);

        contactList = new ArrayList<>();
        // The adapter is given contactList again after every load, so rows appear only after
        // loadContacts calls setItems.
        contactAdapter = new OrgContactAdapter5(context);
        listView.setAdapter(contactAdapter);

        // Load-more stays off until the first page has loaded, so an empty list cannot request
        // page 0 + 1. autoRefresh starts the first load through the refresh listener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();
    }

    private void bindListeners() {
        menuIcon.setOnClickListener(this);
        searchText.setOnClickListener(this);
        colleagueLayout.setOnClickListener(this);
        connectionsLayout.setOnClickListener(this);
        hotContactLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        addContactIcon.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Pull-to-refresh always reloads from page 0, which replaces the accumulated list.
                loadContacts(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Requests the page after the last one that loaded successfully; a failed load
                // leaves currentPage unchanged, so the same page is retried next time.
                loadContacts(currentPage + 1);
            }
        });

        popupMenu.setListener(new ContactPopupWindow.OnContactFilterListener() {
            @Override
            public void onItemClick(String name) {
                // Menu entries are matched by their displayed text, so these case labels must stay
                // identical to the labels ContactPopupWindow shows.
                switch (name) {
                    case "筛选客户": {
                        Intent intent = new Intent(context, OrgContactFilterActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case "扫描客户": {
                        // Card scanning offers camera or gallery. Each path asks for its runtime
                        // permissions first, then starts an activity whose result is handled under
                        // 2002 for the camera or 2001 for the gallery.
                        DialogUtils.showPermissionDialog(context, new PermissionDialog.CameraPermissionListener() {
                            @Override
                            public void onTakePicture() {
                                // RxPermissions with several permissions emits a single Boolean
                                // that is true only if every requested permission is granted,
                                // which the raw Consumer receives as an Object and casts.
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                handlePermission((Boolean) o);
                                            }

                                            public void handlePermission(Boolean granted) {
                                                if (granted) {
                                                    // The camera intent is built by IntentUtils, which
                                                    // also keeps the target file in
                                                    // IntentUtils.cameraFile for onActivityResult; a
                                                    // null intent means no capture is started.
                                                    Intent intent = IntentUtils.createCameraIntent(context);
                                                    if (intent != null) {
                                                        startActivityForResult(
                                                                intent, 2002);
                                                    }
                                                } else {
                                                    // On denial, the dialog's confirm button opens this
                                                    // app's system settings screen so the user can grant
                                                    // the permission by hand; cancel does nothing.
                                                    DialogUtils.showConfirmDialog(context,
                                                            "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能", "取消",
                                                            "设置", new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils.createAppSettingsIntent(context));
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onSelectImage() {
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                handlePermission((Boolean) o);
                                            }

                                            public void handlePermission(Boolean granted) {
                                                if (granted) {
                                                    // The gallery pick result arrives as a content URI
                                                    // in onActivityResult under 2001.
                                                    startActivityForResult(IntentUtils.createPickImageIntent(), 2001);
                                                } else {
                                                    DialogUtils.showConfirmDialog(context,
                                                            "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能", "取消",
                                                            "设置", new PromptDialog.PromptListener() {
                                                                @Override
                                                                public void onCancel() {
                                                                }

                                                                @Override
                                                                public void onConfirm() {
                                                                    startActivity(IntentUtils.createAppSettingsIntent(context));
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
                    }
                    // Import needs read access to contacts and export needs write access;
                    // startContactPermissionFlow picks the permission and the screen.
                    case "导入客户": {
                        startContactPermissionFlow(true);
                        break;
                    }
                    case "导出客户": {
                        startContactPermissionFlow(false);
                        break;
                    }
                }
            }
        });

        contactActionMenu.setListContactActionListener(new ListContactPopupWindow.ListContactActionListener() {
            @Override
            public void onContactAction(View view, ListOrgContactBean contact) {
                // Every row action receives the tapped contact. The two web screens get a
                // comma-separated data extra of user id, contact id and a constant 1, for example
                // "12,345,1", and differ only in URL and in whether a result is expected.
                switch (view.getId()) {
                    case R.id.tv_progress: {
                        Intent intent = new Intent(context, WebOpportunityListActivity.class);
                        intent.putExtra("data", SessionManager.userId + "," + contact.getId
                                () + "," + 1);
                        intent.putExtra("url", ApiUrls.getCustomEventUrl());
                        PagingOrgContactListFragment.this.startActivity(intent);
                        break;
                    }
                    case R.id.tv_internal_team: {
                        Intent intent = new Intent(context, WebOpportunityListActivity.class);
                        intent.putExtra("data", SessionManager.userId + "," + contact.getId
                                () + "," + 1);
                        intent.putExtra("url", ApiUrls.getTeamUrl());
                        // The team screen is started for a result; code 1089 reloads page 0 when
                        // it returns OK.
                        PagingOrgContactListFragment.this.startActivityForResult(intent, 1089);
                        break;
                    }
                    case R.id.tv_person: {
                        Intent intent = new Intent(context, OrgContactDetailActivity.class);
                        intent.putExtra(Consts.contactIdKey, contact.getId());
                        // Detail returns under 1038, which expects the possibly edited contact in
                        // the result and makes it the highlight.
                        startActivityForResult(intent, 1038);
                        break;
                    }
                    case R.id.tv_related_file: {
                        Intent intent = new Intent(context, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.idKey, contact.getId());
                        intent.putExtra(Consts.ownerKey, true);
                        // Type 2 and the owner flag are passed as given to the related-file screen
                        // for this contact.
                        intent.putExtra(Consts.typeKey, 2);
                        PagingOrgContactListFragment.this.startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Asks for READ_CONTACTS when importing and WRITE_CONTACTS when exporting. On grant, import is
     * started for result 1040, which triggers a page-0 reload, while export is fire-and-forget. On
     * denial, the user is pointed to the settings screen with a permission-specific hint.
     */
    private void startContactPermissionFlow(final boolean isImport) {
        String permissionName;
        if (isImport) {
            permissionName = Manifest.permission.READ_CONTACTS;
        } else {
            permissionName = Manifest.permission.WRITE_CONTACTS;
        }
        new com.tbruyelle.rxpermissions2.RxPermissions(activity).request(permissionName)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handlePermission((Boolean) o);
                    }

                    public void handlePermission(Boolean granted) {
                        if (granted) {
                            if (isImport) {
                                Intent intent = new Intent(context, ImportOrgContactActivity.class);
                                startActivityForResult(intent, 1040);
                            } else {
                                Intent intent = new Intent(context, ExportOrgContactActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            String permissionDesc;
                            if (isImport) {
                                permissionDesc = "允许读取联系人。";
                            } else {
                                permissionDesc = "允许修改联系人。";
                            }

                            DialogUtils.showConfirmDialog(context,
                                    "请在“设置-应用-钻时日历-权限”选项中，" + permissionDesc, "取消",
                                    "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.createAppSettingsIntent(context));
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Fetches one page for the current user and merges it into the list, the refresh state and the
     * header. Every success and error callback dismisses the loading dialog, because several
     * callers show it before calling this. Public, so other code can trigger a reload.
     */
    public void loadContacts(final int page) {
        UserContactQueryPara para = new UserContactQueryPara();
        para.setPage(page);
        para.setSize(pageSize);
        para.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContacts(activity, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                LoadingDialogUtil.dismissLoading();

                ListContactPageBean bean = JsonUtils.fromJsonObject((JSONObject) responseInfo, ListContactPageBean.class);
                // The footer total comes from each response, so it tracks server-side changes even
                // while only later pages load.
                countText.setText(MessageFormat.format("共{0}位联系人", bean.getTotal()));

                // The first successful response, from whichever page, turns on load-more, and
                // later calls skip this.
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Recorded only on success, so a failed load-more is retried at the same page.
                currentPage = page;
                if (page == 0) {
                    contactList.clear();
                    // The last page index is (total - 1) / size with integer division. For
                    // example, total 61 and size 30 give 2, so pages 0 and 1 keep load-more active
                    // and page 2 ends it. Total 60 gives 1, so page 1 is last. Total 0 gives (-1)
                    // / 30 = 0 because Java truncates toward zero, so page 0 finishes with no more
                    // data.
                    if (page < (bean.getTotal() - 1) / bean.getSize()) {
                        refreshLayout.finishRefresh();
                        // A refresh that finds more data clears any earlier no-more-data state
                        // left by a previous load that reached the end.
                        refreshLayout.resetNoMoreData();
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (bean.getTotal() - 1) / bean.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // The server groups contacts by first letter. Each contact is tagged with its
                // group's letter, presumably for section headers, and appended in server order.
                // Duplicates across pages are not filtered.
                for (ListFirstSpellContactBean contact : bean.getList()) {
                    for (ListOrgContactBean c : contact.getOrgContactlist()) {
                        c.setFirstChar(contact.getLetter());
                        contactList.add(c);
                    }
                }
                contactAdapter.setItems(contactList);

                // Only page 0 changes the highlight. A pending contact from onActivityResult is
                // shown once and the flag is cleared, while a plain refresh such as pull-down or a
                // broadcast hides the block and resets the time to 0.
                if (page == 0) {
                    if (pendingHotContact) {
                        nameText.setText(hotContact.getBaseInfo().getName());
                        companyText.setText(hotContact.getOrgCompanyName());
                        hotLayout.setVisibility(View.VISIBLE);
                        pendingHotContact = false;
                    } else {
                        hotContact = null;
                        hotContactTime = 0;
                        hotLayout.setVisibility(View.GONE);
                    }
                }
                // Relative age of the highlight, bucketed by elapsed millis: under 60,000 shows
                // the within-one-minute text, then whole minutes, then whole hours, and a day or
                // more shows the many-days text. For example, 150,000 ms gives 150,000 / 60,000 =
                // 2 minutes, and 7,500,000 ms gives 2 hours, with truncation. The largest literal,
                // 86,400,000, fits in an int. Because this runs on every successful page,
                // including load-more, the text is refreshed then too.
                if (hotContactTime > 0) {
                    long timeSpan = System.currentTimeMillis() - hotContactTime;
                    if (timeSpan < 1000 * 60) {
                        updateTimeText.setText("更新时间：1分钟内");
                    } else if (timeSpan < 1000 * 60 * 60) {
                        updateTimeText.setText(MessageFormat.format("更新时间：{0}分钟前", timeSpan / (1000 * 60)));
                    } else if (timeSpan < 1000 * 60 * 60 * 24) {
                        updateTimeText.setText(MessageFormat.format("更新时间：{0}小时前", timeSpan / (1000 * 60 * 60)));
                    } else {
                        updateTimeText.setText("更新时间：多天前");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Passing false marks the refresh or load-more as failed without touching the
                // list, so earlier rows stay visible.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Header entries and title-bar controls share this handler. The search, create and
        // hot-contact screens are started for results so that a returned contact can become the
        // highlight.
        switch (view.getId()) {
            case R.id.iv_title_menu: {
                popupMenu.showWithDim(view);
                break;
            }
            case R.id.tv_search: {
                Intent intent = new Intent(context, PagingOrgContactSearchActivity.class);
                startActivityForResult(intent, 1037);
                break;
            }
            case R.id.ll_colleague: {
                Intent intent = new Intent(context, PagingColleagueListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_connections: {
                Intent intent = new Intent(context, PagingUserContactListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_hot_contact: {
                Intent intent = new Intent(context, OrgContactDetailActivity.class);
                // hotContact is read directly here, so this tap relies on the block being visible
                // only while hotContact is set, which loadContacts maintains.
                intent.putExtra(Consts.contactIdKey, hotContact.getId());
                startActivityForResult(intent, 1038);
                break;
            }
            case R.id.iv_add_contact: {
                Intent intent = new Intent(context, OrgContactCreateEditActivity.class);
                startActivityForResult(intent, 1036);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("TAG", "onItemClick: position= " + position + "; id = " + id);
        // Position 0 is the header and position count + 1 is the footer. Subtracting 1 maps list
        // positions to adapter indexes, and the bounds check drops both extra rows. For example,
        // with 30 rows, positions 1 to 30 map to items 0 to 29, while 0 and 31 are ignored.
        if (position > 0 && position - 1 < contactAdapter.getCount()) {
            contactActionMenu.showForListContact(view, contactAdapter.getItem(position - 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, so cancelled screens leave the list and highlight
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1036: {
                    // After creating a contact, the list is reloaded only when the new contact is
                    // returned; it becomes the highlight consumed by that reload.
                    if (data != null && data.getSerializableExtra(Consts.orgContactKey) != null) {
                        hotContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                        pendingHotContact = true;
                        hotContactTime = System.currentTimeMillis();
                        LoadingDialogUtil.showLoading(context, "");
                        loadContacts(0);
                    }
                    break;
                }
                case 1037: {
                    // Search always reloads page 0, and sets a highlight only when a contact was
                    // chosen.
                    if (data != null && data.getSerializableExtra(Consts.orgContactKey) != null) {
                        hotContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                        pendingHotContact = true;
                        hotContactTime = System.currentTimeMillis();
                    }
                    LoadingDialogUtil.showLoading(context, "");
                    loadContacts(0);
                    break;
                }
                // Team and import results just reload page 0 with no highlight, so any existing
                // highlight is cleared by that reload.
                case 1089:
                case 1040: {
                    LoadingDialogUtil.showLoading(context, "");
                    loadContacts(0);
                    break;
                }
                // Detail (1038) and scan-create (1094) results are expected to carry the contact
                // extra, and the contact becomes the highlight for the reload.
                case 1038:
                case 1094: {
                    hotContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    pendingHotContact = true;
                    hotContactTime = System.currentTimeMillis();
                    LoadingDialogUtil.showLoading(context, "");
                    loadContacts(0);
                    break;
                }
                case 2002: {
                    // The camera wrote its photo to IntentUtils.cameraFile. It is decoded
                    // downsampled, re-saved as a JPEG under the same name, and the bitmap is
                    // recycled once saved, since only the file is needed for upload.
                    Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraFile.getAbsolutePath());
                    if (bitmap != null) {
                        File picFile = BitmapUtils2.saveAsJpeg(context, bitmap, IntentUtils.cameraFile.getName());
                        bitmap.recycle();

                        if (picFile != null) {
                            uploadImage(picFile);
                        }
                    }
                    break;
                }
                case 2001: {
                    // The gallery result's URI is decoded and saved as a JPEG named after the
                    // source file, then uploaded for recognition like a camera shot.
                    Bitmap bitmap = BitmapUtils2.decodeSampledUri(context, data.getData());
                    if (bitmap != null) {
                        File picFile = BitmapUtils2.saveAsJpeg(context, bitmap, FileUtils.getFileNameFromUri(context,
                                data.getData()));
                        bitmap.recycle();

                        if (picFile != null) {
                            uploadImage(picFile);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles the three actions registered in initData. The tag-count action re-runs loadTagCount,
     * which itself broadcasts that action only when the stored count changes, so the second pass
     * finds the count equal and the echo ends there. The list reload runs only when the session
     * has a nonzero organization id.
     */
    private class ContactUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("contact_tag_update".equals(intent.getAction())) {
                loadTagCount();
            } else if ("contact_list_update".equals(intent.getAction())) {
                if (SessionManager.organizationId != 0) {
                    loadContacts(0);
                }
            } else if ("type_update".equals(intent.getAction())) {
                titleText.setText(SessionManager.appContactName);
            }
        }
    }

    /**
     * Pairs with the registration in initData. The same cached context is used for both calls so
     * the local broadcast manager instance matches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    /**
     * Posts the card image as multipart to the OCR endpoint, whose URL template is formatted with
     * the file's byte length. On failure, the local JPEG is deleted and a toast is shown. On
     * success, the raw response, the image URI and the path go to the scan-create screen, whose OK
     * result under 1094 highlights the created contact.
     */
    private void uploadImage(final File picFile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", picFile);
        String url = String.format(ApiUrls.bcrCardOcrUrl, picFile.length());
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(activity, url, params, picFile.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                picFile.delete();
            }

            @Override
            public void onSuccess(String response) {
                com.orhanobut.logger.Logger.d("data : " + response);
                LoadingDialogUtil.dismissLoading();
                Intent intent = new Intent(context, ScanningCreateOrgContactActivity.class);
                intent.putExtra(Consts.dataKey, response);
                intent.putExtra(Consts.imageUriKey, Uri.fromFile(picFile));
                intent.putExtra(Consts.pathKey, picFile.getPath());
                startActivityForResult(intent, 1094);
            }
        });
    }

    /**
     * Fetches the tag number and stores it, broadcasting a tag update only when it differs from
     * the stored value. Both callbacks then set the badge from the stored count, so a network or
     * parse failure still shows the last known state. An empty text shows the bare dot configured
     * in initData, and null is used for the no-tag state.
     */
    private void loadTagCount() {
        ApiRequests.getFieldDefines(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                JSONObject json = (JSONObject) responseInfo;
                try {
                    // getInt throws JSONException when the key is missing or not numeric. The
                    // catch leaves the stored count unchanged, and the badge below still reflects
                    // it.
                    int count = json.getInt("number");
                    if (settings.getContactTag() != count) {
                        settings.setContactTag(count);
                        Intent intent = new Intent("contact_tag_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (settings.getContactTag() > 0) {
                    badgeView.setText("");
                } else {
                    badgeView.setText(null);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (settings.getContactTag() > 0) {
                    badgeView.setText("");
                } else {
                    badgeView.setText(null);
                }
            }
        });
    }
}
