/*
 * Shows companies as flat rows on the item layout the tree adapter uses, with the tree icon
 * hidden. Each row's edit button behaves according to the intent given at construction. In browse
 * mode it opens the company's details screen for a result. In choose mode it writes the company id
 * into that intent, returns the intent to the caller with result code 1016 and closes the
 * activity.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.activity.business.company.CompanyDetailsActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;

public class CompanyNoExpandAdapter extends BaseListAdapter<FullUserCompanyBean> {

    private final String tag="CompanyNoExpandAdapter";
    /**
     * Set only by the two-argument constructor; choose mode reads both the activity and the
     * intent.
     */
    private Activity activity;
    private Intent intent;
    public CompanyNoExpandAdapter(Context context) {
        super(context);
    }

    public CompanyNoExpandAdapter(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoExpandHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_company, null);
            holder = new NoExpandHolder(convertView);
        } else {
            holder = (NoExpandHolder) convertView.getTag();
        }

        final FullUserCompanyBean company = getItem(position);

        holder.nameView.setText(company.getCompanyBaseInfo().getName());
        // There is no nesting here, so the icon is always hidden and takes no space.
        holder.iconView.setVisibility(View.GONE);
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra defaults to false, so an intent without the choose key takes the
                // details path.
                if (!intent.getBooleanExtra(com.jaldevia.swan.consts.Consts.chooseCompanyKey,false)) {
                    // This local shadows the field; only the field intent is ever returned as a
                    // result.
                    Intent intent = new Intent(context, CompanyDetailsActivity.class);
                    intent.putExtra(com.jaldevia.swan.consts.Consts.companyIdKey, company.getId());
                    ((Activity) context).startActivityForResult(intent, 10);
                } else {
                    // Adds the chosen company id to the intent the activity received before
                    // handing it back as the result.
                    CompanyNoExpandAdapter.this.intent.putExtra(Consts.companyIdKey, company.getId());
                    activity.setResult(1016, CompanyNoExpandAdapter.this.intent);
                    activity.finish();
                }
            }
        });

        return convertView;
    }

    class NoExpandHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView editView;

        public NoExpandHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_tree_company_tv);
            iconView = (ImageView) view.findViewById(R.id.item_tree_icon_iv);
            editView=(ImageView)view.findViewById(R.id.item_tree_edit_iv);

            view.setTag(this);
        }
    }
}
