/*
 * Acts as the load-more footer for XRefreshView. The refresh view drives it through the
 * IFooterCallBack methods, and each state method switches which of three parts shows: the hint
 * text, the progress bar or the click text. Showing and hiding do not use visibility; show
 * collapses the content view's height to 0 and restores it, and keeps the choice in footerVisible,
 * which isShowing reports. initView runs in both constructors because every other method uses the
 * views it looks up.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.utils.Utils;
import com.jaldevia.swan.R;

public class CustomFooterView extends LinearLayout implements IFooterCallBack {

    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintTextView, clickTextView;
    /**
     * Starts true, so the first show(true) changes nothing and the first show(false) collapses the
     * content.
     */
    private boolean footerVisible = true;

    public CustomFooterView(Context context) {
        super(context);

        initView(context);
    }

    public CustomFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView refreshView) {
        // Only the second child of the refresh view is checked; the footer is shown or hidden from
        // whether that RecyclerView fills the screen, and the same value goes to enableReleaseToLoadMore.
        View target = refreshView.getChildAt(1);
        if (target != null && target instanceof RecyclerView) {
            show(Utils.isRecyclerViewFullscreen((RecyclerView)target));
            refreshView.enableReleaseToLoadMore(Utils.isRecyclerViewFullscreen((RecyclerView)target));
        }

        // Runs even when the child is not a RecyclerView, so the tap prompt is always set up in
        // this mode.
        clickTextView.setText(R.string.xrefreshview_footer_hint_click);
        clickTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the click text starts loading more.
                refreshView.notifyLoadMore();
            }
        });
    }

    @Override
    public void onStateReady() {
        hintTextView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        clickTextView.setText(R.string.xrefreshview_footer_hint_click);
        clickTextView.setVisibility(VISIBLE);
    }

    @Override
    public void onStateRefreshing() {
        hintTextView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        clickTextView.setVisibility(GONE);

        // Re-expands the footer in case an earlier show(false) collapsed it, so the spinner is
        // seen while loading.
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        hintTextView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        clickTextView.setText(R.string.xrefreshview_footer_hint_release);
        clickTextView.setVisibility(VISIBLE);
    }

    @Override
    public void onStateFinish(boolean success) {
        // The same hint view carries the normal text or the failure text; onStateComplete later
        // reuses it for the complete text.
        if (success) {
            hintTextView.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            hintTextView.setText(R.string.xrefreshview_footer_hint_fail);
        }

        hintTextView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        clickTextView.setVisibility(GONE);
    }

    @Override
    public void onStateComplete() {
        hintTextView.setText(R.string.xrefreshview_footer_hint_complete);

        hintTextView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        clickTextView.setVisibility(GONE);
    }

    /**
     * 获取 View 的底部高度
     */
    @Override
    public int getFooterHeight() {
        // Returns 0 until the view has been measured.
        return getMeasuredHeight();
    }

    /**
     * 显示或隐藏 View 底部
     */
    @Override
    public void show(boolean show) {
        // Acts only on a change. With footerVisible true, show(false) sets the height to 0, and a
        // second show(false) returns without touching the layout.
        if (show != footerVisible) {
            footerVisible = show;
            // The cast needs the content view's parent in xrefreshview_footer to be a
            // LinearLayout, whose LayoutParams type this class inherits.
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
            contentView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isShowing() {
        return footerVisible;
    }

    /**
     * 初始化 view
     */
    private void initView(Context context) {
        this.context = context;

        // Inflating with this as root attaches the layout to this view and returns this view.
        // moreView is therefore the footer itself, and the next line sets the footer's own width
        // to match its parent.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.xrefreshview_footer, this);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xrefreshview_footer_content);
        progressBar = moreView.findViewById(R.id.xrefreshview_footer_progressbar);
        hintTextView = (TextView) moreView.findViewById(R.id.xrefreshview_footer_hint_textview);
        clickTextView = (TextView) moreView.findViewById(R.id.xrefreshview_footer_click_textview);
    }
}
