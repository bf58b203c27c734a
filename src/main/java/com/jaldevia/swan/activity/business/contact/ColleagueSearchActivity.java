/*
 * Lets the user search a list of colleagues passed in by the caller and then either open one
 * colleague's details or return the chosen colleague. Pressing the keyboard's search key hides the
 * keyboard and rejects blank input. Otherwise it shows a loading dialog and starts a worker
 * thread. The thread keeps each employee whose name, position or any mobile number contains the
 * typed text, then sorts the matches. It signals resultHandler, which runs on the main thread,
 * hands the matches to the adapter and closes the dialog. Tapping the cancel view always finishes
 * with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ColleagueSearchAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.json.contact.NameValuePairOfStringAndString;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索同事
 */
public class ColleagueSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener{
	private ListView colleagueList;
	private CustomEditText searchInput;
	private TextView cancelView;
	private List<ListEmployeeBean> employees;	
	private List<ListEmployeeBean> filteredEmployees;
	private ColleagueSearchAdapter adapter;
	private Context context;
	private Dialog progressDialog;
	
	private boolean selectMode;	//是否是选择模式
	
	/**
	 * Created on the main thread, so handleMessage runs there; it is the only place the search
	 * result reaches the adapter and the loading dialog is closed. The code checked here must
	 * match the one sent at the end of the search thread.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291){		//处理搜索结果
				adapter.setItems(filteredEmployees);
				progressDialog.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colleague_search);
		context = this;
		// Source list for local matching, passed in by the caller. A missing extra is treated as
		// an empty list.
		employees = (List<ListEmployeeBean>) getIntent().getSerializableExtra(Consts.EMPLOYEE_LIST);	//这是准备用来匹配的数据源
		if(employees == null){
			employees = new ArrayList<ListEmployeeBean>();
		}
		// When false, the default, tapping a result opens the detail screen instead of returning
		// it to the caller (see onItemClick).
		selectMode = getIntent().getBooleanExtra(Consts.EXTRA_SELECT_MODE, false);	//是否是选择模式
		// Views must be found before the adapter and listeners are attached to them, otherwise
		// these calls would act on null fields.
		findViews();
		setupAdapter();
		bindListeners();
	}
	private void findViews(){
		searchInput = (CustomEditText) findViewById(R.id.search_input);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		colleagueList = (ListView) findViewById(R.id.lv_colleague);
	}
	private void setupAdapter(){
		adapter = new ColleagueSearchAdapter(this);
		colleagueList.setAdapter(adapter);
	}
	private void bindListeners(){
		searchInput.setOnEditorActionListener(this);
		cancelView.setOnClickListener(this);
		colleagueList.setOnItemClickListener(this);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			//做本地搜索
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	//当用户点击搜索的时候，弹回键盘
			// Blank or whitespace-only input shows a toast and returns false, so no dialog or
			// thread is started.
			if(searchInput.getText() == null || searchInput.getText().toString().trim().length() == 0){
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				return false;
			}
			progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
			progressDialog.show();
			
			new Thread(){
				public void run(){
					// Starts as a full copy and drops non-matches, so survivors keep their
					// original order until sorting. The loop walks employees, not this copy, so
					// removals do not disturb the iteration.
					filteredEmployees = new ArrayList<ListEmployeeBean>(employees);
					String userInput = searchInput.getText().toString().trim();
					
					for(ListEmployeeBean employee: employees){
						boolean matched = false;	//是否可以匹配上
						// Matching is a plain case-sensitive substring test. For example, input
						// "138" keeps an employee whose only number is "13800001111" even if the
						// name and position do not contain it. Name is not null-checked, so every
						// employee needs a non-null name.
						if(employee.getName().contains(userInput)){	//先按照姓名来匹配
							matched = true;
						}
						if(employee.getPosition() != null && employee.getPosition().contains(userInput)){	//再按照职位来匹配
							matched = true;
						}
						if(employee.getMobileNumberList() != null){
							for(NameValuePairOfStringAndString phone: employee.getMobileNumberList()){	//再按照手机号码来匹配
								if(phone.getValue() != null && phone.getValue().contains(userInput)){
									matched = true;
									break;	//匹配上任意一个号码就跳出循环
								}
							}
						}
						// remove(Object) drops the first element in the copy that equals this
						// employee.
						if(!matched){
							filteredEmployees.remove(employee);	//所有三项都没匹配上的要删除
						}
					}
					// ListEmployeeBean must implement Comparable for this call to compile and run.
					Collections.sort(filteredEmployees);// 引用Bean里的比较方法
					// Hands control back to the main thread; the adapter and dialog are only
					// touched in resultHandler.
					resultHandler.sendEmptyMessage(291);
				}
			}.start();
			
			return true;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转到同事信息详情页面
		if(selectMode){					//如果是选择模式，就把选择的内容返回
			// Reuses the launching intent, so the result carries the caller's original extras plus
			// the chosen employee.
			Intent i = getIntent();
			i.putExtra(Consts.EMPLOYEE, adapter.getItem(position));
			setResult(Activity.RESULT_OK, i);
			finish();
		}else{	//不是选择模式就直接进入详情界面
			Intent intent = new Intent();
			intent.setClass(context, ColleagueDetailActivity.class);
			intent.putExtra(Consts.EMPLOYEE, adapter.getItem(position));
			startActivity(intent);
		}
	}
}
