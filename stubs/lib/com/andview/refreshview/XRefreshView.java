// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Wraps one content view. Pulling it down past the header height refreshes (onRefresh); reaching
 * the end of the list loads more (onLoadMore), shown in the adapter's load-more footer. Callers end
 * them with stopRefresh / stopLoadMore / setLoadComplete.
 */
public class XRefreshView extends LinearLayout {
    private View mHeaderView;
    private View mContentView;
    private View mFooterView;
    private XRefreshViewListener mListener;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mAutoRefresh;
    private boolean mMoveForHorizontal;
    private boolean mReleaseToLoadMore;
    private boolean mRecyclerViewPullUp = true;
    private boolean mPullUpWhenLoadCompleted;
    private int mPinnedTime;
    private int mPreLoadCount;
    private float mDampingRatio = 1.8f;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadComplete;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        if (mHeaderView == null) {
            setCustomHeaderView(new DefaultHeader(getContext()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(mHeaderView == null ? 0 : 1);
        }
        if (mHeaderView == null) {
            setCustomHeaderView(new DefaultHeader(getContext()));
        }
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && nearEnd(recyclerView)) {
                        onReachEnd();
                    }
                }
            });
        }
        if (mAutoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    private boolean nearEnd(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
            return manager.findLastVisibleItemPosition() >= count - 1 - mPreLoadCount;
        }
        return !recyclerView.canScrollVertically(1);
    }

    // ---- header / footer ----

    public void setCustomHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateNormal();
        }
    }

    /** Footer for content that is not a RecyclerView with a BaseRecyclerAdapter. */
    public void setCustomFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        if (footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        mFooterView = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
    }

    private IFooterCallBack footer() {
        if (mFooterView instanceof IFooterCallBack) {
            return (IFooterCallBack) mFooterView;
        }
        if (mContentView instanceof RecyclerView
                && ((RecyclerView) mContentView).getAdapter() instanceof BaseRecyclerAdapter) {
            View view = ((BaseRecyclerAdapter) ((RecyclerView) mContentView).getAdapter()).getCustomLoadMoreView();
            if (view instanceof IFooterCallBack) {
                return (IFooterCallBack) view;
            }
        }
        return null;
    }

    private IHeaderCallBack header() {
        return mHeaderView instanceof IHeaderCallBack ? (IHeaderCallBack) mHeaderView : null;
    }

    private int naturalHeaderHeight() {
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mHeaderView == null || mContentView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mDownY;
                float dx = e.getX() - mDownX;
                if (!mPulling && !mRefreshing && mPullRefreshEnable && dy > mTouchSlop
                        && !mContentView.canScrollVertically(-1)
                        && !(mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    mPulling = true;
                    mDownY = e.getY();
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    int offset = (int) Math.max(0, (e.getY() - mDownY) / mDampingRatio);
                    setHeaderHeight(offset);
                    if (header() != null) {
                        if (offset >= naturalHeaderHeight()) {
                            header().onStateReady();
                        } else {
                            header().onStateNormal();
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mHeaderView.getLayoutParams().height >= naturalHeaderHeight()) {
                        startRefresh(true);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                if (e.getY() - mDownY < -mTouchSlop && !mContentView.canScrollVertically(1)) {
                    onReachEnd();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    // ---- refresh ----

    public void startRefresh() {
        startRefresh(false);
    }

    private void startRefresh(final boolean pulledDown) {
        if (mRefreshing || mHeaderView == null) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(naturalHeaderHeight());
        if (header() != null) {
            header().onStateRefreshing();
        }
        // The header shows first and the listener hears of it on the next frame, so a page may start a
        // refresh before it sets its listener.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && mRefreshing) {
                    mListener.onRefresh(pulledDown);
                }
            }
        });
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (header() != null) {
            header().onStateFinish(success);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing && mHeaderView != null) {
                    setHeaderHeight(0);
                    if (header() != null) {
                        header().onStateNormal();
                    }
                }
            }
        }, mPinnedTime);
    }

    // ---- load more ----

    private void onReachEnd() {
        if (!mPullLoadEnable || mLoading || mRefreshing || (mLoadComplete && !mPullUpWhenLoadCompleted)) {
            return;
        }
        if (mAutoLoadMore || mReleaseToLoadMore) {
            notifyLoadMore();
        } else if (footer() != null) {
            footer().callWhenNotAutoLoadMore(this);
            footer().onStateReady();
        }
    }

    /** Starts loading more now (e.g. from a "tap to load" footer). */
    public void notifyLoadMore() {
        if (mLoading || mLoadComplete || !mPullLoadEnable) {
            return;
        }
        mLoading = true;
        if (footer() != null) {
            footer().show(true);
            footer().onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        mLoading = false;
        if (footer() != null) {
            footer().onStateFinish(hideFooter);
        }
    }

    /** complete=true: everything is loaded, the footer says so and no more loads start. */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        if (complete) {
            mLoading = false;
        }
        if (footer() != null) {
            if (complete) {
                footer().onStateComplete();
            } else {
                footer().onStateFinish(false);
            }
        }
    }

    public boolean hasLoadCompleted() {
        return mLoadComplete;
    }

    // ---- settings ----

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (mFooterView != null) {
            mFooterView.setVisibility(enable ? VISIBLE : GONE);
        }
        if (footer() != null) {
            footer().show(enable);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            startRefresh();
        }
    }

    /** Horizontal drags do not start a pull. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** How long (ms) the finished header stays shown. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** Load more this many items before the end. */
    public void setPreLoadCount(int preLoadCount) {
        mPreLoadCount = preLoadCount;
    }

    public void setDampingRatio(float ratio) {
        mDampingRatio = ratio;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        mReleaseToLoadMore = enable;
    }

    /**
     * Nothing in this stub reads this flag, so it has no effect here, whereas in the library it
     * changes whether a RecyclerView can be pulled up at its end.
     */
    public void enableRecyclerViewPullUp(boolean enable) {
        mRecyclerViewPullUp = enable;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        mPullUpWhenLoadCompleted = enable;
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    /** Text header used when no custom header is set. */
    private static class DefaultHeader extends TextView implements IHeaderCallBack {
        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }

        @Override
        public void onStateNormal() {
            setText("下拉刷新");
        }

        @Override
        public void onStateReady() {
            setText("松开刷新");
        }

        @Override
        public void onStateRefreshing() {
            setText("正在刷新...");
        }

        @Override
        public void onStateFinish(boolean success) {
            setText(success ? "刷新成功" : "刷新失败");
        }

        @Override
        public int getHeaderHeight() {
            return getMeasuredHeight();
        }
    }
}
