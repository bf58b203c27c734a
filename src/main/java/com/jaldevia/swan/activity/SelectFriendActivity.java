/*
 * Shows the user's friends sorted for a letter side bar and returns the tapped friend to the
 * caller under "friend". loadFriends fills the public static friends list, which
 * SelectFriendSearchActivity also searches. The list must therefore be loaded before that screen
 * is opened, and it is reset to null when this screen is left by going back. A friend picked on
 * the search screen (request 1131) is forwarded unchanged as this screen's own result.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.adapter.SelectFriendAdapter;
import com.jaldevia.swan.json.UserContactIdName;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择好友
 */
public class SelectFriendActivity extends Activity implements View.OnClickListener {
    // 当前Activity
    private Activity            activity;
    // 标题栏的返回按钮
    private ImageView           backButton;
    // 标题栏的搜索按钮
    private TextView            searchButton;
    // 显示联系人首字母
    private TextView            firstCharView;
    // 添加朋友按钮
    private TextView            addFriendButton;
    // 好友列表
    private ListView            friendListView;
    // 侧边字母排序栏
    private SideBar             sideBar;
    // 列表为空的提示View
    private LinearLayout        emptyView;
    // 好友适配器
    private SelectFriendAdapter friendAdapter;
    // 好友列表（Contact -> ID/Name）
    public static List<UserContactIdName> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        activity = this;
        initViews();
        initData();
        bindEvents();
    }

    /**
     * 绑定UI控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        friendListView = (ListView) findViewById(R.id.lv_friend);
        firstCharView = (TextView) findViewById(R.id.tv_first_char);
        sideBar = (SideBar) findViewById(R.id.sb_letter);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sideBar.setTextView(firstCharView);
        // Starts empty so the static field is never left holding a list from an earlier visit
        // while the new load runs.
        friends = new ArrayList<UserContactIdName>();
        friendAdapter = new SelectFriendAdapter(activity);
        friendListView.setAdapter(friendAdapter);
        friendListView.setEmptyView(emptyView);
        // Hidden while the first load is still running, so the empty hint does not flash before
        // any data has arrived.
        emptyView.setVisibility(View.GONE);
        loadFriends();
    }

    /**
     * 绑定各个控件的事件
     */
    private void bindEvents() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        // 选择好友
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 将选中的好友返回上一页
                Intent intent = getIntent();
                // position indexes friends, the same sorted list that was handed to the adapter.
                intent.putExtra("friend", friends.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 联系人跳转
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. The adapter returns
                // -1 when no friend falls under that section.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                } else if (s.contains("A")) {
                    friendListView.setSelection(0);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared static list after the normal back handling finishes this activity.
        friends = null;
    }

    // 处理对应控件的点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回按钮
            case R.id.iv_back:
                friends = null;
                finish();
                break;
            // 添加朋友按钮
            case R.id.tv_add_friend:
                // Started without a result, and the friend list is not reloaded when this screen
                // resumes.
                startActivity(new Intent(activity, NewApplyForFriendActivity.class));
                break;
            // 搜索按钮
            case R.id.tv_search:
                // Request code 1131 is matched in onActivityResult to forward the search screen's
                // choice.
                startActivityForResult(new Intent(activity, SelectFriendSearchActivity.class), 1131);
                break;
        }
    }

    private void loadFriends(){
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.getFriendList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray result = (JSONArray) response;
                // Replaces the empty list set in initData.
                friends = JsonUtils.fromJsonArray(result.toString(), UserContactIdName[].class);
                for (UserContactIdName friend : friends) {
                    friend.setPinyin(PinyinUtils.toPinyin(friend.getName()));
                }
                // Pinyin is filled in for every friend before sorting, and Collections.sort then
                // uses UserContactIdName's natural ordering.
                Collections.sort(friends);
                friendAdapter.setData(friends);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the dialog is closed and friends stays empty, so the empty hint is
                // shown.
                LoadingDialogUtil.dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1131:
                    // 返回被选择的好友
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
