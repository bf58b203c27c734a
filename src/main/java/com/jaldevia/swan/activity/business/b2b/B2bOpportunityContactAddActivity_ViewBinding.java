/*
 * Connects the contact-add screen's layout views to the activity's fields, and sends clicks on
 * five of them to the activity's single onClick handler. The constructor looks up each view by id
 * and stores it on the target. For each clickable view it also keeps a private reference and
 * attaches a debouncing listener. unbind reverses all of this and works only once, after which the
 * target's view fields and the listeners are cleared.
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

public class B2bOpportunityContactAddActivity_ViewBinding implements Unbinder {
  private B2bOpportunityContactAddActivity target;

  /**
   * Clickable views are held here, apart from the target's fields, so that unbind can still detach
   * their listeners after the target reference has been dropped.
   */
  private View viewTitleBack;

  private View viewTitleSave2;

  private View viewDefContactMan;

  private View viewDefContactWomen;

  private View viewCompany;

  @UiThread
  public B2bOpportunityContactAddActivity_ViewBinding(B2bOpportunityContactAddActivity target) {
    // Uses the window's decor view as the root, so every id below is searched across the whole
    // activity window; the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityContactAddActivity_ViewBinding(final B2bOpportunityContactAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and its message names both the
    // field and the method. castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // The debouncing listener drops repeat clicks that arrive while one is being handled, so a
    // quick double tap on back or save calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtDefContactName = Utils.findRequiredViewAsType(source, R.id.et_defContactName, "field 'mEtDefContactName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_defContactMan, "field 'mIvDefContactMan' and method 'onClick'");
    target.mIvDefContactMan = Utils.castView(view, R.id.iv_defContactMan, "field 'mIvDefContactMan'", ImageView.class);
    viewDefContactMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_defContactWomen, "field 'mIvDefContactWomen' and method 'onClick'");
    target.mIvDefContactWomen = Utils.castView(view, R.id.iv_defContactWomen, "field 'mIvDefContactWomen'", ImageView.class);
    viewDefContactWomen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtDefContactMobile = Utils.findRequiredViewAsType(source, R.id.et_defContactMobile, "field 'mEtDefContactMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_company, "field 'mTvCompany' and method 'onClick'");
    target.mTvCompany = Utils.castView(view, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    viewCompany = view;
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
    B2bOpportunityContactAddActivity target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mEtDefContactName = null;
    target.mIvDefContactMan = null;
    target.mIvDefContactWomen = null;
    target.mEtDefContactMobile = null;
    target.mTvCompany = null;

    // Each listener's anonymous class captures the activity, so detaching the listeners stops the
    // views from keeping it reachable.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewDefContactMan.setOnClickListener(null);
    viewDefContactMan = null;
    viewDefContactWomen.setOnClickListener(null);
    viewDefContactWomen = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
  }
}
