/*
 * Lets the user pick more contacts from their whole contact list to add to a tag, and returns the
 * picks. The current members arrive in the "contact" extra, and all contacts come from one page
 * request. A contact that is already a member has its id negated, so it can neither be toggled nor
 * returned. Search text narrows allContacts into filteredContacts, which is the list the adapter
 * shows and the one click positions refer to. Selection is kept on the shared bean objects, so it
 * survives filtering, and confirm returns the picked contacts with positive ids under "contact".
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SelectableContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.contact.UserContactIdNameBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagContactEditActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	private TextView cancelButton;
	private TextView confirmButton;
	private CustomEditText searchInput;
	private Context context;
	private Activity activity;

	/**
	 * allContacts holds every loaded contact; filteredContacts holds the subset on screen and is
	 * rebuilt by each search.
	 */
	private List<UserContactIdNameBean> allContacts;
	private List<UserContactIdNameBean> filteredContacts;

	private ListView contactList;
	private SelectableContactAdapter adapter;
	private TextView firstCharView;
	private SideBar sideBar;

	/**
	 * Read from the intent and only compared by id in loadContacts, which iterates it, so the
	 * caller must pass a list.
	 */
	private List<UserContactIdNameBean> selectedContacts;
	/**
	 * Net number of toggled-on contacts, starting at 0; it drives the confirm label, e.g. two
	 * picks show "确认(2)".
	 */
	private int selectedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_contact_edit);
		context = this;
		activity = this;
		selectedContacts = (List<UserContactIdNameBean>) getIntent().getSerializableExtra("contact");

		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.tv_title_left);
		confirmButton = (TextView) findViewById(R.id.tv_title_right);
		searchInput = (CustomEditText) findViewById(R.id.search_input);
		contactList = (ListView) findViewById(R.id.lv_contact);
		firstCharView = (TextView) findViewById(R.id.tv_first_char);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(firstCharView);
	}

	private void initAdapter() {
		// Starts with no contacts; the list is supplied once loadContacts succeeds.
		adapter = new SelectableContactAdapter(contactList, null);
		contactList.setAdapter(adapter);

		allContacts = new ArrayList<UserContactIdNameBean>();

		LoadingDialogUtil.showLoading(context, "");
		loadContacts();
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		contactList.setOnItemClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);
		searchInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title_left:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_title_right:
				List<UserContactIdNameBean> contacts = new ArrayList<UserContactIdNameBean>();
				for(UserContactIdNameBean contact : allContacts) {
					// Walks allContacts, not the filtered list, so picks hidden by the current
					// search are still returned; id > 0 drops existing members.
					if(contact.getId() > 0 && contact.isSelected()) {
						contacts.add(contact);
					}
				}
				// Reuses the launching intent as the result, overwriting its "contact" extra with
				// the new picks.
				Intent data = getIntent();
				data.putExtra("contact", (Serializable) contacts);
				setResult(Activity.RESULT_OK, data);
				finish();

				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// i indexes filteredContacts because that is the list the adapter was last given.
		UserContactIdNameBean contact = filteredContacts.get(i);
		if(contact.getId() > 0) {
			contact.setSelected(!contact.isSelected());
			adapter.setContacts(filteredContacts);
			if(contact.isSelected()) {
				selectedCount++;
			} else {
				selectedCount--;
			}

			if(selectedCount > 0) {
				confirmButton.setText("确认" + "(" + selectedCount + ")");
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setText("确认");
				confirmButton.setEnabled(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// Copies every contact, then removes those that don't match; a contact stays if its name
		// contains the text, or its company is set and contains it. Empty text matches everyone,
		// since every string contains "".
		filteredContacts = new ArrayList<UserContactIdNameBean>(allContacts);
		for(UserContactIdNameBean contact : allContacts) {
			if(!contact.getName().contains(charSequence) &&
					(contact.getUserCompanyName() == null || !contact.getUserCompanyName().contains(charSequence))) {
				filteredContacts.remove(contact);
			}
		}

		adapter.setContacts(filteredContacts);
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Maps the touched letter to a list position; -1 means no section for that letter, and "A"
		// then falls back to the top.
		int position = adapter != null ? adapter.getPositionForSection(s.charAt(0)) : 0;
		if (position != -1) {
			contactList.setSelection(position);
		} else if (s.contains("A")) {
			contactList.setSelection(0);
		}
	}

	public void loadContacts() {
		final UserContactQueryPara para = new UserContactQueryPara();
		para.setPage(0);
		// One request for page 0 with size 10000 returns the whole list; contacts past 10000 are
		// not loaded.
		para.setSize(10000);
		para.setUserId((int) SessionManager.userId);

		ApiRequests.queryUserContactsPage(activity, para, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject jsonObject = (JSONObject) data;
				ListContactPageBean listContactPageBean = JsonUtils.fromJsonObject(jsonObject, ListContactPageBean.class);

				for (ListFirstSpellContactBean listFirstSpellContactBean : listContactPageBean.getList()) {
					for (ListUserContactBean listUserContactBean : listFirstSpellContactBean.getUserContactlist()) {
						UserContactIdNameBean contactIdNameBean = new UserContactIdNameBean();
						contactIdNameBean.setName(listUserContactBean.getBaseInfo().getName());
						// Each contact takes the letter of the group it arrived in.
						contactIdNameBean.setFirstChar(listFirstSpellContactBean.getLetter());
						contactIdNameBean.setUserCompanyName(listUserContactBean.getUserCompanyName());
						contactIdNameBean.setId(listUserContactBean.getId());

						// contacts already in the tag get a negative id so they cannot be picked again
						for(UserContactIdNameBean selectedContact : selectedContacts) {
							if(selectedContact.getId().equals(contactIdNameBean.getId())) {
								// For example, member id 42 becomes -42 and then fails the id > 0
								// checks in onItemClick and on confirm.
								contactIdNameBean.setId(-contactIdNameBean.getId());
								break;
							}
						}

						allContacts.add(contactIdNameBean);
					}
				}

				// The filter resets to the full list after loading, so text typed before the load
				// finished is not applied.
				filteredContacts = new ArrayList<UserContactIdNameBean>(allContacts);

				adapter.setContacts(filteredContacts);
				LoadingDialogUtil.dismissLoading();
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismissLoading();
				// On failure allContacts stays empty, so confirm returns an empty list.
				Toast.makeText(context, "联系人加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
