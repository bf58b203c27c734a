/*
 * Lists employees fetched from the server and lets the user open one or move to a search screen.
 * initAdapter shows a loading dialog and starts loadEmployees. Its callback fills the static
 * employees list, sets each bean's pinyin, sorts the list and hands it to the adapter. Tapping a
 * row looks up that employee by position in the same list, passes it to ClipOtherListActivity, and
 * stores its converted contact on the application object.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.adapter.NewFriendAdapter2;
import com.jaldevia.swan.activity.clip.ClipOtherListActivity;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class NewEmployeeListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 页面组件
     */
    private ImageView backButton;
    private TextView searchButton;
    private ListView listView;
    private LinearLayout emptyView;


    private NewFriendAdapter2 adapter;

    /**
     * Public and static, so it can be reached outside this activity; a new list replaces it on
     * every successful load.
     */
    public static List<ListEmployeeBean> employees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_employee_list);
        activity = this;
        initViews();
        initAdapter();
        bindListeners();
    }

    /**
     * 页面组件初始化
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        searchButton = (TextView) findViewById(R.id.tv_search);
        listView = (ListView) findViewById(R.id.lv_content);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * 组件数据加载
     */
    private void initAdapter() {
        employees = new ArrayList<>();
        adapter = new NewFriendAdapter2(this);
        listView.setAdapter(adapter);
        // The empty view is hidden right after registration so the empty state does not appear
        // while the first load runs.
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        // Dismissed in both the success and error callbacks of loadEmployees.
        LoadingDialogUtil.showLoading(this, "");
        loadEmployees();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 员工数据
     */
    public void loadEmployees() {
        ApiRequests.getCategoryList(NewEmployeeListActivity.this, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The JSONArray is turned back into text and parsed into ListEmployeeBean objects.
                employees = JsonUtils.fromJsonArray(((JSONArray) response).toString(), ListEmployeeBean[].class);
                for (ListEmployeeBean bean : employees) {
                    // Pinyin is set on every bean before Collections.sort applies the beans'
                    // natural ordering.
                    bean.setPinyin(PinyinUtils.toPinyin(bean.getName()));
                }
                Collections.sort(employees);
                adapter.setItems(employees);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the list stays empty and only the loading dialog is closed.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v 被点击控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(activity, NewEmployeeSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * item点击事件
     *
     * @param parent   父组件
     * @param view     被点击控件
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ContactTagBean.UserContactsBean> contactsBeanList = new ArrayList<>();
        Intent intent = new Intent(activity, ClipOtherListActivity.class);
        // position indexes employees, the list given to the adapter. The employee travels as the
        // employeeBean extra, while a one-item contact list derived from it is placed on the
        // application object.
        intent.putExtra("employeeBean", employees.get(position));
        contactsBeanList.add(CommonUtils.fromEmployee(employees.get(position)));
        startActivity(intent);
        SwanApplication.getInstance().setSelectUserContactBeans(contactsBeanList);
    }
}
