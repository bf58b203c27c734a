/*
 * Pages a ViewPager through a fixed list of already-built views, using each view itself as the
 * page key: instantiateItem attaches it and returns it, isViewFromObject compares by identity, and
 * destroyItem detaches it again.
 */
package com.jaldevia.swan.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BusinessCardPagerAdapter extends PagerAdapter {

    private List<View> views;

    public BusinessCardPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages instead of failing.
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(views.get(position), 0);
        return views.get(position);
    }
}
