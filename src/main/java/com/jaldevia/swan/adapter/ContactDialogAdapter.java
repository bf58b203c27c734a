/*
 * Lists user contacts by contact name as single text rows in a dialog. It shares the list-dialog
 * item layout with the company dialog adapters and keeps the looked-up text view in a holder on
 * the row tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.contact.ListUserContactBean;

public class ContactDialogAdapter extends BaseListAdapter<ListUserContactBean> {
    public ContactDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDialogHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder = new ContactDialogHolder(convertView);
        } else {
            holder = (ContactDialogHolder) convertView.getTag();
        }

        ListUserContactBean contact = getItem(position);

        holder.nameView.setText(contact.getContactName());

        return convertView;
    }

    class ContactDialogHolder {
        TextView nameView;

        /**
         * Tagging here lets getView cast convertView.getTag back to this holder type for recycled
         * rows.
         */
        public ContactDialogHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_list_dialog_tv);
            view.setTag(this);
        }
    }
}
