/*
 * Shows a resource-approval screen built from a fixed tab indicator paired with a ViewPager whose
 * pages come from MarkResourcePagerAdapter. initView sets the title. loadData builds an underline
 * bar and passes the indicator, the pager and the adapter to IndicatorViewPager, which keeps the
 * selected tab and the current page in step. initViews reads the launch extra. No presenter is
 * created, and the back icon only closes the screen.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.campus.MarkResourcePagerAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.DensityUtils;

/**
 * 资源审批
 */
public class BusinessMarkResourceActivity extends BaseMvpActivity implements View.OnClickListener {
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.fiv_view)
    FixedIndicatorView mFivView;
    @BindView(R.id.viewpager_view)
    ViewPager mViewpagerView;

    private IndicatorViewPager tabHelper;
    private String params;
    private MarkResourcePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_resource;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        initTitle(mTvTitleName, "资源审批");
    }

    @Override
    protected void loadData() {
        // Draws a 1dp-tall underline at the bottom of the tabs. setWidth then fixes its width at
        // 80dp regardless of how wide each tab is.
        ColorBar scrollBar = new ColorBar(activity, R.color.color_3c8be6, DensityUtils.dp2px(1.0F), ScrollBar.Gravity.BOTTOM);
        scrollBar.setWidth(DensityUtils.dp2px(80.0F));
        mFivView.setScrollBar(scrollBar);
        // Keeps up to two pages on each side of the current one attached, so switching to a nearby
        // tab does not rebuild its fragment.
        mViewpagerView.setOffscreenPageLimit(2);
        tabHelper = new IndicatorViewPager(mFivView, mViewpagerView);
        // Uses the support fragment manager, so this activity owns the page fragments.
        pagerAdapter = new MarkResourcePagerAdapter(activity, getSupportFragmentManager());
        tabHelper.setAdapter(pagerAdapter);

    }


    @Override
    protected void initViews() {
        super.initViews();
        // This is null when the launching intent carries no "params" extra.
        params = getIntent().getStringExtra("params");

    }


    @Override
    @OnClick({R.id.iv_titleBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
        }
    }

}
