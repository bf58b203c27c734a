/*
 * Row view that shows one OpportunityBean: its name, customer id, budget and odds. The
 * constructors inflate view_company_opp_item as a single child, look up its views and then run
 * initListeners and initData, which hold no code. setDatas fills the text views after
 * construction.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;

public class CompanyOppItemView extends LinearLayout {
    private final String TAG= CompanyOppItemView.class.getSimpleName();
    private Context context;
    private TextView  nameTv,companyNameTv,moneyTv,graspTv;
    private ImageView tagIcon,graspIcon,noFuturePlanIcon;
    public CompanyOppItemView(Context context) {
        super(context);
        this.context=context;
        initViews();
        initListeners();
        initData();

    }public CompanyOppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
        initListeners();
        initData();
    }

    private void initViews(){
        // Inflating with a null parent drops the layout_ attributes of the inflated root, so
        // addView gives it this LinearLayout's default layout params.
        View v=View.inflate(context, R.layout.view_company_opp_item,null);
        tagIcon =(ImageView)v.findViewById(R.id.opp_tag_icon);
        graspIcon=(ImageView)v.findViewById(R.id.opp_grasp_icon_iv);
        noFuturePlanIcon=(ImageView)v.findViewById(R.id.opp_no_future_plan_iv);
        nameTv=(TextView)v.findViewById(R.id.opp_name_tv);
        companyNameTv=(TextView)v.findViewById(R.id.opp_company_name_tv);
        moneyTv=(TextView)v.findViewById(R.id.opp_money_tv);
        graspTv=(TextView)v.findViewById(R.id.opp_grasp_tv);
        addView(v);
    }

    private void initListeners(){

    }

    private void initData(){


    }

    /**
     * 更新数据
     * @param detailsBean
     */
    public void setDatas(OpportunityBean detailsBean){
        nameTv.setText(detailsBean.getOppName());

        // The customer id, not a company name, is shown here, and appending "" turns it into text.
        companyNameTv.setText(detailsBean.getCustomerId()+"");

        moneyTv.setText(detailsBean.getBudget());
        // The odds value is appended to "" so setText gets a String and shows the number itself.
        graspTv.setText(detailsBean.getOdds()+"");


    }
}
