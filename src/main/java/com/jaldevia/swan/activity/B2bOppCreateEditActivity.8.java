/*
 * Merges the results of child screens into the in-memory state of an opportunity create/edit form.
 * That state covers products, related contacts, partner companies and their partner types, win and
 * lose reasons, opportunity type, stage and business origin. The request code picks which intent
 * extras are read. Lists are changed in place and handed back to their adapter, and the matching
 * RecyclerView then takes focus. Edits to an existing row rely on partnerClickPos or
 * productClickPos already pointing at the row that opened the child screen. The business-origin
 * branches keep their fields mutually exclusive by clearing whichever fields the new choice does
 * not use.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppBean;
import com.jaldevia.swan.json.OppContactListBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.OrgCompanySelectBean;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import java.util.List;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * Context used for every Toast raised by the result handler.
     */
    private Activity activity;

    private RecyclerView companyRecycler;
    private List<PartnerBean> partnerList;
    private PartnerAdapter partnerAdapter;
    /**
     * Index into partnerList of the row being edited, with -1 meaning none; the partner-type and
     * partner-name branches read and write partnerList at this index.
     */
    private int partnerClickPos = -1;

    /**
     * Optional label overrides for stages; when null, or when no entry's value matches a stage key
     * such as "opp" or "won", the built-in label is kept.
     */
    private List<PreFieldDefine> preFieldDefines2;
    /**
     * Subset of allCustomFields whose oppTypeId equals the selected opportunity type's id; it is
     * rebuilt whenever the type changes.
     */
    private List<CustomFieldBean> customFields;
    private List<CustomFieldBean> allCustomFields;

    /**
     * 商机类型
     */
    private TextView oppTypeView;
    /**
     * Replaced on each type selection; its id drives the custom-field filter.
     */
    private OppType oppType;

    /**
     * 商机阶段
     */
    private Integer stage;
    private TextView stageText;

    /**
     * 成功日期相关
     */
    private LinearLayout winTimeLayout;

    /**
     * 成功原因相关
     */
    private LinearLayout winReasonLayout;
    /**
     * Win reason names joined with underscores, for example "A_B"; null when nothing was chosen.
     */
    private String winReason;
    /**
     * 成功描述相关
     */
    private LinearLayout winDescriptionLayout;

    /**
     * 失败原因相关
     */
    private LinearLayout loseLayout;
    private LinearLayout loseReasonLayout;
    /**
     * Lose reason names joined with underscores in the same way as winReason; null when nothing
     * was chosen.
     */
    private String loseReason;
    private TextView loseReasonText;
    /**
     * 失败描述相关
     */
    private LinearLayout loseDescriptionLayout;

    /**
     * One of the business-origin choices; each origin branch nulls it when another kind of origin
     * is picked.
     */
    private BusinessOriginContentBean businessOriginContent;

    /**
     * Set only by the company-origin branch; it stays set when a contact is later picked under
     * that company.
     */
    private Long originCompanyId;
    private String originCompanyName;

    /**
     * Filled by the contact, lead or colleague branches, so the id can belong to any of those
     * kinds of record.
     */
    private Long originContactId;
    private String originContactName;

    private TextView businessOriginHint;
    private LinearLayout businessOriginSection;
    private TextView businessOriginExtra;

    private List<OppProductNewBean> productList;
    private List<OppRelatedOrgContactBean> contactList;

    /**
     * Index into productList of the product row being edited, with -1 meaning none.
     */
    private int productClickPos = -1;

    private OppProductAdapter productAdapter;
    private OppRelatedContactAdapter contactAdapter;


    /**
     * Displays the raw comma-separated win reason names returned to the win-reason branch.
     */
    private TextView amountText;
    private TextView detailText;

    private RecyclerView productRecycler;
    private RecyclerView contactRecycler;

    /**
     * Only RESULT_OK is handled; cancelled or failed results leave every field and view as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 5:
                    // Edit of an existing product: the row at productClickPos is removed, and it
                    // is re-inserted at the same index only when b2bOppProductBeanChange is true.
                    // For example, [A,B,C] with index 1 becomes [A,B',C], or [A,C] when the flag
                    // is false.
                    OppProductNewBean returnedBean = data.getParcelableExtra("b2bOppProductBean");
                    if (returnedBean != null) {
                        boolean operation = data.getBooleanExtra("b2bOppProductBeanChange", false);
                        // Removing before inserting keeps the edited product at its original
                        // position instead of shifting the rows after it.
                        productList.remove(productClickPos);
                        if (operation) {
                            productList.add(productClickPos, returnedBean);
                        }
                        productAdapter.setData(productList);
                        productRecycler.requestFocus();
                    }

                    break;
                case 1097:
                    // Partner type chosen for the row at partnerClickPos; the type is checked
                    // against every other partner before it is applied.
                    PartnerTypeBean returnedBean2 = (PartnerTypeBean) data.getSerializableExtra("selectedBean");
                    for (int i = 0; i < partnerList.size(); i++) {
                        // Only the first entry of each partner's typeList is compared, and
                        // partners with an empty typeList are skipped.
                        if (i != partnerClickPos && partnerList.get(i).getTypeList().size() > 0 && partnerList.get(i).getTypeList().get(0).getOppPartnerType().getId().equals(returnedBean2.getId())) {
                            String name0 = partnerList.get(partnerClickPos).getOrgCompany().getCompanyBaseInfo().getName();
                            String name1 = partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName();
                            // If either company name is missing, the pair cannot be compared and
                            // the conflict is ignored.
                            if (name0 == null || name1 == null) {
                                continue;
                            }
                            // When getDataAdd is true, several companies may share this type, so
                            // only an identical company name is rejected.
                            if (returnedBean2.getDataAdd()) {
                                if (!name0.equals(name1)) {
                                    continue;
                                }
                                Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Without getDataAdd, an identical name is reported as a duplicate,
                            // and a different name is refused because only one company may hold
                            // the type. For example, two rows named X and Y with the same
                            // single-holder type produce the second toast.
                            if (name0.equals(name1)) {
                                Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, "仅可有一家企业为" + returnedBean2.getName(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // All checks passed: the type code is copied, and the first type entry is
                    // reused, or one is created when typeList is empty.
                    PartnerBean partnerBean = partnerList.get(partnerClickPos);
                    partnerBean.setType(returnedBean2.getType());
                    if (partnerBean.getTypeList().size() > 0) {
                        partnerBean.getTypeList().get(0).setOppPartnerType(returnedBean2);
                    } else {
                        PartnerOppPartnerTypeBean typeBean = new PartnerOppPartnerTypeBean();
                        typeBean.setOppPartnerType(returnedBean2);
                        partnerBean.getTypeList().add(typeBean);
                    }
                    partnerAdapter.setData(partnerList);
                    companyRecycler.requestFocus();
                    break;
                case 1105:
                    // Related contact picked; it is added only if no existing entry has the same
                    // org contact id.
                    OppContactListBean b2bOrgContactBean = (OppContactListBean) data.getSerializableExtra("b2bOrgContactBean");

                    if (b2bOrgContactBean != null) {
                        boolean flag = true;
                        for (OppRelatedOrgContactBean bean : contactList) {
                            if(bean.getOrgContact().getId().equals(b2bOrgContactBean.getId())) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            // The new list entry is built from just the returned id and name.
                            FullOrgContactBean orgContactListBean = new FullOrgContactBean();
                            orgContactListBean.setId(b2bOrgContactBean.getId());
                            orgContactListBean.getBaseInfo().setName(b2bOrgContactBean.getName());
                            OppRelatedOrgContactBean oppRelatedOrgContactBean = new OppRelatedOrgContactBean();
                            oppRelatedOrgContactBean.setOrgContact(orgContactListBean);

                            contactList.add(oppRelatedOrgContactBean);
                            contactAdapter.setContacts(contactList);
                            contactRecycler.requestFocus();
                        } else {
                            // A duplicate id leaves contactList unchanged and only shows a toast.
                            Toast.makeText(activity, "该联系人已存在列表中了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1106:
                    // New product; duplicates are detected by name. A product with a null name
                    // never matches, so unnamed products are always added.
                    OppProductNewBean b2bOppProductBean = data.getParcelableExtra("b2bOppProductBean");
                    if (b2bOppProductBean != null) {
                        boolean flag = true;
                        for (OppProductNewBean bean : productList) {
                            if(bean.getName() != null && b2bOppProductBean.getName() != null && bean.getName().equals(b2bOppProductBean.getName())) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            //新建
                            productList.add(b2bOppProductBean);
                            productAdapter.setData(productList);
                            productRecycler.requestFocus();
                        } else {
                            Toast.makeText(activity, "已存在该产品, 无法重复添加", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1121:
                    // The comma-separated names are shown as is, while winReason stores them
                    // joined by underscores, so "A,B" becomes "A_B". A null or empty string leaves
                    // the builder empty and sets winReason to null.
                    String name2 = data.getStringExtra(Consts.nameKey);
                    amountText.setText(name2);
                    StringBuilder sb = new StringBuilder();
                    if (name2 != null && name2.length() > 0) {
                        String[] split = name2.split(",");
                        for (String s : split) {
                            sb.append(s).append("_");
                        }
                    }
                    // The substring drops the trailing underscore added after the last name.
                    winReason = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
                    break;
                case 1122:
                    // Same conversion as the win reason: the text view gets the comma form and
                    // loseReason gets the underscore form, or null.
                    String name1 = data.getStringExtra(Consts.nameKey);
                    loseReasonText.setText(name1);
                    StringBuilder sb1 = new StringBuilder();
                    if (name1 != null && name1.length() > 0) {
                        String[] split = name1.split(",");
                        for (String s : split) {
                            sb1.append(s).append("_");
                        }
                    }
                    loseReason = sb1.length() > 0 ? sb1.substring(0, sb1.length() - 1) : null;
                    break;
                case 1138:
                    // Opportunity type changed: labels are refreshed first, then the custom fields
                    // are refiltered for the new type and rebuilt.
                    oppType = (OppType) data.getSerializableExtra(Consts.typeKey);
                    oppTypeView.setText(oppType.getName());
                    //字段标签
                    applyFieldDefines();

                    //自定义字段
                    customFields.clear();
                    // Keeps the fields whose oppTypeId equals the new type's id; fields for other
                    // types are dropped from customFields but stay in allCustomFields.
                    for(CustomFieldBean bean : allCustomFields) {
                        if(oppType.getId().equals(bean.getOppTypeId())) {
                            customFields.add(bean);
                        }
                    }
                    addCustomFields();
                    break;
                case 1100:
                    // Stage picked: all six win and lose sections are hidden first, so only the
                    // sections for the new stage reappear.
                    stage = (Integer) data.getSerializableExtra(Consts.statusKey);
                    winTimeLayout.setVisibility(View.GONE);
                    loseLayout.setVisibility(View.GONE);
                    winReasonLayout.setVisibility(View.GONE);
                    loseReasonLayout.setVisibility(View.GONE);
                    winDescriptionLayout.setVisibility(View.GONE);
                    loseDescriptionLayout.setVisibility(View.GONE);
                    // Each case sets a built-in label and then replaces it with the name of the
                    // first preFieldDefines2 entry whose value matches that stage's key.
                    switch (stage) {
                        case -5:
                            stageText.setText("其他状态5");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("other5")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -4:
                            stageText.setText("其他状态4");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("other4")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -3:
                            stageText.setText("其他状态3");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("other3")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -2:
                            stageText.setText("其他状态2");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("other2")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case -1:
                            stageText.setText("其他状态1");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("other1")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 0:
                            stageText.setText("机会");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("opp")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 1:
                            stageText.setText("线索");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("lead")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            stageText.setText("意向");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("intention")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 3:
                            stageText.setText("快赢啦");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("forecast")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 4:
                            stageText.setText("赢得");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("won")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            // Won stage: the win time section always shows, and the reason and
                            // description sections show only when
                            // SessionManager.oppWinReasonEnable is set.
                            winTimeLayout.setVisibility(View.VISIBLE);
                            if (SessionManager.oppWinReasonEnable) {
                                winReasonLayout.setVisibility(View.VISIBLE);
                                winDescriptionLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 5:
                            stageText.setText("交付结束");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("close")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 6:
                            stageText.setText("使用结束");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("end")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        case 7:
                            stageText.setText("快输了");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("preClose")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            break;
                        // Codes 8 to 11 share the "lose" label key and the lose section.
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            stageText.setText("丢失");
                            if (preFieldDefines2 != null) {
                                for (PreFieldDefine preFieldDefine : preFieldDefines2) {
                                    if (preFieldDefine.getValue().equals("lose")) {
                                        stageText.setText(preFieldDefine.getName());
                                        break;
                                    }
                                }
                            }
                            loseLayout.setVisibility(View.VISIBLE);
                            // The lose reason and description sections depend on
                            // SessionManager.oppLoseReasonEnable, in the same way as the win case.
                            if (SessionManager.oppLoseReasonEnable) {
                                loseReasonLayout.setVisibility(View.VISIBLE);
                                loseDescriptionLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Unlisted codes keep the previous stage label with every win and lose
                        // section hidden.
                        default:
                            break;
                    }

                    // Runs after the visibility above is final, so the required markers follow the
                    // sections shown for this stage.
                    applyRequiredMarkers();
                    break;
                case 1107:
                    // Company name set for the partner at partnerClickPos; it is compared with
                    // every other partner whose first type has the same id as this row's first
                    // type.
                    String nameKey1 = data.getStringExtra(Consts.nameKey);
                    if (nameKey1 != null) {
                        for (int i = 0; i < partnerList.size(); i++) {
                            if (i != partnerClickPos && partnerList.get(i).getTypeList().get(0).getOppPartnerType().getId().equals(partnerList.get(partnerClickPos).getTypeList().get(0).getOppPartnerType().getId())) {
                                // A matching name is rejected as a duplicate. A different name is
                                // rejected only when the other row's type has getDataAdd null or
                                // false, meaning one company per type.
                                if (nameKey1.equals(partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName())) {
                                    Toast.makeText(activity, "填写信息重复，填写失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Boolean dataAdd = partnerList.get(i).getTypeList().get(0).getOppPartnerType().getDataAdd();
                                if (dataAdd == null || !dataAdd) {
                                    Toast.makeText(activity, "仅可有一家企业为" + partnerList.get(i).getTypeList().get(0).getOppPartnerType().getName(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no conflict was found or the name is null; the id is cleared so
                    // the row carries only the entered name.
                    partnerList.get(partnerClickPos).getOrgCompany().getCompanyBaseInfo().setName(nameKey1);
                    partnerList.get(partnerClickPos).getOrgCompany().setId(null);
                    partnerAdapter.setData(partnerList);
                    companyRecycler.requestFocus();
                    break;
                case 1092:
                    // Predefined origin content chosen: its name is shown, the company section is
                    // hidden and the company and contact fields are all cleared.
                    businessOriginContent = (BusinessOriginContentBean) data.getSerializableExtra(Consts.originKey);
                    businessOriginExtra.setText(businessOriginContent.getName());
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    originContactId = null;
                    originContactName = null;
                    break;
                case 1080:
                    // Contact picked under the selected origin company: the company fields stay as
                    // they are, and the contact name is shown in the hint.
                    FullOrgContactBean fullOrgContactBean = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = fullOrgContactBean.getId();
                    originContactName = fullOrgContactBean.getBaseInfo().getName();
                    businessOriginHint.setText(originContactName);
                    businessOriginContent = null;
                    break;
                case 1079:
                    // Origin company picked: the section below it is shown so a contact can
                    // follow, and any previous contact and origin content are cleared.
                    OrgCompanySelectBean selectBean = (OrgCompanySelectBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    originCompanyId = selectBean.getId();
                    originCompanyName = selectBean.getName();
                    businessOriginExtra.setText(originCompanyName);
                    businessOriginSection.setVisibility(View.VISIBLE);
                    businessOriginHint.setText(null);
                    originContactId = null;
                    originContactName = null;
                    businessOriginContent = null;
                    break;
                case 1091:
                    // Lead origin: the returned OppBean id and name are stored in the contact
                    // fields, and the company fields are cleared.
                    OppBean leadBean = (OppBean) data.getSerializableExtra(Consts.orgContactKey);
                    originContactId = leadBean.getId();
                    originContactName = leadBean.getName();
                    businessOriginExtra.setText(originContactName);
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                case 1081:
                    // Colleague origin: stored in the contact fields like the lead branch, with
                    // the company section hidden and the company fields cleared.
                    ListEmployeeBean listEmployeeNewBean = (ListEmployeeBean) data.getSerializableExtra(Consts.colleagueKey);
                    originContactId = listEmployeeNewBean.getId();
                    originContactName = listEmployeeNewBean.getName();
                    businessOriginExtra.setText(originContactName);
                    businessOriginSection.setVisibility(View.GONE);
                    businessOriginHint.setText(null);
                    originCompanyId = null;
                    originCompanyName = null;
                    businessOriginContent = null;
                    break;
                default:
                    break;
            }
        }
    }

}
