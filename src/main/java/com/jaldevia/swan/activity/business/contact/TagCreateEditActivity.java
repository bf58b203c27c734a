/*
 * Creates a new contact tag, or edits the one passed under Consts.tagKey, keeping its name and a
 * working member list. A header row in the list shows the name, the member count and an add
 * button, and members are sorted after their pinyin is set. The name is edited in
 * TagNameEditActivity (request 1047) and members are added through TagContactEditActivity (request
 * 1048), while a long press removes a member after a confirm dialog. Each change updates members,
 * the adapter and the count label. Save checks for a non-empty name and at least one member, PUTs
 * the tag as JSON, and returns the bean with RESULT_OK.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactListAdapter2;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.contact.TagUserContactBean;
import com.jaldevia.swan.json.contact.UserContactIdNameBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class TagCreateEditActivity extends Activity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {

	/**
	 * Null when a new tag is being created; loadTag then makes an empty bean so that save has one
	 * to fill.
	 */
	private TagUserContactBean tagBean;
	private ImageView backButton;
	private TextView titleView;
	private TextView saveButton;
	private TextView tagNameView;
	private TextView memberCountView;
	private ListView contactList;
	private ContactListAdapter2 adapter;
	private SideBar sideBar;
	private TextView firstCharView;
	private View headerView;
	private Context context;
	private LinearLayout addContactButton;

	private Dialog loadingDialog;
	/**
	 * The working member list; it is written into tagBean only when save passes its checks.
	 */
	private List<UserContactIdNameBean> members;

	private MaterialDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_create_edit);

		tagBean = (TagUserContactBean) getIntent().getSerializableExtra(Consts.tagKey);
		context = this;
		initViews();
		loadTag();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_title_left);
		titleView = (TextView) findViewById(R.id.tv_title_mid);
		saveButton = (TextView) findViewById(R.id.tv_title_right);
		firstCharView = (TextView) findViewById(R.id.tv_first_char);
		sideBar = (SideBar) findViewById(R.id.contact_sidebar);
		sideBar.setTextView(firstCharView);

		contactList = (ListView) findViewById(R.id.lv_contact);

		headerView = View.inflate(context, R.layout.view_tag_create_edit_header, null);
		tagNameView = (TextView) headerView.findViewById(R.id.tv_tag_name);
		memberCountView = (TextView) headerView.findViewById(R.id.tv_tag_contact);
		addContactButton = (LinearLayout) headerView.findViewById(R.id.ll_add_contact);
		// With the header added, ListView positions are one ahead of adapter items, which the
		// long-click handler corrects for.
		contactList.addHeaderView(headerView);
	}

	private void loadTag() {
		if(tagBean != null) {
			titleView.setText(tagBean.getTagName());
			tagNameView.setText(tagBean.getTagName());
			members = tagBean.getUserContacts();
		} else {
			tagBean = new TagUserContactBean();
			members = new ArrayList<UserContactIdNameBean>();
		}
		// The count label is rebuilt this way after every add or remove.
		memberCountView.setText("标签成员(" + members.size() + ")");

		for(UserContactIdNameBean member : members) {
			// Pinyin is set on every member before sorting, and the same is done for newly picked
			// contacts in onActivityResult.
			member.setPinyin(PinyinUtils.toPinyin(member.getName()));
		}
		Collections.sort(members);
		adapter = new ContactListAdapter2(contactList, members);
		contactList.setAdapter(adapter);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		tagNameView.setOnClickListener(this);
		addContactButton.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(this);

		contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// position 0 is the header view
				if (i == 0) {
					return false;
				}
				// Subtracts the header: the first member sits at list position 1 and adapter item
				// 0.
				final UserContactIdNameBean contact = (UserContactIdNameBean) adapter.getItem(i-1);

				confirmDialog = new MaterialDialog(context).setMessage("确认删除标签成员: " + contact.getName())
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The member leaves only the working list, and the adapter and
								// count are refreshed; the server sees the change on save.
								members.remove(contact);
								adapter.setContacts(members);
								memberCountView.setText("标签成员(" + members.size() + ")");
								confirmDialog.dismiss();
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								confirmDialog.dismiss();
							}
						});
				confirmDialog.show();

				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
			case R.id.iv_title_left:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;

			case R.id.ll_add_contact:
				intent = new Intent(context, TagContactEditActivity.class);
				// Passes the current members so the picker can mark them and keep them from being
				// picked again.
				intent.putExtra("contact", (Serializable) adapter.getContacts());
				// The request codes 1048 and 1047 must match the checks in onActivityResult.
				startActivityForResult(intent, 1048);
				break;

			case R.id.tv_tag_name:
				intent = new Intent(context, TagNameEditActivity.class);
				intent.putExtra("name", tagNameView.getText().toString());
				startActivityForResult(intent, 1047);
				break;

			case R.id.tv_title_right:
				// A name of only spaces counts as empty here, though an accepted name is saved
				// untrimmed.
				if(tagNameView.getText().toString().trim().length() == 0) {
					Toast.makeText(context, "请设置标签名字", Toast.LENGTH_SHORT).show();
					return;
				}
				if(members.size() == 0) {
					Toast.makeText(context, "请添加标签成员", Toast.LENGTH_SHORT).show();
					return;
				}

				tagBean.setTagName(tagNameView.getText().toString());
				tagBean.setUserContacts(members);

				// Serialized only after the name and members are copied into tagBean, so the body
				// holds the final state.
				JSONObject requestBody = JsonUtils.toJsonObject(tagBean, TagUserContactBean.class);
				loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
				loadingDialog.show();
				saveTag(requestBody);
				break;
		}
	}


	/**
	 * Sends the tag with PUT to setTagsUrl; on success it returns tagBean under Consts.tagKey, and
	 * on failure it hands the error to ErrorHandler, which may resend the same body.
	 */
	public void saveTag(final JSONObject requestBody) {
		ApiRequest request = new ApiRequest(Request.Method.PUT,
				ApiUrls.setTagsUrl,
				requestBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.d("TAG", "response -> " + response.toString());
						Intent data = getIntent();
						data.putExtra(Consts.tagKey, tagBean);
						setResult(Activity.RESULT_OK, data);
						finish();

						// finish() only schedules the close, so this dismiss still runs.
						if(null != loadingDialog) {
							loadingDialog.dismiss();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ErrorHandler.handleError(TagCreateEditActivity.this, volleyError, new ErrorHandler.ErrorCallback() {
							@Override
							public void onTokenRefreshed() {
								// Resends the same body once the token is refreshed; the loading
								// dialog stays open until that request ends.
								saveTag(requestBody);
							}
							@Override
							public void onFinished() {
								if(null != loadingDialog) {
									loadingDialog.dismiss();
								}
							}
						});
					}
				});
		// Nothing is sent until the request joins the shared queue.
		SessionManager.addToRequestQueue(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1047 && resultCode == Activity.RESULT_OK) {
			// Only a RESULT_OK from the name editor changes the name; a cancel leaves it as it
			// was.
			tagNameView.setText(data.getStringExtra("name"));
		} else if(requestCode == 1048 && resultCode == Activity.RESULT_OK) {
			// Returned contacts all have positive ids, so none are already members. They have no
			// pinyin set, so it is set here before the list is re-sorted.
			List<UserContactIdNameBean> picked = (List<UserContactIdNameBean>) data.getSerializableExtra("contact");
			for(UserContactIdNameBean member : picked) {
				member.setPinyin(PinyinUtils.toPinyin(member.getName()));
			}
			members.addAll(picked);
			Collections.sort(members);
			adapter.setContacts(members);
			memberCountView.setText("标签成员(" + members.size() + ")");
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Same letter jump as in the picker: the adapter's position for the touched letter, or the
		// top for "A" when that letter has no section.
		int position = adapter != null ? adapter.getPositionForSection(s.charAt(0)) : 0;
		if (position != -1) {
			contactList.setSelection(position);
		} else if (s.contains("A")) {
			contactList.setSelection(0);
		}
	}
}
