/*
 * Binds organisation entries to list rows that show a name and a round logo loaded over the
 * network. getView inflates a row once, keeps its two views in a ViewHolder saved as the row's
 * tag, and reads that holder back when the row is reused.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

public class OrganizationAdapter extends BaseListAdapter<AppOrganizationBean> {

    public OrganizationAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        private RoundImageView logoView;
        private TextView nameView;

        public ViewHolder(View view) {
            logoView = (RoundImageView) view.findViewById(R.id.riv_organization_logo);
            nameView = (TextView) view.findViewById(R.id.tv_organization_name);
            // Storing the holder as the tag lets a recycled convertView skip the view lookups.
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_organization_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppOrganizationBean bean = getItem(position);
        holder.nameView.setText(bean.getName());

        // A new ImageLoader over the session's request queue, with a new BitmapCache, is created
        // for each bound row. The logo URL is the API base URL followed by the bean's logo path.
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(),
                new BitmapCache());
        holder.logoView.setImageUrl(ApiUrls.baseUrl + bean.getLogo(), imageLoader);
        return convertView;
    }

}
