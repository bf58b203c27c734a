/*
 * Shows one locally stored Opportunity for viewing, editing or creating, switching between a read
 * toolbar and an edit toolbar. initViews reads the record id and the isCreating and isEditable
 * flags from the intent. initData loads the record by id or starts a new one, and updateView
 * redraws the screen from the two flags and the record. Saving checks name and code, writes the
 * record and sets result code 1007, the code OpportunityListActivity reloads on.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Opportunity;

public class OpportunityDetailActivity extends BaseActivity {
    /**
     * -1 when the intent carries no id, which initData treats as a request for a new record.
     */
    private long opportunityId;
    private boolean isCreating = false;   // true代表新创建机会
    private boolean isEditable = false;   // true代表可编辑

    private Opportunity opportunity = null;

    @ViewInject(R.id.toolbar_edit)
    private RelativeLayout toolbarEdit;
    @ViewInject(R.id.tv_top_title)
    private TextView titleText;
    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;
    @ViewInject(R.id.btn_save)
    private Button saveButton;

    @ViewInject(R.id.et_name)
    private EditText nameInput;
    @ViewInject(R.id.et_oppcode)
    private EditText codeInput;
    @ViewInject(R.id.et_text)
    private EditText textInput;

    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // A record being created is written only by the save button, so cancelling just
                // closes the screen.
                if (isCreating) {
                    // 取消时，并未在数据库保存数据
                    finish();
                } else {
                    if (isEditable) {
                        isEditable = false;
                        // Returning to read mode goes through updateView, which reloads the fields
                        // from the unchanged stored record and so drops unsaved typing.
                        updateView();
                    }
                }
                break;
            case R.id.btn_save:
                if (saveOpportunity()) {
                    if (isCreating) {
                        // 设置数据发生变化
                        this.setResult(1007);
                        finish();
                    } else {
                        // 设置数据发生变化
                        this.setResult(1007);
                        isEditable = false;
                        updateView();
                    }
                }
                break;
        }
    }


    private void updateView() {

        if (isEditable || isCreating) {
            // 可编辑
            if (isCreating) {
                titleText.setText("新建机会");
                toolbar.setVisibility(View.GONE);
                toolbarEdit.setVisibility(View.VISIBLE);
            } else {
                titleText.setText("编辑机会");
                toolbar.setVisibility(View.GONE);
                toolbarEdit.setVisibility(View.VISIBLE);
            }
        } else {
            toolbarEdit.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

        }
        // Field editing follows isEditable alone; isCreating only chooses the title and which
        // toolbar shows.
        nameInput.setEnabled(isEditable);
        codeInput.setEnabled(isEditable);

        // A new record has no id until it is saved, so its fields keep whatever was typed.
        if (opportunity.getId() != null) {
            // 已存在该机会，则加载该机会数据
            nameInput.setText(opportunity.getName());
            codeInput.setText(opportunity.getOppCode());
        }
    }


    /**
     * 数据校验并持久化
     */
    private boolean saveOpportunity() {
        // Name is checked before code, so only the first missing value is reported; the record is
        // changed and saved only when both are non-empty.
        boolean result = false;

        String name = nameInput.getText().toString();
        String code = codeInput.getText().toString();

        if (name == null || name.length() == 0) {
            Toast.makeText(this, "请填写机会名", Toast.LENGTH_SHORT).show();
        } else if (code == null || code.length() == 0) {
            Toast.makeText(this, "请填写机会代码", Toast.LENGTH_SHORT).show();
        } else {
            // 通过校验
            opportunity.setName(name);
            opportunity.setOppCode(code);

            opportunity.save();
            result = true;
        }

        return result;
    }

    @Override
    protected void initViews() {
        opportunityId = getIntent().getLongExtra(Consts.oppIdKey, -1);
        isCreating = getIntent().getBooleanExtra(Consts.isNewKey, false);
        isEditable = getIntent().getBooleanExtra(Consts.isEditKey, false);
    }

    @Override
    protected void initData() {
        // The null check keeps an already loaded record if initData runs again.
        if (opportunity == null) {
            if (opportunityId == -1) {
                opportunity = new Opportunity();
            } else {
                opportunity = Opportunity.findById(Opportunity.class, opportunityId);
            }
        }

        updateView();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_opportunity_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.edit_del_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.edit) {
            // 显示编辑布局
            isEditable = true;
            this.updateView();
        } else if (item.getItemId() == android.R.id.home) {
            // 设置结果状态
            this.setResult(1007);
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
