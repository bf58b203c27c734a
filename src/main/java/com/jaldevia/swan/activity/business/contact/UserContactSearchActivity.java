/*
 * Lets the user filter a contact list held in memory by a search key, and open a matching
 * contact's detail screen. onCreate picks the source list from the "isClick" extra: either the
 * contact list fragment's list or NewPhoneContactListActivity's list. On the keyboard search
 * action it shows a loading dialog and filters on a worker thread into filteredContacts, sorting
 * the result. It then posts a message, and the handler pushes the results to the adapter and
 * dismisses the dialog. Results from the detail screen replace or remove the entry in both
 * filteredContacts and allContacts, matching by id in allContacts.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SearchedContactAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.fragment.UserContactListFragment;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录搜索联系人页面
 */
public class UserContactSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Message code the worker thread sends once filteredContacts is ready; the handler ignores any
     * other code.
     */
    private static final int MSG_SHOW_SEARCH_RESULTS = 291;
    /**
     * Request code for the detail screen, checked again in onActivityResult.
     */
    private static final int REQUEST_CONTACT_DETAIL = 1025;

    private Context context;

    private CustomEditText searchInput;
    private TextView cancelView;
    private ListView contactList;
    private SearchedContactAdapter adapter;
    private Handler handler;
    private Dialog loadingDialog;

    /**
     * List taken from the source chosen in onCreate; edits and deletions from the detail screen
     * are written back into it by matching id.
     */
    private List<FullUserContactBean> allContacts;
    /**
     * Result of the latest search, built on the worker thread and indexed by adapter position;
     * null until the first search finishes.
     */
    private List<FullUserContactBean> filteredContacts;

    /**
     * Taken from the "isClick" extra, default true; it selects the source list and decides whether
     * tapping a row opens the detail screen.
     */
    private boolean clickMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_new);

        context = this;

        clickMode = getIntent().getBooleanExtra("isClick", true);

        if (clickMode) {
            allContacts = UserContactListFragment.getInstance().getContactList();
        } else {
            allContacts = NewPhoneContactListActivity.getContactList();
        }

        // Views must be found before the adapter and listeners are attached to them, so these
        // three steps keep this order.
        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        searchInput = findViewById(R.id.search_input) ;
        cancelView = findViewById(R.id.tv_cancel);
        contactList = findViewById(R.id.lv_contact);
    }

    private void initAdapter() {
        adapter = new SearchedContactAdapter(this);
        contactList.setAdapter(adapter);
    }

    private void initListeners() {
        searchInput.setOnEditorActionListener(this);
        cancelView.setOnClickListener(this);
        contactList.setOnItemClickListener(this);
        // Created on the main thread, so handleMessage runs there and may touch the adapter and
        // the dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_SEARCH_RESULTS) {
                    adapter.setItems(filteredContacts);
                    loadingDialog.dismiss();
                }
            }
        };
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A blank or whitespace-only key shows a toast and returns true, which consumes the
            // action without starting a search.
            if (searchInput.getText() == null || searchInput.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return true;
            }


            // Kept in a field so the handler can dismiss it when the results arrive.
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();

            new Thread() {
                @Override
                public void run() {
                    // Starts from a full copy and removes each non-matching entry, while looping
                    // over allContacts rather than the copy being shrunk. Example: A matches by
                    // name, B by phone, C by nothing, so the copy [A, B, C] becomes [A, B].
                    filteredContacts = new ArrayList<>(allContacts);
                    String key = searchInput.getText().toString().trim();
                    boolean matched;
                    for (FullUserContactBean contact : allContacts) {
                        // Case-sensitive substring match on the name, then on the company name
                        // when one is set.
                        matched = contact.getContactName().contains(key)
                                || (contact.getUserCompanyName() != null && contact.getUserCompanyName().contains(key));
                        // Mobile numbers are scanned only when name and company both miss; the
                        // first number that contains the key ends the scan.
                        if (!matched) {  // 从手机号中继续搜索
                            for (NameValueBean bean : contact.getBaseInfo().getMobileNumberList()) {
                                if (bean.getValue() != null && bean.getValue().contains(key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }

                        if (!matched) {
                            filteredContacts.remove(contact);
                        }
                    }

                    // Uses the natural ordering of FullUserContactBean, so the adapter shows the
                    // matches in that order rather than in source order.
                    Collections.sort(filteredContacts);

                    handler.sendEmptyMessage(MSG_SHOW_SEARCH_RESULTS);
                }
            }.start();
        }

        // Returns false even after starting a search, so the action is not reported as consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Cancel hands back the launching intent unchanged with RESULT_OK, then closes.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only in click mode; the row position travels with the contact so the result can find the
        // same row in filteredContacts.
        if (clickMode) {
            Intent intent = new Intent();
            intent.setClass(context, UserContactDetailActivity.class);
            intent.putExtra(Consts.listContactIdKey, position);
            intent.putExtra(Consts.userContactKey, adapter.getItem(position));
            startActivityForResult(intent, REQUEST_CONTACT_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONTACT_DETAIL:
                // A returned contact means it was updated, and no contact means it was deleted; in
                // both cases the position extra defaults to 0 if absent.
                if (resultCode == RESULT_OK && data != null) {
                    FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                    if (contact != null) {
                        // 更新成功
                        filteredContacts.set(data.getIntExtra(Consts.listContactIdKey, 0), contact);
                        adapter.setItems(filteredContacts);

                        // Locates the same contact in allContacts by id; only the first match is
                        // replaced.
                        for (int i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i).getId().equals(contact.getId())) {
                                allContacts.set(i, contact);
                                break;
                            }
                        }
                    } else {
                        // 删除成功
                        FullUserContactBean removed = filteredContacts.remove(data.getIntExtra(Consts.listContactIdKey, 0));
                        // After the adapter is refreshed, the loop below removes the first
                        // allContacts entry whose id equals the removed contact's id.
                        adapter.setItems(filteredContacts);

                        for (int i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i).getId().equals(removed.getId())) {
                                allContacts.remove(i);
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }
}
