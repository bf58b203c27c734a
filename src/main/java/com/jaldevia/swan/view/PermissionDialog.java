/*
 * Bottom-anchored dialog offering to take a picture, pick an image or cancel. Each of the three
 * buttons calls the matching method of the optional listener and then dismisses. Closing by the
 * back key or an outside tap calls none of them.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.AppUtils;

import java.util.Objects;

public class PermissionDialog extends Dialog {
    private TextView takePictureView;
    private TextView selectImageView;
    private TextView cancelView;
    /**
     * Optional; each button handler checks it for null, so the dialog still dismisses without a
     * listener.
     */
    private @Nullable CameraPermissionListener listener;

    @SuppressWarnings("ConstantConditions")
    public PermissionDialog(Context context) {
        super(context, R.style.BottomDialog);
        // requireNonNull throws if the dialog has no window, which lets the next line call
        // getWindow() without a check.
        Objects.requireNonNull(getWindow()).setGravity(Gravity.BOTTOM);//设置dialog的位置在底部
        getWindow().setWindowAnimations(R.style.Animation_BottomDialog);  //设置窗口弹出动画
        // Content width is fixed to the screen width and its height wraps the content.
        setContentView(View.inflate(context, R.layout.dialog_select_image, null), new ViewGroup.LayoutParams(AppUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        // initViews must follow setContentView, since findViewById searches the content just set,
        // and bindListeners needs the fields that initViews fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        takePictureView = (TextView) findViewById(R.id.tv_taking_picture);
        selectImageView = (TextView) findViewById(R.id.tv_select_image);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    private void bindListeners() {
        takePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onTakePicture();
                PermissionDialog.this.dismiss();
            }
        });
        selectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onSelectImage();
                PermissionDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onCancel();
                PermissionDialog.this.dismiss();
            }
        });
    }

    public void setImageSourceListener(@Nullable CameraPermissionListener listener) {
        this.listener = listener;
    }

    public interface CameraPermissionListener {
        void onTakePicture();
        void onSelectImage();
        void onCancel();
    }
}
