/*
 * Loads the user's friends with their permission state and lists them, authorized friends first.
 * onViewCreated finds the ListView, attaches the adapter, shows a loading dialog and sends the
 * request. Each successful response rebuilds friendList, hands it to the adapter and then sends
 * message 291 to the Handler given to newInstance, so the owner can read the results through
 * getFriendList and getListView.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.FriendPermissionAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendPermissionFragment2 extends Fragment {
  private Activity activity;
  private ListView listView;


  private Dialog loadingDialog;
  private List<FriendPermissionBean> friendList;
  private FriendPermissionAdapter2 adapter;
  /**
   * Supplied by newInstance and null when the system recreates the fragment; success sends
   * message 291 to it only when it is set.
   */
  private Handler handler;

  public static FriendPermissionFragment2 newInstance(Handler handler) {
    FriendPermissionFragment2 fragment = new FriendPermissionFragment2();
    fragment.handler = handler;
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    activity = getActivity();
    View rootView = inflater.inflate(R.layout.fragment_friend_permission_list, null);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    setupAdapter();
  }

  private void initViews(View rootView) {
    listView = (ListView) rootView.findViewById(R.id.lv_friend);
  }

  private void setupAdapter() {
    adapter = new FriendPermissionAdapter2(this);
    listView.setAdapter(adapter);

    loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
    loadingDialog.show();
    loadFriends();
  }

  private void loadFriends() {
    //请求
    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.friendPermissionsUrl, new com.android.volley.Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray jsonArray) {
        Log.d("TAG", "response -> " + jsonArray.toString());
        List<FriendPermissionBean> list = JsonUtils.fromJsonArrayToObjects(jsonArray, FriendPermissionBean.class);
        // A new list is built on every success, so a list taken earlier from getFriendList is not
        // updated.
        friendList = new ArrayList<>();
        // Authorized beans are inserted at index 0 and the others appended, so authorized friends
        // come first in reverse arrival order while the rest keep theirs; A (authorized), B, C
        // (authorized) becomes C, A, B.
        for (FriendPermissionBean bean : list) {
          if (bean.isAuthorized()) {
            friendList.add(0, bean);
          } else {
            friendList.add(bean);
          }
        }
        adapter.setData(friendList);
        // An empty result shows a toast saying there are no friends yet, and message 291 is still
        // sent afterwards.
        if (friendList.size() == 0) {
          Toast.makeText(activity, "您还没有任何好友", Toast.LENGTH_SHORT).show();
        }
        if (handler != null) {
          handler.sendEmptyMessage(291);
        }
        loadingDialog.dismiss();
      }
    }, new com.android.volley.Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
          @Override
          public void onTokenRefreshed() {
            // After a token refresh the whole request is sent again, and the loading dialog stays
            // up until that retry ends.
            loadFriends();
          }

          @Override
          public void onFinished() {
            loadingDialog.dismiss();
          }
        });
      }
    });

    SessionManager.addToRequestQueue(request);
  }

  public ListView getListView() {
    return listView;
  }

  /**
   * Null until the first successful response.
   */
  public List<FriendPermissionBean> getFriendList() {
    return friendList;
  }
}
