/*
 * Shows an alert dialog with a single text field and tells the optional listener whether the user
 * cancelled or confirmed, passing the trimmed text on confirm. The confirm handler is attached
 * only after the dialog is shown, which lets it keep the dialog open and show a toast while a
 * required opinion is still empty.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldevia.swan.R;

/**
 * Asks for the review opinion on a booking. With canXls the opinion may be left empty; without
 * it an opinion must be written before confirming.
 */
public class OptionDialog {

    public interface InputConfirmListener {
        void onCancel();

        void onConfirm(String content);
    }

    private final Context context;
    /**
     * When true an empty opinion is accepted; when false confirm is blocked until text is entered.
     */
    private final boolean canXls;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private InputConfirmListener listener;

    public OptionDialog(Context context, boolean canXls) {
        this.context = context;
        this.canXls = canXls;
    }

    public void setListener(InputConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        // Gives the generated field a resource id, so it can be found by that id.
        input.setId(R.id.et_content);
        input.setHint(canXls ? "请输入审批意见(选填)" : "请输入审批意见");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("审批意见")
                .setView(input)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton("确定", null)
                .show();
        // getButton only returns the button once show() has run, so this step must come after it;
        // this listener replaces the builder's closing behaviour.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace alone counts as empty: "  " is blocked when canXls is
                // false and passed on as "" when it is true.
                String content = input.getText().toString().trim();
                if (!canXls && TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入审批意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is closed before the listener runs, so the listener sees it already
                // gone.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(content);
                }
            }
        });
    }
}
