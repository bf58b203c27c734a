/*
 * Lists contact addresses in a ListView adapter backed directly by the caller's list, so
 * getAddresses and the row delete buttons both act on that same list. Each row shows a fixed type
 * label and the address's detail text. The delete icon appears only when the three-argument
 * constructor was given true. Tapping the icon opens a confirmation dialog, and its confirm button
 * removes that address and refreshes the list.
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
import com.jaldevia.swan.json.contact.AddressBean;
import me.drakeet.materialdialog.MaterialDialog;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Kept for building the confirmation dialog, which needs the hosting context.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<AddressBean> addresses;
    /**
     * Holds the most recently opened confirmation dialog. Its button listeners are created before
     * the dialog object exists, so they reach it through this field to dismiss it.
     */
    private MaterialDialog dialog;
    /**
     * Defaults to false, so the two-argument constructor hides the delete icon on every row.
     */
    private boolean showDelete = false;

    public AddressAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    public AddressAdapter(Context context, List<AddressBean> addresses, boolean showDelete) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
        this.showDelete = showDelete;
    }

    public List<AddressBean> getAddresses() {
        return addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an address's id changes when an earlier address is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AddressHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            holder = new AddressHolder();
            view = inflater.inflate(R.layout.view_contact_way_item, null);
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            holder.infoView = (TextView) view.findViewById(R.id.tv_info);
            holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (AddressHolder) view.getTag();
        }

        final AddressBean address = addresses.get(position);
        String addr = address.getDetailAddress();
        holder.typeView.setText("地址");
        holder.infoView.setText(addr);
        // Visibility is set on every bind because a recycled row may carry the other state.
        holder.deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new MaterialDialog(context).setMessage("删除该地址").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the captured address object rather than a position, so the right
                        // entry goes even if rows shifted after the listener was attached.
                        // notifyDataSetChanged then rebinds the shortened list.
                        addresses.remove(address);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    class AddressHolder {
        TextView typeView;
        TextView infoView;
        ImageView deleteView;
    }
}
