/*
 * Shows the user's clips in tabs, under a title chosen from the params string passed in the
 * intent, and offers a button that opens NewClipCreateEditActivity for a new clip. params is read
 * in initViews and used by both initView and loadData, so it must be read first. The tabs are a
 * FixedIndicatorView over a ViewPager, joined by IndicatorViewPager, with ClipTabAdapter given the
 * same params. No presenter is created.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.NewClipCreateEditActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.clip.adapter.ClipTabAdapter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.Calendar;

public class ClipMeActivity extends BaseMvpActivity implements View.OnClickListener {
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave)
    TextView mTvTitleSave;
    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.fiv_scheduleMe)
    FixedIndicatorView mFivScheduleMe;
    @BindView(R.id.viewpager_scheduleMe)
    ViewPager mViewpagerScheduleMe;
    /**
     * Set in the constructor and used wherever an Activity is passed, such as the tab adapter and
     * the create intent.
     */
    private Activity thisActivity;
    /**
     * Mode string from the intent. It may be null, which falls to the default title.
     */
    private String params;
    private IndicatorViewPager indicatorViewPager;
    private ClipTabAdapter pagerAdapter;

    public ClipMeActivity() {
        this.thisActivity = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_me;
    }

    @Override
    protected BasePresenter createPresenter() {

        return null;
    }

    @Override
    protected void initView() {
        // Only "clipmeParticipateIn" gives the other title. "clipMeInit", any other value and null
        // all get the same default title.
        if ("clipMeInit".equals(params)) {
            mTvTitleName.setText(R.string.title_schedule_me);
        } else if ("clipmeParticipateIn".equals(params)) {
            mTvTitleName.setText(R.string.title_schedule_participate_in);
        } else {
            mTvTitleName.setText(R.string.title_schedule_me);
        }
        setViewVisible(mTvTitleSave, false);
        setViewVisible(mIvTitleRightDot, false);
        setViewVisible(mIvTitleRightAdd, true);

    }

    @Override
    protected void loadData() {
        // Underline bar 1 dp thick at the bottom of the tabs, set 80 dp wide below.
        ColorBar scrollBar =
                new ColorBar(thisActivity, R.color.color_3c8be6, DensityUtils.dpToPx(1.0F), ScrollBar.Gravity.BOTTOM);
        int minIndicatorWidth = DensityUtils.dpToPx(80.0F);
        scrollBar.setWidth(minIndicatorWidth);
        mFivScheduleMe.setScrollBar(scrollBar);
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        mViewpagerScheduleMe.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(mFivScheduleMe, mViewpagerScheduleMe);
        pagerAdapter = new ClipTabAdapter(thisActivity, getSupportFragmentManager(), params);
        indicatorViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
//        获取intent
        Intent intent = getIntent();
        params = intent.getStringExtra("params");
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.iv_titleRightAdd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
            case R.id.iv_titleRightAdd:
                //               新建日程
                Intent createIntent = new Intent(thisActivity, NewClipCreateEditActivity.class);
                // Passes the current time as a Calendar under the clipTime key.
                createIntent.putExtra("clipTime", Calendar.getInstance());
                startActivityForResult(createIntent, 1053);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1053 shows the tip. Other codes and cancelled results do
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1053:
                    showTip("已添加到全部列表");
                    break;
            }
        }
    }
}
