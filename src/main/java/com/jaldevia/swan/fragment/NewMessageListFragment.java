/*
 * Shows a paged, pull-to-refresh list of messages under a header of shortcut entries, and opens a
 * screen for each tapped message based on its type2 code. The view is inflated once and kept in
 * rootView, so initViews, setupList and bindListeners run once and in that order: setupList needs
 * the views found by initViews, and bindListeners needs the adapter that setupList creates. Server
 * replies arrive through ApiRequests callbacks: loadMessages fills the adapter, and
 * loadUnreadCount updates the read-all icon and the badges. A local broadcast receiver, registered
 * in setupList and unregistered in onDestroy, reloads the list or reapplies the session-based
 * header visibility. Coming back from any screen opened here reloads the first page.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MessageListAdapter2;
import com.jaldevia.swan.activity.ApprovalDetailActivity;
import com.jaldevia.swan.activity.B2bOppDetailActivity;
import com.jaldevia.swan.activity.ChargeDetailActivity;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.ContractDetailActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.MainActivity;
import com.jaldevia.swan.activity.NewMessageDetailActivity;
import com.jaldevia.swan.activity.OppApprovalDetailActivity;
import com.jaldevia.swan.activity.ParkFunctionActivity;
import com.jaldevia.swan.activity.PayDetailActivity;
import com.jaldevia.swan.activity.RepairDetailActivity;
import com.jaldevia.swan.activity.ShareUserContactMessageActivity;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.activity.my.OrgMessageDetailActivity;
import com.jaldevia.swan.activity.my.OrgMessageListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.BadgeUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMessageListFragment extends Fragment {

    /**
     * Captured once, when the view is first built, and used afterwards by listeners, requests and
     * the receiver unregister in onDestroy.
     */
    private Context context;

    private MessageListAdapter2 adapter;
    private LinearLayout iconLayout;
    private LinearLayout firstLineLayout;
    private ImageView readAllIcon;
    private RecyclerView recyclerView;

    /**
     * Starts at -1 and is set only after a page loads. Load-more asks for currentPage + 1, so
     * after page 0 succeeds the next request is page 1, and a failed load-more retries the same
     * page.
     */
    private int currentPage = -1;
    /**
     * A reply with fewer items than this ends load-more. For example, 30 requested and 12 returned
     * calls loadMoreEnd.
     */
    private int pageSize = 30;
    private MessageListReceiver receiver;
    /**
     * Cast from getActivity, so this fragment must be hosted by MainActivity. It is the context
     * for every ApiRequests call and the target of refreshMessageBadge.
     */
    private MainActivity mainActivity;

    /**
     * Cached across onCreateView calls so the list, adapter and receiver are built only once per
     * fragment instance.
     */
    private View rootView;
    private TextView titleView;
    private ImageView titleRightIcon;
    private SmartRefreshLayout refreshLayout;

    /**
     * Inflated with no parent and handed to the adapter as its header, so its views are looked up
     * on it rather than on rootView.
     */
    private View headerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("TAG", "onCreate: NewMessageListFragment" + this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("TAG", "onCreateView: NewMessageListFragment " + (rootView == null) + " " + this);
        // A View can have only one parent, so the cached view must be removed from its old
        // container before it is returned again.
        if (rootView != null) {
            // Reuse the cached view; detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();

            Logger.d("TAG", "onCreateView: NewMessageListFragment " + (parent == null));
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First creation: capture context and host, inflate, then build views, list and
            // listeners in that dependency order.
            context = getContext();
            mainActivity = (MainActivity) getActivity();
            rootView = inflater.inflate(R.layout.fragment_message_list_new, container, false);
            initViews();
            setupList();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("TAG", "onViewCreated: NewMessageListFragment" + this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("TAG", "onActivityCreated: NewMessageListFragment" + this);
    }

    /**
     * Looks up the title bar and list inside rootView, and the shortcut rows and read-all icon
     * inside the separately inflated header.
     */
    private void initViews() {
        titleView = rootView.findViewById(R.id.tv_title);
        titleRightIcon = rootView.findViewById(R.id.iv_title_right);
        refreshLayout = rootView.findViewById(R.id.srl_data);
        recyclerView = rootView.findViewById(R.id.rv_data);
        headerView = View.inflate(context, R.layout.layout_view_message_header, null);
        firstLineLayout = headerView.findViewById(R.id.ll_line1);
        iconLayout = headerView.findViewById(R.id.ll_icon1);
        readAllIcon = headerView.findViewById(R.id.iv_read_all);
    }

    /**
     * The header rules here are the same ones the "type_update" broadcast reapplies: the first row
     * is hidden when businessType is 1, and the icon row shows only if resource or myRepair is
     * set.
     */
    private void setupList() {
        titleView.setText(SessionManager.appDiscoverName);
        firstLineLayout.setVisibility(SessionManager.businessType != 1 ? View.VISIBLE : View.GONE);
        iconLayout.setVisibility(SessionManager.resource || SessionManager.myRepair ? View.VISIBLE : View.GONE);
        // The header's first child is a ViewGroup whose first four children become shortcuts. Each
        // stores its index as a tag, which openFunction receives, so the layout must provide at
        // least four children there.
        ViewGroup parent = (ViewGroup) ((ViewGroup) headerView).getChildAt(0);
        View child;
        for (int i = 0; i < 4; i++) {
            child = parent.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFunction((Integer) v.getTag());
                }
            });
        }
        // Registered only on first view creation and unregistered in onDestroy, so the receiver
        // lives as long as the fragment, not the view.
        receiver = new MessageListReceiver();
        IntentFilter filter = new IntentFilter("message_tag_update");
        filter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        adapter = new MessageListAdapter2();

        adapter.addHeaderView(headerView);
        // The empty view goes into the refresh layout's parent. setHeaderAndEmpty(true) keeps the
        // header shortcuts visible while there are no messages.
        adapter.setEmptyView(R.layout.view_no_message, (ViewGroup) refreshLayout.getParent());
        adapter.setHeaderAndEmpty(true);
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        // Load-more fires when the list is scrolled to within 10 items of its end.
        adapter.setPreLoadNumber(10);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb)
                .setSize(DensityUtils.dp2px(0.5f))
                .setSkipLast(false)
                .build());
        recyclerView.setAdapter(adapter);
        // The refresh layout gets a footer that does not load anything; paging is driven by the
        // adapter's load-more listener instead.
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) new FalsifyFooter(context));
        // Starts a refresh for the first page; the listener that performs it is attached
        // afterwards in bindListeners.
        refreshLayout.autoRefresh();
    }

    /**
     * Wires the title icon, the read-all icon, pull-to-refresh, paging, and row taps (open or
     * delete).
     */
    private void bindListeners() {
        titleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MineActivity.class));
            }
        });
        readAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllAsRead();
            }
        });
        // A refresh fetches page 0 and the unread count as two independent requests.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadMessages(0);
                loadUnreadCount();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMessages(currentPage + 1);
            }
        }, recyclerView);
        // ll_item opens the message; tv_delete is the swipe menu's delete button.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.d("TAG", "onItemChildClick: position = " + position);
                switch (view.getId()) {
                    case R.id.ll_item:
                        MessageBean bean = NewMessageListFragment.this.adapter.getItem(position);
                        // requireNonNull makes a missing item at this position throw instead of
                        // passing null on.
                        Integer type2 = Objects.requireNonNull(bean).getType2();
                        // Every tapped message is marked read, except an ORGANIZATION message at
                        // position 0, and only when its messageId is non-zero.
                        if (position != 0 || !"ORGANIZATION".equals(bean.getType())) {
                            if (bean.getMessageId() != 0) {
                                markAsRead(bean.getMessageId().intValue());
                            }
                        }
                        // An ORGANIZATION item at position 0 opens the list screen when parameter
                        // is empty. Otherwise parameter is split on ':' into id and title:
                        // "42:Team" gives id 42 and title "Team", so it needs at least one colon.
                        if (position == 0 && "ORGANIZATION".equals(bean.getType())) {
                            Intent intent;
                            if (TextUtils.isEmpty(bean.getParameter())) {
                                intent = new Intent(context, OrgMessageListActivity.class);
                                intent.putExtra(Consts.messageKey, bean);
                                intent.putExtra(Consts.positionKey, position);

                            } else {
                                intent = new Intent(context, OrgMessageDetailActivity.class);
                                String[] data = bean.getParameter().split(":");
                                intent.putExtra(Consts.idKey, Long.parseLong(data[0]));
                                intent.putExtra(Consts.TITLE, data[1]);

                            }
                            // Every screen opened from a row uses request code 1, so
                            // onActivityResult only reloads page 0 for them.
                            startActivityForResult(intent, 1);
                        } else if (type2 == 0 || 6 == type2 || 9 == type2 || 10 == type2 || 11 == type2 || 14 == type2 || 15 == type2 || 18 == type2 || 19 == type2) {
                            // These types are backed by a clip that has to be fetched first
                            openMessage(bean);
                        } else if (3 == type2 || 4 == type2 || 23 == type2 || 24 == type2 || 25 == type2 || 26 == type2 || 27 == type2) {
                            // These types open the generic detail screen with both the message and
                            // its row position.
                            Intent intent = new Intent(context, NewMessageDetailActivity.class);
                            intent.putExtra(Consts.messageKey, bean);
                            intent.putExtra(Consts.positionKey, position);
                            startActivityForResult(intent, 1);
                        } else if (8 == type2) {
                            ToastUtil.showToast(context, "8 == type2");
                        } else if (12 == type2) {
                            ToastUtil.showToast(context, "12 == type2");
                        } else if (16 == type2) {
                            Intent intent;
                            // With a current organization, the org detail screen also gets the
                            // row's portrait bitmap, which requires that image's drawable to be a
                            // BitmapDrawable. Without one, the empty-message screen opens.
                            if (SessionManager.organizationId != 0) {
                                intent = new Intent(context, OrgMessageDetailActivity.class);
                                intent.putExtra(Consts.messageTypeKey, 16);
                                intent.putExtra(Consts.idKey, SessionManager.organizationId);
                                intent.putExtra("bitmap", ((BitmapDrawable) ((ImageView) view.findViewById(R.id.niv_head_portrait)).getDrawable()).getBitmap());
                            } else {
                                intent = new Intent(context, EmptyMessageActivity.class);
                            }
                            intent.putExtra(Consts.positionKey, position);
                            startActivityForResult(intent, 1);
                        } else if (17 == type2) {
                            ToastUtil.showToast(context, "17 == type2");
                        } else if (20 == type2) {
                            Intent intent = new Intent(context, BusinessMarkResourceActivity.class);
                            intent.putExtra(Consts.messageKey, bean);
                            startActivityForResult(intent, 1);
                        } else if (21 == type2) {
                            Intent intent = new Intent(context, BusinessMarkContractActivity.class);
                            intent.putExtra(Consts.messageKey, bean);
                            startActivityForResult(intent, 1);
                        } else if (22 == type2) {
                            Intent intent = new Intent(context, WebOpportunityListActivity.class);
                            // The data extra is comma-joined: userId 7, fromId 9 and parameter "x"
                            // give "7,9,0,x,2".
                            intent.putExtra("data", SessionManager.userId + "," + bean.getFromId() + ",0," + bean.getParameter() + "," + 2);
                            intent.putExtra("url", ApiUrls.getConferenceUrl());
                            startActivityForResult(intent, 1);
                        } else if (28 == type2) {
                            Intent intent;
                            // The screen for type 28 depends on whether the current API host
                            // equals the primary host; the two screens take the link id under
                            // different keys.
                            if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
                                intent = new Intent(mainActivity, B2bOppDetailActivity.class);
                                intent.putExtra(Consts.oppIdKey, bean.getLinkId());
                            } else {
                                intent = new Intent(mainActivity, OppApprovalDetailActivity.class);
                                intent.putExtra(Consts.idKey, bean.getLinkId());
                            }
                            startActivityForResult(intent, 1);
                        } else if (29 == type2) {
                            // Types 29 and 30 open the same screen with the same extras, except
                            // typeKey, which is 2 here and 3 below.
                            Intent intent = new Intent(context, CommunicationActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            intent.putExtra(Consts.nameKey, bean.getContent());
                            intent.putExtra(Consts.typeKey, 2);
                            startActivityForResult(intent, 1);
                        } else if (30 == type2) {
                            Intent intent = new Intent(context, CommunicationActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            intent.putExtra(Consts.nameKey, bean.getContent());
                            intent.putExtra(Consts.typeKey, 3);
                            startActivityForResult(intent, 1);
                        } else if (31 == type2 || 32 == type2 || 37 == type2 || 38 == type2) {
                            Intent intent = new Intent(context, WorkPlanAndReportDetailActivity.class);
                            intent.putExtra(Consts.urlKey, ApiUrls.getWorkPlanUrl());
                            // Passes "userId,linkId,<today formatted by DateFormatHolder>,0" along
                            // with the work-plan URL.
                            intent.putExtra(Consts.dataKey, SessionManager.userId + "," + bean.getLinkId() + "," + DateFormats.DateFormatHolder.format(new Date()) + ",0");
                            startActivityForResult(intent, 1);
                        } else if (33 == type2) {
                            Intent intent = new Intent(context, WebOpportunityListActivity.class);
                            // Types 33 and 35 differ only in the last field of the data string: 2
                            // here, 1 for type 35.
                            intent.putExtra(Consts.dataKey, SessionManager.userId + "," + bean.getLinkId() + "," + 2);
                            intent.putExtra(Consts.urlKey, ApiUrls.getCustomEventUrl());
                            startActivityForResult(intent, 1);
                        } else if (34 == type2) {
                            Intent intent = new Intent(context, InvestBridgeWebViewActivity.class);
                            // The field order differs from the neighbouring branches: linkId comes
                            // before userId, followed by 3.
                            intent.putExtra(Consts.dataKey, bean.getLinkId() + "," + SessionManager.userId + "," + 3);
                            intent.putExtra(Consts.urlKey, ApiUrls.getInvestEventUrl());
                            startActivityForResult(intent, 1);
                        } else if (35 == type2) {
                            Intent intent = new Intent(context, WebOpportunityListActivity.class);
                            intent.putExtra(Consts.dataKey, SessionManager.userId + "," + bean.getLinkId() + "," + 1);
                            intent.putExtra(Consts.urlKey, ApiUrls.getCustomEventUrl());
                            startActivityForResult(intent, 1);
                        } else if (36 == type2) {
                            Intent intent = new Intent(context, ShareUserContactMessageActivity.class);
                            intent.putExtra(Consts.messageKey, bean);
                            startActivityForResult(intent, 1);
                        } else if (39 == type2) {
                            Intent intent = new Intent(mainActivity, OppApprovalDetailActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            startActivityForResult(intent, 1);
                        } else if (40 == type2) {
                            Intent intent = new Intent(mainActivity, ContractDetailActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            startActivityForResult(intent, 1);
                        } else if (41 == type2) {
                            Intent intent = new Intent(mainActivity, PayDetailActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            startActivityForResult(intent, 1);
                        } else if (42 == type2) {
                            Intent intent = new Intent(mainActivity, ApprovalDetailActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            startActivityForResult(intent, 1);
                        } else if (43 == type2) {
                            Intent intent = new Intent(mainActivity, RepairDetailActivity.class);
                            intent.putExtra(Consts.idKey, bean.getLinkId());
                            startActivityForResult(intent, 1);
                        } else {
                            // Any type2 not matched above opens the empty-message screen.
                            Intent intent = new Intent(context, EmptyMessageActivity.class);
                            intent.putExtra(Consts.positionKey, position);
                            startActivityForResult(intent, 1);
                        }
                        break;
                    case R.id.tv_delete:
                        ((SwipeMenuLayout) view.getParent()).quickClose();
                        deleteMessage(position);
                        break;
                }
            }
        });
    }

    /**
     * Every returning screen reloads page 0, cancelled ones included. Only request code 12345 with
     * RESULT_OK forwards the returned date in a "to_day_view" local broadcast. That case reads
     * data directly, so data must be present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("TAG", "onActivityResult: NewMessageListFragment");
        loadMessages(0);
        if (requestCode == 12345) {
            if (resultCode == Activity.RESULT_OK) {
                Date date = (Date) data.getSerializableExtra(Consts.dateKey);
                Intent intent = new Intent("to_day_view");
                intent.putExtra("date", date);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("TAG", "onDestroyView: NewMessageListFragment" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupList and uses the context captured there.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        Logger.d("TAG", "onDestroy: NewMessageListFragment" + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("TAG", "onDetach: NewMessageListFragment" + this);
    }

    /**
     * index comes from the header children's tags (0 to 3); any other value does nothing. The
     * first two shortcuts start for a result, with codes 1055 and 1030, which onActivityResult
     * handles only by reloading page 0.
     */
    public void openFunction(int position) {
        switch (position) {
            case 0:
                startActivityForResult(new Intent(getActivity(), ClipSearchFirstActivity.class), 1055);
                break;
            case 1:
                startActivityForResult(new Intent(getContext(), NewFriendListActivity.class), 1030);
                break;
            case 2:
                startActivity(new Intent(getContext(), JoinOrganizationActivity.class));
                break;
            case 3:
                startActivity(new Intent(getContext(), ParkFunctionActivity.class));
                break;
        }
    }

    /**
     * Page 0 replaces the adapter data and ends the pull-to-refresh; later pages are appended.
     * Loading dialogs shown by markAllAsRead and deleteMessage are dismissed here, because both
     * finish by calling this method.
     */
    private void loadMessages(int page) {
        Logger.d("TAG", "getMessageList: NewMessageListFragment" + page + this);
        ApiRequests.getMessageList(mainActivity, page, pageSize, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is a JSON array converted to MessageBean items.
                List<MessageBean> datas = JsonUtils.fromJsonArray(((JSONArray) data).toString(), MessageBean[].class);
                // Any row left swiped open is closed before the data under it changes.
                SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                if (viewCache != null) {
                    viewCache.smoothClose();
                }
                currentPage = page;
                if (page == 0) {
                    adapter.setNewData(datas);
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData((Collection<MessageBean>) datas);
                }
                // A short page marks the list as fully loaded; a full page lets the next scroll
                // request currentPage + 1.
                if (datas.size() < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // Only a first-page load has a refresh animation to stop. loadMoreFail lets the
                // user retry paging.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                }
                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Reads "number" from the reply. optInt gives 0 when it is missing, which hides the read-all
     * icon and sets the badge to 0. The host's message badge is then refreshed.
     */
    private void loadUnreadCount() {
        ApiRequests.getStartTeamStatus(mainActivity, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                int totalCount = ((JSONObject) data).optInt("number");
                if (totalCount > 0) {
                    readAllIcon.setVisibility(View.VISIBLE);
                } else {
                    readAllIcon.setVisibility(View.GONE);
                }
                BadgeUtils.setBadgeCount(context, totalCount);
                mainActivity.refreshMessageBadge();
            }

            // Errors are ignored, so the icon and badge keep their previous state.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * A successful mark-read only refreshes the unread count; the list itself is not reloaded
     * here.
     */
    private void markAsRead(Integer messageId) {

        ApiRequests.setMessageRead(mainActivity, messageId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                loadUnreadCount();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Shows a loading dialog, then on success reloads page 0 and the unread count. The
     * loadMessages callbacks dismiss the dialog; only an error here dismisses it directly.
     */
    private void markAllAsRead() {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.getMessageSettings(mainActivity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                int count = ((JSONObject) data).optInt("number");
                loadMessages(0);
                loadUnreadCount();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Sends the message id of the row with a first argument of 3. On success the row is removed
     * locally and page 0 is reloaded, which also dismisses the loading dialog. position is final
     * so the callback can use it.
     */
    private void deleteMessage(final int position) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.getOrDeleteMessage(mainActivity, 3, Objects.requireNonNull(adapter.getItem(position)).getMessageId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                adapter.remove(position);
                loadMessages(0);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches the clip linked to the message and chooses a screen by type2: 14 opens the
     * communication screen, 15 depends on the clip's status and owner, 9 opens the charge detail,
     * and any other type opens the clip detail.
     */
    private void openMessage(MessageBean bean) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.getClipByMessage(mainActivity, bean.getMessageId().intValue(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                NewClip parent = JsonUtils.fromJsonObject((JSONObject) data, NewClip.class);
                if (bean.getType2() == 14) {
                    Intent intent = new Intent(context, CommunicationActivity.class);
                    intent.putExtra("clipBean", parent);
                    startActivityForResult(intent, 1);
                } else if (bean.getType2() == 15) {
                    // Type 15 opens the clip detail only when its status is DRAFT, CONFIRM or
                    // CLOSED and the current user owns it. All other cases open the communication
                    // screen.
                    if (!"DRAFT".equals(parent.getStatus()) && !"CONFIRM".equals(parent.getStatus()) && !"CLOSED".equals(parent.getStatus())) {
                        Intent intent = new Intent(context, CommunicationActivity.class);
                        intent.putExtra("clipBean", parent);
                        startActivityForResult(intent, 1);
                    } else if (parent.getOwnerId() == SessionManager.userId) {
                        Intent intent = new Intent(context, ClipDetailActivity.class);
                        intent.putExtra("clipBean", parent);
                        intent.putExtra("type2", bean.getType2());
                        // Request code 12345 makes onActivityResult forward the date this screen
                        // returns with RESULT_OK.
                        startActivityForResult(intent, 12345);
                    } else {
                        Intent intent = new Intent(context, CommunicationActivity.class);
                        intent.putExtra("clipBean", parent);
                        startActivityForResult(intent, 1);
                    }
                } else if (bean.getType2() == 9) {
                    Intent intent = new Intent(context, ChargeDetailActivity.class);
                    intent.putExtra("clipBean", parent);
                    intent.putExtra(Consts.isReadKey, true);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("clipBean", parent);
                    intent.putExtra(Consts.isReadKey, true);
                    intent.putExtra("type2", bean.getType2());
                    // Both branches open the same screen and differ only in request code. Only a
                    // clip that is not only-myself and has an id gets 12345, and with it the date
                    // forwarding.
                    if (!parent.isOnlyMySelfClip() && parent.getId() != null) {
                        intent.setClass(context, ClipDetailActivity.class);
                        startActivityForResult(intent, 12345);
                    } else {
                        intent.setClass(context, ClipDetailActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // Only an HTTP 400 reply opens the empty-message screen; other failures just close
                // the loading dialog.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    if (response.statusCode == 400) {
                        Intent intent = new Intent(context, EmptyMessageActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * An inner class, so it reads and updates this fragment's views and loaders directly.
     */
    public class MessageListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "message_tag_update":
                        Logger.d("TAG", "onReceive: NewMessageListFragment66666");
                        // "message_tag_update" reloads the first page and the unread count, the
                        // same as a pull-to-refresh.
                        loadMessages(0);
                        loadUnreadCount();
                        break;
                    case "type_update":
                        // "type_update" reapplies the title and the session-based header
                        // visibility from setupList without rebuilding the list.
                        titleView.setText(SessionManager.appDiscoverName);
                        firstLineLayout.setVisibility(SessionManager.businessType != 1 ? View.VISIBLE : View.GONE);
                        iconLayout.setVisibility(SessionManager.resource || SessionManager.myRepair ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        }
    }
}
