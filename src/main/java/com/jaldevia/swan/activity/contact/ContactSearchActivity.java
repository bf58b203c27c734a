/*
 * Searches the contact list handed over by ContactActivity and toggles which matches are selected.
 * The contact list and the selection are both static lists on ContactActivity, read by reference,
 * so ticks here change that activity's selection directly. A search runs a substring match on
 * names in a background thread and posts the result list to the handler, which ticks entries whose
 * id is already selected and shows them, or shows an empty view. Confirm and back only set
 * RESULT_OK or RESULT_CANCELED and close the screen.
 */
package com.jaldevia.swan.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.clip.adapter.ContactListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.entity.contact.ContactTagBean.UserContactsBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactSearchActivity extends BaseMvpActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    private ContactListAdapter adapter;
    private List<UserContactsBean> contactList;
    /**
     * Replaced by a new list on each search; the handler matches by identity so that only the
     * latest search is shown.
     */
    private List<UserContactsBean> searchResults = new ArrayList<>();
    private List<UserContactsBean> selectedList = new ArrayList<>();

    /**
     * Built on the main thread without a looper argument, so the handler runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Only the latest search's list is shown; an earlier search ends unseen.
                    if (msg.obj != searchResults) {
                        break;
                    }
                    if (CommonUtils.isNotEmpty(searchResults)) {
                        // Shown only when at least one contact matched.
                        showWarning("搜索联系人成功");

                        // fill page
                        for (UserContactsBean model : searchResults) {
                            // Each match is reset, then ticked if a selected entry's getId()
                            // compares == to its own; for example, ids 3 and 7 with a selection
                            // holding 7 leave 3 unticked and 7 ticked.
                            model.setSelected(false);

                            if (CommonUtils.isNotEmpty(selectedList)) {
                                for (UserContactsBean id : selectedList) {
                                    if (model.getId() == id.getId()) {
                                        Logger.logDebug("搜索后填充页面, 页面已选中的数据: " + model.getName());
                                        model.setSelected(true);
                                    }
                                }
                            }
                        }
                        adapter.replaceContacts(searchResults);
                    } else {
                        // No match: the list is cleared and the empty-data view is shown.
                        adapter.clearContacts();
                        mRcvData.removeAllViews();
                        adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 8));
                    }
                    // Runs after both outcomes, so loading always ends.
                    hideLoading();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_search;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Both lists are the static lists on ContactActivity, with no copy taken, so adding or
        // removing here changes them.
        contactList = ContactActivity.searchContacts;
        selectedList = ContactActivity.selectedContacts;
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
        adapter = new ContactListAdapter(context);
        CommonUtils.setupRecyclerWithSpacing(context, mRcvData, adapter, 93f, 0f);
        com.orhanobut.logger.Logger.d((Object) "initData");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        adapter.setOnItemChildClickListener(this);
        mSearchInput.setOnEditorActionListener(this);
    }

    @OnClick({R.id.iv_titleBack, R.id.tv_confirm})
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_titleBack:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_confirm:
                Intent intent = getIntent();
                // The launching intent is returned unchanged; the selection is shared through
                // ContactActivity.selectedContacts rather than through an extra.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Here the whole row is the tap target, and its iv_select child holds the tick state.
            case R.id.rl_item:
                View selectView = view.findViewById(R.id.iv_select);
                if (selectView.isSelected()) {
                    selectView.setSelected(false);
                    UserContactsBean model = (UserContactsBean) adapter.getData().get(position);
                    model.setSelected(false);

                    removeSelected(model);
                } else {
                    selectView.setSelected(true);
                    UserContactsBean model = (UserContactsBean) adapter.getData().get(position);
                    model.setSelected(true);

                    addSelected(model);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action starts a search; returning false keeps the default editor
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(context);

            if (isTextEmpty(mSearchInput)) {
                showWarning("请输入搜索内容");
            } else {
                if (!CommonUtils.isNotEmpty(contactList)) {
                    showWarning("联系人列表不存在");
                } else {
                    // A fresh list for each search lets the handler ignore results from older
                    // searches that are still running.
                    searchResults = new ArrayList<>();
                    searchContacts(getTrimmedText(mSearchInput));
                }
            }
        }
        return false;
    }

    private void searchContacts(final String keyword) {
        showMessage("查询中");
        // The thread fills this captured list, so a newer search that replaces the field does not
        // mix results.
        final List<UserContactsBean> results = searchResults;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UserContactsBean bean : contactList) {
                    // Null beans and null names are skipped; the match is a case-sensitive
                    // substring test.
                    if (bean != null && bean.getName() != null && bean.getName().contains(keyword)) {
                        results.add(bean);
                    }
                }
                handler.obtainMessage(1, results).sendToTarget();
            }
        }).start();
    }

    private void removeSelected(UserContactsBean model) {
        if (CommonUtils.isNotEmpty(selectedList)) {
            // Removes every entry whose id compares == to the model's id, duplicates included, by
            // removing through the iterator.
            for (Iterator<UserContactsBean> it = selectedList.iterator(); it.hasNext(); ) {
                UserContactsBean bean = it.next();
                if (model.getId() == bean.getId()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Adds the model only when no entry's id compares == to its own; additions are not tracked
     * separately, so leaving by back keeps them.
     */
    private void addSelected(UserContactsBean model) {
        boolean isContain = false;
        for (UserContactsBean bean : selectedList) {
            if (model.getId() == bean.getId()) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            selectedList.add(model);
        }
    }
}
