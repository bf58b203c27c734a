/*
 * Composes an in-app message and sends a separate copy to each chosen friend. On creation the
 * friend list is fetched once into friendOptions. The add icon opens a dialog of those friends'
 * getFriendTiming labels, and each pick is added to receivers and shown as a removable row in
 * receiverContainer. The send icon posts one MessageBean per receiver, and sentCount counts
 * successful replies, so the screen closes with RESULT_OK only after every post in the round has
 * succeeded. Adding and deleting always change both receivers and the rows, so the two stay in
 * step.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.OppRelatedItemView;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteNewMessageActivity extends Activity implements View.OnClickListener {
    private TitleLayout titleLayout;
    private ImageView leftIcon,rightIcon,addReceiverIcon;
    private TextView titleText;
    private EditText titleInput,contentInput;
    private LinearLayout receiverContainer;
    /**
     * Chosen recipients in pick order, kept free of duplicates by the contains check before each
     * add.
     */
    private List<FriendPermissionBean> receivers;
    /**
     * Friends from the server; null until loadFriends gets a response, and only the success
     * callback replaces it.
     */
    private List<FriendPermissionBean> friendOptions;
    /**
     * Successful posts in the current send round, compared with receivers.size() and reset to 0
     * once they match.
     */
    private int sentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_new_message);
        initViews();
        initTitle();
        setListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.short_message_title_layout);
        leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        titleText= (TextView) titleLayout.findViewById(R.id.tv_title_mid);
        rightIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_right);
        rightIcon.setImageResource(R.drawable.ic_on_normal);
        titleInput = (EditText) findViewById(R.id.et_short_message_title);
        contentInput = (EditText) findViewById(R.id.et_short_message_content);
        addReceiverIcon = (ImageView) findViewById(R.id.iv_add_message_receiver);
        receiverContainer = (LinearLayout) findViewById(R.id.ll_message_receiver_container);
    }

    private void initTitle(){
        titleText.setText("写一个新的站内短信");

        receivers = new ArrayList<>();
        // receivers is created before the asynchronous friend load starts, so picks and deletes
        // always find a list.
        loadFriends();
    }

    /**
     * GET of the friend list through the shared SessionManager queue. On failure it only logs the
     * status code, body and headers, and friendOptions keeps its previous value.
     */
    private void loadFriends(){
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.friendPermissionsUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        friendOptions = JsonUtils.fromJsonArrayToObjects(response,FriendPermissionBean.class);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String jsonString = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonString);
                }
                if (response != null && response.headers != null) {
                    Log.d("TAG", "map: " + response.headers);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        addReceiverIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back also returns RESULT_OK, even when nothing was sent.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_title_right:
                //发送动作
                sendMessages();
                break;
            case R.id.iv_add_message_receiver:
                showReceiverDialog();
                break;
        }
    }

    private void showReceiverDialog(){
        if(friendOptions == null){
            return;
        }
        final ArrayList<String> lists = new ArrayList<>();
        // Labels are built in friendOptions order, so a clicked list position indexes
        // friendOptions directly.
        for(FriendPermissionBean friend : friendOptions){
            lists.add(friend.getFriendTiming());
        }
        StringListAdapter stringAdapter = new StringListAdapter(this);
        stringAdapter.setData(lists);

        View dialogView = View.inflate(this, R.layout.view_list_dialog, null);
        ListView receiverLv = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
        receiverLv.setAdapter(stringAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setTitle("选择收件人").show();
        receiverLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a friend who is already a receiver just closes the dialog without adding
                // a second row.
                FriendPermissionBean friendPermissionBean = friendOptions.get(position);
                //判断重复
                if(!receivers.contains(friendPermissionBean)){
                    receivers.add(friendPermissionBean);
                    addReceiverView(friendPermissionBean);
                }
                dialog.dismiss();

            }
        });
    }

    private void sendMessages(){//循环发送到每个人
        // Each receiver gets its own message, built from the current input text. With no
        // receivers, nothing is posted and the screen stays open.
        sentCount = 0;
        for(int i=0;i<receivers.size();i++){
            MessageBean messageBean = new MessageBean();
            messageBean.setTitle(String.valueOf(titleInput.getText()));
            messageBean.setContent(String.valueOf(contentInput.getText()));
            messageBean.setFromId(SessionManager.userId);
            messageBean.setFromType("INDIVIDUAL");
            messageBean.setRead(false);
            messageBean.setResolved(false);
            // The recipient id is the friend bean's id, taken through intValue and widened to
            // long.
            messageBean.setToId((long) receivers.get(i).getId().intValue());
            messageBean.setToType("INDIVIDUAL");
            messageBean.setType("MSG_NORMAL");
            sendMessage(messageBean);
        }
    }

    private void sendMessage(MessageBean messageBean){
        JSONObject jsonObject = JsonUtils.toJsonObject(messageBean, MessageBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        //携带一个JSON对象，请求方式为post
        ApiRequest request = new ApiRequest(Request.Method.POST,
                ApiUrls.messagesUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                sentCount++;
                // The check reads receivers.size() when each reply arrives. For example, with
                // three receivers the third success brings sentCount to 3, resets it and closes
                // the screen. A failed post never increments the count, so that round does not
                // close the screen.
                if(sentCount==receivers.size()){
                    sentCount=0;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the user sees nothing and no retry is made.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String jsonString = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonString);
                }

            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 coming back with result code 1005, reading the picked
        // contact from the Consts.userContactListKey extra.
        if (requestCode == 1 && resultCode == 1005) {//选择收件人
            ListUserContactBean receiver = (ListUserContactBean) data.getSerializableExtra(Consts.userContactListKey);
            if (!receivers.contains(receiver)) {
            }
        }
    }

    /**
     * Adds a row labelled with the friend's label. Its delete action asks for confirmation, then
     * removes the friend from receivers and the row from the container together. Cancel and a
     * plain row click do nothing.
     */
    private void addReceiverView(final FriendPermissionBean friend){
        final OppRelatedItemView relatedView = new OppRelatedItemView(this);
        relatedView.setFirstColumn(friend.getFriendTiming());
        receiverContainer.addView(relatedView);

        relatedView.setOnOppRelatedItemListener(new OppRelatedItemView.ItemListener() {
            @Override
            public void onDeleteClick() {
                final ConfirmDialog confirmDialog = new ConfirmDialog(WriteNewMessageActivity.this);
                confirmDialog.setTitle("删除");
                confirmDialog.setMessage("确定要删除收件人：" + friend.getFriendTiming() + "?");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        receivers.remove(friend);
                        receiverContainer.removeView(relatedView);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onItemClick(View view) {

            }
        });
    }
}
