/*
 * Inflates the popup_clip_action layout and registers this popup as the click listener on its four
 * day rows. It is shown as a wrap-sized drop-down under an anchor view. Each click dismisses the
 * popup first and then forwards the clicked view itself, whose id (tv_today, tv_tomorrow,
 * tv_after_tomorrow or tv_next_week) identifies the row.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldevia.swan.R;

/**
 * Quick reschedule menu of a clip (today, tomorrow, the day after, next week) shown under the
 * pressed view; the chosen row view goes to the listener, which tells them apart by id.
 */
public class ClipActionPopup extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener listener;

    public ClipActionPopup(Activity activity) {
        View contentView = View.inflate(activity, R.layout.popup_clip_action, null);
        contentView.findViewById(R.id.tv_today).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tomorrow).setOnClickListener(this);
        contentView.findViewById(R.id.tv_after_tomorrow).setOnClickListener(this);
        contentView.findViewById(R.id.tv_next_week).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A white background drawable lets outside touches and the back key close this focusable
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Same as show: both drop the popup down below the anchor.
     */
    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(v);
        }
    }
}
