/*
 * Clips the inherited network image drawing to a circle on each draw; loadImage just hands the URL
 * and loader to the inherited setImageUrl.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

/**
 * Network image view drawn inside a circle (portraits and logos).
 */
public class RoundImageView extends CustomNetworkImageView {

    /**
     * Reused and reset on every draw instead of building a new path each time.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at the URL through the given loader.
     */
    public void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, so nothing is clipped.
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        // Circle at the centre with half the shorter side as radius: a 200x100 view gives centre
        // (100, 50) and radius 50.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip from applying to anything drawn on
        // this canvas later.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
