/*
 * Builds the page from one network call. newInstance stores the host Handler, onCreateView
 * inflates the layout and finds the ListView, and onViewCreated attaches an
 * AuthorizeFriendAdapter, shows a loading dialog and starts loadColleagues. The GET goes through
 * SessionManager's request queue. On success the response is parsed, reordered and handed to the
 * adapter before the dialog is dismissed; on error the work is left to ErrorHandler, which may
 * resend the whole call after a token refresh.
 */
package com.jaldevia.swan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.JsonArrayRequest;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleague page of the schedule-permission screen: lists the active colleagues, authorized
 * ones first, and sends message 291 to the host's handler once the list has loaded.
 */
public class FriendPermissionFragment extends Fragment {

    private ListView listView;
    private View contentView;
    private AuthorizeFriendAdapter adapter;
    private Dialog loadingDialog;
    /**
     * Set only through newInstance, not through fragment arguments, so a fragment the system
     * recreates with its no-arg constructor has it null. The null check before sending the message
     * covers that case.
     */
    private Handler handler;

    public static FriendPermissionFragment newInstance(Handler handler) {
        FriendPermissionFragment fragment = new FriendPermissionFragment();
        fragment.handler = handler;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_friend_permission_list, container, false);
        listView = contentView.findViewById(R.id.lv_friend);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AuthorizeFriendAdapter(this);
        listView.setAdapter(adapter);
        // The dialog is created and shown before the request starts, so both the success path and
        // the error path have a dialog to dismiss.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(getActivity(), "");
        loadingDialog.show();
        loadColleagues();
    }

    private void loadColleagues() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.ACTIVE_EMPLOYEE_CONTACTS_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<ListEmployeeBean> employees = new ArrayList<>();
                        for (ListEmployeeBean employee : JsonUtils.fromJsonArrayToObjects(response, ListEmployeeBean.class)) {
                            // Authorized employees are inserted at index 0. That puts them first
                            // but reverses their order from the response: A, B and C, all
                            // authorized, come out as C, B, A. Unauthorized ones are appended and
                            // keep their order. For example, A (authorized), X, B (authorized)
                            // gives B, A, X.
                            if (employee.isAuthorized()) {
                                employees.add(0, employee);
                            } else {
                                employees.add(employee);
                            }
                        }
                        adapter.setItems(employees);
                        // getActivity is checked because the response can arrive after the
                        // fragment is detached, when there is no context for the toast.
                        if (employees.isEmpty() && getActivity() != null) {
                            Toast.makeText(getActivity(), "您还没有任何同事", Toast.LENGTH_SHORT).show();
                        }
                        loadingDialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(291);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the request is rebuilt and queued again. This
                        // callback leaves the loading dialog shown, and the retried request's own
                        // listeners dismiss it.
                        loadColleagues();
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

    /**
     * Null until onCreateView has run.
     */
    public View getContentView() {
        return contentView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Returns the same ListView as getListView.
     */
    public ListView getPermissionListView() {
        return listView;
    }
}
