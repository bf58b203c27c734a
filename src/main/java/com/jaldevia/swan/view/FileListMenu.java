/*
 * Drops a two-item menu, create folder and upload file, below an anchor view and reports the
 * tapped item's label to FileMenuListener. showAt dims the activity window to 0.8 alpha before
 * showing, and the dismiss listener set in the constructor restores 1.0. Each item tap notifies
 * the listener and dismisses the menu.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

/**
 * 文件列表菜单气泡
 */

public class FileListMenu extends PopupWindow {
    private Activity activity;
    private TextView createFolderTv, uploadFileTv;

    private FileMenuListener listener;

    public FileListMenu(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_file_list_menu, null);
        createFolderTv = view.findViewById(R.id.tv_create_folder);
        uploadFileTv = view.findViewById(R.id.tv_upload_file);
        // Passes the label text shown on screen, so listeners match on that text and changing the
        // layout's strings changes what they receive. The listener is called without a null check,
        // so setListener must come first.
        createFolderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelected(createFolderTv.getText().toString());
                dismiss();
            }
        });
        uploadFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(uploadFileTv.getText().toString());
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        // Runs on any dismissal, including outside touches, and undoes the dimming from showAt.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });


    }

    public void showAt(View anchor) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);
        // The horizontal offset comes from DensityUtils.dp2px(-111.0f), with no vertical offset.
        showAsDropDown(anchor, DensityUtils.dp2px(-111.0f), 0);
    }

    public void setListener(FileMenuListener listener) {
        this.listener = listener;
    }

    public interface FileMenuListener {
        void onSelected(String menu);
    }

}
