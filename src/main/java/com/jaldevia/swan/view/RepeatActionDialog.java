/*
 * Asks which occurrences of a repeating item an action applies to: all of them, this one and later
 * ones, or only this one. The choice is reported through RepeatActionListener. The three options
 * act as one radio group through their selected states, with all selected when the dialog is
 * built. setMode swaps the title and option labels for the action, and confirm maps the selected
 * option to ALL, AFTER or ONE before dismissing.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;

/**
 * 重复日程操作对话框
 */

public class RepeatActionDialog extends Dialog {
    private TextView title;
    private TextView editAllTv;
    private TextView editAfterTv;
    private TextView editThisTv;
    private TextView cancelTv;
    private TextView confirmTv;

    private RepeatActionListener listener;

    public RepeatActionDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_edit_repeat_clip);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        bindViews();
        bindClicks();
    }


    private void bindViews() {
        title = findViewById(R.id.tv_title);
        editAllTv = findViewById(R.id.tv_edit_all);
        // This is the default choice. Every option click selects one option and clears the other
        // two, so exactly one option is selected from here on.
        editAllTv.setSelected(true);
        editAfterTv = findViewById(R.id.tv_edit_after);
        editThisTv = findViewById(R.id.tv_edit_this);
        cancelTv = findViewById(R.id.tv_cancel);
        confirmTv = findViewById(R.id.tv_confirm);
    }


    private void bindClicks() {
        editAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAllTv.setSelected(true);
                editAfterTv.setSelected(false);
                editThisTv.setSelected(false);
            }
        });
        editAfterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAllTv.setSelected(false);
                editAfterTv.setSelected(true);
                editThisTv.setSelected(false);
            }
        });
        editThisTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAllTv.setSelected(false);
                editAfterTv.setSelected(false);
                editThisTv.setSelected(true);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the choice is dropped and the dialog just closes; with one,
                // exactly one of the three branches runs.
                if (listener != null) {
                    if (editAllTv.isSelected()) {
                        listener.onSelected("ALL");
                    } else if (editAfterTv.isSelected()) {
                        listener.onSelected("AFTER");
                    } else if (editThisTv.isSelected()) {
                        listener.onSelected("ONE");
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Labels are built from SessionManager.appClipName as it stands when setMode runs, so a later
     * change to that name is not reflected until setMode is called again. For example, mode "edit"
     * makes the first option read 修改所有 followed by that name.
     */
    public void setMode(String mode) {
        // Only edit, delete, cancel and refuse change the text; any other string leaves the labels
        // from the layout or an earlier call.
        switch (mode) {
            case "edit":
                title.setText("是否修改重复" + SessionManager.appClipName + "：");
                editAllTv.setText("修改所有" + SessionManager.appClipName);
                editAfterTv.setText("修改当前及之后" + SessionManager.appClipName);
                editThisTv.setText("仅修改此" + SessionManager.appClipName);
                break;
            case "delete":
                title.setText("是否删除重复" + SessionManager.appClipName + "：");
                editAllTv.setText("删除所有" + SessionManager.appClipName);
                editAfterTv.setText("删除当前及之后" + SessionManager.appClipName);
                editThisTv.setText("仅删除此" + SessionManager.appClipName);
                break;
            case "cancel":
                title.setText("是否取消重复" + SessionManager.appClipName + "：");
                editAllTv.setText("取消所有" + SessionManager.appClipName);
                editAfterTv.setText("取消当前及之后" + SessionManager.appClipName);
                editThisTv.setText("仅取消此" + SessionManager.appClipName);
                break;
            // refuse runs into default, which only breaks, so it behaves like the other cases.
            case "refuse":
                title.setText("是否不参加重复" + SessionManager.appClipName + "：");
                editAllTv.setText("不参加所有" + SessionManager.appClipName);
                editAfterTv.setText("不参加当前及之后" + SessionManager.appClipName);
                editThisTv.setText("仅不参加此" + SessionManager.appClipName);
            default:
                break;
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; hiding the option does not clear its
     * selected state.
     */
    public void setEditAfterVisibility(int visibility) {
        editAfterTv.setVisibility(visibility);
    }

    /**
     * The listener is optional, since both buttons check it for null.
     */
    public void setListener(RepeatActionListener listener) {
        this.listener = listener;
    }

    /**
     * 重复日程操作回调
     */
    public interface RepeatActionListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 选择
         *
         * @param mode 重复日程操作模式（ALL -> 全部日程, AFTER -> 本次及之后日程  ONE -> 仅此次日程）
         */
        void onSelected(String mode);
    }
}
