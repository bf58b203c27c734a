/*
 * Binds the new-company layout's views into the fields of B2bOpportunityCollaboratorAddActivity
 * and sends clicks on the save view, the name-clear icon and the back icon to its onClick. The
 * constructor finds the views and attaches listeners; unbind nulls the fields, detaches the
 * listeners and refuses a second call.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2bOpportunityCollaboratorAddActivity_ViewBinding implements Unbinder {
  private B2bOpportunityCollaboratorAddActivity target;

  /**
   * The clickable views are held here so unbind can detach their listeners.
   */
  private View viewTitleSave2;

  private View viewDelCompanyName;

  private View viewTitleBack;

  @UiThread
  public B2bOpportunityCollaboratorAddActivity_ViewBinding(B2bOpportunityCollaboratorAddActivity target) {
    // The decor view is used as the root, so ids anywhere in the activity's layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityCollaboratorAddActivity_ViewBinding(final B2bOpportunityCollaboratorAddActivity target,
                                                           View source) {
    this.target = target;

    View view;
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // A single lookup feeds both the field and the listener; the cast is checked against TextView.
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'mEtCompanyName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delcompanyName, "field 'mIvDelcompanyName' and method 'onClick'");
    target.mIvDelcompanyName = Utils.castView(view, R.id.iv_delcompanyName, "field 'mIvDelcompanyName'", ImageView.class);
    viewDelCompanyName = view;
    // Clicks pass through a debouncing listener to the activity's shared onClick, which branches
    // on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon is bound for clicks only; the activity keeps no field for it.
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
    B2bOpportunityCollaboratorAddActivity target = this.target;
    // Because target is nulled just below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mEtCompanyName = null;
    target.mIvDelcompanyName = null;

    // Detaching the listeners releases the activity that the anonymous listeners reference.
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewDelCompanyName.setOnClickListener(null);
    viewDelCompanyName = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
