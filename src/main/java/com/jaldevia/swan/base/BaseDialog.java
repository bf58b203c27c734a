/*
 * Base for dialogs that inflate a layout and hand it to subclasses, which must build and assign
 * the dialog field in initView before show, dismiss or isShowing are called.
 */
package com.jaldevia.swan.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialog {
    protected Dialog dialog;
    protected Context context;

    public BaseDialog(Context context) {
        this.context = context;
        // The abstract methods run from this constructor, before any subclass field initializers,
        // so they must not rely on subclass fields.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initView(context, rootView);
    }

    public abstract void initView(Context context, View rootView);

    public abstract int getLayoutId();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
