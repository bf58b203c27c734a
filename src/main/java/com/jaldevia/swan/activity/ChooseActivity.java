/*
 * Shows a list of string options picked by an integer type taken from the launching intent, and
 * returns the tapped option and its index to the caller. initData reads the type and then builds
 * the list, and the item-click handler closes the screen with the result. The add button opens a
 * dialog whose text is appended to the same list the adapter shows, so new entries can be picked
 * like the built-in ones.
 */
package com.jaldevia.swan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.adapter.ChooseAdapter;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.StringArrayUtils;
import com.jaldevia.swan.widget.ExpandableHeightListView;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class ChooseActivity extends BaseActivity{

    @ViewInject(id = R.id.tv_add_item)private TextView addItemButton;
    @ViewInject(id = R.id.lv_container)private ExpandableHeightListView listContainer;

    private ChooseAdapter adapter;
    /**
     * Holds -1 when the extra is missing, and is also passed as the result code in setResult, so
     * the caller gets the type back as resultCode.
     */
    private int selectType;
    /**
     * Starts empty, and a type with no matching case (for example -1 or 12) leaves it empty, so
     * the list then holds only entries added through the dialog.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private MaterialDialog inputDialog;
    @Override
    protected void initData() {
        selectType = getIntent().getIntExtra(Consts.chooseTypeKey, -1);
        initView();
    }

    @Override
    protected void initEvents() {
        addItemButton.setOnClickListener(this);
    }

    private void initView() {
        getSupportActionBar().setTitle("");
        // Types 1 to 6 load their lists through getOptions with a SelectType value, and types 7 to
        // 11 load them from StringArrayUtils; there is no default branch.
        switch (selectType){
            case 1:
                items = getOptions(SelectType.FRIENDSHIP);
                break;
            case 2:
                items = getOptions(SelectType.IMPORTANCE);
                break;
            case 3:
                items = getOptions(SelectType.TYPES);
                break;
            case 4:
                items = getOptions(SelectType.LEVEL);
                break;
            case 5:
                items = getOptions(SelectType.POLITICS_STATUS);
                break;
            case 6:
                items = getOptions(SelectType.PROFESSIONAL_CATEGORY);
                break;
            case 7:
                items = StringArrayUtils.getList(StringArrayUtils.KeyType.BUSINESS_RELATION);
                break;
            case 8:
                items = StringArrayUtils.getList(StringArrayUtils.KeyType.PERSON_CONNECTION);
                break;
            case 9:
                items = StringArrayUtils.getList(StringArrayUtils.KeyType.BUSINESS_CONNECTION);
                break;
            case 10:
                items = StringArrayUtils.getList(StringArrayUtils.KeyType.FRIENDSHIP);
                break;
            case 11:
                items = StringArrayUtils.getList(StringArrayUtils.KeyType.IMPORTANCE);
                break;
        }
        listContainer.setExpanded(true);
        // The adapter gets the items list itself, and onItemClick indexes that same list, so each
        // position maps to the entry shown there.
        adapter = new ChooseAdapter(this, items);
        listContainer.setAdapter(adapter);
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(Consts.chooseStrKey, items.get(position));
                intent.putExtra(Consts.chooseIdKey, position);
                // The result code is the selection type rather than RESULT_OK, so choosing from
                // type 3 returns resultCode 3.
                setResult(selectType, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_item:
                final EditText input = new EditText(this);
                input.setHint("标签");
                // The dialog is kept in a field so that both button listeners can dismiss it.
                inputDialog = new MaterialDialog(this).setContentView(input).setPositiveButton("OK",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // The trimmed text goes into the list in place, so once the
                                // adapter is refreshed a click on the new row finds it at the
                                // matching position.
                                items.add(input.getText().toString().trim());
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                inputDialog.dismiss();
                            }
                        }).setNegativeButton("CANCEL",
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                inputDialog.dismiss();// 隐藏对话框
                            }
                        });
                inputDialog.setTitle("输入新的标签");
                inputDialog.show();
                break;
        }
    }
}
