/*
 * Shows one feature's name, description and enabled state, all taken from the intent extras that
 * FunctionActivity sends, and lets the user flip that state. Each flip is committed to the
 * "function" preferences under the key passed as "sp_name" and re-renders the icon, the status
 * text and the button.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.view.TitleLayout;

/**
 * 功能详情
 */
public class FunctionDetailActivity extends Activity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private TitleLayout titleLayout;
    private TextView nameView;
    private TextView statusView;
    private TextView contentView;
    private TextView changeStatusView;
    private ImageView statusIcon;

    private String functionName;
    private String functionContent;
    /**
     * Preference key written on each toggle; it comes from the "sp_name" extra.
     */
    private String spKey;
    /**
     * Working copy of the flag; it starts from "sp_value" and is flipped on each click.
     */
    private boolean enabled;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_detail);

        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        nameView = (TextView) findViewById(R.id.tv_name);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusView = (TextView) findViewById(R.id.tv_status);
        contentView = (TextView) findViewById(R.id.tv_content);
        changeStatusView = (TextView) findViewById(R.id.tv_change_status);
    }

    private void initData() {
        preferences = getSharedPreferences("function", MODE_PRIVATE);
        // A single editor is created here and reused for every toggle.
        editor = preferences.edit();
        functionName = getIntent().getStringExtra("name");
        functionContent = getIntent().getStringExtra("content");
        spKey = getIntent().getStringExtra("sp_name");
        // A missing extra counts as enabled, matching FunctionActivity's default of true.
        enabled = getIntent().getBooleanExtra("sp_value", true);

        nameView.setText(functionName);
        contentView.setText(functionContent);

        // Same rendering as in the click handler below; the two branches must be kept in step.
        if (enabled) {
            statusIcon.setImageResource(R.mipmap.ic_enable_function);
            statusView.setText("已启用");
            changeStatusView.setText("停用");
            changeStatusView.setBackgroundResource(R.drawable.bg_delete_button_enabled);
        } else {
            statusIcon.setImageResource(R.mipmap.ic_disable_function);
            statusView.setText("未启用");
            changeStatusView.setText("启用该功能");
            changeStatusView.setBackgroundResource(R.drawable.bg_accept_button_enabled);
        }
    }

    private void bindListeners() {

        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        changeStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before being written, so the stored value matches the state
                // rendered below.
                enabled = !enabled;
                editor.putBoolean(spKey, enabled);
                // commit() writes synchronously, so FunctionActivity's onResume reads the new
                // value when the user goes back.
                editor.commit();
                if (enabled) {
                    statusIcon.setImageResource(R.mipmap.ic_enable_function);
                    statusView.setText("已启用");
                    changeStatusView.setText("停用");
                    changeStatusView.setBackgroundResource(R.drawable.bg_delete_button_enabled);
                } else {
                    statusIcon.setImageResource(R.mipmap.ic_disable_function);
                    statusView.setText("未启用");
                    changeStatusView.setText("启用该功能");
                    changeStatusView.setBackgroundResource(R.drawable.bg_accept_button_enabled);
                }
            }
        });
    }
}
