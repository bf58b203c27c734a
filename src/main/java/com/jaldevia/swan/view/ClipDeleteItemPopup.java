/*
 * Shows a bottom confirmation sheet before an item is deleted. showForDelete records the view to
 * delete, writes the prompt text, dims the host window to 0.8 alpha and shows the sheet at the
 * bottom of the window. Confirm hands the recorded view to DeleteConfirmListener and closes the
 * sheet; cancel only closes it. Either way, the dismiss listener restores full opacity.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ClipDeleteItemPopup extends PopupWindow {
    private TextView contentText;

    private TextView cancelButton;
    private TextView confirmButton;

    private Activity activity;

    private DeleteConfirmListener listener;

    /**
     * Kept after dismissal and overwritten by the next showForDelete; confirm always reports the
     * most recent target.
     */
    private View pendingView;

    public ClipDeleteItemPopup(final Activity activity) {
        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_clip_delete_item_popup_window, null);

        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes no callback; the listener hears nothing when the user backs out.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The popup removes nothing itself; deleting pendingView is the listener's
                    // job.
                    listener.onDeleteConfirmed(pendingView);
                }

                dismiss();
            }
        });

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());
        // AnimBottom gives the sheet its bottom-edge enter and exit animation.
        setAnimationStyle(R.style.AnimBottom);

        update();

        // Restores the alpha lowered in showForDelete however the sheet closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void showForDelete(View target, String deleteContent) {
        pendingView = target;

        // The prompt text changes on every show, so one popup instance can be reused for different
        // items.
        contentText.setText(deleteContent);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);

        // The target view supplies the window; the sheet appears full width at the bottom of that
        // window.
        showAtLocation(target, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    public interface DeleteConfirmListener {
        void onDeleteConfirmed(View target);
    }
}
