/*
 * Lists clip messages loaded from the server and opens a chosen one in GiveMeBookClipActivity.
 * When the returned clip is marked read, its row is marked read in the adapter. The adapter is
 * created at start but attached to the ListView only when a response has filled it.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipMessageAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.ClipMessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ClipMessageListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context context;
    private ImageView backButton;
    private ListView listView;
    private ClipMessageAdapter adapter;
    private List<ClipMessageBean> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_message_list);

        context = this;
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        listView = (ListView) findViewById(R.id.lv_new_clip_message);
    }

    private void initAdapter() {
        adapter = new ClipMessageAdapter(context);
        loadMessages();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public void loadMessages() {
        // Each successful GET replaces the adapter data and attaches the adapter again. On error,
        // ErrorHandler decides what happens, and a refreshed token makes the same request run
        // again through loadMessages.
        SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET, ApiUrls.clipMessagesUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                messages = JsonUtils.fromJsonArrayToObjects(response, ClipMessageBean.class);
                adapter.setData((ArrayList) messages);
                listView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ClipMessageListActivity.this,
                        error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadMessages();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button uses this listener, so any click that reaches it finishes the
        // screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Intent intent = new Intent(context, GiveMeBookClipActivity.class);
        // The row position is sent along with the clip id, taken as a long, and is read back from
        // the result intent to find the row to mark.
        intent.putExtra(Consts.CLIP_ID, adapter.getItem(i).getClipId().longValue());
        intent.putExtra(Consts.POSITION, i);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            // Only a result whose clip has read set to true changes the list; a missing position
            // extra comes back as -1.
            if (clip.getRead() != null && clip.getRead()) {
                int index = data.getIntExtra(Consts.POSITION, -1);
                adapter.markRead(index);
            }
        }
    }
}
