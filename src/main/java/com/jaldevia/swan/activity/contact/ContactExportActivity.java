/*
 * Lets the user pick contacts from a list fetched from the server and export them either to the
 * device's contacts or, through the presenter, to company contacts. loadData sets up the list and
 * calls loadContacts. Its network callback parses the response on a background thread into the
 * static allContacts and then posts STATUS_REFRESH_LIST, and the handler fills the adapter on its
 * own thread. Row taps, select-all and the search screen's result all update the static
 * selectedContacts and the count on the confirm button. The confirm click sends that list down one
 * of two export paths, chosen by the export-type text.
 */
package com.jaldevia.swan.activity.contact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contact.export.ContactsExportAdapter;
import com.jaldevia.swan.contract.ContactExportContract;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.contact.ContactExportListBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ContactExportPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.contacts.ContactQueryUtils;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ContactExportActivity extends BaseMvpActivity implements ContactExportContract.View2, SideBar.OnTouchingLetterChangedListener {

    /**
     * Message codes for the handler; the same handler is handed to
     * ContactQueryUtils.exportContacts and used by the loader thread.
     */
    public static final int STATUS_EXPORTING = 1;
    public static final int STATUS_EXPORT_DONE = 2;
    public static final int STATUS_REFRESH_LIST = 3;


    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.lv_contact)
    ListView mLvContact;
    @BindView(R.id.sideBar_view)
    SideBar mSideBarView;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.iv_selectAll)
    ImageView mIvSelectAll;
    @BindView(R.id.tv_selectAll)
    TextView mTvSelectAll;
    @BindView(R.id.ll_selectAll)
    RelativeLayout mLlSelectAll;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.tvSideBarHint)
    TextView mTvSideBarHint;
    @BindView(R.id.tv_contactExportType)
    TextView mTvContactExportType;
    @BindView(R.id.swipe_refresh)
    VerticalSwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * activity, so messages sent from the loader thread in loadContacts are handled there, which
     * lets handleMessage update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATUS_EXPORTING:
                    showMessage("正在导出...");
                    break;
                case STATUS_EXPORT_DONE:
                    showWarning("导出完毕");

                    hideLoading();
                    break;
                case STATUS_REFRESH_LIST:
                    hideLoading();
                    // Runs only after the loader thread has assigned allContacts, so the adapter
                    // gets the parsed and filtered list; onError also calls hideLoading, so
                    // loading ends on either outcome.
                    contactAdapter.replaceContacts(allContacts);
                    break;
            }

        }
    };

    private ContactsExportAdapter contactAdapter;

    /**
     * Both lists are static. allContacts is written on the loader thread and read on the UI thread
     * after STATUS_REFRESH_LIST. Select-all, deselect-all and the search result replace
     * selectedContacts with a new list instead of editing it in place.
     */
    public static List<FullUserContactBean> allContacts;
    public static List<FullUserContactBean> selectedContacts;
    /**
     * Recomputed from selectedContacts after every change and shown on the confirm button; for
     * example, three selected contacts give a label ending in (3).
     */
    private int selectedCount;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, a protected method that a subclass can override to supply its
        // own ContactExportPresenter.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_export;
    }

    protected ContactExportPresenter newPresenter() {
        return new ContactExportPresenter(this);
    }


    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, "选择我的联系人");

    }

    @Override
    protected void loadData() {

        // Created here, before any click can arrive, because addSelectedContact,
        // removeSelectedContact and onDestroy all dereference it.
        selectedContacts = new ArrayList<>();

        // The field is not focusable, so tapping it fires onClick and opens the search screen
        // instead of starting text entry here.
        mSearchInput.setFocusable(false);
        mSideBarView.setTextView(mTvSideBarHint);


        contactAdapter = new ContactsExportAdapter(activity);

        CommonUtils.setupSwipeRefresh(mSwipeRefresh, false);
        CommonUtils.setupRecyclerWithSpacing(activity, mRcvData, contactAdapter, 52f, 0f);

        // With no organization name, export to company is not offered: the type is fixed to system
        // export, the field is disabled, and its drawable is cleared so it no longer looks like a
        // picker.
        if (TextUtils.isEmpty(SessionManager.organizationName)) {
            setTextRes(mTvContactExportType, R.string.contact_export_to_system);
            mTvContactExportType.setEnabled(false);
            CommonUtils.clearCompoundDrawables(activity, mTvContactExportType);
        }

        showMessage("");

        // loadContacts answers asynchronously; the list stays empty until STATUS_REFRESH_LIST
        // arrives.
        loadContacts();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        mSideBarView.setOnTouchingLetterChangedListener(this);

        // Tapping a row's iv_select toggles three things together: the view's selected state, the
        // bean's selected flag and the bean's membership in selectedContacts.
        contactAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_select:

                        if (view.isSelected()) {
                            view.setSelected(false);
                            FullUserContactBean bean = (FullUserContactBean) adapter.getData().get(position);
                            bean.setSelected(false);
                            removeSelectedContact(bean);
                        } else {
                            view.setSelected(true);
                            FullUserContactBean bean = (FullUserContactBean) adapter.getData().get(position);
                            bean.setSelected(true);
                            addSelectedContact(bean);
                        }
                        break;
                }
            }
        });
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.tv_confirm, R.id.iv_selectAll, R.id.search_input, R.id.tv_contactExportType})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                CommonUtils.finishWithCancel(activity);
                break;
            case R.id.search_input:
                // Search needs the full list to pass along, so it is refused while allContacts is
                // null or empty, for example when loading failed or has not finished.
                if (!CommonUtils.isNotEmpty(allContacts)) {
                    DialogUtils.showSimpleDialog(activity, "列表获取失败, 无法搜索", null, false);
                    return;
                }

                IntentNavigator.openContactExportSearch(activity, allContacts, selectedContacts);
                break;
            case R.id.iv_selectAll:


                // The icon's own selected flag decides the direction. Deselecting passes null to
                // removeSelectedContact, which empties the selection. Selecting passes null to
                // addSelectedContact, which copies all contacts.
                if (mIvSelectAll.isSelected()) {
                    mIvSelectAll.setSelected(false);
                    contactAdapter.deselectAll();
                    removeSelectedContact(null);
                } else {
                    mIvSelectAll.setSelected(true);
                    contactAdapter.selectAll();
                    addSelectedContact(null);
                }
                break;
            case R.id.tv_confirm:

                // A null or empty selection stops here with a dialog, so neither export path is
                // called with nothing to export.
                if (!CommonUtils.isNotEmpty(selectedContacts)) {
                    DialogUtils.showSimpleDialog(activity, "请先选择需要导出的联系人", null, false);
                    break;
                }

                String type = getTrimmedText(mTvContactExportType);
                //如果选择了导出到企业联系人
                if (getString(R.string.contact_export_to_company).equals(type)) {
                    // Company export sends only the contact ids, in selection order; a null id is
                    // added as it is.
                    ContactExportListBean param = new ContactExportListBean();
                    List<Long> contactIds = new ArrayList<>();
                    for (FullUserContactBean contactBean : selectedContacts) {
                        contactIds.add(contactBean.getContactId());
                    }
                    param.setList(contactIds);
                    ((ContactExportPresenter) presenter).exportContacts(activity, param);
                } else {
                    //导出到系统
                    ContactQueryUtils.exportContacts(activity, selectedContacts, handler);
                }
                break;

            case R.id.tv_contactExportType:
                // The popup is anchored to the title layout and receives the current type text.
                // Choosing an item only changes the label, which the confirm click reads later to
                // pick the export path.
                CommonUtils.showTypedChoicePopup(activity, 335, 14, getTrimmedText(mTvContactExportType), mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean bean) {
                        setTextOrEmpty(mTvContactExportType, bean.getName());
                    }
                });
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Clears and drops the static selection and asks the adapter to deselect all, since static
        // lists are not released along with this instance.
        selectedContacts.clear();
        selectedContacts = null;
        contactAdapter.deselectAll();

        super.onDestroy();
    }

    @Override
    public void onExportDone() {
        showWarning("导出到企业联系人成功");
    }

    @Override
    public void showExportResult(String result) {
        DialogUtils.showSimpleDialog(activity, result, null, false);
    }

    @Override
    public void onTouchingLetterChanged(String s) {

        int position = 0;

        if (contactAdapter != null) {
            // Looks up the adapter position for the first character of the touched index entry;
            // the code treats -1 as no match.
            position = contactAdapter.getPositionForSection(s.charAt(0));
        }

        if (position != -1) {
            mRcvData.scrollToPosition(position);
        } else {
            // With no match, only an entry containing A scrolls to the top; any other missing
            // letter leaves the list where it is.
            if (s.contains("A")) {
                mRcvData.scrollToPosition(0);
            }
        }
    }

    /**
     * 移除选中的联系人
     */
    private void removeSelectedContact(FullUserContactBean contact) {

        // A null contact means deselect-all: selectedContacts is replaced by a new empty list
        // instead of being cleared.
        if (contact == null) {
            selectedContacts = new ArrayList<>();
        } else {
            // Removes every entry whose non-null contact id equals the given one, so duplicates by
            // id all go; a contact with a null id never matches and is never removed.
            for (Iterator<FullUserContactBean> iterator = selectedContacts.iterator(); iterator.hasNext(); ) {
                FullUserContactBean userContactBean = iterator.next();
                if (contact.getContactId() != null && userContactBean.getContactId() != null && contact.getContactId().equals(userContactBean.getContactId())) {
                    iterator.remove();
                }
            }
        }

        selectedCount = selectedContacts.size();
        setTextOrEmpty(mTvConfirm, "确认（" + selectedCount + "）");

        // The select-all icon follows the adapter's own state, so removing one contact after
        // select-all can turn the icon off.
        mIvSelectAll.setSelected(contactAdapter.isAllSelected());

    }

    /**
     * 添加选中的联系人
     */
    private void addSelectedContact(FullUserContactBean contact) {

        // Adds the contact only when no entry shares its id; a contact with a null id never counts
        // as contained, so it is always appended.
        if (contact != null) {
            boolean isContain = false;
            for (FullUserContactBean userContactBean : selectedContacts) {
                if (contact.getContactId() != null && userContactBean.getContactId() != null && contact.getContactId().equals(userContactBean.getContactId())) {
                    isContain = true;
                }
            }
            if (!isContain) {
                selectedContacts.add(contact);
            }
        } else {
            // copy so that later removals do not change the full contact list
            selectedContacts = allContacts != null ? new ArrayList<>(allContacts) : new ArrayList<FullUserContactBean>();
        }

        // If select-all ran while allContacts was null, selectedContacts becomes an empty list and
        // size() returns 0 here.
        selectedCount = selectedContacts.size();
        setTextOrEmpty(mTvConfirm, "确认（" + selectedCount + "）");

        mIvSelectAll.setSelected(contactAdapter.isAllSelected());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; any other result code leaves the current selection unchanged.
        if (RESULT_OK == resultCode) {

            switch (requestCode) {
                case 1075:
                    // A result with request code 1075 carries a contact list in the
                    // paramsContactExportList extra, and that list replaces selectedContacts
                    // outright.
                    List<FullUserContactBean> paramsList = (List<FullUserContactBean>) data.getSerializableExtra("paramsContactExportList");
                    Logger.logDebug("onActivityResult搜索返回的list: " + paramsList.size());

                    selectedContacts = paramsList;

                    if (CommonUtils.isNotEmpty(allContacts)) {
                        // Each contact's flag is cleared, then set again if any returned entry has
                        // the same non-null id. For example, with contacts of ids 1, 2 and 3 and a
                        // returned list holding 2 and 3, only the first ends up unselected.
                        for (FullUserContactBean userContactBean : allContacts) {

                            userContactBean.setSelected(false);

                            if (selectedContacts != null && selectedContacts.size() > 0) {

                                for (FullUserContactBean contactBean : selectedContacts) {

                                    if (userContactBean.getContactId() != null && contactBean.getContactId() != null && userContactBean.getContactId().equals(contactBean.getContactId())) {
                                        userContactBean.setSelected(true);
                                    }
                                }
                            }
                        }

                        // Refills the adapter so the rows redraw with the new flags; the
                        // select-all icon and the confirm count are then recomputed from the same
                        // state.
                        contactAdapter.replaceContacts(allContacts);

                        mIvSelectAll.setSelected(contactAdapter.isAllSelected());

                        //适配页面展示
                        selectedCount = selectedContacts.size();
                        setTextOrEmpty(mTvConfirm, "确认（" + selectedCount + "）");
                    } else {
                        Logger.logDebug("onActivityResult mCurrentList is null");
                    }

                    break;
            }
        }
    }

    //获取联系人列表
    public void loadContacts() {
        // The success callback moves the JSON conversion and filtering of the whole list to a new
        // thread, off the callback's thread. The response is cast to JSONArray, so the request
        // must deliver an array.
        ApiRequests.getUserContactList(this, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {

                new Thread() {
                    @Override
                    public void run() {
                        List<FullUserContactBean> fullUserContactBeanList = JsonUtils.fromJsonArray(((JSONArray) response).toString(), FullUserContactBean[].class);

                        // filterContact is called with null as its first argument; its result
                        // becomes the list that every later step reads.
                        allContacts = FullUserContactBean.filterContact(null, activity, fullUserContactBeanList);

                        // Sent only after allContacts is assigned, so the handler's adapter update
                        // never sees the previous value.
                        handler.sendEmptyMessage(STATUS_REFRESH_LIST);

                    }
                }.start();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure allContacts keeps its previous value, so search is still refused
                // while it is null.
                hideLoading();
            }
        });
    }

}
