package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round photo of a contact: a {@link RoundImageView} under the name the contact layouts use.
 */
public class NiceImageView extends RoundImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
