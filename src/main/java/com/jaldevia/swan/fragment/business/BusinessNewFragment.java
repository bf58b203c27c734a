/*
 * Builds the business home screen: a title bar with a permission menu, a banner carousel, and a
 * grid of customer-category entries. Their labels, visibility and click targets depend on the
 * static SessionManager.businessType (0, 1 or 2) and SessionManager.organizationId. initData reads
 * these session values once to set up the views and popups, builds the banner and registers two
 * local broadcast receivers. afterInitData then attaches listeners to the popups that initData
 * created. Each category exists twice, once in a layout shown on Lollipop and later and once in an
 * "_old" layout shown below that level, and onClick handles both ids alike. The receivers reload
 * organizations through the presenter or refresh the title, and onDestroy unregisters them.
 */
package com.jaldevia.swan.fragment.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.BusinessPermissionEditActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCooperativeEnterpriseListActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCustomerCreateEditActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCustomerListActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.adapter.CircularPagerAdapter;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrganizationPickerContract;
import com.jaldevia.swan.json.OrganizationWithTypeBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.BusinessMenuPopup;
import com.jaldevia.swan.view.BusinessSwitchPopup;
import com.jaldevia.swan.widget.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as ButterKnife's click target for the listed ids, as the organization-picker view for its
 * presenter, and as the banner's image-click listener.
 */
public class BusinessNewFragment extends BaseMvpFragment implements View.OnClickListener, OrganizationPickerContract.View2, BannerViewPager.ImageItemClickListener {

    /**
     * Title bar views; the switch flag starts hidden in initView, and its icon is reset whenever
     * the type popup is dismissed.
     */
    @BindView(R.id.iv_title_menu)
    ImageView mIvTitleMenu;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_sidebar_menu)
    ImageView mIvSidebarMenu;
    @BindView(R.id.iv_businessSwitchFlag)
    ImageView mIvBusinessSwitchFlag;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    /**
     * Each category entry pairs a label TextView, an arrow ImageView and a CardView; the labels
     * both receive text from SessionManager in initData and act as click targets in onClick.
     */
    @BindView(R.id.tv_customer)
    TextView mTvCustomer;
    @BindView(R.id.iv_arrow_one)
    ImageView mIvArrowOne;
    @BindView(R.id.cv_customer)
    CardView mCvCustomer;
    @BindView(R.id.tv_member_management)
    TextView mTvMemberManagement;
    @BindView(R.id.iv_arrow_two)
    ImageView mIvArrowTwo;
    @BindView(R.id.cv_member_management)
    CardView mCvMemberManagement;
    @BindView(R.id.tv_create_customer)
    TextView mTvCreateCustomer;
    @BindView(R.id.iv_arrow_three)
    ImageView mIvArrowThree;
    @BindView(R.id.cv_create_customer)
    CardView mCvCreateCustomer;
    @BindView(R.id.tv_target_customer)
    TextView mTvTargetCustomer;
    @BindView(R.id.iv_arrow_four)
    ImageView mIvArrowFour;
    @BindView(R.id.cv_target_customer)
    CardView mCvTargetCustomer;
    @BindView(R.id.tv_important_customer)
    TextView mTvImportantCustomer;
    @BindView(R.id.iv_arrow_five)
    ImageView mIvArrowFive;
    @BindView(R.id.cv_important_customer)
    CardView mCvImportantCustomer;
    @BindView(R.id.iv_arrow_to_old)
    ImageView mIvArrowToOld;
    /**
     * Empty-state panel with explanatory text, shown when the user has no organization or no
     * business type.
     */
    @BindView(R.id.rl_no_resource)
    RelativeLayout mRlNoResource;
    @BindView(R.id.tv_background_text)
    TextView mTvBackgroundText;
    @BindView(R.id.tv_cooperative_enterprise)
    TextView mTvCooperativeEnterprise;
    @BindView(R.id.cv_cooperative_enterprise)
    CardView mCvCooperativeEnterprise;
    @BindView(R.id.iv_arrow_six)
    ImageView mIvArrowSix;
    @BindView(R.id.tv_lost_customer)
    TextView mTvLostCustomer;
    @BindView(R.id.cv_lost_customer)
    CardView mCvLostCustomer;
    @BindView(R.id.tv_all_customer)
    TextView mTvAllCustomer;
    @BindView(R.id.cv_all_customer)
    CardView mCvAllCustomer;
    @BindView(R.id.tv_candidate)
    TextView mTvCandidate;
    @BindView(R.id.cv_candidate)
    CardView mCvCandidate;

    /**
     * Menu behind the title menu icon; the only item handled in afterInitData opens
     * BusinessPermissionEditActivity.
     */
    private BusinessMenuPopup permissionPopup;
    /**
     * Created in initData with mode 3, 1 or 2 for business types 0, 1 and 2; afterInitData calls
     * methods on it, so it has to be assigned by then.
     */
    private BusinessSwitchPopup typePopup;
    /**
     * Performance shortcuts; the prediction and team entries open WebOpportunityListActivity with
     * a URL taken from ApiUrls.
     */
    @BindView(R.id.ll_team_performance)
    LinearLayout mLlTeamPerformance;
    @BindView(R.id.ll_return_money)
    LinearLayout mLlReturnMoney;
    @BindView(R.id.ll_performance_prediction)
    LinearLayout mLlPerformancePrediction;
    @BindView(R.id.rl_work_achievement)
    RelativeLayout mRlWorkAchievement;
    /**
     * Container that initBanner adds the inflated carousel layout to.
     */
    @BindView(R.id.PicturePlay)
    RelativeLayout mPicturePlay;
    @BindView(R.id.rl_my_customer)
    RelativeLayout mRlMyCustomer;
    /**
     * Twins of the category views for the pre-Lollipop layout; initData shows either this block or
     * mRlMyCustomer and gives each pair the same text and visibility.
     */
    @BindView(R.id.iv_arrow_one_old)
    ImageView mIvArrowOneOld;
    @BindView(R.id.tv_customer_old)
    TextView mTvCustomerOld;
    @BindView(R.id.tv_member_management_old)
    TextView mTvMemberManagementOld;
    @BindView(R.id.iv_arrow_two_old)
    ImageView mIvArrowTwoOld;
    @BindView(R.id.tv_create_customer_old)
    TextView mTvCreateCustomerOld;
    @BindView(R.id.iv_arrow_old_to_old)
    ImageView mIvArrowOldToOld;
    @BindView(R.id.iv_arrow_three_old)
    ImageView mIvArrowThreeOld;
    @BindView(R.id.iv_arrow_four_old)
    ImageView mIvArrowFourOld;
    @BindView(R.id.tv_target_customer_old)
    TextView mTvTargetCustomerOld;
    @BindView(R.id.iv_arrow_five_old)
    ImageView mIvArrowFiveOld;
    @BindView(R.id.tv_important_customer_old)
    TextView mTvImportantCustomerOld;
    @BindView(R.id.iv_arrow_six_old)
    ImageView mIvArrowSixOld;
    @BindView(R.id.tv_cooperative_enterprise_old)
    TextView mTvCooperativeEnterpriseOld;
    @BindView(R.id.tv_lost_customer_old)
    TextView mTvLostCustomerOld;
    @BindView(R.id.tv_all_customer_old)
    TextView mTvAllCustomerOld;
    @BindView(R.id.tv_candidate_old)
    TextView mTvCandidateOld;
    @BindView(R.id.rl_my_customer_old)
    RelativeLayout mRlMyCustomerOld;
    @BindView(R.id.sv_business)
    ScrollView mSvBusiness;
    /**
     * Registered in initData and unregistered in onDestroy; as inner classes they reach this
     * fragment's presenter and views.
     */
    private BusinessNewReceiver businessNewReceiver;
    private OrgUpdateReceiver orgUpdateReceiver;
    /**
     * Banner pages built by initBannerImages; the same list is given to the pager, its adapter and
     * the dot-visibility check.
     */
    private List<ImageView> bannerImages;

    /**
     * Indicator row; initBanner assigns it before initBannerDots reads it.
     */
    private LinearLayout dotLayout;
    private BannerViewPager bannerViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_page;
    }

    /**
     * Hook that builds the presenter; OrgUpdateReceiver casts the presenter to ClipListPresenter,
     * so whatever createPresenter returns must be one.
     */
    protected ClipListPresenter createBusinessPresenter() {
        return new ClipListPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createBusinessPresenter();
    }

    @Override
    protected void initView() {
        setViewVisible(mIvBusinessSwitchFlag, false);
    }

    @Override
    protected void initData() {
        // The images have to exist before initBanner, which hands this list to the pager and its
        // adapter.
        initBannerImages();
        initBanner();
        // Both receivers are registered with LocalBroadcastManager, so they get only in-process
        // broadcasts with the matching action.
        orgUpdateReceiver = new OrgUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("side_bar_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(orgUpdateReceiver, intentFilter);
        businessNewReceiver = new BusinessNewReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(businessNewReceiver, new IntentFilter("type_update"));

        // Chooses the layout variant by platform level; the type-0 branch below hides both
        // variants afterwards, so this order lets it override the choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setViewVisible(mRlMyCustomer, true);
            setViewVisible(mRlMyCustomerOld, false);
        } else {
            setViewVisible(mRlMyCustomer, false);
            setViewVisible(mRlMyCustomerOld, true);
        }

        // The work achievement row appears for any nonzero business type.
        if (SessionManager.businessType != 0) {
            setViewVisible(mRlWorkAchievement, true);
        } else {
            setViewVisible(mRlWorkAchievement, false);
        }
        Logger.logDebug("ResourceFragment businessType: " + SessionManager.businessType);
        // Type 0 gets popup mode 3 and no customer grid at all; the title set here is later
        // replaced by the company name.
        if (SessionManager.businessType == 0) {
            typePopup = new BusinessSwitchPopup(activity, 3);
            setViewVisible(mRlMyCustomer, false);
            setViewVisible(mRlMyCustomerOld, false);
            setTextOrEmpty(mTvTitle, "企业");
        } else if (SessionManager.businessType == 1) {
            // Type 1 hides the important-customer entry and two arrows, shows the create-customer
            // entry, and gives the entries fixed or session labels.
            typePopup = new BusinessSwitchPopup(activity, 1);
            setViewVisible(mTvImportantCustomer, false);
            setViewVisible(mTvImportantCustomerOld, false);
            setViewVisible(mIvArrowTwo, false);
            setViewVisible(mIvArrowTwoOld, false);

            setViewVisible(mTvCreateCustomer, true);
            setViewVisible(mTvCreateCustomerOld, true);
            setViewVisible(mIvArrowToOld, true);
            setViewVisible(mIvArrowOldToOld, true);

            setViewVisible(mIvArrowSix, false);
            setViewVisible(mIvArrowSixOld, false);

            setTextOrEmpty(mTvCandidate, "争取中");
            setTextOrEmpty(mTvCandidateOld, "争取中");
            setTextOrEmpty(mTvCustomer, "服务中");
            setTextOrEmpty(mTvCustomerOld, "服务中");
            setTextOrEmpty(mTvCooperativeEnterprise, "客户");
            setTextOrEmpty(mTvCooperativeEnterpriseOld, "客户");
            setTextOrEmpty(mTvLostCustomer, "丢失的");
            setTextOrEmpty(mTvLostCustomerOld, "丢失的");
            setTextOrEmpty(mTvMemberManagement, "客户联系人");
            setTextOrEmpty(mTvMemberManagementOld, "客户联系人");
            setTextOrEmpty(mTvCreateCustomer, SessionManager.old);
            setTextOrEmpty(mTvCreateCustomerOld, SessionManager.old);
        } else if (SessionManager.businessType == 2) {
            // Type 2 hides the fourth arrow and takes the customer label from the session.
            typePopup = new BusinessSwitchPopup(activity, 2);
            setViewVisible(mIvArrowFour, false);
            setViewVisible(mIvArrowFourOld, false);
            setTextOrEmpty(mTvCustomer, SessionManager.customer);
            setTextOrEmpty(mTvCustomerOld, SessionManager.customer);
        }
        // These labels are applied for every business type after the branch, so they take
        // precedence over any text the branch set on the same views.
        setTextOrEmpty(mTvTargetCustomer, SessionManager.target);
        setTextOrEmpty(mTvTargetCustomerOld, SessionManager.target);
        setTextOrEmpty(mTvImportantCustomer, SessionManager.important);
        setTextOrEmpty(mTvImportantCustomerOld, SessionManager.important);

        setTextOrEmpty(mTvCandidate, SessionManager.work);
        setTextOrEmpty(mTvCandidateOld, SessionManager.work);

        setTextOrEmpty(mTvLostCustomer, SessionManager.reject);
        setTextOrEmpty(mTvLostCustomerOld, SessionManager.reject);
        // No organization (id 0) is checked before no business type, and only that case hides the
        // title menu. For example, organizationId 5 with businessType 0 shows the panel with the
        // business-line message and keeps the menu.
        if (SessionManager.organizationId == 0) {
            setViewVisible(mRlNoResource, true);
            setTextOrEmpty(mTvBackgroundText, "您还没有主组织，加入组织后可以在此处理本单位业务，如查看工作报告，业绩报告，相关费用查看或审批等");
            setViewVisible(mIvTitleMenu, false);
        } else if (SessionManager.businessType == 0) {
            setViewVisible(mRlNoResource, true);
            setTextOrEmpty(mTvBackgroundText, "您还没有业务线，业务人员可联系主组织管理员开通，开通后即可管理跟踪您的客户啦");
            setViewVisible(mIvTitleMenu, true);
        } else {
            setViewVisible(mRlNoResource, false);
            setViewVisible(mIvTitleMenu, true);
        }
        // Built after the views are configured; afterInitData attaches its listener.
        permissionPopup = new BusinessMenuPopup(getActivity());
        // The title always ends as the company name, whatever the branch above set;
        // BusinessNewReceiver repeats this on "type_update".
        setTextOrEmpty(mTvTitle, SessionManager.appCompanyName);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Both popups come from initData, so this has to run after it; each switch choice shows a
        // warning message.
        typePopup.setListener(new BusinessSwitchPopup.SwitchListener() {
            @Override
            public void onB2bSelected() {
                showWarning("选择B2B");
            }

            @Override
            public void onB2cSelected() {
                showWarning("选择B2C");
            }

            @Override
            public void onMemberSelected() {
                showWarning("选择会员管理");
            }
        });
        // Dismissing the type popup undims the window and puts back the down-arrow flag icon.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setWindowDimmed(activity, false);
                mIvBusinessSwitchFlag.setImageResource(R.drawable.icon_business_under);
            }
        });

        // Items are matched by exact string, so the popup must pass exactly "授权他人" for the
        // permission screen to open; any other string is ignored.
        permissionPopup.setListener(new BusinessMenuPopup.BusinessMenuListener() {
            @Override
            public void onMenuItemSelected(String text) {
                if (text.equals("授权他人")) {
                    Intent intent = new Intent(getContext(), BusinessPermissionEditActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A new-layout id and its "_old" twin share a case. For type 1 a category goes to
     * IntentNavigator.openB2bCustomerList as a numeric code, while for type 2 most categories
     * start B2cCustomerListActivity with the label as title and a Consts.typeKey code. The codes
     * differ by type: all customers are 5 for type 1 but 6 for type 2, while candidates are 2 for
     * both. For business type 0, the category cases open nothing.
     */
    @Override
    @OnClick({R.id.ll_team_performance, R.id.ll_performance_prediction, R.id.tv_target_customer_old, R.id.tv_customer_old, R.id.tv_member_management_old, R.id.tv_important_customer_old, R.id.tv_create_customer_old, R.id.tv_lost_customer_old, R.id.tv_all_customer_old, R.id.tv_cooperative_enterprise_old, R.id.tv_target_customer, R.id.tv_customer, R.id.tv_member_management, R.id.tv_important_customer, R.id.tv_create_customer, R.id.tv_lost_customer, R.id.tv_all_customer, R.id.tv_cooperative_enterprise, R.id.iv_title_menu, R.id.tv_candidate, R.id.tv_candidate_old, R.id.iv_sidebar_menu, R.id.tv_title, R.id.ll_return_money})
    public void onClick(View view) {
        switch (view.getId()) {
            // Anchors the permission menu to the tapped icon.
            case R.id.iv_title_menu:
                permissionPopup.show(view);
                break;
            case R.id.tv_target_customer_old:
            case R.id.tv_target_customer:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 1);
                } else if (SessionManager.businessType == 2) {
                    // The title comes from the new-layout label even when the old one was tapped;
                    // initData gives both labels the same text.
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvTargetCustomer.getText());
                    intent.putExtra(Consts.typeKey, 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_member_management_old:
            case R.id.tv_member_management:
                if (SessionManager.businessType == 1) {
                    startActivity(new Intent(getActivity(), OrgContactListActivity.class));
                } else if (SessionManager.businessType == 2) {
                    // Sends a comma-joined "userId,organizationId,2" string; for example, user 15
                    // in organization 7 sends "15,7,2".
                    Intent intent = new Intent(activity, WebOpportunityListActivity.class);
                    intent.putExtra("data", "" + SessionManager.userId + "," + SessionManager.organizationId + ",2");
                    intent.putExtra("url", ApiUrls.getMemberUrl());
                    startActivity(intent);
                }
                break;
            case R.id.tv_create_customer_old:
            case R.id.tv_create_customer:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 7);
                } else if (SessionManager.businessType == 2) {
                    // For type 2, this entry opens the create screen instead of a filtered list.
                    startActivity(new Intent(activity, B2cCustomerCreateEditActivity.class));
                }
                break;
            case R.id.tv_important_customer_old:
            case R.id.tv_important_customer:
                // This entry has no type-1 target, matching initData hiding its label for type 1.
                if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvImportantCustomer.getText());
                    intent.putExtra(Consts.typeKey, 5);
                    startActivity(intent);
                }
                break;
            case R.id.tv_customer_old:
            case R.id.tv_customer:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 4);
                } else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvCustomer.getText());
                    intent.putExtra(Consts.typeKey, 4);
                    startActivity(intent);
                }
                break;
            case R.id.tv_lost_customer_old:
            case R.id.tv_lost_customer:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 3);
                } else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvLostCustomer.getText());
                    intent.putExtra(Consts.typeKey, 3);
                    startActivity(intent);
                }
                break;
            case R.id.tv_all_customer_old:
            case R.id.tv_all_customer:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 5);
                } else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvAllCustomer.getText());
                    intent.putExtra(Consts.typeKey, 6);
                    startActivity(intent);
                }
                break;
            case R.id.tv_cooperative_enterprise_old:
            case R.id.tv_cooperative_enterprise:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 6);
                } else if (SessionManager.businessType == 2) {
                    // For type 2, cooperative enterprises have their own list activity rather than
                    // a typeKey code.
                    startActivity(new Intent(activity, B2cCooperativeEnterpriseListActivity.class));
                }
                break;
            case R.id.tv_candidate_old:
            case R.id.tv_candidate:
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList(getActivity(), 2);
                } else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(activity, B2cCustomerListActivity.class);
                    intent.putExtra("title", mTvCandidate.getText());
                    intent.putExtra(Consts.typeKey, 2);
                    startActivity(intent);
                }
                break;
            // The performance links pass only a URL, without the data extra, and do not depend on
            // the business type.
            case R.id.ll_performance_prediction: {
                Log.d("TAG", "onClick: ll_performance_prediction");
                Intent intent = new Intent(activity, WebOpportunityListActivity.class);
                intent.putExtra("url", ApiUrls.getEarningPredictUrl());
                startActivity(intent);
                break;
            }
            case R.id.ll_team_performance: {
                Intent intent = new Intent(activity, WebOpportunityListActivity.class);
                intent.putExtra("url", ApiUrls.getTeamEarningPredictUrl());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Results of the presenter's organization loading arrive through this and the warning
     * callback; neither one changes the screen.
     */
    @Override
    public void showOrganizations(List<OrganizationWithTypeBean> organizations) {

    }

    @Override
    public void showOrganizationsWarning(String message) {

    }

    /**
     * Four pages that alternate between two guide images, each center-cropped to fill the pager.
     */
    private void initBannerImages() {
        bannerImages = new ArrayList<ImageView>();
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.mipmap.pic_guide_join_org_one);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImages.add(imageView);
        ImageView imageView1 = new ImageView(activity);
        imageView1.setImageResource(R.mipmap.pic_guide_join_org_two);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImages.add(imageView1);
        ImageView imageView2 = new ImageView(activity);
        imageView2.setImageResource(R.mipmap.pic_guide_join_org_one);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImages.add(imageView2);
        ImageView imageView3 = new ImageView(activity);
        imageView3.setImageResource(R.mipmap.pic_guide_join_org_two);
        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerImages.add(imageView3);
    }

    /**
     * Inflates the carousel without a parent, so it gets layout parameters only when added to
     * mPicturePlay. initBannerDots needs both dotLayout and bannerViewPager assigned, which is why
     * it runs after them and before the images are set.
     */
    private void initBanner() {
        View view = LayoutInflater.from(activity).inflate(R.layout.viewpager_round_layout, null);
        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.carousel_image_layout);
        dotLayout = (LinearLayout) view.findViewById(R.id.image_round_layout);
        bannerViewPager = new BannerViewPager(activity);
        initBannerDots();
        bannerViewPager.setImages(bannerImages);
        bannerViewPager.setAdapter(new CircularPagerAdapter(bannerImages));
        bannerViewPager.setCurrentItem(1073741823); //to support circular scrolling
        imageLayout.addView(bannerViewPager);
        bannerViewPager.setOnImageItemClickListener(this);

        mPicturePlay.addView(view);
    }

    /**
     * Rebuilds the indicator row from scratch and shows it only when there is more than one banner
     * image. Two dots are created, the first in the selected style, each with 10 px side margins,
     * and the list is handed to the pager.
     */
    private void initBannerDots() {
        List<ImageView> dotImages = new ArrayList<>();
        dotLayout.removeAllViews();
        if (bannerImages.size() > 1) {
            dotLayout.setVisibility(View.VISIBLE);
        } else {
            dotLayout.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(activity);
            if (i == 0) {
                imageView.setImageResource(R.drawable.bg_selected_dot);
            } else {
                imageView.setImageResource(R.drawable.bg_unselected_dot);
            }
            dotImages.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            dotLayout.addView(imageView, params);
        }
        bannerViewPager.setDots(dotImages);
    }

    /**
     * Unregisters both receivers from initData, since they hold references to this fragment's
     * views and presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(orgUpdateReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(businessNewReceiver);
    }

    @Override
    public void onImageItemClick(int position) {

    }

    /**
     * Reacts to "side_bar_update" by asking the presenter to reload organization options; this
     * works only while the presenter is a ClipListPresenter.
     */
    public class OrgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((ClipListPresenter) presenter).loadOrganizationOptions(activity);
        }
    }

    /**
     * Checks the action again, though it is registered only for "type_update", then resets the
     * title from the current session company name; other labels keep the values initData gave
     * them.
     */
    public class BusinessNewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "type_update".equals(intent.getAction())) {
                setTextOrEmpty(mTvTitle, SessionManager.appCompanyName);
            }
        }
    }
}
