/*
 * Centered, focusable popup for entering a phone line as a type label and a number, opened empty
 * through show or prefilled from a LineNumberBean through showEdit. On commit with a listener set,
 * both trimmed fields must be non-empty. The first empty one produces a toast and keeps the popup
 * open; otherwise a new LineNumberBean goes to OnPhoneSaveListener.onSave and the popup closes.
 * With no listener set, the commit icon just dismisses. The close icon always dismisses without
 * saving.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.company.LineNumberBean;

public class PhoneEditPopupWindow extends PopupWindow {
    private Context context;
    private EditText typeEdit;//电话类型
    private EditText detailsEdit;//详细信息
    private ImageView closeIcon;//关闭
    private ImageView commitIcon;//保存
    private final String tag = "AddressPhoneEditPopupWindow";
    private OnPhoneSaveListener listener;
    private int mode;

    public PhoneEditPopupWindow(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        View view = View.inflate(context, R.layout.view_address_phone_edit_window, null);
        typeEdit = view.findViewById(R.id.phone_edit_type_et);
        detailsEdit = view.findViewById(R.id.phone_edit_details_et);
        closeIcon = view.findViewById(R.id.phone_edit_close_iv);
        commitIcon = view.findViewById(R.id.phone_edit_commit_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String type = typeEdit.getText().toString().trim();
                    String details = detailsEdit.getText().toString().trim();
                    // Type is checked before number, so with both empty only the type prompt
                    // appears and the popup stays open.
                    if (type.isEmpty()) {
                        Toast.makeText(context, "请填写电话类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (details.isEmpty()) {
                        Toast.makeText(context, "请填写联系电话", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LineNumberBean lineNumber = new LineNumberBean();
                    // The details field becomes the line number and the type field becomes the
                    // line name.
                    lineNumber.setLineNumber(details);
                    lineNumber.setLineName(type);
                    listener.onSave(lineNumber);
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps don't close it, and being focusable lets both fields receive keyboard
        // input.
        setOutsideTouchable(false);
        setFocusable(true);
        update();
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Overwrites both fields from the bean so input from a previous use does not remain, while
     * show leaves the fields as last edited.
     */
    public void showEdit(View parent, LineNumberBean phoneBean) {
        typeEdit.setText(phoneBean.getLineName());
        detailsEdit.setText(phoneBean.getLineNumber());
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnPhoneSaveListener listener) {
        this.listener = listener;
    }

    public static interface OnPhoneSaveListener {
        void onSave(LineNumberBean lineNumber);
    }
}
