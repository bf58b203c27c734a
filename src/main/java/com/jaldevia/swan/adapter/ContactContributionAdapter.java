/*
 * Shows contacts from share records in two visual levels, picking the layout from each record's
 * isSecondLevel flag. Each row shows the contact's name, first mobile number and photo. The call
 * and message buttons are enabled only when a mobile number exists. Those two buttons carry the
 * row position as tag and click data, so the host's item-click handler can look up the record.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.utils.ImageUtils;

public class ContactContributionAdapter extends DataListAdapter<ContactShareRecordBean> {
    private final int typeCount = 2;
    private final int typeFirst = 0;
    private final int typeSecond = 1;

    public ContactContributionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Second-level records use type 1 and all others type 0, the two values getViewTypeCount
        // reports.
        return getItem(position).isSecondLevel() ? typeSecond : typeFirst;
    }

    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case typeFirst:
            // Unknown view types fall through to the first-level layout.
            default:
                return R.layout.adapter_user_contact_contribution_first_item;
            case typeSecond:
                return R.layout.adapter_user_contact_contribution_second_item;
        }
    }

    @Override
    public void bindItem(ViewHolder holder, ContactShareRecordBean item, int position) {
        holder.setText(R.id.tv_name, item.getContactName());
        //手机号码
        if (item.getContactMobile() != null && item.getContactMobile().length() > 0) {
            // Several numbers can be joined by "、" in one string, and only the part before the
            // first separator is shown, so "A、B" shows "A".
            holder.setText(R.id.tv_mobile, item.getContactMobile().split("、")[0]);

            holder.findView(R.id.iv_phone).setEnabled(true);
            holder.findView(R.id.iv_message).setEnabled(true);
        } else {
            // Clearing the text and disabling both buttons keeps a recycled row from offering
            // actions for the previous contact's number.
            holder.setText(R.id.tv_mobile, null);

            holder.findView(R.id.iv_phone).setEnabled(false);
            holder.findView(R.id.iv_message).setEnabled(false);
        }

        //头像
        if (!TextUtils.isEmpty(item.getContactPhotoUrl())) {
            // The default photo also serves as the placeholder while the remote image loads.
            ImageUtils.loadImage(context, item.getContactPhotoUrl(), (ImageView) holder.findView(R.id.niv_photo), R.mipmap.ic_default_company_contact_photo);
        } else {
            ((ImageView) holder.findView(R.id.niv_photo)).setImageResource(R.mipmap.ic_default_company_contact_photo);
        }

        holder.setTag(R.id.iv_phone, position);
        holder.setTag(R.id.iv_message, position);
        holder.setOnItemClickListener(R.id.iv_phone, position);
        holder.setOnItemClickListener(R.id.iv_message, position);
    }
}
