/*
 * Shows import results as two grouped sections, succeeded and failed, in a list whose group
 * headers expand or collapse on tap. The constructor sets the layout, looks up the views, attaches
 * an OrgContactAdapter2 created with null data, and then registers the close and header listeners.
 * This order matters because each step uses what the one before it created. showResults adds the
 * sections and refreshes the adapter.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter2;
import com.jaldevia.swan.entity.ExpandableGroupEntity;

import java.util.List;

public class ImportOrgResultDialog extends Dialog {
    private Context context;
    private ImageView closeBtn;
    private StickyHeaderLayout stickyLayout;
    private RecyclerView recyclerView;
    private OrgContactAdapter2 adapter;

    public ImportOrgResultDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_import_org_contact_result);
        // Uses the dialog's own context, which carries the dialog theme, for the layout manager
        // and adapter.
        this.context = getContext();
        bindViews();
        setupList();
        bindListeners();
    }

    private void bindViews() {
        closeBtn = findViewById(R.id.iv_close);
        stickyLayout = findViewById(R.id.shl_data);
        recyclerView = findViewById(R.id.rv_data);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OrgContactAdapter2(context, null);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 点击分组头时展开或收起该分组
        adapter.setOnHeaderClickListener(new com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter adapter, com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPosition) {
                // The cast holds because this listener is registered only on the
                // OrgContactAdapter2 built in setupList.
                OrgContactAdapter2 contactAdapter = ((OrgContactAdapter2) adapter);
                if (contactAdapter.isGroupExpanded(groupPosition)) {
                    contactAdapter.collapseGroup(groupPosition);
                } else {
                    contactAdapter.expandGroup(groupPosition);
                }
            }
        });
    }

    /**
     * Appends rather than replaces, so each call adds two more groups after any already shown.
     */
    public void showResults(List<String> success, List<String> failed) {
        adapter.getGroups().add(new ExpandableGroupEntity("导入成功", null, false, success));
        adapter.getGroups().add(new ExpandableGroupEntity("导入失败", null, false, failed));
        adapter.notifyDataChanged();
    }
}
