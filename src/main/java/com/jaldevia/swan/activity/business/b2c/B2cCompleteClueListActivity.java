/*
 * Shows a list of clues passed in the launching intent and lets the user open one in
 * B2cClueCreateEditActivity for editing. The tapped row's position goes out with the request, and
 * an edited clue coming back replaces the entry at that position in clueList. The org contact from
 * the intent is forwarded to each edit screen. On the title-left click the whole list is returned
 * with RESULT_OK if any edit came back; otherwise the result is RESULT_CANCELED. No presenter is
 * used.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClueItemAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.OppAppCreateBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class B2cCompleteClueListActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    private ClueItemAdapter adapter;
    /**
     * Read from the intent and possibly null; onActivityResult edits it in place, and the back
     * click returns it.
     */
    private List<OppAppCreateBean> clueList;
    private FullOrgContactBean orgContact;
    /**
     * Set to true only when an edit result replaces an item, and read on the back click to choose
     * the result code.
     */
    private boolean dataChanged = false;
    @Override
    protected void initViews() {
        // Unchecked cast; the extra must hold a List of OppAppCreateBean.
        clueList = (List<OppAppCreateBean>) getIntent().getSerializableExtra(Consts.orgOpportunityListKey);
        orgContact =  (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {
        //关闭SwipeRefresh
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new ClueItemAdapter(activity);
        CommonUtils.setupRecyclerWithDivider(activity, mRvData, adapter, false);
        // A null or empty list leaves the adapter without items.
        if(clueList != null && clueList.size() > 0) {
            adapter.setItems(clueList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_complete_clue_list;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The adapter comes from loadData, so loadData must have run before this.
        adapter.setOnItemClickListener(this);
    }
    @OnClick({R.id.iv_title_left})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The edited list is returned under the same key it arrived with, inside the
                // launching intent.
                if(dataChanged == true) {
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra(Consts.orgOpportunityListKey, (Serializable) clueList);
                    setResult(RESULT_OK, returnIntent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //启动B2CEdit 界面

        OppAppCreateBean oppCreateBean = (OppAppCreateBean) this.adapter.getData().get(position);
        Intent intent = new Intent(activity, B2cClueCreateEditActivity.class);
        intent.putExtra(Consts.orgContactKey, orgContact);//传递所选择的FullOrgContact给下一级页面
        intent.putExtra(Consts.orgOpportunityKey, oppCreateBean);
        // The position tells the result handler which row to replace.
        intent.putExtra(Consts.positionKey, position);
        // 1063 is the request code that onActivityResult checks.
        startActivityForResult(intent, 1063);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1063 && resultCode == RESULT_OK) {
            //Edit 已经提交了
            OppAppCreateBean oppAppCreateBean = (OppAppCreateBean) data.getSerializableExtra(Consts.orgOpportunityKey);
            // Defaults to 0 when the extra is missing, so the first item would be replaced.
            int position = data.getIntExtra(Consts.positionKey, 0);
            if(oppAppCreateBean != null) {
                // Removing and then re-inserting at the same index keeps the order. For example,
                // with [a, b, c] and position 1 the list becomes [a, b', c].
                clueList.remove(position);
                clueList.add(position, oppAppCreateBean);
                adapter.setItems(clueList);
                dataChanged = true;//方便返回时使用
            }
        }

    }
}
