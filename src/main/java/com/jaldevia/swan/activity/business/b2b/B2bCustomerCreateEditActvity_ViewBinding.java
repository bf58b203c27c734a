/*
 * Butter Knife view binding for the customer create screen. The constructor looks up each view by
 * id under the source view and assigns it to the activity's field. For the eight clickable ids it
 * adds a DebouncingOnClickListener that forwards to the activity's onClick. Those clickable views
 * are also kept here so that unbind can detach their listeners; unbind then clears the activity's
 * fields and these references, and it may run only once.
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

public class B2bCustomerCreateEditActvity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a null value means the bindings are already
   * cleared.
   */
  private B2bCustomerCreateEditActvity target;

  /**
   * Each view field in this class holds one clickable view, kept only so that unbind can remove
   * its listener.
   */
  private View viewTitleSave2;

  private View viewCompanyType;

  private View viewDelCompanyName;

  private View viewSelectCollaborator;

  private View viewSelectOpportunity;

  private View viewAddOpportunityContact;

  private View viewOpportunitySource;

  private View viewTitleBack;

  @UiThread
  public B2bCustomerCreateEditActvity_ViewBinding(B2bCustomerCreateEditActvity target) {
    // With only the activity given, the window's decor view is the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bCustomerCreateEditActvity_ViewBinding(final B2bCustomerCreateEditActvity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // description string goes into that error message.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // For a field that also has a click binding, the view is looked up once, cast to the field's
    // type, kept, and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one's reset,
    // so a quick double tap on save runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'mEtCompanyName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_companyType, "field 'mTvCompanyType' and method 'onClick'");
    target.mTvCompanyType = Utils.castView(view, R.id.tv_companyType, "field 'mTvCompanyType'", TextView.class);
    viewCompanyType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelectCollaborator = Utils.findRequiredViewAsType(source, R.id.iv_selectCollaborator, "field 'mIvSelectCollaborator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delcompanyName, "field 'mIvDelcompanyName' and method 'onClick'");
    target.mIvDelcompanyName = Utils.castView(view, R.id.iv_delcompanyName, "field 'mIvDelcompanyName'", ImageView.class);
    viewDelCompanyName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelectOpportunity = Utils.findRequiredViewAsType(source, R.id.iv_selectOpportunity, "field 'mIvSelectOpportunity'", ImageView.class);
    target.mEtOpportunityName = Utils.findRequiredViewAsType(source, R.id.et_opportunityName, "field 'mEtOpportunityName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_selectCollaborator, "field 'mLlSelectCollaborator' and method 'onClick'");
    target.mLlSelectCollaborator = Utils.castView(view, R.id.ll_selectCollaborator, "field 'mLlSelectCollaborator'", LinearLayout.class);
    viewSelectCollaborator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_selectOpportunity, "field 'mLlSelectOpportunity' and method 'onClick'");
    target.mLlSelectOpportunity = Utils.castView(view, R.id.ll_selectOpportunity, "field 'mLlSelectOpportunity'", LinearLayout.class);
    viewSelectOpportunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlOpportunity = Utils.findRequiredViewAsType(source, R.id.ll_opportunity, "field 'mLlOpportunity'", LinearLayout.class);
    target.mLlB2bContact = Utils.findRequiredViewAsType(source, R.id.ll_b2bContact, "field 'mLlB2bContact'", LinearLayout.class);
    target.mLlCompanyType = Utils.findRequiredViewAsType(source, R.id.ll_companyType, "field 'mLlCompanyType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_addOpportunityContact, "field 'mTvAddOpportunityContact' and method 'onClick'");
    target.mTvAddOpportunityContact = Utils.castView(view, R.id.tv_addOpportunityContact, "field 'mTvAddOpportunityContact'", TextView.class);
    viewAddOpportunityContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvArrowOpportunitySource = Utils.findRequiredViewAsType(source, R.id.iv_arrowOpportunitySource, "field 'mIvArrowOpportunitySource'", ImageView.class);
    target.mTvOpportunitySource = Utils.findRequiredViewAsType(source, R.id.tv_opportunitySource, "field 'mTvOpportunitySource'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_opportunitySource, "field 'mLlOpportunitySource' and method 'onClick'");
    target.mLlOpportunitySource = Utils.castView(view, R.id.ll_opportunitySource, "field 'mLlOpportunitySource'", LinearLayout.class);
    viewOpportunitySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon has only a method binding and no field, so only this class holds a reference
    // to it.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bCustomerCreateEditActvity target = this.target;
    // A second unbind throws IllegalStateException instead of touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the activity's fields to null drops its references to the layout's views.
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mTitleLayout = null;
    target.mEtCompanyName = null;
    target.mTvCompanyType = null;
    target.mIvSelectCollaborator = null;
    target.mIvDelcompanyName = null;
    target.mIvSelectOpportunity = null;
    target.mEtOpportunityName = null;
    target.mLlSelectCollaborator = null;
    target.mLlSelectOpportunity = null;
    target.mLlOpportunity = null;
    target.mLlB2bContact = null;
    target.mLlCompanyType = null;
    target.mTvAddOpportunityContact = null;
    target.mIvArrowOpportunitySource = null;
    target.mTvOpportunitySource = null;
    target.mLlOpportunitySource = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener.
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewCompanyType.setOnClickListener(null);
    viewCompanyType = null;
    viewDelCompanyName.setOnClickListener(null);
    viewDelCompanyName = null;
    viewSelectCollaborator.setOnClickListener(null);
    viewSelectCollaborator = null;
    viewSelectOpportunity.setOnClickListener(null);
    viewSelectOpportunity = null;
    viewAddOpportunityContact.setOnClickListener(null);
    viewAddOpportunityContact = null;
    viewOpportunitySource.setOnClickListener(null);
    viewOpportunitySource = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
