/*
 * Connects B2bCompanyDetailViewActivity's view fields to widgets in its layout and routes taps on
 * eight of those widgets to the activity's single onClick method, following ButterKnife's Unbinder
 * contract. The two-argument constructor does all the lookups in one pass. It finds each required
 * view by resource id, casts it to the field's type and stores it straight into the activity.
 * Clickable views also get a debouncing listener, and the binding keeps its own reference to each
 * of them. unbind reverses that work by clearing every activity field and every listener, and it
 * may run only once per binding.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.jaldevia.swan.R;

public class B2bCompanyDetailViewActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled in; it is non-null from construction until unbind, and its null
     * value is what marks the bindings as cleared.
     */
    private B2bCompanyDetailViewActivity target;
    /**
     * Each View field below keeps one clicked widget so unbind can detach its listener even after
     * the matching activity field has been nulled; titleBackView has no activity field at all, so
     * this binding holds its only reference.
     */
    private View titleRightEditView;
    private View openAddressLayoutView;
    private View logoView;
    private View internalTeamView;
    private View relationView;
    private View labelView;
    private View statusView;
    private View titleBackView;

    /**
     * Binds against the window's decor view, which holds the whole content hierarchy, so it must
     * be called after the activity has set its content view; otherwise the first required lookup
     * fails and throws.
     */
    @UiThread
    public
    B2bCompanyDetailViewActivity_ViewBinding(B2bCompanyDetailViewActivity iActivity) {
        this(iActivity, iActivity.getWindow().getDecorView());
    }

    @UiThread
    public
    B2bCompanyDetailViewActivity_ViewBinding(final B2bCompanyDetailViewActivity iActivity, View iView) {
        this.target = iActivity;
        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is absent from iView or the widget is not a CardView, so a layout change that drops or
        // retypes a view fails here rather than later with a null.
        iActivity.mCvB2bCompanySourceContent = Utils.findRequiredViewAsType(iView, R.id.cv_b2bCompanySourceContent, "field 'mCvB2bCompanySourceContent'", CardView.class);
        iActivity.mTvB2bCompanySourceContent = Utils.findRequiredViewAsType(iView, R.id.tv_b2bCompanySourceContent, "field 'mTvB2bCompanySourceContent'", TextView.class);
        iActivity.mTvTitleName = Utils.findRequiredViewAsType(iView, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        // Views that are both a field and a click source are fetched once with findRequiredView
        // and then cast, so the same instance is stored in the activity, kept in
        // titleRightEditView and given the listener.
        View titleRightEdit = Utils.findRequiredView(iView, R.id.iv_titleRightEdit, "field 'mIvTitleRightEdit' and method 'onClick'");
        iActivity.mIvTitleRightEdit = Utils.castView(titleRightEdit, R.id.iv_titleRightEdit, "field 'mIvTitleRightEdit'", ImageView.class);
        this.titleRightEditView = titleRightEdit;
        // DebouncingOnClickListener lets one click through and ignores further clicks until the
        // main thread has handled it, so a fast double tap calls onClick once. The anonymous class
        // captures iActivity, which is why the parameter is final and why unbind must clear the
        // listener.
        titleRightEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                // Every listener in this class forwards the tapped view to the same onClick, so
                // telling the eight sources apart is left to that method and the view it receives.
                iActivity.onClick(iView);
            }
        });
        iActivity.mCvB2bCompanyTypeInfo = Utils.findRequiredViewAsType(iView, R.id.cv_b2bCompanyTypeInfo, "field 'mCvB2bCompanyTypeInfo'", CardView.class);
        iActivity.mCvB2bCompanySource = Utils.findRequiredViewAsType(iView, R.id.cv_b2bCompanySource, "field 'mCvB2bCompanySource'", CardView.class);
        View openAddessLayout = Utils.findRequiredView(iView, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout' and method 'onClick'");
        iActivity.mIvOpenAddressLayout = Utils.castView(openAddessLayout, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout'", ImageView.class);
        this.openAddressLayoutView = openAddessLayout;
        openAddessLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        // The logo is clickable through its CardView container, while the NetworkImageView inside
        // it, bound a few lines below, is a plain field with no listener.
        View logo = Utils.findRequiredView(iView, R.id.cv_logo, "field 'mCvLogo' and method 'onClick'");
        iActivity.mCvLogo = Utils.castView(logo, R.id.cv_logo, "field 'mCvLogo'", CardView.class);
        this.logoView = logo;
        logo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mNivLogo = Utils.findRequiredViewAsType(iView, R.id.niv_logo, "field 'mNivLogo'", NetworkImageView.class);
        iActivity.mTvB2bCompanyTypeInfo = Utils.findRequiredViewAsType(iView, R.id.tv_b2bCompanyTypeInfo, "field 'mTvB2bCompanyTypeInfo'", TextView.class);
        iActivity.mTvB2bCompanySource = Utils.findRequiredViewAsType(iView, R.id.tv_b2bCompanySource, "field 'mTvB2bCompanySource'", TextView.class);
        iActivity.mTvB2bEnglishName = Utils.findRequiredViewAsType(iView, R.id.tv_b2bEnglishName, "field 'mTvB2bEnglishName'", TextView.class);
        iActivity.mTvB2bWebsite = Utils.findRequiredViewAsType(iView, R.id.tv_b2bWebsite, "field 'mTvB2bWebsite'", TextView.class);
        iActivity.mTvB2bRegisterTime = Utils.findRequiredViewAsType(iView, R.id.tv_b2bRegisterTime, "field 'mTvB2bRegisterTime'", TextView.class);
        iActivity.mTvRegisterAmount = Utils.findRequiredViewAsType(iView, R.id.tv_registerAmount, "field 'mTvRegisterAmount'", TextView.class);
        // The RecyclerView is only looked up here; this binding sets no adapter or layout manager
        // on it, so the activity must supply them.
        iActivity.mRcvDataAddress = Utils.findRequiredViewAsType(iView, R.id.rcv_dataAddress, "field 'mRcvDataAddress'", RecyclerView.class);
        iActivity.mRlB2bEnglishName = Utils.findRequiredViewAsType(iView, R.id.rl_b2bEnglishName, "field 'mRlB2bEnglishName'", RelativeLayout.class);
        iActivity.mRlB2bWebsite = Utils.findRequiredViewAsType(iView, R.id.rl_b2bWebsite, "field 'mRlB2bWebsite'", RelativeLayout.class);
        iActivity.mRlB2bRegisterTime = Utils.findRequiredViewAsType(iView, R.id.rl_b2bRegisterTime, "field 'mRlB2bRegisterTime'", RelativeLayout.class);
        iActivity.mRlRegisterAmount = Utils.findRequiredViewAsType(iView, R.id.rl_registerAmount, "field 'mRlRegisterAmount'", RelativeLayout.class);
        iActivity.mLlB2bAddress = Utils.findRequiredViewAsType(iView, R.id.ll_b2bAddress, "field 'mLlB2bAddress'", LinearLayout.class);
        iActivity.mTvEnterpriseType = Utils.findRequiredViewAsType(iView, R.id.tv_enterpriseType, "field 'mTvEnterpriseType'", TextView.class);
        iActivity.mRlEnterpriseType = Utils.findRequiredViewAsType(iView, R.id.rl_enterpriseType, "field 'mRlEnterpriseType'", RelativeLayout.class);
        iActivity.mTvIndustry = Utils.findRequiredViewAsType(iView, R.id.tv_industry, "field 'mTvIndustry'", TextView.class);
        iActivity.mRlIndustry = Utils.findRequiredViewAsType(iView, R.id.rl_industry, "field 'mRlIndustry'", RelativeLayout.class);
        iActivity.mTvField = Utils.findRequiredViewAsType(iView, R.id.tv_field, "field 'mTvField'", TextView.class);
        iActivity.mRlField = Utils.findRequiredViewAsType(iView, R.id.rl_field, "field 'mRlField'", RelativeLayout.class);
        iActivity.mTvSuperEnterprise = Utils.findRequiredViewAsType(iView, R.id.tv_superEnterprise, "field 'mTvSuperEnterprise'", TextView.class);
        iActivity.mRlSuperEnterprise = Utils.findRequiredViewAsType(iView, R.id.rl_superEnterprise, "field 'mRlSuperEnterprise'", RelativeLayout.class);
        iActivity.mTvCurrencyType = Utils.findRequiredViewAsType(iView, R.id.tv_currencyType, "field 'mTvCurrencyType'", TextView.class);
        iActivity.mRlCurrencyType = Utils.findRequiredViewAsType(iView, R.id.rl_currencyType, "field 'mRlCurrencyType'", RelativeLayout.class);
        iActivity.mTvEnterpriseIntroductionTitle = Utils.findRequiredViewAsType(iView, R.id.tv_enterpriseIntroductionTitle, "field 'mTvEnterpriseIntroductionTitle'", TextView.class);
        iActivity.mTvEnterpriseIntroduction = Utils.findRequiredViewAsType(iView, R.id.tv_enterpriseIntroduction, "field 'mTvEnterpriseIntroduction'", TextView.class);
        iActivity.mRlEnterpriseIntroduction = Utils.findRequiredViewAsType(iView, R.id.rl_enterpriseIntroduction, "field 'mRlEnterpriseIntroduction'", RelativeLayout.class);
        // tv_internal_team is a TextView that also takes taps, so it follows the same find, cast,
        // keep and listen steps as the clickable images and cards above.
        View internalTeam = Utils.findRequiredView(iView, R.id.tv_internal_team, "field 'mTvInternalTeam' and method 'onClick'");
        iActivity.mTvInternalTeam = Utils.castView(internalTeam, R.id.tv_internal_team, "field 'mTvInternalTeam'", TextView.class);
        this.internalTeamView = internalTeam;
        internalTeam.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        // mIvOpenPhoneLayout is bound without a listener, unlike iv_openAddressLayout, so taps on
        // it never reach onClick through this binding.
        iActivity.mIvOpenPhoneLayout = Utils.findRequiredViewAsType(iView, R.id.iv_openPhoneLayout, "field 'mIvOpenPhoneLayout'", ImageView.class);
        iActivity.mRcvDataPhone = Utils.findRequiredViewAsType(iView, R.id.rcv_dataPhone, "field 'mRcvDataPhone'", RecyclerView.class);
        iActivity.mLlB2bPhone = Utils.findRequiredViewAsType(iView, R.id.ll_b2bPhone, "field 'mLlB2bPhone'", LinearLayout.class);
        iActivity.mLlInvestDemand = Utils.findRequiredViewAsType(iView, R.id.ll_invest_demand, "field 'mLlInvestDemand'", LinearLayout.class);
        iActivity.mLlRequirementScope = Utils.findRequiredViewAsType(iView, R.id.ll_requirement_scope, "field 'mLlRequirementScope'", LinearLayout.class);
        iActivity.mTvRequirementScope = Utils.findRequiredViewAsType(iView, R.id.tv_requirement_scope, "field 'mTvRequirementScope'", TextView.class);
        iActivity.mTvRequirementDescription = Utils.findRequiredViewAsType(iView, R.id.tv_requirement_description, "field 'mTvRequirementDescription'", TextView.class);
        iActivity.mTvRelation = Utils.findRequiredViewAsType(iView, R.id.tv_relation, "field 'mTvRelation'", TextView.class);
        iActivity.mTvLabel = Utils.findRequiredViewAsType(iView, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        iActivity.mTvStatus = Utils.findRequiredViewAsType(iView, R.id.tv_status, "field 'mTvStatus'", TextView.class);
        // The relation, label and status rows each have a TextView bound just above as a plain
        // field and a LinearLayout container, bound from here on, that takes the click.
        View relation = Utils.findRequiredView(iView, R.id.ll_relation, "field 'mLlRelation' and method 'onClick'");
        iActivity.mLlRelation = Utils.castView(relation, R.id.ll_relation, "field 'mLlRelation'", LinearLayout.class);
        this.relationView = relation;
        relation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        View label = Utils.findRequiredView(iView, R.id.ll_label, "field 'mLlLabel' and method 'onClick'");
        iActivity.mLlLabel = Utils.castView(label, R.id.ll_label, "field 'mLlLabel'", LinearLayout.class);
        this.labelView = label;
        label.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        View status = Utils.findRequiredView(iView, R.id.ll_status, "field 'mLlStatus' and method 'onClick'");
        iActivity.mLlStatus = Utils.castView(status, R.id.ll_status, "field 'mLlStatus'", LinearLayout.class);
        this.statusView = status;
        status.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        // The back arrow has no activity field, only a click handler, so the description names
        // just the method and the view is kept solely in titleBackView.
        View bactTitleView = Utils.findRequiredView(iView, R.id.iv_titleBack, "method 'onClick'");
        this.titleBackView = bactTitleView;
        bactTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        B2bCompanyDetailViewActivity iActivity = this.target;
        // A second call throws instead of passing silently, since the first call has already
        // nulled target.
        if (iActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else so that the check above catches any repeat call.
        this.target = null;
        // Nulling each view field drops the activity's references to the view tree, so activity
        // code that runs after unbind sees null and must check before touching these fields.
        iActivity.mCvB2bCompanySourceContent = null;
        iActivity.mTvB2bCompanySourceContent = null;
        iActivity.mTvTitleName = null;
        iActivity.mIvTitleRightEdit = null;
        iActivity.mCvB2bCompanyTypeInfo = null;
        iActivity.mCvB2bCompanySource = null;
        iActivity.mIvOpenAddressLayout = null;
        iActivity.mCvLogo = null;
        iActivity.mNivLogo = null;
        iActivity.mTvB2bCompanyTypeInfo = null;
        iActivity.mTvB2bCompanySource = null;
        iActivity.mTvB2bEnglishName = null;
        iActivity.mTvB2bWebsite = null;
        iActivity.mTvB2bRegisterTime = null;
        iActivity.mTvRegisterAmount = null;
        iActivity.mRcvDataAddress = null;
        iActivity.mRlB2bEnglishName = null;
        iActivity.mRlB2bWebsite = null;
        iActivity.mRlB2bRegisterTime = null;
        iActivity.mRlRegisterAmount = null;
        iActivity.mLlB2bAddress = null;
        iActivity.mTvEnterpriseType = null;
        iActivity.mRlEnterpriseType = null;
        iActivity.mTvIndustry = null;
        iActivity.mRlIndustry = null;
        iActivity.mTvField = null;
        iActivity.mRlField = null;
        iActivity.mTvSuperEnterprise = null;
        iActivity.mRlSuperEnterprise = null;
        iActivity.mTvCurrencyType = null;
        iActivity.mRlCurrencyType = null;
        iActivity.mTvEnterpriseIntroductionTitle = null;
        iActivity.mTvEnterpriseIntroduction = null;
        iActivity.mRlEnterpriseIntroduction = null;
        iActivity.mTvInternalTeam = null;
        iActivity.mIvOpenPhoneLayout = null;
        iActivity.mRcvDataPhone = null;
        iActivity.mLlB2bPhone = null;
        iActivity.mLlInvestDemand = null;
        iActivity.mLlRequirementScope = null;
        iActivity.mTvRequirementScope = null;
        iActivity.mTvRequirementDescription = null;
        iActivity.mTvRelation = null;
        iActivity.mTvLabel = null;
        iActivity.mTvStatus = null;
        iActivity.mLlRelation = null;
        iActivity.mLlLabel = null;
        iActivity.mLlStatus = null;
        // Removing each listener breaks the chain from view to listener to the captured iActivity,
        // so a view that outlives the activity does not keep it reachable; the field is then
        // nulled so this binding releases the view too.
        this.titleRightEditView.setOnClickListener(null);
        this.titleRightEditView = null;
        this.openAddressLayoutView.setOnClickListener(null);
        this.openAddressLayoutView = null;
        this.logoView.setOnClickListener(null);
        this.logoView = null;
        this.internalTeamView.setOnClickListener(null);
        this.internalTeamView = null;
        this.relationView.setOnClickListener(null);
        this.relationView = null;
        this.labelView.setOnClickListener(null);
        this.labelView = null;
        this.statusView.setOnClickListener(null);
        this.statusView = null;
        // The back arrow is cleared last in the same way, since this binding holds its only
        // reference.
        this.titleBackView.setOnClickListener(null);
        this.titleBackView = null;
    }
}
