/*
 * Shows one company in a ViewPager with tabs: a company-details fragment at index 0 and, unless
 * opened read-only, a contacts fragment at index 1. Tab titles are custom TextViews that scale to
 * full size when selected and back to 80% when unselected. The edit button shows on tab 0 only for
 * editable screens, and on selection only when the company has loaded and the logged-in user is in
 * its eoList. An edit whose result comes back OK swaps the fragment's company, sets
 * companyChanged, and makes both back paths return RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.fragment.CompanyDetailFragment;
import com.jaldevia.swan.fragment.B2bCompanyContactFragment;
import com.jaldevia.swan.json.UserIdAndName;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;

/**
 * 名称：B2bCompanyDetailActivity
 * 描述：企业详情Activity
 */

public class B2bCompanyDetailActivity extends FragmentActivity implements View.OnClickListener {

    private Long companyId;
    private Context context;

    private ImageView backButton;
    private TabLayout tabLayout;
    private TextView editButton;
    private ViewPager viewPager;
    private CompanyDetailFragment companyFragment;
    private B2bCompanyContactFragment employeeFragment;

    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;

    /**
     * Read from the statusKey extra, defaulting to false, which means editable with a contacts
     * tab.
     */
    private boolean isReadOnly;
    /**
     * Set only after the edit screen returns OK; the back button and system back both read it.
     */
    private boolean companyChanged;//保存过则设置返回码为-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_company_detail);
        companyId = (Long) getIntent().getSerializableExtra(Consts.companyIdKey);
        //是否只是查看，不是查看则有编辑按钮并载入联系人页面
        isReadOnly = getIntent().getBooleanExtra(Consts.statusKey, false);
        context = this;
        initViews();
        setupTabs();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        tabLayout = (TabLayout) findViewById(R.id.tl_company);
        editButton = (TextView) findViewById(R.id.tv_edit_company);
        viewPager = (ViewPager) findViewById(R.id.vp_company);
    }

    /**
     * Tab order is fixed: 0 is the company tab and 1 the contacts tab, and the title switch and
     * tab listener rely on these indexes.
     */
    private void setupTabs() {
        TabFragmentAdapter customerInfoTabAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        companyFragment = CompanyDetailFragment.newInstance(companyId, this, isReadOnly);//必须传入当前activity做回调
        customerInfoTabAdapter.addFragment(companyFragment, SessionManager.appCompanyName + "信息");
        if (isReadOnly) {
            // With a single tab the selection indicator is hidden by giving it zero height.
            tabLayout.setSelectedTabIndicatorHeight(0);
        } else {
            employeeFragment = B2bCompanyContactFragment.newInstance(companyId);
            customerInfoTabAdapter.addFragment(employeeFragment, "人员信息");
        }
        viewPager.setAdapter(customerInfoTabAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Scales from 80% to 100% around the view's centre over 300 ms; fill-after keeps the final
        // scale, so unselected tabs stay shrunk until selected again.
        showAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(300);
        hideAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(300);


        //使用自定义view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(17);
            tv.setTextColor(getResources().getColor(R.color.white));
            // These titles repeat the ones given to addFragment because the custom view replaces
            // the default tab text; only indexes 0 and 1 can occur.
            String text = "";
            switch (i) {
                case 0:
                    text = SessionManager.appCompanyName + "信息";
                    break;
                case 1:
                    text = "人员信息";
                    break;
            }
            tv.setText(text);
            if (i == 1) {//初始下一个未选中，防止闪动
                Animation initialHideAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                initialHideAnimation.setFillAfter(true);
                // A zero duration applies the 80% scale at once.
                initialHideAnimation.setDuration(0);
                tv.startAnimation(initialHideAnimation);
            }
            tabLayout.getTabAt(i).setCustomView(tv);
        }

    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().startAnimation(showAnimation);
                switch (tab.getPosition()) {
                    case 0:
                        // Hidden first and shown again only when the loaded company lists the
                        // current user in eoList; while the company is still null it stays hidden.
                        editButton.setVisibility(View.GONE);
                        if (companyFragment.getCompany() != null) {//确认拿到了公司信息再显示编辑图标
                            if (!isReadOnly) {
                                for (UserIdAndName user : companyFragment.getCompany().getEoList()) {
                                    if (user.getUserId() == SessionManager.userId) {
                                        editButton.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                    case 1:
                        editButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().startAnimation(hideAnimation);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (companyChanged) {
                    // Returns the launching intent, which still carries the companyId extra.
                    setResult(RESULT_OK, getIntent());
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.tv_edit_company:
                Intent intent = new Intent(context, B2bCompanyEditActivity.class);
                // Request 1114 carries the fragment's current company and organization; the edited
                // company comes back under the same key.
                intent.putExtra(Consts.orgCompanyKey, companyFragment.getCompany());
                intent.putExtra(Consts.organizationKey, (java.io.Serializable) companyFragment.getOrganization());
                startActivityForResult(intent, 1114);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (companyChanged) {
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1114:
                FullOrgCompanyBean changedOrgCompanyBean = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
                // The new bean must be stored before bindCompanyData runs, since rebinding redraws
                // from the stored bean.
                companyFragment.setCompanyBean(changedOrgCompanyBean);//更新
                companyFragment.bindCompanyData();//重新载入数据
                companyChanged = true;
                break;
        }
    }

    /**
     * Shows the edit button when tab 0 is selected on an editable screen, without the eoList check
     * done on tab selection; it never hides the button.
     */
    public void updateEditButton() {
        if (tabLayout.getSelectedTabPosition() == 0 && !isReadOnly) {
            editButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onDestroy: B2bCompanyDetailActivity");
    }
}
