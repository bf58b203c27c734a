/*
 * Wires B2cClueContactCreateActivity to its layout: it looks up the seven annotated view fields in
 * the given root view and routes clicks on back, save and both gender views to the activity's
 * onClick. The one-argument constructor searches the activity window's decor view, so it needs the
 * content view set first. The four clickable views are kept in fields so unbind can remove their
 * listeners. unbind clears everything and may be called only once.
 */
package com.jaldevia.swan.activity.business.b2c;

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

public class B2cClueContactCreateActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses it to detect a second call.
   */
  private B2cClueContactCreateActivity target;

  private View viewDefContactMan;

  private View viewDefContactWomen;

  private View viewTitleBack;

  private View viewTitleSave2;

  @UiThread
  public B2cClueContactCreateActivity_ViewBinding(B2cClueContactCreateActivity target) {
    // Binds against the whole window, covering every view in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueContactCreateActivity_ViewBinding(final B2cClueContactCreateActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent from the layout; castView
    // then checks the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onClick, so a
    // double tap on save does not post twice through this path.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are looked up and type-checked in a single call.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cClueContactCreateActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mEtDefContactName = null;
    target.mIvDefContactMan = null;
    target.mIvDefContactWomen = null;
    target.mEtDefContactMobile = null;

    // Listeners are removed from the kept views so they no longer call into the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewDefContactMan.setOnClickListener(null);
    viewDefContactMan = null;
    viewDefContactWomen.setOnClickListener(null);
    viewDefContactWomen = null;
  }
}
