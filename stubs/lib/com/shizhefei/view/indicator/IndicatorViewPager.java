// Stand-in for ViewPagerIndicator 1.1 (com.shizhefei, not served): only what the app calls.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/** Ties a tab row to a ViewPager: tapping a tab turns the page, turning a page selects the tab. */
public class IndicatorViewPager {
    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

    public IndicatorViewPager(FixedIndicatorView indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new FixedIndicatorView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A tapped tab always turns the page with an animation in this stub, while the
                // library lets setClickIndicatorAnim turn that animation off.
                IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int previous = indicatorView.getCurrentItem();
                indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(previous, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        adapter.indicatorView = indicatorView;
        indicatorView.setTabs(adapter);
        viewPager.setAdapter(adapter.pagerAdapter);
        viewPager.setCurrentItem(indicatorView.getCurrentItem(), false);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** Tabs and fragment pages from one adapter. */
    public abstract static class IndicatorFragmentPagerAdapter {
        private final SparseArray<Fragment> fragments = new SparseArray<>();
        final FragmentPagerAdapter pagerAdapter;
        FixedIndicatorView indicatorView;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    fragments.put(position, fragment);
                    return fragment;
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** Redraws the tabs and the pages after the data behind them changed. */
        public void notifyDataSetChanged() {
            if (indicatorView != null) {
                indicatorView.setTabs(this);
            }
            pagerAdapter.notifyDataSetChanged();
        }

        /** The fragment shown at this page, or null while it has not been made. */
        public Fragment getExitFragment(int position) {
            return fragments.get(position);
        }
    }
}
