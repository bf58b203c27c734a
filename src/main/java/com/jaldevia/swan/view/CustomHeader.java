/*
 * A centered horizontal row built in code, holding a small spinner that stays hidden until
 * refreshing and a hint label. The caller drives it by calling the onState methods as the pull
 * progresses. onStateFinish shows a success or failure text and posts a delayed return to the
 * normal state after finishShowMillis.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header: a spinner and a state text ("下拉刷新" / "松开刷新" / "正在刷新" /
 * "刷新完成"). The finished state stays shown for the given time in milliseconds.
 */
public class CustomHeader extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView hintText;
    private final int finishShowMillis;

    public CustomHeader(Context context, int finishShowMillis) {
        super(context);
        this.finishShowMillis = finishShowMillis;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels, used around the row and as the gap between spinner and text; e.g. 36px
        // at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintText = new TextView(context);
        hintText.setPadding(pad, 0, 0, 0);
        hintText.setText("下拉刷新");
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        hintText.setText("下拉刷新");
    }

    public void onStateReady() {
        progressBar.setVisibility(GONE);
        hintText.setText("松开刷新");
    }

    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText("正在刷新");
    }

    public void onStateFinish(boolean success) {
        progressBar.setVisibility(GONE);
        hintText.setText(success ? "刷新完成" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onStateNormal();
            }
        }, finishShowMillis);
    }

    /**
     * This is the measured height, so it is 0 until the header has been through a measure pass.
     */
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }
}
