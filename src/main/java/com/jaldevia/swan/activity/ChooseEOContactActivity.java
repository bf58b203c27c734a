/*
 * Fetches the contact list from the server, shows it, filters it by name as the user types, and
 * returns the tapped contact. A loading dialog is shown before the request starts and is dismissed
 * on success or on error. The full list is kept in contacts, and the adapter only ever gets a
 * filtered copy or the full list. Tapping a row returns that adapter item under
 * Consts.orgContactKey with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OriginAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChooseEOContactActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backIcon;
    private CustomEditText searchInput;
    private ListView contactList;
    /**
     * The full, unfiltered list; it stays null until the request succeeds.
     */
    private List<OppBean> contacts;
    private OriginAdapter adapter;
    private Activity activity;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_eo_contact);
        activity = this;

        bindViews();
        setupAdapter();
        bindListeners();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        contactList = (ListView) findViewById(R.id.lv_contact);
    }

    private void setupAdapter() {
        adapter = new OriginAdapter(this);
        contactList.setAdapter(adapter);

        // The dialog is created before loadContacts runs, so both callbacks have a dialog to
        // dismiss.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();

        loadContacts();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        contactList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click here cancels.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The match is a case-sensitive substring test, and empty text matches every name. Before
        // the load finishes, an empty list is shown.
        List<OppBean> searchResults = new ArrayList<>();
        if (contacts != null) {
            for (OppBean bean : contacts) {
                if(bean.getName().contains(s)) {
                    searchResults.add(bean);
                }
            }
        }
        adapter.setData(searchResults);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = getIntent();
        // The item is taken from the adapter, so the position refers to the filtered list on
        // screen and not to contacts.
        intent.putExtra(Consts.orgContactKey, (java.io.Serializable) adapter.getItem(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 获取联系人列表
     */
    public void loadContacts() {
        ApiRequests.getEOList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray response = (JSONArray) result;
                contacts = JsonUtils.fromJsonArray(response.toString(), OppBean[].class);
                // A late response replaces the shown list with all contacts, even if search text
                // was typed in the meantime.
                adapter.setData(contacts);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }
}
