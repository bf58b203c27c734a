/*
 * Connects the contract-operation activity to its layout. The two-argument constructor finds the
 * reject and accept buttons, title text, bridge web view, PDF view and back icon under a root
 * view, stores them in the activity's fields, and sends clicks on the three clickable views to the
 * activity's single onClick. It keeps its own references to those three views so unbind can detach
 * their listeners. unbind may run once and clears both the fields and the listeners.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jaldevia.swan.R;

public class BusinessMarkContractOperateActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind. Null afterwards marks the bindings as cleared.
   */
  private BusinessMarkContractOperateActivity target;

  private View acceptView;

  private View rejectView;

  /**
   * The back icon has no field on the activity, so this is the only reference used to remove its
   * listener.
   */
  private View titleBackView;

  @UiThread
  public BusinessMarkContractOperateActivity_ViewBinding(BusinessMarkContractOperateActivity target) {
    // Uses the window's decor view as the root, so each lookup searches the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarkContractOperateActivity_ViewBinding(final BusinessMarkContractOperateActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this field and method if the id is absent, so a layout
    // mismatch fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'mBtnReject' and method 'onClick'");
    target.mBtnReject = Utils.castView(view, R.id.btn_reject, "field 'mBtnReject'", Button.class);
    rejectView = view;
    // After one click, clicks on any debounced view are ignored until the main thread runs the
    // queued re-enable, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'onClick'");
    target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", Button.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.bridgeWebView = Utils.findRequiredViewAsType(source, R.id.bwv_webView, "field 'bridgeWebView'", BridgeWebView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    titleBackView = view;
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
    BusinessMarkContractOperateActivity target = this.target;
    // A second call fails here rather than running on already-nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnReject = null;
    target.mBtnAccept = null;
    target.mTvTitleName = null;
    target.bridgeWebView = null;
    target.pdfView = null;

    // Each listener captures the activity, so it is removed before the reference is dropped.
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
