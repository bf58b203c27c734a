/*
 * Shows each contact tag as its name with a member count, and below it the member names joined by
 * commas. Recycled row views reuse the holder stored as their tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.TagUserContactBean;
import com.jaldevia.swan.json.contact.UserContactIdNameBean;

public class TagUserContactAdapter extends BaseListAdapter<TagUserContactBean> {

    public TagUserContactAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_tag_list_item, null);
            holder = new TagHolder(convertView);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        TagUserContactBean item = getItem(position);
        // For a tag with members A and B, the title reads the tag name followed by (2) and the
        // detail line reads A,B.
        holder.nameView.setText(item.getTagName() + "(" + item.getUserContacts().size() + ")");
        String details = new String();
        // Every name is followed by a comma, and the trailing comma is cut off afterwards. A tag
        // with no members skips the cut and shows empty detail text.
        for (UserContactIdNameBean member : item.getUserContacts()) {
            details = details + member.getName() + ",";
        }
        if (details.length() > 0) {
            details = details.substring(0, details.length() - 1);
        }
        holder.valueView.setText(details);
        return convertView;
    }

    class TagHolder {

        private TextView nameView;
        private TextView valueView;

        public TagHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.valueView = (TextView) view.findViewById(R.id.tv_value);
            view.setTag(this);
        }
    }
}
