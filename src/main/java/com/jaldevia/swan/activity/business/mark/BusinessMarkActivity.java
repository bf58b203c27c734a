/*
 * Approval menu with two entries, one for resource approval and one for contract approval.
 * loadData hides each entry whose SessionManager flag is false. Clicks either close the screen
 * from the back icon or hand off to IntentNavigator to open the matching approval list.
 */
package com.jaldevia.swan.activity.business.mark;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.presenter.BasePresenter;

public class BusinessMarkActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.ll_markResource)
    LinearLayout mLlMarkResource;
    @BindView(R.id.ll_markContract)
    LinearLayout mLlMarkContract;

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen only shows entries and navigates, so it supplies no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark;
    }

    @Override
    protected void initView() {
        setTitleText(mTvTitleName, "审批");
    }


    @Override
    protected void loadData() {
        // The flags are read at load time, so a hidden entry stays hidden for the life of this
        // screen.
        if (!SessionManager.resourceApprove) {
            mLlMarkResource.setVisibility(View.GONE);
        }

        if (!SessionManager.contractApprove) {
            mLlMarkContract.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through the listeners that BusinessMarkActivity_ViewBinding attaches to these three
     * ids; any other id falls through and does nothing.
     */
    @Override
    @OnClick({R.id.iv_titleBack, R.id.ll_markResource, R.id.ll_markContract})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
            case R.id.ll_markResource:
                IntentNavigator.openBusinessMarkResource(activity);
                break;
            case R.id.ll_markContract:
                IntentNavigator.openBusinessMarkContract(activity);
                break;
        }
    }

}
