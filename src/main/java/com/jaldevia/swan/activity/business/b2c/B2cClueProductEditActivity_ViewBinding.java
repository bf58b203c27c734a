/*
 * Looks up each view of B2cClueProductEditActivity's layout by id, stores it in the matching
 * activity field, and wires the clickable ones to the activity's single onClick(View) through
 * debouncing listeners. The constructor does all lookups in one pass and throws at the first
 * missing or wrongly typed view, so a finished binding has every field set. Each clickable view is
 * also held by this class, because unbind() must reach those views to remove their listeners after
 * it has already nulled the activity's fields. unbind() may run once per binding, and a second
 * call throws.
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

/**
 * 描述:  编辑线索产品.<br>
 */
public class B2cClueProductEditActivity_ViewBinding implements Unbinder {
	/**
	 * Activity being bound; unbind() nulls it so that a second unbind() can see the cleared state
	 * and throw.
	 */
	private B2cClueProductEditActivity target;
	/**
	 * This field and the clickable-view fields below it exist only so unbind() can detach their
	 * click listeners, since by then the activity's own fields have been set to null and cannot be
	 * used for that.
	 */
	private View titleBackView;
	private View titleSave2View;
	private View outDelNameView;
	private View outCategoryView;
	private View outStartDateView;
	private View outEndDateView;
	private View outDelNumberView;
	private View outDelDiscountView;
	private View outDelTotalView;
	private View outTotalCalculateView;
	private View outDelProductView;
	private View sysCategoryView;
	private View sysStartDateView;
	private View sysEndDateView;
	private View sysDelMeasurementUnitView;
	private View sysDelPriceView;
	private View sysDelNumberView;
	private View sysDelDiscountView;
	private View sysDelTotalView;
	private View sysTotalCalculateView;
	private View sysDelProductView;

	/**
	 * Binds the activity against its own window.
	 */
	@UiThread
	public B2cClueProductEditActivity_ViewBinding(B2cClueProductEditActivity target) {
		// Uses the window's decor view as the lookup root, so the activity's content view must
		// already be set when this runs, or the required lookups fail.
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Main constructor; source can be any view whose hierarchy contains every id listed below, not
	 * only the decor view.
	 */
	@UiThread
	public B2cClueProductEditActivity_ViewBinding(B2cClueProductEditActivity target, View source) {
		this.target = target;

		// Holder reused for each clickable view between its lookup, its cast into the activity
		// field and its listener setup.
		View view;
		// findRequiredView throws IllegalStateException when the id is not under source; the
		// quoted text names the field and method in that error message.
		view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
		// castView throws if the found view is not an ImageView, so a change of widget type in the
		// layout fails here at bind time instead of later in the activity.
		target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
		titleBackView = view;
		// The listener captures the target parameter rather than this.target, so it keeps pointing
		// at the activity even after unbind(); that is why unbind() removes it. Debouncing drops
		// further clicks until a runnable posted to the main thread enables them again.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Every listener in this class forwards to this one onClick, so the activity must
				// tell views apart by v.getId(); a tap on iv_outDelName, for example, arrives with
				// getId() equal to R.id.iv_outDelName.
				target.onClick(v);
			}
		});
		// Views without a click handler are found and type-checked in one call and are not kept in
		// a field of this binding.
		target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
		// Bound the same way as the back icon: stored in mTvTitleSave2 and kept in titleSave2View
		// for unbind().
		view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
		target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
		titleSave2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The out* group starts here: name, category, start and end dates, number, discount,
		// total, remark and the delete-product view, ending with their container ll_outLayout.
		target.mEtOutName = Utils.findRequiredViewAsType(source, R.id.et_outName, "field 'mEtOutName'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_outDelName, "field 'mIvOutDelName' and method 'onClick'");
		target.mIvOutDelName = Utils.castView(view, R.id.iv_outDelName, "field 'mIvOutDelName'", ImageView.class);
		outDelNameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_outCategory, "field 'mTvOutCategory' and method 'onClick'");
		target.mTvOutCategory = Utils.castView(view, R.id.tv_outCategory, "field 'mTvOutCategory'", TextView.class);
		outCategoryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_outStartDate, "field 'mTvOutStartDate' and method 'onClick'");
		target.mTvOutStartDate = Utils.castView(view, R.id.tv_outStartDate, "field 'mTvOutStartDate'", TextView.class);
		outStartDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_outEndDate, "field 'mTvOutEndDate' and method 'onClick'");
		target.mTvOutEndDate = Utils.castView(view, R.id.tv_outEndDate, "field 'mTvOutEndDate'", TextView.class);
		outEndDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtOutNumber = Utils.findRequiredViewAsType(source, R.id.et_outNumber, "field 'mEtOutNumber'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_outDelNumber, "field 'mIvOutDelNumber' and method 'onClick'");
		target.mIvOutDelNumber = Utils.castView(view, R.id.iv_outDelNumber, "field 'mIvOutDelNumber'", ImageView.class);
		outDelNumberView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtOutDiscount = Utils.findRequiredViewAsType(source, R.id.et_outDiscount, "field 'mEtOutDiscount'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_outDelDiscount, "field 'mIvOutDelDiscount' and method 'onClick'");
		target.mIvOutDelDiscount = Utils.castView(view, R.id.iv_outDelDiscount, "field 'mIvOutDelDiscount'", ImageView.class);
		outDelDiscountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtOutTotal = Utils.findRequiredViewAsType(source, R.id.et_outTotal, "field 'mEtOutTotal'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_outDelTotal, "field 'mIvOutDelTotal' and method 'onClick'");
		target.mIvOutDelTotal = Utils.castView(view, R.id.iv_outDelTotal, "field 'mIvOutDelTotal'", ImageView.class);
		outDelTotalView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// This view has no handler of its own in this class; whatever it does happens in the
		// activity's shared onClick like every other click here.
		view = Utils.findRequiredView(source, R.id.iv_outTotalCalculate, "field 'mIvOutTotalCalculate' and method 'onClick'");
		target.mIvOutTotalCalculate = Utils.castView(view, R.id.iv_outTotalCalculate, "field 'mIvOutTotalCalculate'", ImageView.class);
		outTotalCalculateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtOutRemark = Utils.findRequiredViewAsType(source, R.id.et_outRemark, "field 'mEtOutRemark'", EditText.class);
		// Unlike the other delete controls of this group, which are ImageViews, the delete-product
		// view is a TextView, and castView checks for that type.
		view = Utils.findRequiredView(source, R.id.tv_outDelProduct, "field 'mTvOutDelProduct' and method 'onClick'");
		target.mTvOutDelProduct = Utils.castView(view, R.id.tv_outDelProduct, "field 'mTvOutDelProduct'", TextView.class);
		outDelProductView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mLlOutLayout = Utils.findRequiredViewAsType(source, R.id.ll_outLayout, "field 'mLlOutLayout'", LinearLayout.class);
		// The sys* group follows the out* group's pattern, but its name, measurement unit and
		// price are TextViews, and it adds delete icons for measurement unit and price.
		target.mTvSysName = Utils.findRequiredViewAsType(source, R.id.tv_sysName, "field 'mTvSysName'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_sysCategory, "field 'mTvSysCategory' and method 'onClick'");
		target.mTvSysCategory = Utils.castView(view, R.id.tv_sysCategory, "field 'mTvSysCategory'", TextView.class);
		sysCategoryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_sysStartDate, "field 'mTvSysStartDate' and method 'onClick'");
		target.mTvSysStartDate = Utils.castView(view, R.id.tv_sysStartDate, "field 'mTvSysStartDate'", TextView.class);
		sysStartDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_sysEndDate, "field 'mTvSysEndDate' and method 'onClick'");
		target.mTvSysEndDate = Utils.castView(view, R.id.tv_sysEndDate, "field 'mTvSysEndDate'", TextView.class);
		sysEndDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Read-only TextView with no listener; only the delete icon bound next to it is clickable.
		target.mTvSysMeasurementUnit = Utils.findRequiredViewAsType(source, R.id.tv_sysMeasurementUnit, "field 'mTvSysMeasurementUnit'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_sysDelMeasurementUnit, "field 'mIvSysDelMeasurementUnit' and method 'onClick'");
		target.mIvSysDelMeasurementUnit = Utils.castView(view, R.id.iv_sysDelMeasurementUnit, "field 'mIvSysDelMeasurementUnit'", ImageView.class);
		sysDelMeasurementUnitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mTvSysPrice = Utils.findRequiredViewAsType(source, R.id.tv_sysPrice, "field 'mTvSysPrice'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_sysDelPrice, "field 'mIvSysDelPrice' and method 'onClick'");
		target.mIvSysDelPrice = Utils.castView(view, R.id.iv_sysDelPrice, "field 'mIvSysDelPrice'", ImageView.class);
		sysDelPriceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtSysNumber = Utils.findRequiredViewAsType(source, R.id.et_sysNumber, "field 'mEtSysNumber'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_sysDelNumber, "field 'mIvSysDelNumber' and method 'onClick'");
		target.mIvSysDelNumber = Utils.castView(view, R.id.iv_sysDelNumber, "field 'mIvSysDelNumber'", ImageView.class);
		sysDelNumberView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtSysDiscount = Utils.findRequiredViewAsType(source, R.id.et_sysDiscount, "field 'mEtSysDiscount'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_sysDelDiscount, "field 'mIvSysDelDiscount' and method 'onClick'");
		target.mIvSysDelDiscount = Utils.castView(view, R.id.iv_sysDelDiscount, "field 'mIvSysDelDiscount'", ImageView.class);
		sysDelDiscountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtSysTotal = Utils.findRequiredViewAsType(source, R.id.et_sysTotal, "field 'mEtSysTotal'", EditText.class);
		view = Utils.findRequiredView(source, R.id.iv_sysDelTotal, "field 'mIvSysDelTotal' and method 'onClick'");
		target.mIvSysDelTotal = Utils.castView(view, R.id.iv_sysDelTotal, "field 'mIvSysDelTotal'", ImageView.class);
		sysDelTotalView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_sysTotalCalculate, "field 'mIvSysTotalCalculate' and method 'onClick'");
		target.mIvSysTotalCalculate = Utils.castView(view, R.id.iv_sysTotalCalculate, "field 'mIvSysTotalCalculate'", ImageView.class);
		sysTotalCalculateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mEtSysRemark = Utils.findRequiredViewAsType(source, R.id.et_sysRemark, "field 'mEtSysRemark'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_sysDelProduct, "field 'mTvSysDelProduct' and method 'onClick'");
		target.mTvSysDelProduct = Utils.castView(view, R.id.tv_sysDelProduct, "field 'mTvSysDelProduct'", TextView.class);
		sysDelProductView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mLlSysLayout = Utils.findRequiredViewAsType(source, R.id.ll_sysLayout, "field 'mLlSysLayout'", LinearLayout.class);
		// Bound last; because lookups stop at the first failure, a missing title_layout still
		// aborts the whole binding.
		target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// Copies the field into a local before nulling it, so the rest of the method can still
		// clear the activity's fields.
		B2cClueProductEditActivity target = this.target;
		// Guards against double unbinding: once this.target is null, any later call throws instead
		// of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Dropping these references lets the view hierarchy be released independently of the
		// activity; after this point the activity must not use any of these fields.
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
		target.mTvOutDelProduct = null;
		target.mLlOutLayout = null;
		target.mTvSysName = null;
		target.mTvSysCategory = null;
		target.mTvSysStartDate = null;
		target.mTvSysEndDate = null;
		target.mTvSysMeasurementUnit = null;
		target.mIvSysDelMeasurementUnit = null;
		target.mTvSysPrice = null;
		target.mIvSysDelPrice = null;
		target.mEtSysNumber = null;
		target.mIvSysDelNumber = null;
		target.mEtSysDiscount = null;
		target.mIvSysDelDiscount = null;
		target.mEtSysTotal = null;
		target.mIvSysDelTotal = null;
		target.mIvSysTotalCalculate = null;
		target.mEtSysRemark = null;
		target.mTvSysDelProduct = null;
		target.mLlSysLayout = null;
		target.mTitleLayout = null;

		// Each held view is non-null here because the constructor either set all of them or threw;
		// removing the listener ends the listener's reference to the activity.
		titleBackView.setOnClickListener(null);
		titleBackView = null;
		titleSave2View.setOnClickListener(null);
		titleSave2View = null;
		outDelNameView.setOnClickListener(null);
		outDelNameView = null;
		outCategoryView.setOnClickListener(null);
		outCategoryView = null;
		outStartDateView.setOnClickListener(null);
		outStartDateView = null;
		outEndDateView.setOnClickListener(null);
		outEndDateView = null;
		outDelNumberView.setOnClickListener(null);
		outDelNumberView = null;
		outDelDiscountView.setOnClickListener(null);
		outDelDiscountView = null;
		outDelTotalView.setOnClickListener(null);
		outDelTotalView = null;
		outTotalCalculateView.setOnClickListener(null);
		outTotalCalculateView = null;
		outDelProductView.setOnClickListener(null);
		outDelProductView = null;
		sysCategoryView.setOnClickListener(null);
		sysCategoryView = null;
		sysStartDateView.setOnClickListener(null);
		sysStartDateView = null;
		sysEndDateView.setOnClickListener(null);
		sysEndDateView = null;
		sysDelMeasurementUnitView.setOnClickListener(null);
		sysDelMeasurementUnitView = null;
		sysDelPriceView.setOnClickListener(null);
		sysDelPriceView = null;
		sysDelNumberView.setOnClickListener(null);
		sysDelNumberView = null;
		sysDelDiscountView.setOnClickListener(null);
		sysDelDiscountView = null;
		sysDelTotalView.setOnClickListener(null);
		sysDelTotalView = null;
		sysTotalCalculateView.setOnClickListener(null);
		sysTotalCalculateView = null;
		sysDelProductView.setOnClickListener(null);
		sysDelProductView = null;
	}
}
