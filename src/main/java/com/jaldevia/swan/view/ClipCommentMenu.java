/*
 * Pops up a full-width copy/delete sheet at the bottom of the window for one comment row. show
 * records that row as the anchor and dims the activity window to half opacity. The copy item puts
 * the text of the row's tv_msgContent on the clipboard, and the delete item hands the same row to
 * the registered listener; both items then close the popup. Any dismissal runs the dismiss
 * listener, which restores full window opacity.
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

/**
 * 任务评论的复制和删除菜单
 */
public class ClipCommentMenu extends PopupWindow {
    private TextView deleteView;
    private TextView copyView;
    private Activity activity;
    /**
     * Comment row passed to the most recent show call; it stays null until show has run.
     */
    private View anchorView;

    private ClipCommentMenuListener listener;

    /**
     * Both actions read anchorView, so the menu must be opened with show before any item is
     * clicked.
     */
    public ClipCommentMenu (final Activity activity) {
        
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_comment_popup_window, null);

        copyView = (TextView) view.findViewById(R.id.tv_copy);
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the message text inside the anchor row, so every row passed to show
                // must contain a TextView with id tv_msgContent.
                TextView tvMsgContent = (TextView) anchorView.findViewById(R.id.tv_msgContent);
                // Uses the older android.text.ClipboardManager, whose setText stores plain text.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvMsgContent.getText());
                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, this click only closes the popup.
                if (listener != null) {
                    listener.onDelete(anchorView);
                }
                dismiss();
                
            }
        });

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets the popup dismiss on outside touches and the Back key on
        // older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());


        this.setAnimationStyle(R.style.AnimBottom);
        // 刷新状态
        this.update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied in show; it runs on every dismissal, including the
                // ones both item clicks trigger.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void show(View anchorView) {
        this.anchorView = anchorView;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Here the anchor only supplies the window token; the gravity sets the position, bottom
        // centre with no offset.
        showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置显示在底部
    }
    
    
    public void setListener(ClipCommentMenuListener listener) {
        this.listener = listener;
    }

    public interface ClipCommentMenuListener {
        void onDelete(View anchorView);
    }

}
