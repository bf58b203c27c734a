/*
 * Binds the resource-detail activity's fifteen fields to views found under a root view. It also
 * sends clicks on reject, accept and the back icon to the activity's onClick. Lookups run in order
 * and the first missing id throws, so the activity's layout must contain every id used here.
 * unbind may run once. It nulls all fifteen fields and removes the three listeners through the
 * view references kept here.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class BusinessMarkResourceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private BusinessMarkResourceDetailActivity target;

  private View acceptView;

  private View rejectView;

  /**
   * The back icon gets only a listener, so this field is its sole reference.
   */
  private View titleBackView;

  @UiThread
  public BusinessMarkResourceDetailActivity_ViewBinding(BusinessMarkResourceDetailActivity target) {
    // Using the decor view as the root lets lookups reach any view in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarkResourceDetailActivity_ViewBinding(final BusinessMarkResourceDetailActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step. It throws with the quoted field name if the id is missing or
    // the view has a different type.
    target.tv_partition_name = Utils.findRequiredViewAsType(source, R.id.tv_partition_name, "field 'tv_partition_name'", TextView.class);
    target.tv_resource_name = Utils.findRequiredViewAsType(source, R.id.tv_resource_name, "field 'tv_resource_name'", TextView.class);
    target.tv_resource_type = Utils.findRequiredViewAsType(source, R.id.tv_resource_type, "field 'tv_resource_type'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_organization = Utils.findRequiredViewAsType(source, R.id.tv_organization, "field 'tv_organization'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    // Buttons take two steps because each view is both a field and a click source. It is found
    // once, cast for the field, then kept here so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'btn_reject' and method 'onClick'");
    target.btn_reject = Utils.castView(view, R.id.btn_reject, "field 'btn_reject'", Button.class);
    rejectView = view;
    // After one click, clicks on any debounced view are ignored until the main thread runs the
    // queued re-enable. This keeps a fast double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'btn_accept' and method 'onClick'");
    target.btn_accept = Utils.castView(view, R.id.btn_accept, "field 'btn_accept'", Button.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_titleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'tv_titleName'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.mRlPartitionName = Utils.findRequiredViewAsType(source, R.id.rl_partition_name, "field 'mRlPartitionName'", RelativeLayout.class);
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
    BusinessMarkResourceDetailActivity target = this.target;
    // A second unbind throws here instead of running on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_partition_name = null;
    target.tv_resource_name = null;
    target.tv_resource_type = null;
    target.tv_price = null;
    target.tv_position = null;
    target.tv_user_name = null;
    target.tv_organization = null;
    target.tv_mobile = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.btn_reject = null;
    target.btn_accept = null;
    target.tv_titleName = null;
    target.ll_bottom = null;
    target.mRlPartitionName = null;

    // Each listener captures the activity, so it is cleared before the view reference is dropped.
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
