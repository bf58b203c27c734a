/*
 * Loads the user's contacts from the server and lets the user pick one, which goes back to the
 * caller in the launching intent. loadContacts parses and filters the response on a worker thread,
 * stores it in contacts and posts message 291. That message's handler refreshes the adapter, the
 * count footer, the swipe spinner and the loading dialog, and pull-to-refresh runs the same load.
 * Search text and side-bar letters change only what the adapter shows and where the list scrolls;
 * contacts keeps the full loaded list. ContactLoadTask does the same parse and filter as an
 * AsyncTask and also rewrites the current user's stored contacts.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UserContactListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener{
    private Context context;
    private ImageView backButton;//返回按钮
    private TextView titleView;//显示当前组首字母
    private TextView countView;//显示联系人数量
    private SideBar sideBar;//快速定位侧边栏
    private CustomEditText searchInput;//输入框
    private ListView listView;
    private List<FullUserContactBean> contacts = new ArrayList<FullUserContactBean>();//联系人列表
    private ContactListAdapter adapter;
    /**
     * Set once in onCreate from the sendSmsKey extra, false when absent. The loading thread reads
     * it to decide whether to drop contacts with neither a friend id nor a mobile number.
     */
    private boolean showOnlyValid;
    private Dialog loadingDialog;
    private VerticalSwipeRefreshLayout refreshLayout;

    /**
     * Runs on the main thread. Message 291 follows both a finished parse and a failed load, so the
     * spinner and dialog stop either way. The adapter then gets the full contacts list even while
     * search text is present.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 291:
                    adapter.setContacts(contacts);
                    // The count reflects contacts after filtering; for example, 12 entries show 12
                    // followed by the fixed suffix.
                    countView.setText(contacts.size()+"位联系人");
                    refreshLayout.setRefreshing(false);

                    if(loadingDialog!=null){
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

        Intent intent=getIntent();
        showOnlyValid=intent.getBooleanExtra(Consts.sendSmsKey, false);

        context=this;

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_title_left);
        titleView = (TextView)findViewById(R.id.tv_contact);
        sideBar = (SideBar)findViewById(R.id.contact_sidebar);
        sideBar.setTextView(titleView);

        searchInput = (CustomEditText)findViewById(R.id.search_input);
        listView = (ListView)findViewById(R.id.lv_contact);
        // Inflated standalone and added as a footer, so it sits at the position just after the
        // last contact row.
        countView = (TextView)View.inflate(context,R.layout.item_list_contact_count,null);
        listView.addFooterView(countView);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull distance, in pixels, before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    private void initData(){
        // contacts is still an empty list here and is only replaced once the first load finishes.
        adapter=new ContactListAdapter(listView,contacts);
        listView.setAdapter(adapter);
        countView.setText("0位联系人");

        loadingDialog= LoadingDialogUtil.createLoadingDialog(context,"请稍等...");
        loadingDialog.show();

        loadContacts();
    }

    private void bindListeners() {
        sideBar.setOnTouchingLetterChangedListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click here cancels the
        // picker.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Search starts from a copy of all contacts and takes out the ones that do not match.
        // contacts itself stays whole so the next keystroke filters from the full list again.
        // Before the first load ends, contacts is empty and so is the result.
        List<FullUserContactBean> searchList = new ArrayList<FullUserContactBean>(contacts);
        for(FullUserContactBean contact:contacts){
            // Matching is a case-sensitive substring test on the name, then on the company name
            // when it is not null. Example: typing "Ac" keeps a contact at company "Acme" but
            // drops one with a null company whose name lacks "Ac".
            if(!contact.getContactName().contains(s)){
                if(contact.getUserCompanyName()==null||!contact.getUserCompanyName().contains(s)){
                    // Removing from the copy rather than from the list being iterated avoids a
                    // ConcurrentModificationException.
                    searchList.remove(contact);
                }
            }
        }
        adapter.setContacts(searchList);
        countView.setText(searchList.size()+"位联系人");

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the count footer follows the last contact
        if (position >= adapter.getCount()) {
            return;
        }
        Intent intent = getIntent();
        // The chosen contact is added to the launching intent, so the caller gets back its own
        // extras as well, including sendSmsKey.
        intent.putExtra(Consts.userContactKey,adapter.getItem(position));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = 0;
        if(adapter !=null){
            // Passes only the first character of the letter; the code treats -1 as no contact
            // under that letter.
            position = adapter.getPositionForSection(s.charAt(0));
        }
        if(position != -1){
            listView.setSelection(position);
        }else {
            // A letter with no contacts moves the list only when it contains "A", sending it to
            // the top; any other missing letter leaves the list where it is.
            if (s.contains("A")) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped only by message 291, which both the success path and the failure
        // path of loadContacts send.
        refreshLayout.setRefreshing(true);
        loadContacts();
    }

    private void loadContacts() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.userContacts2Url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                new Thread() {
                    @Override
                    public void run() {
                        // Parsed off the main thread, because Volley delivers onResponse on it.
                        List<FullUserContactBean> fullUserContacts = JsonUtils.fromJsonArray(response.toString(), FullUserContactBean[].class);

                        // contacts is reassigned on this worker thread. The main thread reads it
                        // only when handling message 291, which is sent after this assignment.
                        contacts = FullUserContactBean.filterContact(null,context,fullUserContacts);

                        // Iterating a copy while removing from contacts avoids a
                        // ConcurrentModificationException.
                        List<FullUserContactBean> tempContacts=new ArrayList<FullUserContactBean>(contacts);
                        if(showOnlyValid){
                            for (FullUserContactBean contact:tempContacts) {
                                // A contact is dropped only when both tests hold: its friend id is
                                // null or empty as a string, and its mobile number list is null or
                                // empty. Example: a friend id with no numbers is kept, and so is
                                // no friend id with one number.
                                if ( (contact.getFriendId()==null||contact.getFriendId().toString().length()==0) &&
                                        (contact.getBaseInfo().getMobileNumberList()==null||
                                         contact.getBaseInfo().getMobileNumberList().size()==0) ){
                                    contacts.remove(contact);
                                }
                            }
                        }

                        handler.sendEmptyMessage(291);
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(UserContactListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadContacts();
                    }

                    // As in TagListActivity, a failed load ends the loading state with the list
                    // as it was, so the dialog, which Back can't cancel, does not stay on screen.
                    @Override
                    public void onFinished() {
                        handler.sendEmptyMessage(291);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Loader that parses and filters in doInBackground, shows the result through publishProgress,
     * and then stores the parsed contacts. Its overridden callbacks just hand over to the methods
     * below.
     */
    class ContactLoadTask extends AsyncTask<JSONArray,Void,Void> {
        @Override
        protected Void doInBackground(JSONArray... params) {
            return parseContacts(params);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateUi(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onPostExecuteCompat(aVoid);
        }

        protected Void parseContacts(JSONArray... params){
            // Each log line carries the current time, so the stages of the load can be timed
            // against each other.
            Log.d("TAGE", "run: 111111111111111111111111111111"+ DateFormats.dateTimeFormat.format(new Date()));
            List<FullUserContactBean> fullUserContacts=null;
            // With no argument the parsed list stays null, and the database step below is skipped.
            if (params.length>0) {
                fullUserContacts = JsonUtils.fromJsonArray(params[0].toString(), FullUserContactBean[].class);
            }
            Log.d("TAGE", "run: 2222222222222222222222222"+ DateFormats.dateTimeFormat.format(new Date()));
            contacts = FullUserContactBean.filterContact(null,context,fullUserContacts);
            Log.d("TAGE", "run: 33333333333333333333333"+ DateFormats.dateTimeFormat.format(new Date()));
            if(showOnlyValid){
                List<FullUserContactBean> tempContacts=new ArrayList<FullUserContactBean>(contacts);
                for (FullUserContactBean contact:tempContacts) {
                    if ( (contact.getFriendId()==null||contact.getFriendId().toString().length()==0) &&
                            (contact.getBaseInfo().getMobileNumberList()==null||
                                    contact.getBaseInfo().getMobileNumberList().size()==0) ){
                        contacts.remove(contact);
                    }
                }
            }
            Log.d("TAGE", "run: 444444444444444444444444"+ DateFormats.dateTimeFormat.format(new Date()));
            // Shows the filtered list on the UI thread through onProgressUpdate before the slower
            // database write begins.
            publishProgress();

            if (params.length>0) {
                // Deletes every stored row whose USER_ID is the current user's id, then saves each
                // parsed contact. That includes contacts removed by showOnlyValid, since the loop
                // walks fullUserContacts.
                FullUserContactBean.deleteAll(FullUserContactBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
                for (FullUserContactBean contact : fullUserContacts) {
                    contact.save2DB();
                }
            }
            Log.d("TAGE", "run: 555555555555555555555555555"+ DateFormats.dateTimeFormat.format(new Date()));
            return null;
        }

        protected void updateUi(Void... values){
            super.onProgressUpdate(values);

            adapter.setContacts(contacts);
            countView.setText(contacts.size()+"位联系人");
            refreshLayout.setRefreshing(false);

            // No null check is needed here because initData creates loadingDialog before any load
            // starts.
            loadingDialog.dismiss();
        }

        protected void onPostExecuteCompat(Void aVoid){
            super.onPostExecute(aVoid);
        }
    }
}
