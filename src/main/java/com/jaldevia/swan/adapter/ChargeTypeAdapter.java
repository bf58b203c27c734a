/*
 * Fills single-line dialog list rows with the name of each charge type, reusing recycled rows
 * through a holder kept in the view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.ChargeTypeBean;

public class ChargeTypeAdapter extends BaseListAdapter<ChargeTypeBean> {

    public ChargeTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChargeTypeViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new ChargeTypeViewHolder(convertView);
        } else {
            // A recycled view already carries the holder set by the constructor below, so no
            // lookup runs again.
            holder = (ChargeTypeViewHolder) convertView.getTag();
        }

        ChargeTypeBean bean = getItem(position);
        holder.textView.setText(bean.getName());

        return convertView;

    }

    class ChargeTypeViewHolder {

        private TextView  textView;

        public ChargeTypeViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_list_dialog_tv);
            // Storing the holder in the tag is what lets getView reuse it.
            view.setTag(this);
        }

    }
}
