/*
 * Shows company-name search results with the user's keyword highlighted. Each result name has its
 * em tags stripped, and the plain text is passed with the current keyword to
 * AppUtils.highlightMatches. The caller sets the keyword through setKeyword, and it is read only
 * at bind time.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.JuheResultBean;
import com.jaldevia.swan.utils.AppUtils;

public class CompanySearchAdapter extends BaseListAdapter<JuheResultBean.ItemBean> {
    private String keyword;
    private Context ownerContext;

    public CompanySearchAdapter(Context context) {
        super(context);
        this.ownerContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_company_name_search_item, null);
            holder = new SearchHolder(convertView);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }

        JuheResultBean.ItemBean result = getItem(position);
        // Removes the em markers in two passes, one per tag. For example, "<em>Blue</em> Sky Ltd"
        // becomes "Blue Sky Ltd" before highlighting.
        String companyName = result.getName().replaceAll("<em>", "");
        companyName = companyName.replaceAll("</em>", "");
        holder.nameView.setText(AppUtils.highlightMatches(context, companyName, keyword));

        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only rows bound after this call use the new keyword; rows already shown keep their
     * highlighting until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class SearchHolder {
        TextView nameView;

        public SearchHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(this);
        }
    }

}
