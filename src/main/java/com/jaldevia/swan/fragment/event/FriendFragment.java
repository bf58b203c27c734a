/*
 * Shows the user's friend-permission entries in a swipe-menu list. From it the user can add a
 * friend, filter by text, change a friend's permission level or delete a friend, each through a
 * Volley request. onStart finds the views, attaches the adapter, starts a GET and then hooks up
 * the listeners. The GET response replaces both the friends field and the adapter's items. Search
 * rebuilds subsets from friends, while menu clicks address the adapter's current rows by position.
 * All dialogs share one field, and the network callbacks close whichever dialog that field holds
 * when they fire.
 */
package com.jaldevia.swan.fragment.event;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import com.jaldevia.swan.adapter.FriendPermissionAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {
    private ImageView createEventButton;
    private SearchView searchView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private SwipeMenuListView menuList;
    private FriendPermissionAdapter adapter;
    private LinearLayout authorityTitle;
    /**
     * The last full list from the server, kept unfiltered so each search can rebuild a subset from
     * it. It starts empty, and each successful load replaces it rather than merging into it.
     */
    private List<FriendPermissionBean> friends = new ArrayList<>();
    /**
     * Holds whichever dialog was opened most recently. The button listeners and the success
     * callbacks of updatePermission and deleteFriend dismiss the dialog through this field rather
     * than through a local.
     */
    private MaterialDialog dialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("TAG", "onCreate: FriendFragment");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView: FriendFragment");
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container. The views are looked up later in onStart through getView().
        View friendView = inflater.inflate(R.layout.fragment_short_message, null);
        return friendView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the started state, so all three steps run
        // again then: the views are found again, the existing adapter is reused and a fresh load
        // is sent. Listeners are bound last, once every field they use has been set.
        initViews();
        setupAdapter();
        bindListeners();
    }

    /**
     * 绑定view到成员变量
     */
    private void initViews() {
        createEventButton = (ImageView) getView().findViewById(R.id.iv_create_event);
        authorityTitle = (LinearLayout) getView().findViewById(R.id.ll_authority_title);
        // The permission header row in the inflated layout is switched on for this screen.
        authorityTitle.setVisibility(View.VISIBLE);

//        搜索框
        searchView = (SearchView) getView().findViewById(R.id.searchView);
        // Reaches the SearchView's inner text field and search icon through their framework ids to
        // set white text, a 16 text size and a white icon.
        SearchView.SearchAutoComplete et_search = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        et_search.setTextColor(Color.WHITE);   //设置输入的文字颜色
        et_search.setTextSize(16f);   //设置文字大小
        ImageView img_search = (ImageView) searchView.findViewById(R.id.search_button); //获取搜索图标控件
        img_search.setImageResource(R.drawable.ic_search_white); //设置搜索图标

        refreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        //设置下拉刷新的按钮的大小
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);

        menuList = (SwipeMenuListView) getView().findViewById(R.id.lv_content);
//        创建侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(getContext());
                editItem.setBackground(new ColorDrawable(Color.GREEN));
                editItem.setWidth(200);
                editItem.setIcon(R.drawable.ic_edit);
                menu.addMenuItem(editItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(200);
                deleteItem.setIcon(R.drawable.ic_delete_white);

                menu.addMenuItem(deleteItem);
            }
        };
        menuList.setMenuCreator(creator);

        //设置滑动打开控制
        menuList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        // The adapter is created once and kept across onStart calls, so rows loaded earlier stay
        // visible while the new load runs.
        if (null == adapter) {
            adapter = new FriendPermissionAdapter(getContext());
        }
        menuList.setAdapter(adapter);
        // The load is asynchronous. Until onFriendsLoaded runs, the list shows the adapter's
        // previous items, which are none on the first start.
        loadFriends();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        createEventButton.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        refreshLayout.setOnRefreshListener(this);

        menuList.setOnMenuItemClickListener(this);
    }

    /**
     * 点击创建按钮, 弹出一个输入框, 确定后添加好友
     */
    @Override
    public void onClick(View view) {
        View.inflate(getContext(), R.layout.view_permission_dialog, null);
        // The dialog's content is a bare EditText built in code. The confirm button does nothing
        // while the field holds no text, so the dialog stays open. Otherwise it sends the request
        // and closes right away, without waiting for the server.
        final EditText input = new EditText(getContext());
        input.setHint("好友账号");
        dialog = new MaterialDialog(getContext()).setTitle("添加好友").setContentView(input).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (input.getText() != null && !"".equals(input.getText().toString())) {
                    addFriend(input.getText().toString());
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 添加好友
     */
    private void addFriend(String account) {
        // Sends a message of type ADD_FRIEND and does not touch friends or the adapter, so no row
        // is added here. A success response only shows a toast that the request was sent.
        MessageBean message = new MessageBean();
        message.setType("ADD_FRIEND");
        // The parameter string is built by concatenation with the account placed between quotes as
        // typed. For example, the account bob gives {friendTiming:"bob"}.
        message.setParameter("{friendTiming:\"" + account + "\"}");
        message.setRead(false);
        message.setResolved(false);
        JSONObject jsonObject = JsonUtils.toJsonObject(message, MessageBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.messagesUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                Toast.makeText(getContext(), "添加好友信息已发送", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }
                Toast.makeText(getContext(), "添加好友失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Queued through SessionManager's static helper. loadFriends instead adds its request to
        // the singleton's queue and sets its own headers.
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("TAG", "onQueryTextSubmit: " + "adada".contains(""));
        List<FriendPermissionBean> newFriends = new ArrayList<>();
        // friends is empty until the first load succeeds, so typing before then shows no rows.
        for (FriendPermissionBean friend : friends) {
            // Matching is a case-sensitive substring test on getFriendTiming, so the query "an"
            // keeps "Dana" but not "ANN".
            if (friend.getFriendTiming().contains(query)) {
                newFriends.add(friend);
            }
        }
        // Only the adapter receives the subset. Filtering never narrows friends, so each new query
        // filters the full list again.
        adapter.setItems(newFriends);

        // Returning true marks the submit as handled, so the SearchView skips its default submit
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("TAG", "onQueryTextChange: " + "wefwfqwf".contains(""));
        // Runs on every text change with the same filter as submit, so the rows update while the
        // user types, and a submit only re-applies the current text.
        List<FriendPermissionBean> newFriends = new ArrayList<>();
        for (FriendPermissionBean friend : friends) {
            if (friend.getFriendTiming().contains(newText)) {
                newFriends.add(friend);
            }
        }
        adapter.setItems(newFriends);

        return true;
    }

    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh: ");
        // The refresh spinner is stopped in both outcomes: onFriendsLoaded clears it on success,
        // and the error listener clears it on failure.
        loadFriends();
    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        // A GET for all permission entries. A successful array replaces the whole list through
        // onFriendsLoaded. An error only stops the spinner and logs the status and body, leaving
        // the current rows and friends unchanged.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.friendPermissionsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                onFriendsLoaded(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                }
            }
        }) {
            //重写getHeaders方法，设置请求头
            @Override
            public Map<String, String> getHeaders() {
                // The header map is rebuilt each time Volley asks for it, so the request carries
                // the csrfToken value current at send time, not at creation time.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    public void onFriendsLoaded(JSONArray response) {
        // The fresh list replaces friends, and the adapter gets the full set even if the search
        // box still holds text. Any active filter is dropped until the query changes again.
        this.friends = JsonUtils.fromJsonArrayToObjects(response, FriendPermissionBean.class);
        adapter.setItems(friends);
        refreshLayout.setRefreshing(false);
    }

    /**
     * 给创建一个选项菜单的监听器
     *
     * @param position 选项在列表中的位置
     * @param index    选项在菜单中的索引
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        Log.d("TAG", "onStartMenuItemClick: position=" + position + ";index=" + index);

        // position indexes the adapter's current items, which may be a filtered subset of friends.
        // After edits the adapter and friends can therefore differ.
        final FriendPermissionBean permission = adapter.getItem(position);

        // The index follows the order in which the menu creator added items: 0 edits and 1
        // deletes. Any other index opens nothing.
        switch (index) {
//            编辑好友权限
            case 0:
                final View contentView = View.inflate(getContext(), R.layout.view_permission_dialog, null);
                final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_friend_permission);
                // Preselects the highest level the flags hold, testing edit, then view, then
                // invite. If all three flags are false, no button starts checked.
                if (permission.getEditPermission()) {
                    radioGroup.check(R.id.rb_manage_permission);
                } else if (permission.getViewPermission()) {
                    radioGroup.check(R.id.rb_view_permission);
                } else if (permission.getInvitePermission()) {
                    radioGroup.check(R.id.rb_invite_permission);
                }

                // The dialog is kept in the shared field so that updatePermission's success
                // callback can close it after the server replies.
                dialog = new MaterialDialog(getContext()).setTitle("修改权限").setContentView(contentView).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int radioButtonId = radioGroup.getCheckedRadioButtonId();
                        // Each choice sets all three flags because the levels nest: invite alone;
                        // view also grants invite; manage grants all three. If no button is
                        // checked, the flags are left unchanged but the update is still sent. The
                        // bean is changed in place before the server responds, so a failed PUT
                        // reloads the list from the server.
                        switch(radioButtonId) {
                            case R.id.rb_view_permission:
                                permission.setInvitePermission(true);
                                permission.setViewPermission(true);
                                permission.setEditPermission(false);
                                break;
                            case R.id.rb_invite_permission:
                                permission.setInvitePermission(true);
                                permission.setViewPermission(false);
                                permission.setEditPermission(false);
                                break;
                            case R.id.rb_manage_permission:
                                permission.setInvitePermission(true);
                                permission.setViewPermission(true);
                                permission.setEditPermission(true);
                                break;
                        }
                        // The dialog stays open until the PUT succeeds; on error it remains open,
                        // and a message is shown.
                        updatePermission(permission, position);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
//            删除好友
            case 1:
                dialog = new MaterialDialog(getContext()).setMessage("删除该好友？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming does not close the dialog. deleteFriend's success handler
                        // dismisses it, and on failure it stays open with no message shown.
                        deleteFriend(Long.valueOf(permission.getId().intValue()), position);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
        }
        // Returning false lets the swipe menu close itself after the click.
        return false;
    }

    /**
     * 更改权限
     */
    private void updatePermission(final FriendPermissionBean permission, final int position) {
        // The body is the whole bean, already changed by the dialog, sent to the collection URL
        // rather than to a per-id URL.
        JSONObject requestJson = JsonUtils.toJsonObject(permission, FriendPermissionBean.class);
        Log.d("TAG", "jsonObject -> " + requestJson.toString());
        ApiRequest request = new ApiRequest(Request.Method.PUT,
                ApiUrls.friendPermissionsUrl, requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                FriendPermissionBean updatedFriendPermission = JsonUtils.fromJsonObject(response, FriendPermissionBean.class);
                // The row at the captured position is swapped for the server's copy, so values
                // returned by the server take the place of the local edit. friends is not updated
                // here.
                adapter.updateItem(updatedFriendPermission, position);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }
                Toast.makeText(getContext(), "修改权限失败", Toast.LENGTH_SHORT).show();
                // Reloading replaces friends and the adapter's items with server data, discarding
                // the in-place edit the dialog made.
                loadFriends();
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * 删除好友
     */
    private void deleteFriend(Long id, final int position) {
        // friendPermissionUrl is a format pattern that takes the id, so each DELETE goes to a
        // per-entry URL, unlike the PUT.
        String url = String.format(ApiUrls.friendPermissionUrl, id);
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        dialog.dismiss();
                        // The row is removed by position only after the server confirms. The
                        // entry is also dropped from the friends list used for searching.
                        FriendPermissionBean removed = adapter.getItem(position);
                        adapter.removeItem(position);
                        friends.remove(removed);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only logs. The row, the friends list and the open dialog all stay as
                // they were.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
