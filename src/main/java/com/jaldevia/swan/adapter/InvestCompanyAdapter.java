/*
 * Lists SimpleCustomerBean entries with a name, an address, a logo and at most a few status tags.
 * A non-empty logo string is loaded through ImageLoader2; otherwise a default bitmap is shown,
 * which is decoded once in the constructor. An empty or null eoList shows only the open tag.
 * Otherwise the follow-up and service tags follow their counts. When both counts are 0, the type
 * picks the target, reject or lost tag.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.utils.ImageLoader2;

/**
 * 投资机构列表适配器
 */
public class InvestCompanyAdapter extends BaseListAdapter<SimpleCustomerBean> {

    private Bitmap defaultLogo;

    public InvestCompanyAdapter(Context context) {
        super(context);
        // Decoded once and shared by every row that has no logo.
        defaultLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_default_company);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_investment_company_list_item, null);
            holder = new CustomerViewHolder(convertView);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }
        SimpleCustomerBean item = getItem(position);
        holder.name.setText(item.getName());
        holder.address.setText(item.getAddress());
        // A null or empty logo shows the default logo, and the row's pending logo download is
        // dropped.
        if (!TextUtils.isEmpty(item.getLogo())) {
            ImageLoader2.display(holder.logo, item.getLogo());
        } else {
            holder.logo.setImageBitmap(defaultLogo);
            holder.logo.setTag(R.id.tag_pic, null);
        }
        // A null or empty eoList shows only the open tag and hides every status tag.
        if (item.getEoList() == null || item.getEoList().size() == 0) {
            holder.target.setVisibility(View.GONE);
            holder.followUp.setVisibility(View.GONE);
            holder.service.setVisibility(View.GONE);
            holder.reject.setVisibility(View.GONE);
            holder.lost.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
        } else {
            // Follow-up and service are independent, so both can show at once.
            if (item.getAllFollowNumber() > 0) {
                holder.followUp.setVisibility(View.VISIBLE);
            } else {
                holder.followUp.setVisibility(View.GONE);
            }

            if (item.getAllServiceNumber() > 0) {
                holder.service.setVisibility(View.VISIBLE);
            } else {
                holder.service.setVisibility(View.GONE);
            }

            // These three tags are hidden first because a recycled row may still show one from an
            // earlier item.
            holder.target.setVisibility(View.GONE);
            holder.reject.setVisibility(View.GONE);
            holder.lost.setVisibility(View.GONE);

            // For example, follow 0, service 0 and type 4 show only reject; types other than 1, 4
            // and 5 show no status tag.
            if (item.getAllFollowNumber() == 0 && item.getAllServiceNumber() == 0) {
                switch (item.getType()) {
                    case 1:
                        holder.target.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.reject.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.lost.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            holder.open.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CustomerViewHolder {
        private TextView name, address, target, followUp, service, reject, lost, open;
        private ImageView logo;

        public CustomerViewHolder(View view) {
            logo = (ImageView) view.findViewById(R.id.niv_photo);
            name = (TextView) view.findViewById(R.id.tv_name);
            address = (TextView) view.findViewById(R.id.tv_address);
            target = (TextView) view.findViewById(R.id.tv_target);
            followUp = (TextView) view.findViewById(R.id.tv_follow_up);
            service = (TextView) view.findViewById(R.id.tv_service);
            reject = (TextView) view.findViewById(R.id.tv_reject);
            lost = (TextView) view.findViewById(R.id.tv_lost);
            open = (TextView) view.findViewById(R.id.tv_open);
            view.setTag(this);
        }
    }
}
