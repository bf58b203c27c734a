/*
 * Filters a contact list, passed in by the caller, by name and returns the contact the user picks.
 * initViews reads the list from the intent, loadData builds the adapter, and initEvents wires up
 * the keyboard search action, row taps and the cancel button. Pressing search starts a background
 * thread that collects the contacts whose name contains the typed text. The thread posts the
 * matches, tagged with a sequence number, to searchHandler, which shows them on the main thread.
 * finishWithResult ends the screen with RESULT_OK and the contact under "b2bOrgContactBean", or
 * with RESULT_CANCELED on cancel.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppContactListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.contract.OrgContactListContract;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ContactSearchPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class B2bOpportunityContactSearchActivity extends BaseMvpActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, OrgContactListContract.View {


    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    private OppContactListAdapter contactAdapter;

    private List<OppContactListBean> contactList;
    /**
     * Holds the matches of the latest accepted search; each search replaces the whole list rather
     * than editing it.
     */
    private List<OppContactListBean> searchResults = new ArrayList<>();
    /**
     * Number of the latest search; results carrying an older number are ignored.
     */
    private int searchSeq;
    /**
     * Created with the default constructor while the activity is built on the main thread, so its
     * messages are handled on the main looper, where views may be touched.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Drops stale results. For example, if search 1 is still running when search 2
                    // starts, searchSeq is 2, so the message with arg1 equal to 1 is ignored.
                    if (msg.arg1 != searchSeq) {
                        break;
                    }
                    searchResults = (List<OppContactListBean>) msg.obj;
                    showWarning("搜索联系人成功");
                    if (CommonUtils.isNotEmpty(searchResults)) {
                        contactAdapter.setContacts(searchResults);

                    } else {
                        // The empty list is set on the adapter first, so old matches are cleared
                        // before the empty-state view is shown.
                        contactAdapter.setContacts(searchResults);
                        mRcvData.removeAllViews();
                        contactAdapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                    }
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_contact_search;
    }

    protected ContactSearchPresenter createSearchPresenter() {
        return new ContactSearchPresenter(this);
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Unchecked cast of the list the caller sent. If no list was sent it stays null, and
        // onEditorAction then shows a warning instead of searching.
        contactList = (List<OppContactListBean>) getIntent().getSerializableExtra("b2bOrgContactBeanSearchList");
    }


    @Override
    protected void loadData() {

        contactAdapter = new OppContactListAdapter(activity);
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, contactAdapter, true);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        // Relies on contactAdapter, which loadData creates.
        contactAdapter.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false, null);
            }
        });
    }

    @Override
    public void showOrgContacts(List<FullOrgContactBean> list) {

    }

    @Override
    public void showError(String message) {
        DialogUtils.showSimpleDialog(activity, message, null, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                AppUtils.hideKeyboard(activity);
                // Blank input only shows a warning, and no search starts.
                if (isTextEmpty(mSearchInput)) {
                    showWarning("请输入搜索内容");
                } else {
                    if (CommonUtils.isNotEmpty(contactList)) {
                        // Clears the previous matches before the new search posts its own.
                        searchResults = new ArrayList<>();
                        searchContacts(getInputText(mSearchInput));
                    } else {
                        showWarning("联系人列表不存在");
                    }
                }
                break;
        }
        // Returns false, so the action is not consumed and the view's default handling still runs.
        return false;
    }

    private void searchContacts(String key) {
        showMessage("查询中");
        // The search is numbered before its thread starts, so the handler can tell it apart from
        // earlier searches.
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<OppContactListBean> found = new ArrayList<>();
                for (OppContactListBean bean : contactList) {
                    // A plain, case-sensitive substring match: the key "Li" finds "Li Wei" but not
                    // "lina".
                    if (bean.getName().contains(key)) {
                        found.add(bean);
                    }
                }
                // arg1 carries the sequence number and obj carries the matches; the handler
                // receives the message on the main thread.
                searchHandler.obtainMessage(1, seq, 0, found).sendToTarget();
            }
        }).start();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OppContactListBean bean = (OppContactListBean) adapter.getData().get(position);
        finishWithResult(true, bean);
    }

    private void finishWithResult(boolean ok, OppContactListBean beanReturn) {
        if (ok) {
            // Reuses the launching intent as the result, so the search-list extra goes back to the
            // caller along with the chosen contact.
            Intent intent = getIntent();
            intent.putExtra("b2bOrgContactBean", beanReturn);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
