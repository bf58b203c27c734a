package com.jaldevia.swan.widget;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * An input's delete icon shown only while the input has text; see {@link ClearTextWatcher}.
 */
public class ClearableTextWatcher extends ClearTextWatcher {

    public ClearableTextWatcher(EditText editText, ImageView deleteIcon) {
        super(editText, deleteIcon);
    }
}
