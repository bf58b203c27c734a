/*
 * Looks up the title, outsourcing, search and list views of B2cClueProductListActivity by id and
 * stores them in its fields. The back icon, outsourcing entry and search input get debouncing
 * listeners that forward to the activity's shared onClick(View), and those views are kept here so
 * unbind() can detach the listeners.
 */
package com.jaldevia.swan.activity.business.b2c;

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

/**
 * 描述：添加产品.<br>
 */
public class B2cClueProductListActivity_ViewBinding implements Unbinder {
	private B2cClueProductListActivity target;
	private View titleBackView;
	private View outsourcingProductView;
	private View searchInputView;

	@UiThread
	public B2cClueProductListActivity_ViewBinding(B2cClueProductListActivity target) {
		// Binds against the window's decor view, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public B2cClueProductListActivity_ViewBinding(B2cClueProductListActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
		target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
		titleBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Each of the three listeners calls this same onClick, which dispatches on
				// v.getId().
				target.onClick(v);
			}
		});
		target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_outsourcingProduct, "field 'mTvOutsourcingProduct' and method 'onClick'");
		target.mTvOutsourcingProduct = Utils.castView(view, R.id.tv_outsourcingProduct, "field 'mTvOutsourcingProduct'", TextView.class);
		outsourcingProductView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
		target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", TextView.class);
		searchInputView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The list has no listener here; the activity sets its item click listener itself.
		target.mLvData = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'mLvData'", ListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		B2cClueProductListActivity target = this.target;
		// A second unbind() throws because this.target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvTitleBack = null;
		target.mTvTitleName = null;
		target.mTvOutsourcingProduct = null;
		target.mSearchInput = null;
		target.mLvData = null;

		// The captured activity reference lives on in each listener, so removing them is what
		// releases it.
		titleBackView.setOnClickListener(null);
		titleBackView = null;
		outsourcingProductView.setOnClickListener(null);
		outsourcingProductView = null;
		searchInputView.setOnClickListener(null);
		searchInputView = null;
	}
}
