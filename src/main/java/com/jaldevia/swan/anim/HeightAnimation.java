/*
 * Animation that resizes a view by rewriting its LinearLayout height on each frame and requesting
 * a new layout.
 */
package com.jaldevia.swan.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animates a view's height from a start value to an end value.
 */
public class HeightAnimation extends Animation {
    private View view;
    private LinearLayout.LayoutParams layoutParams;
    private int startHeight;
    private int endHeight;

    public HeightAnimation(View view, int duration, int startHeight, int endHeight){
        setDuration(duration);
        this.view=view;
        // The cast needs LinearLayout.LayoutParams, so any other kind of layout params makes
        // construction throw ClassCastException.
        this.layoutParams= (LinearLayout.LayoutParams) view.getLayoutParams();
        this.startHeight=startHeight;
        this.endHeight=endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend: with start 100 and end 300, an interpolatedTime of 0.5 gives 200. The int
        // cast truncates toward zero.
        layoutParams.height = startHeight + (int) ((endHeight - startHeight) * interpolatedTime);
        view.requestLayout();
    }
}
