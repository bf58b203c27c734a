/*
 * Binds the month title, the dialog week row, the normal week row and the grid RecyclerView to the
 * fragment's fields by id when constructed, and sets all four to null on unbind. Each lookup
 * requires that view to be present in the source. Unbind drops its target first, so calling it a
 * second time throws IllegalStateException.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipListMonthViewFragment_ViewBinding implements Unbinder {
  private ClipListMonthViewFragment target;

  @UiThread
  public ClipListMonthViewFragment_ViewBinding(ClipListMonthViewFragment target, View source) {
    this.target = target;

    target.mTvDialogMonth = Utils.findRequiredViewAsType(source, R.id.tv_dialog_month, "field 'mTvDialogMonth'", TextView.class);
    target.mLlDialogWeek = Utils.findRequiredViewAsType(source, R.id.ll_dialog_week, "field 'mLlDialogWeek'", LinearLayout.class);
    target.mLlWeek = Utils.findRequiredViewAsType(source, R.id.ll_week, "field 'mLlWeek'", LinearLayout.class);
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipListMonthViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDialogMonth = null;
    target.mLlDialogWeek = null;
    target.mLlWeek = null;
    target.mRvData = null;
  }
}
