/*
 * Shows a list of named items, each with a selection icon, and marks the row whose name equals the
 * name of the item held in selectedItem. Callers set and read selectedItem; setSelectedItem does
 * not refresh the list, so the icons change only when the rows are next bound.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.CommonItemBean;

public class CommonItemAdapter extends BaseListAdapter<CommonItemBean> {

    /**
     * Selection compares names, not object identity, so two items with the same name both show as
     * selected; null means nothing is selected.
     */
    private CommonItemBean selectedItem;

    public CommonItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonItemHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_custom_status_item, parent, false);
            holder = new CommonItemHolder(convertView);
        } else {
            holder = (CommonItemHolder) convertView.getTag();
        }

        CommonItemBean item = getItem(position);
        holder.nameText.setText(item.getName());
        // Both branches set the state explicitly because a recycled row may still carry the
        // selected state of the item it showed before.
        if(selectedItem != null && item.getName().equals(selectedItem.getName())) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }

        return convertView;
    }

    public CommonItemBean getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CommonItemBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    class CommonItemHolder {
        private TextView nameText;
        private ImageView selectIcon;

        public CommonItemHolder(View itemView) {
            nameText = (TextView)itemView.findViewById(R.id.tv_item);
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_item);

            itemView.setTag(this);
        }
    }
}
