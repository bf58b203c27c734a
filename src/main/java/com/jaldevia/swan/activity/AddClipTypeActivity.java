/*
 * Lets the current user choose which clip types to keep, browsed under eleven category tabs. All
 * of the user's ClipTypeBean rows go into ClipTypeAdapter2, starting on the "通用" category. Tapping
 * a tab makes it the only selected tab and passes its category string to the adapter. Done
 * requires at least one checked type, saves every type and returns RESULT_OK; back returns
 * RESULT_CANCELED. The tabs' selected flags are the only record here of which category is shown.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipTypeAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.ClipTypeBean;

import java.util.List;

/**
 * 类型管理界面
 */

public class AddClipTypeActivity extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView backButton; // 返回按钮
	private TextView rightButton; // 完成按钮
	private TextView universalTv; // 标签-通用
	private TextView salesRepTv; // 标签-销售代表
	private TextView salesMgmtTv; // 标签-销售管理
	private TextView seniorExecTv; // 标签-高管
	private TextView techSupportTv; // 标签-技术支持
	private TextView entrepreneurTv; // 标签-创业者
	private TextView investorTv; // 标签-投资者
	private TextView lawTv; // 标签-法律
	private TextView financeTv; // 标签-财务
	private TextView educationTv; // 标签-教育培训
	private TextView professionalTv; // 标签-专业人员
	private RecyclerView contentList; // 类型内容列表
	private LinearLayoutManager layoutManager; // 布局处理器
	private ClipTypeAdapter2 clipTypeAdapter; // 类型内容列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must come first because initData uses contentList. Listeners are set last,
		// because onClick reads clipTypeAdapter.
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_add_clip_type);
		initViews();
		initData();
		setListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_title_left);
		rightButton = (TextView) findViewById(R.id.tv_title_right);
		contentList = (RecyclerView) findViewById(R.id.rv_content);
		// Tells the RecyclerView that its own size does not change with the adapter's content.
		contentList.setHasFixedSize(true);
		universalTv = (TextView) findViewById(R.id.tv_universal);
		// Starting with this tab selected matches the "通用" category given to the adapter in
		// initData; the two must agree.
		universalTv.setSelected(true);
		salesRepTv = (TextView) findViewById(R.id.tv_sales_representative);
		salesRepTv.setSelected(false);
		salesMgmtTv = (TextView) findViewById(R.id.tv_sales_management);
		salesMgmtTv.setSelected(false);
		seniorExecTv = (TextView) findViewById(R.id.tv_senior_executive);
		seniorExecTv.setSelected(false);
		techSupportTv = (TextView) findViewById(R.id.tv_technical_support);
		techSupportTv.setSelected(false);
		entrepreneurTv = (TextView) findViewById(R.id.tv_entrepreneur);
		entrepreneurTv.setSelected(false);
		investorTv = (TextView) findViewById(R.id.tv_investor);
		investorTv.setSelected(false);
		lawTv = (TextView) findViewById(R.id.tv_law);
		lawTv.setSelected(false);
		financeTv = (TextView) findViewById(R.id.tv_finance);
		financeTv.setSelected(false);
		educationTv = (TextView) findViewById(R.id.tv_education_training);
		educationTv.setSelected(false);
		professionalTv = (TextView) findViewById(R.id.tv_professional);
		professionalTv.setSelected(false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Filters only by user, so rows of every category are loaded. The user id is turned into a
		// string for the query argument.
		List<ClipTypeBean> datas = ClipTypeBean.find(ClipTypeBean.class, "USER_ID = ?", "" + SessionManager.userId);
		clipTypeAdapter = new ClipTypeAdapter2(datas, this, "通用");
		layoutManager = new LinearLayoutManager(context);
		contentList.setLayoutManager(layoutManager);
		contentList.setAdapter(clipTypeAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		universalTv.setOnClickListener(this);
		salesRepTv.setOnClickListener(this);
		salesMgmtTv.setOnClickListener(this);
		seniorExecTv.setOnClickListener(this);
		techSupportTv.setOnClickListener(this);
		entrepreneurTv.setOnClickListener(this);
		investorTv.setOnClickListener(this);
		lawTv.setOnClickListener(this);
		financeTv.setOnClickListener(this);
		educationTv.setOnClickListener(this);
		professionalTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left: // 返回按钮
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_title_right: { // 完成按钮
				// Example: if every type is unchecked, a toast is shown and the screen stays open
				// with nothing saved.
				boolean isNoneChecked = true;
				List<ClipTypeBean> datas = clipTypeAdapter.getClipTypes();
				for (ClipTypeBean clipType : datas) {
					if (clipType.isChecked()) {
						isNoneChecked = false;
						break;
					}
				}
				if (isNoneChecked) {
					Toast.makeText(context, "类型无法全部删除", Toast.LENGTH_SHORT).show();
				} else {
					for (ClipTypeBean clipType : datas) {
						// A type that was default but is now unchecked loses its default flag;
						// checked defaults keep it.
						if (clipType.isDefault()) { // 重置默认类型
							if (!clipType.isChecked()) { // 默认类型未被选中时取消默认
								clipType.setDefault(false);
							}
						}
						// Every type is saved, checked or not, so unchecked states are stored too.
						clipType.save(); // 保存
					}
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
			case R.id.tv_universal: // 标签-通用
				// Tapping the tab that is already selected does nothing, so the adapter is not
				// reset to the same category.
				if (!universalTv.isSelected()) {
					deselectAllTypes();
					universalTv.setSelected(true);
					clipTypeAdapter.setCategory("通用");
				}
				break;
			case R.id.tv_sales_representative: // 标签-销售代表
				if (!salesRepTv.isSelected()) {
					deselectAllTypes();
					salesRepTv.setSelected(true);
					clipTypeAdapter.setCategory("销售代表");
				}
				break;
			case R.id.tv_sales_management: // 标签-销售管理
				if (!salesMgmtTv.isSelected()) {
					deselectAllTypes();
					salesMgmtTv.setSelected(true);
					clipTypeAdapter.setCategory("销售管理");
				}
				break;
			case R.id.tv_senior_executive: // 标签-高管
				if (!seniorExecTv.isSelected()) {
					deselectAllTypes();
					seniorExecTv.setSelected(true);
					clipTypeAdapter.setCategory("高管");
				}
				break;
			case R.id.tv_technical_support: // 标签-技术支持
				if (!techSupportTv.isSelected()) {
					deselectAllTypes();
					techSupportTv.setSelected(true);
					clipTypeAdapter.setCategory("技术支持");
				}
				break;
			case R.id.tv_entrepreneur: // 标签-创业者
				if (!entrepreneurTv.isSelected()) {
					deselectAllTypes();
					entrepreneurTv.setSelected(true);
					clipTypeAdapter.setCategory("创业者");
				}
				break;
			case R.id.tv_investor: // 标签-投资者
				if (!investorTv.isSelected()) {
					deselectAllTypes();
					investorTv.setSelected(true);
					clipTypeAdapter.setCategory("投资者");
				}
				break;
			case R.id.tv_law: // 标签-法律
				if (!lawTv.isSelected()) {
					deselectAllTypes();
					lawTv.setSelected(true);
					clipTypeAdapter.setCategory("法律");
				}
				break;
			case R.id.tv_finance: // 标签-财务
				if (!financeTv.isSelected()) {
					deselectAllTypes();
					financeTv.setSelected(true);
					clipTypeAdapter.setCategory("财务");
				}
				break;
			case R.id.tv_education_training: // 标签-教育培训
				if (!educationTv.isSelected()) {
					deselectAllTypes();
					educationTv.setSelected(true);
					clipTypeAdapter.setCategory("教育培训");
				}
				break;
			case R.id.tv_professional: // 标签-专业人员
				if (!professionalTv.isSelected()) {
					deselectAllTypes();
					professionalTv.setSelected(true);
					clipTypeAdapter.setCategory("专业人员");
				}
				break;
		}
	}

	/**
	 * Clears all eleven tabs so that, once the caller selects one, exactly one is selected.
	 */
	private void deselectAllTypes() {
		universalTv.setSelected(false);
		salesRepTv.setSelected(false);
		salesMgmtTv.setSelected(false);
		seniorExecTv.setSelected(false);
		techSupportTv.setSelected(false);
		entrepreneurTv.setSelected(false);
		investorTv.setSelected(false);
		lawTv.setSelected(false);
		financeTv.setSelected(false);
		educationTv.setSelected(false);
		professionalTv.setSelected(false);
	}
}
