/*
 * Builds a resources screen with four parts: a guide-image carousel, a customer section, a
 * business section and two lists of organizations fetched from the server. The customer section's
 * labels, visible rows and click targets depend on SessionManager.businessType. onCreateView
 * inflates the layout and binds every view field. onActivityCreated then runs refreshViews, which
 * builds the carousel, registers a local broadcast receiver, applies the business-type labels and
 * starts loadOrganizations, and then bindListeners attaches the click handlers. Shared values come
 * from static SessionManager fields, and each "side_bar_update" local broadcast reruns
 * loadOrganizations, which rebuilds both organization lists and recomputes which sections, split
 * lines and the empty placeholder are visible.
 */
package com.jaldevia.swan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChargeActivity;
import com.jaldevia.swan.activity.JoinOrganizationActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCooperativeEnterpriseListActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCustomerCreateEditActivity;
import com.jaldevia.swan.activity.business.b2c.B2cCustomerListActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.adapter.CircularPagerAdapter;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OrganizationWithTypeBean;
import com.jaldevia.swan.json.ResourceTypeBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LogUtils;
import com.jaldevia.swan.widget.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own banner click listener, registered in initBanner. Most customer fields come in
 * pairs, a plain view and an "Old" view, because the layout holds two copies of the customer
 * section and refreshViews shows at most one of them depending on the API level. Every label
 * change and click handler is therefore applied to both copies, and a change to one copy's
 * behaviour should be mirrored in the other.
 */
public class ResourceFragment extends Fragment implements BannerViewPager.ImageItemClickListener {

    // 侧滑菜单选项
    private ImageView sidebarMenuIcon;
    private TextView titleText;
    /**
     * Starts JoinOrganizationActivity when tapped; bindListeners attaches this handler regardless
     * of business type.
     */
    private ImageView joinOrgIcon;
    /**
     * This arrow and the one below it are made visible only in the business type 1 branch of
     * refreshViews, which also hides the two arrowSix icons.
     */
    private ImageView arrowToOldIcon;
    private ImageView arrowOldToOldIcon;
    private ImageView arrowSixIcon;
    private ImageView arrowSixOldIcon;

    // 我的客户
    private RelativeLayout myCustomerLayout;
    private TextView targetCustomerText;
    private TextView importantCustomerText;
    private TextView allCustomerText;
    /**
     * Hidden by refreshViews for business type 1, together with the important-customer row it sits
     * beside.
     */
    private ImageView arrowTwoIcon;
    /**
     * Hidden by refreshViews for business type 2; the other business types leave it as the layout
     * defines it.
     */
    private ImageView arrowFourIcon;
    /**
     * These row labels are rewritten by refreshViews for business type 1, and their click handlers
     * pick a destination by reading the business type at click time.
     */
    private TextView candidateText;
    private TextView customerText;
    private TextView cooperativeEnterpriseText;
    private TextView lostCustomerText;
    /**
     * Made visible only in the business type 1 branch of refreshViews, where its text comes from
     * SessionManager.old; for the other types its visibility stays as the layout sets it.
     */
    private TextView createCustomerText;
    private TextView memberManagementText;

    // 我的客户（Android 5.0 以下系统的旧样式）
    private RelativeLayout myCustomerOldLayout;
    private TextView targetCustomerOldText;
    private TextView importantCustomerOldText;
    private TextView allCustomerOldText;
    private ImageView arrowTwoOldIcon;
    private ImageView arrowFourOldIcon;
    private TextView candidateOldText;
    private TextView customerOldText;
    private TextView cooperativeEnterpriseOldText;
    private TextView lostCustomerOldText;
    private TextView createCustomerOldText;
    private TextView memberManagementOldText;

    // 我的事物
    private RelativeLayout myBusinessLayout;
    /**
     * The four business tiles below sit inside myBusinessLayout, which refreshViews hides for
     * business type 0.
     */
    private LinearLayout workReportLayout;
    private LinearLayout costViewLayout;
    private LinearLayout performanceReportLayout;
    private LinearLayout undeterminedFunctionLayout;

    // 分割线
    private View splitLineOne;
    /**
     * Shown by loadOrganizations only while myBusinessLayout is visible.
     */
    private View splitLineTwo;
    /**
     * Shown by loadOrganizations only while both organization sections are visible.
     */
    private View splitLineThree;

    // 参与的组织
    private LinearLayout mainOrganizationLayout;
    /**
     * Receives one inflated row for each organization whose id equals
     * SessionManager.organizationId; the matching wrapper is hidden when this list is left empty.
     */
    private LinearLayout mainOrganizationListLayout;
    private LinearLayout commonOrganizationLayout;
    /**
     * Receives a row for every other organization in the server response.
     */
    private LinearLayout commonOrganizationListLayout;

    // 无资源提示
    private RelativeLayout noResourceLayout;

    /**
     * Captured in onCreateView and used afterwards for inflation, intents and
     * LocalBroadcastManager, so any code that reads it must run after onCreateView.
     */
    private Context context;
    /**
     * Kept in a field so that refreshViews can drop an earlier registration and onDestroy can
     * unregister the same instance.
     */
    private OrgUpdateReceiver orgUpdateReceiver;

    private RelativeLayout picturePlayLayout;
    /**
     * Created anew in initBanner; initBannerDots calls setDots on it, so it must be assigned
     * before the dots are built.
     */
    private BannerViewPager bannerViewPager;
    // 点的容器
    private LinearLayout imageRoundLayout;
    /**
     * Filled by initGuideImages and read by initBanner and initBannerDots, so initGuideImages has
     * to run first.
     */
    private List<ImageView> imageViews;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before initViews and before anything in onActivityCreated, both of which depend
        // on it.
        context = getContext();
        // Every view field is looked up from this inflated tree, so initViews runs right after it
        // and before the view is returned.
        View view = inflater.inflate(R.layout.fragment_resource, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // refreshViews reads views that initViews bound during onCreateView, so it must run after
        // onCreateView. It also registers the broadcast receiver, after unregistering the one an
        // earlier run registered, and onDestroy unregisters it.
        refreshViews();
        // Runs after refreshViews, but the handlers read SessionManager.businessType when clicked
        // rather than when bound, so a later change of type changes where a click goes even though
        // the labels only change when refreshViews runs again.
        bindListeners();
    }

    /**
     * Looks up and casts each view by id. An id missing from the layout leaves its field null,
     * which fails later in refreshViews or bindListeners, and a view of another type makes the
     * cast throw ClassCastException.
     */
    private void initViews(final View view) {
        sidebarMenuIcon = (ImageView) view.findViewById(R.id.iv_sidebar_menu);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        joinOrgIcon = (ImageView) view.findViewById(R.id.iv_join_org);
        arrowToOldIcon = (ImageView) view.findViewById(R.id.iv_arrow_to_old);
        arrowOldToOldIcon = (ImageView) view.findViewById(R.id.iv_arrow_old_to_old);
        arrowSixIcon = (ImageView) view.findViewById(R.id.iv_arrow_six);
        arrowSixOldIcon = (ImageView) view.findViewById(R.id.iv_arrow_six_old);
        myCustomerLayout = (RelativeLayout) view.findViewById(R.id.rl_my_customer);
        targetCustomerText = (TextView) view.findViewById(R.id.tv_target_customer);
        importantCustomerText = (TextView) view.findViewById(R.id.tv_important_customer);
        allCustomerText = (TextView) view.findViewById(R.id.tv_all_customer);
        arrowTwoIcon = (ImageView) view.findViewById(R.id.iv_arrow_two);
        arrowFourIcon = (ImageView) view.findViewById(R.id.iv_arrow_four);
        candidateText = (TextView) view.findViewById(R.id.tv_candidate);
        customerText = (TextView) view.findViewById(R.id.tv_customer);
        cooperativeEnterpriseText = (TextView) view.findViewById(R.id.tv_cooperative_enterprise);
        lostCustomerText = (TextView) view.findViewById(R.id.tv_lost_customer);
        createCustomerText = (TextView) view.findViewById(R.id.tv_create_customer);
        memberManagementText = (TextView) view.findViewById(R.id.tv_member_management);
        myCustomerOldLayout = (RelativeLayout) view.findViewById(R.id.rl_my_customer_old);
        targetCustomerOldText = (TextView) view.findViewById(R.id.tv_target_customer_old);
        importantCustomerOldText = (TextView) view.findViewById(R.id.tv_important_customer_old);
        allCustomerOldText = (TextView) view.findViewById(R.id.tv_all_customer_old);
        arrowTwoOldIcon = (ImageView) view.findViewById(R.id.iv_arrow_two_old);
        arrowFourOldIcon = (ImageView) view.findViewById(R.id.iv_arrow_four_old);
        candidateOldText = (TextView) view.findViewById(R.id.tv_candidate_old);
        customerOldText = (TextView) view.findViewById(R.id.tv_customer_old);
        cooperativeEnterpriseOldText = (TextView) view.findViewById(R.id.tv_cooperative_enterprise_old);
        lostCustomerOldText = (TextView) view.findViewById(R.id.tv_lost_customer_old);
        createCustomerOldText = (TextView) view.findViewById(R.id.tv_create_customer_old);
        memberManagementOldText = (TextView) view.findViewById(R.id.tv_member_management_old);
        myBusinessLayout = (RelativeLayout) view.findViewById(R.id.rl_my_business);
        workReportLayout = (LinearLayout) view.findViewById(R.id.ll_work_report);
        costViewLayout = (LinearLayout) view.findViewById(R.id.ll_cost_view);
        performanceReportLayout = (LinearLayout) view.findViewById(R.id.ll_performance_report);
        undeterminedFunctionLayout = (LinearLayout) view.findViewById(R.id.ll_undetermined_function);
        mainOrganizationLayout = (LinearLayout) view.findViewById(R.id.ll_main_organization);
        mainOrganizationListLayout = (LinearLayout) view.findViewById(R.id.ll_main_organization_list);
        commonOrganizationLayout = (LinearLayout) view.findViewById(R.id.ll_common_organization);
        commonOrganizationListLayout = (LinearLayout) view.findViewById(R.id.ll_common_organization_list);
        splitLineOne = view.findViewById(R.id.spilt_line_one);
        splitLineTwo = view.findViewById(R.id.spilt_line_two);
        splitLineThree = view.findViewById(R.id.spilt_line_three);
        // The container that initBanner appends the inflated carousel to.
        picturePlayLayout = (RelativeLayout) view.findViewById(R.id.PicturePlay);
        // Its visibility is decided only at the end of a successful loadOrganizations response.
        noResourceLayout = (RelativeLayout) view.findViewById(R.id.rl_no_resource);
    }

    /**
     * Steps run in a fixed order: carousel, receiver, API-level choice of customer layout,
     * business-type overrides, shared labels, then the asynchronous organization load. The
     * business-type block must come after the API-level choice because type 0 hides both copies;
     * swapping them would show one copy again.
     */
    private void refreshViews() {

        // Must precede initBanner, which hands imageViews to the pager and to the dot setup.
        initGuideImages();
        initBanner();

        // 更新组织列表的广播
        if (orgUpdateReceiver != null) {
            // Drops the receiver of an earlier call, so that repeated calls leave exactly one
            // registered and a single broadcast triggers one reload rather than several.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(orgUpdateReceiver);
        }
        orgUpdateReceiver = new OrgUpdateReceiver();
        // The action must match the one used by whoever broadcasts the organization update; any
        // other action is ignored.
        IntentFilter intentFilter = new IntentFilter("side_bar_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(orgUpdateReceiver, intentFilter);

        // LOLLIPOP is API level 21. On an API 19 device, for example, the old copy is shown and
        // the new one hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myCustomerLayout.setVisibility(View.VISIBLE);
            myCustomerOldLayout.setVisibility(View.GONE);
        }else {
            myCustomerLayout.setVisibility(View.GONE);
            myCustomerOldLayout.setVisibility(View.VISIBLE);
        }

        LogUtils.debug("ResourceFragment businessType: " + SessionManager.businessType);
        // Type 0 hides both customer copies, the first split line and the business section, and
        // sets the title. With myBusinessLayout gone, loadOrganizations later hides splitLineTwo
        // and shows the placeholder if no organizations come back.
        if (SessionManager.businessType == 0) {
            myCustomerLayout.setVisibility(View.GONE);
            myCustomerOldLayout.setVisibility(View.GONE);
            splitLineOne.setVisibility(View.GONE);
            myBusinessLayout.setVisibility(View.GONE);
            titleText.setText("资源");
        }else if (SessionManager.businessType == 1) {
            // Type 1 drops the important-customer row and its arrow in both copies, then relabels
            // the remaining rows.
            importantCustomerText.setVisibility(View.GONE);
            importantCustomerOldText.setVisibility(View.GONE);
            arrowTwoIcon.setVisibility(View.GONE);
            arrowTwoOldIcon.setVisibility(View.GONE);
            candidateText.setText("争取中");
            candidateOldText.setText("争取中");
            customerText.setText("服务中");
            customerOldText.setText("服务中");
            cooperativeEnterpriseText.setText("客户");
            cooperativeEnterpriseOldText.setText("客户");
            lostCustomerText.setText("丢失的");
            lostCustomerOldText.setText("丢失的");

            // Only this branch makes the create-customer row visible.
            createCustomerText.setVisibility(View.VISIBLE);
            createCustomerText.setText(SessionManager.old);

            createCustomerOldText.setVisibility(View.VISIBLE);
            createCustomerOldText.setText(SessionManager.old);

            memberManagementText.setText("客户联系人");
            memberManagementOldText.setText("客户联系人");
            arrowToOldIcon.setVisibility(View.VISIBLE);
            arrowOldToOldIcon.setVisibility(View.VISIBLE);
            arrowSixIcon.setVisibility(View.GONE);
            arrowSixOldIcon.setVisibility(View.GONE);
        }else if (SessionManager.businessType == 2) {
            // Type 2 hides arrow four and takes the customer label from the session. A
            // businessType outside 0 to 2 matches no branch and keeps the layout defaults, but it
            // still receives the shared labels below.
            arrowFourIcon.setVisibility(View.GONE);
            arrowFourOldIcon.setVisibility(View.GONE);
            customerText.setText(SessionManager.customer);
            customerOldText.setText(SessionManager.customer);
        }

        // These run after the branch for every business type, so for type 1 they replace the
        // candidate and lost labels written above with SessionManager.work and
        // SessionManager.reject.
        targetCustomerText.setText(SessionManager.target);
        targetCustomerOldText.setText(SessionManager.target);
        importantCustomerText.setText(SessionManager.important);
        importantCustomerOldText.setText(SessionManager.important);
        candidateText.setText(SessionManager.work);
        candidateOldText.setText(SessionManager.work);
        lostCustomerText.setText(SessionManager.reject);
        lostCustomerOldText.setText(SessionManager.reject);

        // Returns before any data arrives. The organization sections and the placeholder change
        // only inside the success callback, so on failure they keep their previous state.
        loadOrganizations();
    }

    /**
     * Each customer-row handler branches on the business type at click time. Types other than 1
     * and 2 make those rows do nothing, and each plain/Old pair shares the same behaviour. Type 1
     * calls IntentNavigator.openB2bCustomerList with a list code. Type 2 opens
     * B2cCustomerListActivity with the label text as "title" and a code under Consts.typeKey.
     */
    private void bindListeners() {
        sidebarMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        joinOrgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JoinOrganizationActivity.class);
                startActivity(intent);
            }
        });

        // Codes per row are: target 1 and 1, candidate 2 and 2, lost 3 and 3, customer 4 and 4
        // (type 1 and type 2); important 5, type 2 only; all 5 under type 1 but 6 under type 2.
        targetCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 1);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", targetCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 1);
                    startActivity(intent);
                }
            }
        });
        targetCustomerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 1);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", targetCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 1);
                    startActivity(intent);
                }
            }
        });

        // Acts only for type 2; for type 1 refreshViews has already hidden this row.
        importantCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", importantCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 5);
                    startActivity(intent);
                }
            }
        });

        importantCustomerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", importantCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 5);
                    startActivity(intent);
                }
            }
        });


        // Sends code 5 on the type 1 path and code 6 on the type 2 path, because the two
        // destinations take separate code sets.
        allCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 5);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", allCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 6);
                    startActivity(intent);
                }
            }
        });

        allCustomerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 5);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", allCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 6);
                    startActivity(intent);
                }
            }
        });

        candidateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 2);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", candidateText.getText());
                    intent.putExtra(Consts.typeKey, 2);
                    startActivity(intent);
                }
            }
        });

        candidateOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 2);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", candidateText.getText());
                    intent.putExtra(Consts.typeKey, 2);
                    startActivity(intent);
                }
            }
        });

        customerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 4);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", customerText.getText());
                    intent.putExtra(Consts.typeKey, 4);
                    startActivity(intent);
                }
            }
        });

        customerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 4);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", customerText.getText());
                    intent.putExtra(Consts.typeKey, 4);
                    startActivity(intent);
                }
            }
        });


        // Type 1 opens the customer list with code 6. Type 2 opens the dedicated enterprise list
        // with no extras.
        cooperativeEnterpriseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 6);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCooperativeEnterpriseListActivity.class);
                    startActivity(intent);
                }
            }
        });

        cooperativeEnterpriseOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 6);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCooperativeEnterpriseListActivity.class);
                    startActivity(intent);
                }
            }
        });

        lostCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 3);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", lostCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 3);
                    startActivity(intent);
                }
            }
        });

        lostCustomerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 3);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerListActivity.class);
                    intent.putExtra("title", lostCustomerText.getText());
                    intent.putExtra(Consts.typeKey, 3);
                    startActivity(intent);
                }
            }
        });

        // Type 1 opens the customer list with code 7. Type 2 opens the create/edit screen with no
        // extras.
        createCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 7);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerCreateEditActivity.class);
                    startActivity(intent);
                }
            }
        });

        createCustomerOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    IntentNavigator.openB2bCustomerList((Context) getActivity(), 7);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, B2cCustomerCreateEditActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Type 1 opens the contact list. Type 2 sends "data" as user id, organization id and the
        // fixed value 2, so user 12 in organization 3 gives "12,3,2". The "url" extra is chosen by
        // the port suffix of ApiUrls.baseUrl, and a baseUrl ending in neither value puts no url
        // extra at all.
        memberManagementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    Intent intent = new Intent(getActivity(), OrgContactListActivity.class);
                    startActivity(intent);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    intent.putExtra("data", SessionManager.userId + "," + SessionManager.organizationId + "," + "2");
                    if (ApiUrls.baseUrl.endsWith("8080")) {
                        intent.putExtra("url", "http://member.vendor.example");
                    }else if (ApiUrls.baseUrl.endsWith("8686")) {
                        intent.putExtra("url", "http://memberonline.vendor.example");
                    }
                    startActivity(intent);
                }
            }
        });

        memberManagementOldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.businessType == 1) {
                    Intent intent = new Intent(getActivity(), OrgContactListActivity.class);
                    startActivity(intent);
                }else if (SessionManager.businessType == 2) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    intent.putExtra("data", SessionManager.userId + "," + SessionManager.organizationId + "," + "2");
                    if (ApiUrls.baseUrl.endsWith("8080")) {
                        intent.putExtra("url", "http://member.vendor.example");
                    }else if (ApiUrls.baseUrl.endsWith("8686")) {
                        intent.putExtra("url", "http://memberonline.vendor.example");
                    }
                    startActivity(intent);
                }
            }
        });

        // 工作汇报
        workReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts only a "url" extra, chosen by the same port-suffix test as member
                // management, and no "data" extra.
                Intent intent = new Intent(context, WebOpportunityListActivity.class);
                if (ApiUrls.baseUrl.endsWith("8080")) {
                    intent.putExtra("url", "http://report.vendor.example");
                }else if (ApiUrls.baseUrl.endsWith("8686")) {
                    intent.putExtra("url", "http://reportonline.vendor.example");
                }
                startActivity(intent);
            }
        });

        // 费用查看
        costViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChargeActivity without extras.
                Intent intent = new Intent(context, ChargeActivity.class);
                startActivity(intent);
            }
        });

        // 业绩汇报
        performanceReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 待定功能
        undeterminedFunctionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Fetches the user's organizations, each carrying its resource types, and rebuilds both
     * organization lists on success. It is called from refreshViews, from OrgUpdateReceiver and
     * again after ErrorHandler refreshes the token. It is queued through SessionManager's request
     * queue.
     */
    private void loadOrganizations() {
        // String.format fills the URL template's placeholder with the user id, so the request is
        // always scoped to the session user.
        String url = String.format(ApiUrls.campusResourceTypesUserUrl, SessionManager.userId);
        SessionManager.addToRequestQueue(
                new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Maps the raw array onto beans; the rows built below come only from these
                        // beans.
                        List<OrganizationWithTypeBean> organizationWithTypeList = JsonUtils.fromJsonArray(response.toString(), OrganizationWithTypeBean[].class);
                        // Both lists are cleared before rows are added, so a reload replaces the
                        // rows instead of appending duplicates.
                        mainOrganizationListLayout.removeAllViews();
                        commonOrganizationListLayout.removeAllViews();

                        for (final OrganizationWithTypeBean organizationWithType : organizationWithTypeList) {
                            View orgView = View.inflate(context, R.layout.view_sidebar_organization_item, null);
                            LinearLayout organizationLayout = (LinearLayout) orgView.findViewById(R.id.ll_organization_item);
                            TextView organizationNameText = (TextView) orgView.findViewById(R.id.tv_organization_name);
                            final ImageView arrowIcon = (ImageView) orgView.findViewById(R.id.iv_organization_arrow);
                            final LinearLayout resourceLayout = (LinearLayout) orgView.findViewById(R.id.ll_org_resource);

                            final String organizationName = organizationWithType.getName();
                            organizationNameText.setText(organizationName);
                            Log.d("TAG", "organizationName -> " + organizationName);

                            // The arrow's selected state doubles as the expanded flag: a tap on an
                            // unselected arrow selects it and shows the resources, and the next
                            // tap reverses both. The starting state is whatever the item layout
                            // defines.
                            organizationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick (View v) {
                                    if (arrowIcon.isSelected()) {
                                        arrowIcon.setSelected(false);
                                        resourceLayout.setVisibility(View.GONE);
                                    }else {
                                        arrowIcon.setSelected(true);
                                        resourceLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            List<ResourceTypeBean> resourceTypeList = organizationWithType.getCampusResourceTypeList();
                            // Adds one clickable row per resource type into this organization's
                            // collapsible container.
                            for (final ResourceTypeBean resourceType : resourceTypeList) {
                                View resourceView = View.inflate(context, R.layout.view_sidebar_org_resource_item, null);
                                TextView resourceNameText = (TextView) resourceView.findViewById(R.id.tv_resource_name);

                                final String resourceName = resourceType.getName();
                                resourceNameText.setText(resourceName);
                                Log.d("TAG", "resourceName -> " + resourceName);

                                resourceView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, WebOpportunityListActivity.class);
                                        // Type 1 sends "data" as user, organization and resource
                                        // ids, so user 12, organization 3 and resource 40 give
                                        // "12,3,40", with the conference URL. Type 2 fixes the
                                        // third field to "1" and uses the member URL. Any other
                                        // type starts the activity with no extras.
                                        if (resourceType.getType() == 1) {
                                            intent.putExtra("data", SessionManager.userId + "," + organizationWithType.getId() + "," + resourceType.getId());
                                            intent.putExtra("url", ApiUrls.getConferenceUrl());
                                        }else if (resourceType.getType() == 2) {
                                            intent.putExtra("data", SessionManager.userId + "," + organizationWithType.getId() + "," + "1");
                                            intent.putExtra("url", ApiUrls.getMemberUrl());
                                        }

                                        startActivity(intent);
                                    }
                                });

                                resourceLayout.addView(resourceView);
                            }

                            // The organization matching SessionManager.organizationId goes to the
                            // main list and all others to the common list. If several match, all
                            // of them land in main.
                            if (organizationWithType.getId() == SessionManager.organizationId) {
                                mainOrganizationListLayout.addView(orgView);
                            }else {
                                commonOrganizationListLayout.addView(orgView);
                            }
                        }

                        // A section is shown only if it received at least one row. For example, a
                        // response holding only the session organization shows main and hides
                        // common.
                        if (mainOrganizationListLayout.getChildCount() > 0) {
                            mainOrganizationLayout.setVisibility(View.VISIBLE);
                        }else {
                            mainOrganizationLayout.setVisibility(View.GONE);
                        }

                        if (commonOrganizationListLayout.getChildCount() > 0) {
                            commonOrganizationLayout.setVisibility(View.VISIBLE);
                        }else {
                            commonOrganizationLayout.setVisibility(View.GONE);
                        }

                        // The line between the two sections appears only when both are visible.
                        if (mainOrganizationLayout.getVisibility() == View.VISIBLE && commonOrganizationLayout.getVisibility() == View.VISIBLE) {
                            splitLineThree.setVisibility(View.VISIBLE);
                        }else {
                            splitLineThree.setVisibility(View.GONE);
                        }

                        // Follows myBusinessLayout, whose visibility only refreshViews sets,
                        // hiding it for business type 0.
                        if (myBusinessLayout.getVisibility() == View.VISIBLE) {
                            splitLineTwo.setVisibility(View.VISIBLE);
                        }else {
                            splitLineTwo.setVisibility(View.GONE);
                        }

                        // The placeholder appears only when all three sections are hidden. For
                        // example, business type 0 together with an empty response array shows it.
                        if (myBusinessLayout.getVisibility() == View.GONE && mainOrganizationLayout.getVisibility() == View.GONE && commonOrganizationLayout.getVisibility() == View.GONE) {
                            noResourceLayout.setVisibility(View.VISIBLE);
                        }else {
                            noResourceLayout.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // ErrorHandler receives the error together with a callback.
                        // onTokenRefreshed reruns the whole request, while onFinished does
                        // nothing, so a failed load leaves the lists as they were.
                        ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadOrganizations();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
        );
    }

    /**
     * Registered for the "side_bar_update" action in refreshViews. It ignores the intent's
     * contents and simply reloads. LocalBroadcastManager delivers on the main thread, so the
     * reload's view updates happen there as well.
     */
    public class OrgUpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            loadOrganizations();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in refreshViews and uses the context captured in
        // onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(orgUpdateReceiver);
    }

    /**
     * Rebuilds the list on each call with four ImageViews that alternate between two guide images.
     * CENTER_CROP fills each page and crops whatever overflows.
     */
    private void initGuideImages() {
        imageViews = new ArrayList<>();

        ImageView image_one = new ImageView(context);
        image_one.setImageResource(R.mipmap.pic_guide_join_org_one);
        image_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(image_one);

        ImageView image_two = new ImageView(context);
        image_two.setImageResource(R.mipmap.pic_guide_join_org_two);
        image_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(image_two);

        ImageView image_three = new ImageView(context);
        image_three.setImageResource(R.mipmap.pic_guide_join_org_one);
        image_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(image_three);

        ImageView image_four = new ImageView(context);
        image_four.setImageResource(R.mipmap.pic_guide_join_org_two);
        image_four.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(image_four);
    }

    /**
     * Inflates the carousel layout and creates the pager. imageRoundLayout and bannerViewPager
     * must both be assigned before initBannerDots, which uses them. Each call appends another
     * carousel to picturePlayLayout rather than replacing the previous one.
     */
    private void initBanner() {
        View carouselView = LayoutInflater.from(context).inflate(R.layout.viewpager_round_layout, null);
        LinearLayout carouselImageLayout = (LinearLayout)carouselView.findViewById(R.id.carousel_image_layout);
        imageRoundLayout = (LinearLayout) carouselView.findViewById(R.id.image_round_layout);

        bannerViewPager = new BannerViewPager(context);
        initBannerDots();//初始化点
        bannerViewPager.setImages(imageViews);//给banner设置资源
        bannerViewPager.setAdapter(new CircularPagerAdapter(imageViews));//设置适配器
        // 1073741823 equals Integer.MAX_VALUE / 2, which leaves roughly equal room for swiping in
        // both directions.
        bannerViewPager.setCurrentItem(1073741823);//设置轮播开始点在最中间
        carouselImageLayout.addView(bannerViewPager);//把幻灯片加载到容器中

        //设置图片被点击后的回调
        bannerViewPager.setOnImageItemClickListener(this);

        // The pager becomes visible only once this carousel is attached to the fragment's layout.
        picturePlayLayout.addView(carouselView);
    }

    //获取屏幕的宽
    private static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Reads the width in pixels from the default display's metrics and widens it to float.
        return dm.widthPixels;
    }

    /**
     * Clears any earlier dots, then shows the dot row only when there is more than one image;
     * INVISIBLE still keeps its space in the layout. The finished dot list is handed to the pager.
     */
    private void initBannerDots() {
        List<ImageView> imageationDotsList = new ArrayList<>();
        imageRoundLayout.removeAllViews();

        if(imageViews.size() > 1){
            imageRoundLayout.setVisibility(View.VISIBLE);
        }else {
            imageRoundLayout.setVisibility(View.INVISIBLE);
        }
        // Builds exactly two dots, with the first one drawn as selected.
        for (int i = 0; i < 2; i++) {
            ImageView roundImage = new ImageView(context);
            if (i==0){//首页的点
                roundImage.setImageResource(R.drawable.bg_selected_dot);
            } else {
                roundImage.setImageResource(R.drawable.bg_unselected_dot);
            }
            imageationDotsList.add(roundImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixels, so two adjacent dots sit 10 + 10 = 20 pixels apart.
            params.leftMargin = 10;
            params.rightMargin = 10;
            imageRoundLayout.addView(roundImage, params);
        }

        bannerViewPager.setDots(imageationDotsList);
    }

    @Override
    public void onImageItemClick(int position) {
        // Adds one to the zero-based position for display, so position 0 shows as page 1.
        Toast.makeText(context, "当前是第" + (position + 1) + "页图片", Toast.LENGTH_SHORT).show();
    }

}
