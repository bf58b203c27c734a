/*
 * Connects the product list activity to its layout. Each annotated field is looked up by id in the
 * given root view, and the back arrow, the outsourced-product text and the search field get click
 * listeners that forward to the activity's onClick. The three clickable views are kept in fields
 * so that unbind can detach their listeners. unbind may run only once, and it clears both the
 * activity's view fields and these references.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2bOpportunityProductListActivity_ViewBinding implements Unbinder {
  private B2bOpportunityProductListActivity target;

  private View view2131298159;

  private View view2131299148;

  private View view2131299982;

  @UiThread
  public B2bOpportunityProductListActivity_ViewBinding(B2bOpportunityProductListActivity target) {
    // The one-argument form uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityProductListActivity_ViewBinding(final B2bOpportunityProductListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    view2131298159 = view;
    // The debouncing listener filters repeated clicks before doClick passes the view to the
    // activity's shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_outsourcingProduct, "field 'mTvOutsourcingProduct' and method 'onClick'");
    target.mTvOutsourcingProduct = Utils.castView(view, R.id.tv_outsourcingProduct, "field 'mTvOutsourcingProduct'", TextView.class);
    view2131299982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    view2131299148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'mLvData'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityProductListActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvOutsourcingProduct = null;
    target.mSearchInput = null;
    target.mLvData = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the unbound activity.
    view2131298159.setOnClickListener(null);
    view2131298159 = null;
    view2131299982.setOnClickListener(null);
    view2131299982 = null;
    view2131299148.setOnClickListener(null);
    view2131299148 = null;
  }
}
