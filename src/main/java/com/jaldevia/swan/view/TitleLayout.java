/*
 * Builds a title bar in code from a left group, a centred title and a right group laid out in a
 * RelativeLayout. The back image starts visible and finishes the host activity. The other side
 * parts start hidden and appear when a setter gives them a listener or an image. The title text
 * can come from the layout's android:text or from setTitleText.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * Title bar: a back image and a text button on the left, the title in the middle, an image, a
 * second image and a text button on the right. The parts are built in code; the right parts and
 * the left text show once a listener or image is given to them.
 */
public class TitleLayout extends RelativeLayout {

    private ImageView leftBtn;
    private TextView leftText;
    private TextView titleText;
    private ImageView rightBtn;
    private ImageView rightTwoBtn;
    private TextView rightText;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is 48dp high and each image button is a 48dp square with 12dp padding.
        int height = dp(48);
        int pad = dp(12);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftBtn = new ImageView(context);
        leftBtn.setId(R.id.iv_title_left);
        leftBtn.setPadding(pad, pad, pad, pad);
        leftBtn.setImageResource(R.mipmap.ic_back);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default back action: it finishes the host only when the context is an Activity,
                // otherwise the tap does nothing; setLeftBtnListener replaces it.
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
        left.addView(leftBtn, new LinearLayout.LayoutParams(height, height));
        // The left text stays hidden until setLeftBtnTextListener swaps it in for the back image.
        leftText = newText(context, R.id.tv_title_left, "取消");
        leftText.setVisibility(GONE);
        left.addView(leftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);

        titleText = new TextView(context);
        titleText.setId(R.id.tv_title_mid);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        // a layout's android:text is the screen's title until the code sets one
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // getText returns null when the attribute is absent, which leaves the title empty.
        titleText.setText(a.getText(0));
        // Recycled right after the read, since the array must not be used after that.
        a.recycle();
        LayoutParams midParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centred on the whole bar whatever the side widths, so a long title can run under the
        // side parts.
        midParams.addRule(CENTER_IN_PARENT);
        addView(titleText, midParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // Added before rightBtn, so it sits to its left; the order from left to right is second
        // image, image, text.
        rightTwoBtn = new ImageView(context);
        rightTwoBtn.setId(R.id.iv_title_right_two);
        rightTwoBtn.setPadding(pad, pad, pad, pad);
        rightTwoBtn.setVisibility(GONE);
        right.addView(rightTwoBtn, new LinearLayout.LayoutParams(height, height));
        rightBtn = new ImageView(context);
        rightBtn.setId(R.id.iv_title_right);
        rightBtn.setPadding(pad, pad, pad, pad);
        rightBtn.setVisibility(GONE);
        right.addView(rightBtn, new LinearLayout.LayoutParams(height, height));
        rightText = newText(context, R.id.tv_title_right, "完成");
        rightText.setVisibility(GONE);
        right.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
    }

    /**
     * Shared setup for the two side texts: the given id and text, 16sp, centred, 12dp side
     * padding.
     */
    private TextView newText(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 48dp at density 1.33 gives 63.84, then 64 rather
        // than 63.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setLeftBtnListener(OnClickListener listener) {
        // Also makes the image visible again if setLeftBtnTextListener hid it; the given listener
        // replaces the finishing default.
        leftBtn.setVisibility(VISIBLE);
        leftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnTextListener(OnClickListener listener) {
        // Swaps the back image for the text, so only one of them shows.
        leftBtn.setVisibility(GONE);
        leftText.setVisibility(VISIBLE);
        leftText.setOnClickListener(listener);
    }

    /**
     * Shows the button with the image even before any listener is set.
     */
    public void setRightBtnImageResources(int resId) {
        rightBtn.setImageResource(resId);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnListener(OnClickListener listener) {
        // Shows the button whether or not an image has been set.
        rightBtn.setVisibility(VISIBLE);
        rightBtn.setOnClickListener(listener);
    }

    public void setRightTwoBtnListener(OnClickListener listener) {
        // Only visibility and the listener are set here; the image is not touched.
        rightTwoBtn.setVisibility(VISIBLE);
        rightTwoBtn.setOnClickListener(listener);
    }

    public void setRightBtnTextListener(OnClickListener listener) {
        rightText.setVisibility(VISIBLE);
        rightText.setOnClickListener(listener);
    }

    /**
     * Hides or shows the right text again without changing its listener.
     */
    public void setRightBtnTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }
}
