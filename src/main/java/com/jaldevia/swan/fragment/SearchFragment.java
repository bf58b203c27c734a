/*
 * Builds the home grid of shortcut tiles and up to three of the user's clips, and routes each tile
 * tap to a screen, a dialog or an image upload. One presenter call, loadClips, drives the grid:
 * its reply arrives in showOrganizationClips, which rebuilds searchItems from SessionManager flags
 * through buildSearchItems, appends the clip rows, then updates the adapter and the refresh
 * layout. Pull-to-refresh, two local broadcasts and some activity results all start that same load
 * again. The member card tile asks the presenter for organizations instead, and that reply lands
 * in showOrganizations. The card scanning tile requests permissions, opens the camera or gallery,
 * and onActivityResult saves the image as a JPEG and uploads it before opening a scan result
 * screen.
 */
package com.jaldevia.swan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MainSearchAdapter;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.FriendListActivity;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.ScanningB2bCompanyActivity;
import com.jaldevia.swan.activity.SearchResourceActivity;
import com.jaldevia.swan.activity.WorkPlanActivity;
import com.jaldevia.swan.activity.WorkReportActivity;
import com.jaldevia.swan.activity.business.ScanningInvestCompanyActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.callback.ActionCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrganizationContract;
import com.jaldevia.swan.entity.MainSearchBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OrganizationWithTypeBean;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.TypePresenter;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.MyMessageReceiver;
import com.jaldevia.swan.utils.ShareUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ContactPopupWindow2;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both as the swipe refresh listener and as the view the TypePresenter calls back, so
 * onRefresh and the show methods are the two ends of every load cycle.
 */
public class SearchFragment extends BaseMvpFragment implements SwipeRefreshLayout.OnRefreshListener, OrganizationContract.View2 {

    private boolean showTitleBar;

    /**
     * Created in initData over the shared searchItems list, so that list must be filled before the
     * adapter is told to redraw.
     */
    private MainSearchAdapter searchAdapter;
    private int pageIndex = 1;
    private boolean isLoading = false;
    private ContactPopupWindow2 loadingDialog;
    /**
     * Registered in initData for the clip_tag_update local broadcast and unregistered in
     * onDestroy; its callback runs onRefresh.
     */
    private MyMessageReceiver clipTagReceiver;

    /**
     * These fields are package-private because the generated SearchFragment_ViewBinding in the
     * same package assigns them directly.
     */
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.sfl_layout)
    SwipeRefreshLayout mSflLayout;
    @BindView(R.id.iv_title_right)
    ImageView mTitleRight;

    /**
     * The casts to TypePresenter elsewhere in this class depend on this returning a TypePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    /**
     * Paired with iconTitles by index. Index n holds the icon and title of the tile whose iconType
     * is also n, and that is the value the click switch in afterInitData dispatches on.
     */
    private final Integer[] iconResIds = new Integer[]{
            R.mipmap.search_card,
            R.mipmap.search_resource,
            R.mipmap.search_new_friends,
            R.mipmap.search_share,
            R.mipmap.search_join,
            R.mipmap.icon_find_search_icon,
            R.mipmap.ic_enterprise_customer,
            R.mipmap.ic_approved,
            R.mipmap.ic_performance_prediction,
            R.mipmap.ic_team_performance,
            R.mipmap.ic_scanning_business_card,
            R.mipmap.ic_work_plan,
            R.mipmap.ic_work_report
    };

    /**
     * Must keep the same order and length as iconResIds, since buildSearchItems reads both arrays
     * with one index; inserting an entry into only one of them shifts every later tile.
     */
    private final String[] iconTitles = new String[]{
            "会员卡",
            "预约资源",
            "个人好友",
            "分享",
            "加入组织",
            "搜索日程",
            "企业客户",
            "通用审批",
            "业绩预测",
            "团队业绩",
            "扫描名片",
            "工作计划",
            "工作报告"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_search;
    }

    /**
     * Sets the flag directly on the new instance rather than through a Bundle of arguments.
     */
    public static SearchFragment newInstance(boolean showTitleBar) {
        SearchFragment fragment = new SearchFragment();
        fragment.showTitleBar = showTitleBar;
        return fragment;
    }

    /**
     * Protected so a subclass can supply another TypePresenter. The view passed in is this
     * fragment, which receives showOrganizationClips, showOrganizations and showError.
     */
    protected TypePresenter createMainPresenter() {
        return new TypePresenter(this);
    }

    /**
     * Backing list handed to the adapter in initData. buildSearchItems clears and refills it in
     * place, so the adapter keeps the same list object.
     */
    List<MainSearchBean> searchItems = new ArrayList<>();
    /**
     * Listens for the type_update local broadcast; registered in initData and unregistered in
     * onDestroy.
     */
    private SearchFragment.UpdateReceiver updateReceiver;

    @Override
    protected void initView() {

    }

    /**
     * Registers both receivers, sets up the grid and refresh layout, then starts the first clip
     * load, so the adapter already exists when showOrganizationClips needs it.
     */
    @Override
    protected void initData() {
        updateReceiver = new SearchFragment.UpdateReceiver();
        // Any local type_update broadcast leads to a full clip reload through UpdateReceiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter("type_update"));
        CommonUtils.setupSwipeRefresh(mSflLayout, true);
        mSflLayout.setOnRefreshListener(this);
        searchAdapter = new MainSearchAdapter(searchItems);
        // Four columns; the span lookup below lets non-tile rows stretch across all four.
        CommonUtils.setupGridRecyclerWithSpan(getActivity(), mRcvData, searchAdapter, false, 4);
        searchAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager manager, int position) {
                // Icon items take one column, every other row spans the whole grid
                return searchAdapter.getItemViewType(position) == 0 ? 1 : 4;
            }
        });
        loadingDialog = new ContactPopupWindow2(getActivity());
        // Requests page 1 of clips, and the reply rebuilds the whole grid in
        // showOrganizationClips; every load in this class is guarded by the same null check.
        if (presenter != null)
            ((TypePresenter) presenter).loadClips(getContext(), 1);

        clipTagReceiver = new MyMessageReceiver();
        IntentFilter tagIntentFilter = new IntentFilter();
        tagIntentFilter.addAction("clip_tag_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(clipTagReceiver, tagIntentFilter);
        // A clip_tag_update broadcast runs onRefresh, the same path as a pull-to-refresh gesture.
        clipTagReceiver.setListener(new ActionCallback() {
            @Override
            public void onAction() {
                onRefresh();
            }
        });
    }

    /**
     * Click handling is attached here, after initData has created searchAdapter, because
     * setOnItemClickListener needs the adapter to exist.
     */
    @Override
    protected void afterInitData() {
        super.afterInitData();
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (searchAdapter.getItem(position) != null) {
                    // The case values match the iconType numbers set in buildSearchItems, so a new
                    // tile needs a case here with the same number.
                    switch (searchAdapter.getItem(position).getIconType()) {
                        // The member card page needs an organization id, so the user's
                        // organizations are loaded first and the flow continues in
                        // showOrganizations.
                        case 0:
                            ((TypePresenter) presenter).loadOrganizations(getActivity(), SessionManager.userId);
                            break;
                        case 1:
                            SearchResourceActivity.start(getContext());
                            break;
                        case 2:
                            // 新的朋友
                            Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                            // Code 1030 has no branch of its own in onActivityResult; a RESULT_OK
                            // reply carrying a clipBean extra reloads the clips through the last
                            // branch there.
                            startActivityForResult(intent, 1030);
                            break;
                        case 3:
                            // 分享
                            ShareUtils.shareFromServerConfig(getActivity());
                            break;
                        case 4:
                            // 加入组织
                            Intent intentJoin = new Intent(getContext(), JoinOrganizationActivity.class);
                            startActivity(intentJoin);
                            break;
                        case 5:
                            Intent intentSearch = new Intent(getActivity(), ClipSearchFirstActivity.class);
                            // Code 1055 is handled like any other result: a RESULT_OK reply
                            // carrying a clipBean extra reloads the clips.
                            startActivityForResult(intentSearch, 1055);
                            break;
                        case 7:
                            IntentNavigator.openBusinessMark(activity);
                            break;
                        case 8:
                            Intent intentPre = new Intent(getContext(), WebOpportunityListActivity.class);
                            // WebOpportunityListActivity hosts a web page here, and only the url
                            // extra differs between this tile and the team performance tile.
                            intentPre.putExtra("url", ApiUrls.getPerformancePredictionUrl());
                            startActivity(intentPre);
                            break;
                        case 9:
                            Intent intentTeam = new Intent(getContext(), WebOpportunityListActivity.class);
                            intentTeam.putExtra("url", ApiUrls.getTeamPerformanceUrl());
                            startActivity(intentTeam);
                            break;
                        case 10:
                            // Offers a choice between taking a photo and picking one. Each choice
                            // requests its permissions before launching its intent, with request
                            // codes 2002 and 2001 that onActivityResult tells apart.
                            DialogUtils.showPermissionDialog(activity, new PermissionDialog.CameraPermissionListener() {
                                @Override
                                public void onTakePicture() {
                                    // The camera path requests camera and storage access together;
                                    // the gallery path below requests storage only.
                                    new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                            .request(
                                                    Manifest.permission.CAMERA,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean result) throws Exception {
                                                    handlePermission(result);
                                                }

                                                public void handlePermission(Boolean granted) {
                                                    if (granted == true) {
                                                        Intent intent = IntentUtils.getTakePhotoIntent(activity);
                                                        // If getTakePhotoIntent returns null, nothing is
                                                        // launched and no message is shown.
                                                        if (intent != null) {
                                                            startActivityForResult(intent, 2002);
                                                        }
                                                    } else {
                                                        // On denial, confirming opens the app's system
                                                        // settings page so the permission can be turned on
                                                        // by hand; cancelling does nothing.
                                                        DialogUtils.showTitledConfirmDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                                "取消", "设置", new PromptDialog.PromptListener() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        startActivity(IntentUtils.getAppSettingsIntent(activity));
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
                                            .request(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean result) throws Exception {
                                                    handlePermission(result);
                                                }

                                                public void handlePermission(Boolean granted) {
                                                    if (granted == true) {
                                                        // Code 2001 makes onActivityResult read the picked
                                                        // image from the data Uri of the result intent.
                                                        startActivityForResult(IntentUtils.getPickImageIntent(), 2001);
                                                    } else {
                                                        DialogUtils.showTitledConfirmDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                                                "取消", "设置", new PromptDialog.PromptListener() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        startActivity(IntentUtils.getAppSettingsIntent(activity));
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
                        case 11:
                            Intent intentWorkPlan = new Intent(getContext(), WorkPlanActivity.class);
                            startActivity(intentWorkPlan);
                            break;
                        case 12:
                            Intent intentWorkReport = new Intent(getContext(), WorkReportActivity.class);
                            startActivity(intentWorkReport);
                            break;
                    }
                }
            }
        });
        // The right title icon opens MineActivity in every case; showTitleBar is not checked here.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MineActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A user with organization id 0 goes straight to friends' schedules. Otherwise a two-item
     * dialog opens FriendListActivity with isFriend true for friends or false for colleagues.
     */
    private void showScheduleChooser() {
        if (SessionManager.organizationId != 0L) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.dialog_select_item, R.id.tv_name);
            adapter.add("好友日程");
            adapter.add("同事日程");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the first entry added to the adapter, the friends option; any
                    // other index means colleagues.
                    if (which == 0) {
                        //好友日程
                        Intent intent = new Intent(getContext(), FriendListActivity.class);
                        intent.putExtra("isFriend", true);
                        startActivity(intent);
                    } else {
                        //同事日程
                        Intent intent = new Intent(getContext(), FriendListActivity.class);
                        intent.putExtra("isFriend", false);
                        startActivity(intent);
                    }
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(getContext(), FriendListActivity.class);
            intent.putExtra("isFriend", true);
            startActivity(intent);
        }
    }

    /**
     * Presenter callback for loadClips. The tile list is rebuilt first so clip rows always follow
     * the tiles, then the clips are cut down to at most three and one row is added for each.
     */
    @Override
    public void showOrganizationClips(List<NewClip> list) {
        buildSearchItems();

        // Lists of three or fewer clips are shown unchanged; only longer lists are filtered down
        // to three.
        if (list.size() > 3) {

            // Three passes fill temp in priority order: CONFIRM clips first, then clips with
            // accuracyTime set, then any remaining clips in list order. Example with five clips,
            // where only the 4th is CONFIRM and only the 2nd has an exact time: pass one takes the
            // 4th, pass two adds the 2nd, pass three adds the 1st, giving [4th, 2nd, 1st].
            List<NewClip> temp = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if ("CONFIRM".equals(list.get(i).getStatus())) {
                    temp.add(list.get(i));
                    if (temp.size() >= 3) {
                        break;
                    }
                }
            }
            if (temp.size() < 3) {
                for (int i = 0; i < list.size(); i++) {
                    // Skips clips already taken by an earlier pass so none is added twice.
                    if (!temp.contains(list.get(i))) {
                        if (list.get(i).isAccuracyTime()) {
                            temp.add(list.get(i));
                        }
                    }
                    // The size check sits outside the accuracy test, so the loop stops as soon as
                    // the third clip is added.
                    if (temp.size() >= 3) {
                        break;
                    }
                }
            }
            if (temp.size() < 3) {
                for (int i = 0; i < list.size(); i++) {
                    if (!temp.contains(list.get(i))) {
                        temp.add(list.get(i));
                    }
                    if (temp.size() >= 3) {
                        break;
                    }
                }
            }
            // Changes the caller's list in place. Because list held more than three clips, the
            // third pass always brings temp to exactly three.
            list.clear();
            list.addAll(temp);

        }
        for (int i = 0; i < list.size(); i++) {
            // Each clip row is built with 1 like the title rows, never with 0 like the tiles, and
            // so gets its own full-width row.
            MainSearchBean main = new MainSearchBean(1);
            main.setNewClip(list.get(i));
            searchItems.add(main);
        }
        // With no clips, a placeholder clip covering all of today is added so the clip area always
        // has one row.
        if (list.size() == 0) {
            // Start is today at 00:00:00.000 in the device time zone. The end copies that date and
            // sets 23:59:59.999, so a call at 14:30 yields that same day's full range.
            final Calendar todayStartCalendar = Calendar.getInstance();
            todayStartCalendar.setTime(todayStartCalendar.getTime());
            todayStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayStartCalendar.set(Calendar.MINUTE, 0);
            todayStartCalendar.set(Calendar.SECOND, 0);
            todayStartCalendar.set(Calendar.MILLISECOND, 0);
            final Calendar todayEndCalendar = Calendar.getInstance();
            todayEndCalendar.setTime(todayStartCalendar.getTime());
            todayEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
            todayEndCalendar.set(Calendar.MINUTE, 59);
            todayEndCalendar.set(Calendar.SECOND, 59);
            todayEndCalendar.set(Calendar.MILLISECOND, 999);
            //补一个今天00:00-23:59
            NewClip newClip = new NewClip();
            newClip.setLevel(1);
            newClip.setIsSecret(0);
            // ISO8601Utils.format with false writes UTC with a trailing Z and no milliseconds,
            // e.g. local midnight at UTC+8 becomes 16:00:00Z of the previous day; the sort column
            // reuses the start string.
            newClip.setStartDate(ISO8601Utils.format(todayStartCalendar.getTime(), false));
            newClip.setSortColumn(ISO8601Utils.format(todayStartCalendar.getTime(), false));
            newClip.setEndDate(ISO8601Utils.format(todayEndCalendar.getTime(), false));
            MainSearchBean main = new MainSearchBean(1);
            main.setNewClip(newClip);
            searchItems.add(main);
        }


        searchAdapter.notifyDataSetChanged();
        // Stops the refresh spinner whether the load came from a gesture, a broadcast or an
        // activity result.
        mSflLayout.setRefreshing(false);
    }


    /**
     * Both receivers were registered in initData, so they are unregistered here to keep the local
     * broadcast manager from holding this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(clipTagReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
    }

    /**
     * Presenter callback for the member card tile. With several organizations the user picks one
     * from a dialog; otherwise the first one opens directly. The data extra is userId,
     * organization id and a trailing 1, e.g. user 42 in organization 7 gives "42,7,1".
     */
    @Override
    public void showOrganizations(final List<OrganizationWithTypeBean> organizations) {
        com.andview.refreshview.utils.LogUtils.d("list " + organizations.size());
        if (organizations.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.dialog_select_item, R.id.tv_name);
            for (int i = 0; i < organizations.size(); i++) {
                adapter.add(organizations.get(i).getName());
            }
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intentMy = new Intent(activity, WebOpportunityListActivity.class);
                    intentMy.putExtra("data", SessionManager.userId + "," + organizations.get(which).getId() + ",1");
                    intentMy.putExtra("url", ApiUrls.getMemberCardUrl());
                    startActivity(intentMy);
                }
            });
            builder.show();

        } else {
            // 只有一个组织
            Intent intent = new Intent(activity, WebOpportunityListActivity.class);
            intent.putExtra("data", SessionManager.userId + "," + organizations.get(0).getId() + ",1");
            intent.putExtra("url", ApiUrls.getMemberCardUrl());
            startActivity(intent);
        }


    }


    /**
     * Rebuilds the tile section from SessionManager flags each time clips arrive, so a change of
     * rights or organization shows on the next load. The order is fixed: a title row, personal
     * tiles, an optional second title row, then business tiles.
     */
    private void buildSearchItems() {
        searchItems.clear();

        // The leading full-width row is built with 1 and carries no icon, text or iconType.
        MainSearchBean mainTitleBean = new MainSearchBean(1);
        searchItems.add(mainTitleBean);
        if (SessionManager.memberCard) {
            // 会员卡
            MainSearchBean mainBusiBean = new MainSearchBean(0);
            mainBusiBean.setIcon(iconResIds[0]);
            mainBusiBean.setText(iconTitles[0]);
            mainBusiBean.setIconType(0);
            searchItems.add(mainBusiBean);
        }

        if (SessionManager.resource) {
            // 预约资源
            MainSearchBean mainResBean = new MainSearchBean(0);
            mainResBean.setIcon(iconResIds[1]);
            mainResBean.setText(iconTitles[1]);
            mainResBean.setIconType(1);
            searchItems.add(mainResBean);
        }

        // The friends, share, join organization and schedule search tiles are added for every
        // user.
        MainSearchBean mainFriendsBean = new MainSearchBean(0);
        mainFriendsBean.setIcon(iconResIds[2]);
        mainFriendsBean.setText(iconTitles[2]);
        mainFriendsBean.setIconType(2);
        searchItems.add(mainFriendsBean);

        MainSearchBean mainShareBean = new MainSearchBean(0);
        mainShareBean.setIcon(iconResIds[3]);
        mainShareBean.setText(iconTitles[3]);
        mainShareBean.setIconType(3);
        searchItems.add(mainShareBean);

        MainSearchBean mainJoinOrganizationBean = new MainSearchBean(0);
        mainJoinOrganizationBean.setIcon(iconResIds[4]);
        mainJoinOrganizationBean.setText(iconTitles[4]);
        mainJoinOrganizationBean.setIconType(4);
        searchItems.add(mainJoinOrganizationBean);

        MainSearchBean mainSearchBean = new MainSearchBean(0);
        mainSearchBean.setIcon(iconResIds[5]);
        mainSearchBean.setText(iconTitles[5]);
        mainSearchBean.setIconType(5);
        searchItems.add(mainSearchBean);

        // The second title row needs an organization plus an approval right or a non-zero
        // businessType. The enterprise tile below depends only on oppDisplay, so it can appear
        // without this row.
        if (SessionManager.organizationId != 0L && (SessionManager.resourceApprove || SessionManager.contractApprove || SessionManager.businessType != 0)) {
            MainSearchBean mainTitleBean2 = new MainSearchBean(1);
            searchItems.add(mainTitleBean2);
        }

        // 业务应用 >>>

        // 企业客户
        if (SessionManager.oppDisplay) {
            MainSearchBean bean = new MainSearchBean(0);
            bean.setIcon(iconResIds[6]);
            bean.setText(iconTitles[6]);
            bean.setIconType(6);
            searchItems.add(bean);
        }

        // 通用审批
        if (SessionManager.resourceApprove || SessionManager.contractApprove) {
            // Added when either approval right is held, even with organization id 0.
            MainSearchBean approvedBean = new MainSearchBean(0);
            approvedBean.setIcon(iconResIds[7]);
            approvedBean.setText(iconTitles[7]);
            approvedBean.setIconType(7);
            searchItems.add(approvedBean);
        }

        // 业绩预测
        if (SessionManager.organizationId != 0L && SessionManager.businessType == 1 && SessionManager.businessFunction != 1) {
            // The prediction tile and the team performance tile share one condition: an
            // organization, businessType 1, and businessFunction other than 1.
            MainSearchBean predictionBean = new MainSearchBean(0);
            predictionBean.setIcon(iconResIds[8]);
            predictionBean.setText(iconTitles[8]);
            predictionBean.setIconType(8);
            searchItems.add(predictionBean);
        }

        // 团队业绩
        if (SessionManager.organizationId != 0L && SessionManager.businessType == 1 && SessionManager.businessFunction != 1) {
            MainSearchBean achievementsBean = new MainSearchBean(0);
            achievementsBean.setIcon(iconResIds[9]);
            achievementsBean.setText(iconTitles[9]);
            achievementsBean.setIconType(9);
            searchItems.add(achievementsBean);
        }

        // 扫描名片
        if (SessionManager.organizationId != 0L && SessionManager.businessType == 1) {
            // Card scanning needs businessType 1 but, unlike the two tiles above, allows
            // businessFunction 1; uploadImage then sends those users to
            // ScanningInvestCompanyActivity.
            MainSearchBean scanningBusinessCardBean = new MainSearchBean(0);
            scanningBusinessCardBean.setIcon(iconResIds[10]);
            scanningBusinessCardBean.setText(iconTitles[10]);
            scanningBusinessCardBean.setIconType(10);
            searchItems.add(scanningBusinessCardBean);
        }

        // 工作计划
        if (SessionManager.organizationId != 0L && SessionManager.businessType != 0) {
            // The work plan and work report tiles appear for any non-zero businessType within an
            // organization.
            MainSearchBean scanningPlanBean = new MainSearchBean(0);
            scanningPlanBean.setIcon(iconResIds[11]);
            scanningPlanBean.setText(iconTitles[11]);
            scanningPlanBean.setIconType(11);
            searchItems.add(scanningPlanBean);
        }

        // 工作报告
        if (SessionManager.organizationId != 0L && SessionManager.businessType != 0) {
            MainSearchBean scanningPlanBean = new MainSearchBean(0);
            scanningPlanBean.setIcon(iconResIds[12]);
            scanningPlanBean.setText(iconTitles[12]);
            scanningPlanBean.setIconType(12);
            searchItems.add(scanningPlanBean);
        }

        // <<< 业务应用

    }

    /**
     * Only stops the spinner, so the grid keeps what it showed before the failed load.
     */
    @Override
    public void showError(String message) {
        mSflLayout.setRefreshing(false);
    }

    /**
     * Always reloads from page 1; the new data replaces the grid through showOrganizationClips.
     */
    @Override
    public void onRefresh() {
        if (presenter != null)
            ((TypePresenter) presenter).loadClips(getContext(), 1);
    }

    /**
     * Code 2001 is a gallery pick read from the result Uri and 2002 a camera shot read from
     * IntentUtils.photoFile. Both are decoded downsampled, saved as a JPEG and uploaded. Any other
     * RESULT_OK that carries a clipBean extra reloads the clips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2001) {
            Bitmap bitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
            if (bitmap != null) {
                File file = BitmapUtils2.saveAsJpeg(activity, bitmap, FileUtils.getFileName(activity, data.getData()));
                // The bitmap is recycled right after saving because only the JPEG file is used
                // from here on; a null file skips the upload with no message.
                bitmap.recycle();
                if (file != null) {
                    uploadImage(file);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2002) {
            // Reads the photo from IntentUtils.photoFile and its name, not from the result intent.
            Bitmap bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.photoFile.getAbsolutePath());
            if (bitmap != null) {
                File file = BitmapUtils2.saveAsJpeg(activity, bitmap, IntentUtils.photoFile.getName());
                bitmap.recycle();
                if (file != null) {
                    uploadImage(file);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && data.getSerializableExtra("clipBean") != null) {
            ((TypePresenter) presenter).loadClips(getContext(), 1);
        }
    }

    /**
     * Posts the JPEG as multipart while a loading dialog shows. The URL template gets the file
     * size in bytes, e.g. a 120000-byte file puts 120000 into it. On error the local file is
     * deleted; on success it is kept, since its Uri and path are passed to the scan screen.
     */
    private void uploadImage(final File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        String url;

        url = String.format(ApiUrls.UPLOAD_BUSINESS_CARD_URL, file.length());
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, url, params, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(activity, "图片上传失败");
                file.delete();
            }

            @Override
            public void onSuccess(String data) {
                com.orhanobut.logger.Logger.d("data : " + data);
                LoadingDialogUtil.dismissLoading();
                Intent intent = new Intent();
                // businessFunction 1 picks the invest company scan screen; any other
                // businessFunction with businessType 1 picks the B2B screen.
                if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                    intent.setClass(activity, ScanningInvestCompanyActivity.class);
                } else if (SessionManager.businessType == 1) {
                    intent.setClass(activity, ScanningB2bCompanyActivity.class);
                }
                intent.putExtra(Consts.EXTRA_SCAN_RESULT, data);
                intent.putExtra(Consts.EXTRA_IMAGE_URI, Uri.fromFile(file));
                intent.putExtra(Consts.EXTRA_IMAGE_PATH, file.getPath());
                startActivity(intent);
            }
        });
    }

    /**
     * A non-static inner class so it can reach this fragment's presenter. It reloads page 1 on
     * every type_update broadcast and ignores the intent's contents.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null)
                ((TypePresenter) presenter).loadClips(getContext(), 1);
        }
    }
}
