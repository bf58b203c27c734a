// Stand-in for BlurImageView (com.wingjay.blurimageviewlib, not served): only what the app calls.
package com.wingjay.blurimageviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The app only places and finds this view; it shows its image like an ImageView. */
public class BlurImageView extends ImageView {
    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
