/*
 * Lists the current user's clip types from local storage and lets the user add one. The list holds
 * rows whose IS_CHECKED is "1" and whose USER_ID matches the session user, and the adapter also
 * gets the clipType string from the intent. The right title opens AddClipTypeActivity with request
 * code 1. When that returns OK, the same query runs again and the adapter is given the new list.
 * The back icon closes with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipTypeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.ClipTypeBean;

import java.util.List;

public class ChooseClipTypeActivity extends Activity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleRightText;
    private Context context;
    private RecyclerView contentList;
    private LinearLayoutManager layoutManager;
    private ClipTypeAdapter adapter;
    private String clipType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_clip_type);
        context = this;

        clipType = getIntent().getStringExtra("clipType");

        bindViews();
        setupList();
        bindListeners();
    }

    private void bindViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        contentList = (RecyclerView) findViewById(R.id.rv_content);
        contentList.setHasFixedSize(true);
    }

    private void setupList() {
        // The user id is turned into a string by appending "", because every query argument is
        // passed as a string, like the "1" for IS_CHECKED. onActivityResult repeats this exact
        // query.
        String condition = "IS_CHECKED = ? AND USER_ID = ?";
        List<ClipTypeBean> types = ClipTypeBean.find(ClipTypeBean.class, condition, "1", SessionManager.userId + "");

        adapter = new ClipTypeAdapter(types, this, clipType);
        layoutManager = new LinearLayoutManager(context);
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);
    }

    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(context, AddClipTypeActivity.class);
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or any other request code leaves the current list unchanged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String condition = "IS_CHECKED = ? AND USER_ID = ?";
            List<ClipTypeBean> types = ClipTypeBean.find(ClipTypeBean.class, condition, "1", SessionManager.userId + "");

            adapter.setData(types);
        }
    }
}
