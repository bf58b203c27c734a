/*
 * Shows organisation contacts with name, company and a selection state, grouped under
 * first-character headers. A header shows for the first item and wherever the first character
 * changes from the previous item; otherwise a divider line shows instead. getPositionForChar finds
 * the first index for a character, which lets an index bar jump to a group. Each letter gets a
 * single header only if the data is ordered by first character.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ListOrgContactBean;

public class OrgContactAdapter extends DataListAdapter<ListOrgContactBean> {
    public OrgContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int index) {
        return R.layout.adapter_export_org_contact_item;
    }

    @Override
    public void bindItem(DataListAdapter<ListOrgContactBean>.ViewHolder holder, ListOrgContactBean item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_company, item.getCompanyName());
        holder.findView(R.id.iv_select).setSelected(item.isSelected());

        TextView catalogText = (TextView) holder.findView(R.id.tv_catalog);
        View view_line = holder.findView(R.id.view_line);
        if(position == 0) {
            //如果是当前索引是列表第一项，则肯定要显示该项
            catalogText.setVisibility(View.VISIBLE);
            catalogText.setText(item.getFirstChar());
            view_line.setVisibility(View.GONE);
        } else {
            //如果当前项和前一项的首字母不同，就显示，否则不显示
            ListOrgContactBean preItem = this.data.get(position - 1);
            if(!item.getFirstChar().equals(preItem.getFirstChar())) {
                catalogText.setVisibility(View.VISIBLE);
                catalogText.setText(item.getFirstChar());
                view_line.setVisibility(View.GONE);
            } else {
                catalogText.setVisibility(View.GONE);
                view_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scans linearly and returns the first index whose first character equals c, or -1. For
     * example, 'B' (66) finds the first "B…" contact. An empty first-character string throws here.
     */
    public int getPositionForChar(int c) {
        int position = 0;
        for(position = 0; position < this.getCount(); ++position) {
            if(this.data.get(position).getFirstChar().charAt(0) == c)
                return position;
        }
        return -1;
    }
}
