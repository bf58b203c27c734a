/*
 * Shows a single-choice list of status options and returns the chosen status code to the activity
 * that started it. onCreate reads the current code and a title from the launching intent, binds
 * the views, attaches an empty CommonItemAdapter and starts a network load of field definitions of
 * kind 5. When that load succeeds, loadFields builds a fixed sequence of status beans, each tied
 * to one definition value such as "lead" or "won". It takes each label and its visibility from the
 * server definitions, preselects the bean whose id equals the incoming code and hands the visible
 * beans to the adapter. Tapping a row moves the selection, and confirm writes the selected id back
 * into the launching intent as the result.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommonItemAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.CommonItemBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The launching code must put an Integer status code under Consts.statusKey and may put a "title"
 * string; the chosen code comes back under the same status key.
 */
public class OppStatusEditActivity extends Activity {

    private ImageView backView;
    private TextView confirmView;
    private TextView titleView;
    private ListView listView;

    /**
     * Visible status rows, rebuilt on each successful load; a status whose definition is disabled
     * is left out of this list.
     */
    private List<CommonItemBean> items;
    private CommonItemAdapter adapter;

    /**
     * Status code received from the caller and compared with each bean id in loadFields; a row
     * starts selected only when it is one of 1, 0, 2, 3, 7, -1 to -5, 4 or 8.
     */
    private Integer type;
    private String title;
    /**
     * Set to this activity in onCreate and used to build the adapter and the loading dialog.
     */
    private Context context;
    private Activity activity;

    /**
     * Definitions returned by the server, or the built-in defaults when the server returns none;
     * every status lookup in loadFields scans this list by value.
     */
    private List<PreFieldDefine> fieldDefines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opp_status_edit);
        context = this;

        // Read with getSerializableExtra and cast, so the caller has to store a boxed Integer
        // under this key; the comparisons in loadFields unbox it.
        type = (Integer) getIntent().getSerializableExtra(Consts.statusKey);
        title = getIntent().getStringExtra("title");

        // Views must be found before initData sets the title and attaches the adapter, and
        // listeners are attached last, once the adapter exists.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title_mid);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    private void initData() {
        titleView.setText(title);

        // The adapter starts empty; rows appear only after loadFields receives a successful
        // response.
        adapter = new CommonItemAdapter(context);
        listView.setAdapter(adapter);

        // The loading dialog opened here is closed in both callbacks of loadFields, whether the
        // request succeeds or fails.
        LoadingDialogUtil.showLoading(context, null);
        loadFields();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller receives RESULT_CANCELED and
                // keeps its current status.
                finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until some row is selected, either by the preselection in
                // loadFields or by a tap.
                if (adapter.getSelectedItem() != null) {
                    // The launching intent is reused as the result, so its other extras such as
                    // the title go back with it, and the status key is overwritten with the
                    // selected bean id, for example 4 when the won row is chosen.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.statusKey, adapter.getSelectedItem().getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is held by the adapter, not by the list view; notifyDataSetChanged
                // makes the list rebind its rows so they reflect the new choice.
                adapter.setSelectedItem(adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests definitions of kind 5 and, on success, turns them into status rows in a fixed
     * order: lead, opp, intention, forecast, preClose, other1 to other5, won and lose. Each row
     * has a hard-coded id and default label. When a definition with the matching value exists, its
     * name replaces the label and its enable flag decides whether the row is listed.
     */
    private void loadFields() {
        // Passes 5 as the definition kind; the same 5 is set as the type of every fallback
        // definition below.
        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                // The success payload is treated as a JSON array; it is turned back into a string
                // and parsed into PreFieldDefine objects.
                JSONArray jsonArray = (JSONArray) jsonObject;
                fieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);

                // An empty result falls back to built-in defaults, all of kind 5 with id -1 and
                // the current session's organization id, so the lookups below still find labels
                // and flags.
                if (fieldDefines.size() == 0) {
                    //把几个固定的状态字段加进来
                    PreFieldDefine preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("线索");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lead");
                    preFieldDefine.setNumber(20);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("机会");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(true);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("opp");
                    preFieldDefine.setNumber(40);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("意向");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("intention");
                    preFieldDefine.setNumber(60);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快赢啦");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("forecast");
                    preFieldDefine.setNumber(80);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("快输了");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("preClose");
                    preFieldDefine.setNumber(10);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态1");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other1");
                    preFieldDefine.setNumber(30);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态2");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other2");
                    preFieldDefine.setNumber(50);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态3");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other3");
                    preFieldDefine.setNumber(55);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    // Among the defaults only other4 is disabled, so after an empty server
                    // response its row is left out and the list holds 11 rows.
                    preFieldDefine.setEnable(false);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态4");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other4");
                    preFieldDefine.setNumber(65);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("其他状态5");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("other5");
                    preFieldDefine.setNumber(70);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("赢得");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("won");
                    preFieldDefine.setNumber(100);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("交付结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("close");
                    preFieldDefine.setNumber(100);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("使用结束");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("end");
                    preFieldDefine.setNumber(100);
                    fieldDefines.add(preFieldDefine);

                    preFieldDefine = new PreFieldDefine();
                    preFieldDefine.setEnable(true);
                    preFieldDefine.setId(-1);
                    preFieldDefine.setName("丢失");
                    preFieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    preFieldDefine.setRequired(false);
                    preFieldDefine.setType(5);
                    preFieldDefine.setValue("lose");
                    preFieldDefine.setNumber(0);
                    fieldDefines.add(preFieldDefine);

                }



                items = new ArrayList<>();

                // Lead starts enabled, so it is listed even when no definition has the value
                // "lead". Opp, intention, forecast, preClose and other1 to other5 reset this to
                // false and are hidden when their definition is missing, while won and lose start
                // true again.
                boolean enable = true;

                // Each block below builds one bean with a fixed id and default label, then lets
                // the first matching definition override the label and visibility.
                CommonItemBean bean = new CommonItemBean();
                bean.setId(1);
                bean.setName("线索");
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    // getValue is called on each definition scanned until a match, so every
                    // definition is expected to carry a value.
                    if (preFieldDefine.getValue().equals("lead")) {
                        bean.setName(preFieldDefine.getName());
                        // A null enable flag counts as disabled; the first definition with a
                        // matching value decides, and later duplicates are ignored.
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                // Preselection is decided before the enable check, so when the incoming code
                // belongs to a hidden status the adapter is still handed that bean as its
                // selection although no row shows it.
                if (type == 1) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(0);
                bean.setName("机会");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("opp")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                // The opp row has id 0 while being listed second; row order and status codes are
                // independent.
                if (type == 0) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(2);
                bean.setName("意向");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("intention")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == 2) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(3);
                bean.setName("快赢啦");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("forecast")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == 3) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(7);
                bean.setName("快输了");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("preClose")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == 7) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                // The five other statuses use negative ids, other1 as -1 down to other5 as -5.
                bean.setId(-1);
                bean.setName("其他状态1");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("other1")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == -1) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(-2);
                bean.setName("其他状态2");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("other2")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == -2) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(-3);
                bean.setName("其他状态3");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("other3")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == -3) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(-4);
                bean.setName("其他状态4");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("other4")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == -4) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(-5);
                bean.setName("其他状态5");
                enable = false;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("other5")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == -5) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }


                // Won and lose use codes 4 and 8 and are listed last, after the five other
                // statuses.
                bean = new CommonItemBean();
                bean.setId(4);
                bean.setName("赢得");
                enable = true;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("won")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == 4) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }

                bean = new CommonItemBean();
                bean.setId(8);
                bean.setName("丢失");
                enable = true;
                for (PreFieldDefine preFieldDefine : fieldDefines) {
                    if (preFieldDefine.getValue().equals("lose")) {
                        bean.setName(preFieldDefine.getName());
                        enable = preFieldDefine.getEnable() != null && preFieldDefine.getEnable();
                        break;
                    }
                }
                if (type == 8) {
                    adapter.setSelectedItem(bean);
                }
                if (enable) {
                    items.add(bean);
                }


                // Only enabled beans reach the adapter; when every looked-up definition is enabled
                // the list holds 12 rows.
                adapter.setData(items);
                // Dismissing after setData keeps the dialog over the list until the rows and the
                // preselection are in place.
                LoadingDialogUtil.dismissLoading();
            }
            @Override
            public void onError(VolleyError volleyError) {
                // On failure no rows are set and no preselection is made; closing the dialog
                // leaves back usable.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

}
