/*
 * Shows OrgContactQueryContentBean results as rows that display only a name. A row is inflated
 * only when convertView is null. Its holder stores itself as the view tag, and the reuse branch
 * casts that tag back.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.OrgContactQueryContentBean;

/**
 * 组织通讯录个人库创建过滤适配器2
 */
public class ContactFilterAdapter2 extends BaseListAdapter<OrgContactQueryContentBean> {
    public ContactFilterAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactFilterHolder holder ;
        if (convertView==null)
        {
            convertView = View.inflate(context,R.layout.view_contact_filter_result_item,null);
            holder = new ContactFilterHolder(convertView);
        }else{
            holder = (ContactFilterHolder) convertView.getTag();
        }

        OrgContactQueryContentBean content = getItem(position);

        holder.name.setText(content.getName());
        // The friend icon is hidden with GONE on every bind, so it takes no space and no row ever
        // shows it.
        holder.friendIcon.setVisibility(View.GONE);

        return convertView;
    }

    class ContactFilterHolder{
        private ImageView friendIcon;
        private TextView name;

        public ContactFilterHolder(View view) {
            friendIcon = (ImageView) view.findViewById(R.id.iv_friend_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            // This tag is the link that lets a recycled row hand back the same holder without new
            // view lookups.
            view.setTag(this);
        }
    }
}
