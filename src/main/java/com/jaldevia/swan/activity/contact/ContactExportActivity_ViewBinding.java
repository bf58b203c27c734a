/*
 * Wires the views of a ContactExportActivity layout into the activity's fields and sends taps on
 * five of them to the activity's single onClick method. The constructor looks up each id under a
 * source view, casts the view to the field's type and, for views that take clicks, keeps the view
 * here so that unbind can detach its listener later. Construct it after the layout is set, and
 * call unbind once as the matching teardown.
 */
package com.jaldevia.swan.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

public class ContactExportActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value means the binding has already been released.
   */
  private ContactExportActivity target;

  /**
   * Held only so that unbind can remove this view's click listener; the same holds for the other
   * View fields below.
   */
  private View searchInputView;

  private View selectAllView;

  private View confirmView;

  private View contactExportTypeView;

  private View titleBackView;

  @UiThread
  public ContactExportActivity_ViewBinding(ContactExportActivity target) {
    // The decor view is the window's root, so the other constructor searches the whole activity
    // layout; before setContentView none of the ids would be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactExportActivity_ViewBinding(final ContactExportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // missing or the view has another type.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // A view that both fills a field and takes clicks is looked up once and then cast, so the
    // field and the listener share one View instance.
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    searchInputView = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier tap on any bound view is
    // still pending on this frame; all five listeners call target.onClick, which must tell them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_selectAll, "field 'mIvSelectAll' and method 'onClick'");
    target.mIvSelectAll = Utils.castView(view, R.id.iv_selectAll, "field 'mIvSelectAll'", ImageView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_selectAll, "field 'mTvSelectAll'", TextView.class);
    target.mLlSelectAll = Utils.findRequiredViewAsType(source, R.id.ll_selectAll, "field 'mLlSelectAll'", RelativeLayout.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mLvContact = Utils.findRequiredViewAsType(source, R.id.lv_contact, "field 'mLvContact'", ListView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", VerticalSwipeRefreshLayout.class);
    target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    target.mSideBarView = Utils.findRequiredViewAsType(source, R.id.sideBar_view, "field 'mSideBarView'", SideBar.class);
    target.mTvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contactExportType, "field 'mTvContactExportType' and method 'onClick'");
    target.mTvContactExportType = Utils.castView(view, R.id.tv_contactExportType, "field 'mTvContactExportType'", TextView.class);
    contactExportTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back arrow has no field on the activity, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    titleBackView = view;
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
    ContactExportActivity target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its view references after teardown.
    target.mTitleLayout = null;
    target.mTvTitleName = null;
    target.mSearchInput = null;
    target.mIvSelectAll = null;
    target.mTvSelectAll = null;
    target.mLlSelectAll = null;
    target.mRcvData = null;
    target.mLvContact = null;
    target.mSwipeRefresh = null;
    target.mTvContact = null;
    target.mSideBarView = null;
    target.mTvSideBarHint = null;
    target.mTvConfirm = null;
    target.mTvContactExportType = null;

    // Each listener is detached before the view reference is dropped, so a late tap can no longer
    // reach the released activity.
    searchInputView.setOnClickListener(null);
    searchInputView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    contactExportTypeView.setOnClickListener(null);
    contactExportTypeView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
