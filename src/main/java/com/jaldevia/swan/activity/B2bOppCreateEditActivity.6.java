/*
 * Backs a form for creating or editing an opportunity, keeping the form's choices in fields next
 * to its views. hasChanges compares that state with the loaded OppBean when editing, or with
 * blank-form defaults when creating, and returns at the first difference. fillOppBean writes the
 * same state into the OppBean, first creating one owned by SessionManager.userId if none is set.
 * loadBusinessOrigins fetches origins asynchronously and fills parallel name and id arrays, hiding
 * the origin row when none come back. Both hasChanges and fillOppBean find custom-field rows at
 * the same child positions of customFieldContainer.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    private Activity activity;

    /**
     * fillOppBean copies win and lose times, reasons and descriptions only while their layout is
     * VISIBLE; loseLayout gates the lose time.
     */
    private LinearLayout winRreasonLayout, businessOriginLayout, loseLayout, winTimeLayout;
    private LinearLayout winDescriptionLayout, loseDescriptionLayout;
    private LinearLayout loseReasonLayout;
    private EditText nameEdit, descriptionEdit;
    private EditText winDescriptionEdit, loseDescriptionEdit;
    private TextView statusText, winTimeText, loseTimeText, winTimeLabelView, loseTimeLabelView, contactLabel;
    private TextView oppTypeView;
    private ImageView addCompanyIcon;
    private TextView addressText;
    /**
     * These show dates in DateFormats.displayFormat; empty text means no date is set.
     */
    private TextView promiseTimeText2, deliveryDateText2;
    /**
     * The row for customFields entry i is child 2i+1, so entry 0 is child 1 and entry 2 is child
     * 5.
     */
    private LinearLayout customFieldContainer;


    private BusinessOriginContentBean businessOriginContent;
    private BusinessOriginBean businessOrigin;
    /**
     * Filled together by loadBusinessOrigins, so names[i] and ids[i] describe the same origin.
     */
    private String[] businessOriginNames;
    private int[] businessOriginIds;
    private List<BusinessOriginBean> businessOrigins;
    /**
     * Origin company and contact ids and names are compared with the bean and copied to it
     * unchanged, nulls included.
     */
    private Long originCompanyId;
    private String originCompanyName;
    private Long originContactId;
    private String originContactName;
    private String city;
    private String province;
    private String district;
    /**
     * Null while creating; hasChanges picks its comparison branch on this, and fillOppBean creates
     * the bean on first fill.
     */
    private OppBean oppBean;
    private List<CustomFieldBean> customFields;
    private List<OppProductNewBean> productList;
    private List<OppRelatedOrgContactBean> contactList;
    private List<PartnerBean> partnerList;
    private OppType oppType;
    /**
     * Compared with the bean's status when editing; a new form counts as unchanged only while this
     * is 1.
     */
    private Integer stage;
    /**
     * Index i holds the partner type chosen for partnerList entry i; partnerNames uses the same
     * indexes.
     */
    private List<Integer> selectedIds;
    /**
     * Kept in the same order as contactList; hasChanges compares the two position by position.
     */
    private List<Long> contactIds;
    private List<String> partnerNames;
    /**
     * Per-position copies that hasChanges compares field by field against productList, so
     * reordering products counts as a change.
     */
    private List<OppProductNewBean> oppProductCopies;
    /**
     * hasChanges treats null and an empty string as the same reason.
     */
    private String winReason, loseReason;


    /**
     * Returns true at the first field whose form value differs from its baseline: the loaded
     * bean's values when editing, or the blank-form defaults when creating. Partners, products,
     * contacts and custom fields are then checked in both modes. Any size mismatch between a list
     * and its snapshot counts as a change.
     */
    private boolean hasChanges() {
        if(oppBean != null) {
            if (oppBean.getOppTypeId() != null) {
                // A type on the bean is compared by id with the selected type; a bean without a
                // type changes only if one is now selected.
                if (!oppBean.getOppTypeId().equals(oppType.getId())) return true;
            } else if (oppType != null) return true;


            String oppName = oppBean.getName();
            if (oppName == null) {
                oppName = "";
            }
            if (!TextUtils.equals(nameEdit.getText(), oppName)) return true;

            // Status is compared with equals, so the Integer stage must hold the same value, not
            // just the same object.
            if(!oppBean.getStatus().equals(stage)) return true;


            //时间
            if (oppBean.getWinTime() != null) {
                // Dates are compared as displayed text; a bean with no win time is unchanged only
                // while the field still shows today's date in dayFormat.
                if (!TextUtils.equals(CommonUtils.formatDateShort(oppBean.getWinTime()), winTimeText.getText()))
                    return true;
            } else {
                if (!TextUtils.equals(DateFormats.dayFormat.format(new Date()), winTimeText.getText())) return true;
            }
            if (oppBean.getLoseTime() != null) {
                if (!TextUtils.equals(CommonUtils.formatDateShort(oppBean.getLoseTime()), loseTimeText.getText()))
                    return true;
            } else {
                if (!TextUtils.equals(DateFormats.dayFormat.format(new Date()), loseTimeText.getText())) return true;
            }

            // The four-way check makes null and "" equal: bean null with form "" is unchanged,
            // while bean "x" with form null is a change.
            String oppWinReason = oppBean.getWinReason();
            if (oppWinReason != null && winReason != null) {
                if (!TextUtils.equals(oppWinReason, winReason)) {
                    return true;
                }
            } else if (oppWinReason != null) {
                if (oppWinReason.length() > 0) return true;
            } else if (winReason != null && winReason.length() > 0) {
                return true;
            }

            String oppLoseReason = oppBean.getLoseReason();
            if (oppLoseReason != null && loseReason != null) {
                if (!TextUtils.equals(oppLoseReason, loseReason)) {
                    return true;
                }
            } else if (oppLoseReason != null) {
                if (oppLoseReason.length() > 0) return true;
            } else if (loseReason != null && loseReason.length() > 0) {
                return true;
            }

            String winDescription = oppBean.getWinDescription();
            if (winDescription == null) winDescription = "";
            if (!TextUtils.equals(winDescriptionEdit.getText(), winDescription)) return true;

            String loseDescription = oppBean.getLoseDescription();
            if (loseDescription == null) loseDescription = "";
            if (!TextUtils.equals(loseDescriptionEdit.getText(), loseDescription)) return true;

            String oppDescription = oppBean.getDescription();
            if (oppDescription == null) oppDescription = "";
            if (!TextUtils.equals(descriptionEdit.getText(), oppDescription)) return true;
            //商机地址
            String oppProvince = oppBean.getProvince();
            String oppCity = oppBean.getCity();
            String oppDistrict = oppBean.getDistrict();
            String oppFullAddress;
            // When province equals city the province is left out, so province "A", city "A",
            // district "B" must match the text "AB", while province "P", city "A", district "B"
            // must match "PAB".
            if (oppProvince != null && oppProvince.equals(oppCity)) {
                oppFullAddress = (oppCity == null ? "" : oppCity) +
                        (oppDistrict == null ? "" : oppDistrict);
            } else {
                oppFullAddress = (oppProvince == null ? "" : oppProvince) +
                        (oppCity == null ? "" : oppCity) +
                        (oppDistrict == null ? "" : oppDistrict);
            }
            if (!TextUtils.equals(addressText.getText(), oppFullAddress)) return true;

            String promiseTime = oppBean.getPromiseTime();
            if (promiseTime != null) {
                try {
                    // The server string is parsed and reformatted in displayFormat before
                    // comparing; if parsing fails the stack trace is printed and the field counts
                    // as unchanged.
                    Date date = DateFormats.serverFormat.parse(promiseTime);
                    if (!TextUtils.equals(DateFormats.displayFormat.format(date), promiseTimeText2.getText()))
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.equals("", promiseTimeText2.getText()))
                    return true;
            }

            String deliveryDate = oppBean.getDeliveryDate();
            if (deliveryDate != null) {
                try {
                    Date date = DateFormats.serverFormat.parse(deliveryDate);
                    if (!TextUtils.equals(DateFormats.displayFormat.format(date), deliveryDateText2.getText())) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.equals("", deliveryDateText2.getText())) {
                    return true;
                }
            }
            // Business origin and its content are compared by id once both sides are non-null; one
            // null and one non-null is a change.
            if(businessOrigin != null && oppBean.getBusinessOrigin() == null)return true;
            if(businessOrigin == null && oppBean.getBusinessOrigin() != null)return true;
            if(businessOrigin != null && oppBean.getBusinessOrigin() != null) {
                if (!(businessOrigin.getId().equals(oppBean.getBusinessOrigin().getId()))) return true;
            }

            if(businessOriginContent != null && oppBean.getBusinessOriginContent() == null)return true;
            if(businessOriginContent == null && oppBean.getBusinessOriginContent() != null)return true;
            if(businessOriginContent != null && oppBean.getBusinessOriginContent() != null) {
                if (!(businessOriginContent.getId().equals(oppBean.getBusinessOriginContent().getId())))
                    return true;
            }
            // A null form id against a non-null bean id is a change; a non-null form id is
            // compared with equals, which fails against a null bean id.
            if(originCompanyId == null && oppBean.getOriginCompanyId() != null)return true;
            if(originCompanyId != null ) {
                if (!originCompanyId.equals( oppBean.getOriginCompanyId())) return true;
            }
            // TextUtils.equals treats two nulls as equal, so an unset name on both sides is
            // unchanged.
            if(!TextUtils.equals(originCompanyName,oppBean.getOriginCompanyName()))return true;

            if(originContactId == null && oppBean.getOriginContactId() != null)return true;
            if(originContactId != null ) {
                if (!originContactId.equals(oppBean.getOriginContactId())) return true;
            }
            if(!TextUtils.equals(originContactName,oppBean.getOriginContactName()))return true;
        }else{
            // Blank-form defaults: no type, empty texts, stage 1, today's date in both time
            // fields, and no origin selections.
            if (oppType != null) {
                return true;
            }
            if(nameEdit.getText().length() > 0){
                return true;
            }
            if(stage != 1){
                return true;
            }
            //时间
            if(!TextUtils.equals(DateFormats.dayFormat.format(new Date()),winTimeText.getText())){
                return true;
            }
            // The lose time default is also today's date, matching what the blank form shows.
            if(!TextUtils.equals(DateFormats.dayFormat.format(new Date()),loseTimeText.getText())){
                return true;
            }
            if(winReason != null && winReason.length() > 0){
                return true;
            }
            if(loseReason != null && loseReason.length() > 0){
                return true;
            }
            if(winDescriptionEdit.getText().length() > 0){
                return true;
            }
            if(loseDescriptionEdit.getText().length() > 0){
                return true;
            }
            if(descriptionEdit.getText().length() > 0){
                return true;
            }
            if(addressText.getText().length() > 0){
                return true;
            }
            if(promiseTimeText2.getText().length() > 0){
                return true;
            }
            if(deliveryDateText2.getText().length() > 0){
                return true;
            }
            if(businessOrigin != null)return true;
            if(businessOriginContent!= null)return true;
            if(originCompanyId!= null)return true;
            if(originCompanyName!= null)return true;
            if(originContactId!= null)return true;
            if(originContactName!= null)return true;
        }
        // Partners are compared by position: the first entry of each partner's typeList against
        // selectedIds, and the company name against partnerNames.
        if (partnerList.size() == selectedIds.size()) {
            for (int i = 0; i < partnerList.size(); i++) {
                //类型
                if (!((PartnerOppPartnerTypeBean) partnerList.get(i).getTypeList().get(0)).getOppPartnerType().getType().equals(selectedIds.get(i)))
                    return true;
                //发生变化
                if (!TextUtils.equals(partnerNames.get(i), partnerList.get(i).getOrgCompany().getCompanyBaseInfo().getName()))
                    return true;
            }
            // 产品
            if (productList.size() == oppProductCopies.size()) {
                // Each product is compared with its copy at the same index; dates go through
                // formatDateShort, so only the day part matters.
                for (int i = 0; i < productList.size(); i++) {
                    if (!TextUtils.equals(productList.get(i).getName(), oppProductCopies.get(i).getName())) {
                        return true;
                    }
                    if (productList.get(i).getCategory() == null && oppProductCopies.get(i).getCategory() != null) {
                        return true;
                    }
                    if (productList.get(i).getCategory() != null && !productList.get(i).getCategory().equals(oppProductCopies.get(i).getCategory())) {
                        return true;
                    }
                    if (!TextUtils.equals(CommonUtils.formatDateShort(productList.get(i).getServiceStartDate()), CommonUtils.formatDateShort(oppProductCopies.get(i).getServiceStartDate()))) {
                        return true;
                    }
                    if (!TextUtils.equals(CommonUtils.formatDateShort(productList.get(i).getServiceEndDate()), CommonUtils.formatDateShort(oppProductCopies.get(i).getServiceEndDate()))) {
                        return true;
                    }
                    if (productList.get(i).getNumber() == null && oppProductCopies.get(i).getNumber() != null) {
                        return true;
                    }
                    if (productList.get(i).getNumber() != null && !productList.get(i).getNumber().equals(oppProductCopies.get(i).getNumber())) {
                        return true;
                    }
                    if (productList.get(i).getDiscount() == null && oppProductCopies.get(i).getDiscount() != null) {
                        return true;
                    }
                    if (productList.get(i).getDiscount() != null && !productList.get(i).getDiscount().equals(oppProductCopies.get(i).getDiscount())) {
                        return true;
                    }
                    if (productList.get(i).getTotal() == null && oppProductCopies.get(i).getTotal() != null) {
                        return true;
                    }
                    if (productList.get(i).getTotal() != null && !productList.get(i).getTotal().equals(oppProductCopies.get(i).getTotal())) {
                        return true;
                    }
                    if (!TextUtils.equals(productList.get(i).getRemark(), oppProductCopies.get(i).getRemark())) {
                        return true;
                    }
                    // The nested product counts as changed when only one side has it; when both
                    // do, name, category, unit and price are compared.
                    if (productList.get(i).getProductNew() == null && oppProductCopies.get(i).getProductNew() != null) {
                        return true;
                    } else if (productList.get(i).getProductNew() != null && oppProductCopies.get(i).getProductNew() == null) {
                        return true;
                    } else if (productList.get(i).getProductNew() != null && oppProductCopies.get(i).getProductNew() != null) {
                        if (!TextUtils.equals(productList.get(i).getProductNew().getName(), oppProductCopies.get(i).getProductNew().getName())) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getCategory() == null && oppProductCopies.get(i).getProductNew().getCategory() != null) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getCategory() != null && !productList.get(i).getProductNew().getCategory().equals(oppProductCopies.get(i).getProductNew().getCategory())) {
                            return true;
                        }
                        if (!TextUtils.equals(productList.get(i).getProductNew().getMeasurementUnit(), oppProductCopies.get(i).getProductNew().getMeasurementUnit())) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getPrice() == null && oppProductCopies.get(i).getProductNew().getPrice() != null) {
                            return true;
                        }
                        if (productList.get(i).getProductNew().getPrice() != null && !productList.get(i).getProductNew().getPrice().equals(oppProductCopies.get(i).getProductNew().getPrice())) {
                            return true;
                        }

                    }
                }
            } else {
                return true;
            }
            // 联系人判断
            if(contactList.size() != contactIds.size())return true;
            // Contacts are compared by org contact id in order, so the same contacts in a new
            // order count as a change.
            for(int i = 0 ; i < contactList.size() ; i ++){
                if(!contactList.get(i).getOrgContact().getId().equals(contactIds.get(i))){
                    return true;
                }
            }
            // Each custom field's current text is compared with its stored value, with a null
            // stored value treated as empty.
            for (int i = 0; i < customFields.size(); i++) {
                LinearLayout item = (LinearLayout) (customFieldContainer.getChildAt(i * 2 + 1));
                //判断哪些内容有变化
                int fieldType = customFields.get(i).getCustomFieldType();
                String initValue = customFields.get(i).getValue();
                // Types 1 and 2 are read from the row's et_value EditText, types 3 to 5 from its
                // tv_value TextView; other types are never compared.
                switch (fieldType) {
                    case 1:
                    case 2:
                        String fieldText = ((EditText)item.findViewById(R.id.et_value)).getText().toString();
                        if (initValue == null) initValue = "";
                        if (!TextUtils.equals(fieldText, initValue)) return true;
                        break;
                    case 3:
                    case 4:
                    case 5:
                        String fieldValue = ((TextView)item.findViewById(R.id.tv_value)).getText().toString();
                        if (initValue == null) initValue = "";
                        if (!TextUtils.equals(fieldValue, initValue)) return true;
                        break;
                }
            }
        }else{
            // Reached when partnerList and selectedIds differ in size, which always counts as a
            // change.
            return true;
        }
        return false;
    }

    /**
     * Copies the form state into oppBean, creating it with the session user as owner when needed.
     * Fields whose layouts are hidden keep whatever value the bean already held, and date fields
     * whose text fails to parse also keep their previous value, with only a printed stack trace.
     */
    private void fillOppBean() {
        if(oppBean == null){
            oppBean = new OppBean();
            oppBean.setOwnerId(SessionManager.userId);
        }
        oppBean.setOppTypeId(oppType != null ? oppType.getId() : null);
        String oppName = nameEdit.getText().toString().trim();
        oppBean.setName(oppName);
        oppBean.setStatus(stage);
        // The day shown in dayFormat is parsed and stored as an ISO 8601 string without
        // milliseconds.
        if (winTimeLayout.getVisibility() == View.VISIBLE) {
            try {
                Date date = DateFormats.dayFormat.parse(winTimeText.getText().toString());
                String winTime = ISO8601Utils.format(date, false);
                oppBean.setWinTime(winTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loseLayout.getVisibility() == View.VISIBLE) {
            try {
                Date date = DateFormats.dayFormat.parse(loseTimeText.getText().toString());
                String loseTime = ISO8601Utils.format(date, false);
                oppBean.setLoseTime(loseTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reasons come from the winReason and loseReason fields, not from a view.
        if (winRreasonLayout.getVisibility() == View.VISIBLE) {
            oppBean.setWinReason(winReason);
        }
        if (loseReasonLayout.getVisibility() == View.VISIBLE) {
            oppBean.setLoseReason(loseReason);
        }
        if (winDescriptionLayout.getVisibility() == View.VISIBLE) {
            oppBean.setWinDescription(winDescriptionEdit.getText().toString().trim());
        }

        if (loseDescriptionLayout.getVisibility() == View.VISIBLE) {
            oppBean.setLoseDescription(loseDescriptionEdit.getText().toString().trim());
        }


        // The customer id is always cleared; the customer name is taken from the first partner, so
        // partnerList must hold at least one entry here.
        oppBean.setOrgCustomerId(null);
        // The customer name is read before the filter below, so it can come from a partner whose
        // name is null.
        oppBean.setOrgCustomerName(partnerList.get(0).getOrgCompany().getCompanyBaseInfo().getName());

        // Partners with a null company name are removed from partnerList itself, and that same
        // list is then set on the bean.
        Iterator<PartnerBean> iterator = partnerList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getOrgCompany().getCompanyBaseInfo().getName() == null)
                iterator.remove();
        }
        oppBean.setPartnerList(partnerList);
        oppBean.setOppProductNewList(productList);
        oppBean.setOppRelatedOrgContactList(contactList);

        String oppDescription = descriptionEdit.getText().toString().trim();


        oppBean.setDescription(oppDescription);
        // Null location parts are stored as empty strings; a city or district of 全部 is also stored
        // as empty, but a province is stored as is.
        oppBean.setProvince(province == null ? "" : province);
        oppBean.setCity(city == null ? "" : city.equals("全部") ? "" : city);
        oppBean.setDistrict(district == null ? "" : district.equals("全部") ? "" : district);
        // Display text is parsed with displayFormat and reformatted with serverFormat; empty text
        // throws, so a cleared date leaves the bean's earlier value.
        try {
            oppBean.setPromiseTime(DateFormats.serverFormat.format(DateFormats.displayFormat.parse(promiseTimeText2.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            oppBean.setDeliveryDate(DateFormats.serverFormat.format(DateFormats.displayFormat.parse(deliveryDateText2.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        oppBean.setBusinessOrigin(businessOrigin);
        oppBean.setBusinessOriginContent(businessOriginContent);
        oppBean.setOriginCompanyId(originCompanyId);
        oppBean.setOriginCompanyName(originCompanyName);
        oppBean.setOriginContactId(originContactId);
        oppBean.setOriginContactName(originContactName);
        // Writes each row's current text back into customFields, using the same row positions and
        // type mapping as hasChanges.
        for (int i = 0; i < customFields.size(); i++) {
            LinearLayout item = (LinearLayout) (customFieldContainer.getChildAt(i * 2 + 1));
            int fieldType = customFields.get(i).getCustomFieldType();
            switch (fieldType) {
                case 1:
                case 2:
                    customFields.get(i).setValue(((EditText)item.findViewById(R.id.et_value)).getText().toString());
                    break;

                case 3:
                case 4:
                case 5:
                    customFields.get(i).setValue(((TextView)item.findViewById(R.id.tv_value)).getText().toString());
                    break;
                default:break;
            }
        }
        // The bean receives the customFields list itself, now holding the updated values.
        oppBean.setCustomValueList(customFields);
    }


    /**
     * Fetches business origins with ApiRequests.getOriginList and fills the parallel name and id
     * arrays on success; errors are ignored and leave any earlier data in place.
     */
    public void loadBusinessOrigins() {
        ApiRequests.getOriginList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray originListRequest = (JSONArray) response;
                // The JSONArray response is turned back into text and parsed by JsonUtils into
                // BusinessOriginBean objects.
                businessOrigins = JsonUtils.fromJsonArray(originListRequest.toString(), BusinessOriginBean[].class);
                // The arrays are rebuilt only when origins exist, so each index i holds the name
                // and id of the same origin.
                if (businessOrigins.size() > 0) {
                    businessOriginNames = new String[businessOrigins.size()];
                    businessOriginIds = new int[businessOrigins.size()];
                    for (int i = 0; i < businessOrigins.size(); i++) {
                        businessOriginNames[i] = businessOrigins.get(i).getName();
                        businessOriginIds[i] = businessOrigins.get(i).getId();
                    }
                } else {
                    // With no origins the row is hidden, and the arrays keep whatever they held
                    // before.
                    businessOriginLayout.setVisibility(View.GONE);
                }
            }

            // Failures are dropped silently: the row stays visible and the arrays are left
            // unchanged.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
