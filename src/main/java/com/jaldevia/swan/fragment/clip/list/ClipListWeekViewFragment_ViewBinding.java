/*
 * Connects ClipListWeekViewFragment's @BindView and @BindViews fields to views found in a root
 * View, and releases them in unbind. The constructor looks up each id, casts it and fills the two
 * seven-element lists in column order. unbind nulls every bound field so the fragment keeps no
 * view references, and it may run only once.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.view.daypager.MWeekTitleView;
import com.jaldevia.swan.view.daypager.WeekContentView;

public class ClipListWeekViewFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Null means the bindings were already released.
   */
  private ClipListWeekViewFragment target;

  @UiThread
  public ClipListWeekViewFragment_ViewBinding(ClipListWeekViewFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has a different type.
    target.weekTitleView = Utils.findRequiredViewAsType(source, R.id.weekTitleView, "field 'weekTitleView'", MWeekTitleView.class);
    target.weekContentView = Utils.findRequiredViewAsType(source, R.id.weekContentView, "field 'weekContentView'", WeekContentView.class);
    target.llWeekGrid = Utils.findRequiredViewAsType(source, R.id.ll_week_grid, "field 'llWeekGrid'", LinearLayout.class);
    target.rvWeekList = Utils.findRequiredViewAsType(source, R.id.rv_week_list, "field 'rvWeekList'", RecyclerView.class);
    target.llWeekList = Utils.findRequiredViewAsType(source, R.id.ll_week_list, "field 'llWeekList'", LinearLayout.class);
    // The order here fixes each list index: tv_monday is index 0 and tv_sunday is index 6, which
    // refreshWeekDays pairs with index i of dayLabels.
    target.weekDayList = Utils.listOf(new TextView[] {
        Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_saturday, "field 'weekDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'weekDayList'", TextView.class)
    });
    target.monthDayList = Utils.listOf(new TextView[] {
        Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_five, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_six, "field 'monthDayList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_seven, "field 'monthDayList'", TextView.class)
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipListWeekViewFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are no longer shown.
    target.weekTitleView = null;
    target.weekContentView = null;
    target.llWeekGrid = null;
    target.rvWeekList = null;
    target.llWeekList = null;
    target.weekDayList = null;
    target.monthDayList = null;
  }
}
