/*
 * Connects the views of ClipCreateDetailActivity's layout to that activity. The constructor looks
 * up each id under a root view and stores the result in an activity field. For 48 of the views it
 * also installs a click listener that forwards to the activity's single onClick(View). Each
 * clickable view is kept in its own private field, because unbind needs them: it nulls the
 * activity's view fields and then strips the listener from every remembered view. Construction
 * must happen on the main thread after the layout exists, and unbind may run at most once
 * afterwards; a second call throws.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.view.SlidingButtonView;

/**
 * The bound activity is the only state shared between construction and unbind, and a null target
 * means the bindings were already cleared.
 */
public class ClipCreateDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and reset to null at the start of unbind, so it doubles as the flag
     * that makes a repeated unbind fail instead of nulling fields twice.
     */
    private ClipCreateDetailActivity target;

    /**
     * Each of these 48 fields keeps the raw View that received a click listener. They are needed
     * because unbind clears the activity's typed fields before it detaches listeners. Five
     * clickable views (iv_titleBack and the four _1 date views) have no activity field at all, so
     * these fields are the only place they stay reachable for cleanup.
     */
    private View viewIvTitleRightDot;
    private View viewTvTitleSave;
    private View viewTvAccuracyDate;
    private View viewTvDelAccuracyDate;
    private View viewTvStartDate;
    private View viewTvEndDate;
    private View viewIvDelAddedDate;
    private View viewIvDelAddress;
    private View viewIvDelContact;
    private View viewLlUserContact;
    private View viewIvImportance;
    private View viewIvPublicOrSecret;
    private View viewIvDelPreparation;
    private View viewLlPreparation;
    private View viewIvDelCategory;
    private View viewLlCategory;
    private View viewLlRemind;
    private View viewIvDelRemind;
    private View viewIvAddress;
    private View viewLlStartTime;
    private View viewLlEndTime;
    private View viewIvNavigation;
    private View viewTvToday;
    private View viewTvTomorrow;
    private View viewTvTheDayAfterTomorrow;
    private View viewTvNextWeek;
    private View viewRlAlert;
    private View viewRlAlert2;
    private View viewTvConfirm;
    private View viewLlComplete;
    private View viewTvConfirmTwo;
    private View viewTvSendMessage;
    private View viewLlContent;
    private View viewLlCustomer;
    private View viewIvDelCustomer;
    private View viewLlProject;
    private View viewIvDelProject;
    private View viewLlDemand;
    private View viewIvDelDemand;
    private View viewLlSign;
    private View viewLlSign1;
    private View viewLlRepeat;
    private View viewLlRepeatCount;
    private View viewIvTitleBack;
    private View viewTvToday1;
    private View viewTvTomorrow1;
    private View viewTvTheDayAfterTomorrow1;
    private View viewTvNextWeek1;

    /**
     * Convenience form for an activity whose content view is already set: it binds against the
     * whole window.
     */
    @UiThread
    public ClipCreateDetailActivity_ViewBinding(ClipCreateDetailActivity target) {
        // Uses the decor view as the search root, so every id below is looked up across the full
        // window. If this runs before setContentView, the lookups find nothing and the first
        // required one throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Performs every lookup in source order, and each one is required. A layout lacking any of
     * these ids, or holding one with an incompatible widget type, makes construction fail with an
     * exception that quotes the description string. Views hidden at runtime still have to exist in
     * the layout.
     */
    @UiThread
    public ClipCreateDetailActivity_ViewBinding(final ClipCreateDetailActivity target, View source) {
        // Stored before the lookups, and unbind later reads it as the bound-or-not marker. The
        // anonymous listeners below capture the final parameter rather than this field, so
        // clearing this field alone would not detach them.
        this.target = target;

        // findRequiredViewAsType finds and casts in one call. It is used for views the activity
        // only reads or updates; these get no listener from this class.
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        // One local, reused for every view that needs both a typed field and a listener. The id is
        // resolved once, and the same instance goes to the activity field, the private field and
        // setOnClickListener.
        View view;
        // The description names both the field and onClick, so a missing view is reported with
        // every binding that depends on it.
        view = Utils.findRequiredView(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot' and method 'onClick'");
        // castView checks the already-found view against ImageView. On a mismatch it throws, and
        // the listener on the following lines is never installed.
        target.mIvTitleRightDot = Utils.castView(view, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
        // Kept so unbind can remove the listener even after mIvTitleRightDot has been nulled on
        // the activity.
        viewIvTitleRightDot = view;
        // ButterKnife's DebouncingOnClickListener lets one click through and then ignores further
        // clicks on every debouncing listener until a runnable it posts runs on the main thread.
        // The enabled flag is shared by all instances, not kept per view. For example, two taps on
        // tv_titleSave and tv_confirm delivered before that runnable runs invoke onClick only for
        // the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The activity receives the clicked View itself. All 48 listeners call this same
                // method, so the view's id is the only thing onClick has to tell the sources
                // apart. The captured target keeps the activity reachable from the view until
                // unbind removes the listener.
                target.onClick(v);
            }
        });
        // Only a field: clicks on iv_titleRightAdd are not forwarded to onClick by this class.
        target.mIvTitleRightAdd = Utils.findRequiredViewAsType(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
        // Same find, cast, remember and listen sequence as iv_titleRightDot, here for a TextView.
        // The private field must hold the exact instance that received the listener, which is why
        // all four steps use the one local.
        view = Utils.findRequiredView(source, R.id.tv_titleSave, "field 'mTvTitleSave' and method 'onClick'");
        target.mTvTitleSave = Utils.castView(view, R.id.tv_titleSave, "field 'mTvTitleSave'", TextView.class);
        viewTvTitleSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Field-only bindings: the activity reaches mTvContentCount and mEtAddClip directly, with
        // no click routing here.
        target.mTvContentCount = Utils.findRequiredViewAsType(source, R.id.tv_contentCount, "field 'mTvContentCount'", TextView.class);
        target.mEtAddClip = Utils.findRequiredViewAsType(source, R.id.et_addClip, "field 'mEtAddClip'", EditText.class);
        // tv_accuracyDate and tv_delAccuracyDate get separate listeners. onClick therefore
        // receives different views for them and must branch on each id separately.
        view = Utils.findRequiredView(source, R.id.tv_accuracyDate, "field 'mTvAccuracyDate' and method 'onClick'");
        target.mTvAccuracyDate = Utils.castView(view, R.id.tv_accuracyDate, "field 'mTvAccuracyDate'", TextView.class);
        viewTvAccuracyDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delAccuracyDate, "field 'mTvDelAccuracyDate' and method 'onClick'");
        target.mTvDelAccuracyDate = Utils.castView(view, R.id.tv_delAccuracyDate, "field 'mTvDelAccuracyDate'", TextView.class);
        viewTvDelAccuracyDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same pattern for tv_startDate and tv_endDate. If a lookup throws partway through the
        // constructor, the listeners already installed above stay on their views, but no binding
        // object is returned, so nothing can call unbind to remove them.
        view = Utils.findRequiredView(source, R.id.tv_startDate, "field 'mTvStartDate' and method 'onClick'");
        target.mTvStartDate = Utils.castView(view, R.id.tv_startDate, "field 'mTvStartDate'", TextView.class);
        viewTvStartDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_endDate, "field 'mTvEndDate' and method 'onClick'");
        target.mTvEndDate = Utils.castView(view, R.id.tv_endDate, "field 'mTvEndDate'", TextView.class);
        viewTvEndDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // iv_delAddedDate is cast to ImageView. Its clicks also go to onClick and are told apart
        // only by this id.
        view = Utils.findRequiredView(source, R.id.iv_delAddedDate, "field 'mIvDelAddedDate' and method 'onClick'");
        target.mIvDelAddedDate = Utils.castView(view, R.id.iv_delAddedDate, "field 'mIvDelAddedDate'", ImageView.class);
        viewIvDelAddedDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mEtAddAddress is only stored; the next id, iv_delAddress, is the clickable one.
        target.mEtAddAddress = Utils.findRequiredViewAsType(source, R.id.et_addAddress, "field 'mEtAddAddress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delAddress, "field 'mIvDelAddress' and method 'onClick'");
        target.mIvDelAddress = Utils.castView(view, R.id.iv_delAddress, "field 'mIvDelAddress'", ImageView.class);
        viewIvDelAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_addContact is field-only, while iv_delContact below gets a listener and a private
        // field for unbind.
        target.mTvAddContact = Utils.findRequiredViewAsType(source, R.id.tv_addContact, "field 'mTvAddContact'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_delContact, "field 'mIvDelContact' and method 'onClick'");
        target.mIvDelContact = Utils.castView(view, R.id.iv_delContact, "field 'mIvDelContact'", ImageView.class);
        viewIvDelContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_user_contact is a LinearLayout with its own listener, so taps on its area reach
        // onClick with the layout as v. Clickable children inside it, if any, take the touches
        // within their own bounds.
        view = Utils.findRequiredView(source, R.id.ll_user_contact, "field 'mLlUserContact' and method 'onClick'");
        target.mLlUserContact = Utils.castView(view, R.id.ll_user_contact, "field 'mLlUserContact'", LinearLayout.class);
        viewLlUserContact = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // iv_importance and iv_publicOrSecret are cast the same way. A layout that declared either
        // of them as a non-ImageView would fail the castView check.
        view = Utils.findRequiredView(source, R.id.iv_importance, "field 'mIvImportance' and method 'onClick'");
        target.mIvImportance = Utils.castView(view, R.id.iv_importance, "field 'mIvImportance'", ImageView.class);
        viewIvImportance = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_publicOrSecret, "field 'mIvPublicOrSecret' and method 'onClick'");
        target.mIvPublicOrSecret = Utils.castView(view, R.id.iv_publicOrSecret, "field 'mIvPublicOrSecret'", ImageView.class);
        viewIvPublicOrSecret = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlPublicOrSecret = Utils.findRequiredViewAsType(source, R.id.ll_publicOrecret, "field 'mLlPublicOrSecret'", LinearLayout.class);
        target.mTvPreparation = Utils.findRequiredViewAsType(source, R.id.tv_preparation, "field 'mTvPreparation'", TextView.class);
        // iv_delPreparation and ll_preparation both forward to onClick. Each is stored in its own
        // private field, so unbind detaches both.
        view = Utils.findRequiredView(source, R.id.iv_delPreparation, "field 'mIvDelPreparation' and method 'onClick'");
        target.mIvDelPreparation = Utils.castView(view, R.id.iv_delPreparation, "field 'mIvDelPreparation'", ImageView.class);
        viewIvDelPreparation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_preparation, "field 'mLlPreparation' and method 'onClick'");
        target.mLlPreparation = Utils.castView(view, R.id.ll_preparation, "field 'mLlPreparation'", LinearLayout.class);
        viewLlPreparation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_addCategory is field-only; iv_delCategory and ll_category below are the clickable
        // views for this group.
        target.mTvAddCategory = Utils.findRequiredViewAsType(source, R.id.tv_addCategory, "field 'mTvAddCategory'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_delCategory, "field 'mIvDelCategory' and method 'onClick'");
        target.mIvDelCategory = Utils.castView(view, R.id.iv_delCategory, "field 'mIvDelCategory'", ImageView.class);
        viewIvDelCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_category, "field 'mLlCategory' and method 'onClick'");
        target.mLlCategory = Utils.castView(view, R.id.ll_category, "field 'mLlCategory'", LinearLayout.class);
        viewLlCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_remind forwards clicks. The two TextViews looked up after it are field-only.
        view = Utils.findRequiredView(source, R.id.ll_remind, "field 'mLlRemind' and method 'onClick'");
        target.mLlRemind = Utils.castView(view, R.id.ll_remind, "field 'mLlRemind'", LinearLayout.class);
        viewLlRemind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAddRemindGone = Utils.findRequiredViewAsType(source, R.id.tv_addRemindGone, "field 'mTvAddRemindGone'", TextView.class);
        target.mTvRemindTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_remindTimeCount, "field 'mTvRemindTimeCount'", TextView.class);
        // iv_delRemind gets its own listener. onClick distinguishes it from ll_remind by id, since
        // both arrive at the same method.
        view = Utils.findRequiredView(source, R.id.iv_delRemind, "field 'mIvDelRemind' and method 'onClick'");
        target.mIvDelRemind = Utils.castView(view, R.id.iv_delRemind, "field 'mIvDelRemind'", ImageView.class);
        viewIvDelRemind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_remarkCount and et_addRemarks are looked up only for the activity's own use.
        target.mTvRemarkCount = Utils.findRequiredViewAsType(source, R.id.tv_remarkCount, "field 'mTvRemarkCount'", TextView.class);
        target.mEtAddRemarks = Utils.findRequiredViewAsType(source, R.id.et_addRemarks, "field 'mEtAddRemarks'", EditText.class);
        // iv_address forwards clicks. The activity's mIvAddress field and viewIvAddress hold the
        // same instance until unbind clears both.
        view = Utils.findRequiredView(source, R.id.iv_address, "field 'mIvAddress' and method 'onClick'");
        target.mIvAddress = Utils.castView(view, R.id.iv_address, "field 'mIvAddress'", ImageView.class);
        viewIvAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Eleven field-only lookups in a row. None of these views receives a listener here. Making
        // one of them clickable needs a new block in the listener pattern, plus a matching private
        // field and a detach line in unbind.
        target.mIvContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'mIvContact'", ImageView.class);
        target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
        target.mIvPreparation = Utils.findRequiredViewAsType(source, R.id.iv_preparation, "field 'mIvPreparation'", ImageView.class);
        target.mIvCategory = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'mIvCategory'", ImageView.class);
        target.mIvRemind = Utils.findRequiredViewAsType(source, R.id.iv_remind, "field 'mIvRemind'", ImageView.class);
        target.mLlClipDate = Utils.findRequiredViewAsType(source, R.id.ll_clipDate, "field 'mLlClipDate'", LinearLayout.class);
        target.mTvStartTimePre = Utils.findRequiredViewAsType(source, R.id.tv_startTimePre, "field 'mTvStartTimePre'", TextView.class);
        target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'mTvStartTime'", TextView.class);
        target.mTvEndTimePre = Utils.findRequiredViewAsType(source, R.id.tv_endTimePre, "field 'mTvEndTimePre'", TextView.class);
        target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'mTvEndTime'", TextView.class);
        target.mLlClipTime = Utils.findRequiredViewAsType(source, R.id.ll_clipTime, "field 'mLlClipTime'", LinearLayout.class);
        // ll_startTime and ll_endTime are LinearLayouts with listeners. The tv_startTime and
        // tv_endTime fields above them are only displayed or updated by the activity.
        view = Utils.findRequiredView(source, R.id.ll_startTime, "field 'mLlStartTime' and method 'onClick'");
        target.mLlStartTime = Utils.castView(view, R.id.ll_startTime, "field 'mLlStartTime'", LinearLayout.class);
        viewLlStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_endTime, "field 'mLlEndTime' and method 'onClick'");
        target.mLlEndTime = Utils.castView(view, R.id.ll_endTime, "field 'mLlEndTime'", LinearLayout.class);
        viewLlEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // iv_delClipName is bound as a plain field. Unlike the other iv_del ids in this file, it
        // gets no listener from this class.
        target.mTvAddClipName = Utils.findRequiredViewAsType(source, R.id.tv_addClipName, "field 'mTvAddClipName'", TextView.class);
        target.mIvDelClipName = Utils.findRequiredViewAsType(source, R.id.iv_delClipName, "field 'mIvDelClipName'", ImageView.class);
        target.mIvLocationCreate = Utils.findRequiredViewAsType(source, R.id.iv_locationCreate, "field 'mIvLocationCreate'", ImageView.class);
        // iv_navigation forwards clicks. iv_locationCreate, just above, is field-only.
        view = Utils.findRequiredView(source, R.id.iv_navigation, "field 'mIvNavigation' and method 'onClick'");
        target.mIvNavigation = Utils.castView(view, R.id.iv_navigation, "field 'mIvNavigation'", ImageView.class);
        viewIvNavigation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredView without a cast, because mViewMessage is typed as a plain View. Any
        // widget type with this id is accepted.
        target.mViewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'mViewMessage'");
        // SlidingButtonView is the app's own widget. The cast only checks that the layout declares
        // that class or a subclass of it.
        target.mSbv_1 = Utils.findRequiredViewAsType(source, R.id.sbv_item_1, "field 'mSbv_1'", SlidingButtonView.class);
        // tv_today, tv_tomorrow, tv_the_day_after_tomorrow and tv_next_week each get their own
        // listener. Their _1 counterparts near the end call the same onClick, so onClick sees
        // eight distinct ids from these two groups.
        view = Utils.findRequiredView(source, R.id.tv_today, "field 'mTvToday' and method 'onClick'");
        target.mTvToday = Utils.castView(view, R.id.tv_today, "field 'mTvToday'", TextView.class);
        viewTvToday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tomorrow, "field 'mTvTomorrow' and method 'onClick'");
        target.mTvTomorrow = Utils.castView(view, R.id.tv_tomorrow, "field 'mTvTomorrow'", TextView.class);
        viewTvTomorrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_the_day_after_tomorrow, "field 'mTvTheDayAfterTomorrow' and method 'onClick'");
        target.mTvTheDayAfterTomorrow = Utils.castView(view, R.id.tv_the_day_after_tomorrow, "field 'mTvTheDayAfterTomorrow'", TextView.class);
        viewTvTheDayAfterTomorrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_week, "field 'mTvNextWeek' and method 'onClick'");
        target.mTvNextWeek = Utils.castView(view, R.id.tv_next_week, "field 'mTvNextWeek'", TextView.class);
        viewTvNextWeek = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_extra, ll_extra_1 and the second SlidingButtonView are field-only and never receive a
        // listener here.
        target.ll_extra = Utils.findRequiredViewAsType(source, R.id.ll_extra, "field 'll_extra'", LinearLayout.class);
        target.ll_extra_1 = Utils.findRequiredViewAsType(source, R.id.ll_extra_1, "field 'll_extra_1'", LinearLayout.class);
        target.mSbv_2 = Utils.findRequiredViewAsType(source, R.id.sbv_item_2, "field 'mSbv_2'", SlidingButtonView.class);
        // rl_alert and rl_alert2 are cast to RelativeLayout, so the layout must declare them as
        // that class or a subclass. Both forward taps to onClick.
        view = Utils.findRequiredView(source, R.id.rl_alert, "field 'rl_alert' and method 'onClick'");
        target.rl_alert = Utils.castView(view, R.id.rl_alert, "field 'rl_alert'", RelativeLayout.class);
        viewRlAlert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_alert2, "field 'rl_alert2' and method 'onClick'");
        target.rl_alert2 = Utils.castView(view, R.id.rl_alert2, "field 'rl_alert2'", RelativeLayout.class);
        viewRlAlert2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mTvAlert2 and mLlConfirm are field-only. The clickable view in this area is tv_confirm.
        target.mTvAlert2 = Utils.findRequiredViewAsType(source, R.id.tv_alert2, "field 'mTvAlert2'", TextView.class);
        target.mLlConfirm = Utils.findRequiredViewAsType(source, R.id.ll_confirm, "field 'mLlConfirm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mLlCompleteConfirm is field-only; ll_complete below is the clickable layout, and
        // iv_complete after it is field-only.
        target.mLlCompleteConfirm = Utils.findRequiredViewAsType(source, R.id.ll_complete_confirm, "field 'mLlCompleteConfirm'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_complete, "field 'mLlComplete' and method 'onClick'");
        target.mLlComplete = Utils.castView(view, R.id.ll_complete, "field 'mLlComplete'", LinearLayout.class);
        viewLlComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvComplete = Utils.findRequiredViewAsType(source, R.id.iv_complete, "field 'mIvComplete'", ImageView.class);
        // tv_confirm_two is a separate view from tv_confirm, with its own listener and private
        // field, so onClick must handle both ids.
        view = Utils.findRequiredView(source, R.id.tv_confirm_two, "field 'mTvConfirmTwo' and method 'onClick'");
        target.mTvConfirmTwo = Utils.castView(view, R.id.tv_confirm_two, "field 'mTvConfirmTwo'", TextView.class);
        viewTvConfirmTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_send_message is only stored; tv_send_message is the view that forwards clicks.
        target.mLlSendMessage = Utils.findRequiredViewAsType(source, R.id.ll_send_message, "field 'mLlSendMessage'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_send_message, "field 'mTvSendMessage' and method 'onClick'");
        target.mTvSendMessage = Utils.castView(view, R.id.tv_send_message, "field 'mTvSendMessage'", TextView.class);
        viewTvSendMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_content forwards clicks. The ScrollView looked up next is field-only.
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'mLlContent' and method 'onClick'");
        target.mLlContent = Utils.castView(view, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        viewLlContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", ScrollView.class);
        // In the customer group, ll_customer and iv_del_customer are clickable, while
        // tv_add_customer and iv_customer are field-only. The project and demand groups below
        // repeat the same four-view pattern.
        view = Utils.findRequiredView(source, R.id.ll_customer, "field 'mLlCustomer' and method 'onClick'");
        target.mLlCustomer = Utils.castView(view, R.id.ll_customer, "field 'mLlCustomer'", LinearLayout.class);
        viewLlCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAddCustomer = Utils.findRequiredViewAsType(source, R.id.tv_add_customer, "field 'mTvAddCustomer'", TextView.class);
        target.mIvCustomer = Utils.findRequiredViewAsType(source, R.id.iv_customer, "field 'mIvCustomer'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_del_customer, "field 'mIvDelCustomer' and method 'onClick'");
        target.mIvDelCustomer = Utils.castView(view, R.id.iv_del_customer, "field 'mIvDelCustomer'", ImageView.class);
        viewIvDelCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Project group: ll_project and iv_del_project get listeners and private fields; the
        // TextView and ImageView between them do not.
        view = Utils.findRequiredView(source, R.id.ll_project, "field 'mLlProject' and method 'onClick'");
        target.mLlProject = Utils.castView(view, R.id.ll_project, "field 'mLlProject'", LinearLayout.class);
        viewLlProject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAddProject = Utils.findRequiredViewAsType(source, R.id.tv_add_project, "field 'mTvAddProject'", TextView.class);
        target.mIvProject = Utils.findRequiredViewAsType(source, R.id.iv_project, "field 'mIvProject'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_del_project, "field 'mIvDelProject' and method 'onClick'");
        target.mIvDelProject = Utils.castView(view, R.id.iv_del_project, "field 'mIvDelProject'", ImageView.class);
        viewIvDelProject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Demand group: same shape as the customer and project groups, with ll_demand and
        // iv_del_demand forwarding to onClick.
        view = Utils.findRequiredView(source, R.id.ll_demand, "field 'mLlDemand' and method 'onClick'");
        target.mLlDemand = Utils.castView(view, R.id.ll_demand, "field 'mLlDemand'", LinearLayout.class);
        viewLlDemand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAddDemand = Utils.findRequiredViewAsType(source, R.id.tv_add_demand, "field 'mTvAddDemand'", TextView.class);
        target.mIvDemand = Utils.findRequiredViewAsType(source, R.id.iv_demand, "field 'mIvDemand'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_del_demand, "field 'mIvDelDemand' and method 'onClick'");
        target.mIvDelDemand = Utils.castView(view, R.id.iv_del_demand, "field 'mIvDelDemand'", ImageView.class);
        viewIvDelDemand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_sign and tv_sign_1 are field-only TextViews. ll_sign and ll_sign_1 each forward
        // clicks and are remembered for unbind.
        target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tv_sign'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sign, "field 'll_sign' and method 'onClick'");
        target.ll_sign = Utils.castView(view, R.id.ll_sign, "field 'll_sign'", LinearLayout.class);
        viewLlSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_sign_1 = Utils.findRequiredViewAsType(source, R.id.tv_sign_1, "field 'tv_sign_1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sign_1, "field 'll_sign_1' and method 'onClick'");
        target.ll_sign_1 = Utils.castView(view, R.id.ll_sign_1, "field 'll_sign_1'", LinearLayout.class);
        viewLlSign1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ll_repeat and ll_repeat_count forward clicks. The TextView and ImageView after each one
        // are field-only.
        view = Utils.findRequiredView(source, R.id.ll_repeat, "field 'mLlRepeat' and method 'onClick'");
        target.mLlRepeat = Utils.castView(view, R.id.ll_repeat, "field 'mLlRepeat'", LinearLayout.class);
        viewLlRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'mTvRepeat'", TextView.class);
        target.mIvRepeat = Utils.findRequiredViewAsType(source, R.id.iv_repeat, "field 'mIvRepeat'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_repeat_count, "field 'mLlRepeatCount' and method 'onClick'");
        target.mLlRepeatCount = Utils.castView(view, R.id.ll_repeat_count, "field 'mLlRepeatCount'", LinearLayout.class);
        viewLlRepeatCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvRepeatCount = Utils.findRequiredViewAsType(source, R.id.tv_repeat_count, "field 'mTvRepeatCount'", TextView.class);
        target.mIvRepeatCount = Utils.findRequiredViewAsType(source, R.id.iv_repeat_count, "field 'mIvRepeatCount'", ImageView.class);
        // Method-only binding: the description names just onClick and the activity gets no field,
        // so viewIvTitleBack is the only reference kept to this view.
        view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
        viewIvTitleBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The four _1 views are also method-only. onClick must handle their ids in addition to
        // those of tv_today and its group, because the view passed in is the _1 instance.
        view = Utils.findRequiredView(source, R.id.tv_today_1, "method 'onClick'");
        viewTvToday1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tomorrow_1, "method 'onClick'");
        viewTvTomorrow1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_the_day_after_tomorrow_1, "method 'onClick'");
        viewTvTheDayAfterTomorrow1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_week_1, "method 'onClick'");
        viewTvNextWeek1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Undoes the constructor in two phases: activity fields first, then listeners on the
     * remembered views. Overrides must call this implementation.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the instance field can be nulled at once while the rest of the
        // method still uses the activity.
        ClipCreateDetailActivity target = this.target;
        // For example, the first unbind leaves this.target null, so a second call throws
        // IllegalStateException here before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the views. Any activity code that
        // runs after unbind and reads these fields gets null. This includes mViewMessage and both
        // SlidingButtonView fields.
        target.mTvTitleName = null;
        target.mIvTitleRightDot = null;
        target.mIvTitleRightAdd = null;
        target.mTvTitleSave = null;
        target.mTvContentCount = null;
        target.mEtAddClip = null;
        target.mTvAccuracyDate = null;
        target.mTvDelAccuracyDate = null;
        target.mTvStartDate = null;
        target.mTvEndDate = null;
        target.mIvDelAddedDate = null;
        target.mEtAddAddress = null;
        target.mIvDelAddress = null;
        target.mTvAddContact = null;
        target.mIvDelContact = null;
        target.mLlUserContact = null;
        target.mIvImportance = null;
        target.mIvPublicOrSecret = null;
        target.mLlPublicOrSecret = null;
        target.mTvPreparation = null;
        target.mIvDelPreparation = null;
        target.mLlPreparation = null;
        target.mTvAddCategory = null;
        target.mIvDelCategory = null;
        target.mLlCategory = null;
        target.mLlRemind = null;
        target.mTvAddRemindGone = null;
        target.mTvRemindTimeCount = null;
        target.mIvDelRemind = null;
        target.mTvRemarkCount = null;
        target.mEtAddRemarks = null;
        target.mIvAddress = null;
        target.mIvContact = null;
        target.mTvContact = null;
        target.mIvPreparation = null;
        target.mIvCategory = null;
        target.mIvRemind = null;
        target.mLlClipDate = null;
        target.mTvStartTimePre = null;
        target.mTvStartTime = null;
        target.mTvEndTimePre = null;
        target.mTvEndTime = null;
        target.mLlClipTime = null;
        target.mLlStartTime = null;
        target.mLlEndTime = null;
        target.mTvAddClipName = null;
        target.mIvDelClipName = null;
        target.mIvLocationCreate = null;
        target.mIvNavigation = null;
        target.mViewMessage = null;
        target.mSbv_1 = null;
        target.mTvToday = null;
        target.mTvTomorrow = null;
        target.mTvTheDayAfterTomorrow = null;
        target.mTvNextWeek = null;
        target.ll_extra = null;
        target.ll_extra_1 = null;
        target.mSbv_2 = null;
        target.rl_alert = null;
        target.rl_alert2 = null;
        target.mTvAlert2 = null;
        target.mLlConfirm = null;
        target.mTvConfirm = null;
        target.mLlCompleteConfirm = null;
        target.mLlComplete = null;
        target.mIvComplete = null;
        target.mTvConfirmTwo = null;
        target.mLlSendMessage = null;
        target.mTvSendMessage = null;
        target.mLlContent = null;
        target.mSvContent = null;
        target.mLlCustomer = null;
        target.mTvAddCustomer = null;
        target.mIvCustomer = null;
        target.mIvDelCustomer = null;
        target.mLlProject = null;
        target.mTvAddProject = null;
        target.mIvProject = null;
        target.mIvDelProject = null;
        target.mLlDemand = null;
        target.mTvAddDemand = null;
        target.mIvDemand = null;
        target.mIvDelDemand = null;
        target.tv_sign = null;
        target.ll_sign = null;
        target.tv_sign_1 = null;
        target.ll_sign_1 = null;
        target.mLlRepeat = null;
        target.mTvRepeat = null;
        target.mIvRepeat = null;
        target.mLlRepeatCount = null;
        target.mTvRepeatCount = null;
        target.mIvRepeatCount = null;

        // Removing each listener breaks the chain from view to listener to activity that the
        // captured target created. Every one of these fields was assigned in the constructor, so
        // none is null during a first unbind.
        viewIvTitleRightDot.setOnClickListener(null);
        // Also drops this object's own reference to the view, so the binding no longer holds any
        // part of the layout.
        viewIvTitleRightDot = null;
        viewTvTitleSave.setOnClickListener(null);
        viewTvTitleSave = null;
        viewTvAccuracyDate.setOnClickListener(null);
        viewTvAccuracyDate = null;
        viewTvDelAccuracyDate.setOnClickListener(null);
        viewTvDelAccuracyDate = null;
        viewTvStartDate.setOnClickListener(null);
        viewTvStartDate = null;
        viewTvEndDate.setOnClickListener(null);
        viewTvEndDate = null;
        viewIvDelAddedDate.setOnClickListener(null);
        viewIvDelAddedDate = null;
        viewIvDelAddress.setOnClickListener(null);
        viewIvDelAddress = null;
        viewIvDelContact.setOnClickListener(null);
        viewIvDelContact = null;
        viewLlUserContact.setOnClickListener(null);
        viewLlUserContact = null;
        viewIvImportance.setOnClickListener(null);
        viewIvImportance = null;
        viewIvPublicOrSecret.setOnClickListener(null);
        viewIvPublicOrSecret = null;
        viewIvDelPreparation.setOnClickListener(null);
        viewIvDelPreparation = null;
        viewLlPreparation.setOnClickListener(null);
        viewLlPreparation = null;
        viewIvDelCategory.setOnClickListener(null);
        viewIvDelCategory = null;
        viewLlCategory.setOnClickListener(null);
        viewLlCategory = null;
        viewLlRemind.setOnClickListener(null);
        viewLlRemind = null;
        viewIvDelRemind.setOnClickListener(null);
        viewIvDelRemind = null;
        viewIvAddress.setOnClickListener(null);
        viewIvAddress = null;
        viewLlStartTime.setOnClickListener(null);
        viewLlStartTime = null;
        viewLlEndTime.setOnClickListener(null);
        viewLlEndTime = null;
        viewIvNavigation.setOnClickListener(null);
        viewIvNavigation = null;
        viewTvToday.setOnClickListener(null);
        viewTvToday = null;
        viewTvTomorrow.setOnClickListener(null);
        viewTvTomorrow = null;
        viewTvTheDayAfterTomorrow.setOnClickListener(null);
        viewTvTheDayAfterTomorrow = null;
        viewTvNextWeek.setOnClickListener(null);
        viewTvNextWeek = null;
        viewRlAlert.setOnClickListener(null);
        viewRlAlert = null;
        viewRlAlert2.setOnClickListener(null);
        viewRlAlert2 = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
        viewLlComplete.setOnClickListener(null);
        viewLlComplete = null;
        viewTvConfirmTwo.setOnClickListener(null);
        viewTvConfirmTwo = null;
        viewTvSendMessage.setOnClickListener(null);
        viewTvSendMessage = null;
        viewLlContent.setOnClickListener(null);
        viewLlContent = null;
        viewLlCustomer.setOnClickListener(null);
        viewLlCustomer = null;
        viewIvDelCustomer.setOnClickListener(null);
        viewIvDelCustomer = null;
        viewLlProject.setOnClickListener(null);
        viewLlProject = null;
        viewIvDelProject.setOnClickListener(null);
        viewIvDelProject = null;
        viewLlDemand.setOnClickListener(null);
        viewLlDemand = null;
        viewIvDelDemand.setOnClickListener(null);
        viewIvDelDemand = null;
        viewLlSign.setOnClickListener(null);
        viewLlSign = null;
        viewLlSign1.setOnClickListener(null);
        viewLlSign1 = null;
        viewLlRepeat.setOnClickListener(null);
        viewLlRepeat = null;
        viewLlRepeatCount.setOnClickListener(null);
        viewLlRepeatCount = null;
        // The method-only views are detached the same way. Without these lines they would keep
        // forwarding clicks to onClick after the activity's fields are null.
        viewIvTitleBack.setOnClickListener(null);
        viewIvTitleBack = null;
        viewTvToday1.setOnClickListener(null);
        viewTvToday1 = null;
        viewTvTomorrow1.setOnClickListener(null);
        viewTvTomorrow1 = null;
        viewTvTheDayAfterTomorrow1.setOnClickListener(null);
        viewTvTheDayAfterTomorrow1 = null;
        viewTvNextWeek1.setOnClickListener(null);
        viewTvNextWeek1 = null;
    }
}
