/*
 * Binds employees into an indexed list that shows a letter header at the start of each
 * first-character group and a divider line on the other rows. The SectionIndexer methods map a
 * character code to the first employee with that first character and back, so a side index can
 * jump through the list. employees has to be the same sequence the base adapter shows, and
 * setEmployees keeps the two in step by updating both.
 */
package com.jaldevia.swan.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.ListEmployeeBean;

import java.util.ArrayList;
import java.util.List;

public class ColleagueListAdapter extends AbsListAdapter<ListEmployeeBean> implements SectionIndexer {
    private List<ListEmployeeBean> employees;

    public ColleagueListAdapter(AbsListView listView, List<ListEmployeeBean> employees) {
        super(listView, employees, R.layout.view_colleague_list_item);
        this.employees = employees;
        if (this.employees == null) {
            this.employees = new ArrayList<>();
        }
    }

    /**
     * Left empty; all drawing happens in bindItem.
     */
    @Override
    public void bindHolder(ViewHolder holder, ListEmployeeBean listEmployeeBean, boolean isItem) {

    }

    @Override
    public void bindItem(ViewHolder holder, ListEmployeeBean item, boolean isItem, int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_position, item.getPosition());

        TextView catalogView = (TextView) holder.findView(R.id.tv_catalog);
        TextView lineView = (TextView) holder.findView(R.id.tv_line);

        // Show the letter header on the first item of each group, a divider otherwise
        if (position == 0) {
            catalogView.setVisibility(View.VISIBLE);
            catalogView.setText(item.getFirstChar());
            lineView.setVisibility(View.GONE);
        } else {
            ListEmployeeBean preEmployee = employees.get(position - 1);
            if (!item.getFirstChar().equals(preEmployee.getFirstChar())) {
                catalogView.setVisibility(View.VISIBLE);
                catalogView.setText(item.getFirstChar());
                lineView.setVisibility(View.GONE);
            } else {
                catalogView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; the indexer works through character codes alone.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Example: section 66 ('B') returns the index of the first employee whose first character
        // is 'B', or -1 if there is none.
        for (int i = 0; i < getCount(); i++) {
            if (employees.get(i).getFirstChar().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the first character, the same value getPositionForSection compares
        // against.
        return employees.get(position).getFirstChar().charAt(0);
    }

    public List<ListEmployeeBean> getEmployees() {
        return employees;
    }

    public void setEmployees(List<ListEmployeeBean> employees) {
        this.employees = employees;
        setItems(employees);
    }
}
