/*
 * Looks up every view the product-edit screen needs by resource id, stores each one in a field of
 * the activity, and sends clicks on the tappable ones to the activity's single onClick method. The
 * views fall into a title bar, an "out" group of fields and a "sys" group of fields, and each
 * group has its own container layout. The constructor must run after the activity's content view
 * is set, or the required lookups fail. Calling unbind afterwards clears the same fields and
 * listeners, and it can succeed only once per binding.
 */
package com.jaldevia.swan.activity.business.b2b;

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

/**
 * Holds the binding between one activity and its views. The target is kept so that unbind can
 * reach it, and each clickable view is kept in a private field so that its listener can be removed
 * later without a second lookup.
 */
public class B2bOpportunityProductEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set back to null by unbind. A null here means the bindings were
   * already cleared, and unbind checks for that.
   */
  private B2bOpportunityProductEditActivity target;

  /**
   * Each View field below mirrors one clickable activity field. Together they are the exact set of
   * views whose listeners unbind must detach, so adding a click binding means adding a field here
   * and a matching pair of lines in unbind.
   */
  private View viewTitleBack;

  private View viewTitleSave2;

  private View viewOutDelName;

  private View viewOutCategory;

  private View viewOutStartDate;

  private View viewOutEndDate;

  private View viewOutDelNumber;

  private View viewOutDelDiscount;

  private View viewOutDelTotal;

  private View viewOutTotalCalculate;

  private View viewOutDelRemark;

  private View viewOutDelProduct;

  /**
   * The fields from here down belong to the "sys" group. They follow the same pattern as the "out"
   * group, plus a clickable view for measurement unit and one for price, which the "out" group
   * does not have.
   */
  private View viewSysCategory;

  private View viewSysStartDate;

  private View viewSysEndDate;

  private View viewSysDelMeasurementUnit;

  private View viewSysDelPrice;

  private View viewSysDelNumber;

  private View viewSysDelDiscount;

  private View viewSysDelTotal;

  private View viewSysTotalCalculate;

  private View viewSysDelRemark;

  private View viewSysDelProduct;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's layout
   * hierarchy can be found. The window content must already be inflated when this runs.
   */
  @UiThread
  public B2bOpportunityProductEditActivity_ViewBinding(B2bOpportunityProductEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If any id is absent from the source hierarchy, or has the wrong
   * widget type, the library throws with the quoted description, and the binding stops partway
   * through.
   */
  @UiThread
  public B2bOpportunityProductEditActivity_ViewBinding(final B2bOpportunityProductEditActivity target,
      View source) {
    this.target = target;

    // Reused by each clickable binding. It is assigned inside the findRequiredView call so that
    // the same instance can be cast into the activity field and also kept in the private field for
    // unbind.
    View view;
    // findRequiredView locates the view, and castView checks it against ImageView. The description
    // strings appear only in the exception message when a lookup or cast fails.
    target.mIvTitleBack = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'"), R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // The library's debouncing listener drops a click that arrives before an earlier click has
    // been re-enabled on a later main-thread pass. That guard is shared by all such listeners, so
    // two quick taps on different views deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this binding routes to this same method, so the activity must
        // work out which control fired from the View passed in.
        target.onClick(v);
      }
    });
    // The title name is displayed only and takes no listener. For that reason
    // findRequiredViewAsType is enough here, and it keeps no private field.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mTvTitleSave2 = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'"), R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The "out" group starts here. Each text input is paired with an image view right after it
    // that takes clicks, and that pairing is the only link the binding makes between them.
    target.mEtOutName = Utils.findRequiredViewAsType(source, R.id.et_outName, "field 'mEtOutName'", EditText.class);
    target.mIvOutDelName = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outDelName, "field 'mIvOutDelName' and method 'onClick'"), R.id.iv_outDelName, "field 'mIvOutDelName'", ImageView.class);
    viewOutDelName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Category, start date and end date in the "out" group are TextViews that take clicks rather
    // than EditTexts, so their values reach the screen through the activity's click handling, not
    // through typing.
    target.mTvOutCategory = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_outCategory, "field 'mTvOutCategory' and method 'onClick'"), R.id.tv_outCategory, "field 'mTvOutCategory'", TextView.class);
    viewOutCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvOutStartDate = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_outStartDate, "field 'mTvOutStartDate' and method 'onClick'"), R.id.tv_outStartDate, "field 'mTvOutStartDate'", TextView.class);
    viewOutStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvOutEndDate = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_outEndDate, "field 'mTvOutEndDate' and method 'onClick'"), R.id.tv_outEndDate, "field 'mTvOutEndDate'", TextView.class);
    viewOutEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtOutNumber = Utils.findRequiredViewAsType(source, R.id.et_outNumber, "field 'mEtOutNumber'", EditText.class);
    target.mIvOutDelNumber = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outDelNumber, "field 'mIvOutDelNumber' and method 'onClick'"), R.id.iv_outDelNumber, "field 'mIvOutDelNumber'", ImageView.class);
    viewOutDelNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtOutDiscount = Utils.findRequiredViewAsType(source, R.id.et_outDiscount, "field 'mEtOutDiscount'", EditText.class);
    target.mIvOutDelDiscount = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outDelDiscount, "field 'mIvOutDelDiscount' and method 'onClick'"), R.id.iv_outDelDiscount, "field 'mIvOutDelDiscount'", ImageView.class);
    viewOutDelDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtOutTotal = Utils.findRequiredViewAsType(source, R.id.et_outTotal, "field 'mEtOutTotal'", EditText.class);
    target.mIvOutDelTotal = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outDelTotal, "field 'mIvOutDelTotal' and method 'onClick'"), R.id.iv_outDelTotal, "field 'mIvOutDelTotal'", ImageView.class);
    viewOutDelTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view has no EditText of its own. It sits after the total input and sends its click to
    // onClick like every other control here.
    target.mIvOutTotalCalculate = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outTotalCalculate, "field 'mIvOutTotalCalculate' and method 'onClick'"), R.id.iv_outTotalCalculate, "field 'mIvOutTotalCalculate'", ImageView.class);
    viewOutTotalCalculate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtOutRemark = Utils.findRequiredViewAsType(source, R.id.et_outRemark, "field 'mEtOutRemark'", EditText.class);
    target.mIvOutDelRemark = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_outDelRemark, "field 'mIvOutDelRemark' and method 'onClick'"), R.id.iv_outDelRemark, "field 'mIvOutDelRemark'", ImageView.class);
    viewOutDelRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The last clickable view of the "out" group. It is a TextView rather than an ImageView, so
    // the cast target differs from the image views around it.
    target.mTvOutDelProduct = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_outDelProduct, "field 'mTvOutDelProduct' and method 'onClick'"), R.id.tv_outDelProduct, "field 'mTvOutDelProduct'", TextView.class);
    viewOutDelProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container for the whole "out" group. The activity can use it to act on the group as one
    // unit.
    target.mLlOutLayout = Utils.findRequiredViewAsType(source, R.id.ll_outLayout, "field 'mLlOutLayout'", LinearLayout.class);
    // In the "sys" group the name is a plain TextView, with no EditText and no clickable image
    // view, unlike the name in the "out" group.
    target.mTvSysName = Utils.findRequiredViewAsType(source, R.id.tv_sysName, "field 'mTvSysName'", TextView.class);
    target.mTvSysCategory = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sysCategory, "field 'mTvSysCategory' and method 'onClick'"), R.id.tv_sysCategory, "field 'mTvSysCategory'", TextView.class);
    viewSysCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSysStartDate = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sysStartDate, "field 'mTvSysStartDate' and method 'onClick'"), R.id.tv_sysStartDate, "field 'mTvSysStartDate'", TextView.class);
    viewSysStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSysEndDate = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sysEndDate, "field 'mTvSysEndDate' and method 'onClick'"), R.id.tv_sysEndDate, "field 'mTvSysEndDate'", TextView.class);
    viewSysEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Measurement unit and price fields exist only in the "sys" group. Each has an EditText
    // followed by a clickable image view, using the same pattern as the "out" inputs.
    target.mEtSysMeasurementUnit = Utils.findRequiredViewAsType(source, R.id.et_sysMeasurementUnit, "field 'mEtSysMeasurementUnit'", EditText.class);
    target.mIvSysDelMeasurementUnit = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelMeasurementUnit, "field 'mIvSysDelMeasurementUnit' and method 'onClick'"), R.id.iv_sysDelMeasurementUnit, "field 'mIvSysDelMeasurementUnit'", ImageView.class);
    viewSysDelMeasurementUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSysPrice = Utils.findRequiredViewAsType(source, R.id.et_sysPrice, "field 'mEtSysPrice'", EditText.class);
    target.mIvSysDelPrice = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelPrice, "field 'mIvSysDelPrice' and method 'onClick'"), R.id.iv_sysDelPrice, "field 'mIvSysDelPrice'", ImageView.class);
    viewSysDelPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSysNumber = Utils.findRequiredViewAsType(source, R.id.et_sysNumber, "field 'mEtSysNumber'", EditText.class);
    target.mIvSysDelNumber = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelNumber, "field 'mIvSysDelNumber' and method 'onClick'"), R.id.iv_sysDelNumber, "field 'mIvSysDelNumber'", ImageView.class);
    viewSysDelNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSysDiscount = Utils.findRequiredViewAsType(source, R.id.et_sysDiscount, "field 'mEtSysDiscount'", EditText.class);
    target.mIvSysDelDiscount = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelDiscount, "field 'mIvSysDelDiscount' and method 'onClick'"), R.id.iv_sysDelDiscount, "field 'mIvSysDelDiscount'", ImageView.class);
    viewSysDelDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSysTotal = Utils.findRequiredViewAsType(source, R.id.et_sysTotal, "field 'mEtSysTotal'", EditText.class);
    target.mIvSysDelTotal = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelTotal, "field 'mIvSysDelTotal' and method 'onClick'"), R.id.iv_sysDelTotal, "field 'mIvSysDelTotal'", ImageView.class);
    viewSysDelTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Mirrors the "out" calculate view. It is placed after the sys total input and has no field of
    // its own to write to.
    target.mIvSysTotalCalculate = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysTotalCalculate, "field 'mIvSysTotalCalculate' and method 'onClick'"), R.id.iv_sysTotalCalculate, "field 'mIvSysTotalCalculate'", ImageView.class);
    viewSysTotalCalculate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtSysRemark = Utils.findRequiredViewAsType(source, R.id.et_sysRemark, "field 'mEtSysRemark'", EditText.class);
    target.mIvSysDelRemark = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_sysDelRemark, "field 'mIvSysDelRemark' and method 'onClick'"), R.id.iv_sysDelRemark, "field 'mIvSysDelRemark'", ImageView.class);
    viewSysDelRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSysDelProduct = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_sysDelProduct, "field 'mTvSysDelProduct' and method 'onClick'"), R.id.tv_sysDelProduct, "field 'mTvSysDelProduct'", TextView.class);
    viewSysDelProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container for the "sys" group, bound after all of its children. The order of lookups
    // does not matter because each one searches the whole source tree.
    target.mLlSysLayout = Utils.findRequiredViewAsType(source, R.id.ll_sysLayout, "field 'mLlSysLayout'", LinearLayout.class);
    // Everything from here on is bound for display or layout only, with no listeners. Unbind
    // therefore only nulls these fields and never detaches anything from them.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    // These icons sit beside the clickable category and date TextViews but take no clicks
    // themselves, so any tap handling for them depends on the layout, not on this binding.
    target.mIvSysCategory = Utils.findRequiredViewAsType(source, R.id.iv_sysCategory, "field 'mIvSysCategory'", ImageView.class);
    target.mIvSysStartDate = Utils.findRequiredViewAsType(source, R.id.iv_sysStartDate, "field 'mIvSysStartDate'", ImageView.class);
    target.mIvSysEndDate = Utils.findRequiredViewAsType(source, R.id.iv_sysEndDate, "field 'mIvSysEndDate'", ImageView.class);
    target.mIvOutCategory = Utils.findRequiredViewAsType(source, R.id.iv_outCategory, "field 'mIvOutCategory'", ImageView.class);
    target.mIvOutStartDate = Utils.findRequiredViewAsType(source, R.id.iv_outStartDate, "field 'mIvOutStartDate'", ImageView.class);
    target.mIvOutEndDate = Utils.findRequiredViewAsType(source, R.id.iv_outEndDate, "field 'mIvOutEndDate'", ImageView.class);
    // Label TextViews for the field names of both groups. The activity can change their text or
    // look, but the binding attaches no behaviour to them.
    target.mTvOutName = Utils.findRequiredViewAsType(source, R.id.tv_outName, "field 'mTvOutName'", TextView.class);
    target.mTvOutCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_out_category_name, "field 'mTvOutCategoryName'", TextView.class);
    target.mTvOutStartDateName = Utils.findRequiredViewAsType(source, R.id.tv_out_start_date_name, "field 'mTvOutStartDateName'", TextView.class);
    target.mTvOutEndDateName = Utils.findRequiredViewAsType(source, R.id.tv_out_end_date_name, "field 'mTvOutEndDateName'", TextView.class);
    target.mTvOutTotalName = Utils.findRequiredViewAsType(source, R.id.tv_out_total_name, "field 'mTvOutTotalName'", TextView.class);
    target.mTvOutRemarkName = Utils.findRequiredViewAsType(source, R.id.tv_out_remark_name, "field 'mTvOutRemarkName'", TextView.class);
    target.mTvSysNameName = Utils.findRequiredViewAsType(source, R.id.tv_sys_name_name, "field 'mTvSysNameName'", TextView.class);
    target.mTvSysCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_sys_category_name, "field 'mTvSysCategoryName'", TextView.class);
    target.mTvSysStartDateName = Utils.findRequiredViewAsType(source, R.id.tv_sys_start_date_name, "field 'mTvSysStartDateName'", TextView.class);
    target.mTvSysEndDateName = Utils.findRequiredViewAsType(source, R.id.tv_sys_end_date_name, "field 'mTvSysEndDateName'", TextView.class);
    target.mTvSysMeasurementUnitName = Utils.findRequiredViewAsType(source, R.id.tv_sys_measurement_unit_name, "field 'mTvSysMeasurementUnitName'", TextView.class);
    target.mTvSysPriceName = Utils.findRequiredViewAsType(source, R.id.tv_sys_price_name, "field 'mTvSysPriceName'", TextView.class);
    target.mTvSysNumberName = Utils.findRequiredViewAsType(source, R.id.tv_sys_number_name, "field 'mTvSysNumberName'", TextView.class);
    target.mTvSysDiscountName = Utils.findRequiredViewAsType(source, R.id.tv_sys_discount_name, "field 'mTvSysDiscountName'", TextView.class);
    target.mTvSysTotalName = Utils.findRequiredViewAsType(source, R.id.tv_sys_total_name, "field 'mTvSysTotalName'", TextView.class);
    target.mTvSysRemarkName = Utils.findRequiredViewAsType(source, R.id.tv_sys_remark_name, "field 'mTvSysRemarkName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityProductEditActivity target = this.target;
    // A second call finds target already null and throws. Callers must therefore unbind exactly
    // once, usually when the activity is destroyed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, before any other work, so that even a failure later in this
    // method leaves the binding marked as cleared.
    this.target = null;

    // Nulling the activity fields stops the activity from holding on to views after unbind. Code
    // in the activity that touches these fields afterwards will get null.
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mEtOutName = null;
    target.mIvOutDelName = null;
    target.mTvOutCategory = null;
    target.mTvOutStartDate = null;
    target.mTvOutEndDate = null;
    target.mEtOutNumber = null;
    target.mIvOutDelNumber = null;
    target.mEtOutDiscount = null;
    target.mIvOutDelDiscount = null;
    target.mEtOutTotal = null;
    target.mIvOutDelTotal = null;
    target.mIvOutTotalCalculate = null;
    target.mEtOutRemark = null;
    target.mIvOutDelRemark = null;
    target.mTvOutDelProduct = null;
    target.mLlOutLayout = null;
    target.mTvSysName = null;
    target.mTvSysCategory = null;
    target.mTvSysStartDate = null;
    target.mTvSysEndDate = null;
    target.mEtSysMeasurementUnit = null;
    target.mIvSysDelMeasurementUnit = null;
    target.mEtSysPrice = null;
    target.mIvSysDelPrice = null;
    target.mEtSysNumber = null;
    target.mIvSysDelNumber = null;
    target.mEtSysDiscount = null;
    target.mIvSysDelDiscount = null;
    target.mEtSysTotal = null;
    target.mIvSysDelTotal = null;
    target.mIvSysTotalCalculate = null;
    target.mEtSysRemark = null;
    target.mIvSysDelRemark = null;
    target.mTvSysDelProduct = null;
    target.mLlSysLayout = null;
    target.mTitleLayout = null;
    target.mIvSysCategory = null;
    target.mIvSysStartDate = null;
    target.mIvSysEndDate = null;
    target.mIvOutCategory = null;
    target.mIvOutStartDate = null;
    target.mIvOutEndDate = null;
    target.mTvOutName = null;
    target.mTvOutCategoryName = null;
    target.mTvOutStartDateName = null;
    target.mTvOutEndDateName = null;
    target.mTvOutTotalName = null;
    target.mTvOutRemarkName = null;
    target.mTvSysNameName = null;
    target.mTvSysCategoryName = null;
    target.mTvSysStartDateName = null;
    target.mTvSysEndDateName = null;
    target.mTvSysMeasurementUnitName = null;
    target.mTvSysPriceName = null;
    target.mTvSysNumberName = null;
    target.mTvSysDiscountName = null;
    target.mTvSysTotalName = null;
    target.mTvSysRemarkName = null;

    // Each listener captured the final target parameter. Removing the listeners keeps the activity
    // from staying reachable through the views, and it stops late clicks from calling onClick
    // after unbind.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewOutDelName.setOnClickListener(null);
    viewOutDelName = null;
    viewOutCategory.setOnClickListener(null);
    viewOutCategory = null;
    viewOutStartDate.setOnClickListener(null);
    viewOutStartDate = null;
    viewOutEndDate.setOnClickListener(null);
    viewOutEndDate = null;
    viewOutDelNumber.setOnClickListener(null);
    viewOutDelNumber = null;
    viewOutDelDiscount.setOnClickListener(null);
    viewOutDelDiscount = null;
    viewOutDelTotal.setOnClickListener(null);
    viewOutDelTotal = null;
    viewOutTotalCalculate.setOnClickListener(null);
    viewOutTotalCalculate = null;
    viewOutDelRemark.setOnClickListener(null);
    viewOutDelRemark = null;
    viewOutDelProduct.setOnClickListener(null);
    viewOutDelProduct = null;
    viewSysCategory.setOnClickListener(null);
    viewSysCategory = null;
    viewSysStartDate.setOnClickListener(null);
    viewSysStartDate = null;
    viewSysEndDate.setOnClickListener(null);
    viewSysEndDate = null;
    viewSysDelMeasurementUnit.setOnClickListener(null);
    viewSysDelMeasurementUnit = null;
    viewSysDelPrice.setOnClickListener(null);
    viewSysDelPrice = null;
    viewSysDelNumber.setOnClickListener(null);
    viewSysDelNumber = null;
    viewSysDelDiscount.setOnClickListener(null);
    viewSysDelDiscount = null;
    viewSysDelTotal.setOnClickListener(null);
    viewSysDelTotal = null;
    viewSysTotalCalculate.setOnClickListener(null);
    viewSysTotalCalculate = null;
    viewSysDelRemark.setOnClickListener(null);
    viewSysDelRemark = null;
    // The last detach. It must cover exactly the clickable views set up in the constructor, or the
    // view that is left out keeps its listener and its reference to the activity.
    viewSysDelProduct.setOnClickListener(null);
    viewSysDelProduct = null;
  }
}
