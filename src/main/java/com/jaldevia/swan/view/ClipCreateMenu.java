/*
 * Shows a one-item drop-down whose only entry, result record, notifies ClipCreateListener and
 * closes the menu. showBelowAnchor halves the host window's opacity and places the menu under the
 * anchor, and the dismiss listener restores full opacity when the menu closes. The listener may be
 * absent, in which case a tap only closes the menu.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

public class ClipCreateMenu extends PopupWindow {
    /**
     * Checked at click time; null means the tap only dismisses.
     */
    private ClipCreateListener listener;

    private Activity activity;

    public ClipCreateMenu(final Activity activity) {
        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_clip_create_menu, null);

        TextView tvResultRecord = (TextView) contentView.findViewById(R.id.tv_result_record);

        tvResultRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultRecordClicked();
                }

                dismiss();
            }
        });

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable with a non-null background, so a tap outside or the back
        // key closes the menu and triggers the alpha restore.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        update();

        // Brings the window back to full opacity after the 0.5 dimming in showBelowAnchor.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void showBelowAnchor(View anchor) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        // The x offset is -129 dp converted to pixels, which moves the menu left of the anchor;
        // the y offset of 20 is in raw pixels, so the vertical gap varies with screen density.
        showAsDropDown(anchor, DensityUtils.dpToPx(-129.0F), 20);
    }

    public void setListener(ClipCreateListener listener) {
        this.listener = listener;
    }

    /**
     * A single callback for the one menu entry.
     */
    public interface ClipCreateListener {
        void onResultRecordClicked();
    }
}
