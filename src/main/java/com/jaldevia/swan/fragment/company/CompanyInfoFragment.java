/*
 * Shows one company record from the local database and lets the user create a new company or edit
 * an existing one, saving it locally and then passing a request to NetUtils. The constructor takes
 * a local row id, and onActivityCreated runs initViews, loadData and bindListeners in that order,
 * since initViews picks the mode from the row id and loadData branches on that mode. MODE_EDITING
 * is the new-company state and saves through saveNew. MODE_VIEWING is read-only, and a save click
 * in it moves to MODE_CREATING, which saves through saveEdit. The company field is shared by every
 * step: loadData loads or creates it, fillViews reads it, and the request builders rewrite it from
 * the views just before it is saved. The chosen parent lives in parentCompanyId, which is set from
 * the record or from the picker dialog.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyDialogAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.CompanyProfileDraftBean;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.FilterMenu;
import com.jaldevia.swan.view.ListDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公司信息界面
 */
@SuppressLint("ValidFragment")
public class CompanyInfoFragment extends Fragment {

    private final String TAG = "CompanyInfoFragment";

    /**
     * Context from the constructor, used for dialogs, toasts and the id store. The date click
     * handler casts it to Activity, so it must be the hosting Activity or that click throws
     * ClassCastException.
     */
    private Context context;
    private ImageView superiorIcon; // 选择所属上级
    private LinearLayout subordinateLayout; // 下属公司布局
    private TextView linkTextView;// 关联公司文字
    private CheckBox linkCheckBox; // 关联公司按钮

    private TextView superiorView; // 所属上级
    private EditText nameEdit; // 名称
    private EditText aliasEdit; // 别名
    private EditText englishNameEdit; // 英文名称
    private EditText urlEdit; // 网址
    private TextView foundDateView; // 成立日期
    private EditText signEdit; // 注册资本
    private EditText unitEdit; // 单位
    private EditText andMeEdit; // 我和你的关系
    private EditText andOrgEdit; // 我和机构的关系
    private EditText aboutEdit; // 简介
    private FilterMenu andMeFilter; // 我和你的关系筛选
    private FilterMenu andOrgFilter; // 我和机构的关系筛选
    private TextView saveView; // 保存按钮
    /**
     * Holds one of the three constants below; the save button's click handler branches on it.
     */
    private int mode;// 该界面处于哪个模式
    /**
     * Existing company unlocked for changes; a save click in this mode goes to saveEdit and then
     * back to MODE_VIEWING.
     */
    public final int MODE_CREATING = 2;
    /**
     * Read-only display of a stored company; a save click unlocks the fields and moves to
     * MODE_CREATING.
     */
    public final int MODE_VIEWING = 3;
    /**
     * New company with no stored row; a save click goes to saveNew.
     */
    public final int MODE_EDITING = 1;
    /**
     * Server id of the chosen parent, 0 when none. fillViews and the picker set it, and both
     * request builders copy it into company.
     */
    private int parentCompanyId = 0;

    /**
     * The company being shown or built. It is loaded in loadData or onHiddenChanged, or created
     * empty in loadData.
     */
    private FullUserCompanyBean company;
    /**
     * A value of 0 means a new company; saveNew replaces it with the row id returned by the first
     * save.
     */
    private long companyRowId = 0; // 公司在本地数据库的id（即本地数据库插入一条新的数据返回的id）

    /**
     * Preference-backed counter that hands out decreasing temporary server ids in
     * buildCreateRequest.
     */
    private SpUtil localIdGen;
    /**
     * Kept as a field so the item click handler reads the same list the open dialog was built
     * from.
     */
    private ArrayList<String> optionList;
    private ListDialogHelper optionDialog;


    /**
     * A companyRowId of 0 opens the create flow, and any other value loads that row.
     */
    public CompanyInfoFragment(Context context, long companyRowId) {
        this.context = context;
        this.companyRowId = companyRowId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied here; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_company_info, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: views must exist before loadData fills them, and mode must be set before
        // loadData reads it.
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only the company field; the views are not refilled here. In MODE_EDITING there
        // is no stored row to reload, so this is skipped.
        super.onHiddenChanged(hidden);
        if (!hidden) {// 如果界面由隐藏到显示需要刷新界面
            if (this.mode != MODE_EDITING) {// 不是创建模式才刷新界面
                loadCompanyFromDb();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        getActivity().getIntent();
        // Looks up every view, seeds the filter menus, then chooses the mode from companyRowId.
        subordinateLayout = (LinearLayout) getView().findViewById(
                R.id.fragment_info_subordinate_ll);
        superiorView = (TextView) getView().findViewById(
                R.id.fragment_info_superior_tv);
        nameEdit = (EditText) getView().findViewById(
                R.id.fragment_info_name_et);
        englishNameEdit = (EditText) getView().findViewById(
                R.id.fragment_info_english_name_et);
        urlEdit = (EditText) getView().findViewById(
                R.id.fragment_info_url_et);
        foundDateView = (TextView) getView().findViewById(
                R.id.fragment_info_time_tv);
        signEdit = (EditText) getView().findViewById(
                R.id.fragment_info_sign_et);
        unitEdit = (EditText) getView().findViewById(
                R.id.fragment_info_unit_et);
        andMeEdit = (EditText) getView().findViewById(
                R.id.fragment_info_and_me_et);
        andOrgEdit = (EditText) getView().findViewById(
                R.id.fragment_info_and_org_et);
        aboutEdit = (EditText) getView().findViewById(
                R.id.fragment_info_about_et);
        superiorIcon = (ImageView) getView().findViewById(
                R.id.fragment_info_superior_iv);
        andMeFilter = (FilterMenu) getView().findViewById(
                R.id.fragment_info_and_me_filter);
        andOrgFilter = (FilterMenu) getView().findViewById(
                R.id.fragment_info_and_org_filter);
        saveView = (TextView) getView().findViewById(
                R.id.fragment_info_save_tv);
        aliasEdit = (EditText) getView().findViewById(
                R.id.fragment_info_alias_et);
        linkCheckBox = (CheckBox) getView().findViewById(
                R.id.fragment_info_link_cb);
        linkTextView = (TextView) getView().findViewById(
                R.id.fragment_info_link_tv);
        // Slots 1, 2 and 3 of both filters start at the first customer type, relation type and
        // importance level. showOptionPicker and the request builders use the same slot numbers,
        // so the builders always find a value even if the user never picks one.
        andMeFilter.setBottomText(1,
                AppUtils.getCustomerTypes().get(0));
        andMeFilter.setBottomText(2,
                AppUtils.getRelationTypes().get(0));
        andMeFilter.setBottomText(3,
                AppUtils.getImportanceLevels().get(0));
        andOrgFilter.setBottomText(1,
                AppUtils.getCustomerTypes().get(0));
        andOrgFilter.setBottomText(2,
                AppUtils.getRelationTypes().get(0));
        andOrgFilter.setBottomText(3,
                AppUtils.getImportanceLevels().get(0));
        mode = MODE_EDITING;// 模式为创建模式
        // setEditable also sets the button text, so the setText calls after it are the ones that
        // stay visible.
        if (companyRowId == 0) {// 第一次创建
            mode = MODE_EDITING;
            setEditable(true);
            saveView.setText("\u521b\u5efa");
            linkTextView.setVisibility(View.GONE);
            linkCheckBox.setVisibility(View.GONE);
        } else {// 从本地数据库加载公司
            mode = MODE_VIEWING;// 查看模式
            setEditable(false);
            saveView.setText("\u7f16\u8f91");
            linkTextView.setVisibility(View.VISIBLE);
            linkCheckBox.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Relies on mode already being set by initViews.
        localIdGen = SpUtil.getInstance(context);
        if (mode != MODE_EDITING) {
            loadCompanyFromDb();
            // finish() does not stop this method, so the null check below still replaces company
            // with an empty bean.
            if (company == null) {// 根据id加载不到公司则报错
                Toast.makeText(getActivity(), "\u6570\u636e\u9519\u8bef\uff1a02", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
        // Only a loaded, existing company is shown; a new company starts from a fresh bean.
        if (company != null && mode != MODE_EDITING) {
            fillViews();
        } else if (company == null) {
            company = new FullUserCompanyBean();
        }
    }

    private void bindListeners() {
        foundDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker allows years from 100 before the current year up to the current year
                // and opens on today. The chosen date is stored only as formatted text in
                // foundDateView, which the builders read back.
                AppUtils.hideKeyboard((Activity) context);
                TimePickerView p = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                Calendar calendar = Calendar.getInstance();
                p.setRange(calendar.get(Calendar.YEAR) - 100,
                        calendar.get(Calendar.YEAR));
                p.setTime(new Date());
                p.setCyclic(false);
                p.setCancelable(true);
                p.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        foundDateView.setText(DateFormats.DateFormatHolder
                                .format(date));
                    }
                });
                p.show();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch on mode. A new company is saved, an unlocked existing one is updated,
                // and a read-only one is switched into MODE_CREATING so the next click saves it.
                if (mode == MODE_EDITING) {// 是创建则新建
                    saveNew();
                } else if (mode == MODE_CREATING) {// 是编辑则保存
                    saveEdit();
                } else if (mode == MODE_VIEWING) {// 是查看则编辑
                    setEditable(true);
                    // Clears the uploader flag before any edits are made; saveEdit later persists
                    // the company with this flag unset.
                    company.setUploader(false);
                    mode = MODE_CREATING;
                }
            }
        });
        // position is the slot (1 to 3) the user tapped; the chosen option is written back into
        // the same slot of the same filter.
        andMeFilter
                .setOnFilterListener(new FilterMenu.OnFilterListener() {
                    @Override
                    public void onFilterSelected(int position) {
                        showOptionPicker(position, andMeFilter);
                    }
                });
        andOrgFilter
                .setOnFilterListener(new FilterMenu.OnFilterListener() {
                    @Override
                    public void onFilterSelected(int position) {
                        showOptionPicker(position, andOrgFilter);
                    }
                });

        /**
         * 选择所属上级
         */
        superiorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new company passes 0, so no candidate is removed. An existing one passes its
                // own server id, so companies that already list it as parent are dropped. The cast
                // holds because findParentCandidates builds an ArrayList.
                if (companyRowId == 0) {//新建公司
                    showCompanyPicker((ArrayList<FullUserCompanyBean>) findParentCandidates(0));
                } else {
                    showCompanyPicker((ArrayList<FullUserCompanyBean>) findParentCandidates(company.getServerId()));
                }
            }
        });
        /**
         * 关联公司数据
         */
        linkCheckBox.setOnClickListener(new View.OnClickListener() {// 关联公司按钮点击监听
            @Override
            public void onClick(View view) {
                // The check state has already toggled when onClick runs. Checking it links with a
                // loading dialog, unchecking it unlinks, and both calls receive the checkbox
                // itself.
                if (linkCheckBox.isChecked()) {
                    Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.link_up_company);
                    dialog.show();
                    NetUtils.linkCompanyViaOrganization(company.getServerId(), context, dialog, linkCheckBox);
                } else {
                    NetUtils.unlinkCompany(context, linkCheckBox, company.getServerId());
                }
            }
        });
    }

    /**
     * 从已有的公司找出可能的上级，去掉上级id为ignoreId的公司
     */
    private List<FullUserCompanyBean> findParentCandidates(int ignoreId) {
        // 在本地数据库找出可能的上级分行
        List<FullUserCompanyBean> result = new ArrayList<FullUserCompanyBean>();
        // Reads every row for the logged-in user except this one; the row id is bound as a string.
        // filterRootCompanies then keeps only top-level companies and their direct children.
        List<FullUserCompanyBean> companies = filterRootCompanies(FullUserCompanyBean.find(FullUserCompanyBean.class,
                "id is not ? and user_name=? ", companyRowId + "", SessionManager.login));
        result.addAll(companies);
        // Iterates companies while removing from result, a separate list, so removal does not
        // disturb the loop. With ignoreId 42, a candidate whose parent is 42 is removed and one
        // whose parent is 7 stays.
        for (FullUserCompanyBean c : companies) {
            Integer pId = c.getParentCompanyId();
            if (pId == null) continue;
            if (ignoreId != 0 && pId == ignoreId) {
                result.remove(c);
            }
        }
        return result;
    }

    /**
     * 从公司中筛选出总行及其直属下级
     */
    private List<FullUserCompanyBean> filterRootCompanies(List<FullUserCompanyBean> result) {

        // Only companies with a positive server id are considered. One with no parent (null or not
        // positive) is kept as a top-level company. One with a parent is kept only if exactly one
        // row has that server id and that row has no parent. For example, A with no parent is
        // kept, B under A is kept, C under B is dropped, and a company whose parent row is missing
        // or matched twice is dropped.
        List<FullUserCompanyBean> resultFilter = new ArrayList<>();
        for (FullUserCompanyBean company : result) {
            Integer supId = company.getParentCompanyId();//查询当前分行的上级分行id
            if (company.getServerId() > 0) {
                if (supId != null && supId > 0) {
                    List<FullUserCompanyBean> checkSupers = FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id=?", supId + "");
                    if (checkSupers != null && checkSupers.size() == 1) {//查询当前分行的上级分行是否存在并判断有无上级
                        Integer grandparentId = checkSupers.get(0).getParentCompanyId();
                        if (grandparentId == null || grandparentId == 0) {//上级没有上级，即上级是总行
                            resultFilter.add(company);
                        }
                    }
                } else {//该分行上级不存在则表示是总行
                    resultFilter.add(company);
                }
            }
        }
        return resultFilter;
    }

    /**
     * 从本地数据库加载公司
     */
    private void loadCompanyFromDb() {
        // Returns with company left null when the row is missing, and callers check for that. The
        // four *Str columns hold JSON arrays that are parsed into lists in order, so a parse error
        // is printed and the later lists stay unset.
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class,
                companyRowId);
        if (company == null) {
            return;
        }
        try {
            company.setAddresss(JsonUtils.fromJsonArrayToObjects(
                    new JSONArray(company.getAddressStr()), AddressBean.class));
            company.setLineNumbers(JsonUtils.fromJsonArrayToObjects(
                    new JSONArray(company.getLineNumbersStr()),
                    LineNumberBean.class));
            company.setDepartments(JsonUtils.fromJsonArrayToObjects(
                    new JSONArray(company.getDepartmentsStr()),
                    FullDepartmentBean.class));
            company.setSubCompanys(JsonUtils.fromJsonArrayToObjects(
                    new JSONArray(company.getSubCompanysStr()),
                    FullUserCompanyBean.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选项对话框
     *
     * @param option  选项id
     * @param filterMenu 选中后显示到对于筛选条件的文字
     */
    private void showOptionPicker(final int option,
                                  final FilterMenu filterMenu) {
        // option must be 1, 2 or 3 to pick a title and list. optionList is replaced here and read
        // again when an item is clicked.
        String title = "";
        switch (option) {
            case 1:
                title = "\u9009\u62e9\u4e1a\u52a1\u5173\u8054";
                optionList = AppUtils.getCustomerTypes();
                break;
            case 2:
                title = "\u9009\u62e9\u76f8\u4e92\u5173\u7cfb";
                optionList = AppUtils.getRelationTypes();
                break;
            case 3:
                title = "\u9009\u62e9\u91cd\u8981\u7a0b\u5ea6";
                optionList = AppUtils.getImportanceLevels();
                break;
        }
        optionDialog = new ListDialogHelper(
                context, optionList);
        optionDialog.showWithTitle(title);
        // The click handler is attached after the dialog is shown. It writes the chosen text into
        // the filter slot that opened the dialog, then closes it.
        optionDialog
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        filterMenu.setBottomText(option,
                                (String) optionList.get(position));
                        optionDialog.dismiss();
                    }
                });
    }

    private void setEditable(boolean editable) {
        // In the editable state the relationship text fields are hidden and the filter menus and
        // parent icon are shown; the read-only state reverses this. Both branches also set the
        // save button text.
        if (editable) {
            nameEdit.setEnabled(true);
            englishNameEdit.setEnabled(true);
            urlEdit.setEnabled(true);
            foundDateView.setEnabled(true);
            signEdit.setEnabled(true);
            unitEdit.setEnabled(true);
            andMeEdit.setEnabled(true);
            andMeEdit.setEnabled(true);
            andOrgEdit.setEnabled(true);
            aboutEdit.setEnabled(true);
            andMeEdit.setVisibility(View.GONE);
            andOrgEdit.setVisibility(View.GONE);
            andMeFilter.setVisibility(View.VISIBLE);
            andOrgFilter.setVisibility(View.VISIBLE);
            superiorIcon.setVisibility(View.VISIBLE);
            saveView.setText("\u66f4\u65b0");
            aliasEdit.setEnabled(true);
        } else {
            nameEdit.setEnabled(false);
            englishNameEdit.setEnabled(false);
            urlEdit.setEnabled(false);
            foundDateView.setEnabled(false);
            signEdit.setEnabled(false);
            unitEdit.setEnabled(false);
            andMeEdit.setEnabled(false);
            andMeEdit.setEnabled(false);
            andOrgEdit.setEnabled(false);
            aboutEdit.setEnabled(false);
            andMeEdit.setVisibility(View.VISIBLE);
            andOrgEdit.setVisibility(View.VISIBLE);
            andMeFilter.setVisibility(View.GONE);
            andOrgFilter.setVisibility(View.GONE);
            superiorIcon.setVisibility(View.GONE);
            saveView.setText("\u7f16\u8f91");
            aliasEdit.setEnabled(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillViews() {
        // Assumes company and its base info are non-null. The link box is checked only when the
        // linked organisation id is present and non-zero.
        CompanyBaseInfoBean companyBaseInfo = company.getCompanyBaseInfo();
        Long linkOrgCompId = company.getLinkedOrgCompanyId();
        if (linkOrgCompId != null && linkOrgCompId != 0) {
            linkCheckBox.setChecked(true);
        } else {
            linkCheckBox.setChecked(false);
        }
        nameEdit.setText(companyBaseInfo.getName());
        englishNameEdit.setText(companyBaseInfo.getEnglishName());
        urlEdit.setText(companyBaseInfo.getWebSite());
        foundDateView.setText(companyBaseInfo.getFoundDate());
        signEdit.setText(companyBaseInfo.getRegisterCapital());
        unitEdit.setText(companyBaseInfo.getUnit());
        // With the filters hidden in read-only mode, these two text fields are where the
        // relationship values are shown.
        andMeEdit.setText(company.getFriendshipWithMe()
                + " " + company.getBusinessConnectionWithMe() + " "
                + company.getImportanceToMe());
        andOrgEdit.setText(companyBaseInfo.getFriendship()
                + companyBaseInfo.getBusinessConnection()
                + companyBaseInfo.getImportance());
        aboutEdit.setText(companyBaseInfo.getOverview());
        aliasEdit.setText(company.getCompanyBaseInfo().getAlias());

        /**
         * 显示所属上级
         */
        parentCompanyId = company.getParentCompanyId() != null ? company.getParentCompanyId() : 0;
        // The parent is found by server id, and its name is shown only when exactly one row
        // matches. Otherwise the label is hidden, but parentCompanyId keeps the stored value and
        // is written back on the next save.
        List<FullUserCompanyBean> parents = FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID=?", parentCompanyId + "");
        if (parents != null && parents.size() == 1) {
            superiorView.setVisibility(View.VISIBLE);
            FullUserCompanyBean parent = parents.get(0);
            superiorView.setText(parent.getCompanyBaseInfo().getName());
        } else {
            superiorView.setVisibility(View.GONE);
        }

        /**
         * 显示下属
         */
        List<FullUserCompanyBean> subordinates = new Gson().fromJson(company.getSubCompanysStr(), new TypeToken<List<FullUserCompanyBean>>() {
        }.getType());
        // The children are parsed with Gson from the same JSON string. removeAllViews runs first
        // so refilling does not duplicate rows. The size is read in pixels and applied with
        // COMPLEX_UNIT_PX so it is not scaled twice.
        if (subordinates != null && subordinates.size() > 0) {
            subordinateLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subordinateLayout.removeAllViews();
            for (FullUserCompanyBean subordinate : subordinates) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(params);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_16));
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setText(subordinate.getCompanyBaseInfo().getName());
                subordinateLayout.addView(textView);
            }
        } else {
            subordinateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * buildCreateRequest runs before save because it fills company from the views and assigns it a
     * temporary server id. A save result above 0 counts as success; then the row id is kept, the
     * create request is sent with it, and the activity closes with RESULT_OK. On failure a toast
     * is shown and the counter has already been moved.
     */
    private void saveNew() {
        if (validateName()) {
            CompanyProfileDraftBean request = buildCreateRequest();
            long status = company.save();
            if (status > 0) {
                companyRowId = company.getId();
                NetUtils.createCompany(request, companyRowId, context);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Toast.makeText(context, R.string.save_to_local_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same order as saveNew but sends an update. On success it returns to read-only mode; on
     * failure it stays in MODE_CREATING without a message.
     */
    private void saveEdit() {
        if (validateName()) {
            CompanyProfileBean request = buildUpdateRequest();
            long status = company.save();
            if (status > 0) {
                NetUtils.updateCompany(request, companyRowId, context);
                mode = MODE_VIEWING;
                setEditable(false);
                saveView.setText("\u7f16\u8f91");
            }
        }
    }

    /**
     * Builds a fresh base info from the views, replacing the company's old one. The name is taken
     * untrimmed while the other text fields are trimmed. The org filter slots map to business
     * connection (1), friendship (2) and importance (3).
     */
    private CompanyProfileDraftBean buildCreateRequest() {
        // set values
        CompanyBaseInfoBean companyBaseInfo = new CompanyBaseInfoBean();
        companyBaseInfo.setName(nameEdit.getText().toString());// 名称
        companyBaseInfo.setAlias(aliasEdit.getText().toString().trim());// 别名
        companyBaseInfo.setEnglishName(englishNameEdit
                .getText().toString().trim());// 英文名字
        companyBaseInfo.setWebSite(urlEdit
                .getText().toString().trim());// 网址
        companyBaseInfo.setOverview(aboutEdit.getText().toString().trim());// 简介
        companyBaseInfo.setFoundDate(foundDateView.getText().toString().trim());// 成立时间
        companyBaseInfo.setRegisterCapital(signEdit
                .getText().toString().trim());// 注册资本
        companyBaseInfo.setRelated(false);// 下级重要公司
        companyBaseInfo.setTop(false);// 顶层重要公司
        companyBaseInfo.setBusinessConnection(andOrgFilter
                .getBottomText(1));// 业务关联
        companyBaseInfo.setImportance(andOrgFilter.getBottomText(3));// 重要程度
        companyBaseInfo.setFriendship(andOrgFilter.getBottomText(2));// 友好程度
        companyBaseInfo.setUnit(unitEdit.getText().toString().trim());// 单位

        company.setCompanyBaseInfo(companyBaseInfo);
        company.setImportanceToMe(andMeFilter.getBottomText(3));// 重要程度
        company.setFriendshipWithMe(andMeFilter.getBottomText(2));// 友好程度
        company.setBusinessConnectionWithMe(andMeFilter.getBottomText(1));// 业务关联
        company.setParentCompanyId(parentCompanyId);
        company.setCreate(true);
        // Each new company takes the next lower id and stores it back; if the store holds -3, this
        // company gets -4 and the store now holds -4.
        int ID = localIdGen.getCompanyId() - 1;
        localIdGen.setCompanyId(ID);// 本地id递减
        company.setServerId(ID);
        // create request
        return AppUtils.toCompanyDetailInfo(company);
    }

    /**
     * Reads the same fields as buildCreateRequest but marks the company as not new and keeps its
     * existing server id; the result is converted with toCompanyDetailRecord.
     */
    private CompanyProfileBean buildUpdateRequest() {
        // set values
        CompanyBaseInfoBean companyBaseInfo = new CompanyBaseInfoBean();
        companyBaseInfo.setName(nameEdit.getText().toString());// 名称
        companyBaseInfo.setAlias(aliasEdit.getText().toString().trim());// 别名
        companyBaseInfo.setEnglishName(englishNameEdit
                .getText().toString().trim());// 英文名字
        companyBaseInfo.setWebSite(urlEdit
                .getText().toString().trim());// 网址
        companyBaseInfo.setOverview(aboutEdit.getText().toString().trim());// 简介
        companyBaseInfo.setFoundDate(foundDateView.getText().toString().trim());// 成立时间
        companyBaseInfo.setRegisterCapital(signEdit
                .getText().toString().trim());// 注册资本
        companyBaseInfo.setRelated(false);// 下级重要公司
        companyBaseInfo.setTop(false);// 顶层重要公司
        companyBaseInfo.setBusinessConnection(andOrgFilter
                .getBottomText(1));// 业务关联
        companyBaseInfo.setImportance(andOrgFilter.getBottomText(3));// 重要程度
        companyBaseInfo.setFriendship(andOrgFilter.getBottomText(2));// 友好程度
        companyBaseInfo.setUnit(unitEdit.getText().toString().trim());// 单位
        company.setCompanyBaseInfo(companyBaseInfo);
        company.setImportanceToMe(andMeFilter.getBottomText(3));// 重要程度
        company.setFriendshipWithMe(andMeFilter.getBottomText(2));// 友好程度
        company.setBusinessConnectionWithMe(andMeFilter.getBottomText(1));// 业务关联
        company.setParentCompanyId(parentCompanyId);
        company.setCreate(false);

        // create request
        return AppUtils.toCompanyDetailRecord(company);
    }

    private boolean validateName() {
        // Trimming means a name of only spaces is rejected, which stops both saveNew and saveEdit.
        if (nameEdit.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, "\u8bf7\u586b\u5199\u516c\u53f8\u540d", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Lists the given candidates in a dialog. A click shows the chosen name and stores its server
     * id in parentCompanyId, which reaches company only when a request builder runs on the next
     * save.
     */
    private void showCompanyPicker(final ArrayList<FullUserCompanyBean> companies) {
        CompanyDialogAdapter adapter = new CompanyDialogAdapter(context);
        View dialogView = View.inflate(context,
                R.layout.view_list_dialog, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(adapter);
        adapter.setItems(companies);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView).setTitle("\u9009\u62e9\u516c\u53f8").show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                superiorView.setVisibility(View.VISIBLE);
                superiorView.setText(companies.get(position).getCompanyBaseInfo().getName());
                parentCompanyId = companies.get(position).getServerId();
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets the host read the current mode as 1, 2 or 3, matching the constants above.
     */
    public int getMode() {
        return mode;
    }

}
