/*
 * Keeps the page-indicator dots and image taps in step with a ViewPager whose adapter may repeat
 * the images. A page-change listener registered in the constructor selects the dot for each new
 * page, and setDots syncs the dots with the current page at once. setImages gives each image a
 * click handler that reports its list index to whichever listener is set when the tap happens.
 */
package com.jaldevia.swan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager over a circular adapter: a tap on an image reports its index, and the dot of the
 * shown image is selected.
 */
public class BannerViewPager extends ViewPager {

    public interface ImageItemClickListener {
        void onImageItemClick(int position);
    }

    private List<ImageView> images = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    private ImageItemClickListener listener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setImages(List<ImageView> images) {
        this.images = images != null ? images : new ArrayList<ImageView>();
        // index is the image's place in this list, not the pager page, so repeated pages of the
        // same image report the same index.
        for (int i = 0; i < this.images.size(); i++) {
            final int index = i;
            this.images.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set before or after
                    // setImages.
                    if (listener != null) {
                        listener.onImageItemClick(index);
                    }
                }
            });
        }
    }

    public void setDots(List<ImageView> dots) {
        this.dots = dots != null ? dots : new ArrayList<ImageView>();
        // Selects the right dot immediately instead of waiting for the next page change.
        selectDot(getCurrentItem());
    }

    public void setOnImageItemClickListener(ImageItemClickListener listener) {
        this.listener = listener;
    }

    private void selectDot(int position) {
        // Without dots there is nothing to select, and the modulo below would divide by zero.
        if (dots.isEmpty()) {
            return;
        }
        // Folds any page number onto the dots: with 3 dots, page 7 selects dot 1.
        int selected = position % dots.size();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setSelected(i == selected);
        }
    }
}
