/*
 * Connects B2bCustomerCreateEditActivity's view fields to widgets in its form layout and sends
 * taps on eleven of them to the activity's single onClick method, following ButterKnife's Unbinder
 * contract. The two-argument constructor finds each required view by id, casts it to the field's
 * type and writes it into the activity. For clickable views it also keeps the view in a private
 * field and attaches a debouncing listener. unbind later nulls all of those activity fields,
 * detaches every listener and refuses to run a second time.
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

public class B2bCustomerCreateEditActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses its null value to detect a repeated
     * call.
     */
    private B2bCustomerCreateEditActivity target;
    /**
     * The eleven View fields hold the click sources so unbind can still reach them after the
     * activity fields are nulled; titleBackView is the only reference to the back arrow, which has
     * no activity field.
     */
    private View titleSave2View;
    private View companyNameView;
    private View companyTypeView;
    private View deleteCompanyNameView;
    private View selectCollaboratorView;
    private View selectOpportunityView;
    private View addOpportunityContactView;
    private View opportunitySourceView;
    private View requirementScopeView;
    private View secondSourceView;
    private View titleBackView;

    /**
     * Uses the decor view as the root, so the activity's content view must already be set, or the
     * first required lookup throws.
     */
    @UiThread
    public
    B2bCustomerCreateEditActivity_ViewBinding(B2bCustomerCreateEditActivity iActivity) {
        this(iActivity, iActivity.getWindow().getDecorView());
    }

    /**
     * Main-thread only; iView must contain every id bound below, and iActivity is final because
     * the anonymous listeners capture it.
     */
    @UiThread
    public
    B2bCustomerCreateEditActivity_ViewBinding(final B2bCustomerCreateEditActivity iActivity, View iView) {
        this.target = iActivity;
        // Each required lookup throws IllegalStateException, with the quoted field text in its
        // message, when the id is missing from iView or the widget has another type, so layout
        // edits surface here.
        iActivity.mTvTitleName = Utils.findRequiredViewAsType(iView, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        // The save action in the title bar is both a field and a click source. It is found once,
        // cast, stored in the activity, kept in titleSave2View and given a listener, so all three
        // hold the same instance.
        View save2View = Utils.findRequiredView(iView, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
        iActivity.mTvTitleSave2 = Utils.castView(save2View, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
        this.titleSave2View = save2View;
        // DebouncingOnClickListener passes one click and ignores the rest until the main thread
        // has processed it, so repeated taps on save reach onClick once.
        save2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                // Every listener here calls the same onClick with the tapped view, so telling the
                // eleven sources apart is that method's job.
                iActivity.onClick(iView);
            }
        });
        iActivity.mTitleLayout = Utils.findRequiredViewAsType(iView, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        // The company name is a TextView that takes taps rather than typed input, unlike
        // mEtOpportunityName below, which is an EditText with no listener.
        View companyName = Utils.findRequiredView(iView, R.id.tv_companyName, "field 'mTvCompanyName' and method 'onClick'");
        iActivity.mTvCompanyName = Utils.castView(companyName, R.id.tv_companyName, "field 'mTvCompanyName'", TextView.class);
        this.companyNameView = companyName;
        companyName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        View companyType = Utils.findRequiredView(iView, R.id.tv_companyType, "field 'mTvCompanyType' and method 'onClick'");
        iActivity.mTvCompanyType = Utils.castView(companyType, R.id.tv_companyType, "field 'mTvCompanyType'", TextView.class);
        this.companyTypeView = companyType;
        companyType.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        // mIvSelectCollaborator and mIvSelectOpportunity are plain ImageView fields; the clicks
        // for those rows come through ll_selectCollaborator and ll_selectOpportunity, bound
        // further down.
        iActivity.mIvSelectCollaborator = Utils.findRequiredViewAsType(iView, R.id.iv_selectCollaborator, "field 'mIvSelectCollaborator'", ImageView.class);
        // The delete icon for the company name has its own click source, separate from the name
        // text bound above.
        View delCompanName = Utils.findRequiredView(iView, R.id.iv_delcompanyName, "field 'mIvDelcompanyName' and method 'onClick'");
        iActivity.mIvDelcompanyName = Utils.castView(delCompanName, R.id.iv_delcompanyName, "field 'mIvDelcompanyName'", ImageView.class);
        this.deleteCompanyNameView = delCompanName;
        delCompanName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mIvSelectOpportunity = Utils.findRequiredViewAsType(iView, R.id.iv_selectOpportunity, "field 'mIvSelectOpportunity'", ImageView.class);
        iActivity.mTvSelectOpportunity = Utils.findRequiredViewAsType(iView, R.id.tv_selectOpportunity, "field 'mTvSelectOpportunity'", TextView.class);
        iActivity.mEtOpportunityName = Utils.findRequiredViewAsType(iView, R.id.et_opportunityName, "field 'mEtOpportunityName'", EditText.class);
        View selectColaborator = Utils.findRequiredView(iView, R.id.ll_selectCollaborator, "field 'mLlSelectCollaborator' and method 'onClick'");
        iActivity.mLlSelectCollaborator = Utils.castView(selectColaborator, R.id.ll_selectCollaborator, "field 'mLlSelectCollaborator'", LinearLayout.class);
        this.selectCollaboratorView = selectColaborator;
        selectColaborator.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        View selectOpportunity = Utils.findRequiredView(iView, R.id.ll_selectOpportunity, "field 'mLlSelectOpportunity' and method 'onClick'");
        iActivity.mLlSelectOpportunity = Utils.castView(selectOpportunity, R.id.ll_selectOpportunity, "field 'mLlSelectOpportunity'", LinearLayout.class);
        this.selectOpportunityView = selectOpportunity;
        selectOpportunity.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mLlOpportunity = Utils.findRequiredViewAsType(iView, R.id.ll_opportunity, "field 'mLlOpportunity'", LinearLayout.class);
        iActivity.mLlB2bContact = Utils.findRequiredViewAsType(iView, R.id.ll_b2bContact, "field 'mLlB2bContact'", LinearLayout.class);
        iActivity.mLlCompanyType = Utils.findRequiredViewAsType(iView, R.id.ll_companyType, "field 'mLlCompanyType'", LinearLayout.class);
        View addOpportunityContact = Utils.findRequiredView(iView, R.id.tv_addOpportunityContact, "field 'mTvAddOpportunityContact' and method 'onClick'");
        iActivity.mTvAddOpportunityContact = Utils.castView(addOpportunityContact, R.id.tv_addOpportunityContact, "field 'mTvAddOpportunityContact'", TextView.class);
        this.addOpportunityContactView = addOpportunityContact;
        addOpportunityContact.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mIvArrowOpportunitySource = Utils.findRequiredViewAsType(iView, R.id.iv_arrowOpportunitySource, "field 'mIvArrowOpportunitySource'", ImageView.class);
        iActivity.mTvSource = Utils.findRequiredViewAsType(iView, R.id.tv_source, "field 'mTvSource'", TextView.class);
        iActivity.mTvOpportunitySource = Utils.findRequiredViewAsType(iView, R.id.tv_opportunitySource, "field 'mTvOpportunitySource'", TextView.class);
        // The opportunity source row is clickable as a whole through its LinearLayout, while the
        // arrow and text views bound just before it have no listener.
        View opportunity = Utils.findRequiredView(iView, R.id.ll_opportunitySource, "field 'mLlOpportunitySource' and method 'onClick'");
        iActivity.mLlOpportunitySource = Utils.castView(opportunity, R.id.ll_opportunitySource, "field 'mLlOpportunitySource'", LinearLayout.class);
        this.opportunitySourceView = opportunity;
        opportunity.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        // ll_requirement_scope takes clicks here; its text view tv_requirement_scope is bound just
        // after as a plain field.
        View requirement = Utils.findRequiredView(iView, R.id.ll_requirement_scope, "field 'mLlRequirementScope' and method 'onClick'");
        iActivity.mLlRequirementScope = Utils.castView(requirement, R.id.ll_requirement_scope, "field 'mLlRequirementScope'", LinearLayout.class);
        this.requirementScopeView = requirement;
        requirement.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mTvRequirementScope = Utils.findRequiredViewAsType(iView, R.id.tv_requirement_scope, "field 'mTvRequirementScope'", TextView.class);
        iActivity.mLlRequirementDescription = Utils.findRequiredViewAsType(iView, R.id.ll_requirement_description, "field 'mLlRequirementDescription'", LinearLayout.class);
        iActivity.mEtRequirementDescription = Utils.findRequiredViewAsType(iView, R.id.et_requirement_description, "field 'mEtRequirementDescription'", TextView.class);
        View secondSource = Utils.findRequiredView(iView, R.id.ll_second_source, "field 'mLlSecondSource' and method 'onClick'");
        iActivity.mLlSecondSource = Utils.castView(secondSource, R.id.ll_second_source, "field 'mLlSecondSource'", LinearLayout.class);
        this.secondSourceView = secondSource;
        secondSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View iView) {
                iActivity.onClick(iView);
            }
        });
        iActivity.mTvSecondSourceName = Utils.findRequiredViewAsType(iView, R.id.tv_second_source_name, "field 'mTvSecondSourceName'", TextView.class);
        iActivity.mTvSecondSourceValue = Utils.findRequiredViewAsType(iView, R.id.tv_second_source_value, "field 'mTvSecondSourceValue'", TextView.class);
        // Only the second source row takes taps; ll_third_source and its two text views are bound
        // as plain fields with no listener.
        iActivity.mLlThirdSource = Utils.findRequiredViewAsType(iView, R.id.ll_third_source, "field 'mLlThirdSource'", LinearLayout.class);
        iActivity.mTvThirdSourceName = Utils.findRequiredViewAsType(iView, R.id.tv_third_source_name, "field 'mTvThirdSourceName'", TextView.class);
        iActivity.mTvThirdSourceValue = Utils.findRequiredViewAsType(iView, R.id.tv_third_source_value, "field 'mTvThirdSourceValue'", TextView.class);
        iActivity.mLlInvestOpp = Utils.findRequiredViewAsType(iView, R.id.ll_invest_opp, "field 'mLlInvestOpp'", LinearLayout.class);
        iActivity.mEtInvestOpp = Utils.findRequiredViewAsType(iView, R.id.et_invest_opp, "field 'mEtInvestOpp'", EditText.class);
        // The back arrow is bound for its click only, so the description names only the method.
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
        B2bCustomerCreateEditActivity iActivity = this.target;
        // Throws on a second call because the first call nulls target.
        if (iActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the activity's fields releases its hold on the view tree; any activity code that
        // runs after unbind must expect null here.
        iActivity.mTvTitleName = null;
        iActivity.mTvTitleSave2 = null;
        iActivity.mTitleLayout = null;
        iActivity.mTvCompanyName = null;
        iActivity.mTvCompanyType = null;
        iActivity.mIvSelectCollaborator = null;
        iActivity.mIvDelcompanyName = null;
        iActivity.mIvSelectOpportunity = null;
        iActivity.mTvSelectOpportunity = null;
        iActivity.mEtOpportunityName = null;
        iActivity.mLlSelectCollaborator = null;
        iActivity.mLlSelectOpportunity = null;
        iActivity.mLlOpportunity = null;
        iActivity.mLlB2bContact = null;
        iActivity.mLlCompanyType = null;
        iActivity.mTvAddOpportunityContact = null;
        iActivity.mIvArrowOpportunitySource = null;
        iActivity.mTvSource = null;
        iActivity.mTvOpportunitySource = null;
        iActivity.mLlOpportunitySource = null;
        iActivity.mLlRequirementScope = null;
        iActivity.mTvRequirementScope = null;
        iActivity.mLlRequirementDescription = null;
        iActivity.mEtRequirementDescription = null;
        iActivity.mLlSecondSource = null;
        iActivity.mTvSecondSourceName = null;
        iActivity.mTvSecondSourceValue = null;
        iActivity.mLlThirdSource = null;
        iActivity.mTvThirdSourceName = null;
        iActivity.mTvThirdSourceValue = null;
        iActivity.mLlInvestOpp = null;
        iActivity.mEtInvestOpp = null;
        // Detaching each listener removes the view's reference to the captured activity, so a
        // lingering view cannot keep the activity reachable; the binding's own reference is
        // dropped right after.
        this.titleSave2View.setOnClickListener(null);
        this.titleSave2View = null;
        this.companyNameView.setOnClickListener(null);
        this.companyNameView = null;
        this.companyTypeView.setOnClickListener(null);
        this.companyTypeView = null;
        this.deleteCompanyNameView.setOnClickListener(null);
        this.deleteCompanyNameView = null;
        this.selectCollaboratorView.setOnClickListener(null);
        this.selectCollaboratorView = null;
        this.selectOpportunityView.setOnClickListener(null);
        this.selectOpportunityView = null;
        this.addOpportunityContactView.setOnClickListener(null);
        this.addOpportunityContactView = null;
        this.opportunitySourceView.setOnClickListener(null);
        this.opportunitySourceView = null;
        this.requirementScopeView.setOnClickListener(null);
        this.requirementScopeView = null;
        this.secondSourceView.setOnClickListener(null);
        this.secondSourceView = null;
        // titleBackView is cleared last in the same way, and no activity field ever pointed to it.
        this.titleBackView.setOnClickListener(null);
        this.titleBackView = null;
    }
}
