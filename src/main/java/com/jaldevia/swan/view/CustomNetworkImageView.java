package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;

/**
 * Network image view that can show a local bitmap instead; that bitmap is applied again after
 * every layout until a URL is loaded.
 */
public class CustomNetworkImageView extends NetworkImageView {


    private boolean useLocalBitmap;
    private Bitmap localBitmap;

    /**
     * Shows the given bitmap instead of the network image on the next layout.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        // Passing null does not turn local mode off; if it was already on, onLayout then sets a
        // null bitmap.
        if (null != bitmap) {
            useLocalBitmap = true;
        }
        localBitmap = bitmap;
        requestLayout();
    }

    /**
     * Loads the image from the given URL and stops showing the local bitmap.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader Loader that will be used to make the request.
     */
    @Override
    public void setImageUrl(final String url, final ImageLoader imageLoader) {
        // Cleared before super.setImageUrl, so a later layout does not cover the network image with the old
        // local bitmap.
        useLocalBitmap = false;
        super.setImageUrl(url, imageLoader);
    }


    public CustomNetworkImageView(Context context)
    {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Applied after super.onLayout, so the local bitmap replaces whatever the network logic
        // set during layout.
        if (useLocalBitmap) {
            setImageBitmap(localBitmap);
        }

    }

}
