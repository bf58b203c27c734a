/*
 * Creates a new schedule entry ("clip") or shows and edits an existing one; loadData picks the
 * mode by whether the incoming NewClip has a positive id. initViews reads the bean and the friend
 * or colleague context from the intent. loadData then either binds the bean to the views through
 * bindClipDetail or fills in defaults, while loadCustomerInfo and the opp lookups fill in the
 * customer, project and demand rows later. Edits stay in the views until saving: the save buttons
 * run checkRequiredFields, validateAndSave, applyRepeatRule and saveClipBean, which copies the
 * view text into clipBean and hands it to ClipActionPresenter. The presenter's View2 callbacks
 * (showClip, showError and others) finish the screen with a result and local broadcasts,
 * sub-screens report back through onActivityResult by request code, and isDirty, isNewClip and
 * isClipChanged decide whether leaving asks first and what the caller is told.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.ChooseClipPreparationActivity;
import com.jaldevia.swan.activity.ChooseClipTypeActivity;
import com.jaldevia.swan.activity.ChooseRepeatTypeActivity;
import com.jaldevia.swan.activity.ClipChargeEditActivity;
import com.jaldevia.swan.activity.SelectPublicClipTypeActivity;
import com.jaldevia.swan.activity.address.AddressAddActivity;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanySelectListActivity;
import com.jaldevia.swan.activity.contact.ContactActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.bus.AppEventBus;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ClipContract;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.ClipTypeBean;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipActionPresenter;
import com.jaldevia.swan.json.ClipPreparationBean;
import com.jaldevia.swan.json.ClipRepeatRule;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OppEventTypeBean;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.ClipCreateMenu;
import com.jaldevia.swan.view.ClipEditMenu;
import com.jaldevia.swan.view.ClipRemindAllDayPopupWindow;
import com.jaldevia.swan.view.ClipRemindPopupWindow;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.OppListPopupWindow;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.RepeatActionDialog;
import com.jaldevia.swan.view.SlidingButtonView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click handler for every id listed on onClick, as the ClipContract.View2 target whose
 * callbacks complete a save, and as the listener of the two SlidingButtonViews. All state lives in
 * the fields below and is changed both by view callbacks and by network responses.
 */
public class ClipCreateDetailActivity extends BaseMvpActivity implements View.OnClickListener,ClipContract.View2,SlidingButtonView.MenuStateListener {
    /**
     * Anonymous listeners need the activity as a Context, but inside them `this` is the listener
     * itself, so they pass self instead.
     */
    private Activity self = this;

    /**
     * Views hold most edits until saveClipBean copies them in, but several actions write here at
     * once: the address pick, the customer, project and category changes, and the delete buttons.
     * So the bean can differ from the server copy before any save has run.
     */
    private NewClip clipBean;//日程bean
    /**
     * syncClipAlarm compares this snapshot with the server response to decide how local alarms
     * change. For that reason it is cloned again after every successful save or completion.
     */
    private NewClip originalClip;//副本bean，用于同步提醒使用
    /**
     * Used only when creating an entry. loadData rounds it to the next half hour for the start
     * and then adds one hour for the end, so afterwards it holds the default end time, not the
     * start.
     */
    private Calendar clipTime;//初始时间
    /**
     * Exact-time remind popup. repeatRemindPicker is used instead while the date-only row is
     * visible. Both write the remind text and count views through listeners that initEvents
     * installs only for the user's own entries.
     */
    private ClipRemindPopupWindow remindPicker;
    private ClipRemindAllDayPopupWindow repeatRemindPicker;
    /**
     * Shown from the title dot only for new entries; its one callback opens the result record
     * screen under request 1058.
     */
    private ClipCreateMenu clipResultPicker;
    /**
     * Parsed from the bean's sortColumn and returned to the caller under dateKey. It stays
     * null for a new entry until a save succeeds.
     */
    private Date sortDate;
    /**
     * True only when loadData took the creation branch, meaning the incoming bean had no positive
     * id. Leaving a new entry always asks for confirmation, even if nothing was typed.
     */
    private boolean isNewClip;//是否是新建日程
    /**
     * Becomes true after any change confirmed by the server: save, completion, deletion, or a
     * sub-screen returning a new bean. It is reported in the activity result and posted on the
     * event bus in onDestroy.
     */
    private boolean isClipChanged;//日程是否已经更改

    //好友日程
    private FriendPermissionBean mFriendPermissionBean;
    //同事日程
    private ListEmployeeBean mListEmployeeBean;
    //是否是快速创建日程的标志位
    private boolean mParamsClipSymbolPlusCreate = false;
    //是否是文本创建
    private boolean mParamsClipTextCreate = false;

    /**
     * Mirrors the secret toggle in bindClipDetail and in the toggle handler. The save and category
     * code read mIvPublicOrSecret.isSelected() directly instead of this flag.
     */
    private boolean isSecretClip = false;//是否私密日程
    /**
     * Defaults to true. It becomes false when the screen is opened from a friend's or colleague's
     * calendar and is replaced by the contact picker's answer. It decides the CONFIRM or BOOK
     * status of a new entry and whether showClip opens ClipMeActivity.
     */
    private boolean isMeParticipate = true;//是否参与
    private boolean isEditable = true;//是否可编辑
    private String mFriendName;

    private boolean isStartSet = false;

    /**
     * Participants split by kind. Both lists are rebuilt either from candidateUserDTOList in
     * bindClipDetail or from the contact picker result (1052), and are copied into the bean on
     * save. Their combined size decides whether the origin is NORMAL or INVITED.
     */
    private List<Long> userContactIds = new ArrayList<>();
    private List<Long> orgContactIds = new ArrayList<>();
    /**
     * Set only by the address picker (request 1060). While non-null, its title, snippet and
     * coordinates replace the typed address text on save and are used for navigation. Deleting the
     * address or returning from the sign-in screen sets it back to null.
     */
    private PoiItem selectedPoi;

    /**
     * The server's "number" field from loadCustomerInfo. A value above zero makes the customer row
     * available once the entry is secret.
     */
    private int customerCount;
    /**
     * True when any participant is a non-employee organisation contact. The 1052 result compares
     * it with the new selection to decide whether the chosen event type still applies, and
     * openClipTypeSelect uses it to pick the type list.
     */
    private boolean hasCustomer;
    /**
     * The full opp record for relatedOppId, filled by loadOppById, findOppById or a pick in
     * showOppPicker. openClipTypeSelect reads its status, state and information flags, so it must
     * be loaded whenever relatedOppId is set.
     */
    private OppBean selectedOpp;

    /**
     * Read from the intent's KEY_TYPE extra. When present, applyRepeatRule applies this scope
     * ("ONE", "ALL" or "AFTER") directly and skips the RepeatActionDialog.
     */
    private String repeatEditType;
    /**
     * Year-month text of the start as last shown. showClip compares the server's new start with it
     * to tell the user when the entry moved to another month.
     */
    private String lastStartTime;

    /**
     * Created once in loadData and attached by setAddressMode for the free-text modes (NONE,
     * EMPTY, CLEARED and LOCATED).
     */
    private ClearTextWatcher addressWatcher;

    /**
     * Choices for the repeat count picker, the strings "2" to "50".
     */
    private ArrayList<String> repeatCountOptions = new ArrayList<>();

    /**
     * When true, each exit after a server change also sends the clip_update local broadcast, in
     * addition to the normal activity result.
     */
    private boolean isFromPush;
    /**
     * Stays true until the user accepts the warning about changing an existing repeat rule. After
     * that the repeat-type screen opens without asking again for the rest of this screen's life.
     */
    private boolean repeatConfirmPending = true;

    /**
     * Set by the handler, by direct toggles and by picker results; together with isNewClip it
     * decides whether back or the title arrow asks before discarding. setFriendSeeMode resets it
     * to false because nothing can be edited in that mode.
     */
    private boolean isDirty = false;//内容是否已编辑

    // what == 2 时标记内容已修改
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The edit listeners installed in initEvents post here. Only what == 2 is handled, and
            // it just marks the form dirty; other codes are ignored.
            switch (msg.what) {
                case 2:
                    isDirty = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches the address drawable back to the map icon as soon as the text no longer matches the
     * picked POI's title, or on any change when no POI was picked.
     */
    private TextWatcher addressTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selectedPoi == null || !s.equals(selectedPoi.getTitle())) {
                setAddressIcon(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher addressInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon follows the text: typing one character shows it, and clearing the
            // field hides it.
            if (s.length() > 0) {
                setViewVisible(mIvDelAddress, true);
            } else {
                setViewVisible(mIvDelAddress, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * ButterKnife binds these fields. The exact-time pairs (the *Pre date views with mTvStartTime
     * and mTvEndTime) and the date-only pair (mTvStartDate and mTvEndDate) are both kept filled,
     * and the save path parses whichever pair belongs to the visible container.
     */
    @BindView(R.id.ll_clipDate)
    LinearLayout mLlClipDate;
    @BindView(R.id.iv_importance)
    ImageView mIvImportance;
    @BindView(R.id.tv_startDate)
    TextView mTvStartDate;
    @BindView(R.id.tv_endDate)
    TextView mTvEndDate;
    @BindView(R.id.ll_preparation)
    LinearLayout mLlPreparation;
    @BindView(R.id.ll_publicOrecret)
    LinearLayout mLlPublicOrSecret;
    @BindView(R.id.ll_confirm)
    LinearLayout mLlConfirm;
    @BindView(R.id.ll_complete_confirm)
    LinearLayout mLlCompleteConfirm;
    @BindView(R.id.ll_send_message)
    LinearLayout mLlSendMessage;
    @BindView(R.id.ll_user_contact)
    LinearLayout mLlUserContact;

    @BindView(R.id.iv_publicOrSecret)
    ImageView mIvPublicOrSecret;
    @BindView(R.id.tv_endTimePre)
    TextView mTvEndTimePre;
    @BindView(R.id.tv_endTime)
    TextView mTvEndTime;
    @BindView(R.id.tv_addContact)
    TextView mTvAddContact;

    @BindView(R.id.tv_today)
    TextView mTvToday;
    @BindView(R.id.tv_tomorrow)
    TextView mTvTomorrow;
    @BindView(R.id.tv_the_day_after_tomorrow)
    TextView mTvTheDayAfterTomorrow;
    @BindView(R.id.tv_next_week)
    TextView mTvNextWeek;

    /**
     * The customer, project and demand rows only matter for secret entries. Their visibility is
     * driven by loadCustomerInfo, updateProjectVisibility and the secret toggle, and each row
     * pairs an arrow icon with a delete icon that the edit listeners swap.
     */
    @BindView(R.id.ll_customer)
    LinearLayout mLlCustomer;
    @BindView(R.id.tv_add_customer)
    TextView mTvAddCustomer;

    @BindView(R.id.iv_del_customer)
    ImageView mIvDelCustomer;
    @BindView(R.id.iv_customer)
    ImageView mIvCustomer;
    @BindView(R.id.iv_del_project)
    ImageView mIvDelProject;
    @BindView(R.id.iv_project)
    ImageView mIvProject;
    @BindView(R.id.ll_project)
    LinearLayout mLlProject;
    @BindView(R.id.tv_add_project)
    TextView mTvAddProject;
    @BindView(R.id.iv_del_demand)
    ImageView mIvDelDemand;
    @BindView(R.id.iv_demand)
    ImageView mIvDemand;
    @BindView(R.id.ll_demand)
    LinearLayout mLlDemand;
    @BindView(R.id.tv_add_demand)
    TextView mTvAddDemand;

    /**
     * In exact-time mode the *Pre views hold the date text and these views hold hour and minute;
     * parseDateTime joins each pair into one Date.
     */
    @BindView(R.id.tv_startTimePre)
    TextView mTvStartTimePre;
    @BindView(R.id.tv_startTime)
    TextView mTvStartTime;
    @BindView(R.id.ll_startTime)
    LinearLayout mLlStartTime;
    @BindView(R.id.ll_endTime)
    LinearLayout mLlEndTime;
    @BindView(R.id.ll_clipTime)
    LinearLayout mLlClipTime;

    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.iv_contact)
    ImageView mIvContact;
    @BindView(R.id.iv_delContact)
    ImageView mIvDelContact;
    @BindView(R.id.tv_addCategory)
    TextView mTvAddCategory;
    @BindView(R.id.iv_delCategory)
    ImageView mIvDelCategory;
    @BindView(R.id.iv_category)
    ImageView mIvCategory;
    @BindView(R.id.ll_category)
    LinearLayout mLlCategory;
    @BindView(R.id.tv_addClipName)
    TextView mTvAddClipName;
    @BindView(R.id.et_addClip)
    EditText mEtAddClip;
    @BindView(R.id.iv_delAddedDate)
    ImageView mIvDelAddedDate;
    @BindView(R.id.iv_delClipName)
    ImageView mIvDelClipName;
    @BindView(R.id.tv_preparation)
    TextView mTvPreparation;
    @BindView(R.id.iv_delPreparation)
    ImageView mIvDelPreparation;
    /**
     * Holds the remind text chosen in a picker. saveClipBean converts this text into codes, so the
     * view text is the only place the remind choice is kept before saving.
     */
    @BindView(R.id.tv_addRemindGone)
    TextView mTvAddRemindGone;
    @BindView(R.id.iv_delRemind)
    ImageView mIvDelRemind;
    @BindView(R.id.iv_remind)
    ImageView mIvRemind;
    @BindView(R.id.tv_delAccuracyDate)
    TextView mTvDelAccuracyDate;
    @BindView(R.id.tv_accuracyDate)
    TextView mTvAccuracyDate;
    @BindView(R.id.tv_repeat)
    TextView mTvRepeat;
    @BindView(R.id.iv_repeat)
    ImageView mIvRepeat;
    @BindView(R.id.et_addAddress)
    EditText mEtAddAddress;
    @BindView(R.id.iv_address)
    ImageView mIvAddress;
    @BindView(R.id.iv_delAddress)
    ImageView mIvDelAddress;
    @BindView(R.id.iv_navigation)
    ImageView mIvNavigation;
    @BindView(R.id.iv_locationCreate)
    ImageView mIvLocationCreate;
    @BindView(R.id.ll_remind)
    LinearLayout mLlRemind;
    @BindView(R.id.ll_repeat)
    LinearLayout mLlRepeat;
    /**
     * Visible only while a repeat type is chosen. Its text is read with Integer.valueOf when the
     * rule is built, so it must always hold one of repeatCountOptions or the reset value "5".
     */
    @BindView(R.id.ll_repeat_count)
    LinearLayout mLlRepeatCount;
    @BindView(R.id.tv_repeat_count)
    TextView mTvRepeatCount;
    @BindView(R.id.iv_repeat_count)
    ImageView mIvRepeatCount;
    @BindView(R.id.et_addRemarks)
    EditText mEtAddRemarks;
    @BindView(R.id.tv_contentCount)
    TextView mTvContentCount;
    @BindView(R.id.tv_remarkCount)
    TextView mTvRemarkCount;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_send_message)
    TextView mTvSendMessage;
    @BindView(R.id.iv_preparation)
    ImageView mIvPreparation;

    @BindView(R.id.view_message)
    View mViewMessage;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_complete)
    ImageView mIvComplete;
    /**
     * Shows the number of reminds derived from the remind text, either through
     * CommonUtils.getRemindCount for a bound bean or getRemindCountFromText after a picker choice.
     */
    @BindView(R.id.tv_remindTimeCount)
    TextView mTvRemindTimeCount;
    @BindView(R.id.sv_content)
    ScrollView mSvContent;
    @BindView(R.id.tv_titleSave)
    TextView mTvTitleSave;
    @BindView(R.id.tv_confirm_two)
    TextView mTvConfirmTwo;
    /**
     * rl_alert is the first-visit guide overlay, and rl_alert2 is the notice about linked entries,
     * limited to three showings per role. Tapping either one hides it.
     */
    @BindView(R.id.rl_alert)
    RelativeLayout rl_alert;
    @BindView(R.id.rl_alert2)
    RelativeLayout rl_alert2;
    @BindView(R.id.tv_alert2)
    TextView mTvAlert2;
    @BindView(R.id.ll_complete)
    LinearLayout mLlComplete;
    /**
     * Hidden in loadData unless an existing entry of the user's own is shown.
     */
    @BindView(R.id.ll_extra)
    LinearLayout ll_extra;
    @BindView(R.id.ll_extra_1)
    LinearLayout ll_extra_1;
    @BindView(R.id.ll_sign)
    LinearLayout ll_sign;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.ll_sign_1)
    LinearLayout ll_sign_1;
    @BindView(R.id.tv_sign_1)
    TextView tv_sign_1;

    //======================================滑动菜单相关=============
    @BindView(R.id.sbv_item_1)
    SlidingButtonView mSbv_1;

    @BindView(R.id.sbv_item_2)
    SlidingButtonView mSbv_2;
    /**
     * Non-null exactly while a sliding row is open. Touches, scrolling and clicks elsewhere use it
     * to close that row first.
     */
    private SlidingButtonView openedSlidingView = null;//打开的菜单
    //======================================滑动菜单相关=============

    // 地址栏显示模式
    private static final int MODE_NONE = 0;
    /**
     * Address layouts applied by setAddressMode. NONE, EMPTY and CLEARED share one free-text
     * layout. PICKED and ACCURATE show navigation and the located icon. LOCATED keeps free text
     * with a delete icon. FRIEND is read-only with navigation.
     */
    private static final int MODE_PICKED = 1;
    private static final int MODE_EMPTY = 2;
    private static final int MODE_LOCATED = 3;
    private static final int MODE_ACCURATE = 4;
    private static final int MODE_CLEARED = 5;
    private static final int MODE_FRIEND = 6;

    /**
     * Delegates to newPresenter so a subclass can supply its own presenter without overriding this
     * hook.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_create_details;
    }

    /**
     * saveClipBean casts the presenter to ClipActionPresenter, so an override must return that
     * class or a subclass of it.
     */
    protected ClipActionPresenter newPresenter(){
        return new ClipActionPresenter(this);
    }


    @Override
    protected void initViews() {
        clipBean = (NewClip) getIntent().getSerializableExtra("clipBean");
        // The snapshot is cloned before any editing, so the later alarm sync compares against the
        // entry as it came in.
        originalClip = CommonUtils.cloneClip(originalClip, clipBean);
        // A caller may pass a suggested time, for example a tapped calendar slot; otherwise the
        // current moment is used before rounding in loadData.
        clipTime = (Calendar) getIntent().getSerializableExtra("clipTime");
        if (clipTime == null) {
            clipTime = Calendar.getInstance();
        }
        mFriendPermissionBean = (FriendPermissionBean) getIntent().getSerializableExtra("friendPermission");
        mFriendName = getIntent().getStringExtra("friendName");
        mListEmployeeBean = (ListEmployeeBean) getIntent().getSerializableExtra("employeePermission");
        mParamsClipSymbolPlusCreate = getIntent().getBooleanExtra("paramsClipSymbolPlusCreate", false);
        mParamsClipTextCreate = getIntent().getBooleanExtra("paramsClipTextCreate", false);
        // Present only when the caller already asked which occurrences of a repeating entry to
        // edit.
        repeatEditType = getIntent().getStringExtra(Consts.KEY_TYPE);
        isFromPush = getIntent().getBooleanExtra("isPush", false);

        if (mFriendPermissionBean != null) {
            Logger.logDebug("mFriendPermissionBean: " + mFriendPermissionBean.toString());
        }
        if (mListEmployeeBean != null) {
            Logger.logDebug("mListEmployeeBean: " + mListEmployeeBean.toString());
        }
        Logger.logDebug("mFriendName: " + mFriendName);
        if (clipBean != null) {
            Log.d("TAG", "1234567: " + clipBean.toString());
        }
    }


    @Override
    protected void initView() {
        // Default title and a save button labelled with the confirm text. loadData later replaces
        // the title with the details title for existing entries.
        mTvTitleName.setText("新建"+SessionManager.appClipName);
        setViewVisible(mTvTitleSave, true);
        setViewVisible(mIvTitleRightDot, true);
        setViewVisible(mIvTitleRightAdd, false);
        setViewText(mTvTitleSave, "确定");
    }

    @Override
    protected void loadData() {
        // i runs from 2 to 50, which gives 49 entries; index 3 holds "5", the default count used
        // elsewhere.
        repeatCountOptions = new ArrayList<>();
        for (int i = 2; i < 51; i++) {
            repeatCountOptions.add("" + i);
        }

        // This loading dialog stays up until loadCustomerInfo, or the findOppById call it may
        // start, dismisses it on every success and error path.
        LoadingDialogUtil.showLoading(activity, "");

        mSbv_1.setSlidingButtonListener(this);
        mSbv_2.setSlidingButtonListener(this);

        // Covers an existing entry opened from the user's own calendar. The first visit shows the
        // guide overlay and records it. Later visits to a linked entry show the linked notice: the
        // creator's visit counter is used when linkCandidateUserId is null, the participant's
        // prompt counter otherwise. Each counter allows showings at 0, 1 and 2 and stops at 3.
        if (clipBean != null && clipBean.getId() != null && mFriendPermissionBean == null && mListEmployeeBean == null) {
            // Both branches give the start views the full screen width minus 15dp.
            mTvStartDate.getLayoutParams().width = CommonUtils.getScreenWidth(this) - DensityUtils.dpToPx(15.0F);
            mLlStartTime.getLayoutParams().width = CommonUtils.getScreenWidth(this) - DensityUtils.dpToPx(15.0F);
            if (!SessionManager.isGuideShown()) {
                rl_alert.setVisibility(View.VISIBLE);
                SessionManager.setGuideShown(true);
            } else {
                if (clipBean.getLinkedActivityId() != null && clipBean.getLinkCandidateUserId() == null) {
                    mTvAlert2.setText("日程创建者修改日程后将改变参与者日程");
                    if (SessionManager.getVisitCount() < 3) {
                        rl_alert2.setVisibility(View.VISIBLE);
                        SessionManager.incrementVisitCount();
                    }
                } else if (clipBean.getLinkedActivityId() != null && clipBean.getLinkCandidateUserId() != null) {
                    mTvAlert2.setText("日程参与者修改日程后只修改个人日程,不影响其他人日程");
                    if (SessionManager.getPromptCount() < 3) {
                        rl_alert2.setVisibility(View.VISIBLE);
                        SessionManager.incrementPromptCount();
                    }
                }
            }
        } else {
            mTvStartDate.getLayoutParams().width = CommonUtils.getScreenWidth(this) - DensityUtils.dpToPx(15.0F);
            mLlStartTime.getLayoutParams().width = CommonUtils.getScreenWidth(this) - DensityUtils.dpToPx(15.0F);
            // New entries and entries from other people's calendars never show the extra rows.
            ll_extra.setVisibility(View.GONE);
            ll_extra_1.setVisibility(View.GONE);
        }

        // Not attached here; setAddressMode registers it when it enters a free-text address mode.
        if (addressWatcher == null) {
            addressWatcher = new ClearTextWatcher(mEtAddAddress, mIvAddress, mIvDelAddress);
        }

        if (remindPicker == null) {
            remindPicker = new ClipRemindPopupWindow(this);
            repeatRemindPicker = new ClipRemindAllDayPopupWindow(this);
            clipResultPicker = new ClipCreateMenu(self);
        }

        // Only a positive id counts as an existing entry. An id of -1 takes the creation branch
        // here, yet it passed the non-null test above; loadCustomerInfo later sets such an id to
        // null.
        if (clipBean != null && clipBean.getId() != null && clipBean.getId() > 0) {//日程详情
            Logger.logDebug("mNewClipBean.getId: " + clipBean.getId() + ";" + clipBean.getLinkedActivityId() + ";" + clipBean.getLinkCandidateUserId());
            setViewText(mTvTitleName, SessionManager.appClipName+"详情");
            bindClipDetail();
            loadCustomerInfo();

            // For entries shared with others, the edit menu is hidden and the plain confirm row is
            // shown. A participant (linkCandidateUserId set) also loses the contacts row: a secret
            // entry locks the secret toggle, customer and project, while a public entry hides the
            // business rows and the category.
            if (!clipBean.isOnlyMySelfClip()) {
                mIvTitleRightDot.setVisibility(View.INVISIBLE);
                mLlCompleteConfirm.setVisibility(View.GONE);
                mLlConfirm.setVisibility(View.VISIBLE);

                if (clipBean.getLinkCandidateUserId() != null) {
                    mLlUserContact.setVisibility(View.GONE);
                    if (clipBean.getIsSecret() == 2) {
                        mIvPublicOrSecret.setEnabled(false);
                        mLlCustomer.setEnabled(false);
                        mLlProject.setEnabled(false);
                    } else if (clipBean.getIsSecret() == 0) {
                        mLlCustomer.setVisibility(View.GONE);
                        mLlProject.setVisibility(View.GONE);
                        mLlCategory.setVisibility(View.GONE);
                    }
                }
            }

            // The category row stays disabled until loadOppById answers, and it is re-enabled on
            // both outcomes. This keeps openClipTypeSelect from reading selectedOpp before it has
            // been loaded.
            if (clipBean.getRelatedOppId() != null) {
                mLlCategory.setEnabled(false);
                loadOppById(clipBean.getRelatedOppId());
            }
        } else {//新建日程
            isNewClip = true;
            if (null == clipBean) {
                // A caller may pass a partly filled bean, for example one with preset
                // participants; only a missing bean is replaced with an empty one.
                clipBean = new NewClip();
            }
            mIvTitleRightDot.setVisibility(View.INVISIBLE);
            setViewVisible(mLlCategory, true);
            setViewText(mTvTitleName, "新建"+SessionManager.appClipName);
            setViewVisible(mLlConfirm, true);

            userContactIds = new ArrayList<>();
            orgContactIds = new ArrayList<>();

            // applySecretMode gets 1 for a plain creation, 2 when coming from a friend and 3 when
            // coming from a colleague. The friend or colleague is added as the only participant,
            // and the user does not take part.
            if (mFriendPermissionBean == null && mListEmployeeBean == null) {//普通创建
                setViewVisible(mTvAddContact, false);
                applySecretMode(1);
            } else if (mFriendPermissionBean != null) {
                Logger.logDebug("好友日程而来, mFriendPermissionBean: " + mFriendPermissionBean);
                userContactIds.add(mFriendPermissionBean.getUserContactId());
                setViewVisible(mTvAddContact, true);
                isMeParticipate = false;
                mTvAddContact.setText(userContactIds.size() + "人");
                applySecretMode(2);
            } else if (mListEmployeeBean != null) {
                Logger.logDebug("同事日程而来, mListEmployeeBean: " + mListEmployeeBean);
                orgContactIds.add(new Long(mListEmployeeBean.getId()));
                setViewVisible(mTvAddContact, true);
                isMeParticipate = false;
                mTvAddContact.setText(orgContactIds.size() + "人");
                applySecretMode(3);
            }

            // 0 is MODE_NONE, the free-text layout.
            setAddressMode(0);

            // Rounds up to the next half hour. For example 09:10 becomes 09:30 with a default end
            // of 10:30, 09:45 becomes 10:00 with an end of 11:00, and 09:30 stays as it is.
            // Seconds are not cleared, but the time formats only show hour and minute.
            if (clipTime.get(Calendar.MINUTE) <= 30) {
                clipTime.set(Calendar.MINUTE, 30);
            } else {
                clipTime.set(Calendar.MINUTE, 0);
                clipTime.add(Calendar.HOUR_OF_DAY, 1);
            }

            setViewText(mTvStartTimePre, CommonUtils.formatYearMonthValue(clipTime.getTime()));
            setViewText(mTvStartTime, CommonUtils.formatTimeHourMinuteValue(clipTime.getTime()));
            // From here on clipTime holds the end, so the start texts must be written before this
            // line.
            clipTime.add(Calendar.HOUR, 1);
            setViewText(mTvEndTimePre, CommonUtils.formatYearMonthValue(clipTime.getTime()));
            setViewText(mTvEndTime, CommonUtils.formatTimeHourMinuteValue(clipTime.getTime()));

            // Quick creation and text creation open in date-only mode; otherwise exact mode is
            // shown. All branches copy the dates into the date-only views, so switching modes
            // later keeps the same days.
            if (mParamsClipSymbolPlusCreate) {
                setViewVisible(mLlClipTime, false);
                setViewVisible(mLlClipDate, true);
                setViewText(mTvStartDate, getViewText(mTvStartTimePre));
                setViewText(mTvEndDate, getViewText(mTvEndTimePre));
            } else  if (mParamsClipTextCreate) {
                setViewVisible(mLlClipTime, false);
                setViewVisible(mLlClipDate, true);
                setViewText(mTvStartDate, getViewText(mTvStartTimePre));
                setViewText(mTvEndDate, getViewText(mTvEndTimePre));
            } else {
                setViewVisible(mLlClipTime, true);
                setViewVisible(mLlClipDate, false);
                setViewText(mTvStartDate, getViewText(mTvStartTimePre));
                setViewText(mTvEndDate, getViewText(mTvEndTimePre));
            }

            // Looks up the current user's default entry type in the local database; if several
            // match, the first one's name is shown.
            List<ClipTypeBean> clipTypeBeen = ClipTypeBean.find(ClipTypeBean.class, "IS_DEFAULT = ? AND USER_ID = ?", "1", "" + SessionManager.userId);
            if (clipTypeBeen != null && clipTypeBeen.size() > 0) {
                mTvAddCategory.setText(clipTypeBeen.get(0).getName());
            }

            loadCustomerInfo();
            // Participants preset in the bean are treated as organisation contacts: the count text
            // is shown, hasCustomer is set, and the bean's list becomes orgContactIds.
            if(clipBean.getOrgContactIdList().size()>0){
                hasCustomer = true;
                mTvAddContact.setText(clipBean.getOrgContactIdList().size()+"人");
                setViewVisible(mTvAddContact,true);
                orgContactIds = clipBean.getOrgContactIdList();
            }
            // Either coordinate being positive switches the sign labels to the view-sign-in text.
            // ll_sign still requires both coordinates to be non-zero before it opens the completed
            // sign-in screen.
            if(clipBean.getCloseLongitude() > 0 || clipBean.getCloseLatitude() > 0) {
                tv_sign.setText("查看签到");
                tv_sign_1.setText("查看签到");
            }
        }
    }



    /* bind current bean with views */
    private void bindClipDetail() {
        // Runs only for existing entries, both from loadData and when loadData runs again after
        // completion, deletion or a sub-screen result, so every view it touches has to be set on
        // every path.
        Logger.logDebug("日程详情: " + clipBean.toString());

        // Cleared first because this can run again on the same activity. Only a non-employee
        // organisation contact marks hasCustomer; a null employee flag does not count.
        userContactIds.clear();
        orgContactIds.clear();
        if (clipBean.getCandidateUserDTOList() != null) {
            for (CandidateUserDTO userDTO : clipBean.getCandidateUserDTOList()) {
                if (userDTO.getCandidateType().equals("USER_CONTACT")) {
                    userContactIds.add(Long.valueOf(userDTO.getCandidateId()));
                } else if (userDTO.getCandidateType().equals("ORG_CONTACT")) {
                    orgContactIds.add(Long.valueOf(userDTO.getCandidateId()));
                    if (userDTO.getEmployee() != null && !userDTO.getEmployee()) {
                        hasCustomer = true;
                    }
                }
            }
        }

        // The message marker is shown while the entry has at least one comment.
        if (clipBean.getClipCommentNumber() > 0) {
            setViewVisible(mViewMessage , true);
        } else {
            setViewVisible(mViewMessage , false);
        }

        // Only the status CLOSED selects the completion icon. showClip later reads that icon to
        // choose the completion request it sends.
        if ("CLOSED".equals(clipBean.getStatus())) {
            mIvComplete.setSelected(true);
        } else {
            mIvComplete.setSelected(false);
        }

        setViewText(mEtAddClip, clipBean.getName());

        setViewText(mTvRemindTimeCount, CommonUtils.getRemindCount(clipBean) + "次");
        setViewText(mTvAddRemindGone, CommonUtils.getRemindText(clipBean));

        // The count text covers both user and organisation candidates together.
        if(clipBean.getCandidateUserDTOList()!=null){
            setViewVisible(mTvAddContact,true);
            setViewText(mTvAddContact,clipBean.getCandidateUserDTOList().size()+"人");
        }

        //设置日期文本
        if (clipBean.getLevel() == 0) {//分时日程
            setDateMode(false);

            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());

            String endDateTime;
            if (TextUtils.isEmpty(clipBean.getEndTime())) {
                endDateTime = clipBean.getStartTime();
            } else {
                endDateTime = clipBean.getEndTime();
            }
            setViewText(mTvStartTimePre, CommonUtils.formatYearMonth(clipBean.getStartTime()));
            lastStartTime = mTvStartTimePre.getText().toString();
            setViewText(mTvStartTime, CommonUtils.formatTimeHourMinute(clipBean.getStartTime()));
            setViewText(mTvEndTimePre, CommonUtils.formatYearMonth(endDateTime));
            setViewText(mTvEndTime, CommonUtils.formatTimeHourMinute(endDateTime));
            String endDate = (clipBean.getEndDate() != null) ? clipBean.getEndDate() : clipBean.getStartDate();
            setViewText(mTvStartDate, CommonUtils.formatYearMonth(clipBean.getStartDate()));
            setViewText(mTvEndDate, CommonUtils.formatYearMonth(endDate));
        } else if (clipBean.getLevel() == 1) {//模糊日程
            setDateMode(true);
            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
            setViewText(mTvStartDate, CommonUtils.formatYearMonth(clipBean.getStartDate()));
            lastStartTime = mTvStartDate.getText().toString();
            setViewText(mTvEndDate, CommonUtils.formatYearMonth(clipBean.getEndDate()));
            setViewText(mTvStartTimePre, CommonUtils.formatYearMonth(clipBean.getStartTime()));
            setViewText(mTvStartTime, CommonUtils.formatTimeHourMinute(clipBean.getStartTime()));
            setViewText(mTvEndTimePre, CommonUtils.formatYearMonth(clipBean.getEndTime()));
            setViewText(mTvEndTime, CommonUtils.formatTimeHourMinute(clipBean.getEndTime()));
        }
        mIvImportance.setSelected(clipBean.isImportant());

        //是公开的,还是私密的
        if (clipBean.getIsSecret() == 0) {
            isSecretClip = false;
            mIvPublicOrSecret.setSelected(false);
            setViewVisible(mLlUserContact, true);
            mLlPreparation.setVisibility(View.GONE);
            mTvAddCategory.setText(clipBean.getTypeStr());
        } else if (clipBean.getIsSecret() == 2) {
            isSecretClip = true;
            mIvPublicOrSecret.setSelected(true);
            if (mTvAddContact.getText().length() > 0 && CommonUtils.isBusinessActivityType(mTvAddCategory.getText().toString()) && !isNewClip) {
                mLlPreparation.setVisibility(View.VISIBLE);
            } else {
                mLlPreparation.setVisibility(View.GONE);
            }
            mTvAddCategory.setText(clipBean.getOppEventType() != null ? clipBean.getOppEventType().getContent() : null);
        }

        //处理文本框
        if (!TextUtils.isEmpty(clipBean.getAddress())) {
            if (!TextUtils.isEmpty(clipBean.getDoor())) {
                mEtAddAddress.setText(clipBean.getAddress() + " " + clipBean.getDoor());
            } else {
                mEtAddAddress.setText(clipBean.getAddress());
            }
            if (clipBean.isAccuracyAddress()) {
                setAddressMode(MODE_ACCURATE);
            } else {
                setAddressMode(MODE_LOCATED);
            }
        } else {
            setAddressMode(MODE_EMPTY);
        }


        // 重复
        if (clipBean.getClipRepeatRule() != null) {
            switch (clipBean.getClipRepeatRule().getType()) {
                case "DATE":
                    mTvRepeat.setText("每天");
                    break;
                case "DAY":
                    mTvRepeat.setText("每周");
                    break;
                case "MONTH":
                    mTvRepeat.setText("每月");
                    break;
                case "WEEKDAY":
                    mTvRepeat.setText("每个工作日");
                    break;
                case "WEEKEND":
                    mTvRepeat.setText("每个周末");
                    break;
            }
            mTvRepeatCount.setText("" + clipBean.getClipRepeatRule().getRepeatTime());
            mLlRepeatCount.setVisibility(View.VISIBLE);
        } else {
            mTvRepeat.setText("不重复");
            mLlRepeatCount.setVisibility(View.GONE);
        }

        // Only the creator's copy (no linkCandidateUserId) may change the repeat settings.
        // Participants see the rows disabled and without arrows.
        if (clipBean.getLinkCandidateUserId() == null) {
            mLlRepeat.setEnabled(true);
            mLlRepeatCount.setEnabled(true);
            mIvRepeat.setVisibility(View.VISIBLE);
            mIvRepeatCount.setVisibility(View.VISIBLE);
        } else {
            mLlRepeat.setEnabled(false);
            mLlRepeatCount.setEnabled(false);
            mIvRepeat.setVisibility(View.GONE);
            mIvRepeatCount.setVisibility(View.GONE);
        }


        mEtAddRemarks.setText(clipBean.getRemark());

        // Runs after all texts are bound, so its check for an empty address sees the bound value.
        setFriendSeeMode();

        setViewVisible(mLlCategory, true);

        if(clipBean.getCloseLongitude() > 0 || clipBean.getCloseLatitude() > 0){
            tv_sign.setText("查看签到");
            tv_sign_1.setText("查看签到");
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The listener removes itself first, because changing the layout params triggers another
        // layout pass. Otherwise the height would shrink by 45dp on every pass.
        mSvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                Log.d("TAG", "onGlobalLayout: "+mSvContent.getHeight()+";;"+mSvContent.getWidth());
                ViewGroup.LayoutParams layoutParams = mSvContent.getLayoutParams();
                layoutParams.height = mSvContent.getHeight() - DensityUtils.dpToPx(45.0F);
                mSvContent.setLayoutParams(layoutParams);

            }
        });

        // Listeners are only installed for the user's own entries. On other entries edits never
        // mark the form dirty and the remind pickers have no listener. The name gets 200 and the
        // remarks 1000 as the limit arguments.
        if (clipBean.isMyClip()) {
            CommonUtils.addEditedLimitListener(mEtAddClip, mTvContentCount, false, handler, 200);
            CommonUtils.addEditedLimitListener(mEtAddRemarks, mTvRemarkCount, true, handler, 1000);
            CommonUtils.addEditedListener(mTvStartDate, mIvDelAddedDate, true, handler);
            CommonUtils.addEditedListener(mTvEndDate, mIvDelAddedDate, true, handler);
            CommonUtils.addEditedListener(mTvStartTime, mIvDelAddedDate, true, handler);
            CommonUtils.addEditedListener(mTvEndTime, mIvDelAddedDate, true, handler);
            CommonUtils.addEditedListener(mTvRemindTimeCount, null, false, handler);
            CommonUtils.addEditedListener(mEtAddAddress, null, false, handler);

            CommonUtils.addEditedListenerWithTwoIcons(mTvAddCategory, mIvCategory, mIvDelCategory, true, handler);
            CommonUtils.addEditedListenerWithTwoIcons(mTvAddCustomer, mIvCustomer, mIvDelCustomer, true, handler);
            CommonUtils.addEditedListenerWithTwoIcons(mTvAddProject, mIvProject, mIvDelProject, true, handler);
            CommonUtils.addEditedListenerWithTwoIcons(mTvAddDemand, mIvDemand, mIvDelDemand, true, handler);

            // Both pickers update the remind text and its count in the same way; the count is
            // derived from the chosen text.
            remindPicker.setListener(new ClipRemindPopupWindow.RemindPopupListener() {
                @Override
                public void onSelected(String remindText) {
                    mTvAddRemindGone.setText(remindText);
                    setViewText(mTvRemindTimeCount, CommonUtils.getRemindCountFromText(remindText) + "次");
                }
            });

            repeatRemindPicker.setListener(new ClipRemindAllDayPopupWindow.AllDayRemindListener() {
                @Override
                public void onSelected(String remindText) {
                    mTvAddRemindGone.setText(remindText);
                    setViewText(mTvRemindTimeCount, CommonUtils.getRemindCountFromText(remindText) + "次");
                }
            });

            // The returned bean replaces clipBean under request 1058.
            clipResultPicker.setListener(new ClipCreateMenu.ClipCreateListener() {
                @Override
                public void onResultRecordClicked() {
                    Intent intent = new Intent(self, ClipResultRecordActivity.class);
                    intent.putExtra("params", clipBean);
                    intent.putExtra("clipType", getViewText(mTvAddCategory));
                    startActivityForResult(intent, 1058);
                }
            });

            // Returning false lets the touch continue to the EditText, so focus and cursor still
            // work while any open sliding row is closed.
            mEtAddClip.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(isSlidingOpen()){
                        closeSlidingView();
                    }
                    return false;
                }
            });
            mEtAddAddress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(isSlidingOpen()){
                        closeSlidingView();
                    }
                    return false;
                }
            });
            mEtAddRemarks.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(isSlidingOpen()){
                        closeSlidingView();
                    }
                    return false;
                }
            });
            // View.setOnScrollChangeListener needs API 23, so on older devices scrolling does not
            // close an open row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上时，滑动ScrollView关闭已打开的菜单
                mSvContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (isSlidingOpen()) {
                            closeSlidingView();
                        }
                    }
                });
            }
        }
    }

    @Override
    @OnClick({
            R.id.iv_titleBack,
            R.id.iv_titleRightDot,
            R.id.tv_titleSave,
            R.id.tv_accuracyDate,
            R.id.tv_delAccuracyDate,
            R.id.tv_startDate,
            R.id.tv_endDate,
            R.id.ll_preparation,
            R.id.iv_delAddedDate,
            R.id.iv_address,
            R.id.iv_delAddress,
            R.id.ll_user_contact,
            R.id.iv_delContact,
            R.id.iv_importance,
            R.id.iv_publicOrSecret,
            R.id.iv_delPreparation,
            R.id.ll_category,
            R.id.iv_delCategory,
            R.id.ll_remind,
            R.id.iv_delRemind,
            R.id.ll_startTime,
            R.id.ll_endTime,
            R.id.iv_navigation,
            R.id.tv_send_message,
            R.id.tv_today,
            R.id.tv_tomorrow,
            R.id.tv_the_day_after_tomorrow,
            R.id.tv_next_week,
            R.id.tv_today_1,
            R.id.tv_tomorrow_1,
            R.id.tv_the_day_after_tomorrow_1,
            R.id.tv_next_week_1,
            R.id.rl_alert,
            R.id.tv_confirm,
            R.id.tv_confirm_two,
            R.id.ll_clipTime,
            R.id.ll_complete,
            R.id.ll_customer,
            R.id.ll_project,
            R.id.ll_demand,
            R.id.iv_del_customer,
            R.id.iv_del_project,
            R.id.iv_del_demand,
            R.id.rl_alert2,
            R.id.ll_sign,
            R.id.ll_sign_1,
            R.id.ll_repeat,
            R.id.ll_repeat_count
    })
    public void onClick(View v) {
        // While a sliding row is open, any click only closes it. The eight quick-date ids are
        // excluded, because shiftDays and shiftDateRange close the row themselves and then apply
        // the new dates.
        if(isSlidingOpen() && v.getId() != R.id.tv_today && v.getId() != R.id.tv_today_1 && v.getId() != R.id.tv_tomorrow && v.getId() != R.id.tv_tomorrow_1 && v.getId() != R.id.tv_the_day_after_tomorrow && v.getId() != R.id.tv_the_day_after_tomorrow_1 && v.getId() != R.id.tv_next_week && v.getId() != R.id.tv_next_week_1) {//菜单打开时，点击菜单外的控件只关闭菜单
            closeSlidingView();
        } else {
        // The keyboard is hidden before every handled click, and super.onClick runs before this
        // screen's own handling.
        AppUtils.hideKeyboard(self);
        super.onClick(v);
        switch (v.getId()) {
            // A dirty form or a new entry asks before leaving. Either way the caller gets
            // clipBean, isClipChanged and sortDate, and a screen opened from a push also
            // broadcasts clip_update when something changed.
            case R.id.iv_titleBack:
                if (isDirty || isNewClip) {
                    DialogUtils.showConfirmDialog(activity, "退出后此次编辑内容将不保存", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            CommonUtils.finishWithClipResult(self, clipBean, isClipChanged, sortDate);
                            if (isFromPush && isClipChanged) {
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                            }
                        }
                    });
                } else {
                    CommonUtils.finishWithClipResult(self, clipBean, isClipChanged, sortDate);
                    if (isFromPush && isClipChanged) {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                    }
                }

                break;
            case R.id.iv_delContact:
                // Only the text is cleared; userContactIds and orgContactIds keep their entries
                // until the contact picker returns.
                clearText(mTvAddContact);
                break;

            case R.id.ll_category:
                // Public entries choose a free-text type (request 1056). Secret entries choose an
                // opp event type through openClipTypeSelect (request 1123).
                if (!mIvPublicOrSecret.isSelected()) {
                    Intent intent = new Intent(self, ChooseClipTypeActivity.class);
                    intent.putExtra("clipType", mTvAddCategory.getText().toString());
                    startActivityForResult(intent, 1056);
                } else {
                    openClipTypeSelect();
                }
                break;

            case R.id.iv_delCategory:
                // Clearing a public type asks first and clears typeStr. Clearing a secret category
                // drops the opp event type at once.
                if (!mIvPublicOrSecret.isSelected()) {
                    DialogUtils.showConfirmDialog(self, "确定删除已选择的分类吗?", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            clearText(mTvAddCategory);
                            clipBean.setTypeStr(null);
                        }
                    });
                } else {
                    clearText(mTvAddCategory);
                    clipBean.setOppEventType(null);
                    if (isNewClip) {
                        mIvTitleRightDot.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.iv_del_project:
                // When a result record exists, clearing the project also discards it, so the user
                // must confirm. Both paths clear the opp id, name and event type along with the
                // category text, because the event type depends on the opp.
                if (clipBean.getClipResult() != null) {
                    DialogUtils.showConfirmDialog(self, "将要修改针对项目，现有结果记录将作废", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            clearText(mTvAddProject);
                            clearText(mTvAddCategory);
                            clipBean.setRelatedOppId(null);
                            clipBean.setRelatedOppName(null);
                            clipBean.setOppEventType(null);
                            clipBean.setClipResult(null);
                            selectedOpp = null;
                            if (isNewClip) {
                                mIvTitleRightDot.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else {
                    clearText(mTvAddProject);
                    clearText(mTvAddCategory);
                    clipBean.setRelatedOppId(null);
                    clipBean.setRelatedOppName(null);
                    clipBean.setOppEventType(null);
                    selectedOpp = null;
                    if (isNewClip) {
                        mIvTitleRightDot.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.ll_project:
                AppUtils.hideKeyboard(activity);
                // The loading dialog is dismissed in showOppPicker's success callback. Type 1
                // writes the pick into the project row.
                LoadingDialogUtil.showLoading(activity, "");
                showOppPicker(clipBean.getRelatedCompanyId(), 1);
                break;

            case R.id.iv_delPreparation:
                clearText(mTvPreparation);
                break;

            case R.id.ll_preparation:
                Intent preparationIntent = new Intent(self, ChooseClipPreparationActivity.class);
                // The current preparation is passed in, and the edited one comes back under
                // request 1057.
                preparationIntent.putExtra("clipPreparation", clipBean.getClipPreparation());
                startActivityForResult(preparationIntent, 1057);
                break;

            case R.id.iv_del_customer:
                // Removing the customer cascades. The project, demand and category depend on the
                // company, so their texts and ids are cleared and their rows hidden, and an
                // existing result record is dropped after confirmation.
                if (clipBean.getClipResult() != null) {
                    DialogUtils.showConfirmDialog(self, "将要修改针对客户，现有结果记录将作废", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            clearText(mTvAddCustomer);
                            clearText(mTvAddProject);
                            clearText(mTvAddDemand);
                            clearText(mTvAddCategory);
                            mLlProject.setVisibility(View.GONE);
                            mLlDemand.setVisibility(View.GONE);
                            clipBean.setRelatedCompanyId(null);
                            clipBean.setRelatedCompanyName(null);
                            clipBean.setRelatedOppId(null);
                            clipBean.setRelatedOppName(null);
                            clipBean.setOppEventType(null);
                            clipBean.setClipResult(null);
                            selectedOpp = null;
                            if (isNewClip) {
                                mIvTitleRightDot.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else {
                    clearText(mTvAddCustomer);
                    clearText(mTvAddProject);
                    clearText(mTvAddDemand);
                    clearText(mTvAddCategory);
                    mLlProject.setVisibility(View.GONE);
                    mLlDemand.setVisibility(View.GONE);
                    clipBean.setRelatedCompanyId(null);
                    clipBean.setRelatedCompanyName(null);
                    clipBean.setRelatedOppId(null);
                    clipBean.setRelatedOppName(null);
                    clipBean.setOppEventType(null);
                    selectedOpp = null;
                    if (isNewClip) {
                        mIvTitleRightDot.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.ll_customer:
                AppUtils.hideKeyboard(activity);
                // The chosen company comes back under request 1090.
                startActivityForResult(new Intent(self, OrgCompanySelectListActivity.class), 1090);
                break;

            case R.id.iv_del_demand:
                // Same as clearing the project, but for the demand row. Any existing result record
                // is dropped only after confirmation.
                if (clipBean.getClipResult() != null) {
                    DialogUtils.showConfirmDialog(self, "将要修改针对需求，现有结果记录将作废", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            clearText(mTvAddDemand);
                            clearText(mTvAddCategory);
                            clipBean.setRelatedOppId(null);
                            clipBean.setRelatedOppName(null);
                            clipBean.setOppEventType(null);
                            clipBean.setClipResult(null);
                            selectedOpp = null;
                            if (isNewClip) {
                                mIvTitleRightDot.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else {
                    clearText(mTvAddDemand);
                    clearText(mTvAddCategory);
                    clipBean.setRelatedOppId(null);
                    clipBean.setRelatedOppName(null);
                    clipBean.setOppEventType(null);
                    selectedOpp = null;
                    if (isNewClip) {
                        mIvTitleRightDot.setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case R.id.ll_demand:
                AppUtils.hideKeyboard(activity);
                LoadingDialogUtil.showLoading(activity, "");
                // Type 2 writes the pick into the demand row instead of the project row.
                showOppPicker(clipBean.getRelatedCompanyId(), 2);
                break;

            case R.id.iv_importance:
                // The importance icon has no edit listener, so the dirty flag is set here by hand.
                mIvImportance.setSelected(mIvImportance.isSelected() ? false : true);
                isDirty = true;
                break;
            case R.id.iv_titleRightDot:
                // New entries only get the result-record menu. Existing ones get the edit menu;
                // its invest option needs a public entry whose opp event type has a preInstallId.
                if(isNewClip){//新建的日程不显示其他菜单
                    clipResultPicker.showBelowAnchor(v);
                }else{
                    if (clipBean.isPublic() && clipBean.getOppEventType() != null && clipBean.getOppEventType().getPreInstallId() != null) {
                        showEditMenu(v, true);
                    } else {
                        showEditMenu(v, false);
                    }
                }
                break;

            case R.id.iv_address:
                // The picked POI comes back under request 1060.
                startActivityForResult(new Intent(self, AddressAddActivity.class), 1060);
                break;
            case R.id.iv_delAddedDate:
                // Clears both date-only texts, so checkRequiredFields then treats the entry as
                // having no dates.
                clearText(mTvStartDate);
                clearText(mTvEndDate);
                break;

            case R.id.iv_navigation:
                // Navigation prefers the picked POI, then the bean's stored coordinates when the
                // address is accurate; a typed-only address cannot be navigated.
                if (selectedPoi != null) {
                    CommonUtils.openMapNavigation(self,
                            selectedPoi.getLatLonPoint().getLatitude() + "",
                            selectedPoi.getLatLonPoint().getLongitude() + "",
                            mEtAddAddress.getText().toString());
                } else if (clipBean.isAccuracyAddress()) {
                    CommonUtils.openMapNavigation(self,
                            clipBean.getLatitude() + "",
                            clipBean.getLongitude() + "",
                            mEtAddAddress.getText().toString());
                } else {
                    showToast("目标地址未使用定位, 不可导航");
                }
                break;

            case R.id.iv_delAddress:
                // Removing the address also wipes the sign-in coordinates, time, photo and
                // addresses, because a sign-in belongs to the location being removed.
                if(clipBean.getCloseLatitude() != 0) {
                    clearText(mEtAddAddress);
                    CommonUtils.setPhoneInputLimit(mEtAddAddress, false);
                    setAddressMode(MODE_CLEARED);
                    clipBean.setAddress(null);
                    clipBean.setDoor(null);
                    clipBean.setLatitude(null);
                    clipBean.setLongitude(null);
                    selectedPoi = null;
                    clipBean.setCloseLatitude(0.0);
                    clipBean.setCloseLongitude(0.0);
                    clipBean.setSignTime(null);
                    clipBean.setSignPhotoUrl(null);
                    clipBean.setSignBusinessAddress(null);
                    clipBean.setSignPhysicalAddress(null);
                }else{
                    clearText(mEtAddAddress);
                    CommonUtils.setPhoneInputLimit(mEtAddAddress, false);
                    setAddressMode(MODE_CLEARED);
                    clipBean.setAddress(null);
                    clipBean.setDoor(null);
                    clipBean.setLatitude(null);
                    clipBean.setLongitude(null);
                    selectedPoi = null;
                    clipBean.setCloseLatitude(0.0);
                    clipBean.setCloseLongitude(0.0);
                    clipBean.setSignTime(null);
                    clipBean.setSignPhotoUrl(null);
                    clipBean.setSignBusinessAddress(null);
                    clipBean.setSignPhysicalAddress(null);
                }
                break;

            case R.id.tv_delAccuracyDate:
                // true selects the date-only container and false the exact-time one. Every later
                // step (validation, save level, remind picker) reads that visibility to decide the
                // mode.
                setDateMode(true);
                break;

            case R.id.tv_accuracyDate:
                setDateMode(false);
                break;
            case R.id.tv_startDate:
                DateTimePickers.showDateTimePicker(self,
                        true, true, mTvStartDate, null, new DateTimePickers.DateTimeSelectListener() {
                            @Override
                            public void onDateTimeSelected(String date, String time, boolean isStartTime) {

                            }

                            @Override
                            public void onDateSelected(String date, boolean isStartDate) {
                                // A start chosen after the current end pulls the end forward to
                                // the same day, and an empty end takes the start's value. For
                                // example, an end on the 5th and a new start on the 8th makes both
                                // the 8th. The *Pre views are then mirrored so exact mode shows
                                // the same days.
                                if (mTvEndDate.getText().length() > 0) {
                                    try {
                                        Date newDate = DateFormats.dateFormat.parse(date);
                                        Date endDate = DateFormats.dateFormat.parse(mTvEndDate.getText().toString());
                                        if (newDate.getTime() > endDate.getTime()) {
                                            setViewText(mTvEndDate, date);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    setViewText(mTvEndDate, date);
                                }
                                Logger.logDebug("选择的模糊开始日期是: " + date);
                                setViewText(mTvStartDate, date);
                                setViewText(mTvStartTimePre, mTvStartDate.getText().toString());
                                setViewText(mTvEndTimePre, mTvEndDate.getText().toString());
                            }
                        });
                break;
            case R.id.tv_endDate:
                DateTimePickers.showDateTimePicker(self, true, false, mTvEndDate, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String date, String time, boolean isStartTime) {

                    }

                    @Override
                    public void onDateSelected(String date, boolean isStartDate) {
                        setViewText(mTvEndDate, date);
                        // An empty start defaults to today. An end before the start is not
                        // corrected here; validateAndSave rejects it.
                        if (TextUtils.isEmpty(mTvStartDate.getText())) {
                            setViewText(mTvStartDate, DateFormats.dateFormat.format(new Date()));
                        }
                        setViewText(mTvStartTimePre, mTvStartDate.getText().toString());
                        setViewText(mTvEndTimePre, mTvEndDate.getText().toString());
                    }
                });
                break;

            case R.id.ll_startTime:
                DateTimePickers.showDateTimePicker(self, false, true, mTvStartTimePre, mTvStartTime, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String date, String time, boolean isStartTime) {
                        try {
                            // 当前选择的日期 和 时间
                            Date selectDate = DateFormats.dateFormat.parse(date);
                            Date selectTime = DateFormats.timeFormat.parse(time);
                            // The deprecated Date setters work in the default time zone, like the
                            // date formats parsed above.
                            selectDate.setHours(selectTime.getHours());
                            selectDate.setMinutes(selectTime.getMinutes());
                            selectDate.setSeconds(0);

                            // 之前选择的开始日期 和 时间
                            Date startDate = DateFormats.dateFormat.parse(mTvStartTimePre.getText().toString());
                            Date startTime = DateFormats.timeFormat.parse(mTvStartTime.getText().toString());
                            startDate.setHours(startTime.getHours());
                            startDate.setMinutes(startTime.getMinutes());
                            startDate.setSeconds(0);

                            // 之前选择的结束日期 和 时间
                            Date endDate = DateFormats.dateFormat.parse(mTvEndTimePre.getText().toString());
                            Date endTime = DateFormats.timeFormat.parse(mTvEndTime.getText().toString());
                            endDate.setHours(endTime.getHours());
                            endDate.setMinutes(endTime.getMinutes());
                            endDate.setSeconds(0);

                            // 当选择的开始时间不早于之前设置的结束时间时, 结束时间 = 新开始时间 + (原结束 - 原开始) 的时间差
                            if (selectDate.getTime() >= endDate.getTime()) {
                                Date setEndDate = new Date(
                                        selectDate.getTime() +
                                                endDate.getTime() -
                                                startDate.getTime() // 时间差
                                );
                                setViewText(mTvEndTimePre, DateFormats.dateFormat.format(setEndDate));
                                setViewText(mTvEndTime, DateFormats.timeFormat.format(setEndDate));
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Logger.logDebug("选择的准确开始时间是: " + date + " 时间: " + time);
                        setViewText(mTvStartTimePre, date);
                        setViewText(mTvStartTime, time);
                        //开始时间改变后,星期改变了,也要改对应的
                        setViewText(mTvStartDate, mTvStartTimePre.getText().toString());
                        setViewText(mTvEndDate, mTvEndTimePre.getText().toString());
                    }

                    @Override
                    public void onDateSelected(String date, boolean isStartDate) {
                    }
                });
                break;

            case R.id.ll_endTime:
                DateTimePickers.showDateTimePicker(self, false, false, mTvEndTimePre, mTvEndTime, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String date, String time, boolean isStartTime) {
                        setViewText(mTvEndTimePre, date);
                        setViewText(mTvEndTime, time);
                        // Only when both start texts are empty is the start set to now. The end is
                        // never shifted relative to the start here.
                        if (TextUtils.isEmpty(mTvStartTimePre.getText()) && TextUtils.isEmpty(mTvStartTime.getText())) {
                            setViewText(mTvStartTimePre, DateFormats.dateFormat.format(new Date()));
                            setViewText(mTvStartTime, DateFormats.timeFormat.format(new Date()));
                        }
                        setViewText(mTvStartDate, mTvStartTimePre.getText().toString());
                        setViewText(mTvEndDate, mTvEndTimePre.getText().toString());
                    }

                    @Override
                    public void onDateSelected(String date, boolean isStartDate) {
                    }
                });
                break;

            case R.id.ll_repeat:
                // Repeating is allowed only for single-day entries. Date-only mode needs a start
                // date and equal start and end dates. Exact mode compares only the two date texts,
                // so 09:00–17:00 on one day qualifies. The break leaves the switch without opening
                // the picker.
                if (isViewVisible(mLlClipDate)) {
                    if (TextUtils.isEmpty(mTvStartDate.getText())) {
                        Toast.makeText(activity, "无日期日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (!TextUtils.equals(mTvStartDate.getText(), mTvEndDate.getText())) {
                        Toast.makeText(activity, "非同一天日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (isViewVisible(mLlClipTime)) {
                    if (!TextUtils.equals(mTvStartTimePre.getText(), mTvEndTimePre.getText())) {
                        Toast.makeText(activity, "非同一天日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // An existing rule triggers the data-loss warning once; after it is accepted,
                // repeatConfirmPending stays false and the picker opens directly.
                if (clipBean.getClipRepeatRule() == null || !repeatConfirmPending) {
                    Intent intent = new Intent(self, ChooseRepeatTypeActivity.class);
                    intent.putExtra(Consts.KEY_TYPE, mTvRepeat.getText().toString());
                    startActivityForResult(intent, 1124);
                } else {
                    DialogUtils.showTitledConfirmDialog(activity, "修改日程重复频率会导致原有日程数据丢失，是否继续修改？", "否", "是", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            repeatConfirmPending = false;
                            Intent intent = new Intent(self, ChooseRepeatTypeActivity.class);
                            intent.putExtra(Consts.KEY_TYPE, mTvRepeat.getText().toString());
                            startActivityForResult(intent, 1124);
                        }
                    });
                }
                break;

            case R.id.ll_repeat_count:
                com.bigkoo.pickerview.OptionsPickerView repeatCountPicker = new com.bigkoo.pickerview.OptionsPickerView(this);
                repeatCountPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // options1 indexes into repeatCountOptions, and the chosen string is
                        // written as the count.
                        mTvRepeatCount.setText(repeatCountOptions.get(options1));
                        mTvRepeatCount.requestFocus();
                    }
                });
                repeatCountPicker.setPicker(repeatCountOptions);
                // indexOf("5") is 3, because the list starts at "2".
                repeatCountPicker.setSelectOptions(repeatCountOptions.indexOf("5"));
                repeatCountPicker.setCyclic(false);
                repeatCountPicker.setCancelable(true);
                repeatCountPicker.setTitle("");
                repeatCountPicker.show();

                break;

            case R.id.iv_publicOrSecret:
                // Switching to public hides all business rows and shows the free-text type again.
                // Business links are dropped on save by updateSecretFields, not here.
                if (mIvPublicOrSecret.isSelected()) {//设置为公开
                    mIvPublicOrSecret.setSelected(false);
                    isSecretClip = false;
                    mLlCustomer.setVisibility(View.GONE);
                    mLlProject.setVisibility(View.GONE);
                    mLlDemand.setVisibility(View.GONE);
                    mLlCategory.setVisibility(View.VISIBLE);
                    mTvAddCategory.setText(clipBean.getTypeStr());
                    if (isNewClip) {
                        mIvTitleRightDot.setVisibility(View.INVISIBLE);
                    }
                } else {//设置为私密
                    mIvPublicOrSecret.setSelected(true);
                    isSecretClip = true;
                    // In the user's own context, the customer row appears when customers exist or
                    // one is already chosen. With businessType 1 and businessFunction 1 the demand
                    // row is used; with businessType 1 alone the project row is used; otherwise
                    // neither is shown. When only a customer is chosen, updateProjectVisibility
                    // asks the server whether any opps exist.
                    if (mFriendPermissionBean == null && mListEmployeeBean == null){
                        if (customerCount > 0) {
                            mLlCustomer.setVisibility(View.VISIBLE);
                        }
                        if (mTvAddCustomer.getText().length() > 0 || customerCount > 0) {
                            mLlCustomer.setVisibility(View.VISIBLE);
                        }

                        if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                            if (mTvAddDemand.getText().length() > 0) {
                                mLlDemand.setVisibility(View.VISIBLE);
                            } else if (mTvAddCustomer.getText().length() > 0) {
                                updateProjectVisibility(clipBean.getRelatedCompanyId());
                            }
                        } else if (SessionManager.businessType == 1) {
                            if (mTvAddProject.getText().length() > 0) {
                                mLlProject.setVisibility(View.VISIBLE);
                            } else if (mTvAddCustomer.getText().length() > 0) {
                                updateProjectVisibility(clipBean.getRelatedCompanyId());
                            }
                        }

                        mTvAddCategory.setText(clipBean.getOppEventType() != null ? clipBean.getOppEventType().getContent() : null);
                        // For a new entry, the edit dot reappears only when company, opp and a
                        // business-activity category are all set.
                        if (isNewClip && clipBean.getRelatedCompanyId() != null && clipBean.getRelatedOppId() != null) {
                            if (CommonUtils.isBusinessActivityType(getViewText(mTvAddCategory))) {
                                mIvTitleRightDot.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        // Entries created for a friend or colleague never show business rows or
                        // the category, even when secret.
                        mLlCustomer.setVisibility(View.GONE);
                        mLlProject.setVisibility(View.GONE);
                        mLlDemand.setVisibility(View.GONE);
                        mLlCategory.setVisibility(View.GONE);
                    }
                }
                isDirty = true;
                break;

            case R.id.ll_complete:
                // This only flips the icon. For an existing entry the actual completion request is
                // sent from showClip after the save succeeds.
                if (mIvComplete.isSelected()) {
                    mIvComplete.setSelected(false);
                } else {
                    mIvComplete.setSelected(true);
                }
                break;

            case R.id.ll_user_contact:
                Intent contactIntent = new Intent(self, ContactActivity.class);
                // The current participation flag and an init marker are passed only when
                // participants already exist, so the picker starts empty otherwise.
                if (!isTextEmpty(mTvAddContact)) {
                    contactIntent.putExtra("isMeParticipateIn", isMeParticipate);
                    contactIntent.putExtra("contactInit", true);
                }
                contactIntent.putExtra("isPublic", mIvPublicOrSecret.isSelected());
                startActivityForResult(contactIntent, 1052);
                break;

            case R.id.ll_remind:
                // Date-only entries use the all-day picker and need both dates; exact entries use
                // the time picker and need both date texts. The current remind text is passed so
                // the picker can preselect it.
                if (isViewVisible(mLlClipDate)) {
                    if (isTextEmpty(mTvStartDate) || isTextEmpty(mTvEndDate)) {
                        showToast("请检测开始和结束日期是否均已选择");
                    } else {
                        repeatRemindPicker.show(v, mTvAddRemindGone.getText().toString());
                    }
                } else {
                    if (isTextEmpty(mTvStartTimePre) || isTextEmpty(mTvEndTimePre)) {
                        showToast("请检测开始和结束时间是否均已选择");
                    } else {
                        remindPicker.show(v, mTvAddRemindGone.getText().toString());
                    }
                }
                break;

            case R.id.ll_sign:
                // A recorded sign-in (both coordinates non-zero) opens the read-only view with no
                // result expected. Otherwise the sign-in screen returns an updated bean under
                // request 0.
                if(clipBean.getCloseLatitude() != 0
                        && clipBean.getCloseLongitude() != 0) {
                    Intent intent = new Intent(self,AddressCompletedActivity.class);
                    intent.putExtra("params",clipBean);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(self, AddressCompleteActivity.class);
                    intent.putExtra("params", clipBean);
                    startActivityForResult(intent, 0);
                }
                break;

            case R.id.ll_sign_1:
                // Runs the same validation as saving, but validateAndSave(false) ends in the
                // sign-in screen instead of the presenter.
                AppUtils.hideKeyboard(this);
                if (TextUtils.isEmpty(mEtAddClip.getText())) {
                    ToastUtil.showCustomToast(self, R.string.clip_no_name);
                } else {
                    if (checkRequiredFields()) {
                        validateAndSave(false);
                    }
                }
                break;

            case R.id.tv_confirm:
            case R.id.tv_confirm_two:
            case R.id.tv_titleSave:
                // The three save buttons are disabled during validation and enabled again once
                // validateAndSave returns. The network save may still be running then; showClip
                // and showError enable them again when it ends.
                mTvTitleSave.setEnabled(false);
                mTvConfirm.setEnabled(false);
                mTvConfirmTwo.setEnabled(false);
                AppUtils.hideKeyboard(this);
                if (checkRequiredFields()) {
                    validateAndSave(true);
                    mTvTitleSave.setEnabled(true);
                    mTvConfirm.setEnabled(true);
                    mTvConfirmTwo.setEnabled(true);
                }
                else{
                    mTvTitleSave.setEnabled(true);
                    mTvConfirm.setEnabled(true);
                    mTvConfirmTwo.setEnabled(true);
                }
                break;

            case R.id.tv_send_message:
                CommonUtils.startCommunicationActivity(self, clipBean);
                break;

            case R.id.tv_today:
                // Buttons without a suffix shift the date-only range (type 1), and the _1 variants
                // shift the exact range (type 0). The number is days from today: 0 for today, 1
                // for tomorrow, 2 for the day after.
                shiftDays(0, 1);
                break;

            case R.id.tv_today_1:
                shiftDays(0, 0);
                break;

            case R.id.tv_tomorrow:
                shiftDays(1, 1);
                break;

            case R.id.tv_tomorrow_1:
                shiftDays(1, 0);
                break;

            case R.id.tv_the_day_after_tomorrow:
                shiftDays(2, 1);
                break;

            case R.id.tv_the_day_after_tomorrow_1:
                shiftDays(2, 0);
                break;
            case R.id.tv_next_week:
                // Next week moves the range seven days from today, or to the next Monday when the
                // range is empty; see shiftDateRange.
                shiftDateRange(7, 1);
                break;
            case R.id.tv_next_week_1:
                shiftDateRange(7, 0);
                break;
                case R.id.rl_alert:
                // After the guide is dismissed, linked entries get the same role-based notice
                // logic as in loadData; unlinked ones stop here.
                rl_alert.setVisibility(View.GONE);
                if (clipBean.getLinkedActivityId() == null) {
                    return;
                }
                if (clipBean.getLinkCandidateUserId() == null && clipBean.getLinkedActivityId() != null) {
                    mTvAlert2.setText("日程创建者修改日程后将改变参与者日程");
                    if (SessionManager.getVisitCount() < 3) {
                        rl_alert2.setVisibility(View.VISIBLE);
                        SessionManager.incrementVisitCount();
                    }
                } else if (clipBean.getLinkCandidateUserId() != null && clipBean.getLinkedActivityId() != null) {
                    mTvAlert2.setText("日程参与者修改日程后只修改个人日程,不影响其他人日程");
                    if (SessionManager.getPromptCount() < 3) {
                        rl_alert2.setVisibility(View.VISIBLE);
                        SessionManager.incrementPromptCount();
                    }
                }
                break;
            case R.id.rl_alert2:
                rl_alert2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        }
    }


    // 输入的结束日期和开始日期的时间差
    public long getDateSpan() {
        // Returns end minus start of the date-only range in milliseconds, for example 172800000
        // for a start on the 3rd and an end on the 5th when no clock change lies between. It
        // returns 0 when either text is empty, and also when parsing fails, because the null from
        // parseDateTime throws inside the try.
        try {
            if (!TextUtils.isEmpty(mTvStartDate.getText().toString()) &&
                    !TextUtils.isEmpty(mTvEndDate.getText().toString())) {
                Date startDate, endDate;
                startDate = parseDateTime(true, true, 0);
                endDate = parseDateTime(true, false, 0);
                return endDate.getTime() - startDate.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 输入的结束时间和开始时间的时间差
    public long getTimeSpan() {
        try {
            if (!TextUtils.isEmpty(mTvStartTime.getText().toString()) && !TextUtils.isEmpty(mTvEndTime.getText().toString())) {
                Date startTime, endTime;
                startTime = parseDateTime(false, true, 0);
                endTime = parseDateTime(false, false, 0);
                return endTime.getTime() - startTime.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Moves the range to today plus shiftDays while keeping its length. Type 0 keeps the start's
     * time of day: 14:00–15:30 shifted by 1 becomes tomorrow 14:00–15:30. Empty times give the
     * current time and a length of 0. Type 1 puts the start at midnight and adds the old date
     * span: a span of two days starting today ends the day after tomorrow. Always returns true.
     */
    public boolean shiftDays(int shiftDays, int type) {
        // 关闭打开的滑动菜单
        closeSlidingView();
        Calendar calendar = Calendar.getInstance();
        if (type == 0) { //准确时间
            Date nowStartTime = null;
            long span = 0;
            try {
                if (!TextUtils.isEmpty(mTvStartTime.getText().toString()) && !TextUtils.isEmpty(mTvEndTime.getText().toString())) {
                    Date endTime;
                    nowStartTime = parseDateTime(false, true, 0);
                    endTime = parseDateTime(false, false, 0);
                    span = endTime.getTime() - nowStartTime.getTime();
                    calendar.set(Calendar.HOUR_OF_DAY, nowStartTime.getHours());
                    calendar.set(Calendar.MINUTE, nowStartTime.getMinutes());
                    calendar.set(Calendar.SECOND, nowStartTime.getSeconds());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            calendar.add(Calendar.DATE, shiftDays);
            mTvStartTimePre.setText(DateFormats.dateFormat.format(calendar.getTime()));
            mTvStartTime.setText(DateFormats.timeFormat.format(calendar.getTime()));
            // The span is added after the start texts are written, so an end past midnight lands
            // on the correct later day.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + span);
            mTvEndTimePre.setText(DateFormats.dateFormat.format(calendar.getTime()));
            mTvEndTime.setText(DateFormats.timeFormat.format(calendar.getTime()));
        } else if (type == 1) { //模糊时间
            long span = getDateSpan();
            calendar.add(Calendar.DATE, shiftDays);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            mTvStartDate.setText(DateFormats.dateFormat.format(calendar.getTime()));
            calendar.setTimeInMillis(calendar.getTimeInMillis() + span);
            mTvEndDate.setText(DateFormats.dateFormat.format(calendar.getTime()));
        }
        return true;
    }

    /**
     * Type 0 keeps the time of day and length of an exact range and moves its start seven days
     * past today. With empty times it starts at 00:00 on Calendar.MONDAY (value 2) of the next
     * week, counting weeks from Monday whatever the locale, and ends seven days later. Type 1
     * keeps the date span, or with empty dates spans Monday to Sunday, six days. Always returns
     * true.
     */
    public boolean shiftDateRange(int shiftDays, int type) {
        // 关闭打开的滑动菜单
        closeSlidingView();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        Date startTime;
        if (type == 0) {//点击的准确时间
            long span = 0;
            try {
                if (!TextUtils.isEmpty(mTvStartTime.getText().toString()) && !TextUtils.isEmpty(mTvEndTime.getText().toString())) {
                    Date nowStartTime;
                    startTime = parseDateTime(false, true, 0);
                    nowStartTime = parseDateTime(false, false, 0);
                    span = nowStartTime.getTime() - startTime.getTime();
                    calendar.set(Calendar.HOUR_OF_DAY, startTime.getHours());
                    calendar.set(Calendar.MINUTE, startTime.getMinutes());
                    calendar.set(Calendar.SECOND, startTime.getSeconds());
                    calendar.add(Calendar.DATE, shiftDays);
                } else {//日程开始时间和结束时间均为空
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    calendar.set(Calendar.DAY_OF_WEEK, 2);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    span = 1000L * 60L * 60L * 24L * 7L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvStartTimePre.setText(DateFormats.dateFormat.format(calendar.getTime()));
            mTvStartTime.setText(DateFormats.timeFormat.format(calendar.getTime()));
            calendar.setTimeInMillis(calendar.getTimeInMillis() + span);
            mTvEndTimePre.setText(DateFormats.dateFormat.format(calendar.getTime()));
            mTvEndTime.setText(DateFormats.timeFormat.format(calendar.getTime()));
        } else if (type == 1) {//模糊时间
            long span = 0;
            try {
                if (!TextUtils.isEmpty(mTvStartDate.getText().toString()) && !TextUtils.isEmpty(mTvEndDate.getText().toString())) {

                    startTime = parseDateTime(true, true, 0);
                    Date endTime = parseDateTime(true, false, 0);
                    span = endTime.getTime() - startTime.getTime();
                    calendar.add(Calendar.DATE, shiftDays);
                } else {//日程开始时间和结束时间均为空
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    calendar.set(Calendar.DAY_OF_WEEK, 2);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    span = 1000L * 60L * 60L * 24L * 6L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Midnight is forced for both date-only branches, so only the date of the shifted
            // calendar matters.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            mTvStartDate.setText(DateFormats.dateFormat.format(calendar.getTime()));
            calendar.setTimeInMillis(calendar.getTimeInMillis() + span);
            mTvEndDate.setText(DateFormats.dateFormat.format(calendar.getTime()));
        }
        return true;
    }

    public void noop() {
    }

    private void setDateMode(boolean isAccuracy) {
        // Chooses between the date-only container (true) and the exact-time container (false);
        // exactly one of them is visible afterwards.
        if (isAccuracy) {
            setViewVisible(mLlClipTime, false);
            setViewVisible(mLlClipDate, true);
        } else {
            setViewVisible(mLlClipTime, true);
            setViewVisible(mLlClipDate, false);
        }
    }

    private void validateAndSave(boolean viaFlow) {
        // The checks run in order: name present, single-day repeat, then the range checks for the
        // visible mode. The first failure shows a message and stops; passing all of them reaches
        // applyRepeatRule.
        if (TextUtils.isEmpty(mEtAddClip.getText())) {
            ToastUtil.showCustomToast(self, R.string.clip_no_name);
        } else {

            if (!mTvRepeat.getText().equals("不重复")) {
                if (isViewVisible(mLlClipDate)) {
                    if (TextUtils.isEmpty(mTvStartDate.getText())) {
                        Toast.makeText(activity, "无日期日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!TextUtils.equals(mTvStartDate.getText(), mTvEndDate.getText())) {
                        Toast.makeText(activity, "非同一天日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (isViewVisible(mLlClipTime)) {
                    if (!TextUtils.equals(mTvStartTimePre.getText(), mTvEndTimePre.getText())) {
                        Toast.makeText(activity, "非同一天日程暂不支持重复操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            //下面根据需求,来判断是否提示时间不对
            if (isViewVisible(mLlClipDate)) {//模糊时间

                Date startDate, endDate;

                startDate = parseDateTime(true, true, 0);
                endDate = parseDateTime(true, false, 0);

                Logger.logDebug("startDate: " + startDate + " ,endDate: " + endDate);

                // An end before the start is rejected. A start before midnight today asks for
                // confirmation, and the confirmed path continues straight to applyRepeatRule. When
                // only one date parses, that date alone is checked against today.
                if (startDate != null && endDate != null) {
                    if (endDate.getTime() < startDate.getTime()) {
                        ToastUtil.showToast(self, "结束日期不得早于开始日期");
                        return;
                    } else {
                        if (startDate.getTime() < getTodayStart().getTimeInMillis()) {
                            confirmEarlySave(viaFlow);
                            return;
                        }
                    }

                } else if (startDate != null) {
                    if (startDate.getTime() < getTodayStart().getTimeInMillis()) {
                        confirmEarlySave(viaFlow);
                        return;
                    }
                } else if (endDate != null) {
                    if (endDate.getTime() < getTodayStart().getTimeInMillis()) {
                        confirmEarlySave(viaFlow);
                        return;
                    }
                }

            } else {
                Date startTime, endTime;
                startTime = parseDateTime(false, true, 0);
                endTime = parseDateTime(false, false, 0);

                if (startTime != null && endTime != null) {

                    long start = startTime.getTime();
                    long end = endTime.getTime();
                    if (end < start) {
                        ToastUtil.showCustomToast(self, R.string.clip_time_error_two);
                        return;
                    } else if (end - start > 1000L * 60L * 60L * 24L * 7L) {
                        ToastUtil.showCustomToast(self, R.string.clip_time_out);
                        return;
                    } else {

                        Logger.logDebug("start: " + start + " ,calendar.timeMillis: " + getTodayStart().getTimeInMillis());

                        // Because confirmEarlySave returns here, an entry starting before today
                        // never reaches the 30-minute check below.
                        if (start < getTodayStart().getTimeInMillis()) {
                            confirmEarlySave(viaFlow);
                            return;
                        }

                    }
                }

                // isIntervalValid takes the end first; a missing time on either side passes.
                if (!isIntervalValid(endTime, startTime)) {
                    DialogUtils.showConfirmDialogWithFlag(activity, "日程间隔时间不可小于30分钟，请修改后再尝试保存",
                            null, false);
                    return;
                }

            }

            applyRepeatRule(viaFlow);

        }
    }

    /**
     * Chooses the occurrence scope by one of three paths. A preset repeatEditType is applied
     * directly. An existing saved entry with a rule asks through RepeatActionDialog. Anything else
     * builds a fresh rule. ONE replaces the rule with a new object, while ALL and AFTER change the
     * existing rule in place. The labels map back to DATE, DAY, MONTH, WEEKDAY and WEEKEND, and
     * the no-repeat label 不重复 removes the rule.
     */
    public void applyRepeatRule(boolean viaFlow) {
        if (repeatEditType != null) {
            switch (repeatEditType) {
                case "ONE":
                    ClipRepeatRule newRule = new ClipRepeatRule();
                    switch (mTvRepeat.getText().toString()) {
                        case "不重复":
                            clipBean.setClipRepeatRule(null);
                            break;
                        case "每天":
                            newRule.setType("DATE");
                            newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            clipBean.setClipRepeatRule(newRule);
                            break;
                        case "每周":
                            newRule.setType("DAY");
                            newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            clipBean.setClipRepeatRule(newRule);
                            break;
                        case "每月":
                            newRule.setType("MONTH");
                            newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            clipBean.setClipRepeatRule(newRule);
                            break;
                        case "每个工作日":
                            newRule.setType("WEEKDAY");
                            newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            clipBean.setClipRepeatRule(newRule);
                            break;
                        case "每个周末":
                            newRule.setType("WEEKEND");
                            newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            clipBean.setClipRepeatRule(newRule);
                            break;
                    }
                    break;
                case "ALL":
                case "AFTER":
                    switch (mTvRepeat.getText().toString()) {
                        case "不重复":
                            clipBean.setClipRepeatRule(null);
                            break;
                        case "每天":
                            clipBean.getClipRepeatRule().setType("DATE");
                            clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            break;
                        case "每周":
                            clipBean.getClipRepeatRule().setType("DAY");
                            clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            break;
                        case "每月":
                            clipBean.getClipRepeatRule().setType("MONTH");
                            clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            break;
                        case "每个工作日":
                            clipBean.getClipRepeatRule().setType("WEEKDAY");
                            clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            break;
                        case "每个周末":
                            clipBean.getClipRepeatRule().setType("WEEKEND");
                            clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                            break;
                    }
                    break;
            }
            // The chosen scope is stored on the bean, and the save itself happens only after the
            // rule has been updated.
            clipBean.setClipRepeatEditType(repeatEditType);
            saveClipBean(viaFlow);
        } else if (clipBean != null && clipBean.getId() != null && clipBean.getId() > 0 && clipBean.getClipRepeatRule() != null) {
            RepeatActionDialog dialog = new RepeatActionDialog(activity);
            dialog.setMode("edit");
            // The AFTER option is hidden on the first occurrence and on the last one (repeatIndex
            // equal to repeatTime), where it would match ALL or ONE.
            if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1) {
                dialog.setEditAfterVisibility(View.GONE);
            }
            dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                @Override
                public void onSelected(String type) {
                    switch (type) {
                        case "ONE":
                            ClipRepeatRule newRule = new ClipRepeatRule();
                            switch (mTvRepeat.getText().toString()) {
                                case "不重复":
                                    clipBean.setClipRepeatRule(null);
                                    break;
                                case "每天":
                                    newRule.setType("DATE");
                                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    clipBean.setClipRepeatRule(newRule);
                                    break;
                                case "每周":
                                    newRule.setType("DAY");
                                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    clipBean.setClipRepeatRule(newRule);
                                    break;
                                case "每月":
                                    newRule.setType("MONTH");
                                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    clipBean.setClipRepeatRule(newRule);
                                    break;
                                case "每个工作日":
                                    newRule.setType("WEEKDAY");
                                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    clipBean.setClipRepeatRule(newRule);
                                    break;
                                case "每个周末":
                                    newRule.setType("WEEKEND");
                                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    clipBean.setClipRepeatRule(newRule);
                                    break;
                            }
                            break;
                        case "ALL":
                            switch (mTvRepeat.getText().toString()) {
                                case "不重复":
                                    clipBean.setClipRepeatRule(null);
                                    break;
                                case "每天":
                                    clipBean.getClipRepeatRule().setType("DATE");
                                    clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    break;
                                case "每周":
                                    clipBean.getClipRepeatRule().setType("DAY");
                                    clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    break;
                                case "每月":
                                    clipBean.getClipRepeatRule().setType("MONTH");
                                    clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    break;
                                case "每个工作日":
                                    clipBean.getClipRepeatRule().setType("WEEKDAY");
                                    clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    break;
                                case "每个周末":
                                    clipBean.getClipRepeatRule().setType("WEEKEND");
                                    clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    break;
                            }
                            break;
                        case "AFTER":
                            switch (mTvRepeat.getText().toString()) {
                                case "不重复":
                                    clipBean.setClipRepeatRule(null);
                                    break;
                                case "每天":
                                    clipBean.getClipRepeatRule().setType("DATE");
                                    // The type is set before the check, so for the daily option
                                    // only the count decides. A changed count is used as entered;
                                    // an unchanged one becomes the occurrences left from this one:
                                    // repeatTime 10 at repeatIndex 4 gives 7.
                                    if (!clipBean.getClipRepeatRule().getType().equals("DATE") || !clipBean.getClipRepeatRule().getRepeatTime().equals(Integer.valueOf(mTvRepeatCount.getText().toString()))) {
                                        clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    } else {
                                        clipBean.getClipRepeatRule().setRepeatTime(clipBean.getClipRepeatRule().getRepeatTime() - clipBean.getRepeatIndex() + 1);
                                    }
                                    break;
                                case "每周":
                                    clipBean.getClipRepeatRule().setType("DAY");
                                    if (!clipBean.getClipRepeatRule().getType().equals("DAY") || !clipBean.getClipRepeatRule().getRepeatTime().equals(Integer.valueOf(mTvRepeatCount.getText().toString()))) {
                                        clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    } else {
                                        clipBean.getClipRepeatRule().setRepeatTime(clipBean.getClipRepeatRule().getRepeatTime() - clipBean.getRepeatIndex() + 1);
                                    }
                                    break;
                                case "每月":
                                    clipBean.getClipRepeatRule().setType("MONTH");
                                    if (!clipBean.getClipRepeatRule().getType().equals("MONTH") || !clipBean.getClipRepeatRule().getRepeatTime().equals(Integer.valueOf(mTvRepeatCount.getText().toString()))) {
                                        clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    } else {
                                        clipBean.getClipRepeatRule().setRepeatTime(clipBean.getClipRepeatRule().getRepeatTime() - clipBean.getRepeatIndex() + 1);
                                    }
                                    break;
                                case "每个工作日":
                                    clipBean.getClipRepeatRule().setType("WEEKDAY");
                                    if (!clipBean.getClipRepeatRule().getType().equals("WEEKDAY") || !clipBean.getClipRepeatRule().getRepeatTime().equals(Integer.valueOf(mTvRepeatCount.getText().toString()))) {
                                        clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    } else {
                                        clipBean.getClipRepeatRule().setRepeatTime(clipBean.getClipRepeatRule().getRepeatTime() - clipBean.getRepeatIndex() + 1);
                                    }
                                    break;
                                case "每个周末":
                                    clipBean.getClipRepeatRule().setType("WEEKEND");
                                    if (!clipBean.getClipRepeatRule().getType().equals("WEEKEND") || !clipBean.getClipRepeatRule().getRepeatTime().equals(Integer.valueOf(mTvRepeatCount.getText().toString()))) {
                                        clipBean.getClipRepeatRule().setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                                    } else {
                                        clipBean.getClipRepeatRule().setRepeatTime(clipBean.getClipRepeatRule().getRepeatTime() - clipBean.getRepeatIndex() + 1);
                                    }
                                    break;
                            }
                            break;
                    }
                    // The scope the user picked in the dialog is stored, and then the save runs.
                    clipBean.setClipRepeatEditType(type);
                    saveClipBean(viaFlow);
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else {
            ClipRepeatRule newRule = new ClipRepeatRule();
            switch (mTvRepeat.getText().toString()) {
                case "不重复":
                    clipBean.setClipRepeatRule(null);
                    break;
                case "每天":
                    newRule.setType("DATE");
                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                    clipBean.setClipRepeatRule(newRule);
                    break;
                case "每周":
                    newRule.setType("DAY");
                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                    clipBean.setClipRepeatRule(newRule);
                    break;
                case "每月":
                    newRule.setType("MONTH");
                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                    clipBean.setClipRepeatRule(newRule);
                    break;
                case "每个工作日":
                    newRule.setType("WEEKDAY");
                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                    clipBean.setClipRepeatRule(newRule);
                    break;
                case "每个周末":
                    newRule.setType("WEEKEND");
                    newRule.setRepeatTime(Integer.valueOf(mTvRepeatCount.getText().toString()));
                    clipBean.setClipRepeatRule(newRule);
                    break;
            }
            // A plain save carries no scope, which marks it as neither a single-occurrence nor a
            // series edit.
            clipBean.setClipRepeatEditType(null);
            saveClipBean(viaFlow);
        }
    }

    private void saveClipBean(boolean viaFlow) {
        // Only new entries get a status: CONFIRM when the user takes part, BOOK when the entry is
        // made for others.
        if (clipBean.getId() == null) {
            if (isMeParticipate) {
                clipBean.setStatus("CONFIRM");
            } else {
                clipBean.setStatus("BOOK");
            }
        }

        clipBean.setName(mEtAddClip.getText().toString().trim());

        // The visible container sets the level: 1 for date-only, 0 for exact. Date fields are
        // written only when their text is present and are null otherwise. Start and end times are
        // always taken from the exact-time views, which the date pickers keep in sync.
        if (isViewVisible(mLlClipDate)) {
            clipBean.setLevel(1);
            if (!TextUtils.isEmpty(mTvStartDate.getText())) {
                clipBean.setStartDate(ISO8601Utils.format(parseDateTime(true, true, 0), false));
            } else {
                clipBean.setStartDate(null);
            }
            if (!TextUtils.isEmpty(mTvEndDate.getText())) {
                clipBean.setEndDate(ISO8601Utils.format(parseDateTime(true, false, 0), false));
            } else {
                clipBean.setEndDate(null);
            }
            clipBean.setStartTime(ISO8601Utils.format(parseDateTime(false, true, 0), false));
            clipBean.setEndTime(ISO8601Utils.format(parseDateTime(false, false, 0), false));
        } else if (isViewVisible(mLlClipTime)) {

            clipBean.setLevel(0);
            if (!TextUtils.isEmpty(mTvStartDate.getText())) {
                clipBean.setStartDate(ISO8601Utils.format(parseDateTime(true, true, 0), false));
            } else {
                clipBean.setStartDate(null);
            }
            if (!TextUtils.isEmpty(mTvEndDate.getText())) {
                clipBean.setEndDate(ISO8601Utils.format(parseDateTime(true, false, 0), false));
            } else {
                clipBean.setEndDate(null);
            }
            clipBean.setStartTime(ISO8601Utils.format(parseDateTime(false, true, 0), false));
            clipBean.setEndTime(ISO8601Utils.format(parseDateTime(false, false, 0), false));
        }

        // The remind text is converted to codes here, so a picker choice takes effect only through
        // this line.
        clipBean.setRemind(CommonUtils.convertRemindTextToCodes(mTvAddRemindGone.getText().toString()));
        clipBean.setImportant(mIvImportance.isSelected());
        clipBean.setRemark(mEtAddRemarks.getText().toString());

        clipBean.setUserContactIdList(userContactIds);
        clipBean.setOrgContactIdList(orgContactIds);

        // A new entry takes the picked POI, or the typed text with empty door and zero
        // coordinates. An existing entry takes a picked POI, otherwise the typed text while the
        // field is enabled (null when empty); a disabled field leaves the stored address alone.
        // Door and coordinates are assigned back unchanged.
        if (isNewClip) {
            if (selectedPoi != null) {
                clipBean.setAddress(selectedPoi.getTitle());
                clipBean.setDoor(selectedPoi.getSnippet());
                clipBean.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
                clipBean.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
            } else {
                clipBean.setAddress(mEtAddAddress.getText().toString());
                clipBean.setDoor("");
                clipBean.setLatitude(0.0);
                clipBean.setLongitude(0.0);
            }
        } else {
            if (selectedPoi != null) {
                clipBean.setAddress(selectedPoi.getTitle());
                clipBean.setDoor(selectedPoi.getSnippet());
                clipBean.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
                clipBean.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
            } else {
                if (mEtAddAddress.isEnabled()) {
                    if (mEtAddAddress.getText().toString().length() > 0) {
                        clipBean.setAddress(mEtAddAddress.getText().toString());
                    } else {
                        clipBean.setAddress(null);
                    }
                } else {
                    clipBean.setAddress(clipBean.getAddress());
                }
                clipBean.setDoor(clipBean.getDoor());
                clipBean.setLatitude(clipBean.getLatitude());
                clipBean.setLongitude(clipBean.getLongitude());
            }
        }

        int contactSize = (userContactIds != null) ? userContactIds.size() : 0;
        int orgContactSize = (orgContactIds != null) ? orgContactIds.size() : 0;

        // The origin is skipped only for a participant's copy, where both the link and candidate
        // ids are set. Otherwise an entry with no participants is NORMAL and one with any is
        // INVITED.
        if (clipBean.getLinkedActivityId() == null || clipBean.getLinkCandidateUserId() == null) {
            if (contactSize == 0 && orgContactSize == 0) {
                clipBean.setOrigin("NORMAL");
            } else {
                clipBean.setOrigin("INVITED");
            }
        }

        clipBean.setParticipate(isMeParticipate);

        // Public entries lose their business links at this point, so the toggle's state at save
        // time decides what is sent.
        updateSecretFields();
        clipBean.setRelatedContact(CommonUtils.getLocalAlarmRemind(clipBean));

        Logger.logDebug("save clipbean: " + clipBean.toString());

        // The normal flow hands the bean to the presenter, whose callbacks finish the save. The
        // sign path instead passes the unsaved bean to the sign-in screen, which reports back
        // under request 0.
        if (viaFlow) {
            ((ClipActionPresenter)presenter).openClip(self, clipBean);

        } else {
            if (clipBean.getCloseLatitude() != 0
                    && clipBean.getCloseLongitude() != 0) {
                Intent intent = new Intent(self, AddressCompletedActivity.class);
                intent.putExtra("params", clipBean);
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(self, AddressCompleteActivity.class);
                intent.putExtra("params", clipBean);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void showClipData(JSONObject clipList) {
        // A received list only triggers the update broadcast; the JSON is not read.
        CommonUtils.sendClipUpdateBroadcast(self);
    }

    @Override
    public void showClip(NewClip bean) {
        // For an existing entry, the save is followed by a completion request. A toast reports a
        // start that moved to another month, lastStartTime is updated, and the completion icon
        // chooses which request runs; each request finishes the screen on success.
        if (clipBean.getId() != null) {
            if (bean.getLevel() == 0) {
                if (!CommonUtils.formatYearMonth(bean.getStartTime()).equals(lastStartTime)) {//移动了月份
                    Toast.makeText(activity, "该事项已经被移到 \"" + CommonUtils.formatDateShort(bean.getStartTime()) + "\"", Toast.LENGTH_SHORT).show();
                }
                lastStartTime = CommonUtils.formatYearMonth(bean.getStartTime());
            } else if (clipBean.getLevel() == 1) {
                if (bean.getStartDate() != null) {
                    if (!CommonUtils.formatYearMonth(bean.getStartDate()).equals(lastStartTime)) {//移动了月份
                        Toast.makeText(activity, "该事项已经被移到 \"" + CommonUtils.formatDateShort(bean.getStartDate()) + "\"", Toast.LENGTH_SHORT).show();
                    }
                }
                lastStartTime = CommonUtils.formatYearMonth(bean.getStartDate());
            }

            showLoadingDialog("");

            if (clipBean.getLinkedActivityId() != null) {
                if (mIvComplete.isSelected()) {
                    requestUncompleteClip(bean, loadingDialog);
                } else {
                    requestCompleteClip(bean, loadingDialog);
                }
            } else {
                if (mIvComplete.isSelected()) {
                    requestUncompleteClip(bean, loadingDialog);
                } else {
                    requestCompleteClip(bean, loadingDialog);
                }
            }
        } else {
            // A new entry syncs local alarms against the snapshot, merges the server bean, clones
            // the snapshot again and records the new sortDate. It then returns the result and
            // broadcasts clip_tag_update.
            String resultTag = CommonUtils.syncClipAlarm(originalClip, bean, isNewClip);
            Logger.logDebug("===resultTag: " + resultTag);

            isClipChanged = true;

            if (CommonUtils.isClipInToday(bean)) {
                if (getIntent().getBooleanExtra("isTodayList", false)) {
                    showToast("已添加到全部列表");
                }
            }

            clipBean = CommonUtils.updateClipBean(clipBean, bean);
            originalClip = CommonUtils.cloneClip(originalClip, clipBean);
            Intent intent = getIntent();
            if (clipBean.isAccuracyTime()) {
                sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
            } else if (clipBean.isNotAccuracyTime()) {
                sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
            }

            // ClipMeActivity is opened when the user lacks edit rights in a friend's or
            // colleague's calendar, or created an entry of their own without taking part, so the
            // entry can still be found.
            if ((mListEmployeeBean != null && !mListEmployeeBean.getEditPermission()) || (mFriendPermissionBean != null && !mFriendPermissionBean.getEditPermission())) {//无编辑权限
                Intent clipMeIntent = new Intent(this, ClipMeActivity.class);
                clipMeIntent.putExtra("params", "clipMeInit");
                startActivity(clipMeIntent);
            } else if ((mListEmployeeBean == null && mFriendPermissionBean == null) && !isMeParticipate) {//自己不参与时跳转到我的
                Intent clipMeIntent = new Intent(this, ClipMeActivity.class);
                clipMeIntent.putExtra("params", "clipMeInit");
                startActivity(clipMeIntent);
            }

            intent.putExtra(Consts.dateKey, sortDate);
            intent.putExtra("clipBean", clipBean);
            setResult(RESULT_OK, intent);
            Intent intent_tag = new Intent("clip_tag_update");
            intent_tag.putExtra(Consts.dateKey, sortDate);
            intent_tag.putExtra("clipBean", clipBean);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent_tag);
            if (isFromPush && isClipChanged) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
            }
            finish();

        }
        // Re-enables the save buttons that the confirm handler disabled, in case the screen stays
        // open.
        mTvTitleSave.setEnabled(true);
        mTvConfirm.setEnabled(true);
        mTvConfirmTwo.setEnabled(true);
    }

    @Override
    public void showCompletedClip(NewClip bean) {
        // The alarm of the completed bean is cancelled before the bean replaces the current one,
        // and loadData then rebinds every view from it.
        CommonUtils.cancelAlarm(bean);
        clipBean = bean;
        originalClip = CommonUtils.cloneClip(originalClip, clipBean);
        showToast("日程已完成");
        Logger.logDebug("completeSuccess: " + clipBean.toString());
        isClipChanged = true;
        loadData();
    }

    @Override
    public void showClipDeleted() {
        // The alarm is cancelled and the caller gets the deleted bean with sortDate, so lists can
        // drop it.
        isClipChanged = true;
        ToastUtil.showToast(self, R.string.clip_delete_success);
        CommonUtils.cancelAlarm(clipBean);
        CommonUtils.sendClipUpdateBroadcast(self);
        Intent intent = getIntent();
        intent.putExtra(Consts.dateKey, sortDate);
        intent.putExtra("clipBean", clipBean);
        setResult(RESULT_OK, intent);
        if (isFromPush && isClipChanged) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }
        finish();
    }

    @Override
    public void showDeletedClip(NewClip bean) {
        // The returned bean replaces the current one and loadData rebinds the views.
        clipBean = bean;
        loadData();
        isClipChanged = true;
    }

    @Override
    public void showError(String msg) {
        // Shows the presenter's message and re-enables the save buttons, so the user can correct
        // and retry.
        DialogUtils.showConfirmDialogWithFlag(self, msg, null, false);
        mTvTitleSave.setEnabled(true);
        mTvConfirm.setEnabled(true);
        mTvConfirmTwo.setEnabled(true);
    }

    /**
     * Midnight today in the default time zone. Any start before it, even 23:59 yesterday, counts
     * as earlier than today.
     */
    private Calendar getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void confirmEarlySave(boolean viaFlow) {
        // Confirming continues to applyRepeatRule with the same viaFlow; cancelling leaves the
        // form open and unsaved.
        DialogUtils.showConfirmDialog(self, "您保存了早于今天的事项", new PromptDialog.PromptListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                applyRepeatRule(viaFlow);
            }
        });
    }


    /**
     * parseDate true reads the date-only views. false parses the *Pre date and copies hour and
     * minute from the matching time view, so a start date with 14:30 gives that day at 14:30. A
     * non-zero index returns the bare time, but every caller passes 0. Any text that fails to
     * parse gives null.
     */
    private Date parseDateTime(boolean parseDate, boolean isDateStart, int index) {
        Date result = null;
        try {
            if (parseDate) {//日期
                if (isDateStart) {//开始时间
                    result = DateFormats.dateFormat.parse(mTvStartDate.getText().toString());
                } else {//结束时间
                    result = DateFormats.dateFormat.parse(mTvEndDate.getText().toString());
                }
            } else {//时间
                if (isDateStart) {//开始时间
                    result = DateFormats.dateFormat.parse(mTvStartTimePre.getText().toString());
                    Date startTime = DateFormats.timeFormat.parse(mTvStartTime.getText().toString());
                    result.setHours(startTime.getHours());
                    result.setMinutes(startTime.getMinutes());
                    Logger.logDebug("current startTime: " + result);
                    if (index != 0) {
                        result = startTime;
                    }
                } else {//结束时间
                    result = DateFormats.dateFormat.parse(mTvEndTimePre.getText().toString());
                    Date endTime = DateFormats.timeFormat.parse(mTvEndTime.getText().toString());
                    result.setHours(endTime.getHours());
                    result.setMinutes(endTime.getMinutes());
                    if (index != 0) {
                        result = endTime;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    private void updateSecretFields() {
        // Secret (2) drops the free-text type. Public (0) drops the result, event type, company
        // and opp, so business links are only ever saved with secret entries.
        if (mIvPublicOrSecret.isSelected()) {//私密
            clipBean.setIsSecret(2);
            clipBean.setTypeStr(null);
        } else {//公开
            clipBean.setIsSecret(0);
            clipBean.setClipResult(null);
            clipBean.setOppEventType(null);
            clipBean.setRelatedCompanyId(null);
            clipBean.setRelatedCompanyName(null);
            clipBean.setRelatedOppId(null);
            clipBean.setRelatedOppName(null);
        }
        // The related contact id and name are kept while the participant count text is non-empty
        // and cleared when it is empty.
        if (mTvAddContact.getText().length() == 0) {
            clipBean.setRelatedContactId(null);
            clipBean.setRelatedContactName(null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing, and every case below assumes data is
        // non-null.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1060:
                //地址选择
                selectedPoi = (PoiItem) data.getExtras().get("params");
                if (selectedPoi != null) {
                    clipBean.setAddress(selectedPoi.getTitle());
                    clipBean.setDoor(selectedPoi.getSnippet());
                    clipBean.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
                    clipBean.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
                    setViewText(mEtAddAddress, selectedPoi.getTitle() + " " + selectedPoi.getSnippet());
                    setAddressIcon(true);
                    setAddressMode(MODE_PICKED);
                }
                isDirty = true;
                clipBean.setCloseLatitude(0.0);
                clipBean.setCloseLongitude(0.0);
                clipBean.setSignTime(null);
                clipBean.setSignPhotoUrl(null);
                clipBean.setSignBusinessAddress(null);
                clipBean.setSignPhysicalAddress(null);
                break;
            case 0:
                // The sign-in screen returns the full bean. selectedPoi is reset so the bean's
                // stored address and coordinates are used, and loadData rebinds everything.
                clipBean = (NewClip) data.getSerializableExtra("params");
                selectedPoi = null;
                loadData();
                isClipChanged = true;
                setViewVisible(mIvDelAddress, true);
                Logger.logDebug("日程完成个人詳情更新bean, 执行initData, 当前的bean: " + clipBean.toString());
                break;
            case 1:
                // The returned bean replaces the current one and is rebound at once.
                clipBean = (NewClip) data.getSerializableExtra("clipBean");
                isClipChanged = true;
                loadData();
                Logger.logDebug("日程个人消息更新bean, 执行initData, 当前的bean: " + clipBean.toString());
                break;
            case 1049:
                // The cost screen's bean replaces clipBean without rebinding, so the visible
                // fields keep their text.
                clipBean = (NewClip) data.getSerializableExtra("clipBean");
                isClipChanged = true;
                isDirty = true;
                break;
            case 1058:
                clipBean = (NewClip) data.getSerializableExtra("params");
                isClipChanged = true;
                isDirty = true;
                break;
            case 1056://日程类型
                // A free-text type detaches any opp, since the two are used for public and secret
                // entries respectively.
                clipBean.setRelatedOppId(null);
                clipBean.setRelatedOppName(null);
                mTvAddCategory.setText(data.getStringExtra("clipType"));
                clipBean.setTypeStr(data.getStringExtra("clipType"));
                isDirty = true;
                break;
            case 1057://准备说明
                ClipPreparationBean bean = (ClipPreparationBean) data.getSerializableExtra("clipPreparation");
                clipBean.setClipPreparation(bean);
                // Only a fixed "added" label is shown; the content itself lives in the bean's
                // preparation.
                mTvPreparation.setText("准备说明已添加");
                isDirty = true;
                break;
            case 1090://关联的客户
                OrgCompanySelectBean newCompany = (OrgCompanySelectBean) data.getSerializableExtra(Consts.KEY_ORG_COMPANY);

                // Choosing the same company again changes nothing. A different one resets opp,
                // event type and category, asks first when a result record would be lost, and then
                // checks whether the new company has opps.
                if (!newCompany.getId().equals(clipBean.getRelatedCompanyId())) {
                    if (clipBean.getClipResult() != null) {
                        DialogUtils.showConfirmDialog(self, "将要修改针对项目，现有结果记录将作废", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                clipBean.setRelatedCompanyId(newCompany.getId());
                                clipBean.setRelatedCompanyName(newCompany.getName());
                                clipBean.setRelatedOppId(null);
                                clipBean.setRelatedOppName(null);
                                clipBean.setOppEventType(null);
                                clipBean.setClipResult(null);
                                mTvAddCustomer.setText(newCompany.getName());
                                mTvAddProject.setText(null);
                                mTvAddDemand.setText(null);
                                mTvAddCategory.setText(null);
                                selectedOpp = null;
                                if (isNewClip) {
                                    mIvTitleRightDot.setVisibility(View.INVISIBLE);
                                }
                                updateProjectVisibility(clipBean.getRelatedCompanyId());
                            }
                        });
                    } else {
                        clipBean.setRelatedCompanyId(newCompany.getId());
                        clipBean.setRelatedCompanyName(newCompany.getName());
                        clipBean.setRelatedOppId(null);
                        clipBean.setRelatedOppName(null);
                        clipBean.setOppEventType(null);
                        mTvAddCustomer.setText(newCompany.getName());
                        mTvAddProject.setText(null);
                        mTvAddDemand.setText(null);
                        mTvAddCategory.setText(null);
                        selectedOpp = null;
                        if (isNewClip) {
                            mIvTitleRightDot.setVisibility(View.INVISIBLE);
                        }
                        updateProjectVisibility(clipBean.getRelatedCompanyId());
                    }
                }
                break;

            case 1123:
                // The event type goes straight into the bean, and its content becomes the category
                // text.
                OppEventTypeBean oppEventTypeBean = (OppEventTypeBean) data.getSerializableExtra(Consts.dataKey);
                clipBean.setOppEventType(oppEventTypeBean);
                mTvAddCategory.setText(oppEventTypeBean.getContent());
                if (isNewClip) {
                    mIvTitleRightDot.setVisibility(View.INVISIBLE);
                }
                isDirty = true;
                break;

            case 1124:
                String result = data.getStringExtra(Consts.KEY_TYPE);
                mTvRepeat.setText(result);
                mTvRepeat.requestFocus();
                // Choosing no repeat hides the count and resets it to "5", so the next repeat
                // choice starts from that value.
                if (result.equals("不重复")) {
                    mLlRepeatCount.setVisibility(View.GONE);
                    mTvRepeatCount.setText("5");
                } else {
                    mLlRepeatCount.setVisibility(View.VISIBLE);
                }
                break;
            case 1052:
                // The picker's selection is read from the application-wide store, not from the
                // intent. Ids are sorted into organisation and user lists, and any customer among
                // them sets hasContact.
                userContactIds.clear();
                orgContactIds.clear();

                isMeParticipate = data.getBooleanExtra("isMeParticipateIn", true);

                boolean hasContact = false;

                List<ContactTagBean.UserContactsBean> contactBeanList = SwanApplication.getInstance().getSelectUserContactBeans();
                if (contactBeanList == null || contactBeanList.size() == 0) {
                    clearText(mTvAddContact);
                    setViewVisible(mTvAddContact, false);
                } else {
                    setViewVisible(mTvAddContact, true);
                    mTvAddContact.setText(contactBeanList.size() + "人");
                    for (ContactTagBean.UserContactsBean ucb : contactBeanList) {
                        Logger.logDebug("已选择的关联人: " + ucb.toString());
                        if (ucb.isOrg()) {
                            orgContactIds.add(new Long(ucb.getId()));
                        } else {
                            userContactIds.add(new Long(ucb.getId()));
                        }
                        if (ucb.isCustomer()) {
                            hasContact = true;
                        }
                    }
                }
                isDirty = true;
                // When the presence of a customer changes, the event type is cleared, because the
                // available categories depend on it (see openClipTypeSelect). The category text is
                // cleared only for secret entries.
                if (hasCustomer != hasContact) {
                    clipBean.setOppEventType(null);
                    if (mIvPublicOrSecret.isSelected()) {
                        mTvAddCategory.setText(null);
                    }
                    hasCustomer = hasContact;
                }
                break;
        }
    }


    private void clearAllInput() {
        clearText(mEtAddClip);
        clearText(mEtAddRemarks);
        clearText(mTvAddCategory);
        clearText(mEtAddAddress);
        clearText(mTvAddContact);
        clearText(mTvAddRemindGone);
        clearText(mTvStartDate);
        clearText(mTvEndDate);
        clearText(mTvPreparation);
        isDirty = true;
    }

    private void setFriendSeeMode() {
        // In friend-see mode every input, delete icon and arrow is disabled or hidden and the
        // message row is shown, while navigation stays available when there is an address.
        // Otherwise only the save button and the complete-and-confirm row are shown.
        if (clipBean.isFriendSee()) {
            isEditable = false;
            isDirty = false;
            // 禁用名称
            mEtAddClip.setEnabled(false);
            mEtAddClip.setInputType(InputType.TYPE_NULL);

            // 禁用备注
            mEtAddRemarks.setEnabled(false);

            // 禁用地址
            setAddressMode(MODE_FRIEND);
            mEtAddAddress.setEnabled(false);

            // 禁用模糊日期
            mTvAccuracyDate.setEnabled(false);
            setViewVisible(mTvDelAccuracyDate, false);
            mTvDelAccuracyDate.setEnabled(false);
            mTvStartDate.setEnabled(false);
            mTvEndDate.setEnabled(false);

            //禁用准备说明
            mLlPreparation.setEnabled(false);

            setViewVisible(mIvDelAddress, false);

            mIvDelAddedDate.setEnabled(false);
            mIvAddress.setEnabled(false);
            mIvDelAddress.setEnabled(false);
            mTvContact.setEnabled(false);
            mIvDelContact.setEnabled(false);
            mIvImportance.setEnabled(false);
            mIvPublicOrSecret.setEnabled(false);
            mIvDelPreparation.setEnabled(false);

            mLlCategory.setEnabled(false);
            mIvDelCategory.setEnabled(false);
            mLlRemind.setEnabled(false);
            mIvDelRemind.setEnabled(false);

            mLlCustomer.setEnabled(false);
            mIvDelCustomer.setEnabled(false);
            mLlProject.setEnabled(false);
            mIvDelProject.setEnabled(false);
            mLlDemand.setEnabled(false);
            mIvDelDemand.setEnabled(false);

            mLlStartTime.setEnabled(false);
            mLlEndTime.setEnabled(false);

            setViewVisible(mTvTitleSave, false);
            setViewVisible(mLlSendMessage, true);

            mLlUserContact.setVisibility(View.GONE);

            if (mEtAddAddress.getText().toString().length() == 0) {
                mIvNavigation.setVisibility(View.GONE);
            }

            mIvPreparation.setVisibility(View.GONE);
            mIvCustomer.setVisibility(View.GONE);
            mIvProject.setVisibility(View.GONE);
            mIvDemand.setVisibility(View.GONE);
            mIvCategory.setVisibility(View.GONE);
            mIvRemind.setVisibility(View.GONE);

        } else {
            setViewVisible(mTvTitleSave, true);
            setViewVisible(mLlCompleteConfirm, true);
        }
    }

    /**
     * Builds the edit menu for an existing entry. needInvest comes from the caller's check on the
     * opp event type's preInstallId, and the secret flag comes from the toggle.
     */
    private void showEditMenu(final View anchor, final boolean needInvest) {
        if (clipBean != null
                && clipBean.getId() != null
                && clipBean.getId() > 0
                && clipBean.isOnlyMySelfClip()
                && mEtAddAddress.getText().toString().trim().length() > 0) {
        }
        ClipEditMenu menu = new ClipEditMenu(self, needInvest, mIvPublicOrSecret.isSelected(), false, clipBean);
        menu.setListener(new ClipEditMenu.ClipEditMenuListener() {
            @Override
            public void onDelete() {
                // A repeating entry asks which occurrences to delete, with AFTER hidden at either
                // end as in applyRepeatRule; a single entry only asks for confirmation and uses
                // "ONE".
                if (clipBean.getClipRepeatRule() != null) {
                    RepeatActionDialog dialog = new RepeatActionDialog(activity);
                    dialog.setMode("delete");
                    if (clipBean.getClipRepeatRule().getRepeatTime().equals(clipBean.getRepeatIndex()) || clipBean.getRepeatIndex() == 1) {
                        dialog.setEditAfterVisibility(View.GONE);
                    }
                    dialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onSelected(String type) {
                            showLoadingDialog(null);
                            ApiRequests.deleteRepeat(activity, clipBean.getId(), type, new ApiRequests.ResponseCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    // A successful deletion does the same as showClipDeleted:
                                    // cancel the alarm, broadcast, return the result, and
                                    // broadcast clip_update for a push-opened screen.
                                    isClipChanged = true;
                                    ToastUtil.showToast(self, R.string.clip_delete_success);
                                    CommonUtils.cancelAlarm(clipBean);
                                    CommonUtils.sendClipUpdateBroadcast(self);
                                    Intent intent = getIntent();
                                    intent.putExtra(Consts.dateKey, sortDate);
                                    intent.putExtra("clipBean", clipBean);
                                    setResult(RESULT_OK, intent);
                                    if (isFromPush && isClipChanged) {
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                    }
                                    finish();
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // On failure the screen stays open and the save buttons are
                                    // enabled again.
                                    DialogUtils.showConfirmDialogWithFlag(self, "日程删除失败", null, false);
                                    mTvTitleSave.setEnabled(true);
                                    mTvConfirm.setEnabled(true);
                                    mTvConfirmTwo.setEnabled(true);
                                    dismissLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                } else {
                    DialogUtils.showConfirmDialog(self, "确定要删除该日程吗?", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            showLoadingDialog(null);
                            ApiRequests.deleteRepeat(activity, clipBean.getId(), "ONE", new ApiRequests.ResponseCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    isClipChanged = true;
                                    ToastUtil.showToast(self, R.string.clip_delete_success);
                                    CommonUtils.cancelAlarm(clipBean);
                                    CommonUtils.sendClipUpdateBroadcast(self);
                                    Intent intent = getIntent();
                                    intent.putExtra(Consts.dateKey, sortDate);
                                    intent.putExtra("clipBean", clipBean);
                                    setResult(RESULT_OK, intent);
                                    if (isFromPush && isClipChanged) {
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                                    }
                                    finish();
                                    dismissLoadingDialog();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    DialogUtils.showConfirmDialogWithFlag(self, "日程删除失败", null, false);
                                    mTvTitleSave.setEnabled(true);
                                    mTvConfirm.setEnabled(true);
                                    mTvConfirmTwo.setEnabled(true);
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onMessage() {
                CommonUtils.startCommunicationActivity(self, clipBean);
            }

            @Override
            public void onPlan() {
                // data: 用户id,日程id,类型,事件类型id
                Intent intent = new Intent(self, InvestBridgeWebViewActivity.class);
                // The third field is 1 for the plan page here and 2 for the result record page
                // below; both pages share one URL.
                intent.putExtra("data", SessionManager.userId + "," + clipBean.getId() + "," + 1 + "," + clipBean.getOppEventType().getId());
                intent.putExtra("url", ApiUrls.getClipRecordUrl());
                startActivity(intent);
            }

            @Override
            public void onResultRecord() {
                Intent intent = new Intent(self, InvestBridgeWebViewActivity.class);
                intent.putExtra("data", SessionManager.userId + "," + clipBean.getId() + "," + 2 + "," + clipBean.getOppEventType().getId());
                intent.putExtra("url", ApiUrls.getClipRecordUrl());
                startActivity(intent);
            }

            @Override
            public void onCost() {
                Intent intent = new Intent(self, ClipChargeEditActivity.class);
                intent.putExtra("clipBean", clipBean);
                // The cost screen returns the changed bean under request 1049.
                startActivityForResult(intent, 1049);
            }

            @Override
            public void onSignIn() {
                // Same choice as ll_sign: a recorded sign-in opens the read-only view, otherwise
                // the sign-in screen returns a bean under request 0.
                if (clipBean.getCloseLatitude() != 0
                        && clipBean.getCloseLongitude() != 0) {
                    Intent intent = new Intent(self, AddressCompletedActivity.class);
                    intent.putExtra("params", clipBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(self, AddressCompleteActivity.class);
                    intent.putExtra("params", clipBean);
                    startActivityForResult(intent, 0);
                }
            }
        });
        menu.showDimmed(anchor);

    }

    /**
     * The free-text modes attach addressWatcher and show the picker icon. PICKED and ACCURATE hide
     * the picker, show navigation and delete, and pass true to setPhoneInputLimit. FRIEND only
     * shows navigation and the located icon. Unlisted values do nothing.
     */
    private void setAddressMode(int mode) {
        switch (mode) {
            case MODE_NONE:
            case MODE_EMPTY:
            case MODE_CLEARED:
                CommonUtils.setPhoneInputLimit(mEtAddAddress, false);
                setViewVisible(mIvAddress, true);
                setViewVisible(mIvNavigation, false);
                setViewVisible(mIvDelAddress, false);
                setAddressIcon(false);
                mEtAddAddress.removeTextChangedListener(addressWatcher);
                mEtAddAddress.addTextChangedListener(addressWatcher);
                break;
            case MODE_PICKED:
                CommonUtils.setPhoneInputLimit(mEtAddAddress, true);
                setAddressIcon(true);
                setViewVisible(mIvDelAddress, true);
                setViewVisible(mIvNavigation, true);
                setViewVisible(mIvAddress, false);
                break;
            case MODE_LOCATED:
                CommonUtils.setPhoneInputLimit(mEtAddAddress, false);
                setViewVisible(mIvNavigation, false);
                setViewVisible(mIvDelAddress, true);
                setAddressIcon(false);
                setViewVisible(mIvAddress, false);
                mEtAddAddress.removeTextChangedListener(addressWatcher);
                mEtAddAddress.addTextChangedListener(addressWatcher);
                break;
            case MODE_ACCURATE:
                CommonUtils.setPhoneInputLimit(mEtAddAddress, true);
                setViewVisible(mIvNavigation, true);
                setViewVisible(mIvDelAddress, true);
                setAddressIcon(true);
                setViewVisible(mIvAddress, false);
                break;
            case MODE_FRIEND:
                setViewVisible(mIvNavigation, true);
                setAddressIcon(true);
                setViewVisible(mIvDelAddress, false);
                setViewVisible(mIvAddress, false);
                break;
        }
    }

    private void setAddressIcon(boolean isLocate) {
        // true selects the add-address drawable and false the map-position drawable.
        CommonUtils.setCompoundDrawableAt(activity, mEtAddAddress, 1, isLocate ? R.drawable.icon_add_address : R.drawable.icon_position_map);
    }

    /**
     * With participants, both ends of the visible range are required. Without them, both ends
     * empty or both filled passes and exactly one missing shows which one. Exact mode checks only
     * the date texts. For example, no participants and only a start date gives the end-date
     * message and false.
     */
    private boolean checkRequiredFields() {
        if (isViewVisible(mTvAddContact)) {
            if (isViewVisible(mLlClipDate)) {
                if (isTextEmpty(mTvStartDate)) {
                    showToast("开始日期不可为空");
                } else if (isTextEmpty(mTvEndDate)) {
                    showToast("结束日期不可为空");
                } else {
                    return true;
                }
            } else {
                if (isTextEmpty(mTvStartTimePre)) {
                    showToast("开始时间不可为空");
                } else if (isTextEmpty(mTvEndTimePre)) {
                    showToast("结束时间不可为空");
                } else {
                    return true;
                }
            }
        } else {
            if (isViewVisible(mLlClipDate)) {
                if ((isTextEmpty(mTvStartDate) && isTextEmpty(mTvEndDate)) || (!isTextEmpty(mTvStartDate) && !isTextEmpty(mTvEndDate))) {
                    return true;
                }
                if (isTextEmpty(mTvStartDate)) {
                    showToast("开始日期不可为空");
                } else if (isTextEmpty(mTvEndDate)) {
                    showToast("结束日期不可为空");
                } else {
                    return true;
                }
            } else {
                if ((isTextEmpty(mTvStartTimePre) && isTextEmpty(mTvEndTimePre)) || (!isTextEmpty(mTvStartTimePre) && !isTextEmpty(mTvEndTimePre))) {
                    return true;
                }
                if (isTextEmpty(mTvStartTimePre)) {
                    showToast("开始时间不可为空");
                } else if (isTextEmpty(mTvEndTimePre)) {
                    showToast("结束时间不可为空");
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the title arrow: ask when dirty or new, otherwise finish
        // with the result and the push broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //先判断数据是否有变化，再判断是否是从新建日程而来
            if (isDirty || isNewClip) {
                DialogUtils.showConfirmDialog(activity, "退出后此次编辑内容将不保存", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        CommonUtils.finishWithClipResult(self, clipBean, isClipChanged, sortDate);
                        if (isFromPush && isClipChanged) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                        }
                    }
                });
            } else {
                CommonUtils.finishWithClipResult(self, clipBean, isClipChanged, sortDate);
                if (isFromPush && isClipChanged) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets importance, then sets the secret toggle and isSecret together. Mode 1 makes the entry
     * secret only when the current user belongs to an organisation (non-zero id), mode 2 (friend)
     * makes it public, and mode 3 (colleague) makes it secret.
     */
    private void applySecretMode(int mode) {
        mIvImportance.setSelected(false);
        switch (mode) {
            case 1:
                if (SessionManager.currentUser == null || SessionManager.currentUser.getOrganizationId() == 0) {
                    mIvPublicOrSecret.setSelected(false);
                    clipBean.setIsSecret(0);
                } else {
                    mIvPublicOrSecret.setSelected(true);
                    clipBean.setIsSecret(2);
                }
                break;
            case 2:
                mIvPublicOrSecret.setSelected(false);
                clipBean.setIsSecret(0);
                break;
            case 3:
                mIvPublicOrSecret.setSelected(true);
                clipBean.setIsSecret(2);
                break;
        }
    }

    private boolean isIntervalValid(Date endTime, Date startTime) {
        if (endTime == null || startTime == null) {
            return true;
        }
        // Whole minutes, rounded down: 29 minutes 59 seconds counts as 29 and fails, while exactly
        // 30 minutes passes.
        return Long.valueOf((endTime.getTime() - startTime.getTime()) / 1000) / 60 >= 30;
    }

    @Override
    protected void onDestroy() {
        // Posts isClipChanged on the app event bus as the screen goes away, whichever exit was
        // taken.
        AppEventBus.getInstance().post(100, Boolean.valueOf(isClipChanged));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the row that opened, so the next touch elsewhere can close it.
        openedSlidingView = (SlidingButtonView) view;
    }

    @Override
    public void onSlideStart(SlidingButtonView view) {
        // Starting to slide a different row closes the one already open, so at most one stays
        // open.
        if (isSlidingOpen()) {
            if (openedSlidingView != view) {//不是已经打开的,就先关闭已经打开的
                closeSlidingView();
            }
        }
    }

    // 是否有打开的滑动菜单
    public Boolean isSlidingOpen() {
        // Returns a boxed Boolean, which is unboxed in the conditions that call it.
        return (openedSlidingView != null) ? true : false;
    }

    // 关闭打开的滑动菜单
    public void closeSlidingView() {
        // Expects an open row: the touch, scroll and click paths check isSlidingOpen first.
        openedSlidingView.closeMenu();
        openedSlidingView = null;
    }

    /**
     * Sends a GET for this entry's id and, on success, runs the same steps as a new entry's save
     * in showClip: alarm sync, bean merge, result and broadcasts, then finish. On error,
     * ErrorHandler may refresh the token and call this method again with the same arguments;
     * onFinished closes the dialog.
     */
    public void requestCompleteClip(final NewClip clip, final Dialog dialog) {
        String url = String.format(ApiUrls.undoCloseClipUrl, clip.getId());
        ApiRequest completeRequest = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Log.d("TAG", "response -> " + response.toString());
                        NewClip bean = JsonUtils.fromJsonObject(response, NewClip.class);
                        String resultTag = CommonUtils.syncClipAlarm(originalClip, bean, isNewClip);
                        Logger.logDebug("===resultTag: " + resultTag);

                        isClipChanged = true;

                        if (CommonUtils.isClipInToday(bean)) {
                            if (getIntent().getBooleanExtra("isTodayList", false)) {
                                showToast("已添加到全部列表");
                            }
                        }

                        clipBean = CommonUtils.updateClipBean(clipBean, bean);
                        originalClip = CommonUtils.cloneClip(originalClip, clipBean);
                        Intent intent = getIntent();
                        if (clipBean.isAccuracyTime()) {
                            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
                        } else if (clipBean.isNotAccuracyTime()) {
                            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
                        }

                        if ((mListEmployeeBean != null && !mListEmployeeBean.getEditPermission()) || (mFriendPermissionBean != null && !mFriendPermissionBean.getEditPermission())) {//无编辑权限
                            Intent clipMeIntent = new Intent(ClipCreateDetailActivity.this, ClipMeActivity.class);
                            clipMeIntent.putExtra("params", "clipMeInit");
                            startActivity(clipMeIntent);
                        } else if ((mListEmployeeBean == null && mFriendPermissionBean == null) && !isMeParticipate) {//自己不参与时跳转到我的
                            Intent clipMeIntent = new Intent(ClipCreateDetailActivity.this, ClipMeActivity.class);
                            clipMeIntent.putExtra("params", "clipMeInit");
                            startActivity(clipMeIntent);
                        }

                        intent.putExtra(Consts.dateKey, sortDate);
                        intent.putExtra("clipBean", clipBean);
                        setResult(RESULT_OK, intent);
                        Intent intent_tag = new Intent("clip_tag_update");
                        intent_tag.putExtra(Consts.dateKey, sortDate);
                        intent_tag.putExtra("clipBean", clipBean);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent_tag);
                        if (isFromPush && isClipChanged) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                        }
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        requestCompleteClip(clip, dialog);
                    }
                    @Override
                    public void onFinished() {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(completeRequest);
    }

    /**
     * Mirrors requestCompleteClip with the other URL. The response bean is handled the same way
     * and the screen finishes on success.
     */
    public void requestUncompleteClip(final NewClip clip, final Dialog dialog) {
        String url = String.format(ApiUrls.closeClipUrl, clip.getId());
        ApiRequest completeRequest = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.d("TAG", "response -> " + response.toString());
                        NewClip bean = JsonUtils.fromJsonObject(response, NewClip.class);
                        String resultTag = CommonUtils.syncClipAlarm(originalClip, bean, isNewClip);
                        Logger.logDebug("===resultTag: " + resultTag);

                        isClipChanged = true;

                        if (CommonUtils.isClipInToday(bean)) {
                            if (getIntent().getBooleanExtra("isTodayList", false)) {
                                showToast("已添加到全部列表");
                            }
                        }
                        clipBean = CommonUtils.updateClipBean(clipBean, bean);
                        originalClip = CommonUtils.cloneClip(originalClip, clipBean);
                        Intent intent = getIntent();

                        if (clipBean.isAccuracyTime()) {
                            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
                        } else if (clipBean.isNotAccuracyTime()) {
                            sortDate = CommonUtils.parseIso8601Date(clipBean.getSortColumn());
                        }

                        if ((mListEmployeeBean != null && !mListEmployeeBean.getEditPermission()) || (mFriendPermissionBean != null && !mFriendPermissionBean.getEditPermission())) {//无编辑权限
                            Intent clipMeIntent = new Intent(ClipCreateDetailActivity.this, ClipMeActivity.class);
                            clipMeIntent.putExtra("params", "clipMeInit");
                            startActivity(clipMeIntent);
                        } else if ((mListEmployeeBean == null && mFriendPermissionBean == null) && !isMeParticipate) {//自己不参与时跳转到我的
                            Intent clipMeIntent = new Intent(ClipCreateDetailActivity.this, ClipMeActivity.class);
                            clipMeIntent.putExtra("params", "clipMeInit");
                            startActivity(clipMeIntent);
                        }

                        intent.putExtra(Consts.dateKey, sortDate);
                        intent.putExtra("clipBean", clipBean);
                        setResult(RESULT_OK, intent);
                        Intent intent_tag = new Intent("clip_tag_update");
                        intent_tag.putExtra(Consts.dateKey, sortDate);
                        intent_tag.putExtra("clipBean", clipBean);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent_tag);
                        if (isFromPush && isClipChanged) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                        }
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        requestUncompleteClip(clip, dialog);
                    }
                    @Override
                    public void onFinished() {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(completeRequest);
    }


    /**
     * Runs for both new and existing entries and always ends the initial loading dialog, either
     * here or through findOppById.
     */
    private void loadCustomerInfo() {
        ApiRequests.getCustomerEoNumber(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                customerCount = res.optInt("number");

                if (clipBean.getId() != null) {
                    // An id of -1 is set to null, so the entry is later saved as new.
                    if (clipBean.getId() == -1) {
                        clipBean.setId(null);
                    }
                    if (clipBean.getIsSecret() == 0) {
                        LoadingDialogUtil.dismissLoading();
                    } else if (clipBean.getIsSecret() == 2) {
                        mIvPublicOrSecret.setEnabled(false);
                        mTvAddCategory.setText(clipBean.getOppEventType() != null ? clipBean.getOppEventType().getContent() : null);

                        if (clipBean.getRelatedCompanyId() != null && clipBean.getRelatedCompanyId() > 0) {
                            mLlCustomer.setVisibility(View.VISIBLE);
                            mTvAddCustomer.setText(clipBean.getRelatedCompanyName());
                            mIvDelCustomer.setVisibility(View.GONE);
                            mLlCustomer.setEnabled(false);
                        } else if (customerCount > 0) {
                            mLlCustomer.setVisibility(View.VISIBLE);
                            mIvPublicOrSecret.setEnabled(true);
                        }

                        if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                            if (clipBean.getRelatedOppId() != null) {
                                mLlDemand.setVisibility(View.VISIBLE);
                                mTvAddDemand.setText(clipBean.getRelatedOppName());
                                mIvDelDemand.setVisibility(View.GONE);
                                mLlDemand.setEnabled(false);
                            } else if (clipBean.getRelatedCompanyId() != null) {
                                updateProjectVisibility(clipBean.getRelatedCompanyId());
                            }
                        } else if (SessionManager.businessType == 1) {
                            if (clipBean.getRelatedOppId() != null) {
                                mLlProject.setVisibility(View.VISIBLE);
                                mTvAddProject.setText(clipBean.getRelatedOppName());
                                mIvDelProject.setVisibility(View.GONE);
                                mLlProject.setEnabled(false);
                            } else if (clipBean.getRelatedCompanyId() != null) {
                                updateProjectVisibility(clipBean.getRelatedCompanyId());
                            }
                        }

                        // With both company and opp set, findOppById dismisses the dialog once it
                        // has loaded selectedOpp for later category selection.
                        if (clipBean.getRelatedCompanyId() != null && clipBean.getRelatedOppId() != null) {
                            findOppById(clipBean.getRelatedCompanyId(), clipBean.getRelatedOppId());
                        } else {
                            LoadingDialogUtil.dismissLoading();
                        }
                    } else {
                        LoadingDialogUtil.dismissLoading();
                    }
                } else {
                    // For a new entry the customer row is offered only when it is secret,
                    // customers exist, and it is not made for a friend or colleague.
                    if (customerCount > 0 && mIvPublicOrSecret.isSelected() && mFriendPermissionBean == null && mListEmployeeBean == null) {
                        mLlCustomer.setVisibility(View.VISIBLE);
                    }
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Asks the server how many opps the company has. In demand mode the demand row needs more than
     * one, so 1 hides both rows. In project mode one is enough. Errors leave the rows unchanged.
     */
    private void updateProjectVisibility(Long companyId) {
        ApiRequests.getOppEoNumber(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject res = (JSONObject) response;
                int num = res.optInt("number");

                if (SessionManager.businessType == 1 && SessionManager.businessFunction == 1) {
                    if (num > 1) {
                        if (mLlDemand != null)
                            mLlDemand.setVisibility(View.VISIBLE);
                    } else {
                        if (mLlDemand != null)
                            mLlDemand.setVisibility(View.GONE);
                        if (mLlProject != null)
                            mLlProject.setVisibility(View.GONE);
                    }
                } else if (SessionManager.businessType == 1) {
                    if (num > 0) {
                        if (mLlProject != null)
                            mLlProject.setVisibility(View.VISIBLE);
                    } else {
                        if (mLlDemand != null)
                            mLlDemand.setVisibility(View.GONE);
                        if (mLlProject != null)
                            mLlProject.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Lists the company's opps in a popup anchored to the title. Picking the current opp again
     * does nothing. A different one, after confirmation when a result record exists, sets the opp
     * and writes its name into the project (type 1) or demand (type 2) row. The category and event
     * type are cleared because they depend on the opp.
     */
    private void showOppPicker(final Long companyId, final int type) {
        ApiRequests.getOppEoList(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray array = (JSONArray) response;
                List<OppBean> oppList = JsonUtils.fromJsonArray(array.toString(), OppBean[].class);
                LoadingDialogUtil.dismissLoading();
                OppListPopupWindow pickWindow = new OppListPopupWindow(activity, 0);
                pickWindow.setOppList(oppList);
                pickWindow.showAtBottom(mTvTitleName);
                pickWindow.setOppSelectListener(new OppListPopupWindow.OppSelectListener() {
                    @Override
                    public void onOppSelected(OppBean bean) {
                        if (!bean.getId().equals(clipBean.getRelatedOppId())) {
                            String notice;
                            if (type == 1) {
                                notice = "将要修改针对项目，现有结果记录将作废";
                            } else {
                                notice = "将要修改针对需求，现有结果记录将作废";
                            }
                            if (clipBean.getClipResult() != null) {
                                DialogUtils.showConfirmDialog(self, notice, new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        clipBean.setRelatedOppId(bean.getId());
                                        clipBean.setRelatedOppName(bean.getName());
                                        if (type == 1) {
                                            mTvAddProject.setText(bean.getName());
                                        } else if (type == 2) {
                                            mTvAddDemand.setText(bean.getName());
                                        }
                                        clearText(mTvAddCategory);
                                        clipBean.setOppEventType(null);
                                        clipBean.setClipResult(null);
                                        selectedOpp = bean;
                                        if (isNewClip) {
                                            mIvTitleRightDot.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            } else {
                                clipBean.setRelatedOppId(bean.getId());
                                clipBean.setRelatedOppName(bean.getName());
                                if (type == 1) {
                                    mTvAddProject.setText(bean.getName());
                                } else if (type == 2) {
                                    mTvAddDemand.setText(bean.getName());
                                }
                                clearText(mTvAddCategory);
                                clipBean.setOppEventType(null);
                                selectedOpp = bean;
                                if (isNewClip) {
                                    mIvTitleRightDot.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * A linear search by id. With no match, selectedOpp keeps its previous value; the loading
     * dialog is dismissed on both outcomes.
     */
    private void findOppById(Long companyId, final Long oppId) {
        ApiRequests.getOppEoList(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray array = (JSONArray) response;
                List<OppBean> oppList = JsonUtils.fromJsonArray(array.toString(), OppBean[].class);
                for (OppBean bean : oppList) {
                    if (bean.getId().equals(oppId)) {
                        selectedOpp = bean;
                        break;
                    }
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Picks the list tag for the secret category screen. It is 1 with neither company nor
     * customer, 2 with no opp, 4 for opp status 4 or 5, and 3 for status 1, 2, 3 or 7 without
     * information enabled. It is 5 when information is enabled and state is 0 or 1, and 6
     * otherwise. For example, company and opp set with status 5 gives 4. Every branch after the
     * second reads selectedOpp.
     */
    private void openClipTypeSelect() {
        Log.d("TAG", "getTypeList: mNewClipBean.getRelatedCompanyId() = " + clipBean.getRelatedCompanyId()
                + "; haveCustomer = " + hasCustomer + "; mNewClipBean.getRelatedOppId() = " + clipBean.getRelatedOppId());
        int selectTypeTag;
        if (clipBean.getRelatedCompanyId() == null && !hasCustomer) {
            selectTypeTag = 1;
        } else if (clipBean.getRelatedOppId() == null) {
            selectTypeTag = 2;
        } else if (selectedOpp == null) {
            mLlCategory.setEnabled(false);
            loadOppById(clipBean.getRelatedOppId());
            return;
        } else if (selectedOpp.getStatus() == 4 || selectedOpp.getStatus() == 5) {
            selectTypeTag = 4;
        } else if ((selectedOpp.getStatus() == 1 || selectedOpp.getStatus() == 2 || selectedOpp.getStatus() == 3 || selectedOpp.getStatus() == 7) &&
                (selectedOpp.getEnableInformation() == null || !selectedOpp.getEnableInformation())) {
            selectTypeTag = 3;
        } else if (selectedOpp.getEnableInformation() != null && selectedOpp.getEnableInformation()
                && (selectedOpp.getState() == 0 || selectedOpp.getState() == 1)) {
            selectTypeTag = 5;
        } else {
            selectTypeTag = 6;
        }
        Intent typeIntent = new Intent(self, SelectPublicClipTypeActivity.class);
        typeIntent.putExtra(Consts.KEY_TYPE, selectTypeTag);
        typeIntent.putExtra(Consts.dataKey, clipBean.getOppEventType());
        startActivityForResult(typeIntent, 1123);
    }

    /**
     * The category row, disabled in loadData while this loads, is re-enabled whether or not the
     * opp arrives.
     */
    private void loadOppById(Long id) {//根据商机id获取商机详情
        ApiRequests.getOppById(activity, id, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                selectedOpp = JsonUtils.fromJsonObject(object, OppBean.class);
                mLlCategory.setEnabled(true);
            }

            @Override
            public void onError(VolleyError error) {
                mLlCategory.setEnabled(true);
            }
        });
    }
}
