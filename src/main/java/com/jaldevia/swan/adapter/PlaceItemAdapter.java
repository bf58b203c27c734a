/*
 * Shows each PlaceItem's label as a single text row in the dialog list layout, reusing recycled
 * rows through a ViewHolder kept in the view's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.placedialog.model.PlaceItem;

public class PlaceItemAdapter extends BaseListAdapter<PlaceItem> {
    public PlaceItemAdapter(Context context) {
        super(context);
    }

    /**
     * Binds only the label; a recycled row's holder is read back from its tag instead of looking
     * up the views again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceItem item = getItem(position);

        holder.labelText.setText(item.getLabel());

        return convertView;
    }

    /**
     * Looks up the label view once per inflated row and attaches itself as the view's tag.
     */
    class ViewHolder {
        private TextView labelText;

        public ViewHolder(View itemView) {
            labelText = (TextView) itemView.findViewById(R.id.item_list_dialog_tv);
            itemView.setTag(this);
        }
    }
}
