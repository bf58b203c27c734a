/*
 * Shows a single-choice list where each row displays a bean's name. The row whose id matches the
 * current selection gets a selected label and a visible check icon. The selection lives only in
 * this adapter and changes only through setSelected, and no click handling is attached here, so a
 * caller must set it and redraw the list itself.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.BusinessOriginBean;

public class BusinessOriginFilterAdapter extends BaseListAdapter<BusinessOriginBean> {

    /**
     * Must hold a non-null bean before the list draws, since getView reads its id for every row.
     */
    private BusinessOriginBean selected;

    public BusinessOriginFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_filter_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BusinessOriginBean bean = getItem(position);
        holder.label.setText(bean.getName());
        // Null ids match each other, so a row with a null id is marked whenever the selection's id
        // is null too; any other row has its icon hidden.
        if ((selected.getId() != null && selected.getId().equals(bean.getId())) ||
                (selected.getId() == null && bean.getId() == null)) {
            holder.label.setSelected(true);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.label.setSelected(false);
            holder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView label;
        private ImageView icon;

        public ViewHolder(View view) {
            label = view.findViewById(R.id.tv_item);
            icon = view.findViewById(R.id.iv_item);
            view.setTag(this);
        }
    }

    public BusinessOriginBean getSelected() {
        return selected;
    }

    public void setSelected(BusinessOriginBean selected) {
        this.selected = selected;
    }

}
