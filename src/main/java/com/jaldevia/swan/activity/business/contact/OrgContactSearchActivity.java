/*
 * Searches a contact list in memory by keyword. In select mode it returns the tapped contact;
 * otherwise it opens a popup of actions for it. The contacts are taken from
 * OrgContactListFragment2 once at creation. Each search runs on a worker thread that builds
 * filteredContacts and then sends message 291, so the adapter is updated on the main thread. Edits
 * returned by the detail screen are written into filteredContacts by row position and into
 * allContacts by id.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SearchedOrgContactAdapter;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.fragment.OrgContactListFragment2;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ContactMenuPopupWindow;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgContactSearchActivity extends Activity implements TextView.OnEditorActionListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private Dialog loadingDialog;
    private TextView cancelButton;
    private ContactMenuPopupWindow actionPopup;

    private CustomEditText searchInput;
    private ListView listView;

    private SearchedOrgContactAdapter adapter;
    /**
     * Null until the first search. After message 291 the adapter rows match its indexes one to
     * one, which onActivityResult relies on.
     */
    private List<FullOrgContactBean> filteredContacts;
    private List<FullOrgContactBean> allContacts;
    private boolean selectMode;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                adapter.setData(filteredContacts);
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_contact_search);
        context = this;
        selectMode = getIntent().getBooleanExtra(Consts.chooseContactKey, false);
        // Read once. Every later search filters this same list reference, which onActivityResult
        // also updates.
        allContacts = OrgContactListFragment2.getInstance().getContacts();
        initViews();
        initAdapters();
        bindListeners();
    }

    private void initViews() {
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        listView = (ListView) findViewById(R.id.lv_org_contact);
    }

    private void initAdapters() {
        actionPopup = new ContactMenuPopupWindow(this);
        adapter = new SearchedOrgContactAdapter(this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(this);
        cancelButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The first action label opens the detail screen with request 1038 and the row position.
        // The other two open the web list with data "userId,contactId,1" and different URLs. Only
        // the team page is started for a result (1089), and onActivityResult ignores that code.
        actionPopup.setContactActionListener(new ContactMenuPopupWindow.ContactActionListener() {
            @Override
            public void onContactAction(String action, FullOrgContactBean contact, int position) {
                switch (action) {
                    case "人员信息":
                        Intent intent = new Intent(context, OrgContactDetailActivity.class);
                        intent.putExtra(Consts.orgContactListIdKey, position);
                        intent.putExtra(Consts.orgContactKey, contact);
                        startActivityForResult(intent, 1038);
                        break;
                    case "进展":
                        Intent progressIntent = new Intent(context, WebOpportunityListActivity.class);
                        progressIntent.putExtra("data", SessionManager.userId + "," + contact.getId() + "," + 1);
                        progressIntent.putExtra("url", ApiUrls.getCustomEventUrl());
                        startActivity(progressIntent);
                        break;
                    case "内部团队":
                        Intent teamIntent = new Intent(context, WebOpportunityListActivity.class);
                        teamIntent.putExtra("data", SessionManager.userId + "," + contact.getId() + "," + 1);
                        teamIntent.putExtra("url", ApiUrls.getTeamUrl());
                        startActivityForResult(teamIntent, 1089);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action is handled; other editor actions return false so default handling
        // continues.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        } else {
            return false;
        }

        // Empty or whitespace-only input shows a toast and starts no search.
        if (searchInput.getText() == null || searchInput.getText().toString().trim().length() == 0) {
            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();

        new Thread() {
            @Override
            public void run() {
                // Starts from a copy of every contact and removes the misses. The loop walks
                // allContacts while removing from the copy, so the list being iterated is never
                // modified.
                filteredContacts = new ArrayList<>(allContacts);
                String keyword = searchInput.getText().toString().trim();
                boolean shouldKeep;
                // keep contacts whose name, company or any mobile number contains the keyword
                for (FullOrgContactBean c : allContacts) {
                    shouldKeep = false;
                    // A name or company match skips the phone check and keeps the contact.
                    // Otherwise, for example, keyword "138" keeps a contact only if some mobile
                    // number contains "138".
                    if (c.getBaseInfo().getName().contains(keyword)) {
                        continue;
                    }
                    if (c.getOrgCompanyName() != null && c.getOrgCompanyName().contains(keyword))
                        continue;

                    for (NameValueBean n : c.getBaseInfo().getMobileNumberList()) {
                        if (n.getValue() != null && n.getValue().contains(keyword)) {
                            shouldKeep = true;
                            break;
                        }
                    }
                    // remove(Object) takes out the contact's matching entry from the copy.
                    if (!shouldKeep) filteredContacts.remove(c);
                }
                // Hits are sorted with the beans' compareTo before the adapter sees them.
                Collections.sort(filteredContacts);
                handler.sendEmptyMessage(291);
            }
        }.start();

        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel returns RESULT_OK with the launching intent but no contact, so the list screen
        // redraws and stays open.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (selectMode) {
            Intent result = getIntent();
            result.putExtra(Consts.orgContactKey, adapter.getItem(i));
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            // Row i passes through the popup and becomes orgContactListIdKey for the detail
            // screen.
            actionPopup.showForContact(view, adapter.getItem(i), i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1038:
                    if (data != null) {
                        FullOrgContactBean editedContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                        // The edited contact replaces the row at the index returned by the detail
                        // screen, with 0 as the default.
                        filteredContacts.set(data.getIntExtra(Consts.orgContactListIdKey, 0), editedContact);
                        adapter.setData(filteredContacts);
                        int i;
                        // Matching by id keeps allContacts current, so a later search over the
                        // same list finds the edited data.
                        for (i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i).getId().equals(editedContact.getId())) {
                                allContacts.set(i, editedContact);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
