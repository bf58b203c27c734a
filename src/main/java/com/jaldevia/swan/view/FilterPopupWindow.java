/*
 * Builds a drop-down filter panel of seven tabs. Each tab is paired with a list whose adapter
 * holds both that filter's options and its current choice. The constructor inflates the layout,
 * builds the fixed option lists from resources and session values, and wires item clicks that
 * update adapter selections. Picking a relation entry also shows or hides the dependent status
 * tabs and can rebuild the custom-relation options. Callers must supply partner types, industries
 * and tag sets through the setters before showWithSelection, which seeds every adapter with the
 * caller's current choices and opens the window. Confirm passes all seven selections to the
 * OnConfirmListener, and clear resets each adapter to its first item.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyIndustryFilterAdapter;
import com.jaldevia.swan.adapter.FilterAdapter;
import com.jaldevia.swan.adapter.PartnerTypeFilterAdapter;
import com.jaldevia.swan.adapter.TagSetFilterAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.CommonItemBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:筛选弹窗
 */

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used to inflate the layout, to build the adapters and to read the
     * string-array resources in the constructor.
     */
    private Activity activity;
    /**
     * External view whose selected state is set true by showWithSelection and cleared by the
     * dismiss listener, so it mirrors whether the panel is open.
     */
    private TextView anchorView;
    /**
     * Tab headers. onClick marks exactly one of them selected at a time. The status, custom-status
     * and custom-relation headers are also shown or hidden depending on the chosen relation and
     * SessionManager.customerType.
     */
    private TextView relationTab;
    private TextView statusTab;
    private TextView customStatusTab;
    private TextView customRelationTab;
    private TextView labelTab;
    private TextView fieldTab;
    private TextView typeTab;
    /**
     * One list per tab. onClick keeps only the list of the selected tab visible, and
     * showWithSelection starts with only the relation list showing.
     */
    private ListView relationList;
    private ListView statusList;
    private ListView customStatusList;
    private ListView customRelationList;
    private ListView labelList;
    private ListView fieldList;
    private ListView typeList;
    private TextView clearButton;
    private TextView confirmButton;
    private View blankView;

    /**
     * Each adapter holds both the options and the current selection for its filter. The confirm
     * branch reads its result straight from these adapters, and no other field in this class
     * stores the selections.
     */
    private PartnerTypeFilterAdapter relationAdapter;
    private FilterAdapter statusAdapter;
    private FilterAdapter customStatusAdapter;
    private FilterAdapter customRelationAdapter;
    private TagSetFilterAdapter labelAdapter;
    private CompanyIndustryFilterAdapter fieldAdapter;
    private FilterAdapter typeAdapter;

    /**
     * Supplied by the setters below. showWithSelection does nothing until all three lists are set.
     */
    private List<PartnerTypeBean> partnerTypes;
    private List<CompanyIndustryBean> industries;
    private List<TagSetBean> tagSets;
    /**
     * Built once in the constructor and handed back to the adapters on every show. The
     * custom-relation list object is refilled in place by the relation click handler.
     */
    private List<CommonItemBean> investTypeItems;
    private List<CommonItemBean> statusItems;
    private List<CommonItemBean> customRelationItems;
    private List<CommonItemBean> companyTypeItems;

    /**
     * Receives the seven selections when the confirm button is pressed.
     */
    private OnConfirmListener listener;

    /**
     * SessionManager.customType is read once here, so any later change to it does not alter the
     * custom status options of an existing window.
     */
    public FilterPopupWindow(Activity activity, TextView anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;

        View view = View.inflate(activity, R.layout.view_b2b_company_filter_popup_window, null);
        relationTab = (TextView) view.findViewById(R.id.tv_relation);
        statusTab = (TextView) view.findViewById(R.id.tv_status);
        customStatusTab = (TextView) view.findViewById(R.id.tv_custom_status);
        customRelationTab = (TextView) view.findViewById(R.id.tv_custom_relation_status);
        labelTab = (TextView) view.findViewById(R.id.tv_label);
        fieldTab = (TextView) view.findViewById(R.id.tv_field);
        typeTab = (TextView) view.findViewById(R.id.tv_type);
        relationList = (ListView) view.findViewById(R.id.lv_relation);
        statusList = (ListView) view.findViewById(R.id.lv_status);
        customStatusList = (ListView) view.findViewById(R.id.lv_custom_status);
        customRelationList = (ListView) view.findViewById(R.id.lv_custom_relation_status);
        labelList = (ListView) view.findViewById(R.id.lv_label);
        fieldList = (ListView) view.findViewById(R.id.lv_field);
        typeList = (ListView) view.findViewById(R.id.lv_type);
        clearButton = (TextView) view.findViewById(R.id.tv_clear);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        blankView = view.findViewById(R.id.blank_view);

        // The tabs, both buttons and the blank area all route through onClick, which dispatches on
        // view id.
        relationTab.setOnClickListener(this);
        statusTab.setOnClickListener(this);
        customStatusTab.setOnClickListener(this);
        customRelationTab.setOnClickListener(this);
        labelTab.setOnClickListener(this);
        fieldTab.setOnClickListener(this);
        typeTab.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        blankView.setOnClickListener(this);

        relationAdapter = new PartnerTypeFilterAdapter(activity);
        relationList.setAdapter(relationAdapter);
        statusAdapter = new FilterAdapter(activity);
        statusList.setAdapter(statusAdapter);
        customStatusAdapter = new FilterAdapter(activity);
        customStatusList.setAdapter(customStatusAdapter);
        customRelationAdapter = new FilterAdapter(activity);
        customRelationList.setAdapter(customRelationAdapter);
        labelAdapter = new TagSetFilterAdapter(activity);
        labelList.setAdapter(labelAdapter);
        fieldAdapter = new CompanyIndustryFilterAdapter(activity);
        fieldList.setAdapter(fieldAdapter);
        typeAdapter = new FilterAdapter(activity);
        typeList.setAdapter(typeAdapter);

        // 投资状态
        String[] array = activity.getResources().getStringArray(R.array.array_invest_type);
        // Ids are the array index plus one, so an array of three names yields ids 1, 2 and 3. The
        // first entry (id 1) starts selected, and it is the item that index 0 resets return to.
        investTypeItems = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            CommonItemBean bean = new CommonItemBean();
            bean.setName(array[i]);
            bean.setId(i + 1);
            investTypeItems.add(bean);
            if (i == 0) statusAdapter.setSelectedItem(bean);
        }
        statusAdapter.setItems(investTypeItems);

        // 客户自定义状态
        String[] types = SessionManager.customType.split("-");
        // The options are a leading all entry, one entry per dash-separated segment of
        // SessionManager.customType, then a trailing public entry. For a value of A-B this gives
        // four items: all, A, B, public. These items get names only, no ids. Only the leading all
        // entry starts selected.
        statusItems = new ArrayList<>();
        CommonItemBean bean = new CommonItemBean();
        bean.setName("全部");
        statusItems.add(bean);
        customStatusAdapter.setSelectedItem(bean);
        for (String type : types) {
            bean = new CommonItemBean();
            bean.setName(type);
            statusItems.add(bean);
        }
        bean = new CommonItemBean();
        bean.setName("公开");
        statusItems.add(bean);
        customStatusAdapter.setItems(statusItems);

        // 客户自定义关系
        customRelationItems = new ArrayList<>();
        bean = new CommonItemBean();
        bean.setName("全部");
        customRelationItems.add(bean);
        customRelationAdapter.setSelectedItem(bean);
        customRelationAdapter.setItems(customRelationItems);

        // 公司类型
        array = activity.getResources().getStringArray(R.array.company_type);
        // Every element whose text equals the all label becomes the selection, so a duplicate
        // would make the later one win. With no such element, nothing is preselected.
        companyTypeItems = new ArrayList<>();
        for (String type : array) {
            bean = new CommonItemBean();
            bean.setName(type);
            companyTypeItems.add(bean);
            // 默认选中"全部"
            if (type.equals("全部")) typeAdapter.setSelectedItem(bean);
        }
        typeAdapter.setItems(companyTypeItems);

        // 签约关系项点击事件
        relationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are compared by name, not by object identity, so tapping the relation
                // that is already chosen does nothing. A change stores the new selection, redraws
                // the list, then resets the dependent status choices and decides which dependent
                // tabs appear.
                if (!relationAdapter.getItem(position).getName().equals(relationAdapter.getSelected().getName())) {
                    relationAdapter.setSelected(relationAdapter.getItem(position));
                    relationAdapter.notifyDataSetChanged();
                    // Index 0 is treated as the all relation. Tab visibility then follows
                    // SessionManager.customerType: 1 shows the investment status tab, 2 shows the
                    // custom status tab. Any other value leaves tab visibility as it was.
                    if (position == 0) {
                        // 选择全部则需要根据公司类型显示相关选项logo
                        switch (SessionManager.customerType) {
                            case 1:
                                statusTab.setVisibility(View.VISIBLE);
                                statusAdapter.setSelectedItem(statusAdapter.getItem(0));
                                statusAdapter.notifyDataSetChanged();
                                customStatusTab.setVisibility(View.GONE);
                                customStatusAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                                customStatusAdapter.notifyDataSetChanged();
                                customRelationTab.setVisibility(View.GONE);
                                customRelationAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                                customRelationAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                statusTab.setVisibility(View.GONE);
                                statusAdapter.setSelectedItem(statusAdapter.getItem(0));
                                statusAdapter.notifyDataSetChanged();
                                customStatusTab.setVisibility(View.VISIBLE);
                                customStatusAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                                customStatusAdapter.notifyDataSetChanged();
                                customRelationTab.setVisibility(View.GONE);
                                customRelationAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                                customRelationAdapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        // A specific relation hides both status tabs and returns their choices to
                        // the first entry. Only the custom-relation tab may remain, depending on
                        // the relation's filter flag.
                        statusTab.setVisibility(View.GONE);
                        statusAdapter.setSelectedItem(statusAdapter.getItem(0));
                        statusAdapter.notifyDataSetChanged();
                        customStatusTab.setVisibility(View.GONE);
                        customStatusAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                        customStatusAdapter.notifyDataSetChanged();
                        PartnerTypeBean typeBean = relationAdapter.getItem(position);
                        // A null flag counts as false. The relation's custom string is split on
                        // dashes, so X-Y-Z rebuilds the list as all, X, Y, Z with all selected.
                        // The choice made for an earlier relation is dropped.
                        if (typeBean.getFilter() != null && typeBean.getFilter()) {
                            // 该关系带自定义关系状态 重建其选项
                            customRelationTab.setVisibility(View.VISIBLE);
                            String[] types = typeBean.getCustom().split("-");
                            CommonItemBean itemBean = new CommonItemBean();
                            itemBean.setName("全部");
                            customRelationItems.clear();
                            customRelationItems.add(itemBean);
                            customRelationAdapter.setSelectedItem(itemBean);
                            for (String t : types) {
                                itemBean = new CommonItemBean();
                                itemBean.setName(t);
                                customRelationItems.add(itemBean);
                            }
                            customRelationAdapter.setItems(customRelationItems);
                        } else {
                            customRelationTab.setVisibility(View.GONE);
                            customRelationAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                            customRelationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // 投资状态项点击事件
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice list: the tapped item becomes the adapter's selection and the list
                // redraws. No other tab or list is touched.
                statusAdapter.setSelectedItem(statusAdapter.getItem(position));
                statusAdapter.notifyDataSetChanged();
            }
        });

        // 客户自定义状态点击事件
        customStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-choice pattern as the investment status list. It has no effect on
                // tab visibility.
                customStatusAdapter.setSelectedItem(customStatusAdapter.getItem(position));
                customStatusAdapter.notifyDataSetChanged();
            }
        });

        // 客户自定义关系状态点击事件
        customRelationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks from whatever options the last relation selection built.
                customRelationAdapter.setSelectedItem(customRelationAdapter.getItem(position));
                customRelationAdapter.notifyDataSetChanged();
            }
        });

        // 行业领域点击事件
        fieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The industry adapter uses its own setSelected setter, but the effect matches the
                // other single-choice lists.
                fieldAdapter.setSelected(fieldAdapter.getItem(position));
                fieldAdapter.notifyDataSetChanged();
            }
        });

        // 公司类型点击事件
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The company type choice is independent of the relation and customer type rules.
                typeAdapter.setSelectedItem(typeAdapter.getItem(position));
                typeAdapter.notifyDataSetChanged();
            }
        });

        setContentView(view);
        // The window spans the full width and wraps its content height.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 刷新状态
        update();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, including the blank area and confirm, so the
                // anchor's selected state is cleared however the window closes.
                anchorView.setSelected(false);
            }
        });
    }

    /**
     * Seeds each adapter with the caller's choice and the stored option list, highlights the
     * relation tab with its list visible, hides the other lists, then shows the window below
     * parent. partnerType must be non-null because its name is read. The tab rules mirror the
     * relation click handler, but here the all relation is recognised by name: investment status
     * shows only for all with customer type 1, custom status only for all with type 2, and custom
     * relation only for a specific relation whose filter flag is true.
     */
    public void showWithSelection(View parent,
                                  PartnerTypeBean partnerType,
                                  CommonItemBean statusItem,
                                  CommonItemBean customStatusItem,
                                  CommonItemBean customRelationStatusItem,
                                  TagBean tag,
                                  CompanyIndustryBean fieldBean,
                                  CommonItemBean typeBean) {
        // If any list is missing, the method returns before the anchor is marked selected and
        // before anything is shown.
        if (partnerTypes == null || industries == null || tagSets == null) return;
        // 初始化签约关系
        relationAdapter.setSelected(partnerType);
        relationAdapter.setItems(partnerTypes);
        relationList.setVisibility(View.VISIBLE);
        relationTab.setSelected(true);
        // 初始化投资状态
        statusAdapter.setSelectedItem(statusItem);
        statusAdapter.setItems(investTypeItems);
        statusList.setVisibility(View.GONE);
        statusTab.setSelected(false);
        // 判断是否显示投资状态logo
        if (partnerType.getName().equals("全部") && SessionManager.customerType == 1) {
            statusTab.setVisibility(View.VISIBLE);
        } else {
            statusTab.setVisibility(View.GONE);
        }
        // 初始化客户自定义状态
        customStatusAdapter.setSelectedItem(customStatusItem);
        customStatusAdapter.setItems(statusItems);
        customStatusList.setVisibility(View.GONE);
        customStatusTab.setSelected(false);
        // 客户自定义状态logo
        if (partnerType.getName().equals("全部") && SessionManager.customerType == 2) {
            customStatusTab.setVisibility(View.VISIBLE);
        } else {
            customStatusTab.setVisibility(View.GONE);
        }
        // 初始化客户自定义关系状态
        customRelationAdapter.setSelectedItem(customRelationStatusItem);
        customRelationAdapter.setItems(customRelationItems);
        customRelationList.setVisibility(View.GONE);
        customRelationTab.setSelected(false);
        // 客户自定义关系状态logo
        // 选择全部时需要隐藏
        if (partnerType.getName().equals("全部")) {
            customRelationTab.setVisibility(View.GONE);
        } else if (partnerType.getFilter() != null && partnerType.getFilter()) {
            customRelationTab.setVisibility(View.VISIBLE);
        } else {
            customRelationTab.setVisibility(View.GONE);
        }
        // 初始化标签
        labelAdapter.setSelected2(tag);
        labelAdapter.setItems(tagSets);
        labelList.setVisibility(View.GONE);
        labelTab.setSelected(false);
        // 初始化行业领域
        fieldAdapter.setSelected(fieldBean);
        fieldAdapter.setItems(industries);
        fieldList.setVisibility(View.GONE);
        fieldTab.setSelected(false);
        // 初始化公司类型
        typeAdapter.setSelectedItem(typeBean);
        typeAdapter.setItems(companyTypeItems);
        typeList.setVisibility(View.GONE);
        typeTab.setSelected(false);

        anchorView.setSelected(true);
        showAsDropDown(parent);
    }

    /**
     * The confirm branch calls this listener directly, so it must be set before the user can press
     * confirm.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each tab case selects only its own header and shows only its own list. Adding a tab
        // therefore means updating every case.
        switch (v.getId()) {
            case R.id.tv_relation:
                relationTab.setSelected(true);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                relationList.setVisibility(View.VISIBLE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_status:
                relationTab.setSelected(false);
                statusTab.setSelected(true);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.VISIBLE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_custom_status:
                relationTab.setSelected(false);
                statusTab.setSelected(false);
                customStatusTab.setSelected(true);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.VISIBLE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_custom_relation_status:
                relationTab.setSelected(false);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(true);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.VISIBLE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_label:
                relationTab.setSelected(false);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(true);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.VISIBLE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_field:
                relationTab.setSelected(false);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(true);
                typeTab.setSelected(false);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.VISIBLE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_type:
                relationTab.setSelected(false);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(true);
                relationList.setVisibility(View.GONE);
                statusList.setVisibility(View.GONE);
                customStatusList.setVisibility(View.GONE);
                customRelationList.setVisibility(View.GONE);
                labelList.setVisibility(View.GONE);
                fieldList.setVisibility(View.GONE);
                typeList.setVisibility(View.VISIBLE);
                break;
            case R.id.blank_view:
                // Closes the panel without reporting any selection.
                dismiss();
                break;
            case R.id.tv_clear:
                // 清空
                relationAdapter.setSelected(relationAdapter.getItem(0));
                relationAdapter.notifyDataSetChanged();
                statusAdapter.setSelectedItem(statusAdapter.getItem(0));
                statusAdapter.notifyDataSetChanged();
                customStatusAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                customStatusAdapter.notifyDataSetChanged();
                customRelationAdapter.setSelectedItem(customStatusAdapter.getItem(0));
                customRelationAdapter.notifyDataSetChanged();
                labelAdapter.setSelected2(labelAdapter.getItem(0).getTagList().get(0));
                labelAdapter.notifyDataSetChanged();
                fieldAdapter.setSelected(fieldAdapter.getItem(0));
                fieldAdapter.notifyDataSetChanged();
                typeAdapter.setSelectedItem(typeAdapter.getItem(0));
                typeAdapter.notifyDataSetChanged();
                // 重置选项视图
                relationTab.setSelected(true);
                statusTab.setSelected(false);
                customStatusTab.setSelected(false);
                customRelationTab.setSelected(false);
                labelTab.setSelected(false);
                fieldTab.setSelected(false);
                typeTab.setSelected(false);
                // 重置投资状态 自定义状态 自定义关系
                switch (SessionManager.customerType) {
                    case 1:
                        statusTab.setVisibility(View.VISIBLE);
                        customStatusTab.setVisibility(View.GONE);
                        break;
                    case 2:
                        statusTab.setVisibility(View.GONE);
                        customStatusTab.setVisibility(View.VISIBLE);
                        break;
                }
                customRelationTab.setVisibility(View.GONE);
                break;
            // Reports the seven current adapter selections in the interface's parameter order,
            // then dismisses, which also runs the dismiss listener.
            case R.id.tv_confirm:
                // 确定
                listener.onConfirm(relationAdapter.getSelected(), statusAdapter.getSelectedItem(),
                        customStatusAdapter.getSelectedItem(), customRelationAdapter.getSelectedItem(),
                        labelAdapter.getSelected(), fieldAdapter.getSelected(), typeAdapter.getSelectedItem());
                dismiss();
                break;
        }
    }

    public void setPartnerTypes(List<PartnerTypeBean> partnerTypes) {
        // The list is kept as given and handed to the relation adapter on each show, so later
        // changes by the caller are seen at the next show.
        this.partnerTypes = partnerTypes;
    }

    public void setIndustries(List<CompanyIndustryBean> industries) {
        // Kept as given and passed to the industry adapter on each show.
        this.industries = industries;
    }

    public void setTagSets(List<TagSetBean> tagSets) {
        // Kept as given and passed to the label adapter on each show. The clear button reads the
        // first tag of its first set.
        this.tagSets = tagSets;
    }

    /**
     * Confirm callback with one argument per filter. Each argument is the adapter's current
     * selection at the moment confirm is pressed.
     */
    public interface OnConfirmListener {
        void onConfirm(PartnerTypeBean partnerType, CommonItemBean statusBean,
                       CommonItemBean customStatusItem, CommonItemBean customRelationStatusItem,
                       TagBean tagBean, CompanyIndustryBean fieldBean, CommonItemBean typeBean);
    }
}
