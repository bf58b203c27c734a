/*
 * Binds the views of B2cClueCreateEditActivity's layout to the activity's fields and sends taps on
 * ten of them to the activity's single onClick, then undoes all of this in unbind. The constructor
 * looks up each view under the given root view, casts it where the target field has a view type,
 * and keeps its own reference to every clickable view so its listener can be removed later. unbind
 * may run only once: it drops the target reference first, nulls every bound field on the activity,
 * then detaches each click listener and forgets the view.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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
 * Holds the activity it filled in, plus one reference per clickable view; these references are
 * needed only so unbind can remove the listeners.
 */
public class B2cClueCreateEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private B2cClueCreateEditActivity target;

  /**
   * Each of these View fields is assigned in the constructor when its click listener is set, and
   * is reset to null in unbind after that listener is removed.
   */
  private View viewTitleBack;

  private View viewTitleSave2;

  private View viewTradeProgress;

  private View viewReceivables;

  private View viewOpenProductLayout;

  private View viewOpenContact;

  private View viewOpenCollaboratorLayout;

  private View viewAddContact;

  private View viewAddProduct;

  private View viewAddCollaborator;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's content.
   */
  @UiThread
  public B2cClueCreateEditActivity_ViewBinding(B2cClueCreateEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding order follows the statements below, and each lookup fails as soon as its id is
   * missing; the quoted string only describes the field or method in that failure's message.
   */
  @UiThread
  public B2cClueCreateEditActivity_ViewBinding(final B2cClueCreateEditActivity target, View source) {
    this.target = target;

    View view;
    // Plain fields are found and cast in one step because nothing else about them needs to be
    // kept.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    // Clickable fields are found first as a plain View so the same object can be cast for the
    // field, stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // DebouncingOnClickListener holds back repeated taps that arrive in quick succession, and then
    // passes the surviving tap on to the activity's onClick with the tapped view, so onClick tells
    // the buttons apart by id.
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
    target.mLlClueName = Utils.findRequiredViewAsType(source, R.id.ll_clue_name, "field 'mLlClueName'", LinearLayout.class);
    target.mEtClueName = Utils.findRequiredViewAsType(source, R.id.et_clue_name, "field 'mEtClueName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_trade_progress, "field 'mTvTradeProgress' and method 'onClick'");
    target.mTvTradeProgress = Utils.castView(view, R.id.tv_trade_progress, "field 'mTvTradeProgress'", TextView.class);
    viewTradeProgress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_receivables, "field 'mTvReceivables' and method 'onClick'");
    target.mTvReceivables = Utils.castView(view, R.id.tv_receivables, "field 'mTvReceivables'", TextView.class);
    viewReceivables = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtTotalPrice = Utils.findRequiredViewAsType(source, R.id.et_total_price, "field 'mEtTotalPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_openProductLayout, "field 'mIvOpenProductLayout' and method 'onClick'");
    target.mIvOpenProductLayout = Utils.castView(view, R.id.iv_openProductLayout, "field 'mIvOpenProductLayout'", ImageView.class);
    viewOpenProductLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openContact, "field 'mIvOpenContact' and method 'onClick'");
    target.mIvOpenContact = Utils.castView(view, R.id.iv_openContact, "field 'mIvOpenContact'", ImageView.class);
    viewOpenContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openCollaboratorLayout, "field 'mIvOpenCollaboratorLayout' and method 'onClick'");
    target.mIvOpenCollaboratorLayout = Utils.castView(view, R.id.iv_openCollaboratorLayout, "field 'mIvOpenCollaboratorLayout'", ImageView.class);
    viewOpenCollaboratorLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addContact, "field 'mTvAddContact' and method 'onClick'");
    target.mTvAddContact = Utils.castView(view, R.id.tv_addContact, "field 'mTvAddContact'", TextView.class);
    viewAddContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRclDataProduct = Utils.findRequiredViewAsType(source, R.id.rcl_dataProduct, "field 'mRclDataProduct'", RecyclerView.class);
    target.mRclDataContact = Utils.findRequiredViewAsType(source, R.id.rcl_dataContact, "field 'mRclDataContact'", RecyclerView.class);
    target.mRclDataCollaborator = Utils.findRequiredViewAsType(source, R.id.rcl_dataCollaborator, "field 'mRclDataCollaborator'", RecyclerView.class);
    target.mLlReceivables = Utils.findRequiredViewAsType(source, R.id.ll_receivables, "field 'mLlReceivables'", LinearLayout.class);
    // Bound as a plain View because the field has no narrower view type.
    target.receivablesLine = Utils.findRequiredView(source, R.id.receivables_line, "field 'receivablesLine'");
    // This view and tv_addCollaborator have no field on the activity; they are looked up only to
    // attach the click handler, and the stored reference is what lets unbind detach it.
    view = Utils.findRequiredView(source, R.id.tv_addProduct, "method 'onClick'");
    viewAddProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addCollaborator, "method 'onClick'");
    viewAddCollaborator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call through, because the field and listener cleanup is
   * done here.
   */
  @Override
  @CallSuper
  public void unbind() {
    B2cClueCreateEditActivity target = this.target;
    // A second call finds the target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the guard above trips even if a later step fails.
    this.target = null;

    target.mTitleLayout = null;
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mLlClueName = null;
    target.mEtClueName = null;
    target.mTvTradeProgress = null;
    target.mTvReceivables = null;
    target.mEtTotalPrice = null;
    target.mIvOpenProductLayout = null;
    target.mIvOpenContact = null;
    target.mIvOpenCollaboratorLayout = null;
    target.mTvAddContact = null;
    target.mRclDataProduct = null;
    target.mRclDataContact = null;
    target.mRclDataCollaborator = null;
    target.mLlReceivables = null;
    target.receivablesLine = null;

    // Listeners are removed so the views no longer hold anonymous listeners that reference the
    // activity, then the stored views are dropped.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewTradeProgress.setOnClickListener(null);
    viewTradeProgress = null;
    viewReceivables.setOnClickListener(null);
    viewReceivables = null;
    viewOpenProductLayout.setOnClickListener(null);
    viewOpenProductLayout = null;
    viewOpenContact.setOnClickListener(null);
    viewOpenContact = null;
    viewOpenCollaboratorLayout.setOnClickListener(null);
    viewOpenCollaboratorLayout = null;
    viewAddContact.setOnClickListener(null);
    viewAddContact = null;
    viewAddProduct.setOnClickListener(null);
    viewAddProduct = null;
    viewAddCollaborator.setOnClickListener(null);
    viewAddCollaborator = null;
  }
}
