/*
 * Lists the user's organisation contacts with a letter side bar, pull-to-refresh, search and
 * creation of new contacts. In pick mode it returns the tapped contact to the caller instead.
 * fetchContacts sends a GET request, and its response is parsed, given pinyin and sorted on a
 * worker thread. Message 291 then stores the list in the static contacts field and refreshes the
 * adapter. Results from the create, detail and search screens are merged back into contacts, each
 * contact inserted at its sorted position. The static getter and setter let other code read or
 * replace the same list.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter4;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrgContactListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private Context context;
    private Dialog loadingDialog;
    /**
     * Read from chooseContactKey. When true, the add button is hidden and tapping a row or a
     * search hit returns that contact instead of opening its details.
     */
    private boolean pickMode;

    private ImageView backButton;
    private ImageView addButton;
    private LinearLayout searchLayout;
    private TextView firstCharText;
    private SideBar sideBar;
    private ListView listView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private OrgContactAdapter4 adapter;

    /**
     * Set true in onCreate and cleared by every launch in onClick and onItemClick. While it is
     * still true, onActivityResult drops one result and clears it.
     */
    private boolean skipNextResume;

    /**
     * Static, so the list outlives this activity instance and is shared through getContacts and
     * setContacts. It stays null until a fetch succeeds or a contact is created.
     */
    private static List<FullOrgContactBean> contacts;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and stops both the pull-to-refresh indicator and the initial
            // loading dialog, because either may have started this fetch.
            if (msg.what == 291) {
                contacts = (List<FullOrgContactBean>) msg.obj;
                adapter.setItems(contacts);
                refreshLayout.setRefreshing(false);
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_contact_list);
        pickMode = getIntent().getBooleanExtra(Consts.chooseContactKey, false);
        context = this;
        skipNextResume = true;

        initViews();
        setupList();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        addButton = (ImageView) findViewById(R.id.iv_title_right);
        firstCharText = (TextView) findViewById(R.id.tv_first_char);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView(firstCharText);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        listView = (ListView) findViewById(R.id.lv_org_contact);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        if (pickMode) addButton.setVisibility(View.GONE);
    }

    private void setupList() {
        adapter = new OrgContactAdapter4(listView, null);
        listView.setAdapter(adapter);

        // This dialog stays open until message 291 arrives or the error callback's onFinished
        // dismisses it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        fetchContacts();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void fetchContacts() {
        // The URL is built from the current user id, so the list always belongs to the signed-in
        // session.
        String url = String.format(ApiUrls.orgContactsByEoCopyUrl, SessionManager.userId);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                final JSONArray array = response;
                // Parsing, pinyin conversion and sorting run off the main thread; contacts is
                // replaced and shown only when message 291 arrives.
                new Thread() {
                    @Override
                    public void run() {
                        Log.d("TAG", "run: " + array.toString());
                        List<FullOrgContactBean> list = JsonUtils.fromJsonArray(array.toString(), FullOrgContactBean[].class);
                        for (FullOrgContactBean c : list) {
                            // Pinyin is filled in before Collections.sort, which uses the beans'
                            // compareTo. The sorted inserts in onActivityResult use the same
                            // compareTo.
                            c.setPinyin(PinyinUtils.getPinyin(c.getBaseInfo().getName()));
                        }
                        Collections.sort(list);
                        // The parsed list travels as msg.obj, so contacts is only replaced on the
                        // main thread.
                        handler.obtainMessage(291, list).sendToTarget();
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the callback reports a refreshed token, the same request is sent again.
                // onFinished stops the spinner and closes the dialog so neither is left showing
                // after an error.
                ErrorHandler.handleError(OrgContactListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchContacts();
                    }

                    @Override
                    public void onFinished() {
                        refreshLayout.setRefreshing(false);
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy gives a 50000 ms timeout and up to 2 retries. With a backoff
        // multiplier of 1.0, each retry keeps the same 50000 ms timeout.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_title_right:
                Intent addIntent = new Intent(context, OrgContactCreateEditActivity.class);
                startActivityForResult(addIntent, 1036);
                // Clearing the flag before the result arrives makes onActivityResult process what
                // the create screen returns.
                skipNextResume = false;
                break;
            case R.id.ll_search:
                Intent searchIntent = new Intent(context, OrgContactSearchActivity.class);
                searchIntent.putExtra(Consts.chooseContactKey, pickMode);
                startActivityForResult(searchIntent, 1037);
                skipNextResume = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (pickMode) {
            Intent result = getIntent();
            // The launching intent itself is returned, carrying the tapped contact, so the caller
            // gets back its own extras plus orgContactKey.
            result.putExtra(Consts.orgContactKey, adapter.getItem(i));
            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            Intent intent = new Intent(context, OrgContactDetailActivity.class);
            // The row index lets onActivityResult remove the old entry at that position before
            // reinserting the edited one.
            intent.putExtra(Consts.orgContactListIdKey, i);
            intent.putExtra(Consts.orgContactKey, adapter.getItem(i));
            startActivityForResult(intent, 1038);
            skipNextResume = false;
        }
    }

    @Override
    public void onRefresh() {
        // A pull reloads the whole list, and message 291 replaces contacts rather than merging
        // into it.
        fetchContacts();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = adapter != null ? adapter.getPositionForSection(s.charAt(0)) : 0;
        if (position != -1) {
            listView.setSelection(position);
        } else {
            // When no contact starts with A, touching A still scrolls to the top.
            if (s.contains("A")) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        int selectPos;
        if (requestCode == 1036 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getSerializableExtra(Consts.orgContactKey) != null) {
                FullOrgContactBean newContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                // insert at the sorted position, or append at the end
                if (contacts == null) contacts = new ArrayList<>();
                int pos = 0;
                boolean shouldAdd = true;
                // Linear scan: the new contact goes before the first entry it compares less than.
                // For example, with entries A, C, D and a new B, it is inserted at index 1 and pos
                // stays 1. If it sorts after every entry, shouldAdd stays true and it is appended,
                // with pos = size - 1.
                for (; pos < contacts.size(); pos++) {
                    if (newContact.compareTo(contacts.get(pos)) < 0) {
                        contacts.add(pos, newContact);
                        shouldAdd = false;
                        break;
                    }
                }
                if (shouldAdd) {
                    contacts.add(newContact);
                    pos = contacts.size() - 1;
                }
                selectPos = pos;
                adapter.setItems(contacts);
                // Scrolls so the newly created contact is visible at its sorted position.
                listView.setSelection(selectPos);
            }
        } else if (requestCode == 1038 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                FullOrgContactBean newContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                // The old entry is removed by the index sent in onItemClick before reinserting. A
                // renamed contact therefore moves to its new sorted place instead of appearing
                // twice.
                contacts.remove(data.getIntExtra(Consts.orgContactListIdKey, -1));
                int pos = 0;
                boolean shouldAdd = true;
                for (; pos < contacts.size(); pos++) {
                    if (newContact.compareTo(contacts.get(pos)) < 0) {
                        contacts.add(pos, newContact);
                        shouldAdd = false;
                        break;
                    }
                }
                if (shouldAdd) contacts.add(newContact);
                adapter.setItems(contacts);
            }
        } else if (requestCode == 1037 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                FullOrgContactBean chosenContact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                // The list is redrawn from contacts whether or not search returned a contact.
                adapter.setItems(contacts);

                if (chosenContact != null) {
                    // Search returns a contact only when it ran in select mode; its cancel button
                    // returns none, so this screen stays open. A chosen contact is passed on to
                    // this activity's caller in the launching intent.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.orgContactKey, chosenContact);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Returns the shared list itself, so changes made by callers show up here on the next
     * setItems.
     */
    public static List<FullOrgContactBean> getContacts() {
        return contacts;
    }

    /**
     * Replaces only the reference; the adapter keeps its old items until setItems is called again.
     */
    public static void setContacts(List<FullOrgContactBean> contacts) {
        OrgContactListActivity.contacts = contacts;
    }
}
