/*
 * Lets the user search the export screen's contacts by name, tick or untick the matches, and
 * return the selection to the caller. The full contact list comes from a static field on
 * ContactExportActivity; the selection does too unless isNotEmpty rejects it, in which case a
 * fresh list is used. A search runs a substring match on a background thread and posts its result
 * list to the handler, which ticks entries that are already selected and shows them, or shows an
 * empty view. Entries added during this visit are also tracked separately, so back and cancel can
 * undo them, while confirm returns the whole selection in the result intent.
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
import com.jaldevia.swan.contact.export.ContactsExportAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactExportSearchActivity extends BaseMvpActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    private ContactsExportAdapter adapter;
    private List<FullUserContactBean> contactList;
    /**
     * Replaced by a new list on every search; the handler compares identity against this field to
     * find the current search.
     */
    private List<FullUserContactBean> searchResults = new ArrayList<>();
    private List<FullUserContactBean> selectedList = new ArrayList<>();
    /**
     * Holds the contacts that this screen added to selectedList; back and cancel untick these and
     * remove them.
     */
    private List<FullUserContactBean> newlySelectedList = new ArrayList<>();

    /**
     * Created with no looper argument while the activity is built on the main thread, so
     * handleMessage runs on the UI thread, where the adapter may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // searchContacts sends message 1, with the result list as obj.
            switch (msg.what) {
                case 1:
                    // Only the latest search's list is shown; an earlier search ends unseen.
                    if (msg.obj != searchResults) {
                        break;
                    }
                    if (CommonUtils.isNotEmpty(searchResults)) {
                        // fill page
                        for (FullUserContactBean model : searchResults) {
                            model.setSelected(false);

                            if (CommonUtils.isNotEmpty(selectedList)) {
                                for (FullUserContactBean id : selectedList) {
                                    if (model.getContactId() != null && id.getContactId() != null) {
                                        if (model.getContactId().equals(id.getContactId())) {
                                            Logger.logDebug("搜索后填充页面, 页面已选中的数据: " + model.getContactName());
                                            model.setSelected(true);
                                        }
                                    }
                                }
                            }
                        }
                        adapter.replaceContacts(searchResults);
                    } else {
                        // No match: the adapter is emptied and the empty-data view is shown.
                        adapter.clearContacts();
                        mRcvData.removeAllViews();
                        adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 8));
                    }
                    // Runs after either outcome, so loading ends whether or not anything matched.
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
        // Searches read this static list directly; no copy is taken.
        contactList = ContactExportActivity.allContacts;

        // A non-empty selection is the same list object that ContactExportActivity holds, so ticks
        // here change it in place.
        selectedList = ContactExportActivity.selectedContacts;
        if (!CommonUtils.isNotEmpty(selectedList)) {
            selectedList = new ArrayList<>();
        }
        Logger.logDebug("readIntent mSelectedList size: " + selectedList.size());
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
        adapter = new ContactsExportAdapter(context);
        CommonUtils.setupRecyclerWithSpacing(context, mRcvData, adapter, 52f, 0f);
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
                // Back undoes only this visit's additions: their beans are unticked and removed
                // from the shared selection, and earlier picks stay as they were.
                for (FullUserContactBean bean : newlySelectedList) {
                    bean.setSelected(false);
                }
                selectedList.removeAll(newlySelectedList);
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_confirm:
                Logger.logDebug("confirm mSelectedList size: " + selectedList.size());
                Intent intent = getIntent();
                // The whole selection, including picks made before this screen opened, goes back
                // as a Serializable extra under paramsContactExportList.
                intent.putExtra("paramsContactExportList", (Serializable) selectedList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_select:
                // The tapped checkbox's selected state decides the direction; the bean at that
                // position is updated to match before the selection list changes.
                if (view.isSelected()) {
                    view.setSelected(false);
                    FullUserContactBean model = (FullUserContactBean) adapter.getData().get(position);
                    model.setSelected(false);

                    // removeSelected does not touch newlySelectedList, so a contact ticked and
                    // then unticked here is simply unticked again on back, with no further effect.
                    removeSelected(model);
                } else {
                    view.setSelected(true);
                    FullUserContactBean model = (FullUserContactBean) adapter.getData().get(position);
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
        // The thread fills this captured list, not the field, so a newer search that replaces the
        // field does not mix results.
        final List<FullUserContactBean> results = searchResults;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (FullUserContactBean bean : contactList) {
                    // The match is a case-sensitive substring test on the contact name; null beans
                    // are skipped.
                    if (bean != null && bean.getContactName().contains(keyword)) {
                        results.add(bean);
                    }
                }
                // Posting to the handler brings the result back to the UI thread.
                handler.obtainMessage(1, results).sendToTarget();
            }
        }).start();
    }

    private void removeSelected(FullUserContactBean model) {
        if (CommonUtils.isNotEmpty(selectedList)) {
            // Removing through the iterator drops every entry with the same non-null contactId
            // during the loop, duplicates included.
            for (Iterator<FullUserContactBean> it = selectedList.iterator(); it.hasNext(); ) {
                FullUserContactBean bean = it.next();
                if (model.getContactId() != null && bean.getContactId() != null) {
                    if (model.getContactId().equals(bean.getContactId())) {
                        it.remove();
                    }
                }
            }
        }
    }

    private void addSelected(FullUserContactBean model) {
        // A model already present under the same non-null contactId is not added again; a model
        // with a null id never matches, so it is always added.
        boolean isContain = false;
        for (FullUserContactBean bean : selectedList) {
            if (model.getContactId() != null && bean.getContactId() != null) {
                if (model.getContactId().equals(bean.getContactId())) {
                    isContain = true;
                    break;
                }
            }
        }
        if (!isContain) {
            selectedList.add(model);
            newlySelectedList.add(model);
        }
    }

    @Override
    public void onBackPressed() {
        // Undoes this visit's additions in the same way as the title back arrow, but sets no
        // result code.
        super.onBackPressed();

        for (FullUserContactBean bean : newlySelectedList) {
            bean.setSelected(false);
        }
        selectedList.removeAll(newlySelectedList);
    }
}
