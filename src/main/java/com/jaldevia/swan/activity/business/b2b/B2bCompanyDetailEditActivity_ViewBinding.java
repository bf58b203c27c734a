/*
 * Binds the views of the company-detail edit screen to fields of the activity, sends clicks on
 * twenty of those views to the activity's single onClick(View) method, and undoes all of it in
 * unbind. The constructor looks up each view by resource id inside a source view, casts it to its
 * expected widget type and stores it in the target's field. Views that get a click listener are
 * also kept in this object's own fields, so unbind can detach the listeners later. The target's
 * fields are filled during construction and set back to null in unbind, which may run only once.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

/**
 * One instance belongs to one activity instance. It lives from the point the layout is in place
 * until unbind, and owns the click listeners it installs.
 */
public class B2bCompanyDetailEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets it to null, and a second unbind call uses that
     * null to detect that the bindings were already cleared.
     */
    private B2bCompanyDetailEditActivity target;

    /**
     * These twenty fields keep only the views that received a click listener, so unbind can remove
     * those listeners. Views bound without a listener are reachable only through the target's
     * fields.
     */
    private View viewIvTitleBack;
    private View viewTvTitleSave2;
    private View viewIvDelEnglishName;
    private View viewTvEnterpriseType;
    private View viewIvDelEnterpriseType;
    private View viewTvIndustry;
    private View viewIvDelIndustry;
    private View viewTvField;
    private View viewIvDelField;
    private View viewIvDelWebsite;
    private View viewTvSuperEnterprise;
    private View viewIvDelSuperEnterprise;
    private View viewTvCurrencyType;
    private View viewIvDelCurrencyType;
    private View viewIvDelEnterpriseIntroduction;
    private View viewTvAddAddress;
    private View viewIvOpenAddressLayout;
    private View viewTvAddMobile;
    private View viewIvOpenMobileLayout;
    private View viewLlRequirementScope;

    /**
     * Searches the whole window through its decor view. The activity's layout must already be set,
     * or the first required lookup fails.
     */
    @UiThread
    public B2bCompanyDetailEditActivity_ViewBinding(B2bCompanyDetailEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up every view under source in a fixed order. Each lookup is required: an id missing
     * from source throws an exception whose message contains the quoted field description. No
     * later fields are assigned after that point.
     */
    @UiThread
    public B2bCompanyDetailEditActivity_ViewBinding(final B2bCompanyDetailEditActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a typed field and a listener. The untyped view is
        // the one stored for unbind, and the cast copy is the one given to the target.
        View view;
        // Two steps are used here, a plain lookup and then a cast, because the same View object is
        // also kept in viewIvTitleBack and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
        target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
        viewIvTitleBack = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, so a fast double tap on back triggers onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls this same method with the clicked view.
                // onClick has to tell the twenty sources apart from v alone, for example by its
                // id.
                target.onClick(v);
            }
        });
        // The title text is bound with a single typed lookup and no listener, so it has no entry
        // among this object's view fields.
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
        target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
        viewTvTitleSave2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Title bar container, bound for the activity's use only. A click on it reaches no handler
        // set up here.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        // The English-name input field has no listener. Its clear icon, bound next, is the
        // clickable part.
        target.mEtEnglishName = Utils.findRequiredViewAsType(source, R.id.et_englishName, "field 'mEtEnglishName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delEnglishName, "field 'mIvDelEnglishName' and method 'onClick'");
        target.mIvDelEnglishName = Utils.castView(view, R.id.iv_delEnglishName, "field 'mIvDelEnglishName'", ImageView.class);
        viewIvDelEnglishName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Enterprise type is a TextView with a listener rather than an EditText. Its value is set
        // from whatever onClick opens, not typed in.
        view = Utils.findRequiredView(source, R.id.tv_enterpriseType, "field 'mTvEnterpriseType' and method 'onClick'");
        target.mTvEnterpriseType = Utils.castView(view, R.id.tv_enterpriseType, "field 'mTvEnterpriseType'", TextView.class);
        viewTvEnterpriseType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Indicator icon next to the enterprise type text. It has no listener, so taps on it reach
        // no handler bound here.
        target.mIvEnterpriseType = Utils.findRequiredViewAsType(source, R.id.iv_enterpriseType, "field 'mIvEnterpriseType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_delEnterpriseType, "field 'mIvDelEnterpriseType' and method 'onClick'");
        target.mIvDelEnterpriseType = Utils.castView(view, R.id.iv_delEnterpriseType, "field 'mIvDelEnterpriseType'", ImageView.class);
        viewIvDelEnterpriseType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Industry follows the same trio as enterprise type: a clickable text, a plain icon and a
        // clickable clear icon.
        view = Utils.findRequiredView(source, R.id.tv_industry, "field 'mTvIndustry' and method 'onClick'");
        target.mTvIndustry = Utils.castView(view, R.id.tv_industry, "field 'mTvIndustry'", TextView.class);
        viewTvIndustry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvIndustry = Utils.findRequiredViewAsType(source, R.id.iv_industry, "field 'mIvIndustry'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_delIndustry, "field 'mIvDelIndustry' and method 'onClick'");
        target.mIvDelIndustry = Utils.castView(view, R.id.iv_delIndustry, "field 'mIvDelIndustry'", ImageView.class);
        viewIvDelIndustry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Field uses the same text, icon and clear-icon layout as industry and enterprise type.
        view = Utils.findRequiredView(source, R.id.tv_field, "field 'mTvField' and method 'onClick'");
        target.mTvField = Utils.castView(view, R.id.tv_field, "field 'mTvField'", TextView.class);
        viewTvField = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvField = Utils.findRequiredViewAsType(source, R.id.iv_field, "field 'mIvField'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_delField, "field 'mIvDelField' and method 'onClick'");
        target.mIvDelField = Utils.castView(view, R.id.iv_delField, "field 'mIvDelField'", ImageView.class);
        viewIvDelField = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Website is typed directly into an EditText, so only its clear icon is clickable.
        target.mEtWebsite = Utils.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delWebsite, "field 'mIvDelWebsite' and method 'onClick'");
        target.mIvDelWebsite = Utils.castView(view, R.id.iv_delWebsite, "field 'mIvDelWebsite'", ImageView.class);
        viewIvDelWebsite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Parent enterprise uses the same pattern: the text opens a choice through onClick, and
        // the clear icon at the following lookup resets it.
        view = Utils.findRequiredView(source, R.id.tv_superEnterprise, "field 'mTvSuperEnterprise' and method 'onClick'");
        target.mTvSuperEnterprise = Utils.castView(view, R.id.tv_superEnterprise, "field 'mTvSuperEnterprise'", TextView.class);
        viewTvSuperEnterprise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvSuperEnterprise = Utils.findRequiredViewAsType(source, R.id.iv_superEnterprise, "field 'mIvSuperEnterprise'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_delSuperEnterprise, "field 'mIvDelSuperEnterprise' and method 'onClick'");
        target.mIvDelSuperEnterprise = Utils.castView(view, R.id.iv_delSuperEnterprise, "field 'mIvDelSuperEnterprise'", ImageView.class);
        viewIvDelSuperEnterprise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Currency type follows the same three-view pattern as the other selectable values above.
        view = Utils.findRequiredView(source, R.id.tv_currencyType, "field 'mTvCurrencyType' and method 'onClick'");
        target.mTvCurrencyType = Utils.castView(view, R.id.tv_currencyType, "field 'mTvCurrencyType'", TextView.class);
        viewTvCurrencyType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvCurrencyType = Utils.findRequiredViewAsType(source, R.id.iv_currencyType, "field 'mIvCurrencyType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_delCurrencyType, "field 'mIvDelCurrencyType' and method 'onClick'");
        target.mIvDelCurrencyType = Utils.castView(view, R.id.iv_delCurrencyType, "field 'mIvDelCurrencyType'", ImageView.class);
        viewIvDelCurrencyType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Introduction text input. Its length is presumably shown in mTvRemarkCount, bound two
        // lookups later, but any counting happens in the activity.
        target.mEtEnterpriseIntroduction = Utils.findRequiredViewAsType(source, R.id.et_enterpriseIntroduction, "field 'mEtEnterpriseIntroduction'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_delEnterpriseIntroduction, "field 'mIvDelEnterpriseIntroduction' and method 'onClick'");
        target.mIvDelEnterpriseIntroduction = Utils.castView(view, R.id.iv_delEnterpriseIntroduction, "field 'mIvDelEnterpriseIntroduction'", ImageView.class);
        viewIvDelEnterpriseIntroduction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Counter text with no listener. Nothing here links it to the introduction field, so any
        // updates to it come from the activity.
        target.mTvRemarkCount = Utils.findRequiredViewAsType(source, R.id.tv_remarkCount, "field 'mTvRemarkCount'", TextView.class);
        // The "add address" text and the open-layout icon below both route to onClick. The
        // activity decides what each one does to mLlAddAddress.
        view = Utils.findRequiredView(source, R.id.tv_addAddress, "field 'mTvAddAddress' and method 'onClick'");
        target.mTvAddAddress = Utils.castView(view, R.id.tv_addAddress, "field 'mTvAddAddress'", TextView.class);
        viewTvAddAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout' and method 'onClick'");
        target.mIvOpenAddressLayout = Utils.castView(view, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout'", ImageView.class);
        viewIvOpenAddressLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Address container, bound without a listener so the activity can change its contents or
        // visibility.
        target.mLlAddAddress = Utils.findRequiredViewAsType(source, R.id.ll_addAddress, "field 'mLlAddAddress'", LinearLayout.class);
        // Mobile entries mirror the address section: an add text, an open icon and a container, in
        // that order.
        view = Utils.findRequiredView(source, R.id.tv_addMobile, "field 'mTvAddMobile' and method 'onClick'");
        target.mTvAddMobile = Utils.castView(view, R.id.tv_addMobile, "field 'mTvAddMobile'", TextView.class);
        viewTvAddMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_openMobileLayout, "field 'mIvOpenMobileLayout' and method 'onClick'");
        target.mIvOpenMobileLayout = Utils.castView(view, R.id.iv_openMobileLayout, "field 'mIvOpenMobileLayout'", ImageView.class);
        viewIvOpenMobileLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlAddMobile = Utils.findRequiredViewAsType(source, R.id.ll_addMobile, "field 'mLlAddMobile'", LinearLayout.class);
        // Investment-demand container is bound for the activity only, with no listener attached.
        target.mLlInvestDemand = Utils.findRequiredViewAsType(source, R.id.ll_invest_demand, "field 'mLlInvestDemand'", LinearLayout.class);
        // A whole LinearLayout is the click target here, so taps anywhere in the requirement-scope
        // row reach onClick, not only taps on its text.
        view = Utils.findRequiredView(source, R.id.ll_requirement_scope, "field 'mLlRequirementScope' and method 'onClick'");
        target.mLlRequirementScope = Utils.castView(view, R.id.ll_requirement_scope, "field 'mLlRequirementScope'", LinearLayout.class);
        viewLlRequirementScope = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last two lookups have no listeners. If either id is missing, every field above is
        // already set when the exception is thrown.
        target.mTvRequirementScope = Utils.findRequiredViewAsType(source, R.id.tv_requirement_scope, "field 'mTvRequirementScope'", TextView.class);
        target.mEtRequirementDescription = Utils.findRequiredViewAsType(source, R.id.et_requirement_description, "field 'mEtRequirementDescription'", EditText.class);
    }

    /**
     * Releases everything the constructor set up. It must be called once and not before
     * construction has finished, since the listener fields are dereferenced without null checks.
     */
    @Override
    @CallSuper
    public void unbind() {
        B2bCompanyDetailEditActivity target = this.target;
        // Guards against a double unbind. A second call fails here before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views are released, so a failure further down still leaves this
        // binding marked as used.
        this.target = null;

        // Every field the constructor assigned is reset to null, thirty-six in all. This drops the
        // activity's references to the view tree.
        target.mIvTitleBack = null;
        target.mTvTitleName = null;
        target.mTvTitleSave2 = null;
        target.mTitleLayout = null;
        target.mEtEnglishName = null;
        target.mIvDelEnglishName = null;
        target.mTvEnterpriseType = null;
        target.mIvEnterpriseType = null;
        target.mIvDelEnterpriseType = null;
        target.mTvIndustry = null;
        target.mIvIndustry = null;
        target.mIvDelIndustry = null;
        target.mTvField = null;
        target.mIvField = null;
        target.mIvDelField = null;
        target.mEtWebsite = null;
        target.mIvDelWebsite = null;
        target.mTvSuperEnterprise = null;
        target.mIvSuperEnterprise = null;
        target.mIvDelSuperEnterprise = null;
        target.mTvCurrencyType = null;
        target.mIvCurrencyType = null;
        target.mIvDelCurrencyType = null;
        target.mEtEnterpriseIntroduction = null;
        target.mIvDelEnterpriseIntroduction = null;
        target.mTvRemarkCount = null;
        target.mTvAddAddress = null;
        target.mIvOpenAddressLayout = null;
        target.mLlAddAddress = null;
        target.mTvAddMobile = null;
        target.mIvOpenMobileLayout = null;
        target.mLlAddMobile = null;
        target.mLlInvestDemand = null;
        target.mLlRequirementScope = null;
        target.mTvRequirementScope = null;
        target.mEtRequirementDescription = null;

        // Each listener is an anonymous class holding the target. Removing it stops clicks after
        // unbind from reaching the activity, and lets the activity be released even if a view
        // outlives it.
        viewIvTitleBack.setOnClickListener(null);
        viewIvTitleBack = null;
        viewTvTitleSave2.setOnClickListener(null);
        viewTvTitleSave2 = null;
        viewIvDelEnglishName.setOnClickListener(null);
        viewIvDelEnglishName = null;
        viewTvEnterpriseType.setOnClickListener(null);
        viewTvEnterpriseType = null;
        viewIvDelEnterpriseType.setOnClickListener(null);
        viewIvDelEnterpriseType = null;
        viewTvIndustry.setOnClickListener(null);
        viewTvIndustry = null;
        viewIvDelIndustry.setOnClickListener(null);
        viewIvDelIndustry = null;
        viewTvField.setOnClickListener(null);
        viewTvField = null;
        viewIvDelField.setOnClickListener(null);
        viewIvDelField = null;
        viewIvDelWebsite.setOnClickListener(null);
        viewIvDelWebsite = null;
        viewTvSuperEnterprise.setOnClickListener(null);
        viewTvSuperEnterprise = null;
        viewIvDelSuperEnterprise.setOnClickListener(null);
        viewIvDelSuperEnterprise = null;
        viewTvCurrencyType.setOnClickListener(null);
        viewTvCurrencyType = null;
        viewIvDelCurrencyType.setOnClickListener(null);
        viewIvDelCurrencyType = null;
        viewIvDelEnterpriseIntroduction.setOnClickListener(null);
        viewIvDelEnterpriseIntroduction = null;
        viewTvAddAddress.setOnClickListener(null);
        viewTvAddAddress = null;
        viewIvOpenAddressLayout.setOnClickListener(null);
        viewIvOpenAddressLayout = null;
        viewTvAddMobile.setOnClickListener(null);
        viewTvAddMobile = null;
        viewIvOpenMobileLayout.setOnClickListener(null);
        viewIvOpenMobileLayout = null;
        // The last clickable view is released, leaving this object with no references to views or
        // to the activity.
        viewLlRequirementScope.setOnClickListener(null);
        viewLlRequirementScope = null;
    }
}
