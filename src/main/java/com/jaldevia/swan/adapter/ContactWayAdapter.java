/*
 * Lists contact methods, each as a type label plus an optional name and a number. Each row can
 * show a delete icon that asks for confirmation in a dialog and then removes the entry. The
 * adapter works on the list the caller passed in rather than on a copy, so deletions show up in
 * the caller's list and through getContactWays.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.ContactWay;
import com.jaldevia.swan.utils.StringArrayUtils;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.List;

public class ContactWayAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private MaterialDialog deleteDialog;

    /**
     * While false, the delete icon is hidden and rows cannot be removed here; only the
     * three-argument constructor can turn it on.
     */
    private boolean showDelete = false;

    private List<ContactWay> contactWays;

    public ContactWayAdapter(Context context, List<ContactWay> contactWays) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contactWays = contactWays;
    }

    public ContactWayAdapter(Context context, List<ContactWay> contactWays, boolean showDelete) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contactWays = contactWays;
        this.showDelete = showDelete;
    }

    public List<ContactWay> getContactWays() {
        return contactWays;
    }

    @Override
    public int getCount() {
        return contactWays.size();
    }

    @Override
    public Object getItem(int i) {
        return contactWays.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an item's id changes when an earlier entry is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactWayHolder holder = null;

        if(view == null) {
            holder = new ContactWayHolder();
            view = inflater.inflate(R.layout.view_contact_way_item, null);
            holder.typeText = (TextView)view.findViewById(R.id.tv_type);
            holder.infoText = (TextView)view.findViewById(R.id.tv_info);
            holder.deleteButton = (ImageView)view.findViewById(R.id.iv_delete);

            view.setTag(holder);
        } else {
            holder = (ContactWayHolder)view.getTag();
        }

        final ContactWay contactWay = contactWays.get(i);
        // A non-empty name is prefixed to the number: name "Office" and number "5551234" give
        // "Office:5551234". A null or empty name shows the number alone.
        String info = contactWay.getNumber();
        if(contactWay.getName() != null && contactWay.getName().length() > 0) {
            info = contactWay.getName() + ":" + info;
        }

        holder.infoText.setText(info);
        // The type code becomes a display label through StringArrayUtils' contact-way type table.
        holder.typeText.setText(StringArrayUtils.valueAt(StringArrayUtils.KeyType.CONTACT_WAY_TYPE, contactWay.getType()));
        holder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);

        // The listener is set on every bind and replaces the earlier one, so a recycled row
        // deletes the entry it currently shows rather than the one it showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog = new MaterialDialog(context).setMessage("删除该联系方式")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal uses the captured object, matched by equals, so the
                                // entry is found even if positions shifted while the dialog was
                                // open; notifyDataSetChanged then redraws the list from the
                                // shortened data.
                                contactWays.remove(contactWay);
                                notifyDataSetChanged();
                                deleteDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog.show();
            }
        });

        return view;
    }

    class ContactWayHolder {
        TextView typeText;
        TextView infoText;
        ImageView deleteButton;
    }
}
