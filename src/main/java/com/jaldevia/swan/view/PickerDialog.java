/*
 * Shows a single-choice alert over the names of the given items and reports the tapped item. The
 * builder's choice positions index the same list the names were built from.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jaldevia.swan.entity.b2b.KeyValueBean;

import java.util.List;

/**
 * Single-choice dialog over key/value items; the item marked selected starts checked, and a tap
 * closes the dialog and hands the picked item on.
 */
public class PickerDialog {

    public interface PickerListener {
        void onPicked(KeyValueBean bean);
    }

    private final Context context;
    private final List<KeyValueBean> items;
    private PickerListener listener;

    public PickerDialog(Context context, List<KeyValueBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[items.size()];
        // -1 tells the builder that no row starts checked; if several items are marked selected,
        // the last one wins.
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            if (items.get(i).isSelect()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes on the first tap, so there is no confirm button; a tap on the
                        // already checked row also reports it.
                        dialog.dismiss();
                        if (listener != null) {
                            // which indexes names, built from items in the same order, so it picks
                            // the matching bean.
                            listener.onPicked(items.get(which));
                        }
                    }
                })
                .show();
    }
}
