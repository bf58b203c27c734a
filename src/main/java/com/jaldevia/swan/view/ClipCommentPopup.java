/*
 * Shows a bottom sheet with copy and delete actions for one comment view, dimming the host window
 * to 0.8 alpha while it is open. showForView must be called first because it stores the target
 * view that both buttons act on. Copy reads that view's R.id.tv_content text into the clipboard
 * and shows a toast. Delete passes the target to ClipCommentListener. Both buttons close the
 * sheet, and the dismiss listener restores full opacity.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;

public class ClipCommentPopup extends PopupWindow {
    private TextView copyButton;
    private TextView deleteButton;

    private Activity activity;

    private ClipCommentListener listener;

    /**
     * Set by each showForView call and kept after dismissal; the buttons operate on whichever view
     * was shown last.
     */
    private View targetView;

    public ClipCommentPopup(final Activity activity) {
        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_clip_comment_popup_window, null);

        copyButton = (TextView) contentView.findViewById(R.id.tv_copy);
        deleteButton = (TextView) contentView.findViewById(R.id.tv_delete);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target must contain a TextView with id tv_content; if it does not, or if
                // showForView was never called, this line throws a NullPointerException.
                TextView tvContent = (TextView) targetView.findViewById(R.id.tv_content);
                // Uses the android.text ClipboardManager and its setText, which places plain text
                // on the clipboard.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvContent.getText());

                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The sheet only hands over the view; removing the comment is left to the
                    // listener.
                    listener.onDeleteClicked(targetView);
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
        // AnimBottom supplies the enter and exit animation for the bottom-anchored sheet.
        setAnimationStyle(R.style.AnimBottom);

        update();

        // Restores the alpha lowered in showForView on every kind of close, whether by a button,
        // an outside touch or the back key.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public void showForView(View target) {
        targetView = target;

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);

        // The target view only supplies the window token; the sheet is placed at the bottom of
        // that window, centred, full width.
        showAtLocation(target, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(ClipCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Called only for delete; copy is handled entirely inside the popup.
     */
    public interface ClipCommentListener {
        void onDeleteClicked(View target);
    }
}
