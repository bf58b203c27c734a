/*
 * Lists the app's toggleable features in two sections, enabled and disabled, reading each flag
 * from the "function" SharedPreferences file with a default of true. The list is rebuilt in
 * onResume, so after FunctionDetailActivity writes a flag, the item moves to the other section on
 * return. Each item opens FunctionDetailActivity with the extras name, content, sp_name (the
 * preference key) and sp_value (the current flag). Four items are always built. Three company
 * items are added only when SessionManager.organizationId is non-zero, and the labels of two items
 * also depend on that value.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.view.TitleLayout;

/**
 * 功能管理
 */
public class FunctionActivity extends Activity {
    /**
     * Same "function" preference file that FunctionDetailActivity writes; its keys are the
     * Consts.FUNCTION_* constants.
     */
    private SharedPreferences preferences;
    private LinearLayout enabledContainer;
    private LinearLayout disabledContainer;

    /**
     * Used as the Intent source inside the anonymous click listeners, where `this` is the
     * listener.
     */
    private Context context = this;
    private TitleLayout titleLayout;
    private TextView openFunctionView;
    private TextView closeFunctionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_function);
        super.onCreate(savedInstanceState);

        // Opened in onCreate, which runs before onResume, so refreshFunctionList can read it.
        preferences = getSharedPreferences("function", MODE_PRIVATE);

        initViews();
        bindListeners();
    }

    /**
     * Rebuilding on every resume, rather than once in onCreate, picks up flags changed on the
     * detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFunctionList();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        openFunctionView = (TextView) findViewById(R.id.tv_open_function);
        closeFunctionView = (TextView) findViewById(R.id.tv_close_function);
        enabledContainer = (LinearLayout) findViewById(R.id.ll_function_enable);
        disabledContainer = (LinearLayout) findViewById(R.id.ll_function_disable);
    }

    /**
     * 刷新功能列表
     */
    private void refreshFunctionList() {
        // Both containers are cleared first, because refresh runs on every resume and would
        // otherwise append duplicates.
        enabledContainer.removeAllViews();
        disabledContainer.removeAllViews();
        // Both section views are shown by default and hidden at the end only when their container
        // receives items.
        openFunctionView.setVisibility(View.VISIBLE);
        closeFunctionView.setVisibility(View.VISIBLE);

        // Each feature gets a freshly inflated item plus a divider; the same block repeats for
        // every feature below.
        View item = View.inflate(this, R.layout.view_function_item, null);
        View divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
        TextView nameView = (TextView) item.findViewById(R.id.tv_name);
        nameView.setText("重要程度");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunctionDetailActivity.class);
                intent.putExtra("name", "重要程度");
                intent.putExtra("content", "日程重要程度的标记，用于对不同重要的程度的日程做区分");
                intent.putExtra("sp_name", Consts.FUNCTION_IMPORTANCE);
                // The flag is read when the item is clicked rather than when it is built, so the
                // detail screen gets the current value.
                intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_IMPORTANCE, true));
                startActivity(intent);
            }
        });
        // The default of true means a feature that was never toggled counts as enabled.
        if (preferences.getBoolean(Consts.FUNCTION_IMPORTANCE, true)) {
            enabledContainer.addView(item);
            enabledContainer.addView(divider);
        } else {
            disabledContainer.addView(item);
            disabledContainer.addView(divider);
        }

        item = View.inflate(this, R.layout.view_function_item, null);
        divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
        nameView = (TextView) item.findViewById(R.id.tv_name);
        // With organizationId 0 the label is "企业资料"; with any other value it is "个人企业资料". The
        // click handler passes the same text as "name".
        nameView.setText(SessionManager.organizationId == 0 ? "企业资料" : "个人企业资料");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunctionDetailActivity.class);
                intent.putExtra("name", SessionManager.organizationId == 0 ? "企业资料" : "个人企业资料");
                intent.putExtra("content", "个人企业资料管理，用于管理维护用户的客户信息");
                intent.putExtra("sp_name", Consts.FUNCTION_PERSONAL_ENTERPRISE);
                intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_PERSONAL_ENTERPRISE, true));
                startActivity(intent);
            }
        });
        if (preferences.getBoolean(Consts.FUNCTION_PERSONAL_ENTERPRISE, true)) {
            enabledContainer.addView(item);
            enabledContainer.addView(divider);
        } else {
            disabledContainer.addView(item);
            disabledContainer.addView(divider);
        }

        item = View.inflate(this, R.layout.view_function_item, null);
        divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
        nameView = (TextView) item.findViewById(R.id.tv_name);
        // Same organizationId rule as above: "机会" for 0, "个人机会" otherwise.
        nameView.setText(SessionManager.organizationId == 0 ? "机会" : "个人机会");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunctionDetailActivity.class);
                intent.putExtra("name", SessionManager.organizationId == 0 ? "机会" : "个人机会");
                intent.putExtra("content", "个人项目机会模块，用于业务人员管理私人项目机会");
                intent.putExtra("sp_name", Consts.FUNCTION_PERSONAL_OPPORTUNITY);
                intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_PERSONAL_OPPORTUNITY, true));
                startActivity(intent);
            }
        });
        if (preferences.getBoolean(Consts.FUNCTION_PERSONAL_OPPORTUNITY, true)) {
            enabledContainer.addView(item);
            enabledContainer.addView(divider);
        } else {
            disabledContainer.addView(item);
            disabledContainer.addView(divider);
        }

        item = View.inflate(this, R.layout.view_function_item, null);
        divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
        nameView = (TextView) item.findViewById(R.id.tv_name);
        nameView.setText("关联人");
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunctionDetailActivity.class);
                intent.putExtra("name", "关联人");
                intent.putExtra("content", "日程与联系人的关联，用于关联相关联系人到日程中");
                intent.putExtra("sp_name", Consts.FUNCTION_RELATED_CONTACT);
                intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_RELATED_CONTACT, true));
                startActivity(intent);
            }
        });
        if (preferences.getBoolean(Consts.FUNCTION_RELATED_CONTACT, true)) {
            enabledContainer.addView(item);
            enabledContainer.addView(divider);
        } else {
            disabledContainer.addView(item);
            disabledContainer.addView(divider);
        }

        // Company features appear only for a non-zero organizationId; with 0, only the four items
        // above are built.
        if (SessionManager.organizationId != 0) {
            item = View.inflate(this, R.layout.view_function_item, null);
            divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
            nameView = (TextView) item.findViewById(R.id.tv_name);
            nameView.setText("公司机会");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FunctionDetailActivity.class);
                    intent.putExtra("name", "公司机会");
                    intent.putExtra("content", "公司项目机会模块，用于业务人员参与管理自身所在单位的公司项目机会");
                    intent.putExtra("sp_name", Consts.FUNCTION_COMPANY_OPPORTUNITY);
                    intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_COMPANY_OPPORTUNITY, true));
                    startActivity(intent);
                }
            });
            if (preferences.getBoolean(Consts.FUNCTION_COMPANY_OPPORTUNITY, true)) {
                enabledContainer.addView(item);
                enabledContainer.addView(divider);
            } else {
                disabledContainer.addView(item);
                disabledContainer.addView(divider);
            }

            item = View.inflate(this, R.layout.view_function_item, null);
            divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
            nameView = (TextView) item.findViewById(R.id.tv_name);
            nameView.setText("公司外部人员");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FunctionDetailActivity.class);
                    intent.putExtra("name", "公司外部人员");
                    intent.putExtra("content", "个人管理维护自身权限内的公司外部人员数据，个人可以贡献人员数据到公司中，公司也可以分配人员数");
                    intent.putExtra("sp_name", Consts.FUNCTION_COMPANY_EXTERNAL_CONTACT);
                    intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_COMPANY_EXTERNAL_CONTACT, true));
                    startActivity(intent);
                }
            });
            if (preferences.getBoolean(Consts.FUNCTION_COMPANY_EXTERNAL_CONTACT, true)) {
                enabledContainer.addView(item);
                enabledContainer.addView(divider);
            } else {
                disabledContainer.addView(item);
                disabledContainer.addView(divider);
            }

            item = View.inflate(this, R.layout.view_function_item, null);
            divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
            nameView = (TextView) item.findViewById(R.id.tv_name);
            nameView.setText("公司企业资料");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FunctionDetailActivity.class);
                    intent.putExtra("name", "公司企业资料");
                    intent.putExtra("content", "个人管理维护自身权限内的公司企业资料数据，个人可以贡献企业资料到公司中，公司也可以分配企业资料给个人");
                    intent.putExtra("sp_name", Consts.FUNCTION_COMPANY_ENTERPRISE);
                    intent.putExtra("sp_value", preferences.getBoolean(Consts.FUNCTION_COMPANY_ENTERPRISE, true));
                    startActivity(intent);
                }
            });
            if (preferences.getBoolean(Consts.FUNCTION_COMPANY_ENTERPRISE, true)) {
                enabledContainer.addView(item);
                enabledContainer.addView(divider);
            } else {
                disabledContainer.addView(item);
                disabledContainer.addView(divider);
            }
        }

        // Every item was added together with a trailing divider, so the last child is always a
        // divider. For example, 3 enabled items give 6 children, and removing index 5 leaves the
        // last item without a divider below it.
        if (enabledContainer.getChildCount() > 0) {
            enabledContainer.removeViewAt(enabledContainer.getChildCount() - 1);
            // The open-function view stays visible only when the enabled section is empty.
            openFunctionView.setVisibility(View.GONE);
        }
        if (disabledContainer.getChildCount() > 0) {
            // Same trailing-divider removal for the disabled section; its view is hidden when that
            // section has items.
            disabledContainer.removeViewAt(disabledContainer.getChildCount() - 1);
            closeFunctionView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {

        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
