/*
 * Renders each business origin entry as a one-line list row that shows only its name, reusing
 * recycled rows through a holder stored in the row view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.BusinessOriginContentBean;

public class BusinessOriginAdapter extends BaseListAdapter<BusinessOriginContentBean> {

    public BusinessOriginAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OriginHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder created; otherwise the holder that OriginHolder's constructor attached is read
        // back from the tag.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.view_origin_list_item, null);

            holder = new OriginHolder(convertView);
        } else {
            holder = (OriginHolder)convertView.getTag();
        }

        BusinessOriginContentBean businessOrigin = getItem(position);
        holder.nameText.setText(businessOrigin.getName());

        return convertView;
    }

    class OriginHolder {
        TextView nameText;

        public OriginHolder(View view) {
            nameText = (TextView)view.findViewById(R.id.tv_item);

            view.setTag(this);
        }
    }
}
