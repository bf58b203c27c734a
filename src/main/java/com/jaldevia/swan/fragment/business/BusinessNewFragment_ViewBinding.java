/*
 * Binds the views of a business fragment layout to the fields of a BusinessNewFragment and sends
 * clicks on some of them to that fragment's single onClick method. The constructor looks up each
 * view by id in the inflated source view, checks its type and stores it on the target. For
 * clickable views it also keeps its own reference and installs a debouncing listener. unbind
 * reverses this: it nulls each field it set on the target and detaches each listener through the
 * references it kept. A binding is released once: a second unbind call throws because the target
 * is already gone.
 */
package com.jaldevia.swan.fragment.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class BusinessNewFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. It is set in the constructor and cleared at the start
     * of unbind, so a null here marks the binding as already released.
     */
    private BusinessNewFragment target;

    /**
     * Each view field from here down holds a view that got a click listener. It is kept only so
     * unbind can remove that listener. Views bound without a listener have no field here, since
     * unbind only has to null the target's field for them.
     */
    private View viewIvSidebarMenu;
    private View viewTvTitle;
    private View viewIvTitleMenu;
    private View viewTvTargetCustomer;
    private View viewTvImportantCustomer;
    private View viewTvAllCustomer;
    private View viewTvCandidate;
    private View viewTvCustomer;
    private View viewTvCooperativeEnterprise;
    private View viewTvLostCustomer;
    private View viewTvCreateCustomer;
    private View viewTvMemberManagement;
    private View viewTvTargetCustomerOld;
    private View viewTvImportantCustomerOld;
    private View viewTvAllCustomerOld;
    private View viewTvCandidateOld;
    private View viewTvCustomerOld;
    private View viewTvCooperativeEnterpriseOld;
    private View viewTvLostCustomerOld;
    private View viewTvCreateCustomerOld;
    private View viewTvMemberManagementOld;
    private View viewLlReturnMoney;
    private View viewLlPerformancePrediction;
    private View viewLlTeamPerformance;

    /**
     * Must run on the main thread after the fragment's layout has been inflated into source. Every
     * lookup is required: if an id is absent from the layout, or the view found is not of the
     * declared class, ButterKnife's Utils throws. The constructor then stops partway, with the
     * fields before that point filled and the rest null. The description strings name the field
     * and method only for that error message.
     */
    @UiThread
    public BusinessNewFragment_ViewBinding(final BusinessNewFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view, which goes from here to the target
        // field, to this binding's own field and then to its listener.
        View view;
        // findRequiredView is used instead of findRequiredViewAsType because the untyped view is
        // still needed afterwards for the listener and for the field that unbind clears.
        view = Utils.findRequiredView(source, R.id.iv_sidebar_menu, "field 'mIvSidebarMenu' and method 'onClick'");
        target.mIvSidebarMenu = Utils.castView(view, R.id.iv_sidebar_menu, "field 'mIvSidebarMenu'", ImageView.class);
        viewIvSidebarMenu = view;
        // The anonymous listener captures the final target, so while the view holds this listener
        // it keeps the fragment reachable; unbind removes it for that reason.
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view calls this same onClick, so the fragment must tell them
                // apart by v's id. A clickable view added here without a matching id case there
                // has no visible effect when tapped.
                target.onClick(v);
            }
        });
        // The title text is clickable as well, so onClick sees its id alongside those of the two
        // menu images around it.
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClick'");
        target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        viewTvTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_title_menu, "field 'mIvTitleMenu' and method 'onClick'");
        target.mIvTitleMenu = Utils.castView(view, R.id.iv_title_menu, "field 'mIvTitleMenu'", ImageView.class);
        viewIvTitleMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that need only a typed reference and no listener are found and cast in one call.
        target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
        // The customer entries come as a clickable TextView label followed by a CardView. The
        // whole set appears again further down under ids ending in _old, and both sets are looked
        // up on every bind, so the layout must contain all of these ids.
        view = Utils.findRequiredView(source, R.id.tv_target_customer, "field 'mTvTargetCustomer' and method 'onClick'");
        target.mTvTargetCustomer = Utils.castView(view, R.id.tv_target_customer, "field 'mTvTargetCustomer'", TextView.class);
        viewTvTargetCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvTargetCustomer = Utils.findRequiredViewAsType(source, R.id.cv_target_customer, "field 'mCvTargetCustomer'", CardView.class);
        view = Utils.findRequiredView(source, R.id.tv_important_customer, "field 'mTvImportantCustomer' and method 'onClick'");
        target.mTvImportantCustomer = Utils.castView(view, R.id.tv_important_customer, "field 'mTvImportantCustomer'", TextView.class);
        viewTvImportantCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvImportantCustomer = Utils.findRequiredViewAsType(source, R.id.cv_important_customer, "field 'mCvImportantCustomer'", CardView.class);
        view = Utils.findRequiredView(source, R.id.tv_all_customer, "field 'mTvAllCustomer' and method 'onClick'");
        target.mTvAllCustomer = Utils.castView(view, R.id.tv_all_customer, "field 'mTvAllCustomer'", TextView.class);
        viewTvAllCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvAllCustomer = Utils.findRequiredViewAsType(source, R.id.cv_all_customer, "field 'mCvAllCustomer'", CardView.class);
        // Arrow images are bound without listeners, but their ids must still exist in the layout
        // or the binding throws.
        target.mIvArrowOne = Utils.findRequiredViewAsType(source, R.id.iv_arrow_one, "field 'mIvArrowOne'", ImageView.class);
        target.mIvArrowTwo = Utils.findRequiredViewAsType(source, R.id.iv_arrow_two, "field 'mIvArrowTwo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_candidate, "field 'mTvCandidate' and method 'onClick'");
        target.mTvCandidate = Utils.castView(view, R.id.tv_candidate, "field 'mTvCandidate'", TextView.class);
        viewTvCandidate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvCandidate = Utils.findRequiredViewAsType(source, R.id.cv_candidate, "field 'mCvCandidate'", CardView.class);
        target.mIvArrowThree = Utils.findRequiredViewAsType(source, R.id.iv_arrow_three, "field 'mIvArrowThree'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_customer, "field 'mTvCustomer' and method 'onClick'");
        target.mTvCustomer = Utils.castView(view, R.id.tv_customer, "field 'mTvCustomer'", TextView.class);
        viewTvCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvCustomer = Utils.findRequiredViewAsType(source, R.id.cv_customer, "field 'mCvCustomer'", CardView.class);
        // mIvArrowToOld sits in the plain set even though its name refers to the Old one. It is
        // bound like the other arrows, with no listener.
        target.mIvArrowToOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_to_old, "field 'mIvArrowToOld'", ImageView.class);
        target.mIvArrowFour = Utils.findRequiredViewAsType(source, R.id.iv_arrow_four, "field 'mIvArrowFour'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_cooperative_enterprise, "field 'mTvCooperativeEnterprise' and method 'onClick'");
        target.mTvCooperativeEnterprise = Utils.castView(view, R.id.tv_cooperative_enterprise, "field 'mTvCooperativeEnterprise'", TextView.class);
        viewTvCooperativeEnterprise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvCooperativeEnterprise = Utils.findRequiredViewAsType(source, R.id.cv_cooperative_enterprise, "field 'mCvCooperativeEnterprise'", CardView.class);
        target.mIvArrowFive = Utils.findRequiredViewAsType(source, R.id.iv_arrow_five, "field 'mIvArrowFive'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_lost_customer, "field 'mTvLostCustomer' and method 'onClick'");
        target.mTvLostCustomer = Utils.castView(view, R.id.tv_lost_customer, "field 'mTvLostCustomer'", TextView.class);
        viewTvLostCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvLostCustomer = Utils.findRequiredViewAsType(source, R.id.cv_lost_customer, "field 'mCvLostCustomer'", CardView.class);
        view = Utils.findRequiredView(source, R.id.tv_create_customer, "field 'mTvCreateCustomer' and method 'onClick'");
        target.mTvCreateCustomer = Utils.castView(view, R.id.tv_create_customer, "field 'mTvCreateCustomer'", TextView.class);
        viewTvCreateCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvCreateCustomer = Utils.findRequiredViewAsType(source, R.id.cv_create_customer, "field 'mCvCreateCustomer'", CardView.class);
        view = Utils.findRequiredView(source, R.id.tv_member_management, "field 'mTvMemberManagement' and method 'onClick'");
        target.mTvMemberManagement = Utils.castView(view, R.id.tv_member_management, "field 'mTvMemberManagement'", TextView.class);
        viewTvMemberManagement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCvMemberManagement = Utils.findRequiredViewAsType(source, R.id.cv_member_management, "field 'mCvMemberManagement'", CardView.class);
        // Last view of the plain set, bound as a RelativeLayout with no listener.
        target.mRlMyCustomer = Utils.findRequiredViewAsType(source, R.id.rl_my_customer, "field 'mRlMyCustomer'", RelativeLayout.class);
        // The Old set starts here. It uses the same labels with _old ids and is wired to the same
        // onClick, so onClick receives distinct ids for the plain and Old version of each entry
        // and must handle both. Unlike the plain set, these labels have no CardView field bound
        // next to them.
        view = Utils.findRequiredView(source, R.id.tv_target_customer_old, "field 'mTvTargetCustomerOld' and method 'onClick'");
        target.mTvTargetCustomerOld = Utils.castView(view, R.id.tv_target_customer_old, "field 'mTvTargetCustomerOld'", TextView.class);
        viewTvTargetCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_important_customer_old, "field 'mTvImportantCustomerOld' and method 'onClick'");
        target.mTvImportantCustomerOld = Utils.castView(view, R.id.tv_important_customer_old, "field 'mTvImportantCustomerOld'", TextView.class);
        viewTvImportantCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all_customer_old, "field 'mTvAllCustomerOld' and method 'onClick'");
        target.mTvAllCustomerOld = Utils.castView(view, R.id.tv_all_customer_old, "field 'mTvAllCustomerOld'", TextView.class);
        viewTvAllCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvArrowOneOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_one_old, "field 'mIvArrowOneOld'", ImageView.class);
        target.mIvArrowTwoOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_two_old, "field 'mIvArrowTwoOld'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_candidate_old, "field 'mTvCandidateOld' and method 'onClick'");
        target.mTvCandidateOld = Utils.castView(view, R.id.tv_candidate_old, "field 'mTvCandidateOld'", TextView.class);
        viewTvCandidateOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvArrowThreeOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_three_old, "field 'mIvArrowThreeOld'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_customer_old, "field 'mTvCustomerOld' and method 'onClick'");
        target.mTvCustomerOld = Utils.castView(view, R.id.tv_customer_old, "field 'mTvCustomerOld'", TextView.class);
        viewTvCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvArrowFourOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_four_old, "field 'mIvArrowFourOld'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_cooperative_enterprise_old, "field 'mTvCooperativeEnterpriseOld' and method 'onClick'");
        target.mTvCooperativeEnterpriseOld = Utils.castView(view, R.id.tv_cooperative_enterprise_old, "field 'mTvCooperativeEnterpriseOld'", TextView.class);
        viewTvCooperativeEnterpriseOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvArrowFiveOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_five_old, "field 'mIvArrowFiveOld'", ImageView.class);
        // Two arrows are bound back to back here. The Old set has a sixth arrow, while mIvArrowSix
        // for the plain set is bound only after the Old set ends.
        target.mIvArrowSixOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_six_old, "field 'mIvArrowSixOld'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_lost_customer_old, "field 'mTvLostCustomerOld' and method 'onClick'");
        target.mTvLostCustomerOld = Utils.castView(view, R.id.tv_lost_customer_old, "field 'mTvLostCustomerOld'", TextView.class);
        viewTvLostCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvArrowOldToOld = Utils.findRequiredViewAsType(source, R.id.iv_arrow_old_to_old, "field 'mIvArrowOldToOld'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_create_customer_old, "field 'mTvCreateCustomerOld' and method 'onClick'");
        target.mTvCreateCustomerOld = Utils.castView(view, R.id.tv_create_customer_old, "field 'mTvCreateCustomerOld'", TextView.class);
        viewTvCreateCustomerOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_member_management_old, "field 'mTvMemberManagementOld' and method 'onClick'");
        target.mTvMemberManagementOld = Utils.castView(view, R.id.tv_member_management_old, "field 'mTvMemberManagementOld'", TextView.class);
        viewTvMemberManagementOld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining views are bound as typed references only; the fragment itself decides what
        // they show.
        target.mIvArrowSix = Utils.findRequiredViewAsType(source, R.id.iv_arrow_six, "field 'mIvArrowSix'", ImageView.class);
        target.mRlMyCustomerOld = Utils.findRequiredViewAsType(source, R.id.rl_my_customer_old, "field 'mRlMyCustomerOld'", RelativeLayout.class);
        // This id is spelled R.id.PicturePlay in the resources, unlike the snake_case ids around
        // it, so a search for picture_play will not find it.
        target.mPicturePlay = Utils.findRequiredViewAsType(source, R.id.PicturePlay, "field 'mPicturePlay'", RelativeLayout.class);
        target.mRlNoResource = Utils.findRequiredViewAsType(source, R.id.rl_no_resource, "field 'mRlNoResource'", RelativeLayout.class);
        target.mIvBusinessSwitchFlag = Utils.findRequiredViewAsType(source, R.id.iv_businessSwitchFlag, "field 'mIvBusinessSwitchFlag'", ImageView.class);
        target.mRlWorkAchievement = Utils.findRequiredViewAsType(source, R.id.rl_work_achievement, "field 'mRlWorkAchievement'", RelativeLayout.class);
        // The three LinearLayout rows at the end are clickable and share onClick with the labels
        // above.
        view = Utils.findRequiredView(source, R.id.ll_return_money, "field 'mLlReturnMoney' and method 'onClick'");
        target.mLlReturnMoney = Utils.castView(view, R.id.ll_return_money, "field 'mLlReturnMoney'", LinearLayout.class);
        viewLlReturnMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_performance_prediction, "field 'mLlPerformancePrediction' and method 'onClick'");
        target.mLlPerformancePrediction = Utils.castView(view, R.id.ll_performance_prediction, "field 'mLlPerformancePrediction'", LinearLayout.class);
        viewLlPerformancePrediction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_team_performance, "field 'mLlTeamPerformance' and method 'onClick'");
        target.mLlTeamPerformance = Utils.castView(view, R.id.ll_team_performance, "field 'mLlTeamPerformance'", LinearLayout.class);
        viewLlTeamPerformance = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvBackgroundText = Utils.findRequiredViewAsType(source, R.id.tv_background_text, "field 'mTvBackgroundText'", TextView.class);
        // Last lookup. Reaching the end of the constructor means every required id was found with
        // the expected type.
        target.mSvBusiness = Utils.findRequiredViewAsType(source, R.id.sv_business, "field 'mSvBusiness'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be nulled at once while the rest of the method still
        // reaches the fragment.
        BusinessNewFragment target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this before anything else is what makes any later call fail the check above.
        this.target = null;

        // Each field the constructor assigned on the target is reset here, in the same order. A
        // field added to the constructor needs a matching line here, or the fragment keeps holding
        // the old view.
        target.mIvSidebarMenu = null;
        target.mTvTitle = null;
        target.mIvTitleMenu = null;
        target.mRlTitle = null;
        target.mTvTargetCustomer = null;
        target.mCvTargetCustomer = null;
        target.mTvImportantCustomer = null;
        target.mCvImportantCustomer = null;
        target.mTvAllCustomer = null;
        target.mCvAllCustomer = null;
        target.mIvArrowOne = null;
        target.mIvArrowTwo = null;
        target.mTvCandidate = null;
        target.mCvCandidate = null;
        target.mIvArrowThree = null;
        target.mTvCustomer = null;
        target.mCvCustomer = null;
        target.mIvArrowToOld = null;
        target.mIvArrowFour = null;
        target.mTvCooperativeEnterprise = null;
        target.mCvCooperativeEnterprise = null;
        target.mIvArrowFive = null;
        target.mTvLostCustomer = null;
        target.mCvLostCustomer = null;
        target.mTvCreateCustomer = null;
        target.mCvCreateCustomer = null;
        target.mTvMemberManagement = null;
        target.mCvMemberManagement = null;
        target.mRlMyCustomer = null;
        target.mTvTargetCustomerOld = null;
        target.mTvImportantCustomerOld = null;
        target.mTvAllCustomerOld = null;
        target.mIvArrowOneOld = null;
        target.mIvArrowTwoOld = null;
        target.mTvCandidateOld = null;
        target.mIvArrowThreeOld = null;
        target.mTvCustomerOld = null;
        target.mIvArrowFourOld = null;
        target.mTvCooperativeEnterpriseOld = null;
        target.mIvArrowFiveOld = null;
        target.mIvArrowSixOld = null;
        target.mTvLostCustomerOld = null;
        target.mIvArrowOldToOld = null;
        target.mTvCreateCustomerOld = null;
        target.mTvMemberManagementOld = null;
        target.mIvArrowSix = null;
        target.mRlMyCustomerOld = null;
        target.mPicturePlay = null;
        target.mRlNoResource = null;
        target.mIvBusinessSwitchFlag = null;
        target.mRlWorkAchievement = null;
        target.mLlReturnMoney = null;
        target.mLlPerformancePrediction = null;
        target.mLlTeamPerformance = null;
        target.mTvBackgroundText = null;
        target.mSvBusiness = null;

        // Detaching each listener drops the view's reference to the anonymous listener, and
        // through it to the fragment; the binding's own reference is dropped next. These fields
        // are all non-null here because an unbind call needs a binding whose constructor finished.
        viewIvSidebarMenu.setOnClickListener(null);
        viewIvSidebarMenu = null;
        viewTvTitle.setOnClickListener(null);
        viewTvTitle = null;
        viewIvTitleMenu.setOnClickListener(null);
        viewIvTitleMenu = null;
        viewTvTargetCustomer.setOnClickListener(null);
        viewTvTargetCustomer = null;
        viewTvImportantCustomer.setOnClickListener(null);
        viewTvImportantCustomer = null;
        viewTvAllCustomer.setOnClickListener(null);
        viewTvAllCustomer = null;
        viewTvCandidate.setOnClickListener(null);
        viewTvCandidate = null;
        viewTvCustomer.setOnClickListener(null);
        viewTvCustomer = null;
        viewTvCooperativeEnterprise.setOnClickListener(null);
        viewTvCooperativeEnterprise = null;
        viewTvLostCustomer.setOnClickListener(null);
        viewTvLostCustomer = null;
        viewTvCreateCustomer.setOnClickListener(null);
        viewTvCreateCustomer = null;
        viewTvMemberManagement.setOnClickListener(null);
        viewTvMemberManagement = null;
        viewTvTargetCustomerOld.setOnClickListener(null);
        viewTvTargetCustomerOld = null;
        viewTvImportantCustomerOld.setOnClickListener(null);
        viewTvImportantCustomerOld = null;
        viewTvAllCustomerOld.setOnClickListener(null);
        viewTvAllCustomerOld = null;
        viewTvCandidateOld.setOnClickListener(null);
        viewTvCandidateOld = null;
        viewTvCustomerOld.setOnClickListener(null);
        viewTvCustomerOld = null;
        viewTvCooperativeEnterpriseOld.setOnClickListener(null);
        viewTvCooperativeEnterpriseOld = null;
        viewTvLostCustomerOld.setOnClickListener(null);
        viewTvLostCustomerOld = null;
        viewTvCreateCustomerOld.setOnClickListener(null);
        viewTvCreateCustomerOld = null;
        viewTvMemberManagementOld.setOnClickListener(null);
        viewTvMemberManagementOld = null;
        viewLlReturnMoney.setOnClickListener(null);
        viewLlReturnMoney = null;
        viewLlPerformancePrediction.setOnClickListener(null);
        viewLlPerformancePrediction = null;
        viewLlTeamPerformance.setOnClickListener(null);
        viewLlTeamPerformance = null;
    }
}
