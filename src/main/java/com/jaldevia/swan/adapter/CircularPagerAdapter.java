/*
 * Gives a ViewPager a seemingly endless run of pages that cycles through a fixed list of
 * ImageViews. getCount reports Integer.MAX_VALUE. instantiateItem turns each requested pager
 * position into a list index by stepping forward or back from the last index it served, using the
 * difference from the last position it served (topPosition and currentPosition). destroyItem does
 * nothing; instead each view is detached from any parent before it is added again, so one
 * ImageView can back many positions.
 */
package com.jaldevia.swan.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

public class CircularPagerAdapter extends PagerAdapter{

    private List<ImageView> imageViews;
    //imageView被加载的位置
    private int currentPosition = -1;
    //加载的最高点位置记录
    private int topPosition = -1;

    public CircularPagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager look unbounded; instantiateItem folds each
        // position back onto the image list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int initPosition = -1;
        ImageView layoutView = null;
        //判断图片数量
        if (imageViews.size() <= 1){
            // With at most one image, index 0 serves every position, so the list must hold at
            // least one view.
            layoutView = imageViews.get(0);
            ViewParent vp = layoutView.getParent();
            if (vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(layoutView);
            }
            container.addView(layoutView);
        }else {
            //获取当前页位置， 计算View的postion
            if (currentPosition == -1){
                //第一次加载
                topPosition = position;
                // The first call ties the requested pager position to index 0, and all later
                // positions are measured from it.
                initPosition = 0;
                currentPosition = initPosition;
            }else {
                //判断滑动方向 + - currentPosition 获取当前position
                //滑动构成 ---》imageViews.size()路回形针间距，每一个回形针为view的Position
                if (topPosition < position){
                    //向右滑动
                    initPosition = (position - topPosition) + currentPosition;
                    // Example with 3 images: at index 2 with topPosition 10, a request for 11
                    // gives 11-10+2 = 3, which equals the size and wraps to 0. A jump of 2 from
                    // index 2 gives 4, which is reduced to 1.
                    if (initPosition == imageViews.size()){
                        initPosition = 0;
                    }
                    if (initPosition > imageViews.size()){
                        initPosition = initPosition - imageViews.size();
                    }
                    topPosition = position;
                    currentPosition = initPosition;
                }else if (topPosition > position){
                    //向左滑动
                    initPosition = currentPosition - (topPosition - position);
                    // Example with 3 images: at index 0 with topPosition 10, a request for 9 gives
                    // -1, which wraps to 2. A request for 8 gives -2, and abs(3 - 2) = 1.
                    if (initPosition == -1){
                        initPosition = imageViews.size() - 1;
                    }
                    if (initPosition < -1){
                        initPosition = Math.abs(imageViews.size() - Math.abs(initPosition));
                    }
                    topPosition = position;
                    currentPosition = initPosition;
                }

            }
            // When position equals topPosition, neither branch runs and the previous index is
            // served again.
            Log.d("TAG", "instantiateItem: initPosition = " + currentPosition);
            Log.d("TAG", "instantiateItem: topPosition = " + topPosition);
            Log.d("TAG", "instantiateItem: position = " + position);
            //将对应的ImageView添加到container并返回
            layoutView = imageViews.get(currentPosition);
            // The view is removed from its current parent first, because addView rejects a view
            // that already has a parent.
            ViewParent vp = layoutView.getParent();
            if (vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(layoutView);
            }

            container.addView(layoutView);
        }


        return layoutView;
    }

}
