/*
 * Binds each NewClip in the list to a row that shows only its name, and reuses inflated rows by
 * keeping a holder in each row's tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.NewClip;

public class MemoAdapter extends BaseListAdapter<NewClip> {
    private final String logTag = "MemoListAdapter";

    public MemoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemoViewHolder holder;

        // A null convertView means no row is being recycled, so a new one is inflated and its
        // holder built; otherwise the holder stored by the constructor is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_memo, null);
            holder = new MemoViewHolder(convertView);
        } else {
            holder = (MemoViewHolder) convertView.getTag();
        }

        NewClip newClip = getItem(position);

        holder.nameView.setText(newClip.getName());

        return convertView;
    }

    class MemoViewHolder {
        private TextView nameView;

        /**
         * Looks up the name TextView once and stores this holder as the view's tag, which the
         * recycled-row branch of getView relies on.
         */
        public MemoViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.memo_item_name);

            view.setTag(this);
        }
    }
}
