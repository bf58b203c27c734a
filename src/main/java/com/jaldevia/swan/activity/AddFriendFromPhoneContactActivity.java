/*
 * Lists the device's phone contacts so the user can add one as a friend. A background thread reads
 * phone rows from the contacts provider and merges rows with the same contact id into one entry
 * holding several numbers. It then sorts the entries and hands them to the adapter on the UI
 * thread. Tapping an entry offers its numbers in a single-choice dialog and opens
 * NewVerifyFriendActivity with the chosen number, spaces removed. The entries live in a public
 * static list that is set to null when the user leaves with back.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.adapter.PhoneContactAdapter;
import com.jaldevia.swan.activity.business.contact.NewVerifyFriendActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListUserContactBean2;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从系统联系人添加好友列表界面
 */

public class AddFriendFromPhoneContactActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private ImageView backButton; // 返回按钮 
	private TextView searchTv; // 搜索栏
	private TextView firstCharTv; // 取首字母
	private ListView contactListView; // 联系人列表
	private SideBar sideBar; // 快速右侧点击
	/**
	 * Created in initData and given to the adapter after loading. Both back paths set it to null.
	 */
	public static List<ListUserContactBean2> contactList; // 联系人列表数据
	private PhoneContactAdapter contactAdapter; // 联系人列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_from_phone_contact);
		activity = this;
		initViews();
		initData();
		setListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		searchTv = (TextView) findViewById(R.id.tv_search);
		contactListView = (ListView) findViewById(R.id.lv_friend);
		firstCharTv = (TextView) findViewById(R.id.tv_first_char);
		sideBar = (SideBar) findViewById(R.id.sb_letter);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		sideBar.setTextView(firstCharTv);
		contactList = new ArrayList<ListUserContactBean2>();
		contactAdapter = new PhoneContactAdapter(activity);
		contactListView.setAdapter(contactAdapter);
		// Dismissed at the end of loadPhoneContacts, even when the query returns no cursor.
		LoadingDialogUtil.showLoading(activity, "");
		// 获取通讯录联系人信息(要添加联系人权限！！)
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadPhoneContacts();
			}
		}).start();
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		searchTv.setOnClickListener(this);
		contactAdapter.setItemClickListener(new DataListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Indexes the static list, which is the same list passed to the adapter's setData.
				List<NameValueBean> values = contactList.get(position).getBaseInfo().getMobileNumberList();
				final String[] items = new String[values.size()];
				for (int i = 0; i < values.size(); i++) {
					items[i] = values.get(i).getValue();
				}
				final String[] selectAccountId = new String[1];
				// Preset to the first number to match the dialog's initial check at index 0, so
				// confirming without a tap uses it. Each entry has at least one number because it
				// is created with one.
				selectAccountId[0] = items[0];
				new AlertDialog.Builder(activity)
						.setTitle("选择以下哪个账号为好友").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectAccountId[0] = items[which];
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent verifyFriendIntent = new Intent(activity, NewVerifyFriendActivity.class);
						// Example: "123 456 789" is passed as "123456789".
						verifyFriendIntent.putExtra(Consts.mobileNumber, selectAccountId[0].replace(" ", ""));
						startActivity(verifyFriendIntent);
					}
				}).create().show();
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// findPositionForChar returns -1 when no entry starts with that letter. For a
				// letter containing "A" the list then jumps to the top.
				int position = contactAdapter.findPositionForChar(s.charAt(0));
				if (position != -1) {
					contactListView.setSelection(position);
				} else if (s.contains("A")) {
					contactListView.setSelection(0);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling has finished the screen.
		contactList = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back: // 返回按钮
				contactList = null;
				finish();
				break;
			case R.id.tv_search:
				Intent intent = new Intent(activity, AddFriendFromPhoneContactSearchActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void loadPhoneContacts() {
		// This run's list, held here: leaving the screen nulls the static field while this thread may still run.
		final List<ListUserContactBean2> contactList = AddFriendFromPhoneContactActivity.contactList;
		// Empties the list so entries from an earlier load are not merged again.
		contactList.clear();
		ContentResolver resolver = getContentResolver();
		// The column order here fixes the indexes 0 to 3 read from the cursor below.
		String[] phoneCols = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract
				.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract
				.CommonDataKinds.Phone.TYPE};
		Cursor contactCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneCols,
				null, null, null);
		if (contactCursor != null) {
			while (contactCursor.moveToNext()) {
				int contactId = contactCursor.getInt(0);
				String displayName = contactCursor.getString(1);
				String number = contactCursor.getString(2);
				int type = contactCursor.getInt(3);
				boolean hasNew = true;
				// Each row is checked against every entry built so far, so rows with the same
				// contact id end up in one entry.
				for (ListUserContactBean2 existingContact : contactList) {
					if (existingContact.getMobileId().equals(contactId)) { // 联系人已存在
						boolean hasThisNumber = false;
						for (NameValueBean savedNumber : existingContact.getBaseInfo().getMobileNumberList()) {
							// A number already stored for this contact is skipped. Example: two
							// rows for contact 7 with "123" give one number.
							if (savedNumber.getValue().equals(number)) { // 号码已存在
								hasThisNumber = true;
								break;
							}
						}
						if (!hasThisNumber) {
							NameValueBean nameValueBean = new NameValueBean();
							nameValueBean.setName("手机");
							nameValueBean.setValue(number);
							existingContact.getBaseInfo().getMobileNumberList().add(nameValueBean); // 添加电话
						}
						hasNew = false;
						break;
					}
				}
				if (hasNew) { // 联系人不存在，则新建
					ListUserContactBean2 newContact = new ListUserContactBean2();
					newContact.setMobileId(contactId);
					newContact.setName(displayName); // 名字
					newContact.getBaseInfo().setName(displayName);
					newContact.setPinyin(PinyinUtils.toPinyin(displayName));
					NameValueBean nameValueBean = new NameValueBean();
					nameValueBean.setValue(number);
					nameValueBean.setName("手机");
					newContact.getBaseInfo().getMobileNumberList().add(nameValueBean); // 电话
					contactList.add(newContact);
				}
			}
			contactCursor.close();
		}
		// Ordered by ListUserContactBean2's natural ordering.
		Collections.sort(contactList);
		// The adapter and the dialog are views, so they are updated only on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contactAdapter.setData(contactList);
				LoadingDialogUtil.dismissLoading();
			}
		});
	}
}
