/*
 * Supplies a two-tab pager in which each tab is a text label taken from the string resources in
 * titleResIds, and each page is a MarkResourceFragment. The page count and the tab titles both
 * come from that array, so adding a title also adds a page.
 */
package com.jaldevia.swan.adapter.campus;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jaldevia.swan.R;
import com.jaldevia.swan.fragment.business.MarkResourceFragment;

public class MarkResourcePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private int[] titleResIds = new int[]{
            R.string.business_mark_wait,
            R.string.business_mark_already
    };
     private Context context;

    public MarkResourcePagerAdapter(Context context,FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
        }
        // The cast requires the root view of tab_top to be a TextView; a recycled convertView is
        // reused as it is and only its text is replaced.
        TextView textView = (TextView) convertView;
        textView.setText(context.getString(titleResIds[position]));

        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {

        // Page 0 passes false and every later page passes true; a new fragment is built on each
        // call.
        return MarkResourceFragment.newInstance(position != 0);
    }
}
