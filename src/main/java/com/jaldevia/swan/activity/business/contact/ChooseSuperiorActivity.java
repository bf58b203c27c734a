/*
 * Shows the org contacts of one company, whose id comes in the intent, with a live text filter, an
 * alphabet sidebar for jumping and pull-to-refresh. Tapping a contact puts it on the launching
 * intent and returns RESULT_OK. Each load runs a GET; a worker thread parses the response, fills
 * in pinyin, sorts the list and posts it to the handler as message 291. The handler replaces
 * contacts on the main thread and re-applies the current search text, which refills the adapter
 * and the count footer. The error path posts the same message with no list, so the previous
 * contacts stay and the spinners stop.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.JsonArrayRequest;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ChooseSuperiorActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private Activity activity;
    private ImageView backButton;
    private TextView sideBarHint;
    private SideBar sideBar;
    private CustomEditText searchInput;
    private ListView contactList;
    private TextView countView;
    /**
     * The full, unfiltered list; the adapter only ever gets filtered copies, so click positions
     * refer to the filtered list.
     */
    private List<FullOrgContactBean> contacts = new ArrayList<>();
    private ContactAdapter contactAdapter;
    private VerticalSwipeRefreshLayout refreshLayout;
    private Dialog loadingDialog;
    /**
     * Company id read from the intent and formatted into the contacts URL on every load.
     */
    private Long selectedId;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and contacts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // A null obj comes from the error path and keeps the previous list.
                    if (msg.obj != null) {
                        contacts = (List<FullOrgContactBean>) msg.obj;
                    }
                    // Refills the adapter and the count footer (e.g. "12位联系人") through the
                    // current search text.
                    onTextChanged(searchInput.getText(), 0, 0, 0);
                    refreshLayout.setRefreshing(false);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_new);
        selectedId = (Long) getIntent().getSerializableExtra(Consts.companyIdKey);
        activity = this;
        initViews();
        setupList();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        sideBarHint = (TextView)findViewById(R.id.tv_contact);
        sideBar = (SideBar)findViewById(R.id.contact_sidebar);
        sideBar.setTextView(sideBarHint);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        contactList = (ListView) findViewById(R.id.lv_contact);
        countView = (TextView) View.inflate(activity, R.layout.item_list_contact_count, null);
        contactList.addFooterView(countView);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    private void setupList() {
        contactAdapter = new ContactAdapter(contactList, contacts);
        contactList.setAdapter(contactAdapter);
        // Initial footer text, shown until the first load has been filtered.
        countView.setText("0位联系人");
        // The dialog covers only the first load; the handler dismisses it on success or failure,
        // and later refreshes show the swipe spinner instead.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadContacts();
    }

    private void bindListeners() {
        sideBar.setOnTouchingLetterChangedListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        contactList.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Copies the list and removes non-matches from the copy while looping over the original,
        // which avoids modifying the list being iterated. A contact stays if its name or its
        // company name contains the text; an empty search keeps everyone, since every string
        // contains "".
        List<FullOrgContactBean> tempList = new ArrayList<>(contacts);
        for (FullOrgContactBean contact : contacts) {
            if (!contact.getBaseInfo().getName().contains(s)
                    && !contact.getOrgCompanyName().contains(s)) {
                tempList.remove(contact);
            }
        }
        contactAdapter.setContacts(tempList);
        countView.setText(tempList.size() + "位联系人");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count belong to the count footer row, which is not a
        // contact.
        if (position >= contactAdapter.getCount()) {
            return;
        }
        // Reuses the launching intent as the result, so the caller's own extras come back along
        // with the chosen contact.
        Intent intent = getIntent();
        intent.putExtra(Consts.EXTRA_ORG_CONTACT, contactAdapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (contactAdapter != null) {
            // Asks for the first row of the touched letter; -1 means no contact starts with it.
            // Touching "A" with no match still scrolls to the top, and with no adapter the list
            // jumps to row 0.
            position = contactAdapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            contactList.setSelection(position);
        } else if(s.contains("A")) {
            contactList.setSelection(0);
        }
    }

    @Override
    public void onRefresh() {
        // Sets the spinner explicitly; the handler clears it when the load succeeds or fails.
        refreshLayout.setRefreshing(true);
        loadContacts();
    }

    private void loadContacts() {
        String url = String.format(ApiUrls.orgContactsOfCompanyUrl, selectedId);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Runs off the main thread, so the conversion, pinyin lookup and
                                // sorting do not block the UI.
                                List<FullOrgContactBean> parsed = JsonUtils.fromJsonArray(response.toString(), FullOrgContactBean[].class);
                                for (FullOrgContactBean contact : parsed) {
                                    contact.setPinyin(PinyinUtils.toPinyin(contact.getBaseInfo().getName()));
                                }
                                // Sorted by FullOrgContactBean's natural ordering, after every
                                // contact has its pinyin set.
                                Collections.sort(parsed);
                                // The parsed list reaches contacts and the adapter only through
                                // the handler, on the main thread.
                                handler.obtainMessage(291, parsed).sendToTarget();
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh, the same company's contacts are requested again.
                        loadContacts();
                    }

                    @Override
                    public void onFinished() {
                        // Sent with no list, so the handler keeps the old contacts but still stops
                        // the spinner and the dialog.
                        handler.sendEmptyMessage(291);
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }
}
