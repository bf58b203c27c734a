/*
 * Lets the user create or edit one NewClip in a form and send it with ApiRequests.saveClip.
 * onCreate reads the clip, a start Calendar and flags from the Intent. initData then starts up to
 * three requests whose callbacks each set a loaded flag, and whichever finishes last calls
 * fillClip to copy the clip into the widgets. After that, the widgets and a few fields (ids,
 * categories, remind strings, repeat settings) hold the edit state, and child activities report
 * back by request code in onActivityResult. On confirm, onClick validates, saveClip copies the
 * state into clip and sends it, and hasUnsavedChanges compares the same state against clip before
 * leaving.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.address.AddressAddActivity;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.contact.ContactActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ClipRepeatRule;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OppEventTypeBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.utils.AlarmScheduler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ClipRemindAllDayPopupWindow;
import com.jaldevia.swan.view.ClipRemindPopupWindow;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.GroupClipEditDialog;
import com.jaldevia.swan.view.HintDialog;
import com.jaldevia.swan.view.OppListPopupWindow;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.SlideMenuLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity as its listener in bindListeners, so all clicks
 * meet in the single onClick switch keyed on view id.
 */
public class NewClipCreateEditActivity extends Activity implements View.OnClickListener {
    private ImageView titleLeftIcon;//标题栏左侧返回按钮图标
    private TextView titleText;//标题栏标题
    private TextView rightTitleText;//标题栏右侧按钮

    private ScrollView contentScroll;
    private EditText nameEdit;//输入日程名称的编辑框
    private TextView nameCount;//名称编辑框的字数统计
    private TextView accuracyDateText;//切换日程是否精确到时间的文本段
    /**
     * A swipeable row around the start date, whose four menu items apply quick day offsets. The
     * slide listeners close the other row when one starts sliding, so only one quick menu is open
     * at a time.
     */
    private SlideMenuLayout startSlideMenu;
    private LinearLayout startTimeLayout;//开始时间的选择布局
    private TextView startDateText;//开始日期
    private TextView startTimeText;//开始时间
    private TextView startMenuOne;
    private TextView startMenuTwo;
    private TextView startMenuThree;
    private TextView startMenuFour;

    private SlideMenuLayout endSlideMenu;
    private LinearLayout endTimeLayout;//结束时间的选择布局
    private TextView endDateText;//结束日期
    private TextView endTimeText;//结束时间
    private TextView endMenuOne;
    private TextView endMenuTwo;
    private TextView endMenuThree;
    private TextView endMenuFour;
    private ImageView deleteDateIcon;//清空时间选择的图标

    private EditText addressEdit;
    private ImageView deleteAddressIcon;//清空位置编辑框的图标
    private ImageView navigationIcon;//导航图标
    private ImageView addressIcon;//添加地址图标

    private LinearLayout contactLayout;//关联人选择部分
    private TextView contactText;//关联人提示文字
    private TextView contactCount;//关联人数量
    private ImageView contactIcon;

    private ImageView importanceIcon;//重要标记

    private LinearLayout publicLayout;//公司范围的设置布局
    private ImageView publicIcon;//公开按钮
    private LinearLayout companyLayout;//公司布局
    private TextView companyText;//公司名称
    private ImageView companyIcon;//公司添加按钮
    private ImageView deleteCompanyIcon;//删除公司按钮
    private LinearLayout oppLayout;//商机布局
    private TextView oppText;//商机名称
    private ImageView oppIcon;//商机添加按钮
    private ImageView deleteOppIcon;//删除商机按钮
    private LinearLayout categoryLayout;//日程分类布局
    private TextView categoryText;//日程分类名称
    private ImageView categoryIcon;//日程分类添加按钮
    private ImageView deleteCategoryIcon;//删除日程分类按钮

    private LinearLayout remindLayout;//提醒时间布局
    private TextView remindText;//提醒时间提示文本段
    private TextView remindCount;//提醒时间数量
    private ImageView remindIcon;
    private ImageView deleteRemindIcon;//删除提醒时间按钮

    private LinearLayout repeatLayout;//重复选项布局
    private TextView repeatText;//重复选项
    private ImageView repeatIcon;

    private EditText remarkEdit;//备注
    private TextView remarkCount;//备注输入字数统计

    private LinearLayout bottomLayout;//底部布局
    private LinearLayout signInLayout;//签到按钮布局
    private TextView signInText;//签到文本段

    private TextView confirmText;//确定按钮

    /**
     * Read only when no clip was passed in. fillClip rounds it to the next half hour and then
     * mutates it in place to derive the default end one hour later.
     */
    private Calendar calendar;//时间数据源

    private Activity activity;//活动上下文
    /**
     * Null on entry for a brand-new clip, until fillClip replaces it with an empty NewClip, so
     * every method after that may assume it is non-null. It is also the baseline hasUnsavedChanges
     * compares against, and it is replaced by the server copy after a save or a sign-in.
     */
    private NewClip clip;//日程实体类,包含全部数据
    /**
     * Set only when a place is picked through the address screen in this session, and cleared by
     * the delete icon. saveClip and the navigation click prefer it over the coordinates already
     * stored on clip.
     */
    private PoiItem poiItem;//地址实体类
    /**
     * The category used while the clip is public. clipType holds the separate category used while
     * it is private, so toggling the public switch swaps the shown text without losing either
     * value.
     */
    private OppEventTypeBean oppEventType;//商机分类实体类
    /**
     * There are two popups because timed and all-day clips keep separate remind selections, and
     * each popup writes only to its own string field.
     */
    private ClipRemindPopupWindow timeRemindDialog;//精确时间日程
    private ClipRemindAllDayPopupWindow dateRemindDialog;//全天日程
    /**
     * These three flags gate fillClip. Each is set either immediately in initData or in a request
     * callback, and fillClip runs once all three are true.
     */
    private boolean companyCountLoaded;//公司数量加载完毕
    private boolean oppLoaded;//OPP加载完毕
    private boolean oppCountLoaded;
    private boolean refresh;//是否刷新

    /**
     * Both counts are read from the number field of server replies, and are zero on failure.
     * companyCount decides whether an empty company row is offered, and oppCount whether an empty
     * opp row is offered.
     */
    private int companyCount;
    private int oppCount;
    /**
     * The full opp, either loaded for the clip's related opp or picked from the list.
     * openPublicClipTypes reads its status, state and enable-information fields to choose the
     * public category type.
     */
    private OppBean oppBean;

    /**
     * Ids of the linked company and opp. saveClip sends them only for public clips, and clearing
     * the company also clears the opp.
     */
    private Long companyId;
    private Long oppId;
    /**
     * Selected contacts, split by kind. hasUnsavedChanges compares them position by position with
     * the clip's lists, so order matters.
     */
    private List<Long> userContactIds = new ArrayList<>();
    private List<Long> orgContactIds = new ArrayList<>();

    /**
     * Whether the current user takes part. It defaults to true, so a new clip only counts as
     * changed when it is turned off.
     */
    private boolean participate = true;
    /**
     * Changing it clears the public category, because openPublicClipTypes picks type 1 only when
     * there is neither a company nor a customer.
     */
    private boolean hasCustomer;//是否有客户 默认为false
    /**
     * The timed mode as it was when the form was filled: taken from the Intent for new clips, and
     * from level 0 for existing ones. hasUnsavedChanges treats any flip of the toggle away from
     * this value as an edit.
     */
    private boolean accuracyTime;
    /**
     * Remind selections as text from the popups, one per mode. saveClip converts only the one
     * belonging to the mode active at save time.
     */
    private String accuracyRemind;
    private String dateRemind;
    /**
     * The private category text chosen through ChooseClipTypeActivity. It is sent as typeStr only
     * when the clip is not public.
     */
    private String clipType;
    /**
     * Set once a sign-in returns a new clip, after which hasUnsavedChanges always reports a
     * change.
     */
    private boolean signInChanged;

    /**
     * Date and time texts captured right after fillClip writes them, so hasUnsavedChanges can
     * compare formatted text with formatted text. For date-only clips the time values stay null,
     * and they are never read in that mode.
     */
    private String originalStartDate;
    private String originalStartTime;
    private String originalEndDate;
    private String originalEndTime;

    /**
     * ALL and AFTER make saveClip update the clip's existing repeat rule in place. ONE, or no
     * value at all, makes it build a new rule.
     */
    private String editType;//重复的编辑方式
    private String repeatType;//重复类型
    /**
     * Occurrence count from the repeat screen. It is null when no repeat is set.
     */
    private Integer repeatTimes;
    /**
     * Passed to the repeat screen, and read back from it, under showDialogKey. It is true from the
     * start when the clip already has a repeat rule.
     */
    private boolean repeatEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_create_edit_new);//页面布局

        activity = this;//初始化当前Activity

        // clipBean may be absent, leaving clip null; initData and fillClip both branch on that.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");//获取传递过来的 clip 实体类
        // Used only when clipBean is absent, in which case fillClip dereferences it without a
        // check.
        calendar = (Calendar) getIntent().getSerializableExtra("clipTime");//新建日程的时间
        accuracyTime = getIntent().getBooleanExtra("accuracyTime", false);
        refresh = getIntent().getBooleanExtra("refresh", false);
        editType = getIntent().getStringExtra(Consts.REPEAT_EDIT_MODE);

        // When initData calls fillClip synchronously, its setText calls run before bindListeners
        // attaches the text watchers, so the watchers see only later edits.
        bindViews();//绑定控件,将 widget 与 xml 一一对应
        initData();//初始化数据
        bindListeners();//绑定监听
    }

    /**
     * Only looks up views. It must run before any other method touches a widget field.
     */
    private void bindViews() {
        //标题部分
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);//返回按钮
        titleText = (TextView) findViewById(R.id.tv_title_mid);//中间标题
        rightTitleText = (TextView) findViewById(R.id.tv_title_right);//标题右侧

        contentScroll = (ScrollView) findViewById(R.id.sv_content);//主体部分 顶层为滚动视图
        nameEdit = (EditText) findViewById(R.id.et_name);//日程名字编辑文本段
        nameCount = (TextView) findViewById(R.id.tv_name_count);//日程名字计数
        accuracyDateText = (TextView) findViewById(R.id.tv_accuracy_date);//是否精确到具体时间
        startSlideMenu = (SlideMenuLayout) findViewById(R.id.sml_start_time);//开始时间滑块菜单
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);//开始时间布局
        startDateText = (TextView) findViewById(R.id.tv_start_date);//开始日期
        startTimeText = (TextView) findViewById(R.id.tv_start_time);//开始时间 精确到小时和分钟
        startMenuOne = (TextView) findViewById(R.id.tv_start_menu_one);
        startMenuTwo = (TextView) findViewById(R.id.tv_start_menu_two);
        startMenuThree = (TextView) findViewById(R.id.tv_start_menu_three);
        startMenuFour = (TextView) findViewById(R.id.tv_start_menu_four);

        endSlideMenu = (SlideMenuLayout) findViewById(R.id.sml_end_time);//结束时间滑块菜单
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);//结束时间布局
        endDateText = (TextView) findViewById(R.id.tv_end_date);//结束日期
        endTimeText = (TextView) findViewById(R.id.tv_end_time);//结束时间 精确到小时和分钟
        endMenuOne = (TextView) findViewById(R.id.tv_end_menu_one);
        endMenuTwo = (TextView) findViewById(R.id.tv_end_menu_two);
        endMenuThree = (TextView) findViewById(R.id.tv_end_menu_three);
        endMenuFour = (TextView) findViewById(R.id.tv_end_menu_four);
        deleteDateIcon = (ImageView) findViewById(R.id.iv_del_date);//删除时间选择图标

        addressEdit = (EditText) findViewById(R.id.et_address);//地址编辑文本框
        deleteAddressIcon = (ImageView) findViewById(R.id.iv_del_address);//删除地址图标
        navigationIcon = (ImageView) findViewById(R.id.iv_navigation);//导航图标
        addressIcon = (ImageView) findViewById(R.id.iv_address);//添加地址图标

        contactLayout = (LinearLayout) findViewById(R.id.ll_contact);//联系人布局
        contactText = (TextView) findViewById(R.id.tv_contact);//联系人提示文本段
        contactCount = (TextView) findViewById(R.id.tv_contact_count);//联系人数量
        contactIcon = (ImageView) findViewById(R.id.iv_contact);

        importanceIcon = (ImageView) findViewById(R.id.iv_importance);//是否重要按钮

        publicLayout = (LinearLayout) findViewById(R.id.ll_public);//公开属性布局
        publicIcon = (ImageView) findViewById(R.id.iv_public);//公开按钮
        companyLayout = (LinearLayout) findViewById(R.id.ll_company);//公司布局
        companyText = (TextView) findViewById(R.id.tv_company);//已选公司文本段
        companyIcon = (ImageView) findViewById(R.id.iv_company);//公司添加图标
        deleteCompanyIcon = (ImageView) findViewById(R.id.iv_del_company);//删除公司图标
        oppLayout = (LinearLayout) findViewById(R.id.ll_opp);//商机布局
        oppText = (TextView) findViewById(R.id.tv_opp);//商机文本段
        oppIcon = (ImageView) findViewById(R.id.iv_opp);//商机添加图标
        deleteOppIcon = (ImageView) findViewById(R.id.iv_del_opp);//商机删除按钮
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);//日程分类布局
        categoryText = (TextView) findViewById(R.id.tv_category);//日程分类提示文本段
        categoryIcon = (ImageView) findViewById(R.id.iv_category);//日程分类添加按钮
        deleteCategoryIcon = (ImageView) findViewById(R.id.iv_del_category);//日程分类删除按钮

        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);//提醒布局
        remindText = (TextView) findViewById(R.id.tv_remind);//提醒文本段
        remindCount = (TextView) findViewById(R.id.tv_remind_count);//提醒选择数量（次数）
        remindIcon = (ImageView) findViewById(R.id.iv_remind);//提醒添加按钮
        deleteRemindIcon = (ImageView) findViewById(R.id.iv_del_remind);//提醒删除按钮

        repeatLayout = (LinearLayout) findViewById(R.id.ll_repeat);//重复选项布局
        repeatText = (TextView) findViewById(R.id.tv_repeat);//重复选项文本段
        repeatIcon = (ImageView) findViewById(R.id.iv_repeat);//重复选项添加按钮

        remarkEdit = (EditText) findViewById(R.id.et_remark);//备注编辑文本段
        remarkCount = (TextView) findViewById(R.id.tv_remark_count);//备注计数文本段

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);//底部布局
        signInLayout = (LinearLayout) findViewById(R.id.ll_sign_in);//签到布局
        signInText = (TextView) findViewById(R.id.tv_sign_in);//签到文本段
        confirmText = (TextView) findViewById(R.id.tv_confirm);//确定按钮
    }

    /**
     * Creates the remind popups, shows the first-use guide, sets the opp hint and decides which
     * data must be fetched before fillClip can run. Each missing piece starts a request, and
     * pieces that are not needed are marked loaded at once. If everything is already loaded,
     * fillClip runs now; otherwise a loading dialog stays up until the last callback calls
     * fillClip and dismisses it.
     */
    private void initData() {
        timeRemindDialog = new ClipRemindPopupWindow(this);//时间提醒
        dateRemindDialog = new ClipRemindAllDayPopupWindow(this);//全天提醒

        // On the very first visit the guide is shown and the group-clip notice waits for its
        // dismissal, so the two dialogs never overlap; on later visits the notice is shown
        // directly. The notice appears only for a saved clip shared with others, and only while
        // the visit count is below 3, so at most three times in total.
        if (!SessionManager.isGuideShown()) {//提示框
            HintDialog hintDialog = new HintDialog(activity);
            hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (clip != null && clip.getId() != null) {//日程的id不为null
                        if (!clip.isOnlyMySelfClip() && SessionManager.getVisitCount() < 3) {//不为个人日程
                            if (clip.getLinkCandidateUserId() == null) {//创建者的日程
                                // A null link id marks the creator's copy; otherwise the user is a
                                // participant.
                                new GroupClipEditDialog(activity, "日程创建者修改日程后将改变参与者日程").show();//创建者提示
                            } else {
                                new GroupClipEditDialog(activity, "日程参与者修改日程后只修改个人日程,不影响其他人日程").show();//参与者提示
                            }
                            SessionManager.incrementVisitCount();//提示次数 +1
                        }
                    }
                }
            });
            hintDialog.show();
            SessionManager.setGuideShown(true);
        } else if (clip != null && clip.getId() != null && !clip.isOnlyMySelfClip() && SessionManager.getVisitCount() < 3) {
            if (clip.getLinkCandidateUserId() == null) {
                new GroupClipEditDialog(activity, "日程创建者修改日程后将改变参与者日程").show();
            } else {
                new GroupClipEditDialog(activity, "日程参与者修改日程后只修改个人日程,不影响其他人日程").show();
            }
            SessionManager.incrementVisitCount();
        }

        // The hint for the opp row depends on the session business settings; any other settings
        // keep the layout's own hint.
        if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
            oppText.setHint("针对需求");
        } else if (SessionManager.businessType == 1) {
            oppText.setHint("针对项目");
        }//选择商机Hint

        // An existing clip may already point at a company and an opp, so their count and details
        // are fetched. A new clip has neither, so only the company count may be needed.
        if (clip != null) {
            // The company count is fetched only inside an organization. Without one it is treated
            // as loaded, with companyCount left at 0.
            if (SessionManager.organizationId != 0) {//加载公司数量
                loadCompanyCount();
            } else {
                companyCountLoaded = true;
            }

            if (clip.getRelatedCompanyId() != null) {//关联公司ID不为空
                loadOppCount(clip.getRelatedCompanyId());//加载oppCount
            } else {
                oppCountLoaded = true;
            }

            if (clip.getRelatedOppId() != null) {//加载商机实体
                loadRelatedOpp(clip.getRelatedOppId());
            } else {
                oppLoaded = true;
            }
        } else {
            if (SessionManager.organizationId != 0) {
                loadCompanyCount();
            } else {
                companyCountLoaded = true;
            }

            oppCountLoaded = true;
            oppLoaded = true;
        }

        // All flags are true here only when no request was started, for example with no
        // organization and no related company or opp, and then the form is filled at once.
        if (companyCountLoaded && oppCountLoaded && oppLoaded) {
            fillClip();//clip实体装填
        } else {
            LoadingDialogUtil.showLoading(activity, null);
        }
    }

    private void bindListeners() {
        // Runs once after the first layout pass and shrinks the scroll view by 50dp of its
        // measured height. The listener removes itself before requestLayout; otherwise every later
        // layout pass would shrink it again.
        contentScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//scrollView 布局变化监听器
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                contentScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.d("TAG", "onGlobalLayout: " + contentScroll.getHeight() + ";" + contentScroll.getWidth());
                contentScroll.getLayoutParams().height = contentScroll.getHeight() - DensityUtils.dp2px(50);
                contentScroll.requestLayout();//ScrollView 的高度减去 50dp
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // does not close an open slide menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {//scrollView 滚动监听器
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    startSlideMenu.closeMenu();
                    endSlideMenu.closeMenu();
                }
            });
        }

        titleLeftIcon.setOnClickListener(this);//标题左侧
        rightTitleText.setOnClickListener(this);//标题右侧
        /**
         * 日程名称文本监听
         */
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 200 characters remain, counting the trimmed text, so leading
                // and trailing spaces are not counted. For example, "Team sync" followed by two
                // spaces shows 191.
                nameCount.setText("" + (200 - nameEdit.getText().toString().trim().length()));
            }
        });

        accuracyDateText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        startMenuOne.setOnClickListener(this);
        startMenuTwo.setOnClickListener(this);
        startMenuThree.setOnClickListener(this);
        startMenuFour.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        endMenuOne.setOnClickListener(this);
        endMenuTwo.setOnClickListener(this);
        endMenuThree.setOnClickListener(this);
        endMenuFour.setOnClickListener(this);
        deleteDateIcon.setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state of the field marks the kind of address. Enabled means free
                // text, with the map drawable and no navigation; not enabled means a picked place,
                // which gets the navigation icon and the add-address drawable. Empty text always
                // brings back the add icon and hides delete and navigation.
                if (addressEdit.getText().length() > 0) {
                    deleteAddressIcon.setVisibility(View.VISIBLE);
                    addressIcon.setVisibility(View.GONE);
                    if (addressEdit.isEnabled()) {
                        navigationIcon.setVisibility(View.GONE);
                        CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_position_map);
                    } else {
                        navigationIcon.setVisibility(View.VISIBLE);
                        CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_add_address);
                    }
                } else {
                    deleteAddressIcon.setVisibility(View.GONE);
                    addressIcon.setVisibility(View.VISIBLE);
                    navigationIcon.setVisibility(View.GONE);
                    CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_position_map);
                }
            }
        });

        deleteAddressIcon.setOnClickListener(this);
        navigationIcon.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        importanceIcon.setOnClickListener(this);
        publicIcon.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        deleteCompanyIcon.setOnClickListener(this);
        oppLayout.setOnClickListener(this);
        deleteOppIcon.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        deleteCategoryIcon.setOnClickListener(this);
        remindLayout.setOnClickListener(this);

        // The popups return text, not codes. Only the count shown here is derived now, and
        // saveClip converts the text of the active mode later.
        timeRemindDialog.setListener(new ClipRemindPopupWindow.RemindPopupListener() {//为时间Remind注册回调
            @Override
            public void onSelected(String remind) {//作为参数接收
                accuracyRemind = remind;//决定 remindCount 中数字个数
                remindCount.setText(CommonUtils.getRemindCountFromText(remind) + "次");
            }
        });

        dateRemindDialog.setListener(new ClipRemindAllDayPopupWindow.AllDayRemindListener() {//为全天Remind注册回调
            @Override
            public void onSelected(String remind) {
                dateRemind = remind;
                remindCount.setText(CommonUtils.getRemindCountFromText(remind) + "次");
            }
        });

        repeatLayout.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same remaining-count rule as the name, with a budget of 1000 characters.
                remarkCount.setText("" + (1000 - remarkEdit.getText().toString().trim().length()));
            }
        });//显示备注剩余字数

        signInLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        /**
         * 日程名称编辑文本框触摸监听
         */
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startSlideMenu.closeMenu();
                endSlideMenu.closeMenu();
                // Returning false lets the EditText still take focus and place the cursor after
                // the menus have been closed.
                return false;
            }
        });
        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startSlideMenu.closeMenu();
                endSlideMenu.closeMenu();
                return false;
            }
        });
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startSlideMenu.closeMenu();
                endSlideMenu.closeMenu();
                return false;
            }
        });

        // Starting to slide one row closes the other row's menu, so at most one row shows its
        // quick options.
        startSlideMenu.setSlidingButtonListener(new SlideMenuLayout.SlidingButtonListener() {
            @Override
            public void onMenuOpened(SlideMenuLayout slideMenuLayout) {
            }

            @Override
            public void onSlideStarted(SlideMenuLayout slideMenuLayout) {
                endSlideMenu.closeMenu();
            }
        });

        endSlideMenu.setSlidingButtonListener(new SlideMenuLayout.SlidingButtonListener() {
            @Override
            public void onMenuOpened(SlideMenuLayout slideMenuLayout) {
            }

            @Override
            public void onSlideStarted(SlideMenuLayout slideMenuLayout) {
                startSlideMenu.closeMenu();
            }
        });
    }

    /**
     * Hides the keyboard for every click, then dispatches by view id, and finally closes both
     * slide menus. Branches that return early, such as the repeat checks and the confirm
     * validation, skip that final close.
     */
    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(activity);
        switch (v.getId()) {
            case R.id.iv_address://位置
                // Request 1060 comes back in onActivityResult with a PoiItem under "params".
                startActivityForResult(new Intent(activity, AddressAddActivity.class), 1060);
                break;
            case R.id.iv_del_address://位置删除
                // Clears the picked place and calls setPhoneInputLimit with false, the same call
                // fillClip makes for free-text addresses.
                CommonUtils.setPhoneInputLimit(addressEdit, false);
                addressEdit.setText(null);
                poiItem = null;
                break;
            case R.id.iv_del_category://分类删除
                // Public and private categories are kept apart. In public mode only oppEventType
                // is cleared, at once; in private mode the user confirms before clipType is
                // cleared.
                if (publicIcon.isSelected()) {//公开
                    categoryText.setText(null);
                    deleteCategoryIcon.setVisibility(View.GONE);
                    categoryIcon.setVisibility(View.VISIBLE);
                    oppEventType = null;
                } else {
                    DialogUtils.showConfirmDialog(activity, "确定删除已选择的分类吗?", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.VISIBLE);
                            clipType = null;
                        }
                    });
                }
                break;
            case R.id.iv_del_company://公司删除
                // Removing the company cascades. Opps are listed by companyId and the public
                // category depends on the opp, so both are cleared and the opp row is hidden.
                companyText.setText(null);
                deleteCompanyIcon.setVisibility(View.GONE);
                companyIcon.setVisibility(View.VISIBLE);
                companyId = null;
                oppText.setText(null);
                deleteOppIcon.setVisibility(View.GONE);
                oppIcon.setVisibility(View.VISIBLE);
                oppLayout.setVisibility(View.GONE);
                oppBean = null;
                oppId = null;
                categoryText.setText(null);
                deleteCategoryIcon.setVisibility(View.GONE);
                categoryIcon.setVisibility(View.VISIBLE);
                oppEventType = null;
                break;
            case R.id.iv_del_date://日期删除
                // Clearing all date texts and unselecting the timed toggle makes saveClip store a
                // level 1 clip with null dates.
                startDateText.setText(null);
                startTimeText.setText(null);
                endDateText.setText(null);
                endTimeText.setText(null);
                deleteDateIcon.setVisibility(View.GONE);
                accuracyDateText.setSelected(false);
                break;
            case R.id.iv_del_opp://商机删除
                // Removing the opp also clears the public category, because openPublicClipTypes
                // derives its type from oppBean.
                oppText.setText(null);
                deleteOppIcon.setVisibility(View.GONE);
                oppIcon.setVisibility(View.VISIBLE);
                oppBean = null;
                oppId = null;
                categoryText.setText(null);
                deleteCategoryIcon.setVisibility(View.GONE);
                categoryIcon.setVisibility(View.VISIBLE);
                oppEventType = null;
                break;
            case R.id.iv_importance://重要设置
                importanceIcon.setSelected(!importanceIcon.isSelected());
                break;
            case R.id.iv_navigation://导航
                // Coordinates come from a place picked in this session if there is one, otherwise
                // from those already stored on clip.
                if (poiItem != null) {
                    CommonUtils.openMapNavigation(activity, poiItem.getLatLonPoint().getLatitude() + "", poiItem.getLatLonPoint().getLongitude() + "", addressEdit.getText().toString());
                } else {
                    CommonUtils.openMapNavigation(activity, clip.getLatitude() + "", clip.getLongitude() + "", addressEdit.getText().toString());
                }
                break;
            case R.id.iv_public://公开
                // Turning public off hides the company and opp rows and shows the private
                // clipType. Turning it on shows the company row when one is chosen or the
                // organization has companies, and shows the opp row by the session rules below.
                if (publicIcon.isSelected()) {
                    publicIcon.setSelected(false);
                    companyLayout.setVisibility(View.GONE);
                    oppLayout.setVisibility(View.GONE);
                    categoryText.setText(clipType);//设置 categoryEdit为 clipType
                    if (TextUtils.isEmpty(categoryText.getText())) {
                        deleteCategoryIcon.setVisibility(View.GONE);
                        categoryIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteCategoryIcon.setVisibility(View.VISIBLE);
                        categoryIcon.setVisibility(View.GONE);
                    }
                } else {
                    publicIcon.setSelected(true);

                    // With no chosen company and a companyCount of 0 there is nothing to pick, so
                    // both rows stay hidden.
                    if (companyText.getText().length() <= 0 && companyCount <= 0) {//公司未选择
                        companyLayout.setVisibility(View.GONE);
                        oppLayout.setVisibility(View.GONE);
                    } else {//公司加载完毕
                        companyLayout.setVisibility(View.VISIBLE);
                        // With businessType 1 and businessFunction 1, the opp row shows whenever
                        // an opp is chosen or the chosen company has opps. With businessType 1 and
                        // any other function, the same applies only when oppDisplay is on. Any
                        // other businessType leaves the opp row as it was.
                        if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                            if (oppText.getText().length() > 0) {
                                oppLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (companyText.getText().length() > 0 && oppCount > 0) {
                                    oppLayout.setVisibility(View.VISIBLE);
                                } else {
                                    oppLayout.setVisibility(View.GONE);
                                }
                            }
                        } else if (SessionManager.businessType == 1) {
                            if (SessionManager.oppDisplay) {
                                if (oppText.getText().length() > 0) {
                                    oppLayout.setVisibility(View.VISIBLE);
                                } else {
                                    if (companyText.getText().length() > 0 && oppCount > 0) {
                                        oppLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        oppLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                oppLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Restores the public category text from oppEventType, which was kept while
                    // the switch was off.
                    categoryText.setText(oppEventType != null ? oppEventType.getContent() : null);//设置分类名称
                    if (TextUtils.isEmpty(categoryText.getText())) {
                        deleteCategoryIcon.setVisibility(View.GONE);
                        categoryIcon.setVisibility(View.VISIBLE);//加号显示
                    } else {
                        deleteCategoryIcon.setVisibility(View.VISIBLE);
                        categoryIcon.setVisibility(View.GONE);//加号隐藏
                    }
                }
                break;
            case R.id.iv_title_left://标题栏 返回
                // Without changes the activity finishes at once; with changes a confirm dialog
                // appears and only its confirm button finishes. Both paths return RESULT_CANCELED.
                if (hasUnsavedChanges()) {
                    DialogUtils.showConfirmDialog(activity, "退出后此次编辑内容将不保存", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.ll_category://日程分类选择
                // Public clips pick from server event types, returning as result 1123. Private
                // clips pick a category preloaded with the current clipType, returning as result
                // 1056.
                if (publicIcon.isSelected()) {//点击公开按钮
                    openPublicClipTypes();

                } else {
                    Intent intent = new Intent(activity, ChooseClipTypeActivity.class);//日程分类Activity
                    intent.putExtra("clipType", clipType);
                    startActivityForResult(intent, 1056);
                }
                break;
            case R.id.ll_company://公司选择
                startActivityForResult(new Intent(activity, OrgCompanySelectListActivity.class), 1090);
                break;
            case R.id.ll_contact://关联人选择
                // The participation flag and contactInit are sent only when contacts are already
                // selected, that is, when the count text is non-empty. The chosen contacts come
                // back through SwanApplication in result 1052.
                Intent intent = new Intent(activity, ContactActivity.class);
                if (!TextUtils.isEmpty(contactCount.getText())) {
                    intent.putExtra("isMeParticipateIn", participate);
                    intent.putExtra("contactInit", true);
                }
                intent.putExtra("isPublic", publicIcon.isSelected());
                startActivityForResult(intent, 1052);
                break;
            case R.id.ll_end_time://结束时间选择
                // A tap while this row's menu is slid open only closes the menu, through the close
                // calls after the switch, instead of also opening the picker.
                if (!endSlideMenu.isMenuOpen()) {
                    // The picker is date-only when the timed toggle is off.
                    DateTimePickers.showDateTimePicker(activity, !accuracyDateText.isSelected(), false, endDateText, endTimeText, new DateTimePickers.DateTimeSelectListener() {
                        @Override
                        public void onDateTimeSelected(String date, String time, boolean isAllDay) {
                            endDateText.setText(date);//结束日期
                            endTimeText.setText(time);//结束时间
                            // Choosing an end first fills an empty start with the current moment,
                            // unrounded, so the pair is never left with only an end.
                            if (TextUtils.isEmpty(startDateText.getText()) && TextUtils.isEmpty(startTimeText.getText())) {//开始日期时间
                                startDateText.setText(DateFormats.DATE.format(new Date()));//获取当前时间
                                startTimeText.setText(DateFormats.TIME.format(new Date()));
                            }
                            deleteDateIcon.setVisibility(View.VISIBLE);//显示删除按钮
                        }

                        @Override
                        public void onDateSelected(String date, boolean isAllDay) {
                            endDateText.setText(date);
                            if (TextUtils.isEmpty(startDateText.getText())) {
                                startDateText.setText(DateFormats.DATE.format(new Date()));
                            }
                            deleteDateIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case R.id.ll_opp://商机选择
                loadOpportunities();
                break;
            case R.id.ll_remind://提醒类型
                // A remind needs a start date. The popup is chosen by the timed toggle and opened
                // with that mode's current selection.
                if (accuracyDateText.isSelected()) {//日程精准到时间
                    if (TextUtils.isEmpty(startDateText.getText())) {
                        Toast.makeText(activity, "请检测开始和结束时间是否均已选择", Toast.LENGTH_SHORT).show();
                    } else {
                        timeRemindDialog.show(v, accuracyRemind);
                    }
                } else {
                    if (TextUtils.isEmpty(startDateText.getText())) {
                        Toast.makeText(activity, "请检测开始和结束日期是否均已选择", Toast.LENGTH_SHORT).show();
                    } else {
                        dateRemindDialog.show(v, dateRemind);//全天日程
                    }
                }
                break;
            case R.id.ll_repeat://重复
                // Repeat is offered only for a dated clip whose start and end fall on the same
                // day, and the same checks run again on confirm.
                if (TextUtils.isEmpty(startDateText.getText())) {
                    // 无日期日程暂不支持重复操作
                    Toast.makeText(activity, "无日期日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.equals(startDateText.getText(), endDateText.getText())) {
                    Toast.makeText(activity, "非同一天日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent repeatIntent = new Intent(activity, ChooseRepeatTypeActivity.class);
                    repeatIntent.putExtra(Consts.repeatTypeKey, repeatType);
                    repeatIntent.putExtra(Consts.repeatCountKey, repeatTimes);
                    // With editType ALL the clip's own repeat index is passed; otherwise 1 is
                    // passed.
                    repeatIntent.putExtra(Consts.repeatIndexKey, "ALL".equals(editType) ? clip.getRepeatIndex().intValue() : 1);
                    // The start date is sent as a parsed Date. If parsing fails, the error is
                    // printed and the repeat screen is not opened.
                    repeatIntent.putExtra(Consts.startDateKey, DateFormats.DATE.parse(startDateText.getText().toString()));
                    repeatIntent.putExtra(Consts.showDialogKey, repeatEnabled);
                    startActivityForResult(repeatIntent, 1124);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_sign_in://签到
                // A zero close latitude or longitude means there is no sign-in yet. In that case
                // the sign-in screen opens for result 1125, which returns the updated clip;
                // otherwise the existing sign-in is only displayed.
                if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
                    Intent signInIntent = new Intent(activity, AddressCompleteActivity.class);
                    signInIntent.putExtra("params", clip);
                    signInIntent.putExtra("fromEdit", true);
                    startActivityForResult(signInIntent, 1125);
                } else {
                    Intent signInViewIntent = new Intent(activity, AddressCompletedActivity.class);
                    signInViewIntent.putExtra("params", clip);
                    startActivity(signInViewIntent);
                }
                break;
            case R.id.ll_start_time://开始日期布局
                if (!startSlideMenu.isMenuOpen()) {
                    // The picker mode follows the timed toggle, and the callbacks keep the end
                    // consistent with the newly chosen start.
                    DateTimePickers.showDateTimePicker(activity, !accuracyDateText.isSelected(), true, startDateText, startTimeText, new DateTimePickers.DateTimeSelectListener() {
                        @Override
                        public void onDateTimeSelected(String date, String time, boolean isAllDay) {
                            // The new start is built from the picker's date, parsed with
                            // PICKER_DATE, plus its time, with seconds set to zero.
                            try {
                                Date fromDate = DateFormats.PICKER_DATE.parse(date);//获取选择的开始日期
                                Date fromTime = DateFormats.TIME.parse(time);//获取选择的开始时间

                                fromDate.setHours(fromTime.getHours());//设置小时
                                fromDate.setMinutes(fromTime.getMinutes());//设置分钟
                                fromDate.setSeconds(0);//设置秒

                                // With an existing start, the old start and end are rebuilt from
                                // the texts. If the new start is at or after the old end, the end
                                // moves by the same amount as the start, keeping the duration.
                                // Example: moving 09:00–10:00 to an 11:00 start gives an end of
                                // 12:00, while moving it to 09:30 keeps the end at 10:00.
                                if (startDateText.getText().length() > 0) {//已有开始时间
                                    Date oldDate = DateFormats.DATE.parse(startDateText.getText().toString());
                                    Date oldTime = DateFormats.TIME.parse(startTimeText.getText().toString());
                                    oldDate.setHours(oldTime.getHours());
                                    oldDate.setMinutes(oldTime.getMinutes());
                                    oldDate.setSeconds(0);

                                    Date newToDate = DateFormats.DATE.parse(endDateText.getText().toString());
                                    Date newToTime = DateFormats.TIME.parse(endTimeText.getText().toString());
                                    newToDate.setHours(newToTime.getHours());
                                    newToDate.setMinutes(newToTime.getMinutes());
                                    newToDate.setSeconds(0);

                                    if (fromDate.getTime() >= newToDate.getTime()) {//如果开始时间不早于结束时间 则将开始时间的变化量转移给结束时间
                                        Date toDate = new Date(fromDate.getTime() + newToDate.getTime() - oldDate.getTime());
                                        endDateText.setText(DateFormats.DATE.format(toDate));
                                        endTimeText.setText(DateFormats.TIME.format(toDate));
                                    }
                                } else {//无开始时间 结束时间为开始时间 + 1h
                                    // Example: a start of 14:30 gives an end of 15:30, and a start
                                    // of 23:30 puts the end at 00:30 on the next date.
                                    Calendar toCalendar = Calendar.getInstance();
                                    toCalendar.setTime(fromDate);
                                    toCalendar.add(Calendar.HOUR_OF_DAY, 1);//结束时间
                                    endDateText.setText(DateFormats.DATE.format(toCalendar.getTime()));
                                    endTimeText.setText(DateFormats.TIME.format(toCalendar.getTime()));
                                }

                                startDateText.setText(date);//设置开始日期时间
                                startTimeText.setText(time);
                                deleteDateIcon.setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                // A parse failure skips every remaining step, including writing
                                // the new start, so all four texts keep their old values.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDateSelected(String date, boolean isAllDay) {
                            // In date-only mode the end follows only when the new start date is
                            // after it; an earlier or equal start keeps the existing end.
                            if (endDateText.getText().length() > 0) {
                                try {
                                    Date fromDate = DateFormats.DATE.parse(date);
                                    Date toDate = DateFormats.DATE.parse(endDateText.getText().toString());
                                    if (fromDate.getTime() > toDate.getTime()) {
                                        endDateText.setText(date);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                endDateText.setText(date);
                            }
                            startDateText.setText(date);
                            deleteDateIcon.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case R.id.tv_accuracy_date://日程是否精确到时间
                // Switching to date-only hides the time texts but keeps them, so switching back
                // shows them again. If no date is set, today fills both dates, and the remind
                // count switches to the all-day selection.
                if (accuracyDateText.isSelected()) {//仅日期
                    accuracyDateText.setSelected(false);
                    startTimeText.setVisibility(View.GONE);
                    endTimeText.setVisibility(View.GONE);
                    if (startDateText.getText().length() == 0) {
                        Calendar calendar = Calendar.getInstance();
                        startDateText.setText(DateFormats.DATE.format(calendar.getTime()));
                        endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
                    }
                    remindCount.setText(CommonUtils.getRemindCountFromText(dateRemind) + "次");

                } else {//精确到时分
                    // Switching to timed fills missing values. With no date, the start becomes the
                    // next half hour and the end one hour later; with a date but no time, only the
                    // times are filled that way. Example: at 14:10 this gives 14:30 to 15:30, and
                    // at 14:45 it gives 15:00 to 16:00.
                    accuracyDateText.setSelected(true);
                    startTimeText.setVisibility(View.VISIBLE);
                    endTimeText.setVisibility(View.VISIBLE);
                    if (startDateText.getText().length() == 0) {
                        Calendar calendar = Calendar.getInstance();
                        if (calendar.get(Calendar.MINUTE) <= 30) {
                            calendar.set(Calendar.MINUTE, 30);
                        } else {
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.add(Calendar.HOUR_OF_DAY, 1);
                        }
                        startDateText.setText(DateFormats.DATE.format(calendar.getTime()));
                        startTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
                        calendar.add(Calendar.HOUR, 1);
                        endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
                        endTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
                    } else if (startTimeText.getText().length() == 0) {
                        Calendar calendar = Calendar.getInstance();
                        if (calendar.get(Calendar.MINUTE) <= 30) {
                            calendar.set(Calendar.MINUTE, 30);
                        } else {
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.add(Calendar.HOUR_OF_DAY, 1);
                        }
                        startTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
                        calendar.add(Calendar.HOUR, 1);
                        endTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
                    }
                    remindCount.setText(CommonUtils.getRemindCountFromText(accuracyRemind) + "次");
                }
                // The delete icon is shown in both directions, because both branches leave at
                // least a start date.
                deleteDateIcon.setVisibility(View.VISIBLE);
                break;

            // Both confirm buttons share this path. rightTitleText is disabled until a validation
            // fails or the request ends, and every early return enables it again.
            case R.id.tv_confirm:
            case R.id.tv_title_right://标题栏右侧 确定按钮

                rightTitleText.setEnabled(false);

                if (TextUtils.isEmpty(nameEdit.getText())) {//判断日程名字是否为空
                    ToastUtil.showToast(activity, "请填写" + SessionManager.appClipName + "名称");
                    rightTitleText.setEnabled(true);
                    return;
                }

                // Selected contacts require a start date.
                if (!TextUtils.isEmpty(contactCount.getText()) && TextUtils.isEmpty(startDateText.getText())) {//如果联系人控件不为空
                    ToastUtil.showToast(activity, "开始日期不可为空");
                    rightTitleText.setEnabled(true);
                    return;
                }

                Date fromDate;
                Date toDate;
                // parseDateTime returns null when a text is empty or cannot be parsed, which is
                // how an undated clip is recognised here.
                if (accuracyDateText.isSelected()) {
                    fromDate = parseDateTime(false, true, 0);
                    toDate = parseDateTime(false, false, 0);
                    if (fromDate != null && toDate != null) {
                        if (toDate.getTime() < fromDate.getTime()) {
                            ToastUtil.showToast(activity, "结束时间要在开始时间之后");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                        // Seven days is 7·24·60·60·1000 = 604,800,000 ms, which still fits in an
                        // int, so a span of exactly seven days passes.
                        if (toDate.getTime() - fromDate.getTime() > 7 * 24 * 60 * 60 * 1000) {
                            ToastUtil.showToast(activity, "跨天" + SessionManager.appClipName + "最多为七天");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                        // The end is passed first and the start second, so isIntervalValid
                        // measures end minus start in whole minutes. Example: 10:00 to 10:20 gives
                        // 20 and is rejected, while 10:00 to 10:30 passes.
                        if (!isIntervalValid(toDate, fromDate)) {
                            ToastUtil.showToast(activity, SessionManager.appClipName + "间隔时间不可小于30分钟，请修改后再尝试保存");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                    } else {
                        // A timed clip without dates may not carry a remind selection.
                        if (!TextUtils.isEmpty(accuracyRemind)) {
                            ToastUtil.showToast(activity, "无日期" + SessionManager.appClipName + "暂不支持添加提醒");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                    }
                } else {
                    fromDate = parseDateTime(true, true, 0);
                    toDate = parseDateTime(true, false, 0);
                    if (fromDate != null && toDate != null) {
                        if (toDate.getTime() < fromDate.getTime()) {
                            ToastUtil.showToast(activity, "结束日期不得早于开始日期");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(dateRemind)) {
                            Log.d("TAG", "onClick: mDateRemind");
                            ToastUtil.showToast(activity, "无日期" + SessionManager.appClipName + "暂不支持添加提醒");
                            rightTitleText.setEnabled(true);
                            return;
                        }
                    }
                }

                // The label reads 不重复 exactly when no repeat is set, since both fillClip and
                // result 1124 write it that way, so any other text means a repeat is pending.
                if (!repeatText.getText().equals("不重复")) {
                    if (TextUtils.isEmpty(startDateText.getText())) {
                        ToastUtil.showToast(activity, "无日期" + SessionManager.appClipName + "暂不支持重复操作");
                        rightTitleText.setEnabled(true);
                        return;
                    }
                    if (!TextUtils.equals(startDateText.getText(), endDateText.getText())) {
                        ToastUtil.showToast(activity, "非同一天" + SessionManager.appClipName + "暂不支持重复操作");
                        rightTitleText.setEnabled(true);
                        return;
                    }
                }

                // Only the start date is compared, even for timed clips. A start earlier today
                // does not count as past, while a start on an earlier day asks for confirmation
                // first.
                Date myDate = parseDateTime(true, true, 0);//获取精确至date时间
                if (myDate != null && myDate.getTime() < todayStart().getTimeInMillis()) {//判断是否小于今天
                    DialogUtils.showConfirmDialog(activity, "您保存了早于今天的" + SessionManager.appClipName, new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            saveClip();
                        }
                    });
                    // The button is enabled right away because this path now waits on the dialog,
                    // whose confirm calls saveClip.
                    rightTitleText.setEnabled(true);
                    return;
                } else {
                    saveClip();
                }
                break;

            default:
                break;


            // These cases come after default but are still matched, because a Java switch jumps to
            // the matching label wherever it sits. The first argument is the day offset from today
            // (0, 1, 2 or 7); the second selects timed (0) or date-only (1) handling.
            case R.id.tv_end_menu_four://结束 +7
                applyEndQuickOption(7, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_end_menu_one://结束 现在时刻 或者 +0
                applyEndQuickOption(0, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_end_menu_three://结束 +2
                applyEndQuickOption(2, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_end_menu_two://结束 +1
                applyEndQuickOption(1, accuracyDateText.isSelected() ? 0 : 1);
                break;

            case R.id.tv_start_menu_four://开始 +7
                applyStartQuickOption(7, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_start_menu_one://开始 现在时刻 或者 +0
                applyStartQuickOption(0, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_start_menu_three://开始 +2
                applyStartQuickOption(2, accuracyDateText.isSelected() ? 0 : 1);
                break;
            case R.id.tv_start_menu_two://开始 +1
                applyStartQuickOption(1, accuracyDateText.isSelected() ? 0 : 1);
                break;
        }
        startSlideMenu.closeMenu();
        endSlideMenu.closeMenu();
    }

    /**
     * 快捷设置开始时间 valueType：相对今天偏移的天数
     * dateType 0：精确到时间，保持原有时长； 1：仅日期，保持原有天数间隔
     */

    public void applyStartQuickOption(int valueType, int dateType) {
        // Moves the start to today plus valueType days while keeping the current span. In timed
        // mode it reuses the old start's time of day and the old start-to-end duration, or the
        // next half hour and one hour when there is no start. In date-only mode the start is that
        // day at midnight, and the end keeps the old gap in days or equals the start.
        Calendar calendar = Calendar.getInstance();
        if (dateType == 0) {//精确时间
            Date oldFromDate;//原始的开始时间
            Date oldToDate;//原始的结束时间
            long dValue;//初始开始到时间间隔
            if (TextUtils.isEmpty(startDateText.getText())) {//原始的开始时间为空
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
                // 3,600,000 ms is one hour, the default span for a fresh timed start.
                dValue = 3600000L;
            } else {
                oldFromDate = parseDateTime(false, true, 0);
                oldToDate = parseDateTime(false, false, 0);
                // Example: an old start of 09:15 and end of 10:45 (90 minutes) with valueType 2
                // gives a start of 09:15 two days from today and an end of 10:45 on the same day.
                calendar.set(Calendar.HOUR_OF_DAY, oldFromDate.getHours());
                calendar.set(Calendar.MINUTE, oldFromDate.getMinutes());
                calendar.set(Calendar.SECOND, oldFromDate.getSeconds());
                dValue = oldToDate.getTime() - oldFromDate.getTime();
            }

            calendar.add(Calendar.DAY_OF_MONTH, valueType);
            startDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            startTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
            calendar.setTimeInMillis(calendar.getTimeInMillis() + dValue);
            endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            endTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
        } else if (dateType == 1) {//非精确时间

            Date oldFromDate;
            Date oldToDate;

            long dValue;

            if (TextUtils.isEmpty(startDateText.getText())) {
                // With no prior dates, the end equals the start.
                dValue = 0;
            } else {
                oldFromDate = parseDateTime(true, true, 0);
                oldToDate = parseDateTime(true, false, 0);
                // Dates parse at midnight, so the gap is a whole number of days in ms. Example: a
                // three-day gap with valueType 7 puts the start 7 days out and the end 10 days
                // out.
                dValue = oldToDate != null ? oldToDate.getTime() - oldFromDate.getTime() : 0;
            }

            calendar.add(Calendar.DAY_OF_MONTH, valueType);
            // Clearing hour, minute and second before adding the gap keeps both texts aligned to
            // the chosen days.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            startDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            calendar.setTimeInMillis(calendar.getTimeInMillis() + dValue);
            endDateText.setText(DateFormats.DATE.format(calendar.getTime()));

        }

        deleteDateIcon.setVisibility(View.VISIBLE);
    }


    /**
     * 快捷设置结束时间 valueType：相对今天偏移的天数
     * dateType 0：精确到时间； 1：仅日期
     */
    public void applyEndQuickOption(int valueType, int dateType) {
        // Moves only the end to today plus valueType days, and touches the start only when it is
        // empty. Nothing here checks the end against the start; that check happens on confirm.
        Calendar calendar = Calendar.getInstance();
        if (dateType == 0) {//精准模式
            if (TextUtils.isEmpty(startDateText.getText())) {//无日期
                // With no dates, the start becomes the current moment and the end time the next
                // half hour, before the day offset is added. Example: at 14:10 with valueType 1,
                // the start is today 14:10 and the end tomorrow 14:30.
                startDateText.setText(DateFormats.DATE.format(new Date()));
                startTimeText.setText(DateFormats.TIME.format(new Date()));
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
            } else {
                // An existing end keeps its time of day. Example: an end of 18:00 with valueType 2
                // becomes 18:00 two days from today.
                Date oldToDate = parseDateTime(false, false, 0);
                calendar.set(Calendar.HOUR_OF_DAY, oldToDate.getHours());
                calendar.set(Calendar.MINUTE, oldToDate.getMinutes());
                calendar.set(Calendar.SECOND, oldToDate.getSeconds());
            }

            calendar.add(Calendar.DAY_OF_MONTH, valueType);
            endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            endTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
        } else if (dateType == 1) {
            // In date-only mode an empty start becomes today, and the end becomes today plus the
            // offset.
            if (TextUtils.isEmpty(startDateText.getText())) {
                startDateText.setText(DateFormats.DATE.format(new Date()));
            }
            calendar.add(Calendar.DAY_OF_MONTH, valueType);
            endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
        }

        deleteDateIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Treats the back key like the title back icon and consumes it in both cases, so the system
     * never finishes the activity on its own while changes are pending.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                DialogUtils.showConfirmDialog(activity, "退出后此次编辑内容将不保存", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies each child screen's result by request code. Any result other than RESULT_OK, such as
     * a cancelled picker, leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1056://日程类型选择
                    // The private category from ChooseClipTypeActivity; it replaces the text but
                    // leaves oppEventType alone.
                    clipType = data.getStringExtra("clipType");
                    categoryText.setText(clipType);
                    deleteCategoryIcon.setVisibility(View.VISIBLE);
                    categoryIcon.setVisibility(View.GONE);
                    break;

                case 1052://关联人Activity
                    // Contact ids are rebuilt from scratch from the selection held by
                    // SwanApplication. An empty or null selection clears the count text, which
                    // other checks read as "no contacts".
                    userContactIds.clear();//用户联系人重置
                    orgContactIds.clear();//组织联系人重置

                    // Defaults to participating when the extra is missing.
                    participate = data.getBooleanExtra("isMeParticipateIn", true);

                    List<ContactTagBean.UserContactsBean> selectUserContactBeans =
                            SwanApplication.getInstance().getSelectUserContactBeans();//获取已选择的用户联系人

                    boolean selectedHasCustomer = false;
                    if (selectUserContactBeans != null && selectUserContactBeans.size() != 0) {
                        contactCount.setText(selectUserContactBeans.size() + "人");
                        for (ContactTagBean.UserContactsBean bean : selectUserContactBeans) {
                            Logger.logDebug("已选择的关联人: " + bean.toString());
                            if (bean.isOrg()) {//组织联系人
                                orgContactIds.add(new Long(bean.getId()));
                            } else {
                                userContactIds.add(new Long(bean.getId()));
                            }
                            if (bean.isCustomer()) {
                                selectedHasCustomer = true;
                            }
                        }
                    } else {
                        contactCount.setText(null);
                    }

                    // The public category list depends on hasCustomer, so a change in it drops the
                    // chosen oppEventType. The text is cleared only when public mode is currently
                    // showing it.
                    if (hasCustomer != selectedHasCustomer) {//是否包含客户发生变化
                        oppEventType = null;
                        if (publicIcon.isSelected()) {
                            categoryText.setText(null);
                        }
                        hasCustomer = selectedHasCustomer;
                    }
                    break;

                case 1090://公司Activity
                    OrgCompanySelectBean orgCompanySelectBean = (OrgCompanySelectBean)
                            data.getSerializableExtra(Consts.orgCompanyKey);
                    // Re-selecting the same company does nothing. A new company resets the opp and
                    // the category, then fetches that company's opp count to decide, by the usual
                    // session rules, whether the opp row appears; a failed count hides the row.
                    if (!orgCompanySelectBean.getId().equals(companyId)) {
                        companyId = orgCompanySelectBean.getId();
                        companyText.setText(orgCompanySelectBean.getName());
                        companyIcon.setVisibility(View.GONE);
                        deleteCompanyIcon.setVisibility(View.VISIBLE);
                        oppBean = null;
                        oppId = null;
                        oppText.setText(null);
                        oppIcon.setVisibility(View.VISIBLE);
                        deleteOppIcon.setVisibility(View.GONE);
                        oppEventType = null;
                        categoryText.setText(null);
                        categoryIcon.setVisibility(View.VISIBLE);
                        deleteCategoryIcon.setVisibility(View.GONE);
                        LoadingDialogUtil.showLoading(activity, null);
                        ApiRequests.getOppEoNumber(activity, companyId, new ApiRequests.ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                JSONObject jsonObject = (JSONObject) response;
                                oppCount = jsonObject.optInt("number");
                                if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                                    if (oppCount > 0) {
                                        oppLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        oppLayout.setVisibility(View.GONE);
                                    }
                                } else if (SessionManager.businessType == 1) {
                                    if (SessionManager.oppDisplay) {
                                        if (oppCount > 0) {
                                            oppLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            oppLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        oppLayout.setVisibility(View.GONE);
                                    }
                                }
                                LoadingDialogUtil.dismissLoading();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                oppCount = 0;
                                oppLayout.setVisibility(View.GONE);
                                LoadingDialogUtil.dismissLoading();
                            }
                        });
                    }
                    break;

                case 1125:
                    // The sign-in screen returns the updated clip, which replaces the one being
                    // edited, and signInChanged makes hasUnsavedChanges report a change from then
                    // on.
                    clip = (NewClip) data.getSerializableExtra("params");
                    signInText.setText("查看签到");
                    signInChanged = true;
                    break;

                case 1060://地址
                    // The picked place is shown as title, snippet and, when present, poi id,
                    // separated by spaces; saveClip later sends these as address, detail address
                    // and door. A null place leaves the field as it was.
                    poiItem = (PoiItem) data.getExtras().get("params");
                    if (poiItem != null) {
                        CommonUtils.setPhoneInputLimit(addressEdit, true);
                        StringBuilder sb = new StringBuilder(poiItem.getTitle())
                                .append(" ").append(poiItem.getSnippet());
                        if (!TextUtils.isEmpty(poiItem.getPoiId())) {
                            sb.append(" ").append(poiItem.getPoiId());
                        }
                        addressEdit.setText(sb);
                    }
                    break;

                case 1124:
                    // A null repeatType means no repeat. Example: MONTH with repeatTimes 6 shows
                    // 每月(共6次). An unknown type leaves the label unchanged.
                    repeatType = data.getStringExtra(Consts.repeatTypeKey);
                    repeatTimes = (Integer) data.getSerializableExtra(Consts.repeatCountKey);
                    repeatEnabled = data.getBooleanExtra(Consts.showDialogKey, false);
                    if (repeatType != null) {
                        switch (repeatType) {
                            case "DATE":
                                repeatText.setText("每天(共" + repeatTimes + "次)");
                                break;
                            case "DAY":
                                repeatText.setText("每周(共" + repeatTimes + "次)");
                                break;
                            case "MONTH":
                                repeatText.setText("每月(共" + repeatTimes + "次)");
                                break;
                            case "WEEKDAY":
                                repeatText.setText("每个工作日(共" + repeatTimes + "次)");
                                break;
                            case "WEEKEND":
                                repeatText.setText("每个周末(共" + repeatTimes + "次)");
                                break;
                        }
                    } else {
                        repeatText.setText("不重复");
                    }
                    repeatText.requestFocus();
                    break;

                case 1123://公开事件分类结果接收
                    // The public category chosen from the server list; it replaces the text but
                    // leaves clipType alone.
                    oppEventType = (OppEventTypeBean) data.getSerializableExtra(Consts.dataKey);
                    categoryText.setText(oppEventType.getContent());
                    deleteCategoryIcon.setVisibility(View.VISIBLE);
                    categoryIcon.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Copies clip, or defaults for a new clip, into every widget, and decides which rows are
     * visible and editable. It must run only after the company count, opp count and related opp
     * are loaded, because the company and opp rows depend on companyCount and oppCount. It also
     * records the original date texts used by hasUnsavedChanges.
     */
    private void fillClip() {
        if (clip != null) {//日程内容不为空
            // A clip with no id counts as new even when it was passed in, for example one
            // prefilled with contacts.
            titleText.setText(String.format("%s%s", clip.getId() != null ? "编辑" : "新建", SessionManager.appClipName));
            nameEdit.setText(clip.getName());//填充名称
            nameCount.setText("" + (200 - nameEdit.getText().toString().trim().length()));//剩余字数

            // Level 0 is a timed clip whose texts come from startTime and endTime. Level 1 is
            // date-only and uses startDate and endDate, either of which may be null.
            if (clip.getLevel() == 0) {//精确到小时和分钟
                accuracyTime = true;
                accuracyDateText.setSelected(true);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                deleteDateIcon.setVisibility(View.VISIBLE);
                startDateText.setText(DateFormats.DATE.format(CommonUtils.parseIso8601Date(clip.getStartTime())));
                startTimeText.setText(DateFormats.TIME.format(CommonUtils.parseIso8601Date(clip.getStartTime())));
                endDateText.setText(DateFormats.DATE.format(CommonUtils.parseIso8601Date(clip.getEndTime())));
                endTimeText.setText(DateFormats.TIME.format(CommonUtils.parseIso8601Date(clip.getEndTime())));
                // Captured after formatting, so that unchanged values compare equal as text.
                originalStartDate = startDateText.getText().toString();
                originalStartTime = startTimeText.getText().toString();
                originalEndDate = endDateText.getText().toString();
                originalEndTime = endTimeText.getText().toString();
            } else if (clip.getLevel() == 1) {
                accuracyTime = false;
                accuracyDateText.setSelected(false);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
                if (clip.getStartDate() != null) {
                    startDateText.setText(DateFormats.DATE.format(CommonUtils.parseIso8601Date(clip.getStartDate())));
                    deleteDateIcon.setVisibility(View.VISIBLE);
                    originalStartDate = startDateText.getText().toString();
                }
                if (clip.getEndDate() != null) {
                    endDateText.setText(DateFormats.DATE.format(CommonUtils.parseIso8601Date(clip.getEndDate())));
                    deleteDateIcon.setVisibility(View.VISIBLE);
                    originalEndDate = endDateText.getText().toString();
                }
            }

            // There are three address states. With none, the field is free text with the add icon.
            // A precise place joins address, detail and door with spaces and offers navigation. A
            // plain text address has neither. Only the precise case calls setPhoneInputLimit with
            // true, as result 1060 does.
            if (TextUtils.isEmpty(clip.getAddress())) {
                CommonUtils.setPhoneInputLimit(addressEdit, false);
                addressIcon.setVisibility(View.VISIBLE);
                navigationIcon.setVisibility(View.GONE);
                deleteAddressIcon.setVisibility(View.GONE);
                CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_position_map);
            } else if (clip.isAccuracyAddress()) {
                StringBuilder sb = new StringBuilder(clip.getAddress());
                if (!TextUtils.isEmpty(clip.getDetailAddress())) {
                    sb.append(" ").append(clip.getDetailAddress());
                }
                if (!TextUtils.isEmpty(clip.getDoor())) {
                    sb.append(" ").append(clip.getDoor());
                }
                addressEdit.setText(sb);
                CommonUtils.setPhoneInputLimit(addressEdit, true);
                addressIcon.setVisibility(View.GONE);
                navigationIcon.setVisibility(View.VISIBLE);
                deleteAddressIcon.setVisibility(View.VISIBLE);
                CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_add_address);
            } else {
                addressEdit.setText(clip.getAddress());
                CommonUtils.setPhoneInputLimit(addressEdit, false);
                addressIcon.setVisibility(View.GONE);
                navigationIcon.setVisibility(View.GONE);
                deleteAddressIcon.setVisibility(View.VISIBLE);
                CommonUtils.setCompoundDrawableAt(activity, addressEdit, 1, R.drawable.icon_position_map);
            }

            userContactIds.clear();//用户关联人重置
            orgContactIds.clear();//组织关联人重置
            // For a saved clip the contacts come from its candidate list, split by type. An org
            // contact whose employee flag is explicitly false marks the clip as having a customer.
            // Candidates of any other type are ignored.
            if (clip.getId() != null) {//日程原日程
                participate = clip.isParticipate();
                if (clip.getCandidateUserDTOList() != null) {//联系人类型与 bean 类型对应
                    if (clip.getCandidateUserDTOList().size() > 0) {
                        contactCount.setText(clip.getCandidateUserDTOList().size() + "人");
                    }
                    for (CandidateUserDTO dto : clip.getCandidateUserDTOList()) {
                        if ("USER_CONTACT".equals(dto.getCandidateType())) {
                            userContactIds.add(Long.valueOf(dto.getCandidateId()));
                        } else if ("ORG_CONTACT".equals(dto.getCandidateType())) {
                            orgContactIds.add(Long.valueOf(dto.getCandidateId()));
                            if (dto.getEmployee() != null && !dto.getEmployee()) {
                                hasCustomer = true;
                            }
                        }
                    }
                }
            } else {//新日程
                // A new clip that was passed in may carry org contact ids. These set hasCustomer,
                // and a copy of the list becomes orgContactIds.
                if (clip.getOrgContactIdList().size() > 0) {
                    hasCustomer = true;
                    contactCount.setText(clip.getOrgContactIdList().size() + "人");
                    orgContactIds = new ArrayList<>(clip.getOrgContactIdList());
                }
            }

            importanceIcon.setSelected(clip.isImportant());//重要标记

            // A participant's copy hides contact editing. isSecret 0 keeps it private with an
            // editable category, while 2 shows it public with the switch, company and opp locked.
            if (clip.getLinkCandidateUserId() != null) {//参与者的日程
                contactLayout.setVisibility(View.GONE);
                if (clip.getIsSecret() == 0) {//公开属性 不公开
                    publicIcon.setSelected(false);
                    // The public switch is offered only inside an organization.
                    if (SessionManager.organizationId != 0) {
                        publicIcon.setEnabled(true);
                        publicLayout.setVisibility(View.VISIBLE);
                    } else {
                        publicIcon.setEnabled(false);
                        publicLayout.setVisibility(View.GONE);
                    }
                    companyLayout.setVisibility(View.GONE);
                    oppLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    categoryLayout.setEnabled(true);
                    clipType = clip.getTypeStr();
                    categoryText.setText(clipType);
                    if (TextUtils.isEmpty(clipType)) {
                        deleteCategoryIcon.setVisibility(View.GONE);
                        categoryIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteCategoryIcon.setVisibility(View.VISIBLE);
                        categoryIcon.setVisibility(View.GONE);
                    }
                } else if (clip.getIsSecret() == 2) {//公开
                    publicIcon.setSelected(true);
                    publicIcon.setEnabled(false);
                    publicLayout.setVisibility(View.VISIBLE);
                    if (clip.getRelatedCompanyId() == null) {//无公司
                        companyLayout.setVisibility(View.GONE);
                        oppLayout.setVisibility(View.GONE);
                    } else {
                        companyId = clip.getRelatedCompanyId();

                        companyLayout.setVisibility(View.VISIBLE);
                        companyLayout.setEnabled(false);
                        companyText.setText(clip.getRelatedCompanyName());
                        deleteCompanyIcon.setVisibility(View.GONE);
                        companyIcon.setVisibility(View.GONE);

                        if (clip.getRelatedOppId() == null) {//无商机
                            oppLayout.setVisibility(View.GONE);
                        } else {
                            oppId = clip.getRelatedOppId();
                            oppLayout.setVisibility(View.VISIBLE);
                            oppLayout.setEnabled(false);
                            oppText.setText(clip.getRelatedOppName());
                            deleteOppIcon.setVisibility(View.GONE);
                            oppIcon.setVisibility(View.GONE);
                        }
                    }

                    oppEventType = clip.getOppEventType();//商机事件类型
                    // Inside an organization the public category stays editable. Without one it is
                    // shown read-only when set, and hidden when not.
                    if (SessionManager.organizationId != 0) {//有组织
                        if (oppEventType != null && !TextUtils.isEmpty(oppEventType.getContent())) {
                            categoryText.setText(oppEventType.getContent());
                            deleteCategoryIcon.setVisibility(View.VISIBLE);
                            categoryIcon.setVisibility(View.GONE);
                        } else {
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.VISIBLE);
                        }
                        categoryLayout.setVisibility(View.VISIBLE);
                        categoryLayout.setEnabled(true);
                    } else {
                        if (oppEventType != null && !TextUtils.isEmpty(oppEventType.getContent())) {
                            categoryText.setText(oppEventType.getContent());
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.GONE);
                            categoryLayout.setVisibility(View.VISIBLE);
                            categoryLayout.setEnabled(false);
                        } else {
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.GONE);
                            categoryLayout.setVisibility(View.GONE);
                            categoryLayout.setEnabled(false);
                        }
                    }
                }
            } else {//创建者的日程
                if (clip.getIsSecret() == 0) {
                    publicIcon.setSelected(false);
                    if (SessionManager.organizationId != 0) {//公开
                        publicIcon.setEnabled(true);
                        publicLayout.setVisibility(View.VISIBLE);
                    } else {//不公开
                        publicIcon.setEnabled(false);
                        publicLayout.setVisibility(View.GONE);
                    }
                    companyLayout.setVisibility(View.GONE);
                    oppLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.VISIBLE);
                    categoryLayout.setEnabled(true);
                    clipType = clip.getTypeStr();
                    categoryText.setText(clipType);
                    if (TextUtils.isEmpty(clipType)) {
                        deleteCategoryIcon.setVisibility(View.GONE);
                        categoryIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteCategoryIcon.setVisibility(View.VISIBLE);
                        categoryIcon.setVisibility(View.GONE);
                    }
                } else if (clip.getIsSecret() == 2) {
                    publicIcon.setSelected(true);
                    publicLayout.setVisibility(View.VISIBLE);
                    // For the creator, a saved company locks the public switch and the company
                    // row. Without a company, an empty company row is offered when the
                    // organization has companies.
                    if (clip.getRelatedCompanyId() != null) {
                        publicIcon.setEnabled(false);
                        companyId = clip.getRelatedCompanyId();

                        companyLayout.setVisibility(View.VISIBLE);
                        companyLayout.setEnabled(false);
                        companyText.setText(clip.getRelatedCompanyName());
                        deleteCompanyIcon.setVisibility(View.GONE);
                        companyIcon.setVisibility(View.GONE);

                        if (clip.getRelatedOppId() != null) {
                            oppId = clip.getRelatedOppId();
                            // A saved opp is shown unless businessType is 1, businessFunction is
                            // not 1 and oppDisplay is off.
                            if (SessionManager.businessType == 1 && SessionManager.businessFunction != 1) {
                                oppLayout.setVisibility(SessionManager.oppDisplay ? View.VISIBLE : View.GONE);
                            } else {
                                oppLayout.setVisibility(View.VISIBLE);
                            }
                            oppLayout.setEnabled(false);
                            oppText.setText(clip.getRelatedOppName());
                            deleteOppIcon.setVisibility(View.GONE);
                            oppIcon.setVisibility(View.GONE);
                        } else {
                            // Without a saved opp, an empty opp row is offered only when the
                            // company has opps and the session rules allow it.
                            if (oppCount > 0) {
                                if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                                    oppLayout.setVisibility(View.VISIBLE);
                                    oppLayout.setEnabled(true);
                                    oppText.setText(null);
                                    deleteOppIcon.setVisibility(View.GONE);
                                    oppIcon.setVisibility(View.VISIBLE);
                                } else if (SessionManager.businessType == 1) {
                                    if (SessionManager.oppDisplay) {
                                        oppLayout.setVisibility(View.VISIBLE);
                                        oppLayout.setEnabled(true);
                                        oppText.setText(null);
                                        deleteOppIcon.setVisibility(View.GONE);
                                        oppIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        oppLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    oppLayout.setVisibility(View.GONE);
                                }
                            } else {
                                oppLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (SessionManager.organizationId != 0) {
                            publicIcon.setEnabled(true);
                        } else {
                            publicIcon.setEnabled(false);
                        }
                        if (companyCount > 0) {
                            companyLayout.setVisibility(View.VISIBLE);
                            companyLayout.setEnabled(true);
                            companyText.setText(null);
                            deleteCompanyIcon.setVisibility(View.GONE);
                            companyIcon.setVisibility(View.VISIBLE);
                            oppLayout.setVisibility(View.GONE);
                        } else {
                            companyLayout.setVisibility(View.GONE);
                            oppLayout.setVisibility(View.GONE);
                        }

                    }

                    oppEventType = clip.getOppEventType();
                    if (SessionManager.organizationId != 0) {
                        if (oppEventType != null && !TextUtils.isEmpty(oppEventType.getContent())) {
                            categoryText.setText(oppEventType.getContent());
                            deleteCategoryIcon.setVisibility(View.VISIBLE);
                            categoryIcon.setVisibility(View.GONE);
                        } else {
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.VISIBLE);
                        }
                        categoryLayout.setVisibility(View.VISIBLE);
                        categoryLayout.setEnabled(true);
                    } else {
                        if (oppEventType != null && !TextUtils.isEmpty(oppEventType.getContent())) {
                            categoryText.setText(oppEventType.getContent());
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.GONE);
                            categoryLayout.setVisibility(View.VISIBLE);
                            categoryLayout.setEnabled(false);
                        } else {
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.GONE);
                            categoryLayout.setVisibility(View.GONE);
                            categoryLayout.setEnabled(false);
                        }
                    }
                }
            }

            // The count is the number of comma-separated entries in the stored remind, so three
            // entries show 3次. The text form is stored only in the field for the clip's own mode.
            if (!TextUtils.isEmpty(clip.getRemind())) {
                remindCount.setText(clip.getRemind().split(",").length + "次");
                if (clip.getLevel() == 0) {
                    accuracyRemind = CommonUtils.getRemindText(clip);
                } else if (clip.getLevel() == 1) {//调用工具类方法 获取Remind text
                    dateRemind = CommonUtils.getRemindText(clip);
                }
            }

            // An existing repeat rule preloads repeatType, repeatTimes and repeatEnabled, so the
            // repeat screen and hasUnsavedChanges both start from it.
            ClipRepeatRule clipRepeatRule = clip.getClipRepeatRule();
            if (clipRepeatRule != null) {
                repeatType = clipRepeatRule.getType();
                repeatTimes = clipRepeatRule.getRepeatTime();
                repeatEnabled = true;
                switch (repeatType) {
                    case "DAY":
                        repeatText.setText("每周(共" + repeatTimes + "次)");
                        break;
                    case "MONTH":
                        repeatText.setText("每月(共" + repeatTimes + "次)");
                        break;
                    case "WEEKDAY":
                        repeatText.setText("每个工作日(共" + repeatTimes + "次)");
                        break;
                    case "WEEKEND":
                        repeatText.setText("每个周末(共" + repeatTimes + "次)");
                        break;
                    case "DATE":
                        repeatText.setText("每天(共" + repeatTimes + "次)");
                        break;
                }
            } else {
                repeatType = null;
                repeatTimes = null;
                repeatEnabled = false;
                repeatText.setText("不重复");
            }
            // Only the creator's copy can change the repeat settings.
            if (clip.getLinkCandidateUserId() == null) {
                repeatLayout.setEnabled(true);
                repeatIcon.setVisibility(View.VISIBLE);
            } else {
                repeatLayout.setEnabled(false);
                repeatIcon.setVisibility(View.GONE);
            }
            remarkEdit.setText(clip.getRemark());
            remarkCount.setText("" + (1000 - remarkEdit.getText().toString().trim().length()));

            // Zero close coordinates mean the clip has no sign-in yet.
            if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
                signInText.setText("签到");
            } else {
                signInText.setText("查看签到");
            }
        } else {//日程为空 新日程
            // From here on clip is non-null, so later methods read it without checks.
            clip = new NewClip();//新建日程数据
            titleText.setText("新建" + SessionManager.appClipName);

            // Example: a clipTime of 09:40 becomes 10:00 to 11:00, and 09:20 becomes 09:30 to
            // 10:30.
            if (calendar.get(Calendar.MINUTE) <= 30) {//分钟取整到半点或整点
                calendar.set(Calendar.MINUTE, 30);
            } else {
                calendar.set(Calendar.MINUTE, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }

            startDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            startTimeText.setText(DateFormats.TIME.format(calendar.getTime()));
            calendar.add(Calendar.HOUR, 1);
            endDateText.setText(DateFormats.DATE.format(calendar.getTime()));
            endTimeText.setText(DateFormats.TIME.format(calendar.getTime()));

            // Captured right after writing, so hasUnsavedChanges reports no change until the user
            // edits something.
            originalStartDate = startDateText.getText().toString();
            originalStartTime = startTimeText.getText().toString();
            originalEndDate = endDateText.getText().toString();
            originalEndTime = endTimeText.getText().toString();

            if (accuracyTime) {
                accuracyDateText.setSelected(true);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
            } else {
                accuracyDateText.setSelected(false);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
            }

            deleteDateIcon.setVisibility(View.VISIBLE);

            // Inside an organization a new clip starts public, with an empty company row when the
            // organization has companies. Otherwise the public switch is hidden and the clip stays
            // private.
            if (SessionManager.organizationId != 0) {//有组织
                publicIcon.setSelected(true);
                publicIcon.setEnabled(true);
                publicLayout.setVisibility(View.VISIBLE);
                if (companyCount > 0) {
                    companyLayout.setVisibility(View.VISIBLE);
                    companyLayout.setEnabled(true);
                    companyText.setText(null);
                    deleteCompanyIcon.setVisibility(View.GONE);
                    companyIcon.setVisibility(View.VISIBLE);
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
                oppLayout.setVisibility(View.GONE);
            } else {
                publicIcon.setSelected(false);
                publicIcon.setEnabled(false);
                publicLayout.setVisibility(View.GONE);
                companyLayout.setVisibility(View.GONE);
                oppLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true at the first difference between the form and clip. It checks, in order, the
     * name, dates, remind, address, participation, contacts, importance, visibility with its
     * category and links, repeat, remark and sign-in. Null stored texts are compared as empty
     * strings.
     */
    private boolean hasUnsavedChanges() {
        String originalText = clip.getName();
        if (!TextUtils.equals(nameEdit.getText(), originalText == null ? "" : originalText)) {
            return true;
        }

        // Any flip of the timed toggle from its initial state is a change. Otherwise the date and
        // time texts are compared with the captured originals, and the active remind selection,
        // converted to codes, is compared with the stored remind, treating empty as null.
        if (accuracyTime) {//判断日期
            if (!accuracyDateText.isSelected()) {
                return true;
            }
            if (!TextUtils.equals(startDateText.getText(), originalStartDate)) {
                return true;
            }
            if (!TextUtils.equals(startTimeText.getText(), originalStartTime)) {
                return true;
            }
            if (!TextUtils.equals(endDateText.getText(), originalEndDate)) {
                return true;
            }
            if (!TextUtils.equals(endTimeText.getText(), originalEndTime)) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.convertRemindTextToCodes(accuracyRemind), TextUtils.isEmpty(clip.getRemind()) ? null : clip.getRemind())) {
                return true;
            }
        } else {
            if (accuracyDateText.isSelected()) {
                return true;
            }
            if (!TextUtils.equals(startDateText.getText(), originalStartDate == null ? "" : originalStartDate)) {
                return true;
            }
            if (!TextUtils.equals(endDateText.getText(), originalEndDate == null ? "" : originalEndDate)) {
                return true;
            }
            if (!TextUtils.equals(CommonUtils.convertRemindTextToCodes(dateRemind), TextUtils.isEmpty(clip.getRemind()) ? null : clip.getRemind())) {
                return true;
            }
        }//判断Remind

        // An enabled field means free text, which saveClip sends without coordinates, so any
        // stored non-zero coordinate counts as a change. When the field is not enabled, only a
        // newly picked place can differ, and it is compared by its coordinates.
        if (addressEdit.isEnabled()) {//判断位置 经纬度
            if (clip.getLatitude() != null && clip.getLatitude() != 0) {
                return true;
            }
            if (clip.getLongitude() != null && clip.getLongitude() != 0) {
                return true;
            }
            originalText = clip.getAddress();
            if (!TextUtils.equals(addressEdit.getText(), originalText == null ? "" : originalText)) {
                return true;
            }
        } else if (poiItem != null) {
            Double oldLat = clip.getLatitude();
            if (poiItem.getLatLonPoint().getLatitude() != (oldLat != null ? oldLat.doubleValue() : 0)) {
                return true;
            }
            Double oldLng = clip.getLongitude();
            if (poiItem.getLatLonPoint().getLongitude() != (oldLng != null ? oldLng.doubleValue() : 0)) {
                return true;
            }
        }

        // A new clip starts with participate set to true, so only false counts as a change.
        if (clip.getId() != null) {//判断当前用户是否参与日程
            if (clip.isParticipate() != participate) {
                return true;
            }
        } else {
            if (!participate) {
                return true;
            }
        }

        List<Long> oldUserContactIds = new ArrayList<>();
        List<Long> oldOrgContactIds = new ArrayList<>();
        if (clip.getId() != null) {//获取
            if (clip.getCandidateUserDTOList() != null) {
                for (CandidateUserDTO dto : clip.getCandidateUserDTOList()) {
                    if ("USER_CONTACT".equals(dto.getCandidateType())) {
                        oldUserContactIds.add(Long.valueOf(dto.getCandidateId()));
                    } else if ("ORG_CONTACT".equals(dto.getCandidateType())) {
                        oldOrgContactIds.add(Long.valueOf(dto.getCandidateId()));
                    }
                }
            }
        } else {
            if (clip.getOrgContactIdList().size() > 0) {
                oldOrgContactIds = clip.getOrgContactIdList();
            }
        }

        // Contacts are compared by count and then position by position, so the same ids in a
        // different order count as a change.
        if (oldUserContactIds.size() != userContactIds.size()) {
            return true;
        }
        for (int i = 0; i < oldUserContactIds.size(); i++) {
            if (!oldUserContactIds.get(i).equals(userContactIds.get(i))) {
                return true;
            }
        }
        if (oldOrgContactIds.size() != orgContactIds.size()) {
            return true;
        }
        for (int i = 0; i < oldOrgContactIds.size(); i++) {
            if (!oldOrgContactIds.get(i).equals(orgContactIds.get(i))) {
                return true;
            }
        }

        if (importanceIcon.isSelected() != clip.isImportant()) {
            return true;
        }

        // In public mode, a clip without isSecret counts as unchanged only inside an organization,
        // which is where fillClip selects public for a new clip. Company, opp and event type id
        // must all match.
        if (publicIcon.isSelected()) {
            if (clip.getIsSecret() != null) {
                if (clip.getIsSecret() != 2) {
                    return true;
                }
            } else {
                if (SessionManager.organizationId == 0) {
                    return true;
                }
            }
            if (companyId != null) {
                if (!companyId.equals(clip.getRelatedCompanyId())) {
                    return true;
                }
            } else {
                if (clip.getRelatedCompanyId() != null) {
                    return true;
                }
            }
            if (oppId != null) {
                if (!oppId.equals(clip.getRelatedOppId())) {
                    return true;
                }
            } else {
                if (clip.getRelatedOppId() != null) {
                    return true;
                }
            }
            if (oppEventType != null) {
                if (clip.getOppEventType() == null) {
                    return true;
                } else if (!oppEventType.getId().equals(clip.getOppEventType().getId())) {
                    return true;
                }
            } else {
                if (clip.getOppEventType() != null) {
                    return true;
                }
            }
        } else {
            // In private mode, a clip without isSecret counts as unchanged only outside an
            // organization, and the private category text must match.
            if (clip.getIsSecret() != null) {
                if (clip.getIsSecret() != 0) {
                    return true;
                }
            } else {
                if (SessionManager.organizationId != 0) {
                    return true;
                }
            }
            if (clipType != null) {
                if (!clipType.equals(clip.getTypeStr())) {
                    return true;
                }
            } else {
                if (clip.getTypeStr() != null && clip.getTypeStr().length() > 0) {
                    return true;
                }
            }
        }

        // The repeat count is compared as text, with a missing repeatTimes treated as an empty
        // string.
        ClipRepeatRule clipRepeatRule = clip.getClipRepeatRule();
        if (clipRepeatRule != null) {
            if (!clipRepeatRule.getType().equals(repeatType)) {
                return true;
            }
            if (!TextUtils.equals(clipRepeatRule.getRepeatTime().toString(), repeatTimes != null ? repeatTimes.toString() : "")) {
                return true;
            }
        } else {
            if (repeatType != null) {
                return true;
            }
        }

        originalText = clip.getRemark();
        if (!TextUtils.equals(remarkEdit.getText(), originalText == null ? "" : originalText)) {
            return true;
        }

        if (signInChanged) {
            return true;
        }
        return false;
    }

    /**
     * Copies the form into clip and sends it; onClick has already validated the input. On success
     * the server copy replaces clip, alarms are rescheduled and the clip is returned to the
     * caller. On failure the confirm button is enabled again.
     */
    private void saveClip() {//保存日程
        clip.setName(nameEdit.getText().toString().trim());

        // An undated clip is stored as level 1 with null dates, while its start and end times are
        // both set to now.
        if (TextUtils.isEmpty(startDateText.getText())) {//start 时间未指定
            clip.setLevel(1);
            clip.setStartDate(null);
            clip.setEndDate(null);
            clip.setStartTime(ISO8601Utils.format(new Date(), false));
            clip.setEndTime(ISO8601Utils.format(new Date(), false));
        } else if (accuracyDateText.isSelected()) {//精准到时间
            clip.setLevel(0);
            clip.setStartDate(ISO8601Utils.format(parseDateTime(false, true, 0), false));
            clip.setEndDate(ISO8601Utils.format(parseDateTime(false, false, 0), false));
            clip.setStartTime(ISO8601Utils.format(parseDateTime(false, true, 0), false));
            clip.setEndTime(ISO8601Utils.format(parseDateTime(false, false, 0), false));
        } else {
            clip.setLevel(1);
            clip.setStartDate(ISO8601Utils.format(parseDateTime(true, true, 0), false));
            clip.setEndDate(ISO8601Utils.format(parseDateTime(true, false, 0), false));
            clip.setStartTime(ISO8601Utils.format(parseDateTime(true, true, 0), false));
            clip.setEndTime(ISO8601Utils.format(parseDateTime(true, false, 0), false));
        }//设置时间

        // Free text clears detail, door and coordinates, and a picked place fills all five fields.
        // A field that is not enabled and has no new place leaves the stored address untouched.
        if (addressEdit.isEnabled()) {//地址
            String text = addressEdit.getText().toString().trim();
            clip.setAddress(text.length() > 0 ? text : null);
            clip.setDetailAddress(null);
            clip.setDoor(null);
            clip.setLatitude(null);
            clip.setLongitude(null);
        } else if (poiItem != null) {
            clip.setAddress(poiItem.getTitle());
            clip.setDetailAddress(poiItem.getSnippet());
            clip.setDoor(poiItem.getPoiId());
            clip.setLatitude(poiItem.getLatLonPoint().getLatitude());
            clip.setLongitude(poiItem.getLatLonPoint().getLongitude());
        }
        clip.setUserContactIdList(userContactIds);
        clip.setOrgContactIdList(orgContactIds);
        clip.setParticipate(participate);
        clip.setImportant(importanceIcon.isSelected());
        // Public and private are exclusive. Public keeps company, opp and event type and drops
        // typeStr; private does the reverse.
        if (publicIcon.isSelected()) {//公开
            clip.setIsSecret(2);
            clip.setRelatedCompanyId(companyId);
            clip.setRelatedCompanyName(companyText.getText().length() > 0 ? companyText.getText().toString() : null);
            clip.setRelatedOppId(oppId);
            clip.setRelatedOppName(oppText.getText().length() > 0 ? oppText.getText().toString() : null);
            clip.setOppEventType(oppEventType);
            clip.setTypeStr(null);
        } else {
            clip.setIsSecret(0);//不公开
            clip.setRelatedCompanyId(null);
            clip.setRelatedCompanyName(null);
            clip.setRelatedOppId(null);
            clip.setRelatedOppName(null);
            clip.setOppEventType(null);
            clip.setTypeStr(clipType);
        }
        // Only the remind of the mode active at save time is sent.
        if (accuracyDateText.isSelected()) {
            clip.setRemind(CommonUtils.convertRemindTextToCodes(accuracyRemind));
        } else {
            clip.setRemind(CommonUtils.convertRemindTextToCodes(dateRemind));
        }

        // ALL and AFTER edit the rule already attached to clip in place, or drop it when repeat
        // was turned off. ONE, or a missing editType, attaches a fresh rule. Any other editType
        // leaves the rule as it is.
        if (editType != null) {
            switch (editType) {
                case "ALL":
                case "AFTER":
                    if (repeatType != null) {
                        clip.getClipRepeatRule().setType(repeatType);
                        clip.getClipRepeatRule().setRepeatTime(repeatTimes);
                    } else {
                        clip.setClipRepeatRule(null);
                    }
                    break;
                case "ONE":
                    ClipRepeatRule clipRepeatRule = new ClipRepeatRule();
                    if (repeatType != null) {
                        clipRepeatRule.setType(repeatType);
                        clipRepeatRule.setRepeatTime(repeatTimes);
                        clip.setClipRepeatRule(clipRepeatRule);
                    } else {
                        clip.setClipRepeatRule(null);
                    }
                    break;
            }
        } else {
            ClipRepeatRule clipRepeatRule = new ClipRepeatRule();
            if (repeatType != null) {
                clipRepeatRule.setType(repeatType);
                clipRepeatRule.setRepeatTime(repeatTimes);
                clip.setClipRepeatRule(clipRepeatRule);
            } else {
                clip.setClipRepeatRule(null);
            }
        }
        clip.setClipRepeatEditType(editType);

        clip.setRemark(remarkEdit.getText().toString().trim());

        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.saveClip(activity, clip, new ApiRequests.ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                BaseResponseBean<NewClip> baseResponseBean = JsonUtils.fromJsonType(jsonObject.toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                });
                if (baseResponseBean.isSuccess()) {
                    // The returned clip replaces the local one, so the broadcast, the alarms and
                    // the result all use the server's values.
                    clip = baseResponseBean.getBody();

                    // When refresh was requested, a local clip_update broadcast carries the clip's
                    // sort date.
                    if (refresh) {
                        Intent intent = new Intent("clip_update");
                        intent.putExtra(Consts.dateKey, CommonUtils.parseIso8601Date(clip.getSortColumn()));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }

                    // The alarm is cancelled before it is scheduled again for the saved clip.
                    AlarmScheduler.cancelAlarm(getApplicationContext(), clip);
                    AlarmScheduler.scheduleAlarm(getApplicationContext(), clip);

                    // The original Intent is reused as the result, now carrying the saved clip
                    // under clipBean.
                    Intent intent = getIntent();
                    intent.putExtra("clipBean", clip);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(activity, baseResponseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    rightTitleText.setEnabled(true);
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                rightTitleText.setEnabled(true);
            }
        });
    }

    /**
     * Combines the date and time texts into one Date, and returns null when parsing fails, for
     * example on empty text; callers use that null to detect an undated clip. Every call in this
     * class passes 0, so the combined date is what comes back.
     */
    private Date parseDateTime(boolean dateOnly, boolean start, int dateOrTime) {//解析时间 dateOrTime 为0返回日期加时间 否则只返回时间 dateOnly为true 则为全天日程
        Date date = null;
        try {
            if (dateOnly) {//全天日程
                if (start) {
                    date = DateFormats.DATE.parse(startDateText.getText().toString());//start date 解析
                } else {
                    date = DateFormats.DATE.parse(endDateText.getText().toString());
                }
            } else {//精确时间
                Date newDate;
                Date newTime;
                if (start) {//开始
                    newDate = DateFormats.DATE.parse(startDateText.getText().toString());
                    newTime = DateFormats.TIME.parse(startTimeText.getText().toString());
                    newDate.setHours(newTime.getHours());
                    newDate.setMinutes(newTime.getMinutes());
                    date = (dateOrTime != 0 ? newTime : newDate);//start date
                } else {
                    newDate = DateFormats.DATE.parse(endDateText.getText().toString());
                    newTime = DateFormats.TIME.parse(endTimeText.getText().toString());
                    newDate.setHours(newTime.getHours());
                    newDate.setMinutes(newTime.getMinutes());
                    date = (dateOrTime != 0 ? newTime : newDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Milliseconds are cleared too, so a start date parsed at midnight today compares as equal
     * rather than earlier.
     */
    private Calendar todayStart() {//今天零点
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Works in whole minutes, (from − to) ms / 1000 / 60, with integer division, so 29 min 59 s
     * counts as 29 and fails. A null argument passes. onClick passes the end as from and the start
     * as to.
     */
    private boolean isIntervalValid(Date from, Date to) {//日程间隔控制 30分钟 之内不可被创建
        if (from == null || to == null) {
            return true;
        } else {
            Long seconds = (from.getTime() - to.getTime()) / 1000;
            Long minutes = seconds / 60;
            return minutes >= 30L;
        }
    }

    /**
     * Fetches the organization's company count. Success and failure both mark it loaded, with
     * failure counting as 0, so the fillClip gate still opens.
     */
    private void loadCompanyCount() {//加载公司数据 请求
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getCustomerEoNumber(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {//成功请求
                JSONObject jsonObject = (JSONObject) response;
                companyCount = jsonObject.optInt("number");
                companyCountLoaded = true;
                if (oppCountLoaded && oppLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {//请求失败
                companyCount = 0;
                companyCountLoaded = true;
                if (oppCountLoaded && oppLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Same pattern for the related company's opp count. It shows no loading dialog itself and
     * relies on the one initData shows.
     */
    private void loadOppCount(final Long companyId) {//加载商机数据 请求
        ApiRequests.getOppEoNumber(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                oppCount = jsonObject.optInt("number");
                oppCountLoaded = true;
                if (companyCountLoaded && oppLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                oppCount = 0;
                oppCountLoaded = true;
                if (companyCountLoaded && oppLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Loads the full related opp into oppBean for openPublicClipTypes. A failure leaves oppBean
     * null, which that method treats like having no opp.
     */
    private void loadRelatedOpp(Long oppId) {
        ApiRequests.getOppById(activity, oppId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                oppBean = JsonUtils.fromJsonObject(jsonObject, OppBean.class);
                oppLoaded = true;
                if (companyCountLoaded && oppCountLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                oppBean = null;
                oppLoaded = true;
                if (companyCountLoaded && oppCountLoaded) {
                    fillClip();
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Lists the chosen company's opps in a popup anchored below the title. Picking a different opp
     * from the current one sets it and clears the public category; picking the same one changes
     * nothing.
     */
    private void loadOpportunities() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getOppEoList(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<OppBean> oppList = JsonUtils.fromJsonArray(jsonArray.toString(), OppBean[].class);
                LoadingDialogUtil.dismissLoading();
                OppListPopupWindow popupWindow = new OppListPopupWindow(activity, 0);
                popupWindow.setOppList(oppList);
                popupWindow.showAtBottom(titleText);
                popupWindow.setOppSelectListener(new OppListPopupWindow.OppSelectListener() {
                    @Override
                    public void onOppSelected(OppBean opp) {
                        if (oppBean == null || !opp.getId().equals(oppBean.getId())) {
                            oppText.setText(opp.getName());
                            deleteOppIcon.setVisibility(View.VISIBLE);
                            oppIcon.setVisibility(View.GONE);
                            oppBean = opp;
                            oppId = opp.getId();
                            categoryText.setText(null);
                            deleteCategoryIcon.setVisibility(View.GONE);
                            categoryIcon.setVisibility(View.VISIBLE);
                            oppEventType = null;
                        }
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /*
    * 1 无关联公司且关联人不含客户
    * 2 无商机
    * 3 商机状态为1/2/3/7且未启用完结信息
    * 4 商机状态为4/5
    * 5 启用完结信息且商机state为0/1
    * 6 其他
    * */
    private void openPublicClipTypes() {//公共分类类型
        // Type stays 1 when there is neither a company nor a customer contact, whatever oppBean
        // holds. Status 4 or 5 wins before the enable-information flag is looked at, and a null
        // flag counts as off. Examples: status 2 with a null flag gives 3; status 2, flag true and
        // state 0 gives 5; flag true with state 3 gives 6.
        int type = 1;
        if (companyId != null || hasCustomer) {//公司id存在 或者关联人包括客户
            if (oppBean == null) {
                type = 2;
            } else {
                if (oppBean.getStatus() == 4 || oppBean.getStatus() == 5) {
                    type = 4;
                } else if ((oppBean.getStatus() == 1 || oppBean.getStatus() == 2 || oppBean.getStatus() == 3 || oppBean.getStatus() == 7) && (oppBean.getEnableInformation() == null || !oppBean.getEnableInformation())) {
                    type = 3;
                } else if ((oppBean.getEnableInformation() != null && oppBean.getEnableInformation()) && (oppBean.getState() == 0 || oppBean.getState() == 1)) {
                    type = 5;
                } else {
                    type = 6;
                }
            }
        }

        // The chosen type and the current oppEventType go to SelectPublicClipTypeActivity, and its
        // choice comes back as result 1123.
        Intent intent = new Intent(activity, SelectPublicClipTypeActivity.class);
        intent.putExtra(Consts.typeKey, type);
        intent.putExtra(Consts.dataKey, oppEventType);
        startActivityForResult(intent, 1123);
    }
}
