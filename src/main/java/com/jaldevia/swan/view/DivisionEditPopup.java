/*
 * Shows a centered popup with name and duty fields that, on confirm, builds a new department with
 * an empty sub-department list and hands it to the registered listener. The cancel icon just
 * dismisses; the confirm icon does nothing until the trimmed name is non-empty.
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
import com.jaldevia.swan.json.company.FullDepartmentBean;

import java.util.ArrayList;

public class DivisionEditPopup extends PopupWindow {
    private final String tag = "CompanyDivisionEditPopupWindow";

    private Context context;
    private DivisionConfirmListener listener;
    private ImageView cancelIv, okIv;
    private EditText nameEt, dutyEt;

    public DivisionEditPopup(Context context) {
        super();
        this.context = context;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(context, R.layout.view_company_division_edit, null);
        cancelIv = contentView.findViewById(R.id.division_edit_cancel_iv);
        okIv = contentView.findViewById(R.id.division_edit_ok_iv);
        nameEt = contentView.findViewById(R.id.division_edit_name_et);
        dutyEt = contentView.findViewById(R.id.division_edit_duty_et);

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name shows a toast and keeps the popup open, so the
                // listener never receives a department without a name.
                if (checkName()) {
                    FullDepartmentBean bean = new FullDepartmentBean();
                    bean.setName(nameEt.getText().toString().trim());
                    bean.setDuty(dutyEt.getText().toString().trim());
                    // Starts with an empty, non-null sub-department list so callers can append
                    // children to it straight away.
                    bean.setSubDepartments(new ArrayList<FullDepartmentBean>());
                    // The listener is optional; without one the input is discarded but the popup
                    // still closes.
                    if (listener != null)
                        listener.onConfirm(bean);
                    dismiss();
                }
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Focusable lets the text fields take keyboard input; with outside touches enabled,
        // tapping outside closes the popup like the cancel icon.
        setFocusable(true);
        update();
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private boolean checkName() {
        if (nameEt.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "请输入部门名称", Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    public void setConfirmListener(DivisionConfirmListener listener) {
        this.listener = listener;
    }

    public interface DivisionConfirmListener {
        void onConfirm(FullDepartmentBean department);
    }
}
