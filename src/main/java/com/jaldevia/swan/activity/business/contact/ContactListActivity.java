/*
 * Shows the current user's stored contacts as a sorted, letter-indexed list with a search box,
 * filter chips and a count footer. Tapping a contact opens it, or in pick mode returns it to the
 * caller as a result. bindContactList rebuilds the adapter from storage, applyFilter narrows it by
 * filterBean and stores the result in contacts, and onTextChanged searches within that list by
 * name or pinyin. Menu actions open the filter, add, import, export, server sync and delete-all
 * features, and onActivityResult reloads the list or applies a new filter. A delete removes the
 * contact locally and then on the server, refreshing the CSRF token and retrying once on a 403.
 */
package com.jaldevia.swan.activity.business.contact;

import me.drakeet.materialdialog.MaterialDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactIndexAdapter;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.json.contact.ContactFilterBean;
import com.jaldevia.swan.utils.DataTransferUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.FilePathResolver;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListActivity extends BaseActivity implements
		TextWatcher, SideBar.OnTouchingLetterChangedListener {


	private static String logTag = ContactListActivity.class.getSimpleName();

	@ViewInject(R.id.school_friend_member)
	private ListView memberList;

	@ViewInject(R.id.school_friend_sidrbar)
	private SideBar sideBar;

	@ViewInject(R.id.school_friend_dialog)
	private TextView dialogText;

	private TextView countView;

	@ViewInject(R.id.school_friend_member_search_input)
	private EditText searchInput;

	/**
	 * The list that search works from. applyFilter and saveSyncedContacts replace it, so it holds
	 * the filtered list rather than everything stored.
	 */
	private ArrayList<ListUserContactBean> contacts;

	@ViewInject(R.id.rl_filter_container)
	private RelativeLayout filterContainer;

	@ViewInject(R.id.ll_filters)
	private LinearLayout filtersLayout;

	/**
	 * Null means no filter. The filter screen gets this value, and result code 1011 brings back
	 * the replacement.
	 */
	private ContactFilterBean filterBean = null;

    /**
     * Set on long-press so the confirm button and both remote delete methods act on that contact.
     */
    private ListUserContactBean selectedContact = null;
    /**
     * Read in initViews; bindContactList picks its click behaviour from it, so initViews must run
     * before initData.
     */
    private boolean pickMode = false;
    /**
     * Echoed back unchanged in the pick result so the caller can tell its requests apart.
     */
    private int pickRequestCode = -1;

	private ContactIndexAdapter adapter;

	private Context context;

	/**
	 * Kept in a field because the dialog's own button listeners must dismiss it.
	 */
	private MaterialDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_list;
	}

	@Override
	protected void initEvents() {

		sideBar.setOnTouchingLetterChangedListener(this);

		searchInput.addTextChangedListener(this);

	}

	@Override
	protected void initViews() {
        pickMode = getIntent().getBooleanExtra(Consts.KEY_PICK_MODE, false);
        pickRequestCode = getIntent().getIntExtra(Consts.KEY_REQUEST_CODE, -1);
	}

	@Override
	protected void initData() {
        Log.d("TAG", "initControls: ");

		context = this;

		// The side bar shows the touched letter in this overlay text view.
		sideBar.setTextView(dialogText);

		// Inflated once, before bindContactList, because bindContactList and applyFilter write the
		// count into it.
		countView = (TextView)View.inflate(this, R.layout.item_list_contact_count, null);

		// Added before bindContactList sets the adapter, which older Android versions require for
		// footers.
		memberList.addFooterView(countView);

		bindContactList();
		// refreshFilters ends by calling applyFilter, so the list is filtered a second time after
		// the chips are built.
		refreshFilters();

	}

	public void bindContactList(){
		// Loads every stored contact, then applyFilter narrows the list and the count to any
		// active filter.
		contacts = new ArrayList<>(ListUserContactBean.findByUserName());

		// Uses the bean's natural ordering, so ListUserContactBean must be Comparable.
		Collections.sort(contacts);

		// This unfiltered count is overwritten by applyFilter at the end of the method.
		countView.setText(contacts.size() + "位联系人");

		// A new adapter is made on every call, so the click listeners below are attached again
		// each time.
		adapter = new ContactIndexAdapter(memberList, contacts);

		memberList.setAdapter(adapter);

        if (!pickMode) {
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    IntentNavigator.openContactDetailView(ContactListActivity.this, (ListUserContactBean) adapter.getItem(position));
                }
            });
            memberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remembered for deleteSelected, which runs later when the dialog is
                    // confirmed.
                    selectedContact = (ListUserContactBean)(adapter.getItem(position));
                    dialog = new MaterialDialog(context)
                            .setTitle("删除联系人")
                            .setMessage("确认删除联系人: " + ((ListUserContactBean) (adapter.getItem(position))).getContactName())
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelected();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    // Returning true consumes the long-press, so no item click fires after it.
                    return true;
                }
            });

        }else{
            // Picker mode: hand the chosen contact back to the caller
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    Intent i = new Intent();
                    i.putExtra(Consts.KEY_CONTACT, (ListUserContactBean) adapter.getItem(position));
                    i.putExtra(Consts.KEY_REQUEST_CODE, pickRequestCode);
                    // The result carries the chosen bean plus the echoed request code under result
                    // code 1005.
                    setResult(1005, i);

                    ContactListActivity.this.finish();
                }
            });
        }

        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: ");
                Toast.makeText(context, "dadada", Toast.LENGTH_LONG).show();
            }
        });

		applyFilter();
	}

	public void refreshFilters(){
		filtersLayout.removeAllViews();
		// With no filter the chip bar is hidden, but applyFilter still runs below.
		if (filterBean == null){
			filterContainer.setVisibility(View.GONE);
		}else{
			filterContainer.setVisibility(View.VISIBLE);
			List<String> filterItemList = filterBean.getLists();
			// An empty filter list is treated the same as no filter.
			if (filterItemList.size() == 0){
				filterContainer.setVisibility(View.GONE);
			}else{
                // When 特殊联系人 is among the items, only that one chip is shown and the other items
                // get no chip.
                if(filterItemList.contains("特殊联系人")) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10,0,0,0);
                    TextView itemView =  (TextView)getLayoutInflater().inflate(R.layout.tv_filter_item, null);
                    itemView.setText("特殊联系人");
                    filtersLayout.addView(itemView, layoutParams);
                }else {
                    // One LayoutParams object is shared by every chip added in the loop.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10,0,0,0);
                    for (int i = 0; i < filterItemList.size(); ++i) {
                        TextView itemView =  (TextView)getLayoutInflater().inflate(R.layout.tv_filter_item, null);
                        itemView.setText(filterItemList.get(i));
                        filtersLayout.addView(itemView, layoutParams);
                    }
                }
			}
		}
		// Always re-filters, so onResume and a new filter result both refresh the list contents.
		applyFilter();
	}

	public void applyFilter(){

		// Reloads from storage instead of reusing contacts, so filters never stack on an earlier
		// filter or search.
		ArrayList<ListUserContactBean> storedContacts = new ArrayList<>(ListUserContactBean.findByUserName());

		// Removals go to this copy while the loop walks storedContacts, which avoids a
		// ConcurrentModificationException.
		ArrayList<ListUserContactBean> filteredContacts = new ArrayList<>(storedContacts);

		if (filterBean != null && filterBean.getLists().size() > 0){
			Iterator<ListUserContactBean> it = storedContacts.iterator();
			while (it.hasNext()){
				ListUserContactBean item = it.next();
				if (!filterBean.check(item)){
					// List.remove(Object) drops the first element equal to item.
					filteredContacts.remove(item);
				}
			}
		}

		Collections.sort(filteredContacts);


		// Guards against calls made before bindContactList has created the adapter.
		if (adapter != null){
			adapter.setItems(filteredContacts);
		}

		countView.setText(filteredContacts.size() + "位联系人");

		// Example: 10 stored contacts with 4 passing the filter gives a footer of 4 and a search
		// limited to those 4.
		this.contacts = filteredContacts;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.contact_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every handled id returns true, including action_scan, which does nothing.
		boolean ret = true;

		if (item.getItemId() == R.id.action_filter){
            // The current filter is passed in so the filter screen can start from it; its answer
            // returns as result code 1011.
            IntentNavigator.openContactFilter(ContactListActivity.this, filterBean);
		}else if (item.getItemId() == R.id.action_link_down){
			syncContacts();
		}else if (item.getItemId() == R.id.action_add){
			IntentNavigator.openContactDetail(ContactListActivity.this);
		}else if (item.getItemId() == android.R.id.home){
			onBackPressed();
		}else if (item.getItemId() == R.id.action_export){
            if(DataTransferUtils.exportData(2)){
                Toast.makeText(this, "Export succeed", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
            }
		}else if (item.getItemId() == R.id.action_import){
            // Request code 2003 sends the chosen file to the import branch of onActivityResult.
            startActivityForResult(IntentUtils.getFileChooserIntent(), 2003);
		}else if (item.getItemId() == R.id.action_scan){
		}else if (item.getItemId() == R.id.action_delete_all){
			final MaterialDialog deleteDialog = new MaterialDialog(this);
			deleteDialog.setTitle("删除所有联系人").setPositiveButton("OK", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every local row of the bean type; no remote delete is issued here.
					ListUserContactBean.deleteAll(ListUserContactBean.class);
					deleteDialog.dismiss();
					// Rebinding rebuilds the adapter from the now-empty storage and resets the
					// footer count.
					bindContactList();
					adapter.notifyDataSetChanged();
				}
			}).setNegativeButton("CANCEL", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteDialog.show();
		}else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onTouchingLetterChanged(String s) {

		// If there is no adapter, position stays 0 and the list jumps to the top.
		int position = 0;

		if (adapter != null) {

			// Only the first character is looked up; -1 means no section starts with it.
			position = adapter.getPositionForSection(s.charAt(0));

		}

		// Example: touching a letter that no contact has gives -1, and unless the string contains
		// "#" the list does not move.
		if (position != -1) {
			memberList.setSelection(position);
		} else if (s.contains("#")) {
			memberList.setSelection(0);
		}

	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Starts from the filtered list on each keystroke, not from the last search result, so
		// deleting characters widens the results again.
		ArrayList<ListUserContactBean> matchingContacts = new ArrayList<>(contacts);

        for (ListUserContactBean contact : contacts) {
			// A contact is kept when its name or its pinyin contains the text; the match is
			// case-sensitive. Empty text is contained in every string, so clearing the box
			// restores the whole filtered list.
			if (!contact.getContactName().contains(s) && !contact.getPinyin().contains(s)) {
				matchingContacts.remove(contact);
			}
		}

		if (adapter != null) {

			// contacts is left unchanged, so the next keystroke searches the full filtered set
			// again.
			adapter.setItems(matchingContacts);
		}

		countView.setText(matchingContacts.size()+"位联系人");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2003) {
            // Null data means no file came back, and nothing happens in that case.
            if(data != null){
                // Turns the returned content URI into a file path for the import utility.
                String fileName = FilePathResolver.getPath(this, data.getData());
                if(DataTransferUtils.importData(fileName, 2)){
                    bindContactList();
                    // bindContactList already sets a fresh adapter, so this notify only repeats
                    // that refresh.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "Import succeed", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, "Import failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            // Results from the other screens are told apart only by resultCode.
            switch (resultCode) {
                case 1003:
                    bindContactList();
                    adapter.notifyDataSetChanged();
                    break;
                case 1011:
                    // A 1011 result must carry the filter extra; data is read without a null
                    // check.
                    filterBean = (ContactFilterBean) data.getSerializableExtra(Consts.KEY_CONTACT_FILTER);
                    refreshFilters();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from storage and re-filters on every return to the screen, so changes made in
        // other screens show up here.
        refreshFilters();
    }

    public void syncContacts(){

		// Dismissed in both the success and the error listener, so it never outlives the request.
		final Dialog progressDialog = LoadingDialogUtil.createLoadingDialog(context, "同步中...");
		progressDialog.show();

		SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET,
				ApiUrls.userContactsUrl, new com.android.volley.Response.Listener<JSONArray>(){
			@Override
			public void onResponse(JSONArray res) {
				Log.d(logTag, "response -> " + res.toString());

				// Stored before the dialog closes, so the list is already rebuilt when the user
				// sees it.
				saveSyncedContacts(res);

				progressDialog.dismiss();

			}
		}
		, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
                Log.e(logTag, volleyError.getMessage(), volleyError);
				progressDialog.dismiss();

                NetworkResponse response = volleyError.networkResponse;
                if (response != null && response.data != null) {
                    String errorMsg = new String(response.data);
                    Log.d(logTag, response.statusCode + ":" + errorMsg);
                }

                // A toast appears only when a response exists and is not 403; errors with no
                // response and 403 errors stay silent.
                if(response != null && response.statusCode != 403){
					Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
                }
			}
		}){
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				// Each request reads the current CSRF token from SessionManager when it builds its
				// headers.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
				headers.put("User-agent", SessionManager.getUserAgent());
				headers.put("Content-Type", "application/json");

				return headers;
			}

		});



	}

	public void saveSyncedContacts(JSONArray array){

		// Parsed beans are assigned here only briefly, because bindContactList at the end reloads
		// contacts from storage.
		contacts = new ArrayList<ListUserContactBean>(JsonUtils.fromJsonArrayToObjects(array, ListUserContactBean.class));


		Iterator<ListUserContactBean> it = contacts.iterator();

		while(it.hasNext()){

			ListUserContactBean bean = it.next();

            // Only beans with base info are written locally, so the others do not appear after the
            // rebind.
            if (bean.getBaseInfo() != null)
			    bean.createOrUpdateLocal();
		}

		bindContactList();

		adapter.notifyDataSetChanged();
	}

	public void deleteSelected(){

        if (selectedContact != null){
            // The local delete and rebind happen whatever the server later answers, so the row
            // disappears at once.
            selectedContact.delete();
			deleteContactRemote();
            bindContactList();
            adapter.notifyDataSetChanged();
        }

    }

	public void deleteContactRemote(){
        if (selectedContact.getContactId() != null) {
            // Passed as a value so the delete request, its parameter supplier and any retry keep the
            // id even if selectedContact is replaced before the request runs.
            deleteContactRemote(selectedContact.getContactId(), false);
        }
    }

    private void deleteContactRemote(final long contactId, final boolean retried){

			// The contact id fills the placeholder in the URL template.
			String url = String.format(ApiUrls.userContactUrl, contactId);

            SessionManager.addToRequestQueue(new ApiRequest(Request.Method.DELETE,
                    url, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject res) {
                    Log.d(logTag, "response -> " + res.toString());
                }
            }
                    , new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
					Log.e(logTag, volleyError.getMessage(), volleyError);

                    NetworkResponse response = volleyError.networkResponse;
                    if (response != null && response.data != null) {
                        String errorMsg = new String(response.data);
                        Log.d(logTag, response.statusCode + ":" + errorMsg);
                    }

                    // A 403 response leads to clearRemoteContacts, which fetches a new CSRF token
                    // and retries the same contact id once. A 403 on the retry is not retried.
                    if(!retried && response != null && response.statusCode == 403){
						clearRemoteContacts(contactId);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// The id is also sent as a request parameter, alongside the copy in the URL.
					params.put("id", "" + contactId);
					return params;
                }
            });
    }

    // Requests a fresh CSRF token in the background, then retries the remote delete
    public void clearRemoteContacts(final long contactId){
		// The token request runs in doInBackground, off the main thread. The retried delete is
		// queued in onPostExecute, which runs on the main thread.
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				SessionManager.requestCsrfToken();
				return true;
			}

			@Override
			protected void onPostExecute(Boolean ret) {
				// ret is always true, so a completed token request always retries the delete for
				// the given contact id.
				if (ret){
					deleteContactRemote(contactId, true);
				}
			}
		}.execute();
    }
}
