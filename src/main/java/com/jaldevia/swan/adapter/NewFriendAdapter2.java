/*
 * Lists employees alphabetically with first-character headers, names and photos, using the same
 * row layout as the employee search list but without highlighting. Rows are recycled through a
 * holder stored in the view's tag. Each bind fully resets the header, the divider and the photo so
 * that reused rows show only the current employee.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.ImageLoader2;

/**
 * 员工列表
 */
public class NewFriendAdapter2 extends BaseListAdapter<ListEmployeeBean> {

    public NewFriendAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_new_friend_list_item, null);
            // The holder tags the new view, which is how a recycled convertView returns its holder
            // here.
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ListEmployeeBean item = getItem(position);

        viewHolder.nameView.setText(item.getName());
        // The header text is always set; only its visibility depends on the previous item.
        viewHolder.catalogView.setText(item.getFirstChar());

        // Row 0 always shows the header. Later rows show it only when their first character
        // differs from the one above, e.g. "L", "L", "M" puts headers at rows 0 and 2 and the
        // divider at row 1.
        if (position == 0) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            ListEmployeeBean prevItem = getItem(position - 1);
            if (!item.getFirstChar().equals(prevItem.getFirstChar())) {
                viewHolder.catalogView.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.catalogView.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }

        // With no URL the photo is cleared, so a recycled row does not keep the previous
        // person's image.
        if (!TextUtils.isEmpty(item.getPhotoUrl())) {
            ImageLoader2.display(viewHolder.photoView, item.getPhotoUrl());
        } else {
            viewHolder.photoView.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView catalogView;
        private View lineView;
        private TextView nameView;
        private ImageView photoView;

        public ViewHolder(View view) {
            catalogView = (TextView) view.findViewById(R.id.tv_catalog);
            lineView = view.findViewById(R.id.view_line);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);

            view.setTag(this);
        }
    }
}
