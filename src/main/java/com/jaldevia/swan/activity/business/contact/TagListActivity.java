/*
 * Shows every tag the server returns with its contacts and lets the user add, edit and delete
 * tags. onCreate builds the views, starts a GET for all tags and then binds listeners. The
 * response is parsed on a worker thread into tagList and handed to the main thread through handler
 * message 291, which also closes the loading dialog. Creating and editing both go through
 * TagCreateEditActivity and come back in onActivityResult, which adds the returned tag to tagList
 * or puts it in place. A long click asks for confirmation, and deleteTag sends a PUT that removes
 * the tag locally only on success.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TagUserContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.TagUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, item clicks and long clicks, so each handler tells its
 * sources apart by view id or by position.
 */
public class TagListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context context;
    private ImageView backButton;
    private LinearLayout emptyView;
    private TextView createTagButton;
    private ListView tagListView;
    private View headerView;
    private TagUserContactAdapter adapter;
    /**
     * Backing list for the adapter. Each load replaces it with a new list on a worker thread,
     * while onActivityResult and deleteTag change it in place. Every change is followed by
     * adapter.setItems.
     */
    private List<TagUserContactBean> tagList;
    private Dialog loadingDialog;

    /**
     * Holds the dialog from the latest long click. Both deleteTag callbacks dismiss it, so it must
     * exist before deleteTag runs.
     */
    private MaterialDialog confirmDialog;

    /**
     * Built on the main thread with its default looper, so handleMessage runs there and may touch
     * the adapter and the dialog. Message 291 is sent after a successful parse and after a failed
     * load alike; on failure the adapter gets tagList unchanged and only the dialog goes away.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    adapter.setItems(tagList);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        context = this;
        // Order matters: initData uses tagListView and emptyView set by initViews, and
        // bindListeners needs headerView.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        headerView = View.inflate(context, R.layout.view_tag_list_header, null);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_data);
        createTagButton = (TextView) findViewById(R.id.tv_create_tag);
        tagListView = (ListView) findViewById(R.id.lv_tag);
        // The header is added before initData calls setAdapter, since older Android releases
        // refuse addHeaderView after an adapter is set. It moves every tag row down one position,
        // so a tag at tagList index i sits at ListView position i + 1.
        tagListView.addHeaderView(headerView);
        tagListView.setEmptyView(emptyView);
    }

    private void initData() {
        tagList = new ArrayList<TagUserContactBean>();
        adapter = new TagUserContactAdapter(context);
        tagListView.setAdapter(adapter);
        adapter.setItems(tagList);
        // Keeps the empty view hidden while the first load is still running, so the no-data state
        // does not show before the server has answered.
        emptyView.setVisibility(View.GONE);
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        loadTags();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        headerView.setOnClickListener(this);
        createTagButton.setOnClickListener(this);
        tagListView.setOnItemClickListener(this);
        tagListView.setOnItemLongClickListener(this);
    }

    private void loadTags() {
        Log.d("TAG", "queryTagFromServer: ");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.allTagsWithContactsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // Volley calls onResponse on the main thread, so the parse moves to a worker
                // thread and the result reaches the UI only through the handler.
                new Thread() {
                    @Override
                    public void run() {
                        Log.d("TAG", "run: " + response.toString());
                        // Assigns a fresh list rather than filling the old one; the adapter sees
                        // it only when message 291 calls setItems.
                        tagList = JsonUtils.fromJsonArray(response.toString(), TagUserContactBean[].class);
                        handler.sendEmptyMessage(291);
                    }
                }.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(TagListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the request is built again from scratch, so
                        // getHeaders reads SessionManager.csrfToken afresh.
                        loadTags();
                    }

                    @Override
                    public void onFinished() {
                        handler.sendEmptyMessage(291);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built on each call from SessionManager's current values, not
                // captured when the request is created.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Allows 50000 ms per attempt and 2 retries, with Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            // The header row and the create button both open the editor with no extras under
            // request code 1046, which onActivityResult treats as a creation.
            case R.id.ll_tag_header:
            case R.id.tv_create_tag:
                Intent createIntent = new Intent(context, TagCreateEditActivity.class);
                startActivityForResult(createIntent, 1046);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent editIntent = new Intent(context, TagCreateEditActivity.class);
        // position - 1 turns the ListView position into a tagList index, which the editor is
        // expected to send back so the right entry is replaced. Example: the second tag row is
        // position 2, index 1.
        editIntent.putExtra(Consts.tagListIdKey, position - 1);
        editIntent.putExtra(Consts.tagKey, adapter.getItem(position - 1));
        startActivityForResult(editIntent, 1045);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1046 && resultCode == RESULT_OK) {
            // An OK result that carries no tag extra leaves the list unchanged.
            if (data != null && data.getSerializableExtra(Consts.tagKey) != null) {
                TagUserContactBean tag = (TagUserContactBean) data.getSerializableExtra(Consts.tagKey);
                tagList.add(tag);
                adapter.setItems(tagList);
                tagListView.setSelection(tagList.size() + 1);
            }
        } else if (requestCode == 1045 && resultCode == RESULT_OK) {
            if (data != null) {
                TagUserContactBean tag = (TagUserContactBean) data.getSerializableExtra(Consts.tagKey);
                // listId is the index that onItemClick sent out; it falls back to -1 only when the
                // extra is absent.
                int listId = data.getIntExtra(Consts.tagListIdKey, -1);
                if (tag != null) {
                    tagList.set(listId, tag);
                    adapter.setItems(tagList);
                    // Adds the header offset back, so index 2 becomes ListView position 3.
                    tagListView.setSelection(listId + 1);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (position == 0) {
            return false;
        }
        final TagUserContactBean tag = adapter.getItem(position - 1);
        // The message joins a fixed prefix with the tag's name. The positive button starts the
        // delete and leaves the dialog open until the request ends; the negative button only
        // closes it.
        confirmDialog = new MaterialDialog(context).setMessage("\u786e\u8ba4\u5220\u9664\u6807\u7b7e: " + tag.getTagName())
                .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteTag(tag);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
        // Returning true consumes the long press, so the item click, and with it the edit screen,
        // does not also fire.
        return true;
    }

    /**
     * Sends the whole tag as the JSON body of a PUT to deleteTagUrl. The local list changes only
     * in onResponse, so a failed request leaves the tag on screen.
     */
    public void deleteTag(final TagUserContactBean tag) {
        JSONObject jsonObject = JsonUtils.toJsonObject(tag, TagUserContactBean.class);
        ApiRequest apiRequest = new ApiRequest(Request.Method.PUT, ApiUrls.deleteTagUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TAG", "response -> " + jsonObject.toString());
                // List.remove(Object) compares with equals and takes out the first entry equal to
                // the long-clicked tag.
                tagList.remove(tag);
                adapter.setItems(tagList);

                confirmDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(TagListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Retries the same tag after a token refresh. confirmDialog is still open,
                        // because only onResponse and onFinished dismiss it.
                        deleteTag(tag);
                    }

                    @Override
                    public void onFinished() {
                        confirmDialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(apiRequest);
    }
}
