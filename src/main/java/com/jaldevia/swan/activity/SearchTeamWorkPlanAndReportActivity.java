/*
 * Lets the user narrow a team's work plan or report list by contact name. onCreate reads a plan
 * type and a TeamWorkPlanAndReportBean from the launching intent, then runs initViews, initData
 * and bindListeners in that order, since each later step uses the views or list set by the one
 * before. The bean's own plan list stays untouched, while plans is a working copy that the search
 * listener rebuilds on every edit and hands to the adapter. Tapping a row opens
 * WorkPlanAndReportDetailActivity with a comma-joined key, and back or cancel close the screen
 * with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SearchTeamWorkPlanAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean;
import com.jaldevia.swan.json.TeamWorkPlanAndReportBean.MemberPlan;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.widget.CustomEditText;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchTeamWorkPlanAndReportActivity extends Activity{
	private Activity activity;
	private Context context;
	/**
	 * Values 1 to 6 pick the title and empty-list text in initData, and the value is also sent on
	 * to the detail screen.
	 */
	private int planType;						 //计划类型
	private List<MemberPlan> plans;              //计划列表
	private SearchTeamWorkPlanAdapter planAdapter;
	private TeamWorkPlanAndReportBean planBean;
	private ImageView backButton;
	private TextView titleText;
	private CustomEditText searchEdit;
	private TextView cancelView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ListView planListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_team_work_plan_and_report);
		context = this;
		activity = this;
		planType = getIntent().getIntExtra(Consts.KEY_TYPE, 1);
		// planBean must be present, because initData reads its date and plans with no null check.
		planBean = (TeamWorkPlanAndReportBean) getIntent().getSerializableExtra(Consts.KEY_DATA);
		initViews();
		initData();
		bindListeners();
	}

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.iv_title_left);
		titleText = (TextView) findViewById(R.id.tv_title_mid);
		searchEdit = (CustomEditText) findViewById(R.id.cet_search);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		planListView = (ListView) findViewById(R.id.lv_content);
	}
	
	private void initData(){
		try {
			// If the date fails to parse, the catch only prints the trace, so the title and empty
			// text keep their layout values while the list is still filled.
			Date date = DateFormats.serverDate.parse(planBean.getDate());
			// Types 1 and 4 share the dayTitle formatter, 2 and 5 weekTitle, and 3 and 6
			// monthTitle, with only the suffix text differing. Any other type leaves both texts
			// unchanged.
			switch (planType) {
			case 1:
				titleText.setText(DateFormats.dayTitle.format(date) + " 日计划");
				emptyText.setText("未搜索到该日计划");
				break;
			case 2:
				titleText.setText(DateFormats.weekTitle.format(date) + " 周计划");
				emptyText.setText("未搜索到该周计划");
				break;
			case 3:
				titleText.setText(DateFormats.monthTitle.format(date) + " 月计划");
				emptyText.setText("未搜索到该月计划");
				break;
			case 4:
				titleText.setText(DateFormats.dayTitle.format(date) + " 日报告");
				emptyText.setText("未搜索到该日报告");
				break;
			case 5:
				titleText.setText(DateFormats.weekTitle.format(date) + " 周报告");
				emptyText.setText("未搜索到该周报告");
				break;
			case 6:
				titleText.setText(DateFormats.monthTitle.format(date) + " 月报告");
				emptyText.setText("未搜索到该月报告");
				break;

			default:
				break;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Copying into a new list lets the search clear plans without emptying the bean's source
		// list.
		plans = new ArrayList<MemberPlan>();
		plans.addAll(planBean.getPlans());
		planAdapter = new SearchTeamWorkPlanAdapter(this);
		planAdapter.setData(plans);
		planListView.setAdapter(planAdapter);
		// The list shows emptyLayout whenever plans is empty, such as after a search with no
		// match.
		planListView.setEmptyView(emptyLayout);
	}
	
	private void bindListeners(){
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                // This only hides the keyboard, because filtering already happens as the text
	                // changes. Returning false leaves the action to the default handling.
	                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                	AppUtils.hideKeyboard(activity);
	                }
	                return false;
	            }
	     });
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The key is trimmed, so " Li " searches for "Li", and String.contains is
				// case-sensitive, so "li" does not match "Li". A blank key restores the full list.
				String key = searchEdit.getText().toString().trim();
				plans.clear();
				if(key.length() > 0){
					for(MemberPlan plan : planBean.getPlans()){
						if(plan.getContactName().contains(key)){
							plans.add(plan);
						}
					}
				}else{
					plans.addAll(planBean.getPlans());
				}
				planAdapter.setData(plans);
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});;
		planListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int pos,
					long id) {
				// The item comes from the adapter, so pos indexes the filtered list, not the
				// bean's list.
				MemberPlan plan = planAdapter.getItem(pos);
				Intent i = new Intent(context, WorkPlanAndReportDetailActivity.class);
				i.putExtra(Consts.KEY_URL, ApiUrls.getWorkPlanUrl());
				// The key is userId, reportId, date and planType joined by commas; for example, a
				// week plan ends in ",2".
				i.putExtra(Consts.KEY_DATA, SessionManager.userId + "," + plan.getReportId() + "," + planBean.getDate() + "," + planType);
				startActivity(i);
			}
		});
	}
}
