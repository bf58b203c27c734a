/*
 * Binds each product row of a list to an editable form row and writes the user's edits back into
 * that row's bean. convert fills the row from the bean, hides every optional field, then re-shows
 * and relabels fields from fieldDefines, adding a required marker when isOverLimit finds the
 * current stage's define above a session threshold. Watchers on the number, discount, total and
 * remark fields tidy the typed text and store it. A number or discount edit calls updateTotal,
 * which writes the new total into the total field, whose own watcher stores it in the bean.
 * fieldDefines, stageDefines and stage are read only while a row binds, so set them before the
 * rows are bound.
 */
package com.jaldevia.swan.adapter2;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.PromptDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each row inflates view_b2b_opp_product_item for one OppProductNewBean. The ids registered
 * through addOnClickListener in convert are reported to the base adapter's child-click listener,
 * not handled here.
 */
public class OppProductAdapter extends BaseQuickAdapter<OppProductNewBean, BaseViewHolder>{

    /**
     * List last passed to setData; clearItems empties this list.
     */
    private List<OppProductNewBean> items = new ArrayList<>();
    /**
     * Last number watcher created for each bean, stored at that bean's index in getData(). convert
     * removes all of them from the number field it binds, so a recycled field does not keep a
     * watcher that writes into another bean.
     */
    private List<TextWatcher> numberWatchers = new ArrayList<>();
    /**
     * Same role as numberWatchers, for the discount field.
     */
    private List<TextWatcher> discountWatchers = new ArrayList<>();
    /**
     * Same role as numberWatchers, for the total field.
     */
    private List<TextWatcher> totalWatchers = new ArrayList<>();
    /**
     * Same role as numberWatchers, for the remark field.
     */
    private List<TextWatcher> remarkWatchers = new ArrayList<>();
    /**
     * Display settings matched by their value key in convert: the name becomes the field label,
     * enable shows the row, and required adds the marker when isOverLimit is true. When null or
     * empty, rows keep their default labels and all optional rows stay hidden.
     */
    private List<PreFieldDefine> fieldDefines;
    /**
     * Stage defines searched by isOverLimit; each is matched by its value key and compared by its
     * number.
     */
    private List<PreFieldDefine> stageDefines;
    /**
     * Stage code switched on in isOverLimit. Codes from -5 to 11 map to a stage define; any other
     * value never marks a field as required.
     */
    private Integer stage;

    /**
     * Passes the row layout to the base adapter, which inflates it for every row.
     */
    public OppProductAdapter() {
        super(R.layout.view_b2b_opp_product_item);
        if (null == this.items) {
            this.items = new ArrayList<>();
        }

    }

    /**
     * The order of steps matters. Old watchers are detached before any text is set, and new
     * watchers are attached only after the fields are filled. Filling a row therefore never writes
     * back into any bean and never triggers updateTotal.
     */
    @Override
    protected void convert(BaseViewHolder vh, OppProductNewBean oppProductNewBean) {
        if (oppProductNewBean != null) {
            // Clicks on the name, delete, category and both date views go to the base adapter's
            // child-click listener, which handles picking and removing.
            vh.addOnClickListener(new int[]{R.id.ll_name});
            vh.addOnClickListener(new int[]{R.id.iv_delete});
            vh.addOnClickListener(new int[]{R.id.tv_category_value});
            vh.addOnClickListener(new int[]{R.id.tv_start_time_value});
            vh.addOnClickListener(new int[]{R.id.tv_end_time_value});
            // A recycled EditText still carries the watcher of the bean it showed before. Without
            // this step, the setText calls below would write this row's values into that other
            // bean.
            detachWatcher(vh, R.id.et_number_value);
            detachWatcher(vh, R.id.et_discount_value);
            detachWatcher(vh, R.id.et_total_value);
            detachWatcher(vh, R.id.et_remark_value);
            // A bean with a product object is shown as a system product ("系统产品") with the
            // catalogue's name, unit and price. Otherwise it is shown as an outsourced product
            // ("外购产品") using the bean's own name and category.
            if (oppProductNewBean.getProductNew() != null) {
                vh.setText(R.id.tv_name, "系统产品");
                vh.setText(R.id.tv_value, oppProductNewBean.getProductNew().getName());
                vh.setText(R.id.tv_category_value, B2bUtils.getTagName(this.mContext, oppProductNewBean.getProductNew().getCategory(), 11));
                vh.setText(R.id.tv_start_time_value, CommonUtils.formatDateShort(oppProductNewBean.getServiceStartDate()));
                vh.setText(R.id.tv_end_time_value, CommonUtils.formatDateShort(oppProductNewBean.getServiceEndDate()));
                vh.setText(R.id.tv_unit_value, oppProductNewBean.getProductNew().getMeasurementUnit());
                // A null price leaves the price text empty, and updateTotal then clears the total.
                vh.setText(R.id.tv_price_value, oppProductNewBean.getProductNew().getPrice() != null ? (oppProductNewBean.getProductNew().getPrice() + "") : null);
                // The count is shown without a fraction, e.g. 3.0 becomes "3". Null, zero or a
                // negative count shows an empty field.
                if (oppProductNewBean.getNumber() != null && oppProductNewBean.getNumber() > 0) {
                    vh.setText(R.id.et_number_value, (oppProductNewBean.getNumber().longValue() + ""));
                } else {
                    vh.setText(R.id.et_number_value, "");
                }
                // A missing or non-positive discount shows "1", a multiplier that leaves price ×
                // number unchanged in updateTotal.
                if (oppProductNewBean.getDiscount() != null && oppProductNewBean.getDiscount() > 0) {
                    vh.setText(R.id.et_discount_value, oppProductNewBean.getDiscount() + "");
                } else {
                    vh.setText(R.id.et_discount_value, "1");
                }
                // The total is shown with two decimals, e.g. 1234.5 becomes "1234.50". A null,
                // zero or negative total shows an empty field.
                if (oppProductNewBean.getTotal() != null && oppProductNewBean.getTotal() > 0) {
                    vh.setText(R.id.et_total_value, new DecimalFormat("0.00").format(oppProductNewBean.getTotal()));
                } else {
                    vh.setText(R.id.et_total_value, "");
                }
                vh.setText(R.id.et_remark_value, oppProductNewBean.getRemark());
            } else {
                vh.setText(R.id.tv_name, "外购产品");
                vh.setText(R.id.tv_value, oppProductNewBean.getName());
                vh.setText(R.id.tv_category_value, B2bUtils.getTagName(this.mContext, oppProductNewBean.getCategory(), 11));
                vh.setText(R.id.tv_start_time_value, CommonUtils.formatDateShort(oppProductNewBean.getServiceStartDate()));
                vh.setText(R.id.tv_end_time_value, CommonUtils.formatDateShort(oppProductNewBean.getServiceEndDate()));
                if (oppProductNewBean.getTotal() != null && oppProductNewBean.getTotal() > 0) {
                    vh.setText(R.id.et_total_value, new DecimalFormat("0.00").format(oppProductNewBean.getTotal()));
                } else {
                    vh.setText(R.id.et_total_value, "");
                }
                vh.setText(R.id.et_remark_value, oppProductNewBean.getRemark());
            }


            // setGone with false sets the view to GONE. Every optional row is reset to hidden so
            // that a recycled row does not keep the visibility it had for its last bean. The
            // define loop below shows only the rows that are enabled.
            vh.setGone(R.id.ll_category, false);
            vh.setGone(R.id.ll_start_time, false);
            vh.setGone(R.id.ll_end_time, false);
            vh.setGone(R.id.ll_unit, false);
            vh.setGone(R.id.ll_price, false);
            vh.setGone(R.id.ll_number, false);
            vh.setGone(R.id.ll_discount, false);
            vh.setGone(R.id.ll_total, false);
            vh.setGone(R.id.ll_remark, false);

            // Defines are applied in list order. If two defines share a key, the later one's label
            // wins.
            if (fieldDefines != null && fieldDefines.size() > 0) {
                for (PreFieldDefine define : fieldDefines) {
                    switch (define.getValue()) {
                        // These keys change only the header label, and only for the matching kind
                        // of product.
                        case "systemProduct":
                            if (oppProductNewBean.getProductNew() != null) {
                                vh.setText(R.id.tv_name, define.getName());
                            }
                            break;
                        case "outSourceProduct":
                            if (oppProductNewBean.getProductNew() == null) {
                                vh.setText(R.id.tv_name, define.getName());
                            }
                            break;
                        // This pattern repeats for each field. The label is always set. The row is
                        // shown only when enable is true. The marker is first cleared, because a
                        // recycled label may still carry it. The marker is added back only when
                        // the field is required and the current stage is over the limit.
                        case "category":
                            vh.setText(R.id.tv_category_name, define.getName());
                            if (define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_category, true);
                                ((TextView) vh.getView(R.id.tv_category_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    // setCompoundDrawables draws using the drawable's existing
                                    // bounds, so the bounds are set to its minimum size first;
                                    // without them the marker would not appear at its proper size.
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_category_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Same label, visibility and marker rules as category, for the service
                        // start date.
                        case "startDate":
                            vh.setText(R.id.tv_start_time_name, define.getName());
                            if (define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_start_time, true);
                                ((TextView) vh.getView(R.id.tv_start_time_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_start_time_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Same rules, for the service end date.
                        case "endDate":
                            vh.setText(R.id.tv_end_time_name, define.getName());
                            if (define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_end_time, true);
                                ((TextView) vh.getView(R.id.tv_end_time_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_end_time_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Unlike the date fields, unit is shown only for system products, because
                        // an outsourced product has no catalogue unit.
                        case "unit":
                            vh.setText(R.id.tv_unit_name, define.getName());
                            if (oppProductNewBean.getProductNew() != null && define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_unit, true);
                                ((TextView) vh.getView(R.id.tv_unit_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_unit_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Price is shown only for system products.
                        case "price":
                            vh.setText(R.id.tv_price_name, define.getName());
                            if (oppProductNewBean.getProductNew() != null && define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_price, true);
                                ((TextView) vh.getView(R.id.tv_price_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_price_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Number is shown only for system products.
                        case "number":
                            vh.setText(R.id.tv_number_name, define.getName());
                            if (oppProductNewBean.getProductNew() != null && define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_number, true);
                                ((TextView) vh.getView(R.id.tv_number_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_number_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Discount is shown only for system products.
                        case "discount":
                            vh.setText(R.id.tv_discount_name, define.getName());
                            if (oppProductNewBean.getProductNew() != null && define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_discount, true);
                                ((TextView) vh.getView(R.id.tv_discount_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_discount_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Total is shown for both kinds of product; for outsourced products it is
                        // the only amount the user types.
                        case "total":
                            vh.setText(R.id.tv_total_name, define.getName());
                            if (define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_total, true);
                                ((TextView) vh.getView(R.id.tv_total_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_total_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        // Remark is shown for both kinds of product.
                        case "remark":
                            vh.setText(R.id.tv_remark_name, define.getName());
                            if (define.getEnable() != null && define.getEnable()) {
                                vh.setGone(R.id.ll_remark, true);
                                ((TextView) vh.getView(R.id.tv_remark_name)).setCompoundDrawables(null, null, null, null);
                                if (define.getRequired() != null && define.getRequired() && isOverLimit()) {
                                    Drawable drawable = this.mContext.getResources().getDrawable(R.drawable.icon_must_normal);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    ((TextView) vh.getView(R.id.tv_remark_name)).setCompoundDrawables(drawable, null, null, null);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Goes further than detachWatcher: it removes each stored number watcher, so no
            // watcher left by an earlier binding of any bean stays on this field.
            for (TextWatcher watcher : numberWatchers) {
                if (watcher != null) {
                    ((EditText) vh.getView(R.id.et_number_value)).removeTextChangedListener(watcher);
                }
            }
            // Editing the Editable inside afterTextChanged calls the watcher again. Each fixing
            // branch changes one character and relies on that next call, so only fully tidied text
            // reaches the final branch that stores it.
            TextWatcher numberWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toSave = s.toString();
                    // "00" becomes "0".
                    if (toSave.equals("00")) {
                        s.delete(1, 2);
                    } else if (toSave.startsWith("0") && toSave.length() > 1) {
                        // A leading zero is dropped, e.g. "05" becomes "5" and is stored on the
                        // next call.
                        s.delete(0, 1);
                    } else if (toSave.length() > 0 && Integer.valueOf(toSave) > 100000) {
                        // Any value over 100000 without a leading zero has at least six digits, so
                        // the sixth character exists. For example, "100001" becomes "10000".
                        s.delete(5, 6);
                    } else {
                        // An empty field stores null, not zero.
                        oppProductNewBean.setNumber(toSave.length() > 0 ? Double.valueOf(toSave) : null);
                        // The total is worked out from the field text after the bean changes. If
                        // updateTotal clears this field for going over the limit, the next call
                        // stores null.
                        updateTotal((TextView) vh.getView(R.id.tv_price_value), (EditText) vh.getView(R.id.et_number_value),
                                (EditText) vh.getView(R.id.et_discount_value), (EditText) vh.getView(R.id.et_total_value), true);
                    }
                }
            };
            // The watcher replaces the entry at this bean's position. When the position is past
            // the end of the list, the watcher is appended instead.
            if (getData().indexOf(oppProductNewBean) < numberWatchers.size()) {
                numberWatchers.set(getData().indexOf(oppProductNewBean), numberWatcher);
            } else {
                numberWatchers.add(numberWatcher);
            }
            ((EditText) vh.getView(R.id.et_number_value)).addTextChangedListener(numberWatcher);
            // Stored as a tag under the field's own id, so detachWatcher can find and remove it
            // the next time this view is bound.
            vh.getView(R.id.et_number_value).setTag(R.id.et_number_value, numberWatcher);

            for (TextWatcher watcher : discountWatchers) {
                if (watcher != null) {
                    ((EditText) vh.getView(R.id.et_discount_value)).removeTextChangedListener(watcher);
                }
            }
            // Accepts a decimal multiplier with at most two decimal places.
            TextWatcher discountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toSave = s.toString();
                    int index = toSave.indexOf(".");
                    // A leading point gets a zero, e.g. ".5" becomes "0.5".
                    if (index == 0) {
                        s.insert(0, "0");
                    } else if (toSave.equals("00")) {
                        // "00" becomes "0".
                        s.delete(1, 2);
                    } else if (toSave.startsWith("0") && toSave.length() > 1 && (index == -1 || index > 1)) {
                        // A leading zero is dropped only when it is not followed by the point.
                        // "05" becomes "5", but "0.5" is kept because the point is at index 1.
                        s.delete(0, 1);
                    } else if (index > 0 && (toSave.length() - index - 1) > 2) {
                        // Only the last character is removed on each call. Through the re-entered
                        // calls, "0.12345" is trimmed one character at a time until it reads
                        // "0.12".
                        s.delete(toSave.length() - 1, toSave.length());
                    } else {
                        // The false flag tells updateTotal that a total over the limit should
                        // clear this discount field, not the number field.
                        oppProductNewBean.setDiscount(toSave.length() > 0 ? Double.valueOf(toSave) : null);
                        updateTotal((TextView) vh.getView(R.id.tv_price_value), (EditText) vh.getView(R.id.et_number_value),
                                (EditText) vh.getView(R.id.et_discount_value), (EditText) vh.getView(R.id.et_total_value), false);
                    }
                }
            };
            if (getData().indexOf(oppProductNewBean) < discountWatchers.size()) {
                discountWatchers.set(getData().indexOf(oppProductNewBean), discountWatcher);
            } else {
                discountWatchers.add(discountWatcher);
            }
            ((EditText) vh.getView(R.id.et_discount_value)).addTextChangedListener(discountWatcher);
            vh.getView(R.id.et_discount_value).setTag(R.id.et_discount_value, discountWatcher);

            for (TextWatcher watcher : totalWatchers) {
                if (watcher != null) {
                    ((EditText) vh.getView(R.id.et_total_value)).removeTextChangedListener(watcher);
                }
            }
            // Holds both hand-typed totals and the totals that updateTotal writes, so every total
            // reaches the bean through this watcher.
            TextWatcher totalWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toSave = s.toString();
                    int index = toSave.indexOf(".");
                    if (index == 0) {
                        // A leading point gets a zero, e.g. ".5" becomes "0.5".
                        s.insert(0, "0");
                    } else if (toSave.equals("00")) {
                        s.delete(1, 2);
                    } else if (toSave.startsWith("0") && toSave.length() > 1 && (index == -1 || index > 1)) {
                        s.delete(0, 1);
                    } else if (toSave.length() > 0 && new BigDecimal(toSave).doubleValue() > 1000000000) {
                        // A total over 1000000000 shows a notice ("Your product's price exceeds
                        // the maximum limit.") and empties the field. Emptying it calls this
                        // watcher again with "", which stores null.
                        DialogUtils.showSimpleDialog(mContext, "您产品的价格超过了最高限制。", new PromptDialog.PromptListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                        s.clear();
                    } else {
                        // Unlike discount, the number of decimal places is not limited here.
                        oppProductNewBean.setTotal(toSave.length() > 0 ? Double.valueOf(toSave) : null);
                    }
                }
            };
            if (getData().indexOf(oppProductNewBean) < totalWatchers.size()) {
                totalWatchers.set(getData().indexOf(oppProductNewBean), totalWatcher);
            } else {
                totalWatchers.add(totalWatcher);
            }
            ((EditText) vh.getView(R.id.et_total_value)).addTextChangedListener(totalWatcher);
            vh.getView(R.id.et_total_value).setTag(R.id.et_total_value, totalWatcher);

            for (TextWatcher watcher : remarkWatchers) {
                if (watcher != null) {
                    ((EditText) vh.getView(R.id.et_remark_value)).removeTextChangedListener(watcher);
                }
            }
            // Stores every change, including an empty string, which is saved as "" rather than
            // null.
            TextWatcher remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    oppProductNewBean.setRemark(s.toString());
                }
            };
            // Same position rule as for the number watcher.
            if (getData().indexOf(oppProductNewBean) < remarkWatchers.size()) {
                remarkWatchers.set(getData().indexOf(oppProductNewBean), remarkWatcher);
            } else {
                remarkWatchers.add(remarkWatcher);
            }
            ((EditText) vh.getView(R.id.et_remark_value)).addTextChangedListener(remarkWatcher);
            vh.getView(R.id.et_remark_value).setTag(R.id.et_remark_value, remarkWatcher);
        }
    }

    /**
     * Replaces the rows wholesale. Each row is bound again by convert, which rebuilds its
     * watchers.
     */
    public void setData(List<OppProductNewBean> data) {
        this.items = data;
        this.setNewData(this.items);
        this.notifyDataSetChanged();
    }

    /**
     * Does nothing when items is null or already empty. Otherwise it empties the list and reports
     * positions 0 through size − 1 as removed.
     */
    public void clearItems() {
        if (this.items != null) {
            int size = this.items.size();
            if (size > 0) {
                this.items.clear();
                this.notifyItemRangeRemoved(0, size);
            }
        }

    }

    /**
     * Read only in convert, so rows that are already bound keep their labels and visibility until
     * they are bound again.
     */
    public void setFieldDefines(List<PreFieldDefine> fieldDefines) {
        this.fieldDefines = fieldDefines;
    }

    /**
     * Must not be null while stageDefines is set, because isOverLimit switches on the unboxed
     * value.
     */
    public void setStage(Integer stage) {
        this.stage = stage;
    }

    /**
     * Read only through isOverLimit while a row binds.
     */
    public void setStageDefines(List<PreFieldDefine> stageDefines) {
        this.stageDefines = stageDefines;
    }

    /**
     * Looks up the tag stored under the same id that convert used when attaching. If the tag is
     * missing or is not a TextWatcher, nothing is removed.
     */
    private void detachWatcher(BaseViewHolder vh, int viewId) {
        EditText editText = vh.getView(viewId);
        Object watcher = editText.getTag(viewId);
        if (watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    /**
     * Reads the values from the visible text, not from the bean, so the result matches what the
     * user sees. For example, price "120", number "3" and discount "0.85" give 306, written as
     * "306.00".
     */
    private void updateTotal(TextView tvPrice, EditText etNumber, EditText etDiscount, EditText etTotal, boolean isNumberUpdate) {
        String price = tvPrice.getText().toString();
        String number = etNumber.getText().toString();
        String discount = etDiscount.getText().toString();
        // If price, number or discount is empty, the total is cleared; through the total watcher,
        // the bean's total then becomes null.
        if (price.length() > 0 && number.length() > 0 && discount.length() > 0) {
            // BigDecimal keeps the product exact, so 0.1 × 3 gives exactly 0.3 before the "0.00"
            // formatting.
            BigDecimal bigDecimal = new BigDecimal(price).multiply(new BigDecimal(number)).multiply(new BigDecimal(discount));
            // The limit is inclusive: a product of exactly 1000000000 is still written.
            if (bigDecimal.doubleValue() <= 1000000000) {
                // This setText triggers the total watcher, which stores the value in the bean.
                etTotal.setText(new DecimalFormat("0.00").format(bigDecimal.doubleValue()));
            } else {
                DialogUtils.showSimpleDialog(mContext, "您产品的价格超过了最高限制。", new PromptDialog.PromptListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
                // Only the field just edited is cleared. Its watcher then stores null and calls
                // this method again; that call finds an empty field and clears the total, so both
                // values end up null.
                if (isNumberUpdate) {
                    etNumber.setText("");
                } else {
                    etDiscount.setText("");
                }
            }
        } else {
            etTotal.setText("");
        }
    }

    // True when the first stage define matching the current stage has a number above SessionManager.oppDisplayRequired
    private boolean isOverLimit() {
        // With no stage defines, no field is ever marked as required.
        if (stageDefines != null) {
            // Each case maps the stage code to one define key and checks only the first define
            // with that key.
            switch (stage) {
                // Codes -5 to -1 map to the keys "other5" through "other1". For example, stage -3
                // looks for "other3".
                case -5:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("other5")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            // Ends the search after the first matching define, even when its
                            // number is not over the limit, so a later duplicate key is never
                            // checked.
                            break;
                        }
                    }
                    break;
                case -4:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("other4")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -3:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("other3")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -2:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("other2")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case -1:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("other1")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                // Codes 0 to 7 map in order to "opp", "lead", "intention", "forecast", "won",
                // "close", "end" and "preClose".
                case 0:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("opp")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 1:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("lead")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 2:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("intention")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 3:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("forecast")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 4:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("won")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 5:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("close")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 6:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("end")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                case 7:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("preClose")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                // Codes 8 to 11 all share the "lose" define.
                case 8:
                case 9:
                case 10:
                case 11:
                    for (PreFieldDefine define : stageDefines) {
                        if (define.getValue().equals("lose")) {
                            if (define.getNumber().intValue() > SessionManager.oppDisplayRequired) {
                                return true;
                            }
                            break;
                        }
                    }
                    break;
                // Any other stage code, and any stage whose key has no define, falls through to
                // false.
                default:
                    break;
            }

        }
        return false;
    }

}
