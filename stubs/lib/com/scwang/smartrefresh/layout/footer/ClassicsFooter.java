// Stand-in for SmartRefreshLayout 1.1 (not served): only what the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A footer with one line of text telling the load-more state. */
public class ClassicsFooter extends TextView implements RefreshFooter {
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    /**
     * This stub is a bare centered TextView, unlike the library's ClassicsFooter, which also shows
     * an arrow and a progress icon next to its title text.
     */
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }

    /** Background color, from a color resource. */
    public ClassicsFooter setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /** Text color, from a color resource. */
    public ClassicsFooter setAccentColorId(int colorId) {
        setTextColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            setText("没有更多数据了");
        } else {
            setText("上拉加载更多");
        }
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case ReleaseToLoad:
                setText("释放立即加载");
                break;
            case Loading:
                setText("正在加载...");
                break;
            default:
                setText("上拉加载更多");
                break;
        }
    }
}
