/*
 * Shows import results as two expandable groups, succeeded and failed, in a
 * FloatingGroupExpandableListView. The list is backed by UserContactAdapter through the library's
 * wrapper adapter. The constructor binds views, sets the adapter and wires the close button, and
 * showResults fills the data.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.UserContactAdapter;

import java.util.List;

public class ImportUserResultDialog extends Dialog {
    private ImageView closeBtn;
    private FloatingGroupExpandableListView list;
    private UserContactAdapter adapter;
    private com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter expandableAdapter;

    public ImportUserResultDialog(Context context) {
        super(context, R.style.PromptDialog);
        setContentView(R.layout.dialog_import_user_contact_result);
        bindViews();
        setupList();
        bindListeners();
    }

    private void bindViews() {
        closeBtn = findViewById(R.id.iv_close);
        list = findViewById(R.id.fgelv_data);
    }

    private void setupList() {
        adapter = new UserContactAdapter(getContext());
        expandableAdapter = new com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter(adapter);
        list.setAdapter(expandableAdapter);
    }

    private void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showResults(List<String> success, List<String> failed) {
        // Group names and child lists are parallel lists, so each name is added together with its
        // list to keep index i of both pointing at the same group. Repeated calls append two more
        // groups.
        adapter.getGroupNames().add("导入成功");
        adapter.getChildNames().add(success);
        adapter.getGroupNames().add("导入失败");
        adapter.getChildNames().add(failed);
        adapter.notifyDataSetChanged();
    }
}
