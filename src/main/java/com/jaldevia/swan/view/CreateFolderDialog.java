/*
 * Prompt dialog that asks for a folder name and offers cancel and create buttons. The buttons only
 * notify OnCreateFolderListener, and neither one dismisses the dialog, so the caller decides when
 * to close it and reads the name through getName. A text watcher removes forbidden characters as
 * they are typed or pasted, showing a toast that names each one removed.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

/**
 * description：创建文件夹
 */

public class CreateFolderDialog extends Dialog {
    private CustomEditText nameEdit;//名称
    private TextView cancelView;//取消
    private TextView createView;//创建
    private OnCreateFolderListener listener;

    public CreateFolderDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.view_create_folder_dialog);
        initViews();
        initListeners();
    }

    private void initViews() {
        nameEdit = (CustomEditText) findViewById(R.id.cet_name);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        createView = (TextView) findViewById(R.id.tv_create);
    }

    private void initListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getName can be read from inside this callback; the name is not checked for
                    // emptiness before confirming.
                    listener.onConfirm();
                }
            }
        });
        //文件夹名称不能包含 \ / : * " < > |
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs whenever characters were inserted. It then checks the newly inserted part
                // against the forbidden characters.
                if (count >= 1) {
                    // This is the inserted range [start, start+count). For example, typing one
                    // character at index 3 gives start=3, count=1 and checks index 3 only.
                    // Each forbidden character in the range is removed, scanning from the end.
                    for (int i = start + count - 1; i >= start; i--) {
                        // Scanning from the end keeps the lower, not-yet-checked indices valid
                        // after a deletion. For example, pasting "a/b:" at index 0 (count 4)
                        // removes ':' at 3 and then '/' at 1, leaving "ab".
                        CharSequence s = charSequence.subSequence(i, i + 1);
                        if (s.toString().equals("/") || s.toString().equals("\\") || s.toString().equals(":") ||s.toString().equals("*")||s.toString().equals("\"")||s.toString().equals("<")||s.toString().equals(">")||s.toString().equals("|")){
                            // One toast per removed character, so a paste with three forbidden
                            // characters queues three toasts.
                            Toast.makeText(getContext(), "文件夹名不可包含" + s + "字符", Toast.LENGTH_SHORT).show();
                            ((SpannableStringBuilder) charSequence).delete(i, i + 1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns the trimmed text, so "  docs " gives "docs" and a name of only spaces gives an empty
     * string; callers check emptiness themselves.
     */
    public String getName() {
        return nameEdit.getText().toString().trim();
    }

    public void setListener(OnCreateFolderListener listener) {
        this.listener = listener;
    }

    /**
     * 创建文件夹
     */
    public static interface OnCreateFolderListener {
        void onConfirm();

        void onCancel();
    }
}
