/*
 * Dialog for picking reminder offsets as a set of numeric codes, kept as a string in which each
 * code is followed by a comma, such as "0,900,". The constructor stores the starting codes and
 * turns null into an empty string. showDialog() inflates nine check boxes, checks those whose code
 * appears in the string, and only then attaches listeners that append or remove a code as each box
 * changes. Commit hands the current string to the listener without trimming it, and cancel just
 * closes. dismiss() and both buttons act on the dialog built in showDialog(), so that call must
 * come first.
 */
package com.jaldevia.swan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jaldevia.swan.R;

public class ClipRemindDialog {
    private final String tag = "ClipRemindDialog";
    private Context context;

    /**
     * Current selection. Checking a box appends its code and a comma, unchecking removes that
     * pair, and commit sends the string unchanged. Never null after construction.
     */
    private String selectedValues = "";

    /**
     * Each box pairs with one code, given by its case in applySelectedValues and its listener in
     * bindCheckListeners.
     */
    private CheckBox oneCheckBox, twoCheckBox, threeCheckBox, fourCheckBox, fiveCheckBox, sixCheckBox, sevenCheckBox, eightCheckBox, nineCheckBox;
    private ImageView cancelImage, commitImage;

    /**
     * Created in showDialog(); dismiss() and both buttons need it to be set.
     */
    private AlertDialog dialog;

    private ClipRemindDialogListener listener;

    public ClipRemindDialog(Context context, String selectedValues) {
        this.context = context;
        if (selectedValues == null) {
            this.selectedValues = "";
        } else {
            this.selectedValues = selectedValues;
        }
    }

    /**
     * resTitle is a string resource id used as the title. Each call inflates a fresh view and
     * replaces the box and dialog fields.
     */
    public void showDialog(int resTitle) {
        View view = View.inflate(context, R.layout.view_clip_remind_dialog, null);
        oneCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_one_cb);
        twoCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_two_cb);
        threeCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_three_cb);
        fourCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_four_cb);
        fiveCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_five_cb);
        sixCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_six_cb);
        sevenCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_seven_cb);
        eightCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_eight_cb);
        nineCheckBox = (CheckBox) view.findViewById(R.id.clip_remind_nine_cb);

        cancelImage = (ImageView) view.findViewById(R.id.clip_remind_dialog_cancel_iv);
        commitImage = (ImageView) view.findViewById(R.id.clip_remind_dialog_commit_iv);

        // Order matters: the boxes are checked from the string before any listener exists, so
        // restoring them does not append their codes a second time. Swapping these two calls would
        // double every restored code.
        applySelectedValues();
        bindCheckListeners();
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw string, so a selection made by checking boxes reaches the listener
                // with a trailing comma, e.g. "0,900,"; an empty selection sends "".
                if (listener != null) listener.onSelected(selectedValues);
                dialog.dismiss();
            }
        });

        // show() on the builder creates and displays the dialog in one step, and the result is
        // kept for dismissal.
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(resTitle)
                .show();
    }

    /**
     * Splits on commas and checks the box for each exact code match. Pieces that match no case,
     * such as the single "" from an empty string, are ignored. It only checks boxes and never
     * unchecks them. Example: "300,86400," splits to ["300","86400"], since split drops trailing
     * empties, and checks the second and seventh boxes.
     */
    public void applySelectedValues() {
        String[] values = selectedValues.split(",");
        for (int i = 0; i < values.length; i++) {
            switch (values[i]) {
                case "0":
                    oneCheckBox.setChecked(true);
                    break;
                case "300":
                    twoCheckBox.setChecked(true);
                    break;
                case "900":
                    threeCheckBox.setChecked(true);
                    break;
                case "1800":
                    fourCheckBox.setChecked(true);
                    break;
                case "3600":
                    fiveCheckBox.setChecked(true);
                    break;
                case "7200":
                    sixCheckBox.setChecked(true);
                    break;
                case "86400":
                    sevenCheckBox.setChecked(true);
                    break;
                case "172800":
                    eightCheckBox.setChecked(true);
                    break;
                case "604800":
                    nineCheckBox.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Receives the raw code string on commit.
     */
    public interface ClipRemindDialogListener {
        public void onSelected(String remindValue);
    }

    public void setListener(ClipRemindDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each listener keeps selectedValues in step with its box: checking appends the code plus a
     * comma, and unchecking removes every occurrence of that code plus comma.
     */
    private void bindCheckListeners() {
        oneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example of the standalone-zero removal: "300,0," becomes ",300,0,", then
                // ",300,", and substring(1) drops the added comma to leave "300,". A plain replace
                // of "0," would also have eaten the tail of "300,".
                if (isChecked) {
                    selectedValues = selectedValues + "0,";
                } else {
                    // 只移除独立的 "0," 项，不影响 "300," 等以 "0," 结尾的值
                    selectedValues = ("," + selectedValues).replace(",0,", ",").substring(1);
                }
            }
        });

        twoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A plain replace is enough for this code and the ones below, since none of them
                // is the tail of another code in this set.
                if (isChecked) {
                    selectedValues = selectedValues + "300,";
                } else {
                    selectedValues = selectedValues.replace("300,", "");
                }
            }
        });

        threeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "900,";
                } else {
                    selectedValues = selectedValues.replace("900,", "");
                }
            }
        });

        fourCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "1800,";
                } else {
                    selectedValues = selectedValues.replace("1800,", "");
                }
            }
        });

        fiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "3600,";
                } else {
                    selectedValues = selectedValues.replace("3600,", "");
                }
            }
        });

        sixCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "7200,";
                } else {
                    selectedValues = selectedValues.replace("7200,", "");
                }
            }
        });

        sevenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "86400,";
                } else {
                    selectedValues = selectedValues.replace("86400,", "");
                }
            }
        });

        eightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "172800,";
                } else {
                    selectedValues = selectedValues.replace("172800,", "");
                }
            }
        });

        nineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedValues = selectedValues + "604800,";
                } else {
                    selectedValues = selectedValues.replace("604800,", "");
                }
            }
        });
    }

    /**
     * Closes the dialog from outside the class; valid only after showDialog() has run.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
