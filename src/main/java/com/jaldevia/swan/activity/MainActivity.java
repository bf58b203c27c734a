/*
 * Hosts the app's main screen: a FragmentTabHost whose tabs and their order depend on
 * SessionManager.businessType, businessFunction, oppDisplay and organizationId. These values are
 * read when the screen is built and again on each "type_update" local broadcast. setupTabs copies
 * the four values into the saved* fields, and MainReceiver rebuilds the tabs only when a value the
 * layout depends on differs from that copy, then updates the copy. currentTabTag carries the
 * chosen tab across rebuilds and is set by the custom click listeners on each tab indicator.
 * Besides the tabs, the activity seeds per-user clip types once, forwards launch intents that
 * carry a target class, checks for an app update, and keeps red-dot badges on the contact and
 * message tabs in step with two server counts.
 */
package com.jaldevia.swan.activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.ClipTypeBean;
import com.jaldevia.swan.fragment.B2bOppListFragment;
import com.jaldevia.swan.fragment.CalendarFragment;
import com.jaldevia.swan.fragment.NewMessageListFragment;
import com.jaldevia.swan.fragment.OrgContactListFragment;
import com.jaldevia.swan.fragment.PagingOrgContactListFragment;
import com.jaldevia.swan.fragment.ServiceFragment;
import com.jaldevia.swan.json.AppVersion;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.BadgeUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;

import org.json.JSONObject;

/**
 * Extends FragmentActivity so the FragmentTabHost can be bound to getSupportFragmentManager(); the
 * tab host creates each tab's fragment from the class passed to addTab, and every fragment is
 * created with null arguments.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Indicator views for the five possible tabs. All five are inflated in createTabViews even
     * when the chosen layout uses fewer, and MainReceiver re-adds these same view objects when it
     * rebuilds the tab host.
     */
    private FrameLayout calendarTab, contactTab, messageTab, serviceTab, oppTab;
    /**
     * Labels inside the indicators, whose texts come from SessionManager names and are rewritten
     * on each "type_update"; exitView is the separate exit control found in the activity layout.
     */
    private TextView calendarTabLabel, contactTabLabel, messageTabLabel, serviceTabLabel, oppTabLabel, exitView;

    private FragmentTabHost tabHost;

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always falls outside the 2000 ms window.
     */
    private long lastBackPressTime;
    /**
     * Tag of the tab the user is on, used to select the same tab again after a rebuild. It starts
     * as "message", a tag that every layout built in setupTabs adds.
     */
    private String currentTabTag = "message";
    /**
     * Red dots on the message and contact labels; refreshMessageBadge and refreshServiceBadge set
     * their visibility from server counts.
     */
    private BadgeView messageBadge, contactBadge;

    /**
     * Registered in setupTabs and unregistered in onDestroy, so it receives broadcasts only while
     * this activity exists.
     */
    private MainReceiver typeReceiver;
    /**
     * The SessionManager values the current tab layout was built from. MainReceiver compares them
     * with the live values to decide whether a rebuild is needed, then overwrites them.
     */
    private int savedRoleType, savedSubType;
    private long savedContactMode;
    private boolean savedOppEnabled;

    /**
     * Set to this in onCreate and used inside the anonymous listeners and callbacks, where a bare
     * this would refer to the inner object.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        // The order matters: initViews must find tabHost and exitView first, setupTabs creates the
        // indicator views and adds the tabs, and only then can setupListeners attach listeners to
        // those views.
        initViews();
        setupTabs();
        setupListeners();
    }

    private void initViews() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        exitView = (TextView) findViewById(R.id.tv_exit);
    }

    private void setupTabs() {
        // The exit control is shown only when SessionManager.isAutoLogin() is true; its click
        // handler is attached in setupListeners.
        if (SessionManager.isAutoLogin()) {
            exitView.setVisibility(View.VISIBLE);
        } else {
            exitView.setVisibility(View.GONE);
        }

        // The indicator views must exist before addTab can take them as indicators below.
        createTabViews();

        // 绑定FragmentTabHost和Fragment
        tabHost.setup(context, getSupportFragmentManager(), android.R.id.tabcontent);
        // Empties the host so the tabs added below are the only ones present.
        tabHost.clearAllTabs();

        // 根据用户类型添加不同的标签页
        if (SessionManager.businessType == 1) {
            // Three layouts exist for businessType 1. Function 1 gives message, calendar, contact,
            // service; any other function with oppDisplay on gives calendar, contact, message,
            // service, opp; with oppDisplay off it gives message, calendar, contact, service. For
            // example, businessType 1, businessFunction 2 and oppDisplay true produce the five-tab
            // layout.
            if (SessionManager.businessFunction == 1) {
                tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                // The contact tab shows the paging list when organizationId is non-zero and the
                // plain list when it is 0; every layout, here and in MainReceiver, repeats the
                // same choice.
                tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), SessionManager.organizationId != 0 ? PagingOrgContactListFragment.class : OrgContactListFragment.class, null);
                tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);
            } else {
                if (SessionManager.oppDisplay) {
                    // B2B商机功能已启用
                    tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), SessionManager.organizationId != 0 ? PagingOrgContactListFragment.class : OrgContactListFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("opp").setIndicator(oppTab), B2bOppListFragment.class, null);
                } else {
                    // B2B商机功能未启用
                    tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), SessionManager.organizationId != 0 ? PagingOrgContactListFragment.class : OrgContactListFragment.class, null);
                    tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);
                }
            }
        } else {
            // Any businessType other than 1 gets only calendar, message and contact tabs; this
            // layout has no service or opp tab.
            tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
            tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), SessionManager.organizationId != 0 ? PagingOrgContactListFragment.class : OrgContactListFragment.class, null);
        }

        // Selects the tab named by currentTabTag, which is "message" on a new instance; in the
        // five-tab layout that is the third tab rather than the first.
        tabHost.setCurrentTabByTag(currentTabTag);

        // 保存当前配置用于后续变化检测
        savedRoleType = SessionManager.businessType;
        savedSubType = SessionManager.businessFunction;
        savedContactMode = SessionManager.organizationId;
        savedOppEnabled = SessionManager.oppDisplay;

        // 注册广播接收器
        typeReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        // Only "type_update" can rebuild the tabs. "to_day_view" switches to the calendar tab, and
        // the five tag actions refresh the badges.
        filter.addAction("type_update");
        filter.addAction("to_day_view");
        filter.addAction("clip_tag_update");
        filter.addAction("contact_tag_update");
        filter.addAction("invitation_tag_update");
        filter.addAction("charge_tag_update");
        filter.addAction("message_tag_update");
        LocalBroadcastManager.getInstance(this).registerReceiver(typeReceiver, filter);

        // 初始化笔记类别
        initClipTypes();

        // getIntent() is the launch intent here; intents that arrive later go through onNewIntent
        // to the same routing.
        handleLaunchIntent(getIntent());
        // Starts the version request; pending version-check work is cancelled in onDestroy.
        checkAppUpdate();

        // 检查应用通知权限
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            DialogUtils.showPromptDialog(context,
                    "检测到应用通知权限已关闭，为了避免影响消息提醒等功能，请在“设置-应用-钻时日历-通知管理”选项中，允许钻时日历使用通知。",
                    "取消", "设置", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            startActivity(IntentUtils.getNotificationSettingsIntent(context));
                        }
                    });
        }
    }

    private void setupListeners() {
        // The confirmation dialog calls SessionManager.logout() only when the user confirms.
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(context, "确定退出体验账号?", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        SessionManager.logout();
                    }
                });
            }
        });

        // Must run after setupTabs. The tab widget puts its own click listener on each indicator
        // view as a tab is added, and these calls replace it with the custom listeners.
        setupTabClickListeners();
    }

    /**
     * Each listener sets currentTabTag before switching, so a later rebuild can restore the same
     * tab. It then broadcasts a refresh for that tab's content and asks SessionManager to refresh
     * user info; the tab switch itself happens through setCurrentTabByTag because the widget's own
     * listener has been replaced.
     */
    private void setupTabClickListeners() {
        calendarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabTag = "calendar";
                tabHost.setCurrentTabByTag(currentTabTag);
                SessionManager.refreshUserInfo();
            }
        });

        contactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabTag = "contact";
                tabHost.setCurrentTabByTag(currentTabTag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("contact_list_update"));
                SessionManager.refreshUserInfo();
            }
        });

        messageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabTag = "message";
                tabHost.setCurrentTabByTag(currentTabTag);
                // "message_tag_update" is also in this activity's own filter, so MainReceiver
                // answers it by calling refreshMessageBadge as well.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
                SessionManager.refreshUserInfo();
                SessionManager.refreshApproveSettings();
            }
        });

        serviceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabTag = "service";
                tabHost.setCurrentTabByTag(currentTabTag);
                // The service and opp tabs send the same "businessListUpdate" broadcast and the
                // same two SessionManager refreshes; only the tag differs.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("businessListUpdate"));
                SessionManager.refreshUserInfo();
                SessionManager.refreshOppSettings();
            }
        });

        oppTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabTag = "opp";
                tabHost.setCurrentTabByTag(currentTabTag);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("businessListUpdate"));
                SessionManager.refreshUserInfo();
                SessionManager.refreshOppSettings();
            }
        });
    }

    /**
     * Both badges are fetched again on every resume, so counts that changed while another screen
     * was in front show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageBadge();
        refreshServiceBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels version-check work started in checkAppUpdate before the activity goes away.
        com.allenliu.versionchecklib.v2.AllenVersionChecker.getInstance().cancelAllMission();
        // Pairs with the registration in setupTabs; the same MainReceiver instance is passed to
        // both calls.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(typeReceiver);
    }

    @Override
    public void onBackPressed() {
        // Worked example: a first press at time 10000 is more than 2000 ms after 0, so the toast
        // shows and 10000 is stored. A second press at 11500 is 1500 ms later and exits; a press
        // at 12500 instead would show the toast again and restart the window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtil.show(context, (CharSequence) "再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for 1055 carry an isChanged flag, and only a true flag broadcasts "clip_update";
        // a missing flag counts as false.
        if (requestCode == 1055) {
            if (resultCode == RESULT_OK) {
                boolean isChanged = data.getBooleanExtra(Consts.isChangedKey, false);
                if (isChanged) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("clip_update"));
                }
            }
        } else if (requestCode == 12345) {
            // 12345 is the request code handleLaunchIntent uses for ClipGroupDetailActivity. The
            // returned date is broadcast again as "to_day_view" under "date", which MainReceiver
            // turns into a switch to the calendar tab.
            if (resultCode == RESULT_OK) {
                Date goDate = (Date) data.getSerializableExtra(Consts.dateKey);
                Intent clipToIntent = new Intent("to_day_view");
                clipToIntent.putExtra("date", goDate);
                LocalBroadcastManager.getInstance(context).sendBroadcast(clipToIntent);
            }
        }

        // Checked apart from the chain above; request code 1 only refreshes the message badge.
        if (requestCode == 1) {
            refreshMessageBadge();
        }
        // Every result, whatever its request code, is also passed to UMShareAPI.onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All five indicators inflate the same item layout and differ only in their top drawable and
     * text; only the contact and message labels get a badge.
     */
    private void createTabViews() {
        // 日历标签
        calendarTab = (FrameLayout) View.inflate(context, R.layout.view_main_tab_item, null);
        calendarTabLabel = (TextView) calendarTab.findViewById(R.id.tv_tab);
        calendarTabLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tab_calendar_selector, 0, 0);
        // Label texts are read from SessionManager here and written again on each "type_update",
        // so they follow the current session's names.
        calendarTabLabel.setText(SessionManager.appClipName);

        // 联系人标签
        contactTab = (FrameLayout) View.inflate(context, R.layout.view_main_tab_item, null);
        contactTabLabel = (TextView) contactTab.findViewById(R.id.tv_tab);
        contactTabLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tab_contacts_selector, 0, 0);
        contactTabLabel.setText(SessionManager.appContactName);

        // With empty text and a 10dp width and height, the badge shows as a plain dot rather than
        // a number; refreshServiceBadge sets whether it is visible.
        contactBadge = new BadgeView(context);
        contactBadge.setTargetView(contactTabLabel);
        contactBadge.setWidth(DensityUtils.dp2px(10f));
        contactBadge.setHeight(DensityUtils.dp2px(10f));
        contactBadge.setBackground(100, getResources().getColor(R.color.color_fa3b2b));
        contactBadge.setText("");
        contactBadge.setTextSize(10f);
        contactBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        contactBadge.setBadgeMargin(10, 0, 0, 0);

        // 消息标签
        messageTab = (FrameLayout) View.inflate(context, R.layout.view_main_tab_item, null);
        messageTabLabel = (TextView) messageTab.findViewById(R.id.tv_tab);
        messageTabLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tab_search_selector, 0, 0);
        messageTabLabel.setText(SessionManager.appDiscoverName);

        // Set up the same way as the contact badge; refreshMessageBadge sets its visibility.
        messageBadge = new BadgeView(context);
        messageBadge.setTargetView(messageTabLabel);
        messageBadge.setWidth(DensityUtils.dp2px(10f));
        messageBadge.setHeight(DensityUtils.dp2px(10f));
        messageBadge.setBackground(100, getResources().getColor(R.color.color_fa3b2b));
        messageBadge.setText("");
        messageBadge.setTextSize(10f);
        messageBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        messageBadge.setBadgeMargin(10, 0, 0, 0);

        // 服务标签
        serviceTab = (FrameLayout) View.inflate(context, R.layout.view_main_tab_item, null);
        serviceTabLabel = (TextView) serviceTab.findViewById(R.id.tv_tab);
        serviceTabLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tab_business_selector, 0, 0);
        // Unlike the other labels, the service label is a fixed string, and "type_update" writes
        // the same string again.
        serviceTabLabel.setText("服务");

        // 商机标签
        oppTab = (FrameLayout) View.inflate(context, R.layout.view_main_tab_item, null);
        oppTabLabel = (TextView) oppTab.findViewById(R.id.tv_tab);
        oppTabLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.tab_opp_selector, 0, 0);
        oppTabLabel.setText(SessionManager.appOppName);
    }

    /**
     * Called before each rebuild in MainReceiver so that no indicator or label keeps a selected
     * state from the previous layout; the tab host then marks the tab chosen by
     * setCurrentTabByTag.
     */
    private void clearTabSelection() {
        calendarTab.setSelected(false);
        calendarTabLabel.setSelected(false);
        contactTab.setSelected(false);
        contactTabLabel.setSelected(false);
        messageTab.setSelected(false);
        messageTabLabel.setSelected(false);
        serviceTab.setSelected(false);
        serviceTabLabel.setSelected(false);
        oppTab.setSelected(false);
        oppTabLabel.setSelected(false);
    }

    /**
     * Seeds the clip types for the logged-in user once; later calls for the same user id find the
     * flag false and do nothing.
     */
    private void initClipTypes() {
        SharedPreferences sharedPreferences = getSharedPreferences("cookies", Context.MODE_PRIVATE);
        // The flag key is the user id as a string in the "cookies" preferences, defaulting to
        // true; for example userId 42 reads key "42", so each user id is seeded once while that
        // preference remains.
        boolean isFirst = sharedPreferences.getBoolean("" + SessionManager.userId, true);

        if (isFirst) {
            // Each name in the clip_type array becomes one ClipTypeBean; a name that matches none
            // of the branches below is saved with only its name and user id set.
            String[] clipTypes = getResources().getStringArray(R.array.clip_type);
            for (String typeName : clipTypes) {
                ClipTypeBean clipType = new ClipTypeBean();
                clipType.setName(typeName);
                clipType.setUserId(SessionManager.userId);

                // Universal types are also pre-checked. Role-specific types set one or more role
                // flags and are not checked here.
                if ("写报告".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("内部会议".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("外部会议".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("行政事务".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("业务拜访或交流".equals(typeName)) {
                    clipType.setSalesRepresentative(true);
                    clipType.setTechnicalSupport(true);
                    clipType.setSalesManagement(true);
                } else if ("业务招待与陪伴".equals(typeName)) {
                    clipType.setSalesRepresentative(true);
                    clipType.setSalesManagement(true);
                } else if ("工作活动".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("社交活动".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("团队建设".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("体育活动".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("艺术活动".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("培训".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("上课".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("教课".equals(typeName)) {
                    // This type sets only the education-training flag, so it is neither universal
                    // nor pre-checked.
                    clipType.setEducationTraining(true);
                } else if ("技术交流".equals(typeName)) {
                    clipType.setSalesRepresentative(true);
                    clipType.setTechnicalSupport(true);
                    clipType.setSalesManagement(true);
                    clipType.setSeniorExecutive(true);
                } else if ("项目路演或展示".equals(typeName)) {
                    // This type sets only the entrepreneur and investor flags.
                    clipType.setEntrepreneur(true);
                    clipType.setInvestor(true);
                } else if ("商务谈判".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("投融资谈判".equals(typeName)) {
                    clipType.setSeniorExecutive(true);
                    clipType.setEntrepreneur(true);
                    clipType.setLaw(true);
                    clipType.setFinance(true);
                } else if ("生活".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("工作".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("学习".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("娱乐".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                } else if ("设计".equals(typeName)) {
                    clipType.setProfessional(true);
                } else if ("开发".equals(typeName)) {
                    clipType.setProfessional(true);
                } else if ("实施".equals(typeName)) {
                    clipType.setProfessional(true);
                } else if ("服务".equals(typeName)) {
                    clipType.setProfessional(true);
                } else if ("出庭".equals(typeName)) {
                    clipType.setLaw(true);
                } else if ("见当事人".equals(typeName)) {
                    clipType.setLaw(true);
                } else if ("阅卷".equals(typeName)) {
                    clipType.setLaw(true);
                } else if ("业务盘点".equals(typeName)) {
                    clipType.setUniversal(true);
                    clipType.setChecked(true);
                }

                // Each type is saved inside the loop, one at a time.
                clipType.save();
            }

            // The flag is written only after every type in the array has been saved; apply writes
            // it asynchronously.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("" + SessionManager.userId, false);
            editor.apply();
        }
    }

    /**
     * Called from onCreate through setupTabs and from onNewIntent, so both a cold launch and a
     * relaunch of the running activity are routed here.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            // A launch intent that carries a Class under "key_intent_class" is forwarded to that
            // class by reusing the same Intent, so all its other extras reach the target.
            Class targetClass = (Class) intent.getSerializableExtra("key_intent_class");
            if (targetClass != null) {
                // setFlags replaces any flags the intent already had with FLAG_ACTIVITY_CLEAR_TOP
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With the key removed, the target does not receive it, and a second pass over
                // this same Intent object finds no class and starts nothing.
                intent.removeExtra("key_intent_class");
                intent.setClass(this, targetClass);
                // The two detail screens are started for a result with their own request codes;
                // the 12345 result is handled in onActivityResult.
                if (targetClass.getName().equals("com.jaldevia.swan.activity.clip.ClipGroupDetailActivity")) {
                    startActivityForResult(intent, 12345);
                } else if (targetClass.getName().equals("com.jaldevia.swan.activity.PersonalClipDetailActivity")) {
                    startActivityForResult(intent, 54321);
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Click target of MainActivity_ViewBinding: each schedule entry opens ClipMeActivity in the
     * list mode its "params" key names.
     */
    public void onClick(View v) {
        // Any view id other than the three schedule entries returns without starting anything.
        String params;
        if (v.getId() == R.id.ll_scheduleNoDecesion) {
            params = com.jaldevia.swan.consts.ParamConsts.clipMeNoDecesionKey;
        } else if (v.getId() == R.id.ll_scheduleMe) {
            params = com.jaldevia.swan.consts.ParamConsts.clipMeInitKey;
        } else if (v.getId() == R.id.ll_scheduleParticipateIn) {
            params = com.jaldevia.swan.consts.ParamConsts.clipmeParticipateInKey;
        } else {
            return;
        }
        Intent intent = new Intent(this, com.jaldevia.swan.activity.clip.ClipMeActivity.class);
        intent.putExtra(com.jaldevia.swan.consts.ParamConsts.paramsKey, params);
        startActivity(intent);
    }

    /**
     * Runs once from setupTabs. The response decides whether an update is offered, whether it is
     * forced, and how the dialog looks; downloads go to the Download folder on external storage,
     * with the notification ringtone off.
     */
    private void checkAppUpdate() {
        com.allenliu.versionchecklib.v2.AllenVersionChecker appVersionChecker = com.allenliu.versionchecklib.v2.AllenVersionChecker.getInstance();
        appVersionChecker.requestVersion().setRequestUrl(ApiUrls.APP_VERSION_URL)
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(com.allenliu.versionchecklib.v2.builder.DownloadBuilder builder, String response) {
                        final AppVersion appVersion = JsonUtils.fromJson(response, AppVersion.class);
                        // A needToCheck of 1 marks a forced update: the force listener finishes
                        // this activity, setForceRedownload is turned on, and the dialog's cancel
                        // view is hidden.
                        if (appVersion.getNeedToCheck() == 1) {
                            builder.setForceUpdateListener(new com.allenliu.versionchecklib.v2.callback.ForceUpdateListener() {
                                @Override
                                public void onShouldForceUpdate() {
                                    finish();
                                }
                            });
                        }
                        builder.setForceRedownload(appVersion.getNeedToCheck() == 1);
                        builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
                            @Override
                            public Dialog getCustomVersionDialog(Context context, UIData info) {
                                // The update dialog is built from the library's UIData, so its
                                // content text is the one set on updateInfo further down.
                                Dialog dialog = new Dialog(context, R.style.update_version_dialog);
                                dialog.setContentView(R.layout.dialog_update_version);
                                TextView textView = (TextView) dialog.findViewById(R.id.tv_content);
                                textView.setText(info.getContent());
                                View cancelView = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
                                cancelView.setVisibility(appVersion.getNeedToCheck() == 1 ? View.GONE : View.VISIBLE);
                                return dialog;
                            }
                        });
                        // The APK file name is a fixed prefix followed by the server's version
                        // string, and the newest version code is the server's code.
                        builder.setApkName("钻时日历_" + appVersion.getVersion());
                        builder.setNewestVersionCode(appVersion.getVersionCode());

                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            // An update is offered only when the server sends a versionCode above
                            // the installed one. For example, installed 40 and server 41 return UI
                            // data, while a server code of 40 or null falls through to return
                            // null.
                            if (appVersion.getVersionCode() != null && packageInfo.versionCode < appVersion.getVersionCode()) {
                                // Notification channels exist only from API 26 (O); this
                                // low-importance channel is created with lights and vibration off.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel("version_service_id",
                                            "version_service_name", NotificationManager.IMPORTANCE_LOW);
                                    channel.enableLights(false);
                                    channel.enableVibration(false);
                                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (manager != null) {
                                        manager.createNotificationChannel(channel);
                                    }
                                }

                                // The download link is the fixed ApiUrls.DOWNLOAD_FILE_URL, and
                                // the version in the title and content comes from the response.
                                UIData updateInfo = UIData.create();
                                updateInfo.setTitle("钻石日历更新啦");
                                updateInfo.setDownloadUrl(ApiUrls.DOWNLOAD_FILE_URL);
                                updateInfo.setContent("检测到新版本" + appVersion.getVersion() + "，快来更新吧～");
                                return updateInfo;
                            }
                        } catch (PackageManager.NameNotFoundException ex) {
                            // If the app's own package is not found, the stack trace is printed
                            // and null is returned.
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    // A failed version request is ignored, so no dialog is shown and nothing is
                    // retried.
                    @Override
                    public void onRequestVersionFailure(String error) {
                    }
                })
                .setDownloadAPKPath(Environment.getExternalStorageDirectory() + "/Download/")
                .setOnCancelListener(new com.allenliu.versionchecklib.callback.OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setNotificationBuilder(NotificationBuilder.create().setRingtone(false))
                .executeMission(context);
    }

    /**
     * Fetches through ApiRequests.getFieldDefines, stores the "number" count with SpUtil as the
     * contact tag, and shows contactBadge only when the count is above 0. optInt gives 0 for a
     * missing key, which hides the badge; an error leaves both the badge and the stored count
     * unchanged.
     */
    private void refreshServiceBadge() {
        ApiRequests.getFieldDefines(context, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                int count = jsonObject.optInt("number");
                SpUtil.getInstance(context).setContactTag(count);
                if (count > 0) {
                    contactBadge.setVisibility(View.VISIBLE);
                } else {
                    contactBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Public; called from onResume, from results with request code 1 and from all five tag
     * broadcasts. The "number" count decides the message dot and is also passed to
     * BadgeUtils.setBadgeCount, even when it is 0.
     */
    public void refreshMessageBadge() {
        ApiRequests.getStartTeamStatus(context, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                int count = jsonObject.optInt("number");
                if (count > 0) {
                    messageBadge.setVisibility(View.VISIBLE);
                } else {
                    messageBadge.setVisibility(View.GONE);
                }
                BadgeUtils.setBadgeCount(context, count);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * An inner class so it can reach the tab views, the tab host and the saved values.
     * LocalBroadcastManager delivers to registered receivers on the main thread, so these view
     * changes happen on the UI thread.
     */
    public class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "type_update": {
                        // 更新所有标签的名称标签
                        calendarTabLabel.setText(SessionManager.appClipName);
                        contactTabLabel.setText(SessionManager.appContactName);
                        messageTabLabel.setText(SessionManager.appDiscoverName);
                        serviceTabLabel.setText("服务");
                        oppTabLabel.setText(SessionManager.appOppName);

                        // Logs the current tab, the new SessionManager values and the saved values
                        // before the rebuild decision.
                        Log.d("TAG", "onReceive::: " + currentTabTag);
                        Log.d("TAG", "onReceive::: " + SessionManager.businessType + ":::" + SessionManager.businessFunction + ":::" + SessionManager.organizationId + ":::" + SessionManager.oppDisplay);
                        Log.d("TAG", "onReceive::: " + savedRoleType + ":::" + savedSubType + ":::" + savedContactMode + ":::" + savedOppEnabled);

                        // 仅在用户类型或模式变化时更新标签
                        if (SessionManager.businessType == 1) {
                            // Each branch below repeats setupTabs' choice of layout and rebuilds
                            // only when a value that layout depends on differs from the saved
                            // copy. The businessFunction 1 branches do not compare oppDisplay,
                            // since that layout does not use it.
                            if (SessionManager.businessFunction == 1) {
                                if (SessionManager.organizationId != 0) {
                                    // Example: saved organizationId 0 and now 7, with the same
                                    // type and function, leads to a rebuild with the paging
                                    // contact list.
                                    if (savedRoleType != SessionManager.businessType ||
                                            savedSubType != SessionManager.businessFunction ||
                                            savedContactMode != SessionManager.organizationId) {

                                        // clearAllTabs detaches the reused indicator views so
                                        // addTab can attach them again, and clearTabSelection
                                        // removes any selected state carried over from the old
                                        // layout.
                                        tabHost.clearAllTabs();
                                        clearTabSelection();
                                        tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), PagingOrgContactListFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);

                                        // This layout has no opp tab, so a current "opp" falls
                                        // back to "message"; every other tag exists here.
                                        if ("opp".equals(currentTabTag)) {
                                            currentTabTag = "message";
                                        }
                                        tabHost.setCurrentTabByTag(currentTabTag);
                                        // Adding the indicators again gives them the tab widget's
                                        // own click listener, so the custom listeners must be set
                                        // once more.
                                        setupTabClickListeners();
                                    }
                                } else {
                                    if (savedRoleType != SessionManager.businessType ||
                                            savedSubType != SessionManager.businessFunction ||
                                            savedContactMode != SessionManager.organizationId) {

                                        tabHost.clearAllTabs();
                                        clearTabSelection();
                                        tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), OrgContactListFragment.class, null);
                                        tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);

                                        if ("opp".equals(currentTabTag)) {
                                            currentTabTag = "message";
                                        }
                                        tabHost.setCurrentTabByTag(currentTabTag);
                                        setupTabClickListeners();
                                    }
                                }
                            } else {
                                if (SessionManager.oppDisplay) {
                                    // Both five-tab layouts contain every tag, so currentTabTag is
                                    // kept as it is.
                                    if (SessionManager.organizationId != 0) {
                                        if (savedRoleType != SessionManager.businessType ||
                                                savedSubType != SessionManager.businessFunction ||
                                                savedOppEnabled != SessionManager.oppDisplay ||
                                                savedContactMode != SessionManager.organizationId) {

                                            tabHost.clearAllTabs();
                                            clearTabSelection();
                                            tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), PagingOrgContactListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("opp").setIndicator(oppTab), B2bOppListFragment.class, null);

                                            tabHost.setCurrentTabByTag(currentTabTag);
                                            setupTabClickListeners();
                                        }
                                    } else {
                                        if (savedRoleType != SessionManager.businessType ||
                                                savedSubType != SessionManager.businessFunction ||
                                                savedOppEnabled != SessionManager.oppDisplay ||
                                                savedContactMode != SessionManager.organizationId) {

                                            tabHost.clearAllTabs();
                                            clearTabSelection();
                                            tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), OrgContactListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("opp").setIndicator(oppTab), B2bOppListFragment.class, null);

                                            tabHost.setCurrentTabByTag(currentTabTag);
                                            setupTabClickListeners();
                                        }
                                    }
                                } else {
                                    if (SessionManager.organizationId != 0) {
                                        // businessFunction is not compared here: the
                                        // businessFunction 1 layout has the same four tabs in the
                                        // same order, so a change of function alone needs no
                                        // rebuild.
                                        if (savedRoleType != SessionManager.businessType ||
                                                savedOppEnabled != SessionManager.oppDisplay ||
                                                savedContactMode != SessionManager.organizationId) {

                                            tabHost.clearAllTabs();
                                            clearTabSelection();
                                            tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), PagingOrgContactListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);

                                            if ("opp".equals(currentTabTag)) {
                                                currentTabTag = "message";
                                            }
                                            tabHost.setCurrentTabByTag(currentTabTag);
                                            setupTabClickListeners();
                                        }
                                    } else {
                                        if (savedRoleType != SessionManager.businessType ||
                                                savedOppEnabled != SessionManager.oppDisplay ||
                                                savedContactMode != SessionManager.organizationId) {

                                            tabHost.clearAllTabs();
                                            clearTabSelection();
                                            tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), OrgContactListFragment.class, null);
                                            tabHost.addTab(tabHost.newTabSpec("service").setIndicator(serviceTab), ServiceFragment.class, null);

                                            if ("opp".equals(currentTabTag)) {
                                                currentTabTag = "message";
                                            }
                                            tabHost.setCurrentTabByTag(currentTabTag);
                                            setupTabClickListeners();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only businessType and organizationId are compared, since this layout
                            // uses neither businessFunction nor oppDisplay.
                            if (SessionManager.organizationId != 0) {
                                if (savedRoleType != SessionManager.businessType ||
                                        savedContactMode != SessionManager.organizationId) {

                                    tabHost.clearAllTabs();
                                    clearTabSelection();
                                    tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                    tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                    tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), PagingOrgContactListFragment.class, null);

                                    // This layout has neither service nor opp, so either tag falls
                                    // back to "message".
                                    if ("opp".equals(currentTabTag) || "service".equals(currentTabTag)) {
                                        currentTabTag = "message";
                                    }
                                    tabHost.setCurrentTabByTag(currentTabTag);
                                    setupTabClickListeners();
                                }
                            } else {
                                if (savedRoleType != SessionManager.businessType ||
                                        savedContactMode != SessionManager.organizationId) {

                                    tabHost.clearAllTabs();
                                    clearTabSelection();
                                    tabHost.addTab(tabHost.newTabSpec("calendar").setIndicator(calendarTab), CalendarFragment.class, null);
                                    tabHost.addTab(tabHost.newTabSpec("message").setIndicator(messageTab), NewMessageListFragment.class, null);
                                    tabHost.addTab(tabHost.newTabSpec("contact").setIndicator(contactTab), OrgContactListFragment.class, null);

                                    if ("opp".equals(currentTabTag) || "service".equals(currentTabTag)) {
                                        currentTabTag = "message";
                                    }
                                    tabHost.setCurrentTabByTag(currentTabTag);
                                    setupTabClickListeners();
                                }
                            }
                        }

                        // 更新保存的配置
                        savedRoleType = SessionManager.businessType;
                        // The saved values are updated whether or not a rebuild happened, so the
                        // next "type_update" compares against the latest values.
                        savedSubType = SessionManager.businessFunction;
                        savedContactMode = SessionManager.organizationId;
                        savedOppEnabled = SessionManager.oppDisplay;
                        break;
                    }
                    // Switches to the calendar tab only when another tab is current. The forwarded
                    // intent reaches this receiver again, but by then currentTabTag is "calendar",
                    // so it is not forwarded a second time.
                    case "to_day_view":
                        if (!"calendar".equals(currentTabTag)) {
                            currentTabTag = "calendar";
                            tabHost.setCurrentTabByTag(currentTabTag);
                            // 切换到日历页后延迟转发，让日历页接收该广播
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LocalBroadcastManager.getInstance(MainActivity.this.context).sendBroadcast(intent);
                                }
                            }, 1000);
                        }
                        // These refreshes run on every "to_day_view", including the forwarded
                        // copy, so a switch from another tab triggers them twice.
                        SessionManager.refreshUserInfo();
                        SessionManager.refreshOppSettings();
                        SessionManager.refreshApproveSettings();
                        break;
                    case "clip_tag_update":
                    case "contact_tag_update":
                    case "invitation_tag_update":
                    case "charge_tag_update":
                    case "message_tag_update":
                        // All five tag actions refresh the message badge; only
                        // "contact_tag_update" also refreshes the contact badge through
                        // refreshServiceBadge.
                        refreshMessageBadge();
                        if (intent.getAction().equals("contact_tag_update")) {
                            refreshServiceBadge();
                        }
                        break;
                }
            }
        }
    }
}
