/*
 * Binds key-value options into a popup list, each row showing the option's name and a select icon.
 * The holder is stored in the view's tag so recycled rows skip findViewById.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.b2b.KeyValueBean;

public class PopupCommonAdapter extends BaseListAdapter<KeyValueBean> {

    public PopupCommonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_item_common_pupupwidow, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        KeyValueBean item = getItem(position);
        viewHolder.nameView.setText(item.getName());
        // Sets the view's selected state from the bean's flag on every bind, so a recycled row
        // never keeps another option's state. Which image shows for each state comes from the
        // icon's drawable.
        viewHolder.selectIcon.setSelected(item.isSelect());

        return convertView;
    }

    class ViewHolder {
        private ImageView selectIcon;
        private TextView nameView;

        public ViewHolder(View view) {
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(this);
        }
    }

}
