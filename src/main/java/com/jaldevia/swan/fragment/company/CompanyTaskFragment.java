/*
 * Lists the tasks tied to one company and opens a task's details when its row is tapped. Each
 * onStart finds the list view, loads the company by its local id and, only if it exists, sets a
 * fresh adapter and queries the tasks, then attaches the click listener. The tasks field is the
 * same list handed to the adapter, so a row position indexes it directly.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.task.TaskDetailsActivity;
import com.jaldevia.swan.adapter.CompanyTaskAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:公司-任务界面fragment
 */
@SuppressLint("ValidFragment")
public class CompanyTaskFragment extends Fragment {


    private Context context;
    private long companyId;

    private CompanyTaskAdapter adapter;
    private FullUserCompanyBean company;
    private ListView listView;
    private List<BigTaskBean> tasks;
    private final String tag = "CompanyTaskFragment";

    @SuppressLint("ValidFragment")
    public CompanyTaskFragment(Context context, long companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_task, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        loadCompany();
        bindListeners();
    }

    private void bindViews() {
        listView = (ListView) getView().findViewById(R.id.fragment_task_lv);
    }

    /**
     * If no company has this id, no adapter is set and no tasks are loaded.
     */
    private void loadCompany() {
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        if (company != null) {
            adapter = new CompanyTaskAdapter(context);
            listView.setAdapter(adapter);
            loadTasks();
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                // The row position indexes the tasks field, since the adapter was given that same
                // list; the task id goes under the key "taskDetailsId".
                intent.putExtra("taskDetailsId", tasks.get(position).getId());
                startActivity(intent);
            }
        });
    }

    // 筛选出此公司下的所有任务
    private void loadTasks() {
        // The first placeholder gets the server id and company name joined by a comma as one
        // string, e.g. server id 42 and name "North" give "42,North"; the second gets the
        // logged-in user name from SessionManager.
        tasks = new ArrayList<>(BigTaskBean.find(BigTaskBean.class, "RELATED_COMPANY=? and user_name=?", company.getServerId() + "," + company.getCompanyBaseInfo().getName(), SessionManager.login));
        adapter.setItems(tasks);
    }

}
