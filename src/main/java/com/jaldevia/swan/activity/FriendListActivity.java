/*
 * Lists either friends (FriendPermissionBean entries from ApiUrls.viewPermissionWhoGiveUrl) or
 * colleagues (ListEmployeeBean entries from ApiUrls.employeeClipUrl), chosen by the boolean extra
 * "isFriend", which defaults to true. That flag picks the title, the adapter mode, which endpoint
 * is loaded and which list a row click reads. Each load shows a loading dialog, converts the JSON
 * array to beans with JsonUtils, toggles the empty-state text and hands the list to
 * FriendListAdapter. A failed load goes to NetUtils.handleRequestError, whose retry runs the same
 * load again. Tapping a row opens ClipOtherListActivity for that person.
 */
package com.jaldevia.swan.activity;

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
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.adapter.FriendListAdapter;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.FriendPermissionBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.TitleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FriendListActivity extends Activity{

    private TitleLayout titleLayout;
    private ListView listView;
    private FriendListAdapter adapter;
    private TextView noDataText;
    private List<FriendPermissionBean> friendList;
    private List<ListEmployeeBean> employeeList;
    private final String TAG = "TAG";
    private Activity activity = this;
    private boolean isFriend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initViews, because the title, the adapter and the load
        // all depend on it.
        isFriend = getIntent().getBooleanExtra("isFriend", true);
        setContentView(R.layout.activity_friend_list);
        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.friend_lv);
        titleLayout = (TitleLayout) findViewById(R.id.friend_title);
        if (isFriend) {
            titleLayout.setTitleText(R.string.friend_title_hint);
        } else {
            titleLayout.setTitleText("选择同事");
        }
        noDataText = (TextView) findViewById(R.id.friend_no_data_tv);
    }

    private void initAdapter() {
        // The adapter gets the mode as well, matching the bean type it will receive. Loading
        // starts right after the adapter is attached.
        adapter = new FriendListAdapter(activity, isFriend);
        listView.setAdapter(adapter);
        if (isFriend) {
            loadFriends();
        } else {
            loadColleagues();
        }
    }


    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes friendList or employeeList directly, so the adapter must show
                // that same list in the same order. Rows exist only after a load has filled the
                // list.
                List<ContactTagBean.UserContactsBean> specialAttachmentBeans = new ArrayList<>();
                Intent intent = new Intent(activity, ClipOtherListActivity.class);
                if (isFriend) {
                    intent.putExtra("friendBean", (Serializable) friendList.get(position));
                    // The chosen person is passed both as an intent extra and through
                    // SwanApplication.setSelectUserContactBeans, as a one-item UserContactsBean
                    // list converted by CommonUtils.
                    specialAttachmentBeans.add(CommonUtils.fromFriendPermission(friendList.get(position)));
                } else {
                    intent.putExtra("employeeBean", (Serializable) employeeList.get(position));
                    specialAttachmentBeans.add(CommonUtils.fromEmployee(employeeList.get(position)));
                }
                startActivity(intent);
                SwanApplication.getInstance().setSelectUserContactBeans(specialAttachmentBeans);
            }
        });

        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadFriends() {
        // Each call creates a new loading dialog, including each retry, and both the success and
        // error paths dismiss it.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        dialog.show();
        SessionManager.addToRequestQueue(
                new JsonArrayRequest(Request.Method.GET, ApiUrls.viewPermissionWhoGiveUrl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d(TAG, "onResponse: " + response.toString());
                                // Each response replaces friendList entirely. An empty array shows
                                // noDataText, and the empty list is still handed to the adapter.
                                friendList =
                                        JsonUtils.fromJsonArrayToList(response, FriendPermissionBean.class);
                                if (friendList.size() == 0) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.GONE);
                                }
                                adapter.setData(friendList);
                                dialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // The retry callback runs loadFriends again from the start; cancelling
                        // leaves the list and the empty-state text as they were.
                        NetUtils.handleRequestError(activity, error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadFriends();
                            }

                            @Override
                            public void onGiveUp() {
                            }
                        });
                    }
                }) {
            // Builds a new header map on every call, so the current SessionManager.csrfToken is
            // sent with the fixed user agent and JSON content type.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headerMap.put("User-agent", "Android-Swan");
                headerMap.put("Content-Type", "application/json");
                return headerMap;
            }
        });
    }

    /**
     * Same flow as loadFriends, but against ApiUrls.employeeClipUrl, storing ListEmployeeBean
     * entries in employeeList.
     */
    private void loadColleagues() {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        dialog.show();
        SessionManager.addToRequestQueue(
                new JsonArrayRequest(Request.Method.GET, ApiUrls.employeeClipUrl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d(TAG, "onResponse: " + response.toString());
                                employeeList =
                                        JsonUtils.fromJsonArrayToList(response, ListEmployeeBean.class);
                                if (employeeList.size() == 0) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.GONE);
                                }
                                adapter.setData(employeeList);
                                dialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Retry reloads the colleagues; cancel does nothing further.
                        NetUtils.handleRequestError(activity, error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadColleagues();
                            }

                            @Override
                            public void onGiveUp() {
                            }
                        });
                    }
                }) {
            // Sends the same headers as the friend request.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headerMap.put("User-agent", "Android-Swan");
                headerMap.put("Content-Type", "application/json");
                return headerMap;
            }
        });
    }
}
