/*
 * Lists incoming friend-request messages and lets the user open, delete or add friends from them.
 * onCreate looks up the views, creates the adapter, starts a GET for the messages and then wires
 * the clicks; the list's adapter is attached only when that first response arrives. Network
 * failures go to ErrorHandler, whose token-refresh callback repeats the same request.
 * Long-pressing a row asks for confirmation and sends a DELETE for that message, removing the row
 * on success. Tapping an organization message opens its details for a result, and the returned
 * copy replaces the row.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.AddFriendFromPhoneContactActivity;
import com.jaldevia.swan.activity.OrganizationDetailsActivity;
import com.jaldevia.swan.adapter.NewFriendAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AddRelationMessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的朋友列表Activity界面
 * 处理好友申请消息
 */
public class NewFriendListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds this activity, for inner callbacks that need a Context.
     */
    private Context context;

    private ListView lvNewFriend;
    private ImageView ivTitleLeft;
    private TextView tvTitleRight;
    private LinearLayout llAddPhoneContact;

    private List<AddRelationMessageBean> messages;
    private NewFriendAdapter adapter;
    /**
     * The confirmation dialog last shown by a long press; the delete callbacks dismiss it, so it
     * must be set before deleteFriend runs.
     */
    private MaterialDialog dialog;
    private SpUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list_new);

        context = this;

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        llAddPhoneContact = (LinearLayout) findViewById(R.id.ll_add_phone_contact);
        lvNewFriend = (ListView) findViewById(R.id.lv_new_friend);
    }

    private void initData() {
        spUtil = SpUtil.getInstance(context);
        adapter = new NewFriendAdapter(this);
        loadFriendRequests();
    }

    private void bindListeners() {
        ivTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llAddPhoneContact.setOnClickListener(this);
        lvNewFriend.setOnItemLongClickListener(this);
        lvNewFriend.setOnItemClickListener(this);
    }

    /**
     * Public so it can be called again, as the token-refresh retry does; each success replaces the
     * adapter's items with the whole response.
     */
    public void loadFriendRequests() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.relationMessagesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The response array is turned into AddRelationMessageBean objects and
                        // handed to the adapter, which is attached to the list again on every
                        // successful load.
                        messages = JsonUtils.fromJsonArray(response.toString(), AddRelationMessageBean[].class);
                        adapter.setItems((ArrayList) messages);
                        lvNewFriend.setAdapter(adapter);
                        spUtil.setContactTag(0); //刷新好友列表后，将标志位置为0
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // onFinished is empty, so a failed load leaves the list as it was.
                ErrorHandler.handleError(NewFriendListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadFriendRequests();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }) {
            // Headers are built on every call, so the CSRF token is read from SessionManager at
            // send time, including on a retry.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回到上个界面
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            //跳转到申请好友界面
            case R.id.tv_title_right:
                Intent i = new Intent(context, NewApplyForFriendActivity.class);
                startActivity(i);
                break;
            //跳转到添加通讯录朋友界面
            case R.id.ll_add_phone_contact:
                // READ_CONTACTS is requested at runtime; the emitted value is a Boolean telling
                // whether it was granted.
                final com.tbruyelle.rxpermissions2.RxPermissions requester = new com.tbruyelle.rxpermissions2.RxPermissions(this);
                requester.request("android.permission.READ_CONTACTS")
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handlePermission((Boolean) o);
                            }

                            public void handlePermission(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent i = new Intent(context, AddFriendFromPhoneContactActivity.class);
                                    startActivity(i);
                                } else {
                                    // When refused, a confirm dialog offers to open this app's
                                    // system settings, where the permission can be granted;
                                    // cancelling does nothing.
                                    DialogUtils.showConfirmDialog(context, "允许钻时日历访问手机通讯录帮你找到更多朋友", "取消",
                                            "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });

                                }
                            }
                        });
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the same touch does not also fire onItemClick.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        dialog = new MaterialDialog(this)
                .setMessage("确认删除该好友请求？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFriend(position);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        return true;
    }

    private void deleteFriend(final int position) {
        // The message's server id, not the list position, goes into the URL format; the position
        // is kept only to remove the row afterwards.
        int id = adapter.getItem(position).getId();
        String url = String.format(ApiUrls.relationMessageUrl, id);
        ApiRequest request = new ApiRequest(
                Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        adapter.removeItem(position);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(NewFriendListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry after a token refresh reuses the same position, so it relies on
                        // the list not having changed in between.
                        deleteFriend(position);
                    }

                    @Override
                    public void onFinished() {
                        // On any other failure the dialog closes and the row stays in the list.
                        dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddRelationMessageBean item = adapter.getItem(position);
        // Only messages whose from type is exactly "ORGANIZATION" react to a tap; other rows do
        // nothing.
        if ("ORGANIZATION".equals(item.getFromType())) {
            Intent intent = new Intent(context, OrganizationDetailsActivity.class);
            intent.putExtra(Consts.positionKey, position);
            intent.putExtra(Consts.relationMessageKey, item);
            // Request code 1 marks this launch, and the position travels with it so the result can
            // be written back to the same row.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1, a RESULT_CANCELED result that still carries data is treated as an updated
        // message, and the row at the returned index is replaced with it.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED && data != null) {
            int itemIndex = data.getIntExtra(Consts.positionKey, -1);
            AddRelationMessageBean item = (AddRelationMessageBean) data.getSerializableExtra(Consts.relationMessageKey);
            adapter.updateItem(item, itemIndex);
        } else if (requestCode == 1025 && resultCode == Activity.RESULT_OK && data != null) {
            // A RESULT_OK for request code 1025 is passed on to this activity's caller with the
            // same data, and the list closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
