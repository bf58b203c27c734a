/*
 * Binds the collaborator-detail layout's views into the fields of
 * B2bOpportunityCollaboratorActivity and sends clicks on the title's edit text, the delete view
 * and the back icon to its onClick. The constructor finds each view by id under a root view and
 * assigns typed fields; unbind nulls those fields and removes the three listeners, and a second
 * call fails.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2bOpportunityCollaboratorActivity_ViewBinding implements Unbinder {
  private B2bOpportunityCollaboratorActivity target;

  /**
   * The three clickable views are held here so unbind can remove their listeners later.
   */
  private View viewTitleSave2;

  private View viewDelCompany;

  private View viewTitleBack;

  @UiThread
  public B2bOpportunityCollaboratorActivity_ViewBinding(B2bOpportunityCollaboratorActivity target) {
    // Searching from the decor view reaches any id in the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityCollaboratorActivity_ViewBinding(final B2bOpportunityCollaboratorActivity target,
                                                        View source) {
    this.target = target;

    View view;
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // One lookup serves both the field and the click listener; the cast to TextView is checked
    // against the id.
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    // The listener forwards to the activity's shared onClick, which branches on the view id;
    // debouncing filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvB2bEnglishName = Utils.findRequiredViewAsType(source, R.id.tv_b2bEnglishName, "field 'mTvB2bEnglishName'", TextView.class);
    target.mTvB2bWebsite = Utils.findRequiredViewAsType(source, R.id.tv_b2bWebsite, "field 'mTvB2bWebsite'", TextView.class);
    target.mTvB2bRegisterTime = Utils.findRequiredViewAsType(source, R.id.tv_b2bRegisterTime, "field 'mTvB2bRegisterTime'", TextView.class);
    target.mTvRegisterAmount = Utils.findRequiredViewAsType(source, R.id.tv_registerAmount, "field 'mTvRegisterAmount'", TextView.class);
    // A required lookup: a layout without this id makes binding fail here instead of leaving a
    // null field.
    target.mIvOpenAddressLayout = Utils.findRequiredViewAsType(source, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout'", ImageView.class);
    target.mRcvDataAddress = Utils.findRequiredViewAsType(source, R.id.rcv_dataAddress, "field 'mRcvDataAddress'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_delCompany, "field 'mTvDelCompany' and method 'onClick'");
    target.mTvDelCompany = Utils.castView(view, R.id.tv_delCompany, "field 'mTvDelCompany'", TextView.class);
    viewDelCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon gets a click handler only and no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityCollaboratorActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mTvB2bEnglishName = null;
    target.mTvB2bWebsite = null;
    target.mTvB2bRegisterTime = null;
    target.mTvRegisterAmount = null;
    target.mIvOpenAddressLayout = null;
    target.mRcvDataAddress = null;
    target.mTvDelCompany = null;

    // Listeners are removed so the views stop holding the activity through the anonymous
    // listeners.
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewDelCompany.setOnClickListener(null);
    viewDelCompany = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
