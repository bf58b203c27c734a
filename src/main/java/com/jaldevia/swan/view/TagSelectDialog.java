/*
 * Shows a multi-choice alert over the item names, starting with the names found in the given
 * comma-separated text checked. A shared boolean array follows each tick; on confirm it is written
 * back into every item's select flag and into the target text.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.entity.b2b.KeyValueBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multiple choice over a list of tags. The names already in the target text (comma separated)
 * start checked; on confirm the checked names are written back, comma separated, into the target.
 */
public class TagSelectDialog {

    private final Activity activity;
    private final List<KeyValueBean> items;
    private final TextView target;

    public TagSelectDialog(Activity activity, List<KeyValueBean> items, TextView target) {
        this.activity = activity;
        this.items = items;
        this.target = target;
    }

    /**
     * Shows the choice for the row whose back icon was tapped.
     */
    public void show(View anchor, String current) {
        showAtView(anchor, current);
    }

    public void showAtView(View anchor, String current) {
        // Names match only exactly, so the text must use bare commas without spaces, as the
        // confirm step writes it.
        List<String> selected = TextUtils.isEmpty(current) ? new ArrayList<String>() : Arrays.asList(current.split(","));
        final String[] names = new String[items.size()];
        // This array is read by the builder for the starting ticks and by both listeners below.
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = selected.contains(names[i]);
        }
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps the array in step with each tick, since the confirm step reads it.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < names.length; i++) {
                            // Every item's flag is rewritten, so items unticked in the dialog are
                            // cleared too.
                            items.get(i).setSelect(checked[i]);
                            if (checked[i]) {
                                // A comma goes only between names: ticking the first and third of
                                // a, b, c gives "a,c", and ticking none gives "".
                                if (text.length() > 0) {
                                    text.append(',');
                                }
                                text.append(names[i]);
                            }
                        }
                        // Cancel skips this listener, so both the target and the items stay
                        // unchanged.
                        target.setText(text.toString());
                    }
                })
                .show();
    }
}
