/*
 * Lets the user view, create, edit or delete one product line of a B2B opportunity, either a
 * catalog-backed system product or a free-form outsourced product, and hands the result back to
 * the launching screen. initViews reads the opportunity, the opportunity product, the won flags,
 * haveEo and the field definitions from the Intent. loadData relabels and marks required fields
 * from those definitions, shows the layout for the product kind and locks fields by opportunity
 * state. initEvents attaches input watchers to whichever layout is visible, and they set
 * dataModified, which decides whether leaving asks for confirmation. Saving runs buildSavedProduct
 * to validate the form and fill a clone of the opportunity product, then finishWithResult returns
 * it on the original Intent.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.view.PromptDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 机会中编辑产品
 */
public class B2bOpportunityProductEditActivity extends BaseMvpActivity {

    /**
     * Title bar views. The save text on the right is shown as "完成" (Done) by initView, and its
     * visibility at the end of loadData decides whether the screen is titled as an editor or as a
     * read-only detail page.
     */
    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;

    /**
     * Container of the outsourced-product form. loadData shows it when productBean is null, and
     * initEvents tests its visibility to decide which set of watchers to attach.
     */
    @BindView(R.id.ll_outLayout)
    LinearLayout mLlOutLayout;
    /**
     * Label of the outsourced total field; loadData renames it and may add the required icon when
     * a "total" field definition is present.
     */
    @BindView(R.id.tv_out_total_name)
    TextView mTvOutTotalName;

    /**
     * Read-only display of the system product's name, filled from the catalog product;
     * buildSavedProduct refuses to save while it is empty.
     */
    @BindView(R.id.tv_sysName)
    TextView mTvSysName;
    /**
     * Clear button of the unit field; onClick empties the field. It is hidden, and also disabled,
     * when the opportunity is no longer open or haveEo is false.
     */
    @BindView(R.id.iv_sysDelMeasurementUnit)
    ImageView mIvSysDelMeasurementUnit;
    /**
     * Arrow beside the system category picker; hidden when haveEo is false so the row no longer
     * looks tappable.
     */
    @BindView(R.id.iv_sysCategory)
    ImageView mIvSysCategory;
    @BindView(R.id.iv_sysStartDate)
    ImageView mIvSysStartDate;
    @BindView(R.id.iv_sysEndDate)
    ImageView mIvSysEndDate;
    /**
     * Clear button of the catalog price field, wired in onClick even though initSysPageData
     * disables the price field itself.
     */
    @BindView(R.id.iv_sysDelPrice)
    ImageView mIvSysDelPrice;
    /**
     * Clear button of the system total field; the total watcher shows it while the field has text
     * and hides it when empty.
     */
    @BindView(R.id.iv_sysDelTotal)
    ImageView mIvSysDelTotal;
    /**
     * Tapping this runs calculateSysTotal, but only after onClick confirms that price, number and
     * discount are all filled.
     */
    @BindView(R.id.iv_sysTotalCalculate)
    ImageView mIvSysTotalCalculate;
    /**
     * Clear button of the system quantity; the quantity watcher toggles its visibility with the
     * field's text.
     */
    @BindView(R.id.iv_sysDelNumber)
    ImageView mIvSysDelNumber;
    @BindView(R.id.iv_sysDelRemark)
    ImageView mIvSysDelRemark;
    /**
     * Delete buttons of the two layouts. Each returns the existing opportunity product with the
     * delete flag set; both are hidden for a new product and for opportunities that are not open.
     */
    @BindView(R.id.tv_outDelProduct)
    TextView mTvOutDelProduct;
    @BindView(R.id.tv_sysDelProduct)
    TextView mTvSysDelProduct;
    /**
     * Shows the category name of the system product; tapping opens the single-choice popup, and
     * save converts the name back to its stored value.
     */
    @BindView(R.id.tv_sysCategory)
    TextView mTvSysCategory;
    /**
     * Name of the outsourced product; unlike the other outsourced fields it is required on every
     * save, won or not.
     */
    @BindView(R.id.et_outName)
    EditText mEtOutName;
    @BindView(R.id.et_outRemark)
    EditText mEtOutRemark;
    /**
     * Container of the system-product form, shown by loadData when productBean is not null.
     */
    @BindView(R.id.ll_sysLayout)
    LinearLayout mLlSysLayout;
    @BindView(R.id.iv_outDelName)
    ImageView mIvOutDelName;
    @BindView(R.id.iv_outDelRemark)
    ImageView mIvOutDelRemark;
    @BindView(R.id.tv_sysStartDate)
    TextView mTvSysStartDate;
    @BindView(R.id.tv_sysEndDate)
    TextView mTvSysEndDate;
    /**
     * Unit of measure from the catalog product. It is disabled by default; on save an empty field
     * keeps the catalog unit rather than clearing it.
     */
    @BindView(R.id.et_sysMeasurementUnit)
    EditText mEtSysMeasurementUnit;
    /**
     * Catalog unit price, disabled by initSysPageData; it is the first factor in
     * calculateSysTotal.
     */
    @BindView(R.id.et_sysPrice)
    EditText mEtSysPrice;
    /**
     * Total of the system line, either computed as price times number times discount or typed by
     * the user; amounts over 1,000,000,000 are rejected by its watcher.
     */
    @BindView(R.id.et_sysTotal)
    EditText mEtSysTotal;
    /**
     * Discount factor of the system line, shown as "1" when the stored discount is missing or not
     * positive; every accepted change recomputes the total.
     */
    @BindView(R.id.et_sysDiscount)
    EditText mEtSysDiscount;
    /**
     * Quantity of the system line, kept to whole digits by its watcher; every accepted change
     * recomputes the total.
     */
    @BindView(R.id.et_sysNumber)
    EditText mEtSysNumber;
    @BindView(R.id.et_sysRemark)
    EditText mEtSysRemark;
    /**
     * Discount of the outsourced line. A blank field is saved as 1 and a non-positive one is
     * rejected for won opportunities.
     */
    @BindView(R.id.et_outDiscount)
    EditText mEtOutDiscount;
    @BindView(R.id.iv_outDelDiscount)
    ImageView mIvOutDelDiscount;
    /**
     * Category name of the outsourced product, picked from the same tag group 11 that the system
     * layout uses.
     */
    @BindView(R.id.tv_outCategory)
    TextView mTvOutCategory;
    @BindView(R.id.iv_outCategory)
    ImageView mIvOutCategory;
    /**
     * Service start and end dates of the outsourced line, shown in short form and saved as ISO
     * 8601 text.
     */
    @BindView(R.id.tv_outStartDate)
    TextView mTvOutStartDate;
    @BindView(R.id.iv_outStartDate)
    ImageView mIvOutStartDate;
    @BindView(R.id.tv_outEndDate)
    TextView mTvOutEndDate;
    @BindView(R.id.iv_outEndDate)
    ImageView mIvOutEndDate;
    /**
     * Total of the outsourced line, always typed by hand; its calculate button only shows a
     * warning instead of computing anything.
     */
    @BindView(R.id.et_outTotal)
    EditText mEtOutTotal;
    @BindView(R.id.iv_outDelTotal)
    ImageView mIvOutDelTotal;
    @BindView(R.id.iv_outTotalCalculate)
    ImageView mIvOutTotalCalculate;
    /**
     * Quantity of the outsourced line; blank is saved as 0 but rejected for won opportunities.
     */
    @BindView(R.id.et_outNumber)
    EditText mEtOutNumber;
    @BindView(R.id.iv_sysDelDiscount)
    ImageView mIvSysDelDiscount;
    @BindView(R.id.iv_outDelNumber)
    ImageView mIvOutDelNumber;


    /**
     * Catalog product of the line; null means the line is outsourced. buildSavedProduct writes
     * form values, the session's business set and the organization into this object.
     */
    private ProductNewBean productBean; // 系统产品
    /**
     * Opportunity product being edited, or null when adding a new line. buildSavedProduct creates
     * and stores one in that case, so later calls find it set.
     */
    private OppProductNewBean oppProductBean; // 机会产品
    /**
     * Opportunity that owns the line; initViews replaces a missing extra with an empty OppBean so
     * isWon() can be called without null checks.
     */
    private OppBean oppBean; // 机会
    private String initialSysNumber;
    /**
     * Sent back as "b2bOppProductBeanChange"; it is set to true just before a successful save and
     * stays false for delete and cancel.
     */
    private boolean productChanged = false;
    /**
     * When true the line is validated as if the opportunity were already won, even while
     * oppBean.isWon() is false.
     */
    private boolean changeToWon = false;
    /**
     * Date text used as the win date for the two-year end-date check when changeToWon is set and
     * the opportunity has no win time of its own.
     */
    private String wonTime;
    /**
     * When false, loadData turns the whole screen read-only: save and delete are hidden, every
     * field is disabled and hints and clear buttons are removed.
     */
    private boolean haveEo = true;
    /**
     * Field labels whose text comes from the matching PreFieldDefine name; labels shared by both
     * layouts receive the same text and required icon.
     */
    @BindView(R.id.tv_out_category_name)
    TextView mTvOutCategoryName;
    @BindView(R.id.tv_out_remark_name)
    TextView mTvOutRemarkName;
    @BindView(R.id.tv_sys_category_name)
    TextView mTvSysCategoryName;
    @BindView(R.id.tv_sys_remark_name)
    TextView mTvSysRemarkName;
    @BindView(R.id.tv_out_start_date_name)
    TextView mTvOutStartDateName;
    @BindView(R.id.tv_out_end_date_name)
    TextView mTvOutEndDateName;
    @BindView(R.id.tv_sys_start_date_name)
    TextView mTvSysStartDateName;
    @BindView(R.id.tv_sys_end_date_name)
    TextView mTvSysEndDateName;
    @BindView(R.id.tv_sys_measurement_unit_name)
    TextView mTvSysMeasurementUnitName;
    @BindView(R.id.tv_sys_price_name)
    TextView mTvSysPriceName;
    @BindView(R.id.tv_sys_discount_name)
    TextView mTvSysDiscountName;
    @BindView(R.id.tv_sys_total_name)
    TextView mTvSysTotalName;
    @BindView(R.id.tv_sys_number_name)
    TextView mTvSysNumberName;
    @BindView(R.id.tv_sys_name_name)
    TextView mTvSysNameName;
    @BindView(R.id.tv_outName)
    TextView mTvOutName;
    /**
     * Field definitions from the "preFieldDefine" extra, or null when none were sent; each entry
     * is matched by getValue() in loadData and buildSavedProduct.
     */
    private List<PreFieldDefine> preFieldDefines;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_product_edit;
    }

    /**
     * The screen works without a presenter; all data arrives by Intent and leaves by setResult.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Intent keys read here must match those used by the launching screen; "b2bOppProductBean"
        // is also the key under which finishWithResult returns the edited line.
        oppBean = getIntent().getParcelableExtra("b2bOppBean");
        oppProductBean = getIntent().getParcelableExtra("b2bOppProductBean");
        // Defaults to false, so the won-only checks depend on the opportunity's own state unless
        // the caller sets this flag.
        changeToWon = getIntent().getBooleanExtra("b2bOppProductBeanChangeToWon", false);
        wonTime = getIntent().getStringExtra("b2bOppProductBeanChangeToWonTime");


        // Defaults to true when the extra is absent, leaving the screen editable.
        haveEo = getIntent().getBooleanExtra("haveEO",true);
        // Unchecked cast of the serializable extra; the list stays null when the extra is missing,
        // and both users of it check for null and emptiness first.
        preFieldDefines = (List<PreFieldDefine>) getIntent().getSerializableExtra("preFieldDefine");
        if (oppBean == null) oppBean = new OppBean();
        // Editing an existing line takes the catalog product from it; a new line takes it from
        // "b2bProductBean". If both are null the screen edits a new outsourced product.
        if (oppProductBean != null) {
            productBean = oppProductBean.getProductNew();
        } else {
            productBean = getIntent().getParcelableExtra("b2bProductBean");
        }
    }

    @Override
    protected void initView() {
        // Provisional title and save button; loadData replaces the title once it knows whether the
        // screen is editable.
        setTextOrEmpty(mTvTitleName, "编辑产品");
        setViewVisible(mTvTitleSave2, true);
        setTextOrEmpty(mTvTitleSave2, "完成");
    }

    /**
     * Set by the watchers and by handler message 2; when true, leaving by back arrow or back key
     * first asks whether to discard the edits.
     */
    private boolean dataModified = false;

    /**
     * Receives reports from the CommonUtils edit listeners, which are given this handler in
     * initEvents. Only message code 2 is handled, and it just marks the form as modified.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    dataModified = true;
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void loadData() {



        // For each field definition the label takes the configured name and, if getRequired() is
        // true, gets the required icon. A null getRequired() counts as not required, and unknown
        // values fall through the switch unchanged.
        if(preFieldDefines!=null&&preFieldDefines.size()>0){
            for(PreFieldDefine preFieldDefine:preFieldDefines){
                switch (preFieldDefine.getValue()){
                    case "systemProduct":
                        mTvSysNameName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // the bounds are set to the drawable's minimum size first.
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvSysNameName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "outSourceProduct":
                        mTvOutName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "category":
                        // Category, dates, total and remark exist in both layouts, so these cases
                        // label both copies, while name, unit, price, number and discount label
                        // one layout only.
                        mTvOutCategoryName.setText(preFieldDefine.getName());
                        mTvSysCategoryName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutCategoryName.setCompoundDrawables(drawable, null, null, null);
                            mTvSysCategoryName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "startDate":
                        mTvOutStartDateName.setText(preFieldDefine.getName());
                        mTvSysStartDateName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutStartDateName.setCompoundDrawables(drawable, null, null, null);
                            mTvSysStartDateName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "endDate":
                        mTvOutEndDateName.setText(preFieldDefine.getName());
                        mTvSysEndDateName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutEndDateName.setCompoundDrawables(drawable, null, null, null);
                            mTvSysEndDateName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "unit":
                        mTvSysMeasurementUnitName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvSysMeasurementUnitName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "price":
                        mTvSysPriceName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvSysPriceName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "number":
                        mTvSysNumberName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvSysNumberName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "discount":
                        mTvSysDiscountName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvSysDiscountName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "total":
                        mTvOutTotalName.setText(preFieldDefine.getName());
                        mTvSysTotalName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutTotalName.setCompoundDrawables(drawable, null, null, null);
                            mTvSysTotalName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;
                    case "remark":
                        mTvOutRemarkName.setText(preFieldDefine.getName());
                        mTvSysRemarkName.setText(preFieldDefine.getName());
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_must_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvOutRemarkName.setCompoundDrawables(drawable, null, null, null);
                            mTvSysRemarkName.setCompoundDrawables(drawable, null, null, null);
                        }
                        break;



                }
            }
        }


        // A null catalog product selects the outsourced layout; the other layout keeps its default
        // visibility.
        if (productBean == null) {// 外购产品
            setViewVisible(mLlOutLayout, true);
            initOutPageData();
        } else {
            setViewVisible(mLlSysLayout, true);
            initSysPageData();
        }

        // Read-only mode overrides whatever initOutPageData or initSysPageData enabled, including
        // the save button shown for won opportunities, so it must run after them.
        if (!haveEo) {
            mTvTitleSave2.setVisibility(View.GONE);
            mTvOutDelProduct.setVisibility(View.GONE);
            mTvSysDelProduct.setVisibility(View.GONE);
            mTvSysName.setHint(null);
            mTvSysName.setEnabled(false);
            mTvSysCategory.setHint(null);
            mTvSysCategory.setEnabled(false);
            mIvSysCategory.setVisibility(View.GONE);
            mTvSysStartDate.setHint(null);
            mTvSysStartDate.setEnabled(false);
            mIvSysStartDate.setVisibility(View.GONE);
            mTvSysEndDate.setHint(null);
            mTvSysEndDate.setEnabled(false);
            mIvSysEndDate.setVisibility(View.GONE);
            mEtSysMeasurementUnit.setHint(null);
            mEtSysMeasurementUnit.setEnabled(false);
            mEtSysPrice.setHint(null);
            mEtSysPrice.setEnabled(false);
            mEtSysNumber.setHint(null);
            mEtSysNumber.setEnabled(false);
            mEtSysDiscount.setHint(null);
            mEtSysDiscount.setEnabled(false);
            mEtSysTotal.setHint(null);
            mEtSysTotal.setEnabled(false);
            mIvSysTotalCalculate.setVisibility(View.GONE);
            mEtSysRemark.setHint(null);
            mEtSysRemark.setEnabled(false);


            mEtOutName.setHint(null);
            mEtOutName.setEnabled(false);
            mEtOutDiscount.setHint(null);
            mEtOutDiscount.setEnabled(false);
            mEtOutNumber.setHint(null);
            mEtOutNumber.setEnabled(false);
            mTvOutCategory.setHint(null);
            mTvOutCategory.setEnabled(false);
            mIvOutCategory.setVisibility(View.GONE);
            mTvOutStartDate.setHint(null);
            mTvOutStartDate.setEnabled(false);
            mIvOutStartDate.setVisibility(View.GONE);
            mTvOutEndDate.setHint(null);
            mTvOutEndDate.setEnabled(false);
            mIvOutEndDate.setVisibility(View.GONE);
            mEtOutTotal.setHint(null);
            mEtOutTotal.setEnabled(false);
            mEtOutRemark.setHint(null);
            mEtOutRemark.setEnabled(false);

            mIvSysDelMeasurementUnit.setVisibility(View.GONE);
            mIvSysDelPrice.setVisibility(View.GONE);
            mIvSysDelNumber.setVisibility(View.GONE);
            mIvSysDelDiscount.setVisibility(View.GONE);
            mIvSysDelTotal.setVisibility(View.GONE);
            mIvSysDelRemark.setVisibility(View.GONE);

            mIvOutDelName.setVisibility(View.GONE);
            mIvOutDelNumber.setVisibility(View.GONE);
            mIvOutDelDiscount.setVisibility(View.GONE);
            mIvOutDelTotal.setVisibility(View.GONE);
            mIvOutDelRemark.setVisibility(View.GONE);
        }

        // The final title depends only on whether save is still visible, so it replaces the "外购产品"
        // (Outsourced product) or "系统产品" (System product) title set earlier: "编辑产品" (Edit product)
        // when savable, "产品详情" (Product details) otherwise.
        if (mTvTitleSave2.getVisibility() == View.VISIBLE) {
            mTvTitleName.setText("编辑产品");
        } else {
            mTvTitleName.setText("产品详情");
        }



    }

    private void initOutPageData() {
        // A new outsourced line has nothing to delete and no stored values, so only the delete
        // button is hidden and the fields stay empty.
        if (oppProductBean == null) {
            setViewVisible(mTvOutDelProduct, false);
        } else {
            // When the opportunity is not open, a won opportunity keeps save and the service dates
            // editable while its other fields are locked; any other closed state locks everything
            // and hides save.
            if (!B2bUtils.isOpenOppNotWon(oppBean)) {
                if (oppBean.isWon()) {
                    setTextOrEmpty(mTvTitleName, "外购产品");
                    setViewVisible(mTvTitleSave2, true);
                    mTvOutStartDate.setEnabled(true);
                    mTvOutEndDate.setEnabled(true);
                } else {
                    setTextOrEmpty(mTvTitleName, "外购产品");
                    setViewVisible(mTvTitleSave2, false);
                    mTvOutStartDate.setEnabled(false);
                    mTvOutEndDate.setEnabled(false);
                }
                setViewVisible(mTvOutDelProduct, false);
                mTvOutDelProduct.setEnabled(false);
                mEtOutName.setEnabled(false);
                mEtOutDiscount.setEnabled(false);
                mEtOutTotal.setEnabled(false);
                mEtOutRemark.setEnabled(false);
                mEtOutNumber.setEnabled(false);
                mTvOutCategory.setEnabled(false);

                mIvOutDelRemark.setEnabled(false);
                mIvOutDelDiscount.setEnabled(false);
                mIvOutDelNumber.setEnabled(false);
                mIvOutDelTotal.setEnabled(false);

            } else {
                // Open opportunities may remove the line, so delete is shown and all fields keep
                // their default state.
                setViewVisible(mTvOutDelProduct, true);
            }
            Logger.logDebug("initOutPageData mOppProductNewBean: " + oppProductBean.toString());
            setTextOrEmpty(mEtOutName, oppProductBean.getName());
            // A missing or non-positive discount leaves the field blank, which buildSavedProduct
            // saves as a discount of 1.
            if (oppProductBean.getDiscount() != null && oppProductBean.getDiscount() > 0) {
                setTextOrEmpty(mEtOutDiscount, oppProductBean.getDiscount() + "");
            }
            if (oppProductBean.getTotal() != null && oppProductBean.getTotal() > 0) {
                // Totals are shown with two decimals, for example a stored 1234.5 appears as
                // "1234.50"; a zero or missing total leaves the field blank.
                setTextOrEmpty(mEtOutTotal, new DecimalFormat("0.00").format(oppProductBean.getTotal()));
            }
            setTextOrEmpty(mEtOutRemark, oppProductBean.getRemark());


            // The stored number is appended as-is, unlike the system layout, which drops the
            // fraction through longValue().
            if (oppProductBean.getNumber() != null && oppProductBean.getNumber() > 0) {
                setTextOrEmpty(mEtOutNumber, oppProductBean.getNumber() + "");
            }
            if (oppProductBean.getCategory() != null) {
                // The stored category is a tag value; getTagName converts it to the display name
                // for tag group 11, and save converts it back with getTagValue.
                setTextOrEmpty(mTvOutCategory, B2bUtils.getTagName(activity, oppProductBean.getCategory(), 11));
            }



            setTextOrEmpty(mTvOutStartDate, CommonUtils.formatDateShort(oppProductBean.getServiceStartDate()));
            setTextOrEmpty(mTvOutEndDate, CommonUtils.formatDateShort(oppProductBean.getServiceEndDate()));
        }
    }

    private void initSysPageData() {
        // 默认为系统产品不可更改
        mEtSysMeasurementUnit.setEnabled(false);
        mEtSysPrice.setEnabled(false);
        if (productBean != null) {
            setTextOrEmpty(mTvSysName, productBean.getName());
            // Price, unit and name come from the catalog product, not from the opportunity
            // product.
            setTextOrEmpty(mEtSysPrice, productBean.getPrice() + "");
            setTextOrEmpty(mEtSysMeasurementUnit, productBean.getMeasurementUnit());

            if (productBean.getCategory() != null) {
                setTextOrEmpty(mTvSysCategory, B2bUtils.getTagName(activity, productBean.getCategory(), 11));
            }
        }
        if (oppProductBean != null) {
            Logger.logDebug("initSysPageData mOppProductNewBean: " + oppProductBean.toString());
            // A missing or non-positive discount is shown as "1", so a later total calculation has
            // a neutral factor; for example price 20, number 3 and discount 1 give 60.00.
            if (oppProductBean.getDiscount() != null && oppProductBean.getDiscount() > 0) {
                setTextOrEmpty(mEtSysDiscount, oppProductBean.getDiscount() + "");
            } else {
                setTextOrEmpty(mEtSysDiscount, "1");
            }
            // The discount clear button is shown whenever an opportunity product exists, because
            // the field now always holds a value.
            mIvSysDelDiscount.setVisibility(View.VISIBLE);
            if (oppProductBean.getTotal() != null && oppProductBean.getTotal() > 0) {
                setTextOrEmpty(mEtSysTotal, new DecimalFormat("0.00").format(oppProductBean.getTotal()));
                mIvSysDelTotal.setVisibility(View.VISIBLE);
            }
            if (oppProductBean.getRemark() != null && oppProductBean.getRemark().length() > 0) {
                setTextOrEmpty(mEtSysRemark, oppProductBean.getRemark());
                mIvSysDelRemark.setVisibility(View.VISIBLE);
            }
            if (oppProductBean.getNumber() != null && oppProductBean.getNumber() > 0) {
                // longValue() drops any fraction, so a stored 3.0 is shown as "3", matching the
                // whole-number rule of the quantity watcher.
                setTextOrEmpty(mEtSysNumber, oppProductBean.getNumber().longValue() + "");
                mIvSysDelNumber.setVisibility(View.VISIBLE);
            }
            initialSysNumber = mEtSysNumber.getText().toString();
            setTextOrEmpty(mTvSysStartDate, CommonUtils.formatDateShort(oppProductBean.getServiceStartDate()));
            setTextOrEmpty(mTvSysEndDate, CommonUtils.formatDateShort(oppProductBean.getServiceEndDate()));


            // Same locking rule as the outsourced layout, but here the clear buttons are also
            // hidden, not just disabled.
            if (!B2bUtils.isOpenOppNotWon(oppBean)) {
                if (oppBean.isWon()) {
                    setTextOrEmpty(mTvTitleName, "系统产品");
                    setViewVisible(mTvTitleSave2, true);
                    mTvSysStartDate.setEnabled(true);
                    mTvSysEndDate.setEnabled(true);
                } else {
                    setTextOrEmpty(mTvTitleName, "系统产品");
                    setViewVisible(mTvTitleSave2, false);
                    mTvSysStartDate.setEnabled(false);
                    mTvSysEndDate.setEnabled(false);
                }
                setViewVisible(mTvSysDelProduct, false);
                mTvSysDelProduct.setEnabled(false);
                mEtSysDiscount.setEnabled(false);
                mEtSysTotal.setEnabled(false);
                mEtSysRemark.setEnabled(false);
                mEtSysNumber.setEnabled(false);
                mIvSysDelRemark.setEnabled(false);
                mIvSysDelDiscount.setEnabled(false);
                mIvSysDelNumber.setEnabled(false);
                mIvSysDelTotal.setEnabled(false);
                mIvSysDelPrice.setEnabled(false);
                mIvSysDelMeasurementUnit.setEnabled(false);
                mIvSysTotalCalculate.setEnabled(false);

                mIvSysDelRemark.setVisibility(View.GONE);
                mIvSysDelDiscount.setVisibility(View.GONE);
                mIvSysDelNumber.setVisibility(View.GONE);
                mIvSysDelTotal.setVisibility(View.GONE);
                mIvSysDelPrice.setVisibility(View.GONE);
                mIvSysDelMeasurementUnit.setVisibility(View.GONE);

            } else {
                setViewVisible(mTvSysDelProduct, true);
            }


        } else {
            // A new system line has nothing to delete.
            setViewVisible(mTvSysDelProduct, false);
        }
    }

    /**
     * Listeners are chosen by which layout is visible, so this relies on loadData having already
     * shown the outsourced or the system layout. If neither is visible, no listener is attached.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        if(isVisible(mLlOutLayout)) {
            // The shared helper receives the clear button and handler, so edits to these fields
            // can show the button and report through handler.
            CommonUtils.addEditedListener(mEtOutName, mIvOutDelName, false, handler);
            CommonUtils.addEditedListener(mEtOutRemark, mIvOutDelRemark, false, handler);
            CommonUtils.addEditedListener(mTvOutCategory, null, false, handler);
            CommonUtils.addEditedListener(mTvOutStartDate, null, false, handler);
            CommonUtils.addEditedListener(mTvOutEndDate, null, false, handler);
            CommonUtils.addEditedLengthListener(mEtOutDiscount, mIvOutDelDiscount, false, handler, true, 2, 6);
            CommonUtils.addEditedLengthListener(mEtOutNumber, mIvOutDelNumber, false, handler, true, 2, 5);
            // Each rule below makes at most one edit, and editing s inside afterTextChanged calls
            // this watcher again, so rules apply in passes: ".5" becomes "0.5", "00" becomes "0",
            // "05" becomes "5", while "0.5" is kept because its dot is at index 1.
            mEtOutTotal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    dataModified = true;
                    String input = s.toString();
                    if (input.length() > 0) {
                        mIvOutDelTotal.setVisibility(View.VISIBLE);
                    } else {
                        mIvOutDelTotal.setVisibility(View.GONE);
                    }
                    int dotIndex = input.indexOf(".");
                    if(dotIndex==0){
                        s.insert(0, "0");
                    }else if (input.equals("00")) {
                        s.delete(1, 2);
                    } else if (input.startsWith("0") && input.length() > 1 && (dotIndex == -1 || dotIndex > 1)) {
                        s.delete(0, 1);
                    } else if (input.length() > 0 && new BigDecimal(input).doubleValue() > 1000000000) {
                        DialogUtils.showSimpleDialog(activity, "您产品的价格超过了最高限制。", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                            }
                        }, false);
                        s.clear();
                    }
                }
            });
        }else if (isVisible(mLlSysLayout)) {
            CommonUtils.addEditedListener(mEtSysRemark, mIvSysDelRemark, false, handler);
            CommonUtils.addEditedListener(mEtSysPrice, mIvSysDelPrice, false, handler);
            CommonUtils.addEditedListener(mEtSysMeasurementUnit, mIvSysDelMeasurementUnit, false, handler);
            CommonUtils.addEditedListener(mTvSysCategory, null, false, handler);
            CommonUtils.addEditedListener(mTvSysStartDate, null, false, handler);
            CommonUtils.addEditedListener(mTvSysEndDate, null, false, handler);

            // Discount rules match the total watcher, plus a two-decimal cap that deletes the last
            // character, so "0.855" becomes "0.85". Only a pass that changes nothing recomputes
            // the total, with false so an overflow clears the discount.
            mEtSysDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    dataModified = true;
                    String input = s.toString();
                    if (input.length() > 0) {
                        mIvSysDelDiscount.setVisibility(View.VISIBLE);
                    } else {
                        mIvSysDelDiscount.setVisibility(View.GONE);
                    }
                    int dotIndex = input.indexOf(".");

                    if (dotIndex == 0) {
                        s.insert(0, "0");
                    } else if (input.equals("00")) {
                        s.delete(1, 2);
                    } else if (input.startsWith("0") && input.length() > 1 && (dotIndex == -1 || dotIndex > 1)) {
                        s.delete(0, 1);
                    } else if (dotIndex > 0 && (input.length() - dotIndex - 1) > 2) {
                        s.delete(input.length() - 1, input.length());
                    } else {
                        calculateSysTotal(false);
                    }
                }
            });

            // Quantity is whole digits only: "00" becomes "0" and "05" becomes "5". A value over
            // 100000 loses its sixth character, so "123456" becomes "12345". Unchanged input
            // recomputes the total with true, so an overflow clears the quantity.
            mEtSysNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    dataModified = true;
                    String input = s.toString();
                    if (input.length() > 0) {
                        mIvSysDelNumber.setVisibility(View.VISIBLE);
                    } else {
                        mIvSysDelNumber.setVisibility(View.GONE);
                    }
                    if (input.equals("00")) {
                        s.delete(1, 2);
                    } else if (input.startsWith("0") && input.length() > 1) {
                        s.delete(0, 1);
                    } else if (input.length() > 0 && Integer.valueOf(input) > 100000) {
                        s.delete(5, 6);
                    }else{
                        calculateSysTotal(true);
                    }
                }
            });

            // The system total is not recomputed here. Text set by calculateSysTotal also passes
            // through this watcher, so a computed total marks the form modified too.
            mEtSysTotal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    dataModified = true;
                    String input = s.toString();
                    if (input.length() > 0) {
                        mIvSysDelTotal.setVisibility(View.VISIBLE);
                    } else {
                        mIvSysDelTotal.setVisibility(View.GONE);
                    }
                    int dotIndex = input.indexOf(".");
                    if(dotIndex==0){
                        s.insert(0, "0");
                    }else if (input.equals("00")) {
                        s.delete(1, 2);
                    } else if (input.startsWith("0") && input.length() > 1 && (dotIndex == -1 || dotIndex > 1)) {
                        s.delete(0, 1);
                    } else if (input.length() > 0 && new BigDecimal(input).doubleValue() > 1000000000) {
                        DialogUtils.showSimpleDialog(activity, "您产品的价格超过了最高限制。", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                            }
                        }, false);
                        s.clear();
                    }
                }
            });
        }
    }

    /**
     * Multiplies price by number by discount in BigDecimal; for example "19.99" times "3" times
     * "0.85" is 50.9745, shown as "50.97". If any input is empty the total is cleared instead.
     */
    private void calculateSysTotal(boolean ifShowDialog) {

        String price = getTrimmedText(mEtSysPrice);
        String number = getTrimmedText(mEtSysNumber);
        String discount = getTrimmedText(mEtSysDiscount);
        if (price.length() <= 0 || number.length() <= 0 || discount.length() <= 0) {
            mEtSysTotal.setText("");
            return;
        }
        BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(number)).multiply(new BigDecimal(discount));
        Log.d("TAG", "calculateSysTotal: total=" + total);
        Log.d("TAG", "calculateSysTotal: total=" + total.doubleValue());
        Log.d("TAG", "calculateSysTotal: total=" + total.toPlainString());

        // Above the limit the dialog is shown and one input is cleared: the quantity when the
        // argument is true, the discount when false. That clearing reaches this method again
        // through its watcher with an empty input, which also empties the total.
        if (total.doubleValue() <= 1000000000) {
            mEtSysTotal.setText(new DecimalFormat("0.00").format((total.doubleValue())));
        } else {
            DialogUtils.showSimpleDialog(activity, "您产品的价格超过了最高限制。", new PromptDialog.PromptListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                }
            }, false);
            if(ifShowDialog){
                mEtSysNumber.setText("");
            }else {
                mEtSysDiscount.setText("");
            }
        }
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.iv_outDelName, R.id.tv_outCategory,
            R.id.tv_outStartDate, R.id.tv_outEndDate, R.id.iv_outDelNumber, R.id.iv_outDelDiscount,
            R.id.iv_outDelTotal, R.id.iv_outTotalCalculate, R.id.iv_outDelRemark, R.id.tv_outDelProduct,
            R.id.tv_sysCategory, R.id.tv_sysStartDate, R.id.tv_sysEndDate, R.id.iv_sysDelMeasurementUnit,
            R.id.iv_sysDelPrice, R.id.iv_sysDelNumber, R.id.iv_sysDelDiscount, R.id.iv_sysDelTotal,
            R.id.iv_sysTotalCalculate, R.id.iv_sysDelRemark, R.id.tv_sysDelProduct})
    public void onClick(View v) {
        // Clear buttons only empty their field, and the field's own watcher then updates
        // visibility, dataModified and the total.
        switch (v.getId()) {
            case R.id.iv_outDelName:
                clearText(mEtOutName);
                break;
            case R.id.iv_outDelRemark:
                clearText(mEtOutRemark);
                break;
            case R.id.iv_outDelDiscount:
                clearText(mEtOutDiscount);
                break;
            case R.id.iv_outDelNumber:
                clearText(mEtOutNumber);
                break;
            case R.id.iv_outTotalCalculate:
                // The outsourced total is never computed, because this layout has no catalog
                // price.
                this.showWarning("外购商品的自己输入, 非自动计算");
                break;
            case R.id.iv_outDelTotal:
                clearText(mEtOutTotal);
                break;
            case R.id.iv_sysDelRemark:
                clearText(mEtSysRemark);
                break;
            case R.id.iv_sysDelNumber:
                clearText(mEtSysNumber);
                break;
            case R.id.iv_sysDelMeasurementUnit:
                clearText(mEtSysMeasurementUnit);
                break;
            case R.id.iv_sysDelPrice:
                clearText(mEtSysPrice);
                break;
            case R.id.iv_sysDelTotal:
                clearText(mEtSysTotal);
                break;
            case R.id.iv_sysDelDiscount:
                clearText(mEtSysDiscount);
                break;
            case R.id.iv_sysTotalCalculate:

                // Each factor is checked in order and the first empty one names itself in the
                // warning; with all three filled the total is computed, and an overflow clears the
                // quantity.
                if (isTextEmpty(mEtSysPrice)) {
                    this.showWarning("产品单价为空，无法计算实际价格");
                    return;
                }

                if (isTextEmpty(mEtSysNumber)) {
                    this.showWarning("产品数量为空，无法计算实际价格，您可以自行输入，或者输入数量");
                    return;
                }

                if (isTextEmpty(mEtSysDiscount)) {
                    this.showWarning("产品折扣为空，无法计算实际价格，您可以自行输入，或者输入折扣");
                    return;
                }

                calculateSysTotal(true);
                break;
            case R.id.tv_sysStartDate:
                AppUtils.hideKeyboard(activity);
                // Only onDateSelected is used. The picked short date text goes straight into the
                // field and is parsed again on save.
                DateTimePickers.showDateTimePickerAlt(activity, true, true,
                        mTvSysStartDate, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String dateText, String localDateText, boolean IsoDateText) {

                    }

                    @Override
                    public void onDateSelected(String localDateText, boolean IsoDateText) {
                        Logger.logDebug("选择的日期---开始, 本地文本: " + localDateText);
                        setTextOrEmpty(mTvSysStartDate, localDateText);
                    }
                });
                break;
            case R.id.tv_sysEndDate:
                AppUtils.hideKeyboard(activity);
                DateTimePickers.showDateTimePickerAlt(activity, true, false,
                        mTvSysEndDate, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String dateText, String localDateText, boolean IsoDateText) {

                    }

                    @Override
                    public void onDateSelected(String localDateText, boolean IsoDateText) {
                        Logger.logDebug("选择的日期---结束, 本地文本: " + localDateText);
                        setTextOrEmpty(mTvSysEndDate, localDateText);
                        // Choosing an end date while the start is blank fills the start with
                        // today's date, so the pair is never half empty after an end-date pick.
                        if (isTextEmpty(mTvSysStartDate)) {
                            setTextOrEmpty(mTvSysStartDate, DateFormats.DateFormatter.format(new Date()));
                        }
                    }
                });
                break;
            case R.id.tv_outStartDate:
                AppUtils.hideKeyboard(activity);
                DateTimePickers.showDateTimePickerAlt(activity, true, true,
                        mTvOutStartDate, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String dateText, String localDateText, boolean IsoDateText) {

                    }

                    @Override
                    public void onDateSelected(String localDateText, boolean IsoDateText) {
                        setTextOrEmpty(mTvOutStartDate, localDateText);
                    }
                });
                break;
            case R.id.tv_outEndDate:
                AppUtils.hideKeyboard(activity);
                DateTimePickers.showDateTimePickerAlt(activity, true, false,
                        mTvOutEndDate, null, new DateTimePickers.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelected(String dateText, String localDateText, boolean IsoDateText) {

                    }

                    @Override
                    public void onDateSelected(String localDateText, boolean IsoDateText) {
                        setTextOrEmpty(mTvOutEndDate, localDateText);
                        if (isTextEmpty(mTvOutStartDate)) {
                            setTextOrEmpty(mTvOutStartDate, DateFormats.DateFormatter.format(new Date()));
                        }
                    }
                });
                break;


            case R.id.iv_titleBack:
                // With no edits the screen closes at once with RESULT_CANCELED. Otherwise the
                // confirm dialog's onCancel closes without a result, and onConfirm keeps the user
                // editing.
                if (dataModified) {
                    DialogUtils.showConfirmDialog(activity, "是否退出编辑，放弃保存？",
                            "放弃", "继续编辑", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {
                                    finishWithResult(false, null, false);
                                }

                                @Override
                                public void onConfirm() {

                                }
                            });
                    return;
                }
                finishWithResult(false, null, false);
                break;


            case R.id.tv_titleSave2:
                // buildSavedProduct returns null after showing its own warning, so a failed
                // validation keeps the screen open; on success the built line is returned with the
                // delete flag false.
                if (buildSavedProduct() != null) {
                    productChanged = true;
                    finishWithResult(true, buildSavedProduct(), false);
                }
                break;

            case R.id.tv_outCategory:
                AppUtils.hideKeyboard(activity);
                // The popup lists tag group 11 with the current name preselected; only the name is
                // stored in the view, and save maps it back to a value.
                CommonUtils.showSingleChoicePopup(activity, 11, getTrimmedText(mTvOutCategory),
                        mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                            @Override
                            public void onItemSelected(KeyValueBean item) {
                                setTextOrEmpty(mTvOutCategory, item.getName());
                            }
                        });
                break;

            case R.id.tv_outDelProduct:
                // Delete returns the original opportunity product unchanged with the delete flag
                // true, leaving the removal to the receiving screen.
                if (oppProductBean != null) {
                    finishWithResult(true, oppProductBean, true);
                } else {
                    this.showWarning("机会中没有该条产品信息, 无需删除");
                }
                break;

            case R.id.tv_sysCategory:
                AppUtils.hideKeyboard(activity);
                CommonUtils.showSingleChoicePopup(activity, 11, getTrimmedText(mTvSysCategory),
                        mTitleLayout, new KeyValueListPopup.KeyValueSelectListener() {
                            @Override
                            public void onItemSelected(KeyValueBean item) {
                                setTextOrEmpty(mTvSysCategory, item.getName());
                            }
                        });
                break;

            case R.id.tv_sysDelProduct:
                if (oppProductBean != null) {
                    finishWithResult(true, oppProductBean, true);
                } else {
                    this.showWarning("机会中没有该条产品信息, 无需删除");
                }
                break;


            default:
                break;
        }

    }

    private OppProductNewBean buildSavedProduct() {
        OppProductNewBean editedProduct = new OppProductNewBean();
        // For a new line the opportunity product is created here and linked to productBean, which
        // is null for an outsourced line, so the kind test below works the same for new and
        // existing lines.
        if (oppProductBean == null) {// 新创建机会产品
            oppProductBean = new OppProductNewBean();
            oppProductBean.setProductNew(productBean);
        }
        editedProduct = oppProductBean.clone();
        //区分两种必填情况

        if(preFieldDefines!=null&&preFieldDefines.size()>0){
            // Entries are checked in list order and the first required field that is empty shows
            // "请输入" (Please enter) plus its name, then returns null. Fields that exist in only one
            // layout are checked only for that product kind.
            for(PreFieldDefine preFieldDefine:preFieldDefines){
                switch (preFieldDefine.getValue()){
                    case "systemProduct":
                        // A required system name applies only to system lines, and the outsourced
                        // name in the next case only to outsourced lines.
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()!=null){
                            if(isTextEmpty(mTvSysName)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);

                                return null;
                            }
                        }
                        break;
                    case "outSourceProduct":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()==null){
                            if(isTextEmpty(mEtOutName)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);
                                return null;
                            }
                        }
                        break;
                    case "category":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            // For fields present in both layouts, the product kind decides which
                            // copy of the field is checked.
                            if(editedProduct.getProductNew()!=null){
                                if(isTextEmpty(mTvSysCategory)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }else{

                                if(isTextEmpty(mTvOutCategory)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }
                        }
                        break;
                    case "startDate":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            if(editedProduct.getProductNew()!=null){
                                if(isTextEmpty(mTvSysStartDate)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }else{

                                if(isTextEmpty(mTvOutStartDate)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }
                        }
                        break;
                    case "endDate":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            if(editedProduct.getProductNew()!=null){
                                if(isTextEmpty(mTvSysEndDate)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }else{

                                if(isTextEmpty(mTvOutEndDate)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }
                        }
                        break;
                    case "unit":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()!=null){
                            if(isTextEmpty(mEtSysMeasurementUnit)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);
                                return null;
                            }
                        }
                        break;
                    case "price":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()!=null){
                            if(isTextEmpty(mEtSysPrice)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);
                                return null;
                            }
                        }
                        break;
                    case "number":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()!=null){
                            if(isTextEmpty(mEtSysNumber)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);
                                return null;
                            }
                        }
                        break;
                    case "discount":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()&&editedProduct.getProductNew()!=null){
                            if(isTextEmpty(mEtSysDiscount)){
                                DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                }, false);
                                return null;
                            }
                        }
                        break;
                    case "total":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            if(editedProduct.getProductNew()!=null){
                                if(isTextEmpty(mEtSysTotal)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }else{

                                if(isTextEmpty(mEtOutTotal)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }
                        }
                        break;
                    case "remark":
                        if(preFieldDefine.getRequired()!=null&&preFieldDefine.getRequired()){
                            if(editedProduct.getProductNew()!=null){
                                if(isTextEmpty(mEtSysRemark)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }else{

                                if(isTextEmpty(mEtOutRemark)){
                                    DialogUtils.showSimpleDialog(activity, "请输入"+preFieldDefine.getName(), new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    }, false);
                                    return null;
                                }
                            }
                        }
                        break;
                }
            }
        }



        // A clone with no ProductNew means an outsourced product, matching the layout choice made
        // in loadData.
        if (editedProduct.getProductNew() == null) {// 外购产品
            // These fixed checks run after the configurable ones, so a name is required even when
            // no field definitions were sent.
            if (isTextEmpty(mEtOutName)) {
                this.showWarning("产品名称不可为空");
                return null;
            }
            // Won, or about to be won, lines need a positive number and discount, a total, both
            // dates, and a start strictly before the end; the last two checks reject according to
            // their warnings, a start later than or equal to the end.
            if (oppBean.isWon() || changeToWon) {
                if (isTextEmpty(mEtOutNumber)) {
                    this.showWarning("已赢得的机会, 产品数量不可为空");
                    return null;
                } else if (Double.parseDouble(getTrimmedText(mEtOutNumber)) <= 0) {
                    this.showWarning("已赢得的机会, 数量必须大于0");
                    return null;
                }

                if (isTextEmpty(mEtOutDiscount)) {
                    this.showWarning("已赢得的机会, 折扣不可为空");
                    return null;
                } else if (Double.parseDouble(getTrimmedText(mEtOutDiscount)) <= 0) {
                    this.showWarning("折扣输入格式错误");
                    return null;
                }
                if (isTextEmpty(mEtOutTotal)) {
                    this.showWarning("已赢得的机会, 实际价格不可为空");
                    return null;
                }

                if (isTextEmpty(mTvOutStartDate)) {
                    this.showWarning("已赢得的机会, 开始日期不可为空");
                    return null;
                }
                if (isTextEmpty(mTvOutEndDate)) {
                    this.showWarning("已赢得的机会, 结束日期不可为空");
                    return null;
                }

                if (!CommonUtils.isAfterFirstDate(getTrimmedText(mTvOutStartDate), getTrimmedText(mTvOutEndDate))) {
                    this.showWarning("开始时间晚于结束时间，不合理");
                    return null;
                }
                if (CommonUtils.isEqualFirstDate(getTrimmedText(mTvOutStartDate), getTrimmedText(mTvOutEndDate))) {
                    this.showWarning("开始时间等于结束时间，不合理");
                    return null;
                }
            }
            editedProduct.setName(getTrimmedText(mEtOutName));
            // Blank fields are saved with defaults: discount 1, number 0 and total 0.
            editedProduct.setDiscount(isTextEmpty(mEtOutDiscount) ? 1D :
                    Double.parseDouble(getTrimmedText(mEtOutDiscount)));
            editedProduct.setNumber(isTextEmpty(mEtOutNumber) ? 0D :
                    Double.parseDouble(getTrimmedText(mEtOutNumber)));
            editedProduct.setTotal(isTextEmpty(mEtOutTotal) ? 0D : Double.parseDouble(getTrimmedText(mEtOutTotal)));
            editedProduct.setRemark(getTrimmedText(mEtOutRemark));
            // The displayed category name is converted back to its stored value for tag group 11.
            editedProduct.setCategory(B2bUtils.getTagValue(activity, getTrimmedText(mTvOutCategory), 11));

            // 服务期时间
            if (!isTextEmpty(mTvOutStartDate)) {
                // Dates are parsed from the short display text and stored as ISO 8601 text without
                // milliseconds.
                editedProduct.setServiceStartDate(ISO8601Utils.format(CommonUtils.parseDateText(getTrimmedText(mTvOutStartDate)), false));
            }
            if (!isTextEmpty(mTvOutEndDate)) {
                Date endDate = CommonUtils.parseDateText(getTrimmedText(mTvOutEndDate));
                editedProduct.setServiceEndDate(ISO8601Utils.format(endDate, false));
                // The end date may not fall more than two calendar years after the win year. Only
                // years are compared, so with a win year Y an end in Y+3 is rejected while any day
                // in Y+2 passes.
                if (oppBean.isWon() && oppBean.getWinTime() != null) {
                    Date winDate = CommonUtils.normalizeIsoDate(oppBean.getWinTime());
                    if (endDate.getYear() - winDate.getYear() > 2) {
                        this.showWarning("结束日期不得晚于赢得时间2年以上");
                        return null;
                    }
                } else if (changeToWon && !TextUtils.isEmpty(wonTime)) {
                    Date winDate = CommonUtils.parseDateText(wonTime);
                    if (endDate.getYear() - winDate.getYear() > 2) {
                        this.showWarning("结束日期不得晚于赢得时间2年以上");
                        return null;
                    }
                }
            }
        } else { // 系统产品
            // The system name is only displayed, never typed, so this check fails only when the
            // catalog product has no name.
            if (isTextEmpty(mTvSysName)) {
                this.showWarning("产品名称不可为空");
                return null;
            }
            // 已赢得的机会, 则数量及总价不能为空
            if (oppBean.isWon() || changeToWon) {
                if (isTextEmpty(mEtSysNumber)) {
                    this.showWarning("已赢得的机会, 产品数量不可为空");
                    return null;
                } else if (Double.parseDouble(getTrimmedText(mEtSysNumber)) <= 0) {
                    this.showWarning("已赢得的机会, 数量必须大于0");
                    return null;
                }
                if (isTextEmpty(mEtSysDiscount)) {
                    this.showWarning("已赢得的机会, 折扣不可为空");
                    return null;
                } else if (Double.parseDouble(getTrimmedText(mEtSysDiscount)) <= 0) {
                    this.showWarning("折扣输入格式错误");
                    return null;
                }
                if (isTextEmpty(mEtSysTotal)) {
                    this.showWarning("已赢得的机会, 实际价格不可为空");
                    return null;
                }
                if (isTextEmpty(mTvSysStartDate)) {
                    this.showWarning("已赢得的机会, 开始日期不可为空");
                    return null;
                }
                if (isTextEmpty(mTvSysEndDate)) {
                    this.showWarning("已赢得的机会, 结束日期不可为空");
                    return null;
                }

                if (!CommonUtils.isAfterFirstDate(getTrimmedText(mTvSysStartDate), getTrimmedText(mTvSysEndDate))) {
                    showWarning("开始时间晚于结束时间，不合理");
                    return null;
                }
                if (CommonUtils.isEqualFirstDate(getTrimmedText(mTvSysStartDate), getTrimmedText(mTvSysEndDate))) {
                    showWarning("开始时间等于结束时间，不合理");
                    return null;
                }
            }
            // The catalog product itself takes the form values and the current session's business
            // set and organization before it is linked to the edited line below.
            productBean.setName(getTrimmedText(mTvSysName));
            productBean.setPrice(isTextEmpty(mEtSysPrice) ? 0D : Double.parseDouble(getTrimmedText(mEtSysPrice)));
            // An empty unit field keeps the catalog's unit instead of clearing it.
            productBean.setMeasurementUnit(isTextEmpty(mEtSysMeasurementUnit) ?
                    productBean.getMeasurementUnit() : getTrimmedText(mEtSysMeasurementUnit));
            productBean.setCategory(B2bUtils.getTagValue(activity,
                    getTrimmedText(mTvSysCategory), 11));
            productBean.setBusinessSet(SessionManager.currentUser.getBusinessSet());
            productBean.setOrganizationId(SessionManager.currentUser.getOrganizationId());

            editedProduct.setName(getTrimmedText(mTvSysName));
            editedProduct.setDiscount(isTextEmpty(mEtSysDiscount) ? 1D :
                    Double.parseDouble(getTrimmedText(mEtSysDiscount)));
            editedProduct.setNumber(isTextEmpty(mEtSysNumber) ? 0D :
                    Double.parseDouble(getTrimmedText(mEtSysNumber)));
            editedProduct.setTotal(isTextEmpty(mEtSysTotal) ? 0D : Double.parseDouble(getTrimmedText(mEtSysTotal)));
            editedProduct.setRemark(getTrimmedText(mEtSysRemark));
            editedProduct.setProductNew(productBean);

            if (!isTextEmpty(mTvSysStartDate)) {
                editedProduct.setServiceStartDate(ISO8601Utils.format(CommonUtils.parseDateText(getTrimmedText(mTvSysStartDate)), false));
            }
            if (!isTextEmpty(mTvSysEndDate)) {
                Date endDate = CommonUtils.parseDateText(getTrimmedText(mTvSysEndDate));
                editedProduct.setServiceEndDate(ISO8601Utils.format(endDate, false));
                if (oppBean.isWon() && oppBean.getWinTime() != null) {
                    // The win time is turned into short text and parsed back, which drops its time
                    // of day before the year comparison.
                    Date winDate = CommonUtils.parseDateText(CommonUtils.formatDateShort(oppBean.getWinTime()));
                    if (endDate.getYear() - winDate.getYear() > 2) {
                        this.showWarning("结束日期不得晚于赢得时间2年以上");
                        return null;
                    }
                } else if (changeToWon && !TextUtils.isEmpty(wonTime)) {
                    Date winDate = CommonUtils.parseDateText(wonTime);
                    if (endDate.getYear() - winDate.getYear() > 2) {
                        this.showWarning("结束日期不得晚于赢得时间2年以上");
                        return null;
                    }
                }
            }
        }
        Logger.logDebug("保存的产品: " + editedProduct.toString());
        return editedProduct;
    }

    /**
     * The result reuses the launching Intent, so extras sent in come back as well, with
     * "b2bOppProductBean" replaced by the line passed here. When resultOK is false the line and
     * the delete flag are ignored and no data is returned.
     */
    private void finishWithResult(boolean resultOK, OppProductNewBean b2bOppProductBean, boolean BeanDel) {
        if (resultOK) {
            Intent ir = getIntent();
            ir.putExtra("b2bOppProductBean", (Parcelable) b2bOppProductBean);
            ir.putExtra("b2bOppProductBeanDel", BeanDel);
            ir.putExtra("b2bOppProductBeanChange", productChanged);
            setResult(RESULT_OK, ir);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The back key asks for confirmation only when dataModified is true. The back key is consumed
     * here, so super.onKeyDown only sees other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataModified) {
                DialogUtils.showConfirmDialog(activity, "是否退出编辑，放弃保存？",
                        "放弃", "继续编辑", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {
                                // Discarding returns RESULT_CANCELED; the line passed here is not
                                // used because resultOK is false.
                                finishWithResult(false, oppProductBean, false);
                            }

                            @Override
                            public void onConfirm() {

                            }
                        });
            } else {
                finishWithResult(false, oppProductBean, false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
