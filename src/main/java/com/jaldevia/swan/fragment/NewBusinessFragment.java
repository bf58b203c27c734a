/*
 * Builds the business tab's grid of nine entry slots from the user's organization membership and
 * locally stored feature switches. Each resume requests the account from the server and stores it
 * in SessionManager. It then rebuilds the grid through refreshMenu, which packs the enabled
 * entries into consecutive slots and blanks the rest. Each rebuild also requests the invitation
 * and approval counts, saves them through SpUtil and announces them by local broadcast.
 * BusinessReceiver then reads the saved counts back to set the two badges. initData creates the
 * badges and the SpUtil handle before registering that receiver, and onDestroy unregisters it.
 */
package com.jaldevia.swan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChargeActivity;
import com.jaldevia.swan.activity.NewEventActivity;
import com.jaldevia.swan.activity.business.company.OrgCompanyListActivity;
import com.jaldevia.swan.activity.business.company.UserCompanyListActivity;
import com.jaldevia.swan.activity.business.contact.OrgContactListActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作界面，新界面。跟具配置动态添加条目。
 */

public class NewBusinessFragment extends Fragment {

    /**
     * Set in onCreateView and used afterwards by the request callbacks, the click listeners and
     * every LocalBroadcastManager call, so those all assume onCreateView has already run.
     */
    private Context context;

    private LinearLayout organizationLayout;
    private RoundImageView organizationLogo;
    private TextView organizationName;
    /**
     * Three parallel arrays: index i of each refers to the same grid cell, and the size 9 matches
     * the nine item ids looked up in initViews.
     */
    private LinearLayout[] itemLayouts = new LinearLayout[9];
    private ImageView[] itemIcons = new ImageView[9];
    private TextView[] itemLabels = new TextView[9];
    /**
     * Created in initData. refreshMenu attaches each badge to the icon of whichever slot the
     * invitation or approval entry lands in, so that slot can change between rebuilds.
     */
    private BadgeView invitationBadge;
    private BadgeView chargeBadge;
    /**
     * Feature switches read by refreshMenu; a missing key reads as enabled because every lookup
     * defaults to true.
     */
    private SharedPreferences functionPrefs;

    /**
     * Next free slot while refreshMenu packs entries; it is reset to 0 at the start of each
     * rebuild and ends at 9 after the blanking loop.
     */
    private int itemIndex;

    /**
     * Holds the two counts between the server response and the badge update: fetchBusinessCounts
     * writes them, while BusinessReceiver and the final error path read them.
     */
    private SpUtil tagCounts;
    private BusinessReceiver tagReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_business_new, null);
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
        // initData must run after onCreateView has stored the context. refreshMenu uses the
        // preferences and badges created here, and it is only reached through fetchUserInfo from
        // onResume, which comes after this callback.
        initData();
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("TAG", "onResume: NewBusinessFragment");
        super.onResume();
        // The account is requested again on every resume, so the grid is rebuilt from fresh server
        // data each time the fragment returns to the foreground.
        fetchUserInfo();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData, so the receiver no longer touches this
        // fragment's badges after it is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(tagReceiver);
        super.onDestroy();
    }

    /**
     * 初始化Fragment组件
     *
     * @param v fragment视图
     */
    private void initViews(View v) {
        organizationLayout = (LinearLayout) v.findViewById(R.id.ll_main_organization);
        organizationLogo = (RoundImageView) v.findViewById(R.id.riv_main_organization_logo);
        // The built-in organization logo stays visible until a URL set in refreshMenu loads, and
        // remains if it does not.
        organizationLogo.setDefaultImageResId(R.mipmap.ic_organization_logo);
        organizationName = (TextView) v.findViewById(R.id.tv_main_organization_name);

        // The slot order here, ll_item_one through ll_item_nine, is the order in which refreshMenu
        // fills the grid.
        itemLayouts[0] = (LinearLayout) v.findViewById(R.id.ll_item_one);
        itemLayouts[1] = (LinearLayout) v.findViewById(R.id.ll_item_two);
        itemLayouts[2] = (LinearLayout) v.findViewById(R.id.ll_item_three);
        itemLayouts[3] = (LinearLayout) v.findViewById(R.id.ll_item_four);
        itemLayouts[4] = (LinearLayout) v.findViewById(R.id.ll_item_five);
        itemLayouts[5] = (LinearLayout) v.findViewById(R.id.ll_item_six);
        itemLayouts[6] = (LinearLayout) v.findViewById(R.id.ll_item_seven);
        itemLayouts[7] = (LinearLayout) v.findViewById(R.id.ll_item_eight);
        itemLayouts[8] = (LinearLayout) v.findViewById(R.id.ll_item_nine);

        itemIcons[0] = (ImageView) v.findViewById(R.id.iv_item_one);
        itemIcons[1] = (ImageView) v.findViewById(R.id.iv_item_two);
        itemIcons[2] = (ImageView) v.findViewById(R.id.iv_item_three);
        itemIcons[3] = (ImageView) v.findViewById(R.id.iv_item_four);
        itemIcons[4] = (ImageView) v.findViewById(R.id.iv_item_five);
        itemIcons[5] = (ImageView) v.findViewById(R.id.iv_item_six);
        itemIcons[6] = (ImageView) v.findViewById(R.id.iv_item_seven);
        itemIcons[7] = (ImageView) v.findViewById(R.id.iv_item_eight);
        itemIcons[8] = (ImageView) v.findViewById(R.id.iv_item_nine);

        itemLabels[0] = (TextView) v.findViewById(R.id.tv_item_one);
        itemLabels[1] = (TextView) v.findViewById(R.id.tv_item_two);
        itemLabels[2] = (TextView) v.findViewById(R.id.tv_item_three);
        itemLabels[3] = (TextView) v.findViewById(R.id.tv_item_four);
        itemLabels[4] = (TextView) v.findViewById(R.id.tv_item_five);
        itemLabels[5] = (TextView) v.findViewById(R.id.tv_item_six);
        itemLabels[6] = (TextView) v.findViewById(R.id.tv_item_seven);
        itemLabels[7] = (TextView) v.findViewById(R.id.tv_item_eight);
        itemLabels[8] = (TextView) v.findViewById(R.id.tv_item_nine);
    }

    /**
     * 初始化Fragment数据
     */
    private void initData() {
        tagCounts = SpUtil.getInstance(context);
        functionPrefs = context.getSharedPreferences("function", Context.MODE_PRIVATE);
        invitationBadge = new BadgeView(context);
        // Both badges share the same small text size; only their text and target view change
        // later.
        invitationBadge.setTextSize(5.6f);
        chargeBadge = new BadgeView(context);
        chargeBadge.setTextSize(5.6f);
        // If initData runs again on the same instance, the earlier receiver is removed first, so
        // only one receiver is ever registered.
        if (tagReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(tagReceiver);
        }
        tagReceiver = new BusinessReceiver();
        // Both actions go to the same receiver, which refreshes both badges whichever action
        // fired.
        IntentFilter filter = new IntentFilter("invitation_tag_update");
        filter.addAction("charge_tag_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(tagReceiver, filter);
    }

    /**
     * 初始化Fragment监听
     */
    private void initListeners() {

    }

    /**
     * 获取用户信息。
     */
    private void fetchUserInfo() {
        // A successful GET is parsed into a UserBean and stored before the grid is rebuilt, so
        // refreshMenu sees the new session values.
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, ApiUrls.accountUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                //更新本地用户数据
                UserBean userBean = JsonUtils.fromJson(response.toString(), UserBean.class);
                SessionManager.setUser(userBean);
                // refreshMenu reads SessionManager's static organization fields rather than the
                // parsed bean.
                refreshMenu();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorHandler decides the outcome: after a token refresh the whole request is
                // retried, and when it finishes the grid is still rebuilt from whatever the
                // session already holds.
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchUserInfo();
                    }

                    @Override
                    public void onFinished() {
                        refreshMenu();
                    }
                });
            }
        }));
    }

    /**
     * 根据用户类型刷新菜单项
     */
    private void refreshMenu() {
        // 设置用户所属机构状态
        if (SessionManager.organizationId != 0) {
            // The organization header appears only when organizationId is non-zero. The logo URL
            // is baseUrl joined with the stored logo path.
            organizationName.setText(SessionManager.organizationName);
            // 加载用户所属机构Logo
            ImageLoader bitmapCustomImageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
            organizationLogo.setImageUrl(ApiUrls.baseUrl + SessionManager.organizationLogo, bitmapCustomImageLoader);
            organizationLayout.setVisibility(View.VISIBLE);
        } else {
            organizationLayout.setVisibility(View.GONE);
        }

        // 设置条目内容：条目个数(9)、图标、文本(图标显示的文本)
        itemIndex = 0;

        // 公司企业资料
        if (SessionManager.organizationId != 0 && functionPrefs.getBoolean(Consts.FUNCTION_COMPANY_ENTERPRISE, true)) {
            // Each entry follows the same steps: set the icon, label and click target, enable the
            // layout, then advance itemIndex. A slot disabled by an earlier rebuild is re-enabled
            // here.
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_company);
            itemLabels[itemIndex].setText("公司企业资料");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrgCompanyListActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }
        // 本机构外部人员
        if (SessionManager.organizationId != 0 && functionPrefs.getBoolean(Consts.FUNCTION_COMPANY_EXTERNAL_CONTACT, true)) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_contact);
            itemLabels[itemIndex].setText("公司外部人员");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrgContactListActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }
        // 公司机会
        if (SessionManager.organizationId != 0 && functionPrefs.getBoolean(Consts.FUNCTION_COMPANY_OPPORTUNITY, true)) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_org_opportunity);
            itemLabels[itemIndex].setText("公司机会");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    // The target page is chosen by the port suffix of baseUrl; when the URL ends
                    // in neither 8080 nor 8686, no url extra is passed.
                    if (ApiUrls.baseUrl.endsWith("8080")) {
                        intent.putExtra("url", "http://orgopp.business-portal.example");
                    } else if (ApiUrls.baseUrl.endsWith("8686")) {
                        intent.putExtra("url", "http://orgopponline.business-portal.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }
        // 个人企业资料
        if (functionPrefs.getBoolean(Consts.FUNCTION_PERSONAL_ENTERPRISE, true)) {
            // With an organization, the personal entry is labelled to set it apart from the
            // company entries; without one, only the plain label is used.
            if (SessionManager.organizationId != 0) {
                itemLabels[itemIndex].setText("个人企业资料");
            } else {
                itemLabels[itemIndex].setText("企业资料");
            }
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_user_company);
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCompanyListActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        // 个人机会
        if (functionPrefs.getBoolean(Consts.FUNCTION_PERSONAL_OPPORTUNITY, true)) {
            if (SessionManager.organizationId != 0) {
                itemLabels[itemIndex].setText("个人机会");
            } else {
                itemLabels[itemIndex].setText("机会");
            }
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_user_opportunity);
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    if (ApiUrls.baseUrl.endsWith("8080")) {
                        intent.putExtra("url", "http://webopp.business-portal.example");
                    } else if (ApiUrls.baseUrl.endsWith("8686")) {
                        intent.putExtra("url", "http://webopponline.business-portal.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        // 审批
        if (SessionManager.organizationId != 0) {
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_examination_and_approval);
            // The approval badge follows this slot's icon. Without an organization it is detached
            // in the else branch, so no approval count shows.
            chargeBadge.setTargetView(itemIcons[itemIndex]);
            itemLabels[itemIndex].setText("审批");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChargeActivity.class);
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        } else {
            chargeBadge.setTargetView(null);
        }

        // 邀约
        itemIcons[itemIndex].setImageResource(R.mipmap.ic_invitation);
        invitationBadge.setTargetView(itemIcons[itemIndex]);
        // The count request starts after invitationBadge has its target, once per rebuild; its
        // results reach the badges through the broadcast to BusinessReceiver.
        fetchBusinessCounts();
        itemLabels[itemIndex].setText("邀约");
        itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewEventActivity.class);
                startActivity(intent);
            }
        });
        itemLayouts[itemIndex].setEnabled(true);
        itemIndex++;

        // 招商机会
        if (SessionManager.organizationId != 0) {
            // The investment entry uses the same port-suffix choice of target URL as the other web
            // opportunity entries.
            itemIcons[itemIndex].setImageResource(R.mipmap.ic_investment_opportunity);
            itemLabels[itemIndex].setText("招商机会");
            itemLayouts[itemIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebOpportunityListActivity.class);
                    if (ApiUrls.baseUrl.endsWith("8080")) {
                        Log.d("TAG", "onClick: 8080");
                        intent.putExtra("url", "http://zhaoshang.business-portal.example");
                    } else if (ApiUrls.baseUrl.endsWith("8686")) {
                        Log.d("TAG", "onClick: 8686");
                        intent.putExtra("url", "http://zhaoshangonline.business-portal.example");
                    }
                    startActivity(intent);
                }
            });
            itemLayouts[itemIndex].setEnabled(true);
            itemIndex++;
        }

        // 其他条目
        while (itemIndex < 9) {
            // Disabling the slot stops the click listener left from an earlier rebuild from firing
            // on an emptied slot.
            itemLayouts[itemIndex].setEnabled(false);
            itemIcons[itemIndex].setImageBitmap(null);
            itemLabels[itemIndex].setText(null);
            itemIndex++;
        }
    }

    /**
     * Requests the invitation and approval counts. Each count is parsed, saved and broadcast on
     * its own, so a missing invitation_num still lets charge_num through.
     */
    private void fetchBusinessCounts() {
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, ApiUrls.businessCountUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> getBusinessCountFromServer" + response.toString());
                try {
                    // getInt throws JSONException when the key is missing or not numeric; the
                    // count is then neither saved nor broadcast, and its badge keeps its previous
                    // text.
                    int invitationNum = response.getInt("invitation_num");
                    tagCounts.setInvitationTag(invitationNum);
                    Intent invitationIntent = new Intent("invitation_tag_update");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(invitationIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    int chargeNum = response.getInt("charge_num");
                    tagCounts.setChargeTag(chargeNum);
                    Intent chargeIntent = new Intent("charge_tag_update");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(chargeIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same request is sent again, which re-enters
                        // this method.
                        fetchBusinessCounts();
                    }

                    @Override
                    public void onFinished() {
                        // On a final failure, the badges are set from the last saved counts: a
                        // non-zero count gives empty text and zero gives "0".
                        if (tagCounts.getInvitationTag() != 0) {
                            invitationBadge.setText("");
                        } else {
                            invitationBadge.setText("0");
                        }
                        if (tagCounts.getChargeTag() != 0) {
                            chargeBadge.setText("");
                        } else {
                            chargeBadge.setText("0");
                        }
                    }
                });
            }
        }));
    }

    /**
     * 邀约和审批标签数量广播接收器
     */
    public class BusinessReceiver extends BroadcastReceiver {
        /**
         * The counts are read from SpUtil, not from the intent. For example, a saved invitation
         * count of 3 and a charge count of 0 give the invitation badge empty text and the charge
         * badge "0".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tagCounts.getInvitationTag() != 0) {
                invitationBadge.setText("");
            } else {
                invitationBadge.setText("0");
            }
            if (tagCounts.getChargeTag() != 0) {
                chargeBadge.setText("");
            } else {
                chargeBadge.setText("0");
            }
        }
    }
}
