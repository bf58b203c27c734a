/*
 * Searches the friend list already loaded by SelectFriendActivity and returns the tapped match
 * under "friend" with RESULT_OK. It reads SelectFriendActivity.friends directly, so it only works
 * when launched from that screen after its load. A search runs only when the keyboard's search
 * action fires. Cancel returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SearchSelectFriendAdapter;
import com.jaldevia.swan.json.UserContactIdName;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择好友 - 搜索
 */
public class SelectFriendSearchActivity extends Activity {

    private Activity            activity;
    // 搜索框
    private CustomEditText      searchInput;
    // 取消按钮
    private TextView            cancelButton;
    // 搜索无结果
    private TextView            noDataView;
    // 搜索结果显示列表
    private ListView            resultListView;
    // 搜索结果适配器
    private SearchSelectFriendAdapter searchAdapter;
    // 搜索关键字
    private String              keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend_search);
        activity = this;
        initViews();
        initData();
        bindEvents();
    }

    /**
     * 绑定UI控件
     */
    private void initViews() {
        searchInput = (CustomEditText) findViewById(R.id.cet_search);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        resultListView = (ListView) findViewById(R.id.lv_data);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchAdapter = new SearchSelectFriendAdapter(activity);
        resultListView.setAdapter(searchAdapter);
        searchInput.requestFocus();
        // Waits 500 ms before opening the keyboard. The task runs on the Timer's own background
        // thread, not on the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                AppUtils.showKeyboard(activity, searchInput);
                timer.cancel();
            }
        }, 500);
    }

    /**
     * 绑定各个控件的事件
     */
    private void bindEvents() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Any other editor action falls through to
                // return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    String keyword = searchInput.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and returns false, so no search
                    // runs.
                    if (keyword.length() == 0) {
                        Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // The same trimmed text is stored in the field and passed to the adapter.
                        SelectFriendSearchActivity.this.keyword = searchInput.getText().toString().trim();
                        searchAdapter.setKeyword(SelectFriendSearchActivity.this.keyword);
                        List<UserContactIdName> results = new ArrayList<UserContactIdName>();
                        // Iterates the static list filled by SelectFriendActivity, so results
                        // reflect only what that screen loaded.
                        for (UserContactIdName friend : SelectFriendActivity.friends) {
                            // Case-insensitive substring match. For example, "li" matches both "Li
                            // Ming" and "Alice".
                            if (friend.getName().toLowerCase().contains(keyword.toLowerCase())) {
                                results.add(friend);
                            }
                        }
                        // Results replace any earlier search, and an empty list is passed when
                        // nothing matches.
                        searchAdapter.setData(results);
                        return true;
                    }
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(activity);
                // 返回选择的好友数据
                Intent intent = getIntent();
                // getItem reads from the current results, so position refers to the filtered list,
                // not the full friend list.
                intent.putExtra("friend", (Serializable) searchAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
