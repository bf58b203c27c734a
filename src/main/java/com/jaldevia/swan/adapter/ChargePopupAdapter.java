/*
 * Binds a list of maps to popup rows, each showing a name and a selection tick. Rows are recycled:
 * the holder is built once per inflated view and kept in its tag, so later calls skip the view
 * lookups.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;

import java.util.Map;

public class ChargePopupAdapter extends BaseListAdapter<Map<String, Object>> {

    public ChargePopupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargePopupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_charge_popup_window_item, null);
            holder = new ChargePopupViewHolder(convertView);
        } else {
            holder = (ChargePopupViewHolder) convertView.getTag();
        }

        Map<String, Object> bean = getItem(position);

        holder.nameText.setText((String) bean.get("name"));
        // Each map needs a String under "name" and a Boolean under "isSelect", because unboxing a
        // missing or null flag throws. GONE rather than INVISIBLE frees the tick's space on
        // unselected rows.
        if ((Boolean) bean.get("isSelect")) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ChargePopupViewHolder {

        private TextView      nameText;
        private ImageView     selectIcon;

        public ChargePopupViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(this);
        }

    }

}
