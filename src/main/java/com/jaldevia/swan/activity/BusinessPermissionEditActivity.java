/*
 * Shows the active employee contacts in a list ordered with leaders first, then employees already
 * authorized for business, then everyone else, and hands that list to a PermissionAdapter. The
 * request starts from initAdapter behind a loading dialog. The dialog is dismissed when a reply is
 * handled or when the error handler finishes; a token refresh resends the request instead. A
 * floating button scrolls the list back to the top and is shown only when the rows overflow the
 * list.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PermissionAdapter;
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

public class BusinessPermissionEditActivity extends Activity {

    private Activity activity;

    private ImageView titleLeftImage;

    private ListView colleagueList;
    private PermissionAdapter colleagueAdapter;

    private ImageView scrollToTopImage;

    private Dialog loadingDialog;

    private List<ListEmployeeBean> employees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_permission_edit);

        activity = this;

        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.iv_title_left);

        colleagueList = (ListView) findViewById(R.id.lv_colleague);

        scrollToTopImage = (ImageView) findViewById(R.id.iv_back_to_top);
    }

    private void initAdapter() {
        colleagueAdapter = new PermissionAdapter(this);
        colleagueList.setAdapter(colleagueAdapter);

        // The dialog must exist before loadEmployees runs, because both reply paths dismiss it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();

        loadEmployees();
    }

    private void initListeners() {
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollToTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colleagueList.smoothScrollToPosition(0);
            }
        });
    }

    private void loadEmployees() {
        SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET,
                ApiUrls.activeEmployeeContactsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());

                // Example: [A authorized, B, C authorized, L leader] gives [C, A, B] after the
                // loop and [L, C, A, B] once leaders are prepended; authorized employees end up in
                // reverse arrival order, while leaders and the rest keep theirs.
                List<ListEmployeeBean> allEmployees = JsonUtils.fromJsonArrayToObjects(response, ListEmployeeBean.class);
                // A fresh list is built on each reply, so a request resent after a token refresh
                // does not add to earlier results.
                employees = new ArrayList<>();

                List<ListEmployeeBean> leaders = new ArrayList<>();

                // Leaders first, then authorized employees, then the rest
                for(ListEmployeeBean employee : allEmployees) {
                    // A null leader flag counts as not a leader.
                    if(employee.getLeaderFlag() != null && employee.getLeaderFlag()) {
                        leaders.add(employee);
                    } else if(employee.isBusinessAuthorized()) {
                        employees.add(0, employee);
                    } else {
                        employees.add(employee);
                    }
                }

                // Leaders are kept aside and inserted last so that they sit ahead of the
                // authorized employees already pushed to the front.
                employees.addAll(0, leaders);

                colleagueAdapter.setItems(employees);

                if(employees.size() == 0) {
                    Toast.makeText(activity, "您还没有任何同事", Toast.LENGTH_SHORT).show();
                }

                // The back-to-top button only shows when the rows, once laid out, run past the
                // list's bottom.
                colleagueList.post(new Runnable() {
                    @Override
                    public void run() {
                        if(colleagueList.canScrollVertically(1)) {
                            scrollToTopImage.setVisibility(View.VISIBLE);
                        } else {
                            scrollToTopImage.setVisibility(View.GONE);
                        }
                    }
                });

                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The loading dialog stays up while the request is resent.
                        loadEmployees();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }));
    }

    public ListView getColleagueList() {
        return colleagueList;
    }
}
