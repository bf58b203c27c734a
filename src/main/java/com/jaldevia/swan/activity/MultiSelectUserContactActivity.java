/*
 * Lets the user tick several contacts from their whole contact list and returns the ticked ones.
 * An incoming "selected" list ticks matching contacts by id as they load. loadContacts flattens
 * the letter-grouped response into the static contactList. MultiSelectUserContactSearchActivity
 * filters that same list and toggles its objects, so choices made while searching show up here
 * after a redraw. Confirm gathers every ticked contact into the result under "selected". Back, the
 * back button and a failed load set contactList to null.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MultiSelectContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiSelectUserContactActivity extends Activity implements View.OnClickListener
{
    /**
     * The list is static so the search screen can read and toggle the very same contact objects
     * this screen shows and later collects.
     */
    public static List<ListUserContactBean> contactList;
    private Activity activity;
    private ImageView backButton;
    private TextView confirmButton, searchButton;
    private ListView listView;
    private MultiSelectContactAdapter adapter;
    private SideBar sideBar;
    private TextView firstCharView;
    /**
     * Holds the caller's preselection while contacts load, and is then reused as the result list
     * on confirm.
     */
    private List<ListUserContactBean> selectedContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_user_contact);
        // This is null when the caller passed no preselection; loadContacts and confirm both
        // handle that case.
        selectedContacts = (List<ListUserContactBean>) getIntent().getSerializableExtra("selected");
        activity = this;
        bindViews();
        initViews();
        setListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {
        backButton = (ImageView) findViewById(R.id.iv_back);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        searchButton = (TextView) findViewById(R.id.tv_search);
        listView = (ListView) findViewById(R.id.lv_contact);
        firstCharView = (TextView) findViewById(R.id.tv_first_char);
        sideBar = (SideBar) findViewById(R.id.sb_letter);
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        sideBar.setTextView(firstCharView);
        // A fresh list is made on each start, before loadContacts appends to it.
        contactList = new ArrayList<ListUserContactBean>();
        adapter = new MultiSelectContactAdapter(activity);
        listView.setAdapter(adapter);
        loadContacts(); // 调用API获取联系人列表
    }

    private void setListeners()
    {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ListUserContactBean item = (ListUserContactBean) adapter.getItem(position);
                // The selection is toggled on the contact object itself, which contactList shares,
                // so confirm sees it without any copying.
                item.setSelected(!item.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // The adapter gives -1 when no row starts with the touched letter; "A" then falls
                // back to the top of the list, and other letters leave the list where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    listView.setSelection(position);
                } else if (s.contains("A")) listView.setSelection(0);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The shared static list is cleared once this screen is closed with back.
        contactList = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back: // 返回
                contactList = null;
                this.finish();
                break;
            case R.id.tv_confirm: // 确认选择
                // The caller's list object is emptied and refilled, or a new one is made, so the
                // result holds only contacts ticked at this moment, in list order.
                if (selectedContacts != null) selectedContacts.clear();
                else selectedContacts = new ArrayList<ListUserContactBean>();
                for (ListUserContactBean contact : contactList)
                {
                    if (contact.isSelected()) selectedContacts.add(contact);
                }
                Intent intent = getIntent();
                // The list is passed as an ArrayList so that the Serializable overload of putExtra
                // is chosen.
                intent.putExtra("selected", (ArrayList<ListUserContactBean>) selectedContacts);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.tv_search: // 搜索联系人
                Intent searchIntent = new Intent(activity, MultiSelectUserContactSearchActivity.class);
                // 1130 is matched in onActivityResult to redraw after searching.
                this.startActivityForResult(searchIntent, 1130);
                break;
        }
    }

    public void loadContacts()
    {
        UserContactQueryPara para = new UserContactQueryPara();
        para.setPage(0);
        // Page 0 with size 10000 asks for every contact in one request, up to that many.
        para.setSize(10000);
        para.setUserId((int) SessionManager.userId);
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.queryUserContactsPage(activity, para, new ApiRequests.ResponseCallback()
        {
            @Override
            public void onSuccess(Object responseObj)
            {
                JSONObject response = (JSONObject) responseObj;
                ListContactPageBean contactPage = JsonUtils.fromJsonObject(response, ListContactPageBean.class);
                List<ListFirstSpellContactBean> spellContactList = contactPage.getList();
                // Each letter group's contacts are flattened into contactList, and the group's
                // letter is copied onto each contact as its firstChar.
                for (ListFirstSpellContactBean spellContact : spellContactList)
                {
                    List<ListUserContactBean> userContactList = spellContact.getUserContactlist();
                    for (ListUserContactBean userContact : userContactList)
                    {
                        userContact.setFirstChar(spellContact.getLetter());

                        // 判断默认选择
                        if (selectedContacts != null)
                        {
                            // Ids are compared with equals. For example, a preselected contact
                            // with id 42 ticks the loaded contact with id 42, and the scan stops
                            // at the first match.
                            for (ListUserContactBean selectedContact : selectedContacts)
                            {
                                if (selectedContact.getId().equals(userContact.getId()))
                                {
                                    userContact.setSelected(true);
                                    break;
                                }
                            }
                        }
                        contactList.add(userContact);
                    }
                }
                adapter.setData(contactList);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error)
            {
                // On failure an error is shown and the screen closes without a result, so the
                // caller keeps its selection.
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(activity, "加载联系人失败", Toast.LENGTH_SHORT).show();
                contactList = null;
                activity.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1130: // 查看搜索结果返回
                    // The search screen changed the selection flags of the shared objects, so a
                    // redraw is enough to show them.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
