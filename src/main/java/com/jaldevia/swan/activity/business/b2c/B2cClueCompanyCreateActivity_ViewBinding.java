/*
 * Binds B2cClueCompanyCreateActivity's annotated fields to views in its layout and routes taps on
 * the save text and the back icon to its onClick. The constructor looks up each required view in
 * source, casts it and stores it on the target, keeping the two clickable views so unbind can
 * detach their listeners. unbind works once: it clears the target's fields and both listeners, and
 * a second call throws IllegalStateException.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2cClueCompanyCreateActivity_ViewBinding implements Unbinder {
  private B2cClueCompanyCreateActivity target;

  private View viewTitleBack;

  private View viewTitleSave2;

  @UiThread
  public B2cClueCompanyCreateActivity_ViewBinding(B2cClueCompanyCreateActivity target) {
    // With no source view given, the lookups run on the activity window's decor view, which holds
    // its whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueCompanyCreateActivity_ViewBinding(final B2cClueCompanyCreateActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    // DebouncingOnClickListener forwards to onClick and drops taps that arrive while a previous
    // one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_companyName, "field 'mEtCompanyName'", EditText.class);
    target.mIvDelcompanyName = Utils.findRequiredViewAsType(source, R.id.iv_delcompanyName, "field 'mIvDelcompanyName'", ImageView.class);
    // The back icon has no field on the activity, so only its listener is wired and the view is
    // kept here for unbind.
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
    B2cClueCompanyCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the null check above.
    this.target = null;

    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mEtCompanyName = null;
    target.mIvDelcompanyName = null;

    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
