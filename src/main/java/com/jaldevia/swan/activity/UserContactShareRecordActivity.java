/*
 * Shows every share record for the signed-in user, grouped under sticky headers in a RecyclerView.
 * The list is requested once when the screen is created. The grouped adapter receives the parsed
 * groups, and the empty layout is toggled by whether any group came back. Tapping a group header
 * toggles it between expanded and collapsed, and a help button explains how the records are shown.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ShareRecordAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ContactShareListBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.QuestionDialog;

import java.util.List;

import org.json.JSONArray;

public class UserContactShareRecordActivity extends Activity {

    private Activity activity;

    private ImageView backButton, questionButton;
    private StickyHeaderLayout stickyLayout;
    private RecyclerView recyclerView;
    private ShareRecordAdapter adapter;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contact_share_record);

        activity = this;
        bindViews();
        initViews();
        setListeners();

    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        questionButton = findViewById(R.id.iv_question);
        stickyLayout = findViewById(R.id.shl_data);
        recyclerView = findViewById(R.id.rv_data);
        emptyLayout = findViewById(R.id.ll_empty);
    }

    private void initViews() {
        // Keeps the current group's header pinned at the top while its rows scroll.
        stickyLayout.setSticky(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ShareRecordAdapter(activity);
        recyclerView.setAdapter(adapter);

        // The load starts after the adapter is attached, because the success callback hands the
        // data straight to it.
        loadShareList();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help dialog describing what the record list and its success or failure states
                // mean.
                QuestionDialog questionDialog = new QuestionDialog(activity);
                questionDialog.setTitleText("分享人员显示规则");
                questionDialog.setContentText("1.每当您完成一次分享操作时，这里将展示您所有想要分享给好友的人脉\n\n2.分享成功的人员意味着您已将好友信息分享至您的好友处\n\n3.分享失败的原因可能是由于您的好友已经拥有了该人员的相关信息，请您与其沟通并确认");

                questionDialog.show();
            }
        });

        // Toggle the clicked group between expanded and collapsed
        adapter.setOnHeaderClickListener(new com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter groupedAdapter, com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int position) {
                // `position` is used as a group index when asking the adapter about expansion.
                if (adapter.isGroupExpanded(position)) {
                    adapter.collapseGroupSilently(position);
                } else {
                    adapter.expandGroupSilently(position);
                }
            }
        });
    }

    /**
     * 获取所有分享记录
     */
    private void loadShareList() {
        // The session user id is passed narrowed to an int for the request.
        ApiRequests.getShareRecord(activity, (int) SessionManager.userId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<ContactShareListBean> shareLists = JsonUtils.fromJsonArray(((JSONArray) response).toString(), ContactShareListBean[].class);
                // The adapter gets the list even when it is empty; only the empty layout's
                // visibility depends on the size.
                adapter.setShareLists(shareLists);
                if (shareLists.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // An error is ignored, so the list and the empty layout stay as they were.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
