/*
 * Shows employee search results with the search keyword highlighted in each name, grouped under
 * first-character headers like the other alphabetic lists. Rows reuse recycled views through a
 * holder stored as the view's tag. Each row's photo loads from its URL or is cleared. A keyword
 * set through setKeyword affects only rows bound after that call, so the list must be refreshed
 * for the new term to show.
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
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ImageLoader2;

/**
 * 员工搜索
 */
public class EmployeeSearchAdapter extends BaseListAdapter<ListEmployeeBean> {

    /**
     * Read on every bind; a change appears only on rows bound afterwards.
     */
    private String keyword;

    public EmployeeSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a new row, so the layout is inflated and a holder is created,
        // which tags itself. Otherwise the holder comes back from the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_new_friend_list_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ListEmployeeBean item = getItem(position);

        viewHolder.nameView.setText(AppUtils.highlightMatches(context, item.getName(), keyword));
        // The header text is set on every bind, even when the header is hidden, so it is always
        // current when shown.
        viewHolder.catalogView.setText(item.getFirstChar());

        // The first row always gets a header. A later row gets one only when its first character
        // differs from the previous item's, and otherwise shows the divider line instead.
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

        // An empty URL clears the image from any earlier use of this view.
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

            // Tagging the view is what lets getView get the holder back from a recycled
            // convertView.
            view.setTag(this);
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
