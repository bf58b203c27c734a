/*
 * Toggles a delete icon and an optional arrow icon according to whether a text field is empty, and
 * wires the delete icon to empty the field. The constructor sets the icons for the current text.
 * Later updates come only through afterTextChanged, so the watcher must be added with
 * addTextChangedListener, which it does not do itself.
 */
package com.jaldevia.swan.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the delete icon while the field has text (a tap on it clears the field); with an arrow
 * icon, the arrow shows only while the field is empty.
 */
public class ClearTextWatcher implements TextWatcher {

    private final TextView textView;
    private final ImageView arrowIcon;
    private final ImageView deleteIcon;

    public ClearTextWatcher(TextView textView, ImageView deleteIcon) {
        this(textView, null, deleteIcon);
    }

    public ClearTextWatcher(TextView textView, ImageView arrowIcon, ImageView deleteIcon) {
        this.textView = textView;
        this.arrowIcon = arrowIcon;
        this.deleteIcon = deleteIcon;
        if (deleteIcon != null) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text runs afterTextChanged when the watcher is registered, and
                    // that hides the delete icon and shows the arrow.
                    ClearTextWatcher.this.textView.setText("");
                }
            });
        }
        update(textView.getText());
    }

    private void update(CharSequence text) {
        // Either icon may be null and is then skipped; when both exist, one is shown while the
        // other is gone.
        boolean empty = text == null || text.length() == 0;
        if (deleteIcon != null) {
            deleteIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (arrowIcon != null) {
            arrowIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the text after a change matters, so the other two callbacks stay empty.
        update(s);
    }
}
