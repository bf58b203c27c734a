/*
 * Fills a simple list with the name of each OppBean, reusing recycled rows through a holder stored
 * in each view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.b2b.OppBean;

public class OriginAdapter extends BaseListAdapter<OppBean> {

    public OriginAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OriginViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_origin_list_item, null);
            holder = new OriginViewHolder(convertView);
        } else {
            // Recycled views already carry the holder, so the lookups in the holder's constructor
            // run once per inflated row.
            holder = (OriginViewHolder) convertView.getTag();
        }
        OppBean bean = getItem(position);
        holder.textView.setText(bean.getName());

        return convertView;
    }

    class OriginViewHolder {

        TextView  textView;

        public OriginViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_item);
            // The tag links the row view back to this holder for reuse.
            view.setTag(this);
        }

    }

}
