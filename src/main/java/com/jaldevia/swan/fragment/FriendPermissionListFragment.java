/*
 * Loads the active employee contacts with a Volley GET and lists them with authorised colleagues
 * first. The adapter receives this fragment, and getListView and getEmployees expose the list view
 * and loaded data. Each view creation shows a loading dialog and starts a load. On success the
 * optional handler gets message 291. On error, ErrorHandler either retries after refreshing the
 * token or ends the wait.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.AuthorizeFriendAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendPermissionListFragment extends Fragment {
    private Activity activity;
    private ListView listView;
    private Dialog loadingDialog;
    private List<ListEmployeeBean> employees;
    private AuthorizeFriendAdapter adapter;
    private Handler handler;

    /**
     * The handler lives only in a field, so a fragment recreated by the system has none and skips
     * the load notification.
     */
    public static FriendPermissionListFragment newInstance(Handler handler) {
        FriendPermissionListFragment f = new FriendPermissionListFragment();
        f.handler = handler;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured here because the dialog, the toast and ErrorHandler all need
        // it.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_friend_permission_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // This runs on every view creation, so each new view starts its own request and dialog.
        setupAdapter();
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_friend);
    }

    private void setupAdapter() {
        adapter = new AuthorizeFriendAdapter(this);
        listView.setAdapter(adapter);
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadFriends();
    }

    private void loadFriends() {
        JsonArrayRequest friendsRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.ACTIVE_EMPLOYEE_CONTACTS_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Volley delivers this callback on the main thread, so the adapter and
                        // toast can be updated directly.
                        List<ListEmployeeBean> allEmployees = JsonUtils.fromJsonArrayToObjects(response, ListEmployeeBean.class);
                        employees = new ArrayList<>();
                        // authorized colleagues are listed first
                        for (ListEmployeeBean employee : allEmployees) {
                            if (employee.isAuthorized()) {
                                // Inserting at the front reverses the order of the authorised
                                // colleagues, while the others keep the response order. For
                                // example, response [A authorised, B, C authorised] becomes [C, A,
                                // B].
                                employees.add(0, employee);
                            } else {
                                employees.add(employee);
                            }
                        }
                        adapter.setItems(employees);
                        if (employees.size() == 0) {
                            Toast.makeText(activity, "您还没有任何同事", Toast.LENGTH_SHORT).show();
                        }
                        if (handler != null) {
                            // The handler is only told once the adapter already holds the sorted
                            // list.
                            handler.sendEmptyMessage(291);
                        }
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A retry after a token refresh leaves the dialog showing, because it is
                        // only dismissed on success or in onFinished.
                        loadFriends();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(friendsRequest);
    }

    public ListView getListView() {
        return listView;
    }

    public List<ListEmployeeBean> getEmployees() {
        // This is null until the first successful response.
        return employees;
    }
}
