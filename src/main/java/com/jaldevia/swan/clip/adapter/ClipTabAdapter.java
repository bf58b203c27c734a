/*
 * Supplies the two tabs of an indicator view pager, taking their titles from string resources and
 * creating a clip fragment for each page. fragmentType picks the fragment class, and an
 * unrecognised value falls back to ClipMeInitFragment. The page index is passed to the fragment as
 * a flag that is false for the first tab and true for the second.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jaldevia.swan.R;
import com.jaldevia.swan.fragment.clip.ClipMeInitFragment;
import com.jaldevia.swan.fragment.clip.ClipMeParticipateFragment;

public class ClipTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private String fragmentType;
    private int[] tabTitleIds = {R.string.schedule_no_finished, R.string.schedule_finished};

    public ClipTabAdapter(Context context, FragmentManager fm, String fragmentType) {
        super(fm);
        this.context = context;
        this.fragmentType = fragmentType;
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses a recycled tab view when one is given; the tab_top layout's root is cast straight
        // to TextView, so it must be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(context.getString(tabTitleIds[position]));
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // position != 0 maps tab 0 to false and tab 1 to true for the chosen fragment.
        if ("clipMeInit".equals(fragmentType)){
            return ClipMeInitFragment.newInstance(position != 0);
        }else if ("clipmeParticipateIn".equals(fragmentType)){
            return ClipMeParticipateFragment.newInstance(position !=0);
        }
        return ClipMeInitFragment.newInstance(position != 0);
    }


}
