/*
 * Builds the fields of a create/edit form for an opp record from field definitions and custom
 * fields, and resets its business-origin state. applyFieldDefines rebuilds contentLayout from
 * preFieldDefines. It keeps only the definitions that fit the current oppType setting, relabels
 * each known item and re-adds the enabled ones in list order. addCustomFields fills
 * customFieldContainer with one row per custom field: either a typed edit box, or a clickable
 * value that opens a date picker, a list dialog or a tag dialog. clearForm hides the origin views
 * and nulls the origin ids, names and content together. The views, adapters, lists and oppType
 * must be set before these methods run.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppRelatedContactAdapter;
import com.jaldevia.swan.adapter2.PartnerAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.TagSelectDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shared form state is held in fields, so applyFieldDefines and addCustomFields can be run again
 * to rebuild the layout from the current lists without leaving stale rows behind.
 */
public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {

    /******************************** Views ********************************/
    private ImageView backButton;

    private TextView codeView;

    // Name
    private View nameItem;

    // Basic info
    private View statusItem;
    private TextView statusTitle;

    // Customer
    private View companyItem;
    private TextView companyLabel;

    // Product
    private View productItem;
    private TextView productLabel;

    // Contact
    private View contactItem;
    private TextView contactLabel;

    // Remark
    private View descriptionItem;
    private TextView descriptionTitle;
    private EditText descriptionEdit;

    /**
     * Shown or hidden by applyFieldDefines, because the description row marks a required field
     * with this icon rather than a compound drawable.
     */
    private ImageView descriptionRequiredIcon;

    // Address
    private View addressItem;
    private TextView addressTitle;
    private TextView provinceText;

    // Promise time
    private View promiseTimeItem;
    private TextView promiseTimeTitle;
    private TextView promiseTimeText;

    // Delivery date
    private View deliveryDateItem;
    private TextView deliveryDateTitle;
    private TextView deliveryDateText;

    // Business origin
    private View businessOriginItem;
    private TextView businessOriginTitle;
    private TextView businessOriginText;
    private TextView businessOriginDetailText;
    private TextView businessOriginChannelText;

    // Dynamic content layout
    private LinearLayout contentLayout;

    /******************************** Section views ********************************/
    private LinearLayout businessOriginSection;
    /**
     * Hidden by clearForm together with businessOriginSection, so no origin contact stays on
     * screen once the origin ids are nulled.
     */
    private LinearLayout originContactLayout;
    private LinearLayout customFieldSection;
    private LinearLayout customFieldContainer;
    private TextView businessOriginExtra;
    private TextView businessOriginHint;

    /******************************** Adapters / Data ********************************/
    private PartnerAdapter partnerAdapter;
    private OppRelatedContactAdapter contactAdapter;

    /**
     * Iterated by applyFieldDefines without a null check, so it must be set before that method
     * runs; its order decides the row order in contentLayout.
     */
    private List<PreFieldDefine> preFieldDefines;
    /**
     * May be null or empty; addCustomFields then builds no rows and leaves the section's
     * visibility unchanged.
     */
    private List<CustomFieldBean> customFields;

    private TextView oppTypeView;
    private TextView statusText;
    private TextView remarkView;
    private TextView nameLabel;

    /******************************** Business data ********************************/
    private OppBean oppBean;

    /**
     * These origin ids and names and businessOriginContent are cleared together by clearForm,
     * which keeps them from disagreeing with each other.
     */
    private Long originContactId;
    private Long originCompanyId;
    private String originContactName;
    private String originCompanyName;
    private BusinessOriginContentBean businessOriginContent;

    private int completedRequests;
    private Activity activity;
    private OppType oppType;

    /******************************** Field visibility ********************************/
    private void applyFieldDefines() {
        // Every row is detached first, so a field that is now disabled simply isn't re-added, and
        // the enabled rows come back in the order of preFieldDefines.
        contentLayout.removeAllViews();

        for (PreFieldDefine define : preFieldDefines) {

            // With enableOppType on, only definitions whose oppTypeId equals the current oppType's
            // id count. With it off, only those with a null oppTypeId count. Example:
            // enableOppType on, oppType id 7 keeps a define with id 7 and skips one with null or
            // id 8. If oppType is null while enabled, nothing matches and contentLayout stays
            // empty.
            boolean isOppTypeMatch =
                    (SessionManager.enableOppType && define.getOppTypeId() != null && oppType != null && define.getOppTypeId().equals(oppType.getId())) ||
                            (!SessionManager.enableOppType && define.getOppTypeId() == null);

            if (!isOppTypeMatch) continue;

            // getValue() must be non-null, because a switch on a null String throws
            // NullPointerException. Values with no case below are skipped silently.
            switch (define.getValue()) {
                case "name":
                    // The label text is set even when the field is disabled; only the row's
                    // presence depends on getEnable().
                    nameLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        // After removeAllViews the parent is null, so this adds the row. The check
                        // keeps a second definition with the same value from adding the same View
                        // twice, which would throw IllegalStateException.
                        if (nameItem.getParent() == null) {
                            contentLayout.addView(nameItem);
                        }
                        // Unlike most other rows, the name's required mark depends only on
                        // getRequired() and not on isOverLimit().
                        if (define.getRequired() != null && define.getRequired()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds are set to its minimum size first; without this the icon
                            // would have empty bounds and not show.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            nameLabel.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            nameLabel.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    break;

                case "status":
                    statusTitle.setText(define.getName());
                    statusText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        // Only shown for an existing opp or when status editing is enabled
                        if (oppBean != null && oppBean.getId() != null || SessionManager.oppEditStatus) {
                            if (statusItem.getParent() == null) {
                                contentLayout.addView(statusItem);
                            }
                            // The mark is cleared before it may be set again, so running this
                            // method a second time drops a mark that no longer applies.
                            statusText.setCompoundDrawables(null, null, null, null);
                            if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                statusText.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                    break;

                case "partnerList":
                    companyLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (companyItem.getParent() == null) {
                            contentLayout.addView(companyItem);
                        }
                        // A null required flag counts as false; the adapter is refreshed so its
                        // rows redraw with the new setting.
                        partnerAdapter.setShowRequired(define.getRequired() != null ? define.getRequired() : false);
                        partnerAdapter.refresh();
                    }
                    break;

                case "oppProductNewList":
                    productLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (productItem.getParent() == null) {
                            contentLayout.addView(productItem);
                        }
                    }
                    break;

                case "oppRelatedOrgContactList":
                    contactLabel.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (contactItem.getParent() == null) {
                            contentLayout.addView(contactItem);
                        }
                        // Reset first, then turned on only when the field is required and
                        // isOverLimit() returns true, so both conditions are needed for the
                        // contacts' mark.
                        contactAdapter.setShowRequiredMark(false);
                        if (define.getRequired() != null && define.getRequired()) {
                            contactAdapter.setShowRequiredMark(isOverLimit());
                        }
                        contactAdapter.refresh();
                    }
                    break;

                case "description":
                    descriptionTitle.setText(define.getName());
                    descriptionEdit.setHint(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (descriptionItem.getParent() == null) {
                            contentLayout.addView(descriptionItem);
                        }
                        // The icon is hidden unless the field is both required and isOverLimit()
                        // is true, so rebuilding never leaves an old mark visible.
                        descriptionRequiredIcon.setVisibility(View.GONE);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            descriptionRequiredIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case "province":
                    addressTitle.setText(define.getName());
                    provinceText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (addressItem.getParent() == null) {
                            contentLayout.addView(addressItem);
                        }
                        // As with status, the mark is removed before it may be set again, so each
                        // rebuild shows only the current required state.
                        provinceText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            provinceText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "promiseTime":
                    promiseTimeTitle.setText(define.getName());
                    promiseTimeText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (promiseTimeItem.getParent() == null) {
                            contentLayout.addView(promiseTimeItem);
                        }
                        promiseTimeText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            promiseTimeText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "deliveryDate":
                    deliveryDateTitle.setText(define.getName());
                    deliveryDateText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (deliveryDateItem.getParent() == null) {
                            contentLayout.addView(deliveryDateItem);
                        }
                        deliveryDateText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            deliveryDateText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;

                case "businessOrigin":
                    businessOriginTitle.setText(define.getName());
                    businessOriginText.setText(define.getName());
                    if (define.getEnable() != null && define.getEnable()) {
                        if (businessOriginItem.getParent() == null) {
                            contentLayout.addView(businessOriginItem);
                        }
                        // All three origin texts share one drawable instance and are cleared and
                        // marked together, so they always show the same required state.
                        businessOriginText.setCompoundDrawables(null, null, null, null);
                        businessOriginDetailText.setCompoundDrawables(null, null, null, null);
                        businessOriginChannelText.setCompoundDrawables(null, null, null, null);
                        if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            businessOriginText.setCompoundDrawables(drawable, null, null, null);
                            businessOriginDetailText.setCompoundDrawables(drawable, null, null, null);
                            businessOriginChannelText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;
            }
        }
    }

    /******************************** Custom fields ********************************/
    private void addCustomFields() {
        // Old rows are dropped so repeated calls don't duplicate custom fields.
        customFieldContainer.removeAllViews();

        if (customFields != null && customFields.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            // A leading divider is attached right away (attachToRoot true), while item rows are
            // inflated detached and added after they are filled in.
            inflater.inflate(R.layout.view_1_dp_height_divider, customFieldContainer, true);

            for (CustomFieldBean field : customFields) {
                // Types 0, 1 and 2 use an editable row: 0 allows multiple lines, 2 takes digits,
                // and 1 keeps the layout's defaults.
                if (field.getCustomFieldType() == 0 || field.getCustomFieldType() == 1 || field.getCustomFieldType() == 2) {
                    final View itemView = inflater.inflate(R.layout.view_custom_field_item_three, customFieldContainer, false);

                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
                    ((EditText) itemView.findViewById(R.id.et_value)).setText(field.getValue());
                    if (field.getCustomFieldType() == 0) {
                        ((EditText) itemView.findViewById(R.id.et_value)).setSingleLine(false);
                    }
                    if (field.getCustomFieldType() == 2) {
                        ((EditText) itemView.findViewById(R.id.et_value)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
                    // Required marks for custom fields need both the field's required flag and
                    // isOverLimit(); a null flag counts as not required.
                    if (field.getRequired() != null && field.getRequired() && isOverLimit()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customFieldContainer.addView(itemView);

                } else if (field.getCustomFieldType() == 3 || field.getCustomFieldType() == 4 || field.getCustomFieldType() == 5) {

                    // Types 3, 4 and 5 use a read-only value text that is filled by a picker on
                    // click instead of typing.
                    final View itemView = inflater.inflate(R.layout.view_custom_field_item_four, customFieldContainer, false);

                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(field.getCustomFieldName());
                    ((TextView) itemView.findViewById(R.id.tv_value)).setText(field.getValue());

                    // The listener captures this loop's field and itemView, so each row opens the
                    // picker that fits its own type.
                    itemView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The keyboard is hidden first so it doesn't stay over the picker or
                            // dialog that opens next.
                            AppUtils.hideKeyboard(activity);

                            if (field.getCustomFieldType() == 3) {
                                Calendar calendar = Calendar.getInstance();

                                TimePickerView pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                                // Years run from 100 years before the current year up to the
                                // current year, so no future year can be chosen; the picker starts
                                // on today.
                                pvTime.setRange((calendar.get(Calendar.YEAR) - 100), (calendar.get(Calendar.YEAR)));
                                pvTime.setTime(new Date());
                                pvTime.a(false);
                                pvTime.b(true);
                                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date) {
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(DateFormats.DATE.format(date));
                                    }
                                });
                                pvTime.c();

                            } else if (field.getCustomFieldType() == 4) {
                                // Options are the select string split on "-", for example "A-B-C"
                                // gives A, B and C. Arrays.asList keeps that order, so the clicked
                                // position indexes straight back into options.
                                final String[] options = field.getCustomFieldSelect().split("-");
                                DialogUtils.showListDialog(activity, Arrays.asList(options), new DialogUtils.SelectListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(options[position]);
                                    }
                                });

                            } else if (field.getCustomFieldType() == 5) {
                                // Same "-" split as type 4, but each option becomes an unselected
                                // KeyValueBean for multiple-tag selection.
                                String[] options = field.getCustomFieldSelect().split("-");

                                List<KeyValueBean> items = new ArrayList<>();
                                for (int j = 0; j < options.length; j++) {
                                    items.add(new KeyValueBean(0, options[j], false));
                                }
                                // The dialog gets the row's value TextView to write the result
                                // into. It is shown at backButton with the current text passed
                                // along.
                                TagSelectDialog dialog = new TagSelectDialog(activity, items, (TextView) itemView.findViewById(R.id.tv_value));
                                dialog.show(backButton, ((TextView) itemView.findViewById(R.id.tv_value)).getText().toString());
                            }
                        }
                    });

                    ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(null, null, null, null);
                    if (field.getRequired() != null && field.getRequired() && isOverLimit()) {
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) itemView.findViewById(R.id.tv_name)).setCompoundDrawables(drawable, null, null, null);
                    }
                    customFieldContainer.addView(itemView);
                }

                // A divider follows every field, including types outside 0 to 5 that add no row.
                inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, customFieldContainer, true);
            }

            // Drop the trailing divider
            customFieldContainer.removeViewAt(customFieldContainer.getChildCount() - 1);
            // The last child is always a trailing divider here, because at least one field added
            // one. Example: one field gives leading divider, row, divider, and removing the last
            // leaves divider and row.
            customFieldSection.setVisibility(View.VISIBLE);
        }
    }

    /******************************** Clear form ********************************/
    public void clearForm() {
        // Only the business-origin state is reset; oppBean, the custom fields and the rows built
        // by applyFieldDefines are left as they are.
        originContactLayout.setVisibility(View.GONE);
        businessOriginDetailText.setText(null);
        businessOriginExtra.setText(null);
        businessOriginSection.setVisibility(View.GONE);
        businessOriginHint.setText(null);
        // The ids, names and content are nulled together so no later step sees an origin id
        // without its name or content.
        originContactId = null;
        originCompanyId = null;
        originContactName = null;
        originCompanyName = null;
        businessOriginContent = null;
    }
}
