/*
 * Shows the signed-in user's department colleagues as a list, with pull-to-refresh, a letter side
 * bar and a detail screen opened on tap. Fetched JSON is parsed, given pinyin and sorted on a
 * worker thread, then sent to the handler as message 291, which stores the list and gives it to
 * the adapter. The employees field outlives the view, so a rebuilt view shows the stored list
 * without a new request. Callers can also supply a list up front through setEmployees.
 */
package com.jaldevia.swan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ColleagueListAdapter;
import com.jaldevia.swan.activity.business.contact.ColleagueDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ColleagueListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private VerticalSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView contactHint;
    private SideBar sideBar;
    private ColleagueListAdapter adapter;
    private List<ListEmployeeBean> employees;
    private Dialog loadingDialog;
    private Context context;

    /**
     * Every call returns the same fragment object, which the holder class creates on first use.
     */
    public static ColleagueListFragment getInstance() {
        return ColleagueListFragment.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ColleagueListFragment INSTANCE = new ColleagueListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView: ColleagueListFragment");
        context = getContext();
        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        View contentView = inflater.inflate(R.layout.fragment_user_contact_list, null);
        bindViews(contentView);
        initData();
        bindListeners();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("TAG", "onViewCreated: ColleagueListFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("TAG", "onActivityCreated: ColleagueListFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void bindViews(View rootView) {
        refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.srl_contact);
        listView = (ListView) rootView.findViewById(R.id.lv_contact);
        contactHint = (TextView) rootView.findViewById(R.id.tv_contact);
        sideBar = (SideBar) rootView.findViewById(R.id.sb_contact);
    }

    private void initData() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        sideBar.setTextView(contactHint);
        adapter = new ColleagueListAdapter(listView, null);
        listView.setAdapter(adapter);
        Log.d("TAG", "initData: ColleagueListFragment" + (employees == null));
        // With a stored list, an empty 291 message just redraws it, because the handler keeps the
        // current list when the message carries no object.
        if (employees != null) {
            handler.sendEmptyMessage(291);
        } else {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            loadEmployees();
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * Used for both the first load and each pull-to-refresh. A failed request leaves any stored
     * list untouched.
     */
    private void loadEmployees() {
        ApiRequests.getMyDepartmentEmployeeList(context, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(final Object data) {
                // parse and sort off the main thread, then hand over to the handler
                new Thread() {
                    @Override
                    public void run() {
                        JSONArray date = (JSONArray) data;
                        // The array is turned back into a string and parsed into beans off the
                        // main thread.
                        List<ListEmployeeBean> parsed = JsonUtils.fromJsonArray(date.toString(), ListEmployeeBean[].class);
                        for (ListEmployeeBean employee : parsed) {
                            // Pinyin is filled in before the natural-order sort and is carried
                            // with each bean to the adapter.
                            employee.setPinyin(PinyinUtils.toPinyin(employee.getName()));
                        }
                        Collections.sort(parsed);
                        // The message goes to the handler's thread, so the adapter and views are
                        // only touched there.
                        handler.obtainMessage(291, parsed).sendToTarget();
                    }
                }.start();
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, ColleagueDetailActivity.class);
        intent.putExtra(Consts.EXTRA_EMPLOYEE, adapter.getItem(i));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadEmployees();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * UI updates in handleMessage rely on that being the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (msg.obj != null) {
                    employees = (List<ListEmployeeBean>) msg.obj;
                }
                adapter.setEmployees(employees);
                // This clears both the pull spinner and the first-load dialog, whichever path
                // started the load.
                refreshLayout.setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    //sideBar touched letter change
    @Override
    public void onTouchingLetterChanged(String s) {
        // With no adapter, position stays 0 and the list jumps to the top.
        int position = 0;
        if (adapter != null) {
            position = adapter.getPositionForSection(s.charAt(0));
        }
        // A letter with no section gives -1, and only "A" then falls back to the top. Any other
        // missing letter leaves the list where it is.
        if (position != -1) {
            listView.setSelection(position);
        } else if (s.contains("A")) {
            listView.setSelection(0);
        }
    }

    public List<ListEmployeeBean> getEmployees() {
        return employees;
    }

    public void setEmployees(List<ListEmployeeBean> employees) {
        this.employees = employees;
    }

    public void setContactHintVisible(boolean show) {
        // The hint view exists only after onCreateView, so calls made before that are ignored.
        // INVISIBLE keeps the hint's layout space.
        if (contactHint != null) {
            if (show) {
                contactHint.setVisibility(View.VISIBLE);
            } else {
                contactHint.setVisibility(View.INVISIBLE);
            }
        }
    }
}
