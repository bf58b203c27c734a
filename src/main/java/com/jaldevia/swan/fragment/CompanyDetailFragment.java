/*
 * Shows one company's full record as a set of titled sections, built from two network requests
 * that are started together. onCreateView inflates the layout once, binds the views, starts the
 * organization and company requests and wires the four action buttons. Each request stores its
 * parsed bean and calls bindCompanyData only when the other bean is already present, so the second
 * response to arrive triggers the render. bindCompanyData rebuilds every section from companyBean,
 * uses organization flags to hide five of them, and checks the follower list to decide whether the
 * internal-team button shows. The buttons open related screens, and an OK result from the team
 * screen closes the host activity.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.B2bCompanyDetailActivity;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.business.b2b.BridgeWebViewForCompanyDetailViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OrgCompanyBusinessSet;
import com.jaldevia.swan.json.CompanyRegister;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OrgCompanyBusinessType;
import com.jaldevia.swan.json.UserIdAndName;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * B2b 企业详情的 fragment
 */

public class CompanyDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view. onCreateView builds it only while it is null, so coming back to this
     * fragment reuses the same tree and does not send the requests again.
     */
    private View rootView;
    /**
     * Taken from getContext in the first onCreateView. It is used to inflate rows, by Glide, and
     * as the source of the intents built in onClick.
     */
    private Context context;

    private ImageView logoView;
    private TextView nameView;
    /**
     * Receives the follower line: a fixed prefix followed by the follower names.
     */
    private TextView followView;

    /**
     * Each section pairs a title row with a container of name/value rows. bindCompanyData fills
     * the container and then shows or hides the title and the container together.
     */
    private LinearLayout baseInfoTitle;
    private LinearLayout baseInfo;

    private LinearLayout businessInfoTitle;
    private LinearLayout businessInfo;

    private LinearLayout customerInfoTitle;
    private LinearLayout customerInfo;
    
    private LinearLayout connectInfoTitle;
    private LinearLayout connectInfo;
    
    private LinearLayout addressInfoTitle;
    private LinearLayout addressInfo;
    
    private LinearLayout memberInfoTitle;
    private LinearLayout memberInfo;
    
    private LinearLayout invoiceInfoTitle;
    private LinearLayout invoiceInfo;
    
    private LinearLayout registerInfoTitle;
    private LinearLayout registerInfo;
    
    private LinearLayout sourceInfoTitle;
    private LinearLayout sourceInfo;
    
    private LinearLayout customInfoTitle;
    private LinearLayout customInfo;

    /**
     * Action buttons. The visibility of internalTeamView also serves as the follower flag that is
     * passed to the related-files screen.
     */
    private TextView relatedFileView;
    private TextView internalTeamView;
    private TextView communicateView;
    private TextView progressView;

    /**
     * Company to load. It stays null when newInstance received null, because then the bundle holds
     * no id and onAttach leaves the field alone.
     */
    private Long companyId;

    /**
     * Organization settings, null until loadOrganization succeeds. Its Boolean flags decide
     * whether the business, customer, member, invoice and register sections may show.
     */
    private OrganizationBean organizationBean;
    /**
     * Full company record, null until loadCompany succeeds or setCompanyBean is called.
     * bindCompanyData and the communication button both dereference it.
     */
    private FullOrgCompanyBean companyBean;
    /**
     * Host activity, set by newInstance and again in onAttach. It is the context for both
     * requests, it refreshes its edit button when the user is a follower, and it is finished after
     * the team screen returns OK.
     */
    private B2bCompanyDetailActivity activity;
    /**
     * When true, the communication button is hidden and the follower check that can reveal the
     * internal-team button is skipped.
     */
    private boolean isTeamMode;

    /**
     * The id and the mode are stored into fields and into an arguments Bundle, and the host
     * activity is taken again in onAttach, so a fragment the system recreates has them set.
     * The activity reference is used for requests, for updateEditButton and for finishing after
     * the team screen returns.
     */
    public static CompanyDetailFragment newInstance(Long companyId, B2bCompanyDetailActivity activity, boolean isTeamMode) {
        CompanyDetailFragment fragment = new CompanyDetailFragment();
        fragment.companyId = companyId;
        fragment.activity = activity;
        fragment.isTeamMode = isTeamMode;
        Bundle args = new Bundle();
        // The id is put only when non-null, because a Bundle long cannot hold null. onAttach then
        // uses containsKey to tell the two cases apart.
        if (companyId != null) {
            args.putLong(Consts.KEY_ID, companyId);
        }
        // The mode is stored whether or not an id was given, so onAttach can always restore it.
        args.putBoolean("isTeamMode", isTeamMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the host and the arguments when the fragment attaches, which also covers a fragment
     * the system rebuilt with only its arguments. The host is replaced only when the context is a
     * B2bCompanyDetailActivity; any other context keeps the previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof B2bCompanyDetailActivity) {
            activity = (B2bCompanyDetailActivity) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            // Without the containsKey guard, getLong would return 0 when no id was stored, instead
            // of leaving companyId null.
            if (args.containsKey(Consts.KEY_ID)) {
                companyId = args.getLong(Consts.KEY_ID);
            }
            // Falls back to the field's current value when the key is missing.
            isTeamMode = args.getBoolean("isTeamMode", isTeamMode);
        }
    }

    /**
     * Builds the view tree once and afterwards returns the cached tree. The order of steps
     * matters: the load callbacks and setListeners use views that bindViews must already have
     * looked up.
     */
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 引入视图
        if (rootView == null) {
            context = getContext();
            // Inflated with a null parent, so the layout is not attached here; the fragment
            // manager adds the returned view to the container itself.
            rootView = inflater.inflate(R.layout.fragment_b2b_company_detail,null);
            // 绑定控件
            bindViews(rootView);
            // 加载数据
            loadData();
            // 设置监听器
            setListeners();
        }
        return rootView;
    }

    /**
     * Looks up every view that bindCompanyData and onClick touch. Each id must exist in
     * fragment_b2b_company_detail, otherwise the later calls on that field fail with a
     * NullPointerException.
     */
    private void bindViews(View view) {
        logoView = view.findViewById(R.id.iv_logo);
        nameView = view.findViewById(R.id.tv_name);
        followView = view.findViewById(R.id.tv_follow);
        baseInfoTitle = view.findViewById(R.id.ll_base_info_title);
        baseInfo = view.findViewById(R.id.ll_base_info);
        businessInfoTitle = view.findViewById(R.id.ll_business_info_title);
        businessInfo = view.findViewById(R.id.ll_business_info);
        customerInfoTitle = view.findViewById(R.id.ll_customer_info_title);
        customerInfo = view.findViewById(R.id.ll_customer_info);
        connectInfoTitle = view.findViewById(R.id.ll_connect_info_title);
        connectInfo = view.findViewById(R.id.ll_connect_info);
        addressInfoTitle = view.findViewById(R.id.ll_address_info_title);
        addressInfo = view.findViewById(R.id.ll_address_info);
        memberInfoTitle = view.findViewById(R.id.ll_member_info_title);
        memberInfo = view.findViewById(R.id.ll_member_info);
        invoiceInfoTitle = view.findViewById(R.id.ll_invoice_info_title);
        invoiceInfo = view.findViewById(R.id.ll_invoice_info);
        registerInfoTitle = view.findViewById(R.id.ll_register_info_title);
        registerInfo = view.findViewById(R.id.ll_register_info);
        sourceInfoTitle = view.findViewById(R.id.ll_source_info_title);
        sourceInfo = view.findViewById(R.id.ll_source_info);
        customInfoTitle = view.findViewById(R.id.ll_custom_info_title);
        customInfo = view.findViewById(R.id.ll_custom_info);
        
        relatedFileView = view.findViewById(R.id.tv_related_file);
        internalTeamView = view.findViewById(R.id.tv_internal_team);
        communicateView = view.findViewById(R.id.tv_communicate);
        progressView = view.findViewById(R.id.tv_progress);
    }

    /**
     * Starts both requests without waiting for either. Their callbacks can come back in any order,
     * and the one that succeeds second calls bindCompanyData. If either request fails, its onError
     * does nothing and the sections keep the state they had after inflation.
     */
    private void loadData() {
        loadOrganization();
        loadCompany();
    }

    /**
     * Only the four action buttons get listeners; the section rows are plain views.
     */
    private void setListeners() {
        relatedFileView.setOnClickListener(this);
        internalTeamView.setOnClickListener(this);
        communicateView.setOnClickListener(this);
        progressView.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id and launches the matching screen. Each branch passes the
     * company under its own set of extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_related_file:
                // 相关文件
                Intent intent = new Intent(context, FirstRelatedFileListActivity.class);
                intent.putExtra(Consts.KEY_ID, companyId);
                // The follower flag is read from the internal-team button's visibility.
                // bindCompanyData makes that button visible only when the current user is a
                // follower; before binding, the flag reflects the layout's default visibility.
                intent.putExtra(Consts.KEY_IS_FOLLOWER, internalTeamView.getVisibility() == View.VISIBLE);
                intent.putExtra(Consts.KEY_TYPE, 1);
                startActivity(intent);
                break;
            case R.id.tv_internal_team:
                // 内部团队
                Intent intn = new Intent(context, BridgeWebViewForCompanyDetailViewActivity.class);
                // The web screen gets one comma-joined string of user id, company id and a fixed
                // 2. For example, user 7 and company 42 give "7,42,2". It is started for result
                // with request code 15, which onActivityResult matches.
                intn.putExtra(Consts.KEY_DATA, SessionManager.userId + "," + companyId + ",2");
                intn.putExtra(Consts.KEY_URL, ApiUrls.getTeamUrl());
                startActivityForResult(intn, 15);
                break;
            case R.id.tv_communicate:
                // 沟通记录
                Intent intentCom= new Intent(context, CommunicationActivity.class);
                // Reads companyBean directly, so this click needs the company request to have
                // completed. The id sent is the loaded record's own id, not the companyId field.
                intentCom.putExtra(Consts.KEY_ID, companyBean.getId());
                intentCom.putExtra(Consts.KEY_NAME, companyBean.getCompanyBaseInfo().getName());
                intentCom.putExtra(Consts.KEY_TYPE, 2);
                startActivity(intentCom);
                break;
            case R.id.tv_progress:
                // 跟进进度
                Intent intents = new Intent(context, WebOpportunityListActivity.class);
                // Builds the same user,company,2 string as the team branch, but puts it under the
                // literal "data" and "url" keys and starts the screen without waiting for a
                // result.
                intents.putExtra("data",SessionManager.userId + "," + companyId + "," + 2);
                intents.putExtra("url", ApiUrls.getCustomEventUrl());
                startActivity(intents);
                break;
        }
    }

    /**
     * Rebuilds the header and every section from companyBean and reads organizationBean flags for
     * five sections, so both beans must be non-null and bindViews must have run. Each section
     * clears its container first, so a rebind after setCompanyBean replaces rows instead of adding
     * to them. Within a section, every row is followed by a divider. After the last row, the
     * trailing divider is removed and the section is shown, or the section is hidden when nothing
     * was added. For example, two rows give four children; index 3 is removed, leaving row,
     * divider, row.
     */
    public void bindCompanyData() {
        // logo
        RequestOptions requestOptions= RequestOptions
                .bitmapTransform(new RoundedCorners(5))
                .placeholder(R.mipmap.ic_default_company)
                .error(R.mipmap.ic_default_company)
                .autoClone();
        // The logo URL is the API base URL with the company's logo path appended. The default
        // company image shows while loading and when loading fails, and the corners are rounded by
        // 5 pixels.
        Glide.with(context).load(ApiUrls.baseUrl + companyBean.getLogo()).apply(requestOptions).into(logoView);
        // 企业名称
        nameView.setText(companyBean.getCompanyBaseInfo().getName());
        // 跟进人
        List<UserIdAndName> eoList = companyBean.getEoList();
        // Builds the follower line by appending each name plus the 、 separator, then dropping the
        // last character. For example, followers A and B give 跟进人：A、B. With no followers, only the
        // prefix remains.
        StringBuilder sb = new StringBuilder();
        sb.append("跟进人：");
        if (CommonUtils.isNotEmpty(eoList)) {
            for (UserIdAndName userIdAndName : eoList) {
                sb.append(userIdAndName.getOrgContactName()).append("、");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        followView.setText(sb);
        
        /*----------基础信息---------*/
        baseInfo.removeAllViews();
        // Business-relationship row: the partner-type name of each business type, joined with 、,
        // with the trailing separator cut off by substring.
        if (companyBean.getBusinessTypeList() != null && companyBean.getBusinessTypeList().size() > 0){
            StringBuilder sb1 = new StringBuilder();
            for (OrgCompanyBusinessType orgCompanyBusinessType : companyBean.getBusinessTypeList()) {
                sb1.append(orgCompanyBusinessType.getOppPartnerType().getName()).append("、");
            }
            String str = sb1.toString();
            // Each row inflates view_company_item_two with no parent and fills its tv_name and
            // tv_value. The divider after it is inflated directly into the container by passing
            // the container as the root.
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("业务关系");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(str.substring(0, str.length() - 1));
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        // The customer-status row depends on the session's customer type. Type 1 derives its text
        // from counters and business-set records, type 2 shows the company's customType text, and
        // any other type adds no row.
        if (SessionManager.customerType == 1) {
            StringBuilder sb1 = new StringBuilder();
            // A counter contributes only when it is non-null and positive. For example,
            // followNumber 3 with serviceNumber 1 yields 跟进中、服务中, and either counter alone yields
            // just its own word.
            if (companyBean.getFollowNumber() != null && companyBean.getFollowNumber() > 0){
                sb1.append("跟进中");
            }
            if (companyBean.getServiceNumber() != null && companyBean.getServiceNumber() > 0){
                if (sb1.length() != 0){
                    sb1.append("、");
                }
                sb1.append("服务中");
            }
            // The business-set records are consulted only when neither counter produced any text.
            if (sb1.length() == 0){
                List<OrgCompanyBusinessSet> orgCompanyBusinessSetList = companyBean.getOrgCompanyBusinessSetList();
                if (orgCompanyBusinessSetList != null){
                    for (OrgCompanyBusinessSet orgCompanyBusinessSet : orgCompanyBusinessSetList) {
                        // Each record must carry a business set with an id, since both are
                        // dereferenced. The match is against the session's current business-set
                        // id.
                        if (orgCompanyBusinessSet.getBusinessSet().getId().equals(SessionManager.businessSetId)){
                            // The record type picks the status word: 0 gives 普通企业, 1 gives 目标客户, 2
                            // gives 服务中, 4 gives 未牵手 and 5 gives 曾经的. Any other type adds nothing,
                            // which leaves the row out.
                            switch (orgCompanyBusinessSet.getType()){
                                case 0:
                                    // 普通企业
                                    if (sb1.length() != 0){
                                        sb1.append("、");
                                    }
                                    sb1.append("普通企业");
                                    break;
                                case 1:
                                    // 目标客户
                                    if (sb1.length() != 0){
                                        sb1.append("、");
                                    }
                                    sb1.append("目标客户");
                                    break;
                                case 2:
                                    if (sb1.length() != 0){
                                        sb1.append("、");
                                    }
                                    sb1.append("服务中");
                                    break;
                                case 4:
                                    // 未牵手
                                    if (sb1.length() != 0){
                                        sb1.append("、");
                                    }
                                    sb1.append("未牵手");
                                    break;
                                case 5:
                                    if (sb1.length() != 0){
                                        sb1.append("、");
                                    }
                                    sb1.append("曾经的");
                                    break;
                                default:
                                    break;
                            }
                            // 只取第一个匹配当前业务集的记录
                            break;
                        }
                    }
                }
            }
            // The row is added only when some text was produced by the steps above.
            if (sb1.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("客户业务状况");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(sb1.toString());
                baseInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
            }
        } else if (SessionManager.customerType == 2){
            // For customer type 2, the status text is whatever customType holds, shown without any
            // splitting.
            String customType = companyBean.getCustomType();
            if (customType != null && customType.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("客户业务状况");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(customType);
                baseInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
            }
        }

        // Adds one more status row for each business type that has non-empty custom text and whose
        // partner type's filter flag is Boolean true. The label is the partner type's name
        // followed by 业务状况.
        if (companyBean.getBusinessTypeList() != null && companyBean.getBusinessTypeList().size() > 0){
            for (OrgCompanyBusinessType orgCompanyBusinessType : companyBean.getBusinessTypeList()) {
                if (!TextUtils.isEmpty(orgCompanyBusinessType.getCustom()) && orgCompanyBusinessType.getOppPartnerType().getFilter() != null && orgCompanyBusinessType.getOppPartnerType().getFilter()){
                    View view = View.inflate(context, R.layout.view_company_item_two, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(orgCompanyBusinessType.getOppPartnerType().getName() + "业务状况");
                    TextView valueView = view.findViewById(R.id.tv_value);
                    valueView.setText(orgCompanyBusinessType.getCustom());
                    baseInfo.addView(view);
                    View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
                    
                }
            }
        }
        
        // Tag names are joined with 、 and the trailing separator is removed by substring.
        if (companyBean.getTagList() != null && companyBean.getTagList().size() > 0){
            StringBuilder sb1 = new StringBuilder();
            for (TagBean tagBean : companyBean.getTagList()) {
                sb1.append(tagBean.getName()).append("、");
            }
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("企业标签");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(sb1.substring(0, sb1.length() - 1));
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        // The single-value rows from here on share one rule: a row appears only when its string is
        // non-null and non-empty.
        String englishName = companyBean.getCompanyBaseInfo().getEnglishName();
        if (englishName != null && englishName.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("英文名称");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(englishName);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
            
        }
        String campusProgress = companyBean.getCampusProgress();
        if (campusProgress != null && campusProgress.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("单位类型");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(campusProgress);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        String companyIndustryList = companyBean.getCompanyIndustryList();
        if (companyIndustryList != null && companyIndustryList.length() > 0) {
            // Industry values arrive as one underscore-separated string and are re-joined for
            // display. For example, "A_B_C" becomes A、B、C.
            String[] split = companyIndustryList.split("_");
            StringBuilder sb1 = new StringBuilder();
            for (String companyIndustry : split) {
                sb1.append(companyIndustry).append("、");
            }
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("企业类型");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(sb1.substring(0, sb1.length() - 1));
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
            
        }
        
        // Uses the same underscore splitting as above, shown under the 行业 label.
        String campusType = companyBean.getCampusType();
        if (campusType != null && campusType.length() > 0) {
            String[] split = campusType.split("_");
            StringBuilder sb1 = new StringBuilder();
            for (String campusType1 : split) {
                sb1.append(campusType1).append("、");
            }
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("行业");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(sb1.substring(0, sb1.length() - 1));
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        String webSite = companyBean.getCompanyBaseInfo().getWebSite();
        if (webSite != null && webSite.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("网址");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(webSite);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        String parentName = companyBean.getParentName();
        if (parentName != null && parentName.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("父公司");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(parentName);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        // The currency field holds a decimal index into array_b2b_unit_name, so "0" selects the
        // first name. A non-numeric value throws NumberFormatException, and an index past the end
        // of the array throws ArrayIndexOutOfBoundsException.
        String unit = companyBean.getCompanyBaseInfo().getUnit();
        if (unit != null && unit.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("货币种类");
            TextView valueView = view.findViewById(R.id.tv_value);
            String[] units = getResources().getStringArray(R.array.array_b2b_unit_name);
            valueView.setText(units[Integer.parseInt(unit)]);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        String overview = companyBean.getCompanyBaseInfo().getOverview();
        if (overview != null && overview.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("企业简介");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(overview);
            baseInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, baseInfo);
        }
        
        // Drops the divider added after the last row. The base section has no organization flag
        // and shows whenever it holds at least one row.
        if (baseInfo.getChildCount() > 0) {
            baseInfo.removeViewAt(baseInfo.getChildCount() - 1);
            baseInfoTitle.setVisibility(View.VISIBLE);
            baseInfo.setVisibility(View.VISIBLE);
        } else {
            baseInfoTitle.setVisibility(View.GONE);
            baseInfo.setVisibility(View.GONE);
        }

        /*---------业务信息----------*/
        businessInfo.removeAllViews();
        // getCompanyBusinessInfo on the company must return a non-null object, since every
        // business row reads from it.
        String description = companyBean.getCompanyBusinessInfo().getDescription();
        if (description != null && description.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("业务范围");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(description);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String businessField = companyBean.getCompanyBusinessInfo().getBusinessField();
        if (businessField != null && businessField.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("业务领域");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(businessField);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String makerPosition = companyBean.getCompanyBusinessInfo().getMakerPosition();
        if (makerPosition != null && makerPosition.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("市场地位");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(makerPosition);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String customerGroup = companyBean.getCompanyBusinessInfo().getCustomerGroup();
        if (customerGroup != null && customerGroup.length() > 0) {
            String[] split = customerGroup.split("_");
            StringBuilder sb1 = new StringBuilder();
            for (String customerGroup1 : split) {
                sb1.append(customerGroup1).append("、");
            }
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("客户群");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(sb1.substring(0, sb1.length() - 1));
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String customerIndustry = companyBean.getCompanyBusinessInfo().getCustomerIndustry();
        if (customerIndustry != null && customerIndustry.length() > 0) {
            String[] split = customerIndustry.split("_");
            StringBuilder sb1 = new StringBuilder();
            for (String customerIndustry1 : split) {
                sb1.append(customerIndustry1).append("、");
            }
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("客户行业");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(sb1.substring(0, sb1.length() - 1));
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String customerBusinessType = companyBean.getCompanyBusinessInfo().getCustomerBusinessType();
        if (customerBusinessType != null && customerBusinessType.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("客户业务类型");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(customerBusinessType);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String typicalCustomer = companyBean.getCompanyBusinessInfo().getTypicalCustomer();
        if (typicalCustomer != null && typicalCustomer.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("典型客户");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(typicalCustomer);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String businessArea = companyBean.getCompanyBusinessInfo().getBusinessArea();
        if (businessArea != null && businessArea.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("业务地域");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(businessArea);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String recentDemand = companyBean.getCompanyBusinessInfo().getRecentDemand();
        if (recentDemand != null && recentDemand.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("近期需求");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(recentDemand);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String recentSituation = companyBean.getCompanyBusinessInfo().getRecentSituation();
        if (recentSituation != null && recentSituation.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("近期状况");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(recentSituation);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        String product = companyBean.getCompanyBusinessInfo().getProduct();
        if (product != null && product.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("产品");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(product);
            businessInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, businessInfo);
        }
        
        // Even when rows exist, the business section shows only if the organization's
        // business-info flag is Boolean true; null or false hides it.
        if (businessInfo.getChildCount() > 0) {
            businessInfo.removeViewAt(businessInfo.getChildCount() - 1);
            if (organizationBean.getCompanyBusinessInfo() != null && organizationBean.getCompanyBusinessInfo()){
                businessInfoTitle.setVisibility(View.VISIBLE);
                businessInfo.setVisibility(View.VISIBLE);
            } else {
                businessInfoTitle.setVisibility(View.GONE);
                businessInfo.setVisibility(View.GONE);
            }
            
        } else {
            businessInfoTitle.setVisibility(View.GONE);
            businessInfo.setVisibility(View.GONE);
        }
        
        /*---------客户关系---------*/
        customerInfo.removeAllViews();
        // The relationship ratings come from the base-info object and are shown as stored text.
        String importance = companyBean.getCompanyBaseInfo().getImportance();
        if (importance != null && importance.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("重要程度");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(importance);
            customerInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, customerInfo);
            
        }

        String friendship = companyBean.getCompanyBaseInfo().getFriendship();
        if (friendship != null && friendship.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("友好程度");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(friendship);
            customerInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, customerInfo);
            
        }
        
        String loyalty = companyBean.getCompanyBaseInfo().getLoyalty();
        if (loyalty != null && loyalty.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("忠诚度");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(loyalty);
            customerInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, customerInfo);
            
        }
        
        String satisfaction = companyBean.getCompanyBaseInfo().getSatisfaction();
        if (satisfaction != null && satisfaction.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("满意度");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(satisfaction);
            customerInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, customerInfo);
            
        }

        // Shown only when rows exist and the organization's customer-connection flag is true.
        if (customerInfo.getChildCount() > 0) {
            customerInfo.removeViewAt(customerInfo.getChildCount() - 1);
            if (organizationBean.getCompanyCustomerConnection() != null && organizationBean.getCompanyCustomerConnection()){
                customerInfoTitle.setVisibility(View.VISIBLE);
                customerInfo.setVisibility(View.VISIBLE);
            } else {
                customerInfoTitle.setVisibility(View.GONE);
                customerInfo.setVisibility(View.GONE);
            }
            
        } else {
            customerInfoTitle.setVisibility(View.GONE);
            customerInfo.setVisibility(View.GONE);
        }

        /*-------联系方式---------*/
        connectInfo.removeAllViews();
        // Adds one row per phone number, each labelled from array_b2b_phone_tag_name, which is
        // loaded once before the loop.
        List<LineNumberBean> lineNumbers = companyBean.getLineNumbers();
        if (lineNumbers != null && lineNumbers.size() > 0) {
            String[] names = getResources().getStringArray(R.array.array_b2b_phone_tag_name);
            for (LineNumberBean lineNumber : lineNumbers) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                // lineName is a 1-based decimal index into the label array, so "1" picks names[0].
                // Zero, a non-numeric value or a value beyond the array's length throws.
                nameView.setText(names[Integer.parseInt(lineNumber.getLineName()) - 1]);
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(lineNumber.getLineNumber());
                connectInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, connectInfo);
            }
        }
        
        if (connectInfo.getChildCount() > 0) {
            connectInfo.removeViewAt(connectInfo.getChildCount() - 1);
            connectInfoTitle.setVisibility(View.VISIBLE);
            connectInfo.setVisibility(View.VISIBLE);
        } else {
            connectInfoTitle.setVisibility(View.GONE);
            connectInfo.setVisibility(View.GONE);
        }

        /*-------地址---------*/
        addressInfo.removeAllViews();
        // Adds one row per address. Some address types get a label from array_company_address_tag,
        // and the value is built by concatenating the address parts with no separators.
        List<AddressBean> addresss = companyBean.getAddresss();
        if (addresss != null && addresss.size() > 0) {
            String[] names = getResources().getStringArray(R.array.array_company_address_tag);
            for (AddressBean address : addresss) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                // Only types 2 and 3 get a label, mapping to names[0] and names[1]; other types
                // keep the layout's default name text. A non-numeric type throws
                // NumberFormatException.
                if (address.getType() != null && Integer.parseInt(address.getType()) < 4 && Integer.parseInt(address.getType()) > 1){
                    nameView.setText(names[Integer.parseInt(address.getType()) - 2]);
                }
                String province = address.getProvince();
                String city = address.getCity();
                String district = address.getDistrict();
                String street = address.getStreet();
                String detailAddress = address.getDetailAddress();
                
                StringBuilder addressSb = new StringBuilder();
                // This flag is true only when province is non-null and equal to city. In that case
                // the province is left out so the place name is not repeated. For example,
                // province 上海, city 上海 and district 浦东 give 上海浦东.
                boolean hasSameProvinceAndCity = false;
                if (province != null){
                    if (province.equals(city)){
                        hasSameProvinceAndCity = true;
                    }
                }
                if (hasSameProvinceAndCity) {
                    addressSb.append(city).append(district != null ? district : "").append(street != null ? street : "").append(detailAddress != null ? detailAddress : "");
                } else {
                    // Each null part is replaced by an empty string, so a missing district just
                    // joins city and street directly.
                    addressSb.append(province != null ? province : "").append(city != null ? city : "").append(district != null ? district : "").append(street != null ? street : "").append(detailAddress != null ? detailAddress : "");
                }
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(addressSb);
                addressInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, addressInfo);
                
            }
        }
        
        if (addressInfo.getChildCount() > 0) {
            addressInfo.removeViewAt(addressInfo.getChildCount() - 1);
            addressInfoTitle.setVisibility(View.VISIBLE);
            addressInfo.setVisibility(View.VISIBLE);
        } else {
            addressInfoTitle.setVisibility(View.GONE);
            addressInfo.setVisibility(View.GONE);
        }

        /*---------人数-----------*/
        memberInfo.removeAllViews();
        // getCampusInfo must be non-null. Each count row appears whenever its count is non-null,
        // including zero, which shows as 0人.
        Integer employeeNum = companyBean.getCampusInfo().getEmployeeNum();
        if (employeeNum != null) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("员工人数");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(employeeNum + "人");
            memberInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, memberInfo);
            
        }
        
        Integer returnedNum = companyBean.getCampusInfo().getReturnedNum();
        if (returnedNum != null){
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("海外留学人数");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(returnedNum + "人");
            memberInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, memberInfo);
            
        }
        
        Integer highNum = companyBean.getCampusInfo().getHighNum();
        if (highNum != null){
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("高端人才数量");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(highNum + "人");
            memberInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, memberInfo);
            
        }
        
        // Shown only when rows exist and the organization's person-number flag is true.
        if (memberInfo.getChildCount() > 0) {
            memberInfo.removeViewAt(memberInfo.getChildCount() - 1);
            if (organizationBean.getPersonNumberInfo() != null && organizationBean.getPersonNumberInfo()) {
                memberInfoTitle.setVisibility(View.VISIBLE);
                memberInfo.setVisibility(View.VISIBLE);
            } else {
                memberInfoTitle.setVisibility(View.GONE);
                memberInfo.setVisibility(View.GONE);
            }
            
        } else {
            memberInfoTitle.setVisibility(View.GONE);
            memberInfo.setVisibility(View.GONE);
        }

        /*---------开票信息---------*/
        invoiceInfo.removeAllViews();
        // getFinanceTax must be non-null. The invoice rows follow the same non-empty string rule
        // as the base section.
        String company = companyBean.getFinanceTax().getCompany();
        if (company != null && company.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("开票单位全称");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(company);
            invoiceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, invoiceInfo);
            
        }
        
        String tax = companyBean.getFinanceTax().getTax();
        if (tax != null && tax.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("纳税人识别号");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(tax );
            invoiceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, invoiceInfo);
            
        }
        
        String bank = companyBean.getFinanceTax().getBank();
        if (bank != null && bank.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("开户行");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(bank);
            invoiceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, invoiceInfo);
            
        }
        
        String bankNumber = companyBean.getFinanceTax().getBankNumber();
        if (bankNumber != null && bankNumber.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("开户行账号");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(bankNumber);
            invoiceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, invoiceInfo);
            
        }
        
        String taxObject = companyBean.getFinanceTax().getTaxObject();
        if (taxObject != null && taxObject.length() > 0) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("应税对象名称");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(taxObject);
            invoiceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, invoiceInfo);
            
        }
        
        if (invoiceInfo.getChildCount() > 0) {
            invoiceInfo.removeViewAt(invoiceInfo.getChildCount() - 1);
            // Invoice rows are shown only when the organization's tax-info flag is true.
            if (organizationBean.getTaxInfo() != null && organizationBean.getTaxInfo()){
                invoiceInfoTitle.setVisibility(View.VISIBLE);
                invoiceInfo.setVisibility(View.VISIBLE);
            } else {
                invoiceInfoTitle.setVisibility(View.GONE);
                invoiceInfo.setVisibility(View.GONE);
            }
            
        } else {
            invoiceInfoTitle.setVisibility(View.GONE);
            invoiceInfo.setVisibility(View.GONE);
        }

        /*--------注册信息-----------*/
        registerInfo.removeAllViews();
        // Only the first registration record is displayed; any further entries in the list are not
        // read.
        if (companyBean.getCompanyRegisters() != null && companyBean.getCompanyRegisters().size() > 0) {
            CompanyRegister companyRegister = companyBean.getCompanyRegisters().get(0);
            String runRange = companyRegister.getRunRange();
            if (runRange != null && runRange.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("经营范围");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(runRange);
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
            
            Double money = companyRegister.getMoney();
            if (money != null) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("注册资金");
                // Amounts below 10000 are shown as the raw double followed by 元, so 5000.0 gives
                // 5000.0元. Larger amounts are divided by 10000 and shown with two decimals in 万元,
                // so 1234567.0 gives 123.46万元.
                if (money < 10000.0){
                    TextView valueView = view.findViewById(R.id.tv_value);
                    valueView.setText(money + "元");
                } else {
                    TextView valueView = view.findViewById(R.id.tv_value);
                    // String.format uses the device's default locale, so the decimal separator
                    // follows that locale.
                    valueView.setText(String.format("%.2f万元", money * 1.0 / 10000));
                }
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
            
            String registerDate = companyRegister.getRegisterDate();
            if (registerDate != null && registerDate.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("注册时间");
                try {
                    // Parses the ISO 8601 string with Gson's ISO8601Utils starting at position 0,
                    // then formats the resulting Date with the app's date formatter.
                    Date date = ISO8601Utils.parse(registerDate, new ParsePosition(0));
                    TextView valueView = view.findViewById(R.id.tv_value);
                    valueView.setText(DateFormats.DateFormatter.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
            
            String landTax = companyRegister.getLandTax();
            if (landTax != null && landTax.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("地税地址");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(landTax);
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
            
            String nationalTax = companyRegister.getNationalTax();
            if (nationalTax != null && nationalTax.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("国税地址");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(nationalTax);
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
            
            String address = companyRegister.getAddress();
            if (address != null && address.length() > 0) {
                View view = View.inflate(context, R.layout.view_company_item_two, null);
                TextView nameView = view.findViewById(R.id.tv_name);
                nameView.setText("注册地址");
                TextView valueView = view.findViewById(R.id.tv_value);
                valueView.setText(address);
                registerInfo.addView(view);
                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, registerInfo);
                
            }
        }
        if (registerInfo.getChildCount() > 0) {
            registerInfo.removeViewAt(registerInfo.getChildCount() - 1);
            // Shown only when rows exist and the organization's register-info flag is true.
            if (organizationBean.getRegisterInfo() != null && organizationBean.getRegisterInfo()){
                registerInfoTitle.setVisibility(View.VISIBLE);
                registerInfo.setVisibility(View.VISIBLE);
            } else {
                registerInfoTitle.setVisibility(View.GONE);
                registerInfo.setVisibility(View.GONE);
            }
            
        } else {
            registerInfoTitle.setVisibility(View.GONE);
            registerInfo.setVisibility(View.GONE);
        }

        /*---------企业来源----------*/
        sourceInfo.removeAllViews();
        // When an origin is present, its name is always the first source row. The origin's
        // preInstallId then adds at most one detail row, or up to two for a recommending customer.
        if (companyBean.getBusinessOrigin() != null) {
            View view = View.inflate(context, R.layout.view_company_item_two, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText("企业来源");
            TextView valueView = view.findViewById(R.id.tv_value);
            valueView.setText(companyBean.getBusinessOrigin().getName());
            sourceInfo.addView(view);
            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
            
            // The switch unboxes preInstallId, so the null case is handled by the else branch
            // instead.
            Integer preInstallId = companyBean.getBusinessOrigin().getPreInstallId();
            if (preInstallId != null) {
                // Values without a case, such as 3, add no detail row, which leaves only the
                // origin name.
                switch (preInstallId) {
                    case 0:
                        // 具体来源
                        if (companyBean.getBusinessOriginContent() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("具体来源");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                    case 1:
                        // 推荐员工
                        if (companyBean.getOriginContactId() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("推荐员工");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getOriginContactName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                    case 2:
                        // 推荐客户
                        if (companyBean.getOriginCompanyId() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("推荐客户");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getOriginCompanyName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                            // The contact row is nested inside the company check, so for this
                            // origin type a contact id on its own shows nothing.
                            if (companyBean.getOriginContactId() != null){
                                View contactView = View.inflate(context, R.layout.view_company_item_two, null);
                                TextView contactNameView = contactView.findViewById(R.id.tv_name);
                                contactNameView.setText("推荐客户联系人");
                                TextView contactValueView = contactView.findViewById(R.id.tv_value);
                                contactValueView.setText(companyBean.getOriginContactName());
                                sourceInfo.addView(contactView);
                                View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                                
                            }
                        }   
                    
                        break;
                    case 4:
                        // 到访门店
                        if (companyBean.getBusinessOriginContent() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("到访门店");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                    case 5:
                        // 渠道/中介名称
                        if (companyBean.getBusinessOriginContent() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("渠道/中介名称");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                    case 14:
                        // 战役名称
                        if (companyBean.getBusinessOriginContent() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("战役名称");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
    
                    case 15:
                        // 活动名称
                        if (companyBean.getBusinessOriginContent() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("活动名称");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                        
                    case 22:
                        // 推荐个人
                        if(companyBean.getOriginContactId() != null){
                            View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                            TextView detailNameView = detailView.findViewById(R.id.tv_name);
                            detailNameView.setText("推荐个人");
                            TextView detailValueView = detailView.findViewById(R.id.tv_value);
                            detailValueView.setText(companyBean.getOriginContactName());
                            sourceInfo.addView(detailView);
                            View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                            
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Without a preInstallId, any origin content is shown under the same label that
                // case 0 uses.
                if (companyBean.getBusinessOriginContent() != null){
                    View detailView = View.inflate(context, R.layout.view_company_item_two, null);
                    TextView detailNameView = detailView.findViewById(R.id.tv_name);
                    detailNameView.setText("具体来源");
                    TextView detailValueView = detailView.findViewById(R.id.tv_value);
                    detailValueView.setText(companyBean.getBusinessOriginContent().getName());
                    sourceInfo.addView(detailView);
                    View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, sourceInfo);
                    
                }
            }
        }
        // The source section has no organization flag and shows whenever an origin produced a row.
        if (sourceInfo.getChildCount() > 0) {
            sourceInfo.removeViewAt(sourceInfo.getChildCount() - 1);
            sourceInfoTitle.setVisibility(View.VISIBLE);
            sourceInfo.setVisibility(View.VISIBLE);
        } else {
            sourceInfoTitle.setVisibility(View.GONE);
            sourceInfo.setVisibility(View.GONE);
        }

        /*---------自定义信息-----------*/
        customInfo.removeAllViews();
        // Custom fields with a null or empty value are skipped; a null list leaves the section
        // hidden.
        List<CustomFieldBean> customValueList = companyBean.getCustomValueList();
        if (customValueList != null) {
            for (CustomFieldBean customFieldBean : customValueList) {
                if (customFieldBean.getValue() != null && customFieldBean.getValue().length() > 0){
                    View view = View.inflate(context, R.layout.view_company_item_two, null);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    nameView.setText(customFieldBean.getCustomFieldName());
                    TextView valueView = view.findViewById(R.id.tv_value);
                    valueView.setText(customFieldBean.getValue());
                    customInfo.addView(view);
                    View.inflate(context, R.layout.view_half_dp_height_ten_margin_divider, customInfo);
                }
            }
        }
        if (customInfo.getChildCount() > 0) {
            customInfo.removeViewAt(customInfo.getChildCount() - 1);
            customInfoTitle.setVisibility(View.VISIBLE);
            customInfo.setVisibility(View.VISIBLE);
        } else {
            customInfoTitle.setVisibility(View.GONE);
            customInfo.setVisibility(View.GONE);
        }
        

        // Hidden first, so that a rebind where the user is no longer a follower, or a rebind in
        // team mode, leaves it hidden.
        internalTeamView.setVisibility(View.GONE);
        // Outside team mode, the communication button is shown and the follower list decides the
        // internal-team button.
        if (!isTeamMode) {
            communicateView.setVisibility(View.VISIBLE);
            // 查看一下当前和该企业关联的员工是否包括自己
            List<UserIdAndName> eoList1 = companyBean.getEoList();
            // Like the header, a null or empty follower list is skipped.
            if (CommonUtils.isNotEmpty(eoList1))
            for (UserIdAndName userIdAndName : eoList1) {
                // The follower's id is narrowed with intValue and compared with the session user
                // id. On the first match, the team button appears, the host refreshes its edit
                // button, and the break stops the loop, so updateEditButton runs at most once per
                // bind.
                if (userIdAndName.getUserId().intValue() == SessionManager.userId) {
                    internalTeamView.setVisibility(View.VISIBLE);
                    activity.updateEditButton();
                    break;
                }
            }
        } else {
            // Team mode hides the communication button, and the internal-team button stays hidden
            // from the step above.
            communicateView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result of the internal-team screen that onClick starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any other result code, including a cancel, leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 15 is the one passed to startActivityForResult for the team screen.
                case 15:
                    // 内部团队
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    // Returns RESULT_OK to whichever screen launched the host, reusing the host's
                    // own launching intent as the data. This closes the whole detail screen, not
                    // just this fragment.
                    activity.finish();
                    break;
            }
        }
    }
    
    
    /**
     * Returns null until the organization request has succeeded.
     */
    public OrganizationBean getOrganization() {
        return organizationBean;
    }

    /**
     * Returns null until the company request has succeeded or setCompanyBean has been called.
     */
    public FullOrgCompanyBean getCompany() {
        return companyBean;
    }
    
    /**
     * Only stores the bean. The view changes only after a call to bindCompanyData, which also
     * needs organizationBean.
     */
    public void setCompanyBean(FullOrgCompanyBean companyBean) {
        this.companyBean = companyBean;
    }

    /**
     * Requests the organization without any company id, so the result does not depend on which
     * company is shown.
     */
    private void loadOrganization() {
        ApiRequests.getOrganizationById(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The callback's Object is cast to JSONObject and then mapped to the bean by
                // JsonUtils.
                JSONObject response = (JSONObject) obj;
                // The bean is stored on the outer fragment before the check below, so the other
                // callback sees it when that callback runs later.
                CompanyDetailFragment.this.organizationBean = JsonUtils.fromJsonObject(response, OrganizationBean.class);
                // Binds only if the company arrived first; otherwise loadCompany's callback does
                // the binding when it lands.
                if (CompanyDetailFragment.this.companyBean != null){
                    // 数据已经请求完成
                    bindCompanyData();
                }
            }

            // Failures are ignored: the sections stay as inflated and no retry happens.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }
    
    /**
     * Requests the company by companyId, using the host activity as the context.
     */
    private void loadCompany() {
        ApiRequests.getOrgCompanyById(activity, companyId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject response = (JSONObject) obj;
                // Replaces any bean set earlier through setCompanyBean.
                CompanyDetailFragment.this.companyBean = JsonUtils.fromJsonObject(response, FullOrgCompanyBean.class);
                // This mirrors the check in loadOrganization: whichever response lands second
                // triggers the single bind.
                if (CompanyDetailFragment.this.organizationBean != null){
                    // 数据已经请求完成
                    bindCompanyData();
                }
            }

            // Failures are ignored here as well, so bindCompanyData is never reached.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adds only a debug log line after the default teardown.
        Log.d("TAG", "onDestroy: B2bCompanyDetailFragment");
    }
}
