/*
 * Builds the business menu screen from seven tile views, giving each a fixed title and icon and
 * routing taps to other screens. The tile fields carry @ViewInject layout ids, initData labels
 * them, and afterInitData registers this fragment as the click listener of all seven. onClick
 * chooses by view id: the contact, company, task and opportunity tiles open their screens, while
 * scan, project plan and meeting book taps reach the default branch and do nothing.
 */
package com.jaldevia.swan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.CompanyListActivity;
import com.jaldevia.swan.activity.business.task.TaskListActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.view.BusinessItemView;

public class BusinessFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Each field's annotation id is the same id that onClick switches on for that tile.
     */
    @ViewInject(id = R.id.business_contact)
    private BusinessItemView contactView;

    @ViewInject(id = R.id.business_company)
    private BusinessItemView companyView;

    @ViewInject(id = R.id.business_scan)
    private BusinessItemView scanView;

    @ViewInject(id = R.id.business_task)
    private BusinessItemView taskView;

    @ViewInject(id = R.id.business_project_plan)
    private BusinessItemView projectPlanView;

    @ViewInject(id = R.id.business_meeting_book)
    private BusinessItemView meetingBookView;

    @ViewInject(id = R.id.business_opp)
    private BusinessItemView oppView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Titles are fixed Chinese labels: contact, company, scan, task, project plan, book meeting
     * and customer opportunity.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        contactView.setTitle("联系人");
        contactView.setImage(R.drawable.ic_contact_old);

        companyView.setTitle("公司");
        companyView.setImage(R.drawable.ic_company);

        scanView.setTitle("扫一扫");
        scanView.setImage(R.drawable.ic_scan);

        taskView.setTitle("任务");
        taskView.setImage(R.drawable.ic_task);

        projectPlanView.setTitle("项目计划");
        projectPlanView.setImage(R.drawable.ic_plan);

        meetingBookView.setTitle("预定会议");
        meetingBookView.setImage(R.drawable.ic_meeting_book);

        oppView.setTitle("客户机会");
        oppView.setImage(R.drawable.ic_opp);
    }

    @Override
    protected void afterInitData() {
        // Every tile shares this fragment's onClick, which tells them apart only by view id.
        contactView.setOnClickListener(this);
        companyView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        taskView.setOnClickListener(this);
        projectPlanView.setOnClickListener(this);
        meetingBookView.setOnClickListener(this);
        oppView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tile whose id has no case here, such as scan, project plan or meeting book, falls into
        // default and nothing opens.
        switch (view.getId()) {
            case R.id.business_contact:
                // 联系人
                IntentNavigator.openB2bContactList(getActivity());
                break;
            case R.id.business_company:
                // 公司
                startActivity(new Intent(getContext(), CompanyListActivity.class));
                break;
            case R.id.business_task:
                // 任务
                startActivity(new Intent(getContext(), TaskListActivity.class));
                break;
            case R.id.business_opp:
                // 客户机会
                IntentNavigator.openOppList(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        Log.d("TAG", "onResume: BusinessFragment");
        super.onResume();
    }
}
