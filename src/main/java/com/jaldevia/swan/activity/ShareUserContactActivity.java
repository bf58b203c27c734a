/*
 * Shares contacts already saved in the app with a friend. The list is filled with a selection from
 * MultiSelectUserContactActivity (request 1052), and the friend comes from SelectFriendActivity
 * (request 1132). Tapping a row removes it. After the confirm dialog, the ids of every row in the
 * adapter are sent with the friend and user ids in a single request, and on success a toast
 * appears and the screen closes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.adapter.ShareUserContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactIdName;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ShareConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ShareUserContactActivity extends Activity implements View.OnClickListener {

    private Activity activity;

    private ImageView backButton;
    private TextView shareButton;

    private LinearLayout friendLayout;
    private TextView friendText;

    private TextView countText;

    private ListView contactListView;

    private ImageView addContactButton;

    /**
     * The adapter's data is the only record of which contacts are chosen. It is passed to the
     * picker and read when sharing.
     */
    private ShareUserContactAdapter contactAdapter;

    private UserContactIdName selectedFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user_contact);
        activity = this;

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (TextView) findViewById(R.id.tv_share);

        friendLayout = (LinearLayout) findViewById(R.id.ll_friend);
        friendText = (TextView) findViewById(R.id.tv_friend);
        countText = (TextView) findViewById(R.id.tv_count);

        contactListView = (ListView) findViewById(R.id.lv_contact);

        addContactButton = (ImageView) findViewById(R.id.iv_add_contact);
    }

    private void initData() {
        contactAdapter = new ShareUserContactAdapter(activity);
        contactListView.setAdapter(contactAdapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        addContactButton.setOnClickListener(this);

        contactAdapter.setItemClickListener(new DataListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap removes the row outright rather than toggling it, and the count is read
                // back from the adapter afterwards. For example, three rows minus one tap shows
                // 共2人.
                contactAdapter.removeItem(position);
                countText.setText("共" + contactAdapter.getCount() + "人");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_friend:
                Intent friendIntent = new Intent(activity, SelectFriendActivity.class);
                startActivityForResult(friendIntent, 1132);
                break;
            case R.id.tv_share:
                if (selectedFriend == null) {
                    ToastUtil.showToast(activity, "请选择分享的好友");
                    break;
                }
                // The adapter count is checked instead of a separate counter, so an empty list
                // blocks the share.
                if (contactAdapter.getCount() == 0) {
                    ToastUtil.showToast(activity, "请添加分享人员");
                    break;
                }
                // The boolean that onConfirm receives is not read on this screen, so only one
                // request is ever sent.
                ShareConfirmDialog dialog = new ShareConfirmDialog(activity, selectedFriend.getName(), false);
                dialog.setConfirmListener(new ShareConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean b) {
                        // Only ids are sent, one per row, in adapter order.
                        List<Long> contactIdList = new ArrayList<>();
                        for (ListUserContactBean item : contactAdapter.getData()) {
                            contactIdList.add(item.getId());
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("shareContactIdList", contactIdList);
                        map.put("shareToUserId", selectedFriend.getFriendId());
                        map.put("userId", SessionManager.userId);

                        shareContacts(map);
                    }
                });
                dialog.show();
                break;
            case R.id.iv_add_contact: {
                Intent intent = new Intent(activity, MultiSelectUserContactActivity.class);
                // The current rows are handed to the picker as its starting selection. The cast
                // needs the adapter's list to be Serializable at run time.
                intent.putExtra("selected", (Serializable) contactAdapter.getData());
                startActivityForResult(intent, 1052);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: requestCode = " + requestCode + "; resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1052: {
                    // The picker's result replaces the whole list rather than adding to it, and
                    // the count text is set from its size.
                    List<ListUserContactBean> selected = (List<ListUserContactBean>) data.getSerializableExtra("selected");
                    countText.setText("共" + selected.size() + "人");
                    contactAdapter.setData(selected);
                    break;
                }
                case 1132:
                    selectedFriend = (UserContactIdName) data.getSerializableExtra("friend");
                    friendText.setText(selectedFriend.getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With only one request, there are no flags to coordinate. Success dismisses, shows a toast
     * and closes. An error only dismisses the dialog and leaves the screen open with its list.
     */
    private void shareContacts(Map map) {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.shareContacts(activity, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                String array = ((JSONArray) res).toString();
                JsonUtils.fromJsonArray(array, ContactShareRecordBean[].class);
                //隐藏Loading
                LoadingDialogUtil.dismissLoading();

                ToastUtil.showToast(activity, "人脉分享成功");

                finish();
            }

            @Override
            public void onError(VolleyError error) {
                //隐藏Loading
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
