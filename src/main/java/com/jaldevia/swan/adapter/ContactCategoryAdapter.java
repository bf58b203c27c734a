/*
 * Renders CategoryBean items as rows showing the category name and a check mark. getView reuses a
 * recycled row when one is passed in and reads its ContactCategoryHolder back from the view tag,
 * which the holder constructor stores. The check icon's visibility is set on every bind from the
 * item's checked flag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.contact.CategoryBean;

public class ContactCategoryAdapter extends BaseListAdapter<CategoryBean> {
    public ContactCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactCategoryHolder holder;
        if(convertView == null){
            convertView = View.inflate(context,R.layout.view_org_contact_category_item,null);
            holder = new ContactCategoryHolder(convertView);
        }else{
            holder = (ContactCategoryHolder) convertView.getTag();
        }

        CategoryBean category = getItem(position);
        holder.name.setText(category.getName());

        // A null checked flag counts as unchecked. Both branches are needed because a recycled row
        // may still show the previous item's icon. INVISIBLE keeps the icon's layout space, unlike
        // GONE.
        if(category.getChecked() != null && category.getChecked()){
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkedIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ContactCategoryHolder{
        private TextView name;
        private ImageView checkedIcon;
        public ContactCategoryHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);

            checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
            // Storing the holder as the tag lets getView's reuse branch skip the findViewById
            // lookups.
            view.setTag(ContactCategoryAdapter.ContactCategoryHolder.this);
        }
    }
}
