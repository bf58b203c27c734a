/*
 * Shows one company's contacts as a vertical list of item views that the user narrows by gender,
 * significance, business connection, position and a special-tag box, and can widen to
 * sub-companies. Each onStart looks up the views, loads the company by its local id, fills the
 * contacts field from the database, draws the result of filterContacts() and then attaches
 * listeners. The four filter fields and the contacts field are shared state: dialogs, boxes and
 * the reset text change them, and the redraws go back through filterContacts, which reads both
 * plus the special-tag box. A filter is off when it holds -1 or an empty string, and resetFilters
 * restores those values and unchecks the sub-company box.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ActionActivity;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.view.DistrictSelectDialog;
import com.jaldevia.swan.view.FilterMenu;
import com.jaldevia.swan.view.ListDialogHelper;
import com.jaldevia.swan.view.PersonnelItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:企业员工界面
 */
@SuppressLint("ValidFragment")
public class CompanyPersonnelFragment extends Fragment {

    /**
     * View fields are reassigned by bindViews on every onStart and stay null before the first one;
     * the listeners that use them are also only attached in onStart.
     */
    private FilterMenu filterMenu;
    private LinearLayout placeLayout;
    private CheckBox specialTagCheck;
    private CheckBox subordinateCheck;
    private LinearLayout itemLayout;
    private TextView placeText;
    private TextView createTaskText;
    private TextView resetText;

    /**
     * Context from the constructor, used to build dialogs, item views and intents.
     */
    private Context context;
    /**
     * Local id passed to findById to load the company; contacts themselves are queried by the
     * company's server id.
     */
    private long companyId;
    private final String tag = "CompanyPersonnelFragment";

    private DistrictSelectDialog placeSelector;     // 地址选择
    /**
     * Replaced each time a filter is opened; its item listener dismisses it after applying the
     * choice.
     */
    private ListDialogHelper optionDialog;
    /**
     * Set in loadData; loadContacts reads its server id, and the sub-company path hands it to
     * AppUtils.flattenSubCompanies.
     */
    private FullUserCompanyBean company;

    /**
     * Contacts of the current scope, the company alone or its sub-companies; filterContacts never
     * changes this list and returns it as is when no filter is on.
     */
    private List<FullUserContactBean> contacts;
    /**
     * -1 means no gender filter; otherwise it holds the index tapped in the gender dialog.
     */
    private int genderFilter = -1;      // 性别过滤
    /**
     * An empty string turns this filter off; otherwise the exact option text is compared with the
     * contact's field.
     */
    private String significanceFilter = "";      // 重要程度过滤
    private String businessFilter = "";      // 跟您的关系过滤
    private String positionFilter = "";     // 职位过滤
    /**
     * Options of the dialog opened last; the item listener reads the tapped label from here by
     * position.
     */
    private ArrayList<String> options;

    @SuppressLint("ValidFragment")
    public CompanyPersonnelFragment(Context context, long companyId) {
        super();
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework adds the returned view to the container, and
        // getView() returns it from then on.
        return inflater.inflate(R.layout.fragment_company_personnel, null);
    }

    /**
     * Views are looked up, data loaded and listeners attached on every onStart, so returning to
     * this screen reloads contacts, as the boxes and filters still shown choose them, and replaces
     * all listeners; bindViews must run before loadData because it reads the boxes and
     * showContacts writes into itemLayout.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        loadData();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Needs getView() to be non-null, so it must run after onCreateView; onStart is its only
     * caller.
     */
    private void bindViews() {
        filterMenu = (FilterMenu) getView().findViewById(R.id.fragment_personnel_filter);
        placeLayout = (LinearLayout) getView().findViewById(R.id.fragment_personnel_place_ll);
        specialTagCheck = (CheckBox) getView().findViewById(R.id.fragment_personnel_special_tag_cb);
        subordinateCheck = (CheckBox) getView().findViewById(R.id.fragment_personnel_subordinate_cb);
        itemLayout = (LinearLayout) getView().findViewById(R.id.fragment_personnel_item_ll);
        placeText = (TextView) getView().findViewById(R.id.fragment_personnel_place_tv);
        createTaskText = (TextView) getView().findViewById(R.id.fragment_personnel_create_task_tv);
        resetText = (TextView) getView().findViewById(R.id.fragment_personnel_reset_tv);
    }

    private void loadData() {
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        // Recreated on each onStart, before bindListeners runs, so the place listener is attached
        // to the same instance the place row will show.
        placeSelector = new DistrictSelectDialog(context);
        // Reads the sub-company box as it stands, so if it is still checked on a later onStart the
        // sub-company contacts are loaded again.
        loadContacts(subordinateCheck.isChecked(), subordinateCheck.isChecked() ? AppUtils.flattenSubCompanies(company) : null);
        showContacts(filterContacts());
    }

    /**
     * Attaches listeners to the filter menu, both boxes, the place row and its dialog, and the
     * create-task and reset texts; most change the filter fields or the contacts and then redraw
     * through showContacts.
     */
    private void bindListeners() {
        // 过滤选项的监听
        filterMenu.setOnFilterListener(new FilterMenu.OnFilterListener() {
            @Override
            public void onFilterSelected(final int filter) {
                // Filter ids 1 to 4 are gender, significance, relationship and position; any other
                // id leaves the title empty and loadOptions gives an empty list.
                String title = "";
                switch (filter) {
                    case 1:
                        title = "请选择性别";
                        break;
                    case 2:
                        title = "请选择重要程度";
                        break;
                    case 3:
                        title = "请选择跟您的关系";
                        break;
                    case 4:
                        title = "请选择职位";
                        break;
                }

                // Must run before the dialog is built, because both the dialog and its item
                // listener read the options field.
                loadOptions(filter);
                optionDialog = new ListDialogHelper(context, options);
                optionDialog.showWithTitle(title);
                optionDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Shows the chosen label under that filter's menu entry, the "所有" entry
                        // included.
                        filterMenu.setBottomText(filter, options.get(position));
                        switch (filter) {
                            case 1:
                                // Gender keeps the tapped index, not its text, and index 3 turns
                                // the filter off by mapping to -1; e.g. tapping index 1 stores 1,
                                // which filterContacts then compares with each contact's gender.
                                genderFilter = position;
                                if (position == 3) {
                                    genderFilter = -1;
                                }
                                break;
                            case 2:
                                // The other three keep the option text, and the "所有" entry maps to
                                // the empty string, which turns that filter off.
                                significanceFilter = options.get(position);
                                if ("所有".equals(significanceFilter)) {
                                    significanceFilter = "";
                                }
                                break;
                            case 3:
                                businessFilter = options.get(position);
                                if ("所有".equals(businessFilter)) {
                                    businessFilter = "";
                                }
                                break;
                            case 4:
                                positionFilter = options.get(position);
                                if ("所有".equals(positionFilter)) {
                                    positionFilter = "";
                                }
                                break;
                        }
                        // Redraws before dismissing, so the list already reflects the choice when
                        // the dialog closes.
                        showContacts(filterContacts());
                        optionDialog.dismiss();
                    }
                });
            }
        });
        // 切换重点员工显示的监听
        specialTagCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking this box clears every filter and the sub-company toggle first, so
                // filterContacts then keeps only contacts whose tag is non-null; unchecking shows
                // the current list with the filters picked since.
                if (isChecked) {
                    resetFilters();
                }
                showContacts(filterContacts());
            }
        });
        // 显示下属公司的监听
        subordinateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches replace the contacts field and redraw with the current filters, so
                // filters picked before toggling still apply to the new scope.
                if (isChecked) {
                    loadContacts(true, AppUtils.flattenSubCompanies(company));
                    showContacts(filterContacts());
                } else {
                    loadContacts(false, null);
                    showContacts(filterContacts());
                }
            }
        });
        // 地点选项的监听
        placeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeSelector.show();
            }
        });
        placeSelector.setListener(new DistrictSelectDialog.OnDistrictSelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSelected(String province, String city, String area) {
                // When province and city are the same name only city and area are shown; e.g.
                // province P, city P, area A gives "PA", while P, C, A gives "PCA".
                if (province.equals(city)) {
                    placeText.setText(city + area);
                } else {
                    placeText.setText(province + city + area);
                }
                filterContacts();
            }
        });
        // 新建任务的监听
        createTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task screen with no extras, so neither company nor contact is passed
                // from here.
                Intent intent = new Intent(context, ActionActivity.class);
                startActivity(intent);
            }
        });
        // 重置的监听
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetFilters unchecks the sub-company box and the next line unchecks the
                // special-tag box; each fires its own listener when its state changes, so the list
                // can be redrawn more than once before the final draw below.
                resetFilters();
                specialTagCheck.setChecked(false);
                // Reloads the company's own contacts and shows them without filterContacts, since
                // every filter was just cleared.
                loadContacts(false, null);
                showContacts(contacts);
            }
        });
    }

    /**
     * 加载联系人列表
     *
     * @param bool               是否显示下属公司
     * @param subordinateCompany 下属公司集合
     */
    private void loadContacts(boolean bool, List<FullUserCompanyBean> subordinateCompany) {
        // When bool is true the sub-company list must be non-null; each entry's server id is
        // queried and the results are appended in list order. With false only the company's own
        // server id is queried and that result becomes the field.
        if (bool) {
            contacts = new ArrayList<>();
            for (int i = 0; i < subordinateCompany.size(); i++) {
                contacts.addAll(FullUserContactBean.find(FullUserContactBean.class, "USER_COMPANY_ID=?", subordinateCompany.get(i).getServerId() + ""));
            }
        } else {
            contacts = new ArrayList<>();
            contacts = FullUserContactBean.find(FullUserContactBean.class, "USER_COMPANY_ID=?", company.getServerId() + "");
        }
    }

    /**
     * 加载联系人信息
     *
     * @param contacts 联系人集合
     */
    private void showContacts(List<FullUserContactBean> contacts) {
        // Old rows are removed first, so an empty list leaves the layout empty; one
        // PersonnelItemView is added per contact in list order.
        itemLayout.removeAllViews();
        for (int i = 0; i < contacts.size(); i++) {
            PersonnelItemView itemView = new PersonnelItemView(context);
            itemView.setDatas(contacts.get(i));
            itemLayout.addView(itemView);
        }
    }

    /**
     * 加载选项
     *
     * @param filter 过滤类型
     */
    private void loadOptions(int filter) {
        // Starts empty so an id outside 1 to 4 yields no options; otherwise the list comes from
        // the matching AppUtils helper.
        options = new ArrayList<>();
        switch (filter) {
            case 1:
                options = AppUtils.getGenderOptions();
                break;
            case 2:
                options = AppUtils.getImportanceChoices();
                break;
            case 3:
                options = AppUtils.getFollowUpAttitudes();
                break;
            case 4:
                options = AppUtils.getEmployeeLevels();
                break;
        }
    }

    /**
     * 根据性别、重要程度、与你的关系、职位过滤联系人列表，勾选重点员工时只留有标签的联系人
     *
     * @return 过滤后的联系人列表
     */
    private List<FullUserContactBean> filterContacts() {
        // The branches below cover all fifteen mixes of active filters, ordered from four fields
        // down to one, so the first test that passes is always the one naming exactly the active
        // fields and every one of them is checked.
        List<FullUserContactBean> tempContacts = new ArrayList<>();
        if (!"".equals(significanceFilter) && !"".equals(businessFilter) && !"".equals(positionFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String business;
                String position;
                // If reading a compared field throws, that contact is skipped and the loop goes on
                // with the rest.
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    business = contact.getBusinessInfo().getBusinessConnection();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                // The gender filter is boxed and compared with equals, so it must equal the
                // contact's stored gender exactly.
                if (significanceFilter.equals(significance) && businessFilter.equals(business) && positionFilter.equals(position) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(businessFilter) && !"".equals(positionFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String business;
                String position;
                try {
                    business = contact.getBusinessInfo().getBusinessConnection();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (businessFilter.equals(business) && positionFilter.equals(position) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && !"".equals(positionFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String position;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && positionFilter.equals(position) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && !"".equals(businessFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String business;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    business = contact.getBusinessInfo().getBusinessConnection();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && businessFilter.equals(business) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && !"".equals(businessFilter) && !"".equals(positionFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String business;
                String position;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    business = contact.getBusinessInfo().getBusinessConnection();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && businessFilter.equals(business) && positionFilter.equals(position)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(positionFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String position;
                try {
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (positionFilter.equals(position) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && !"".equals(businessFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String business;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    business = contact.getBusinessInfo().getBusinessConnection();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && businessFilter.equals(business)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(businessFilter) && !"".equals(positionFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String business;
                String position;
                try {
                    business = contact.getBusinessInfo().getBusinessConnection();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (businessFilter.equals(business) && positionFilter.equals(position)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter) && !"".equals(positionFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                String position;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance) && positionFilter.equals(position)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(businessFilter) && genderFilter != -1) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String business;
                try {
                    business = contact.getBusinessInfo().getBusinessConnection();
                } catch (Exception ex) {
                    continue;
                }
                if (businessFilter.equals(business) && Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(significanceFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String significance;
                try {
                    significance = contact.getBusinessInfo().getSignificanceToOrg();
                } catch (Exception ex) {
                    continue;
                }
                if (significanceFilter.equals(significance)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(businessFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String business;
                try {
                    business = contact.getBusinessInfo().getBusinessConnection();
                } catch (Exception ex) {
                    continue;
                }
                if (businessFilter.equals(business)) {
                    tempContacts.add(contact);
                }
            }
        } else if (!"".equals(positionFilter)) {
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                String position;
                try {
                    position = contact.getEmployeeInfo().getPosition();
                } catch (Exception ex) {
                    continue;
                }
                if (positionFilter.equals(position)) {
                    tempContacts.add(contact);
                }
            }
        } else if (genderFilter != -1) {
            // Only gender is active here, and no field is read inside a try.
            for (int i = 0; i < contacts.size(); i++) {
                FullUserContactBean contact = contacts.get(i);
                if (Integer.valueOf(genderFilter).equals(contact.getBaseInfo().getGender())) {
                    tempContacts.add(contact);
                }
            }
        }
        // This is the same test as "no filter active", and in that case the unfiltered contacts
        // list is taken; with the special-tag box checked only its tagged contacts are returned.
        List<FullUserContactBean> result = "".equals(significanceFilter) && "".equals(businessFilter) && "".equals(positionFilter) && genderFilter == -1 ? contacts : tempContacts;
        // A new list is built rather than removing items, so the contacts field stays untouched
        // when result is that same list; only a null tag drops a contact.
        if (specialTagCheck.isChecked()) {
            tempContacts = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getTag() != null) {
                    tempContacts.add(result.get(i));
                }
            }
            return tempContacts;
        }
        return result;
    }

    /**
     * 重置过滤选项
     */
    private void resetFilters() {
        // Puts the four fields back to their off values and the menu labels to "所有"; unchecking
        // the sub-company box fires its listener if it was checked, which reloads the company's
        // own contacts and redraws.
        genderFilter = -1;
        significanceFilter = "";
        businessFilter = "";
        positionFilter = "";
        filterMenu.setBottomText(1, "所有");
        filterMenu.setBottomText(2, "所有");
        filterMenu.setBottomText(3, "所有");
        filterMenu.setBottomText(4, "所有");
        placeText.setText("");
        subordinateCheck.setChecked(false);
    }

}
