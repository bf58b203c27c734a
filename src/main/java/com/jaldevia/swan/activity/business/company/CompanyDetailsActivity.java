/*
 * Shows one company, or a blank form for a new one, as tab fragments that share one container. The
 * company id comes from the launching intent, and initData builds every tab fragment with that id.
 * Only the info fragment is attached at start; switchFragment adds each of the others the first
 * time its tab is chosen. currentFragment is the shared state that tells switchFragment what to
 * hide. Tabs other than info stay locked until the info fragment reports mode 3, and leaving
 * through the title's left button returns RESULT_OK to the caller.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.fragment.company.CompanyAddressFragment;
import com.jaldevia.swan.fragment.company.CompanyClipsFragment;
import com.jaldevia.swan.fragment.company.CompanyDivisionFragment;
import com.jaldevia.swan.fragment.company.CompanyInfoFragment;
import com.jaldevia.swan.fragment.company.CompanyOppFragment;
import com.jaldevia.swan.fragment.company.CompanyPersonnelFragment;
import com.jaldevia.swan.fragment.company.CompanyTaskFragment;
import com.jaldevia.swan.view.TitleLayout;

/**
 * 公司详情页面
 */

public class CompanyDetailsActivity extends Activity {
    private static final String TAG = "CompanyDetailsActivity";

    private Context context;        // 上下文

    private LinearLayout tabLayout; // Tab栏

    private ImageView infoIcon;     // 公司信息Tab
    private ImageView addressIcon;  // 公司地址Tab
    private ImageView personnelIcon;// 公司人员Tab
    private ImageView divisionIcon; // 公司分部Tab
    private ImageView oppIcon;      // 公司机会Tab
    private ImageView taskIcon;     // 公司安排Tab
    private ImageView matterIcon;   // 公司事项管理Tab

    private CompanyInfoFragment infoFragment;           // 公司信息Fragment
    private CompanyAddressFragment addressFragment;     // 公司地址Fragment
    private CompanyPersonnelFragment personnelFragment; // 公司人员Fragment
    private CompanyDivisionFragment divisionFragment;   // 公司分部Fragment
    private CompanyOppFragment oppFragment;             // 公司机会Fragment
    private CompanyTaskFragment taskFragment;           // 公司安排Fragment
    private CompanyClipsFragment matterFragment;        // 公司事项管理Fragment

    private Fragment currentFragment;                   // 当前显示的Fragment

    private TitleLayout titleLayout;

    /**
     * Id read from the intent; 0 means no company was passed, which initData treats as creating a
     * new one.
     */
    private long companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);   // initData rebuilds every fragment, so saved fragments are not restored
        setContentView(R.layout.activity_company_details);
        context = this;
        // initViews must run first: initData sets the title and the tab bar visibility through the
        // views it looks up, and initListeners attaches to them.
        initViews();
        initData();
        initListeners();
    }

    private void initViews(){
        tabLayout = (LinearLayout) findViewById(R.id.company_tab_ll);
        infoIcon = (ImageView) findViewById(R.id.company_info_iv);
        addressIcon = (ImageView) findViewById(R.id.company_address_iv);
        personnelIcon = (ImageView) findViewById(R.id.company_personnel_iv);
        divisionIcon = (ImageView) findViewById(R.id.company_division_iv);
        oppIcon = (ImageView) findViewById(R.id.company_opp_iv);
        taskIcon = (ImageView) findViewById(R.id.company_task_iv);
        matterIcon = (ImageView) findViewById(R.id.company_matter_iv);

        titleLayout = (TitleLayout) findViewById(R.id.company_title);
    }

    private void initData(){
        // A missing extra gives the default 0L, so launching without an id, as the list page's
        // create action does, opens add mode.
        companyId = getIntent().getLongExtra(Consts.companyIdKey, 0L);
        if(companyId == 0L){    // 新增公司
            // With no saved company the tab bar is hidden, so only the info form can be reached.
            tabLayout.setVisibility(View.GONE);
            titleLayout.setTitleText(R.string.add_company); // 更改标题
        } else{                 // 修改公司
            // Edit mode loads the stored row by id only to put the company's name in the title.
            FullUserCompanyBean entity = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
            titleLayout.setTitleText(entity.getCompanyBaseInfo().getName());
            tabLayout.setVisibility(View.VISIBLE);
        }

        // All seven fragments are created up front with the same id, even in add mode. Only
        // infoFragment is attached here; the rest wait for switchFragment.
        infoFragment = new CompanyInfoFragment(this, companyId);
        addressFragment = new CompanyAddressFragment(this, companyId);
        personnelFragment = new CompanyPersonnelFragment(this, companyId);
        divisionFragment = new CompanyDivisionFragment(this, companyId);
        oppFragment = new CompanyOppFragment(this, companyId);
        taskFragment = new CompanyTaskFragment(this, companyId);
        matterFragment = new CompanyClipsFragment(this, companyId);

        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.company_content_fl, infoFragment);
        fragmentTransaction.show(infoFragment);
        // currentFragment must be set before any tab click, because switchFragment hides it.
        currentFragment = infoFragment;
        fragmentTransaction.commit();
    }

    private void initListeners(){
        infoIcon.setOnClickListener(new TabClickListener());
        addressIcon.setOnClickListener(new TabClickListener());
        personnelIcon.setOnClickListener(new TabClickListener());
        divisionIcon.setOnClickListener(new TabClickListener());
        oppIcon.setOnClickListener(new TabClickListener());
        taskIcon.setOnClickListener(new TabClickListener());
        matterIcon.setOnClickListener(new TabClickListener());

        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is set only on this path; the list page refreshes when it receives it
                // for request code 10.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * One listener class serves all seven icons and dispatches on the clicked view's id.
     */
    class TabClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The info fragment's mode is read fresh on every click. Only the value 3 unlocks the
            // other tabs; any other value shows the save prompt and leaves the current tab on
            // screen. The info tab itself is never locked.
            int mode = infoFragment.getMode();  // 模式为3时才可切换到其他Tab
            switch (v.getId()){
                case R.id.company_info_iv:
                    // 点击公司信息Tab
                    switchFragment(infoFragment);
                    break;
                case R.id.company_address_iv:
                    // 点击公司地址Tab
                    if(mode == 3){
                        switchFragment(addressFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.company_personnel_iv:
                    // 点击公司人员Tab
                    if(mode == 3){
                        switchFragment(personnelFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.company_division_iv:
                    // 点击公司分部Tab
                    if(mode == 3){
                        switchFragment(divisionFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.company_opp_iv:
                    // 点击公司机会Tab
                    if(mode == 3){
                        switchFragment(oppFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.company_task_iv:
                    // 点击公司安排Tab
                    if(mode == 3){
                        switchFragment(taskFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.company_matter_iv:
                    // 点击公司事项管理Tab
                    if(mode == 3){
                        switchFragment(matterFragment);
                    } else{
                        Toast.makeText(context, R.string.place_save_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 切换展示Fragment
     * @param to
     */
    private void switchFragment(Fragment to){
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        // An attached fragment is shown and the current one hidden. Choosing the tab already on
        // screen hides and shows the same fragment in one transaction, so it stays visible.
        if(to.isAdded()){
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(to);
        } else{
            // On the first visit the fragment is added to the container, where it is visible
            // without an explicit show.
            fragmentTransaction.add(R.id.company_content_fl, to);
            fragmentTransaction.hide(currentFragment);
        }
        // Updated before commit so that the next switch hides this fragment.
        currentFragment = to;
        fragmentTransaction.commit();
    }
}
