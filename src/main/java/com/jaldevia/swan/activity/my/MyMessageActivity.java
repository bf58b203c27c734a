/*
 * Shows the user's messages fetched with a GET, lets the user open or delete them, and resets the
 * unread counter after each load. onCreate finds the views, sets the adapter, starts loadMessages
 * and then attaches the listeners. The messages list is shared with the adapter: a load replaces
 * it, and a delete removes one entry by list position after the server confirms. Entries of type
 * "ORGANIZATION" open a separate list with request code 1, cannot be deleted, and trigger a reload
 * on return. Other entries are converted to a MyMessageBean with a formatted time and opened in
 * the detail screen.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MyMessageAdapter;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.json.MyMessageBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageActivity extends Activity {

    private static final String TAG = "MyMessageActivity";
    private Activity context = this;
    private TitleLayout titleLayout;
    private ListView listView;
    private TextView emptyTv;
    private MyMessageAdapter adapter;
    /**
     * Null until the first load succeeds; the click and delete handlers index into it by list
     * position, which matches the adapter because the adapter is given this same list.
     */
    private List<MessageBean> messages;
    private MaterialDialog deleteDialog;
    /**
     * Stores the unread message tag count; it is reset to 0 on each successful load and
     * decremented when an unread message is deleted.
     */
    private SpUtil unreadCounter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
        super.onCreate(savedInstanceState);

        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {

        titleLayout = (TitleLayout) findViewById(R.id.my_message_title);
        listView = (ListView) findViewById(R.id.my_message_lv);
        emptyTv = (TextView) findViewById(R.id.my_message_no_data_tv);
    }

    private void initAdapter() {
        unreadCounter = SpUtil.getInstance(context);
        adapter = new MyMessageAdapter(context);
        listView.setAdapter(adapter);

        // The request only starts here; its callbacks run later, after initListeners has finished.
        loadMessages();
    }

    private void initListeners() {

        titleLayout.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MessageBean messageBean = adapter.getItem(position);
                // Organization entries open their own list instead of a detail page; request code
                // 1 is what onActivityResult checks before reloading.
                if (messageBean.getType().equals("ORGANIZATION")) {
                    Intent intent = new Intent(context, OrgMessageListActivity.class);
                    startActivityForResult(intent, 1);
                    return;
                }
                MessageBean serverBean = messages.get(position);
                String createdDate = serverBean.getCreatedDate();
                // An entry without a created date does nothing when tapped.
                if (createdDate != null) {
                    try {
                        MyMessageBean message = new MyMessageBean();
                        message.setContent(serverBean.getContent());
                        // The ISO 8601 text is parsed from the start of the string and reformatted
                        // with DateFormats.timeFormat; a parse failure is only logged, and no
                        // detail screen opens.
                        Date date = ISO8601Utils.parse(createdDate, new ParsePosition(0));
                        message.setTime(DateFormats.timeFormat.format(date));
                        message.setTitle(serverBean.getTitle());
                        message.setId(serverBean.getMessageId());
                        message.setRead(serverBean.isRead());
                        message.setReply(serverBean.getReply());
                        message.setType(serverBean.getType());
                        IntentNavigator.openMyMessageDetail(MyMessageActivity.this, message);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                MessageBean fromAdapter = adapter.getItem(position);
                // A long press on an organization entry is consumed without showing a delete
                // dialog.
                if (fromAdapter.getType().equals("ORGANIZATION")) {
                    return true;
                }
                // position is final so the positive button can delete exactly the pressed row.
                deleteDialog = new MaterialDialog(context).setTitle(R.string.dialog_delete_title)
                        .setMessage(R.string.dialog_delete)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteMessage(position);
                                deleteDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog.show();
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true;
            }
        });
    }

    /**
     * load message list from server
     */
    public void loadMessages() {

        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.loading);
        dialog.show();

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.messagesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "onResponse: " + response.toString());
                        // Replaces the list with the parsed response, and the adapter is given the
                        // same list object.
                        messages = JsonUtils.fromJsonArray(response.toString(), MessageBean[].class);
                        adapter.setItems((ArrayList) messages);

                        // The empty text appears when the parsed list is null or has no entries.
                        if (messages == null || messages.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            emptyTv.setVisibility(View.GONE);
                        }
                        // A successful load counts every message as seen, so the unread counter
                        // goes to 0.
                        unreadCounter.setMessageTag(0);

                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                NetUtils.handleRequestError(context, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        loadMessages();
                    }

                    @Override
                    public void onGiveUp() {

                    }
                });

            }
        }) {
            // Adds the session CSRF token, a fixed user agent and a JSON content type to this
            // plain array request.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                map.put("User-agent", "Android-Swan");
                map.put("Content-Type", "application/json");
                return map;
            }
        };

        SessionManager.getInstance().getRequestQueue().add(request);

    }

    /**
     * Sends a DELETE for the message at this position; the local list changes only after the
     * server responds.
     */
    private void deleteMessage(final int position) {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.loading);
        dialog.show();

        // The message id is formatted into ApiUrls.messageUrl to build the URL of that single
        // message.
        String url = String.format(ApiUrls.messageUrl, messages.get(position).getMessageId());

        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The read state is checked before removal, because removal shifts a
                        // different entry into this position.
                        if (!messages.get(position).isRead()) {
                            unreadCounter.decrementMessageTag();
                        }
                        // Later entries move down by one; for example, removing index 2 of 5
                        // leaves 4 entries, and the former index 3 becomes index 2.
                        messages.remove(position);
                        adapter.setItems((ArrayList) messages);
                        if (messages == null || messages.size() == 0) {
                            emptyTv.setVisibility(View.VISIBLE);
                        } else {
                            emptyTv.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                NetUtils.handleRequestError(context, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        // The retry reuses the same position.
                        deleteMessage(position);
                    }

                    @Override
                    public void onGiveUp() {

                    }
                });
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the organization list reloads the messages whatever the result code.
        if (requestCode == 1) {
            loadMessages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
