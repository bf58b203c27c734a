/*
 * Connects the customer create/edit screen to its layout. The constructor looks up each required
 * view by id from a root view and stores it in the matching field of the target activity. For
 * eleven clickable views it also registers a debouncing listener that forwards to the target's
 * single onClick method. Those eleven views are kept in private fields so unbind can remove their
 * listeners later. unbind must be called once after construction: it nulls every bound field on
 * the target and every listener, and a second call throws.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class B2cCustomerCreateEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private B2cCustomerCreateEditActivity target;

  /**
   * This and the following View fields each keep one clickable view, so unbind can detach its
   * listener after the target's own fields have been cleared.
   */
  private View titleBackView;

  private View titleSave2View;

  private View customerTypeView;

  private View maleView;

  private View femaleView;

  private View provinceView;

  private View cityView;

  private View areaView;

  private View streetView;

  private View delDetailAddressView;

  private View sourceView;

  @UiThread
  public B2cCustomerCreateEditActivity_ViewBinding(B2cCustomerCreateEditActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's current content. Call this only after the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCustomerCreateEditActivity_ViewBinding(final B2cCustomerCreateEditActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws when the id is absent or the view has the wrong type, and
    // the quoted string names the field in that error. A layout missing any one of these ids fails
    // construction partway, and the fields assigned before it stay assigned.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    // Clickable views are looked up once as a plain View. The same reference can then be cast into
    // the target field, saved for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener ignores further clicks until the first one's reset runs, so a
    // quick double tap does not reach target.onClick twice. The target tells the views apart by
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    titleSave2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlCustomerType = Utils.findRequiredViewAsType(source, R.id.ll_customer_type, "field 'mLlCustomerType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_customer_type, "field 'mTvCustomerType' and method 'onClick'");
    target.mTvCustomerType = Utils.castView(view, R.id.tv_customer_type, "field 'mTvCustomerType'", TextView.class);
    customerTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'mEtMobileNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_male, "field 'mIvMale' and method 'onClick'");
    target.mIvMale = Utils.castView(view, R.id.iv_male, "field 'mIvMale'", ImageView.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_female, "field 'mIvFemale' and method 'onClick'");
    target.mIvFemale = Utils.castView(view, R.id.iv_female, "field 'mIvFemale'", ImageView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_province, "field 'mTvProvince' and method 'onClick'");
    target.mTvProvince = Utils.castView(view, R.id.tv_province, "field 'mTvProvince'", TextView.class);
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'mTvCity' and method 'onClick'");
    target.mTvCity = Utils.castView(view, R.id.tv_city, "field 'mTvCity'", TextView.class);
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'mTvArea' and method 'onClick'");
    target.mTvArea = Utils.castView(view, R.id.tv_area, "field 'mTvArea'", TextView.class);
    areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_street, "field 'mTvStreet' and method 'onClick'");
    target.mTvStreet = Utils.castView(view, R.id.tv_street, "field 'mTvStreet'", TextView.class);
    streetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtDetailAddress = Utils.findRequiredViewAsType(source, R.id.et_detail_address, "field 'mEtDetailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delDetailAddress, "field 'mIvDelDetailAddress' and method 'onClick'");
    target.mIvDelDetailAddress = Utils.castView(view, R.id.iv_delDetailAddress, "field 'mIvDelDetailAddress'", ImageView.class);
    delDetailAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_source, "field 'mTvSource' and method 'onClick'");
    target.mTvSource = Utils.castView(view, R.id.tv_source, "field 'mTvSource'", TextView.class);
    sourceView = view;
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
    // Copies target to a local first so the field can be nulled before clearing, which makes any
    // later unbind throw.
    B2cCustomerCreateEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eighteen bound fields are nulled, including the ones with no listener.
    target.mTitleLayout = null;
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mLlCustomerType = null;
    target.mTvCustomerType = null;
    target.mEtName = null;
    target.mEtMobileNumber = null;
    target.mIvMale = null;
    target.mIvFemale = null;
    target.mTvProvince = null;
    target.mTvCity = null;
    target.mTvArea = null;
    target.mTvStreet = null;
    target.mEtDetailAddress = null;
    target.mIvDelDetailAddress = null;
    target.mEtEmail = null;
    target.mTvSource = null;

    // Listeners are detached and the saved views dropped after the target fields are cleared. The
    // anonymous listeners each hold the final target reference, so once detached they no longer
    // keep the activity reachable from its views.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleSave2View.setOnClickListener(null);
    titleSave2View = null;
    customerTypeView.setOnClickListener(null);
    customerTypeView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    areaView.setOnClickListener(null);
    areaView = null;
    streetView.setOnClickListener(null);
    streetView = null;
    delDetailAddressView.setOnClickListener(null);
    delDetailAddressView = null;
    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
