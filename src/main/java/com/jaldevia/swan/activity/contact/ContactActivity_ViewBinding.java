/*
 * Binds the views of a ContactActivity layout to the activity's fields and sends clicks on seven
 * of them to the activity's onClick, then undoes all of it in unbind. The constructor looks up
 * each view by id under the source view (by default the window's decor view), checks its type and
 * stores it in the target. For each clickable view it also keeps its own reference, so the
 * listener can be removed later. unbind may run only once, after construction: it nulls every
 * field set here, clears each listener and drops the target.
 */
package com.jaldevia.swan.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ContactActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a second unbind
   * is detected.
   */
  private ContactActivity target;

  /**
   * Clickable views are kept here only so unbind can detach their click listeners; the target's
   * matching fields are cleared separately.
   */
  private View titleBackView;
  private View seeAllChoicedView;
  private View selectAllView;
  private View contactTagView;
  private View titleRightContactView;
  private View contactMeLayoutView;
  private View searchInputView;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // Uses the decor view as the search root, so any view in the activity's window can be found by
    // its id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under the source, and the description string
    // names the field and the method in that error. castView then checks that the view is an
    // ImageView before it is stored in the target.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession. Each of
    // the seven listeners calls the same target.onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is captured as final, so every listener calls the activity this binding was built
        // for; p0 is the clicked view.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that need a
    // field but no listener.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mIvTitleRightDot = Utils.findRequiredViewAsType(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    target.mIvTitleRightAdd = Utils.findRequiredViewAsType(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
    target.mTvTitleSave = Utils.findRequiredViewAsType(source, R.id.tv_titleSave, "field 'mTvTitleSave'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_seeAllChoiced, "field 'mTvSeeAllChoiced' and method 'onClick'");
    target.mTvSeeAllChoiced = Utils.castView(view, R.id.tv_seeAllChoiced, "field 'mTvSeeAllChoiced'", TextView.class);
    seeAllChoicedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    target.mContactSidebar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mContactSidebar'", SideBar.class);
    target.mLvContact = Utils.findRequiredViewAsType(source, R.id.lv_contact, "field 'mLvContact'", ListView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeLayout'", VerticalSwipeRefreshLayout.class);
    target.mRcvContact = Utils.findRequiredViewAsType(source, R.id.rcv_contact, "field 'mRcvContact'", RecyclerView.class);
    target.mLlSelectAll = Utils.findRequiredViewAsType(source, R.id.ll_selectAll, "field 'mLlSelectAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_selectAll, "field 'mIvSelectAll' and method 'onClick'");
    target.mIvSelectAll = Utils.castView(view, R.id.iv_selectAll, "field 'mIvSelectAll'", ImageView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvContactMe = Utils.findRequiredViewAsType(source, R.id.iv_contactMe, "field 'mIvContactMe'", ImageView.class);
    target.mIvContactMeClose = Utils.findRequiredViewAsType(source, R.id.iv_contactMeClose, "field 'mIvContactMeClose'", ImageView.class);
    target.mTvContactMe = Utils.findRequiredViewAsType(source, R.id.tv_contactMe, "field 'mTvContactMe'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_contactTag, "field 'mTvContactTag' and method 'onClick'");
    target.mTvContactTag = Utils.castView(view, R.id.tv_contactTag, "field 'mTvContactTag'", TextView.class);
    contactTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleRightContact, "field 'mTvTitleRightContact' and method 'onClick'");
    target.mTvTitleRightContact = Utils.castView(view, R.id.tv_titleRightContact, "field 'mTvTitleRightContact'", TextView.class);
    titleRightContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contactMe, "field 'mLlContactMe' and method 'onClick'");
    target.mLlContactMe = Utils.castView(view, R.id.ll_contactMe, "field 'mLlContactMe'", LinearLayout.class);
    contactMeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvContact1 = Utils.findRequiredViewAsType(source, R.id.tv_contact1, "field 'mTvContact1'", TextView.class);
    target.mTvContact2 = Utils.findRequiredViewAsType(source, R.id.tv_contact2, "field 'mTvContact2'", TextView.class);
    target.mTvContact3 = Utils.findRequiredViewAsType(source, R.id.tv_contact3, "field 'mTvContact3'", TextView.class);
    target.mTvContact4 = Utils.findRequiredViewAsType(source, R.id.tv_contact4, "field 'mTvContact4'", TextView.class);
    target.mIvContact1 = Utils.findRequiredViewAsType(source, R.id.iv_contact1, "field 'mIvContact1'", ImageView.class);
    target.mIvContact2 = Utils.findRequiredViewAsType(source, R.id.iv_contact2, "field 'mIvContact2'", ImageView.class);
    target.mIvContact3 = Utils.findRequiredViewAsType(source, R.id.iv_contact3, "field 'mIvContact3'", ImageView.class);
    target.mIvContact4 = Utils.findRequiredViewAsType(source, R.id.iv_contact4, "field 'mIvContact4'", ImageView.class);
    target.mTvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'", TextView.class);
    // The search box is bound as a CustomEditText and also gets a click listener, so tapping it
    // reaches onClick the same way the buttons do.
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    searchInputView = view;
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
    // Copied to a local before the field is nulled, so the rest of the method can still reach the
    // target to clear its fields.
    ContactActivity target = this.target;
    // A null target means unbind already ran. Throwing here stops the listener fields below,
    // already null, from being dereferenced a second time.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears every field the constructor assigned, so the activity holds no views after unbinding.
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mIvTitleRightDot = null;
    target.mIvTitleRightAdd = null;
    target.mTvTitleSave = null;
    target.mTvSeeAllChoiced = null;
    target.mTvContact = null;
    target.mContactSidebar = null;
    target.mLvContact = null;
    target.mSwipeLayout = null;
    target.mRcvContact = null;
    target.mLlSelectAll = null;
    target.mIvSelectAll = null;
    target.mIvContactMe = null;
    target.mIvContactMeClose = null;
    target.mTvContactMe = null;
    target.mTitleLayout = null;
    target.mTvContactTag = null;
    target.mTvTitleRightContact = null;
    target.mLlContactMe = null;
    target.mTvContact1 = null;
    target.mTvContact2 = null;
    target.mTvContact3 = null;
    target.mTvContact4 = null;
    target.mIvContact1 = null;
    target.mIvContact2 = null;
    target.mIvContact3 = null;
    target.mIvContact4 = null;
    target.mTvSideBarHint = null;
    target.mSearchInput = null;

    // Each listener is removed before its reference is dropped; otherwise the view would keep a
    // listener that still refers to the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    seeAllChoicedView.setOnClickListener(null);
    seeAllChoicedView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    contactTagView.setOnClickListener(null);
    contactTagView = null;
    titleRightContactView.setOnClickListener(null);
    titleRightContactView = null;
    contactMeLayoutView.setOnClickListener(null);
    contactMeLayoutView = null;
    searchInputView.setOnClickListener(null);
    searchInputView = null;
  }
}
