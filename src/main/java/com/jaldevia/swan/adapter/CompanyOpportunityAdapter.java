/*
 * Fills a ListView row for each sales opportunity with its name, owning company, budget and odds,
 * and marks opportunities that have no follow-up work. getView recycles rows through a holder kept
 * in the view's tag. It looks up the company name in the local FullUserCompanyBean table by
 * customer id. It then counts the local Clip and BigTaskBean records linked to the opportunity to
 * decide the marker icon.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;

import java.util.List;

public class CompanyOpportunityAdapter extends BaseListAdapter<OpportunityBean> {

    private Context ownerContext;

    public CompanyOpportunityAdapter(Context context) {
        super(context);
        ownerContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyOpportunityViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. The holder constructor
        // stores itself as the view's tag, which the else branch relies on.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_company_opp_item, null);
            holder = new CompanyOpportunityViewHolder(convertView);
        } else {
            holder = (CompanyOpportunityViewHolder) convertView.getTag();
        }
        OpportunityBean opportunity = getItem(position);
        //机会名称
        holder.nameText.setText(opportunity.getOppName());
        //所属公司
        if (opportunity.getCustomerId() != null && FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", opportunity.getCustomerId().toString()).size() > 0) {
            // The company name comes from the first local FullUserCompanyBean whose server_id
            // equals the customer id. A null id or no match leaves the field blank, so a recycled
            // row does not keep another company's name.
            holder.companyNameText.setText(FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", opportunity.getCustomerId().toString()).get(0).getCompanyBaseInfo().getName());
        } else {
            holder.companyNameText.setText("");
        }
        //机会金额
        holder.moneyText.setText(opportunity.getBudget());
        //机会把握度
        holder.graspText.setText(opportunity.getOdds() + "%");

        // Linked records are matched by the string "oppId:oppName", so id 12 and name Alpha give
        // "12:Alpha". Tasks are further limited to the logged-in user in SessionManager.login,
        // while clips are not.
        List<Clip> clipList = Clip.find(Clip.class, "RELATED_OPP = ?", opportunity.getOppId() + ":" +
                opportunity.getOppName());
        List<BigTaskBean> taskList = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? and user_name=?",
                opportunity.getOppId() + ":" + opportunity.getOppName(), SessionManager.login);
        Log.d("TAG", "getView: clipList.size() == " + clipList.size() + "; taskList.size() == " + taskList
                .size());
        Log.d("TAG", "RELATED_OPP = " + opportunity
                .getOppId() + ":" + opportunity
                .getOppName());
        // The skeleton icon marks an opportunity with neither a clip nor a task. Resource 0 clears
        // the image, so a recycled row loses a stale marker.
        if (clipList.size() == 0 && taskList.size() == 0) {
            holder.noFuturePlanIcon.setImageResource(R.drawable.ic_skeleton);
        } else {
            holder.noFuturePlanIcon.setImageResource(0);
        }

        return convertView;
    }

    //优化item的多次访问控件
    class CompanyOpportunityViewHolder {

        private ImageView tagIcon;
        private ImageView graspIcon;
        private TextView graspIconText;
        private ImageView noFuturePlanIcon;
        private TextView nameText;
        private TextView companyNameText;
        private TextView moneyText;
        private TextView graspText;

        public CompanyOpportunityViewHolder(View view) {
            //实例化控件
            tagIcon = (ImageView) view.findViewById(R.id.opp_tag_icon);
            graspIcon = (ImageView) view.findViewById(R.id.opp_grasp_icon_iv);
            graspIconText = (TextView) view.findViewById(R.id.opp_grasp_icon_tv);
            noFuturePlanIcon = (ImageView) view.findViewById(R.id.opp_no_future_plan_iv);
            nameText = (TextView) view.findViewById(R.id.opp_name_tv);
            companyNameText = (TextView) view.findViewById(R.id.opp_company_name_tv);
            moneyText = (TextView) view.findViewById(R.id.opp_money_tv);
            graspText = (TextView) view.findViewById(R.id.opp_grasp_tv);

            view.setTag(this);
        }
    }

}
