/*
 * Searches opportunities by keyword and lists the matches page by page. A search action in the
 * editor stores the trimmed keyword, shows a loading dialog and calls loadPage(0), and scrolling
 * to the end calls loadPage with the next page number. Each reply either replaces (page 0) or
 * extends the shared oppList and pushes it to the adapter, while currentPage and searchSeq track
 * paging and which search is current. Tapping a row opens the detail screen, and an OK result from
 * it closes this screen with OK as well.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OppListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListOppPageBean;
import com.jaldevia.swan.json.OppListAppBean;
import com.jaldevia.swan.json.OppQueryParaApp;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机会搜索界面
 */
public class B2bOppSearchActivity extends Activity {
	private CustomEditText searchEdit;// 搜索框
	private TextView cancelView;// 取消按钮

	private SmartRefreshLayout refreshLayout;//下拉刷新
	private ListView listView;//机会列表
	private Activity activity;
	private Context context;
	private LinearLayout emptyLayout;
	
	private OppListAdapter oppAdapter;
	private List<OppListAppBean> oppList;
	private List<PreFieldDefine> statusPreList;

	/**
	 * -1 until the first successful reply; after that it holds the last page loaded, and load-more
	 * asks for currentPage + 1.
	 */
	private int currentPage = -1;
	private int pageSize = 30;
	/**
	 * Trimmed text of the last accepted search, reused by every later page request so load-more
	 * stays on the same query.
	 */
	private String keyword;

	/** Bumped on every page-0 request so responses from an earlier search can be recognised. */
	private int searchSeq;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b2b_opp_search);
		//使用intent传递过来的对象
		statusPreList = (ArrayList<PreFieldDefine>)getIntent().getSerializableExtra("mStatusPreList");
		activity = B2bOppSearchActivity.this;
		context = B2bOppSearchActivity.this;
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		searchEdit = (CustomEditText) findViewById(R.id.cet_search);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
		listView = (ListView) findViewById(R.id.lv_data);
		emptyLayout = (LinearLayout) this.findViewById(R.id.ll_empty);
	}

	/**
	 * 数据适配器
	 */
	private void initAdapter() {
		oppList = new ArrayList<>();
		oppAdapter = new OppListAdapter(context);
		listView.setAdapter(oppAdapter);
		// Pull-to-refresh stays off on this screen; load-more is switched on only by the first
		// successful reply in loadPage, so an empty screen cannot page.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(false);

		searchEdit.requestFocus();
		//自动弹出软键盘
		Timer timer = new Timer();
		// Raises the soft keyboard 500 ms later on the Timer's own thread; the task cancels the
		// timer after its single run so that thread ends.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AppUtils.showKeyboard(activity,searchEdit);
				timer.cancel();
			}
		},500);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, B2bOppDetailActivity.class);
				intent.putExtra(Consts.oppIdKey, ((OppListAppBean) oppAdapter.getItem(position)).getId());
				startActivityForResult(intent, 1103);
			}
		});

		//加载下一页
		refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				int newPage = currentPage + 1;
				loadPage(newPage);
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
				// Only the search key is handled; a blank entry shows a toast and falls through to
				// return false, leaving the event unconsumed.
				switch (actionId){
					case EditorInfo.IME_ACTION_SEARCH:{
						AppUtils.hideKeyboard(activity);
						if (searchEdit.getText()==null||searchEdit.getText().toString().trim().length()==0){

							Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
						}else {
							keyword = searchEdit.getText().toString().trim();
							LoadingDialogUtil.showLoading(context,"");
							loadPage(0);
							return true;
						}
					}
				}
				return false;
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboard(activity);
				finish();
			}
		});
	}

	//以便调用处做出相应的处理
	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen that returns OK makes this screen report OK to its caller and close;
		// other results and request codes leave it open.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 1103: //机会详情
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	/**
	 * 分页加载数据
	 */
	public void loadPage(final int page) {
		OppQueryParaApp para = new OppQueryParaApp();
		para.setPage(page);
		para.setSetId(SessionManager.businessSetId);
		para.setSize(pageSize);
		para.setStatus(-10);
		para.setPromiseStatus(1);
		para.setWinTimeStatus(1);
		para.setLoseTimeStatus(1);
		para.setTeam(false);
		para.setUserId(SessionManager.userId);
		para.setSearch(keyword);
		// Only a new search (page 0) advances the sequence, so load-more requests share the number
		// of the search they extend.
		if (page == 0)
			searchSeq++;
		final int seq = searchSeq;

		ApiRequests.queryOpps(activity, para, new ApiRequests.ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				// Example: search "a" gets seq 1, then "b" gets seq 2 before "a" replies; the
				// reply for "a" sees 1 != 2, only ends the load-more state and leaves the list
				// alone.
				if (seq != searchSeq) {
					refreshLayout.finishLoadMore();
					return;
				}
				LoadingDialogUtil.dismissLoading();
				ListOppPageBean listOppPageBean = JsonUtils.fromJsonObject((JSONObject) response, ListOppPageBean.class);

				if (currentPage == -1) {//初始化数据
					refreshLayout.setEnableLoadMore(true);
				}
				currentPage = page;

				if (page == 0) {//刷新数据
					oppList.clear();
					// The last page index is (total - 1) / size with integer division: total 61
					// and size 30 give 2, so pages 0 and 1 allow more and page 2 ends paging;
					// total 0 gives 0, so an empty result ends at once.
					if (page < (listOppPageBean.getTotal() - 1) / listOppPageBean.getSize()) {//加载更多
						refreshLayout.finishRefresh();

						refreshLayout.setNoMoreData(false);
					} else {
						refreshLayout.finishRefreshWithNoMoreData();
					}
				} else {
					if (page < (listOppPageBean.getTotal() - 1) / listOppPageBean.getSize()) {//加载更多
						refreshLayout.finishLoadMore();
					} else {
						refreshLayout.finishLoadMoreWithNoMoreData();
					}
				}

				oppList.addAll(listOppPageBean.getList());
				oppAdapter.setData(oppList);

				// The empty view follows the server's total, not the number of rows in the list.
				if (listOppPageBean.getTotal() > 0) {
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(VolleyError error) {
				LoadingDialogUtil.dismissLoading();
				// A failure ends whichever indicator the request used; outside the 400 case
				// currentPage is unchanged, so the next load-more asks for the same page again.
				if (page == 0) {
					refreshLayout.finishRefresh(false);
				} else {
					refreshLayout.finishLoadMore(false);
				}
				NetworkResponse response = error.networkResponse;
				if (response != null) {
					// A 400 reply whose body is JSON with a message string shows that message and
					// resets the screen to before any search: paging index -1, load-more off, list
					// emptied. A body that fails to parse is only printed.
					if (response.statusCode == 400) {
						if (response.data != null) {
							try {
								String jsonError = new String(response.data);
								String message = new JSONObject(jsonError).getString("message");
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
								currentPage = -1;
								refreshLayout.setEnableLoadMore(false);
								oppList.clear();
								oppAdapter.setData(oppList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}
}
