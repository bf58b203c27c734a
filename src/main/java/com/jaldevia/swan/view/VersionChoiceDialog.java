/*
 * Wraps a Dialog that asks the user to pick the business version or the personal version. The
 * constructor sets the layout, binds the two button views and then attaches their click handlers;
 * binding has to happen first, or the handlers would be set on null views. Each button reports its
 * choice through VersionChoiceListener, if one is set, and then closes the dialog. show() opens
 * it.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaldevia.swan.R;

public class VersionChoiceDialog {
    private Dialog dialog;

    private View businessButton;
    private View personalButton;

    private VersionChoiceListener listener;

    public VersionChoiceDialog(Context context) {
        // PromptDialog supplies the dialog's window style.
        dialog = new Dialog(context, R.style.PromptDialog);
        dialog.setContentView(R.layout.view_choose_version_dialog);

        bindViews(dialog);
        setClickListeners();
    }

    /**
     * Views are looked up on the dialog after setContentView, because before that the dialog has
     * no views to find.
     */
    private void bindViews(Dialog dialog) {
        businessButton = dialog.findViewById(R.id.business_version);
        personalButton = dialog.findViewById(R.id.personal_version);
    }

    private void setClickListeners() {
        businessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBusinessSelected();
                }

                // The dialog closes after the callback whether or not a listener was set.
                dialog.dismiss();
            }
        });

        personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPersonalSelected();
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Can be called again after a choice, because the same dialog and handlers are kept.
     */
    public void show() {
        dialog.show();
    }

    public void setListener(VersionChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks carry no data; which method runs tells which version was chosen.
     */
    public interface VersionChoiceListener {
        void onBusinessSelected();
        void onPersonalSelected();
    }
}
