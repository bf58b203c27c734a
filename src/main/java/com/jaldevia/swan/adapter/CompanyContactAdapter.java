/*
 * Binds company contacts into DataListAdapter rows with name, mobile and photo. The phone and
 * message icons are enabled only when a mobile number exists. Both icons are then registered
 * through the holder's setOnItemClickListener with the row type.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.CompanyContactItem;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.view.NiceImageView;

public class CompanyContactAdapter extends DataListAdapter<CompanyContactItem> {

    public CompanyContactAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.adapter_b2b_company_contact_item;
    }

    @Override
    public void bindItem(DataListAdapter<CompanyContactItem>.ViewHolder holder, CompanyContactItem item, int type) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_mobile, item.getMobile());
        ImageUtils.loadImage(
                context,
                item.getPhotoUrl(),
                (NiceImageView) holder.findView(R.id.niv_photo),
                R.mipmap.ic_default_company_contact_photo);
        // Both states are set on every bind, so a reused row never keeps the enabled icons of a
        // contact that had a number. An empty string counts as no number, the same as null.
        if (item.getMobile() != null && item.getMobile().length() > 0) {
            holder.findView(R.id.iv_phone).setEnabled(true);
            holder.findView(R.id.iv_message).setEnabled(true);
        } else {
            holder.findView(R.id.iv_phone).setEnabled(false);
            holder.findView(R.id.iv_message).setEnabled(false);
        }

        holder.setOnItemClickListener(R.id.iv_phone, type);
        holder.setOnItemClickListener(R.id.iv_message, type);
    }

}
