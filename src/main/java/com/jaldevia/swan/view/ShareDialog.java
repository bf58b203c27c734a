/*
 * Dialog that lets the user pick one of two kinds of contact to share, or cancel. Both choices
 * call the optional listener with the tapped view and then dismiss; cancel only dismisses.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ShareDialog extends Dialog {
    private TextView shareUserContactView;
    private TextView sharePhoneContactView;
    private TextView cancelView;
    /**
     * Optional; it is checked for null before each call.
     */
    private ShareTargetListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_share_contact_type);
        // initViews runs after setContentView, so its lookups find the inflated views.
        initViews();
        bindListeners();
    }

    private void initViews() {
        shareUserContactView = (TextView) findViewById(R.id.tv_share_user_contact);
        sharePhoneContactView = (TextView) findViewById(R.id.tv_share_phone_contact);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });
        // Both choice handlers pass the clicked view, so the listener tells them apart by its id,
        // R.id.tv_share_user_contact or R.id.tv_share_phone_contact.
        shareUserContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTargetSelected(v);
                ShareDialog.this.dismiss();
            }
        });
        sharePhoneContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTargetSelected(v);
                ShareDialog.this.dismiss();
            }
        });
    }

    public void setShareTargetListener(@Nullable ShareTargetListener listener) {
        this.listener = listener;
    }

    public interface ShareTargetListener {
        void onTargetSelected(View v);
    }
}
