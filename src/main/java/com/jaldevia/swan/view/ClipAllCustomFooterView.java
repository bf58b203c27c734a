/*
 * Load-more footer for XRefreshView. The library calls the state methods, and each one switches
 * which of the hint text, progress view and click text are visible: ready and release show the
 * click text with different wording, refreshing shows progress and forces the content open, finish
 * shows a success or failure hint, and complete shows a fixed end-of-list hint. show collapses or
 * restores the content area by changing its height.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;

public class ClipAllCustomFooterView extends LinearLayout implements com.andview.refreshview.callback.IFooterCallBack {
	private View contentView, progressView;
	private TextView hintView, clickView;
	/**
	 * Records whether the content height is WRAP_CONTENT or 0; it starts true, so show(false) is
	 * the first call that changes the layout.
	 */
	private boolean contentVisible = true;
	private Context context;
	public ClipAllCustomFooterView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public ClipAllCustomFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Looks only at the second child of xRefreshView. When that child is a RecyclerView, the
	 * result of isRecyclerViewFullscreen decides whether show shows or collapses the content. The
	 * click text then calls notifyLoadMore on xRefreshView.
	 */
	@Override
	public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
		View contentView = xRefreshView.getChildAt(1);
		if (contentView != null && contentView instanceof RecyclerView) {
			show(com.andview.refreshview.utils.Utils.isRecyclerViewFullscreen((RecyclerView) contentView));
			xRefreshView.enableReleaseToLoadMore(com.andview.refreshview.utils.Utils.isRecyclerViewFullscreen((RecyclerView) contentView));
		}
		clickView.setText(R.string.xrefreshview_footer_hint_click);
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xRefreshView.notifyLoadMore();
			}
		});
	}

	@Override
	public void onStateReady() {
		hintView.setVisibility(GONE);
		progressView.setVisibility(GONE);
		clickView.setText(R.string.xrefreshview_footer_hint_click);
		clickView.setVisibility(VISIBLE);
	}

	@Override
	public void onStateRefreshing() {
		hintView.setVisibility(GONE);
		progressView.setVisibility(VISIBLE);
		clickView.setVisibility(GONE);
		show(true);
	}

	@Override
	public void onReleaseToLoadMore() {
		hintView.setVisibility(GONE);
		progressView.setVisibility(GONE);
		clickView.setText(R.string.xrefreshview_footer_hint_release);
		clickView.setVisibility(VISIBLE);
	}

	@Override
	public void onStateFinish(boolean success) {
		if (success) {
			hintView.setText(R.string.xrefreshview_footer_hint_normal);
		} else {
			hintView.setText(R.string.xrefreshview_footer_hint_fail);
		}
		hintView.setVisibility(VISIBLE);
		progressView.setVisibility(GONE);
		clickView.setVisibility(GONE);
	}

	@Override
	public void onStateComplete() {
		// The 17sp size and grey color stay on hintView after this call, because onStateFinish
		// later changes only its text and visibility.
		hintView.setText("到底啦，没事啦");
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		hintView.setTextColor(context.getResources().getColor(R.color.color_999999));
		hintView.setVisibility(VISIBLE);
		progressView.setVisibility(GONE);
		clickView.setVisibility(GONE);
	}

	@Override
	public void show(boolean show) {
		// Layout params are rewritten only when the state changes, so repeated calls with the same
		// value do not trigger a new layout pass.
		if (show != contentVisible) {
			contentVisible = show;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
			contentView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean isShowing() {
		return contentVisible;
	}

	private void initView(Context context) {
		this.context=context;
		// Inflating with this as root attaches the layout and returns this, so setLayoutParams
		// below sets the footer's own params to full width and wrapped height.
		ViewGroup moreView = (ViewGroup) LayoutInflater.from(this.context).inflate(
				R.layout.xrefreshview_footer, this);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xrefreshview_footer_content);
		progressView = moreView
				.findViewById(R.id.xrefreshview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xrefreshview_footer_hint_textview);
		clickView = (TextView) moreView.findViewById(R.id.xrefreshview_footer_click_textview);
	}

	@Override
	public int getFooterHeight() {
		// Returns the last measured height, which is 0 before the first measure pass.
		return getMeasuredHeight();
	}
}
