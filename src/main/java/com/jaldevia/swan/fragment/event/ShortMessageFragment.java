/*
 * Shows the signed-in user's received messages in a pull-to-refresh list that has a
 * swipe-to-delete menu. On each start it binds the views and shows the rows cached in the local
 * database for SessionManager.userId. It then fetches the list from the server, and saveMessages
 * replaces both the cached rows and the list with the reply. mMessages and the adapter are always
 * set together from the same sorted list, so a row's position maps to the same message for item
 * clicks and for the delete menu. Deleting asks for confirmation and sends the request to the
 * server; only once that succeeds is the local row dropped and the list reloaded from the
 * database.
 */
package com.jaldevia.swan.fragment.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MessageAdapter2;
import com.jaldevia.swan.activity.ShortMessageDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortMessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The list view that holds the rows and the swipe menu; its adapter is mAdapter2.
     */
    private SwipeMenuListView mMessageListView;
    /**
     * The sorted list last given to the adapter. Item clicks index into it, so it must stay in
     * step with the adapter's items.
     */
    private List<MessageBean> mMessages;
    private MessageAdapter2 mAdapter2;
    /**
     * Kept in a field so that the cancel button and a successful delete can both dismiss the
     * confirmation dialog.
     */
    private me.drakeet.materialdialog.MaterialDialog dialog;
    private VerticalSwipeRefreshLayout mSwipeLayout;
    private RelativeLayout rl_item_select_menu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied.
        View view = inflater.inflate(R.layout.fragment_short_message, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again. On every start the views are
        // looked up, the list is reloaded, a server fetch is sent and the listeners are set again.
        // getView() must already return the view, since initViews relies on it.
        initViews();
        loadMessages();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {

        rl_item_select_menu = (RelativeLayout) getView().findViewById(R.id.rl_item_select_menu);
        rl_item_select_menu.setVisibility(View.GONE);


        mSwipeLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        // Configure the refreshing colors
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The user must pull 100 pixels before onRefresh fires.
        mSwipeLayout.setDistanceToTriggerSync(100);
        mSwipeLayout.setSize(0);

        mMessageListView = (SwipeMenuListView) getView().findViewById(R.id.lv_content);

        // The creator adds exactly one item to each row's menu, which is why the click listener
        // only handles index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create the delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                openItem.setBackground(new ColorDrawable(Color.RED));
                // Menu item width in pixels.
                openItem.setWidth(200);
                // set item icon
                openItem.setIcon(R.drawable.ic_delete_white);
                // add to menu
                menu.addMenuItem(openItem);

            }


        };
        // set creator
        mMessageListView.setMenuCreator(creator);
        mMessageListView.setSwipeDirection(1);

    }

    private void loadMessages() {
        // The adapter is created once and reused across starts; only its items are replaced.
        if (mAdapter2 == null) {
            mAdapter2 = new MessageAdapter2(getContext());
        }
        // Shows the locally cached messages addressed to the current user right away, before the
        // server reply arrives.
        mMessages = MessageBean.find(MessageBean.class, "TO_ID = ?", String.valueOf(SessionManager.userId));
        // The order comes from MessageBean's own compareTo, so MessageBean must be Comparable.
        Collections.sort(mMessages);

        // This cast holds only while the lookup returns an ArrayList; the same applies to each
        // later setItems call.
        mAdapter2.setItems((ArrayList<MessageBean>) mMessages);
        mMessageListView.setAdapter(mAdapter2);
        // The server reply later overwrites both the cache and the list through saveMessages.
        fetchMessages();
    }

    private void setListeners() {
        mSwipeLayout.setOnRefreshListener(this);

        mMessageListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Read from the adapter so that the message matches the swiped row. It is final so
                // the dialog's click handler can use it later.
                final MessageBean message = (MessageBean) mAdapter2.getItem(position);
                switch (index) {
                    case 0:
                        // Asks for confirmation. Only the positive button calls deleteMessage,
                        // which dismisses this dialog after a successful delete.
                        dialog = new me.drakeet.materialdialog.MaterialDialog(getContext())
                                .setMessage("删除该短信")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //删除该短信
                                        deleteMessage(message);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                        break;
                }
                return false;
            }
        });

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ShortMessageDetailActivity.class);
                // Passes the message as a Serializable extra. Request code 1 comes back to
                // onActivityResult, which only calls super.
                intent.putExtra(Consts.messageKey, (Serializable) mMessages.get(position));
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a GET for the messages through Volley, whose listeners run on the main thread, so
     * saveMessages and the error branch can touch views directly. On failure the refresh spinner
     * is stopped and the status code and body are logged; the list keeps what it already showed.
     */
    public void fetchMessages() {
        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.notificationsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray JSONArray) {
                Log.d("TAG", "response -> " + JSONArray.toString());
                saveMessages(JSONArray);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {

                    // Decoded with the platform default charset, for logging only.
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Every request from this fragment carries the CSRF token stored by
                // SessionManager.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Replaces this user's cached messages with the server list. All rows with this user's TO_ID
     * are deleted first, and then each parsed message is saved. If a row with the same MESSAGE_ID
     * is still there (one left under another TO_ID), the message takes that row's id, so save
     * overwrites it instead of adding a duplicate. For example, a reply holding ids 5 and 7, where
     * a row for 7 survives, ends with a new row for 5 and an updated row for 7.
     */
    public void saveMessages(JSONArray jsonArray) {
        MessageBean.deleteAll(MessageBean.class, "TO_ID = ?", String.valueOf(SessionManager.userId));
        List<MessageBean> messages = JsonUtils.fromJsonArrayToObjects(jsonArray, MessageBean.class);
        for (MessageBean message : messages) {
            List<MessageBean> existingMessages = MessageBean.find(MessageBean.class, "MESSAGE_ID = ?", String.valueOf(message.getMessageId()));
            if (existingMessages.size() > 0) {
                message.setId(existingMessages.get(0).getId());
            }
            message.save();
        }
        mMessages = messages;
        Collections.sort(mMessages);
        mAdapter2.setItems((ArrayList<MessageBean>) mMessages);
        // Stops the spinner that onRefresh started; a failed request stops it in the error
        // listener instead.
        mSwipeLayout.setRefreshing(false);
    }

    private void deleteMessage(final MessageBean message) {
        // ApiUrls.messageUrl is a format pattern that takes the message id.
        String deleteMessageUrl = String.format(ApiUrls.messageUrl, message.getMessageId());
        ApiRequest request = new ApiRequest(
                3,
                deleteMessageUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The local row is removed only after the server accepts the delete. If
                        // the local delete returns false, the list and the open dialog are left as
                        // they are.
                        if (message.delete()) {
                            //刷新数据
                            mMessages = MessageBean.find(MessageBean.class, "TO_ID = ?", String.valueOf(SessionManager.userId));
                            Collections.sort(mMessages);
                            mAdapter2.setItems((ArrayList<MessageBean>) mMessages);
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the log is written; the confirmation dialog stays open and
                // nothing is removed locally.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {

                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }

            }
        }
        );

        SessionManager.addToRequestQueue(request);
    }


    @Override
    public void onRefresh() {
        // Shows the spinner until saveMessages or the error listener in fetchMessages clears it.
        mSwipeLayout.setRefreshing(true);
        fetchMessages();
    }
}
