/*
 * Edits one product line of a clue and hands it back to the calling screen as a result. The
 * product arrives as an OppProductNewBean in the intent extra under Consts.clueProductKey; if it
 * has no nested ProductNewBean it is treated as an outside-purchase item with free-entry fields,
 * otherwise as a catalogue product whose name, price and unit are only shown. loadData shows the
 * matching layout and fills it, and onClick handles date and category pickers, clear buttons, the
 * total calculation, delete and save. Save copies the fields back into the same bean through
 * saveProduct and returns it under the same key with RESULT_OK. Delete returns null under that
 * key, and back returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.DateTimePickers;
import com.jaldevia.swan.view.KeyValueListPopup;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 线索 -- 商品
 */

public class B2cClueProductEditActivity extends BaseMvpActivity {

  /**
   * The layout holds two parallel sets of views: "out" views for an outside-purchase item inside
   * ll_outLayout, and "sys" views for a catalogue product inside ll_sysLayout. Only the set that
   * matches the bean is made visible and used.
   */
  @BindView(R.id.iv_titleBack)
  ImageView mIvTitleBack;
  @BindView(R.id.tv_titleSave2)
  TextView mTvTitleSave2;
  @BindView(R.id.tv_titleName)
  TextView mTvTitleName;
  @BindView(R.id.iv_outDelName)
  ImageView mIvOutDelName;
  @BindView(R.id.iv_outDelTotal)
  ImageView mIvOutDelTotal;
  @BindView(R.id.tv_outCategory)
  TextView mTvOutCategory;
  @BindView(R.id.iv_outDelNumber)
  ImageView mIvOutDelNumber;
  @BindView(R.id.et_outDiscount)
  EditText mEtOutDiscount;
  @BindView(R.id.iv_outDelDiscount)
  ImageView mIvOutDelDiscount;
  @BindView(R.id.iv_outTotalCalculate)
  ImageView mIvOutTotalCalculate;
  @BindView(R.id.et_outRemark)
  EditText mEtOutRemark;
  @BindView(R.id.tv_outDelProduct)
  TextView mTvOutDelProduct;
  @BindView(R.id.title_layout)
  RelativeLayout mTitleLayout;
  @BindView(R.id.tv_sysName)
  TextView mTvSysName;
  @BindView(R.id.tv_sysCategory)
  TextView mTvSysCategory;
  @BindView(R.id.tv_sysPrice)
  TextView mTvSysPrice;
  @BindView(R.id.tv_sysMeasurementUnit)
  TextView mTvSysMeasurementUnit;
  @BindView(R.id.iv_sysDelPrice)
  ImageView mIvSysDelPrice;
  @BindView(R.id.et_sysNumber)
  EditText mEtSysNumber;
  @BindView(R.id.iv_sysDelNumber)
  ImageView mIvSysDelNumber;
  @BindView(R.id.et_sysDiscount)
  EditText mEtSysDiscount;
  @BindView(R.id.iv_sysDelDiscount)
  ImageView mIvSysDelDiscount;
  @BindView(R.id.et_sysTotal)
  EditText mEtSysTotal;
  @BindView(R.id.iv_sysTotalCalculate)
  ImageView mIvSysTotalCalculate;
  @BindView(R.id.et_sysRemark)
  EditText mEtSysRemark;
  @BindView(R.id.tv_sysDelProduct)
  TextView mTvSysDelProduct;
  @BindView(R.id.ll_sysLayout)
  LinearLayout mLlSysLayout;
  @BindView(R.id.iv_sysDelMeasurementUnit)
  ImageView mIvSysDelMeasurementUnit;
  @BindView(R.id.tv_outStartDate)
  TextView mTvOutStartDate;
  @BindView(R.id.tv_outEndDate)
  TextView mTvOutEndDate;
  @BindView(R.id.et_outName)
  EditText mEtOutName;
  @BindView(R.id.et_outNumber)
  EditText mEtOutNumber;
  @BindView(R.id.et_outTotal)
  EditText mEtOutTotal;
  @BindView(R.id.ll_outLayout)
  LinearLayout mLlOutLayout;
  @BindView(R.id.tv_sysStartDate)
  TextView mTvSysStartDate;
  @BindView(R.id.tv_sysEndDate)
  TextView mTvSysEndDate;
  @BindView(R.id.iv_sysDelTotal)
  ImageView mIvSysDelTotal;

  /**
   * The product being edited or added. It is read once from the intent and mutated in place by
   * saveProduct, and the same object is sent back to the caller.
   */
  private OppProductNewBean mOppProductNewBean; // 编辑 | 添加的产品

  @Override
  protected int getLayoutId() {
    return R.layout.activity_b2c_clue_product_edit;
  }

  /**
   * No presenter is used; this screen works only on the bean passed in and never loads remote
   * data.
   */
  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  /**
   * The bean is read here so it is already set when loadData picks a layout from it.
   */
  @Override
  protected void initViews() {
    super.initViews();
    // 接受从前一页传来的正在编辑的产品
    mOppProductNewBean = (OppProductNewBean) getIntent()
        .getSerializableExtra(Consts.clueProductKey);
  }

  /**
   * Shows the second title action, labelled "完成" (done), which triggers the save path in onClick.
   */
  @Override
  protected void initView() {
    setViewVisible(mTvTitleSave2, true);
    setTextOrEmpty(mTvTitleName, "编辑产品");
    setTextOrEmpty(mTvTitleSave2, "完成");
  }

  /**
   * Needs mOppProductNewBean to be set by initViews. The presence of a nested ProductNewBean
   * decides which of the two layouts is shown and filled.
   */
  @Override
  protected void loadData() {

    if (mOppProductNewBean.getProductNew() == null) { // 外购
      setViewVisible(mLlOutLayout, true);
      initOutPageData();
    } else { // 正常商品
      setViewVisible(mLlSysLayout, true);
      initSysPageData();
    }
  }

  /**
   * Fills the outside-purchase fields from the bean. Null numbers become empty text rather than
   * "null", so the clear buttons and the empty checks in onClick see an empty field.
   */
  private void initOutPageData() {
    if (mOppProductNewBean != null) {

      Logger.logDebug("initOutPageData mOppProductNewBean: " + mOppProductNewBean.toString());

      setTextOrEmpty(mEtOutName, mOppProductNewBean.getName());
      if (mOppProductNewBean.getCategory() != null) {
        // Category codes are turned into display names with the tag group 11. The same group is
        // used by the pickers and by saveProduct to map a name back to a code, so all three must
        // stay in step.
        setTextOrEmpty(mTvOutCategory, B2bUtils.getTagName(activity,
            mOppProductNewBean.getCategory(), 11));
      }
      // Service dates are shown in short form; saveProduct parses this text back with
      // DateFormats.parser, so the displayed format must be one that parser accepts.
      setTextOrEmpty(mTvOutStartDate, CommonUtils.formatDateShort(mOppProductNewBean.getServiceStartDate()));
      setTextOrEmpty(mTvOutEndDate, CommonUtils.formatDateShort(mOppProductNewBean.getServiceEndDate()));
      setTextOrEmpty(mEtOutNumber, mOppProductNewBean.getNumber() == null ? "" : mOppProductNewBean.getNumber() + "");
      setTextOrEmpty(mEtOutDiscount, mOppProductNewBean.getDiscount() == null ? "" : mOppProductNewBean.getDiscount() + "");
      setTextOrEmpty(mEtOutTotal, mOppProductNewBean.getTotal() == null ? "" : mOppProductNewBean.getTotal() + "");
      setTextOrEmpty(mEtOutRemark, mOppProductNewBean.getRemark());
    }
  }

  /**
   * Fills the catalogue layout in two parts: the catalogue product's own name, price, unit and
   * category, then the line's own dates, quantity, discount, total and remark from the outer bean.
   */
  private void initSysPageData() {

    ProductNewBean productNewBean = mOppProductNewBean.getProductNew();
    if (productNewBean != null) {
      setTextOrEmpty(mTvSysName, productNewBean.getName());
      // The price text is what the total calculation in onClick parses, so it has to stay plain
      // numeric text.
      setTextOrEmpty(mTvSysPrice, productNewBean.getPrice() + "");
      setTextOrEmpty(mTvSysMeasurementUnit, productNewBean.getMeasurementUnit());

      if (productNewBean.getCategory() != null) {
        setTextOrEmpty(mTvSysCategory, B2bUtils.getTagName(activity,
            productNewBean.getCategory(), 11));
      }

      // 来自客户端已经选择的产品不可修改分类
      mTvSysCategory.setEnabled(false);
    }

    // Quantity, discount and total come from the outer bean, not the catalogue product. For
    // example a line of 3 units at a catalogue price of 12.5 shows 3.0 here and 12.5 above.
    if (mOppProductNewBean != null) {

      Logger.logDebug("initSysPageData mOppProductNewBean: " + mOppProductNewBean.toString());

      setTextOrEmpty(mTvSysStartDate, CommonUtils.formatDateShort(mOppProductNewBean.getServiceStartDate()));
      setTextOrEmpty(mTvSysEndDate, CommonUtils.formatDateShort(mOppProductNewBean.getServiceEndDate()));
      setTextOrEmpty(mEtSysNumber, mOppProductNewBean.getNumber() == null ? "" : mOppProductNewBean.getNumber() + "");
      setTextOrEmpty(mEtSysDiscount, mOppProductNewBean.getDiscount() == null ? "" : mOppProductNewBean.getDiscount() + "");
      setTextOrEmpty(mEtSysTotal, mOppProductNewBean.getTotal() == null ? "" : mOppProductNewBean.getTotal() + "");
      setTextOrEmpty(mEtSysRemark, mOppProductNewBean.getRemark());
    }
  }

  /**
   * Each editable number or name field is paired with its clear icon through a ClearTextWatcher;
   * the catalogue name, price and unit are labels, so they get no watcher.
   */
  @Override
  protected void initEvents() {
    super.initEvents();
    // 监听文本变化
    mEtOutName.addTextChangedListener(new ClearTextWatcher(mEtOutName, mIvOutDelName));
    mEtOutDiscount
        .addTextChangedListener(new ClearTextWatcher(mEtOutDiscount, mIvOutDelDiscount));
    mEtOutNumber.addTextChangedListener(new ClearTextWatcher(mEtOutNumber, mIvOutDelNumber));
    mEtOutTotal.addTextChangedListener(new ClearTextWatcher(mEtOutTotal, mIvOutDelTotal));

    mEtSysDiscount
        .addTextChangedListener(new ClearTextWatcher(mEtSysDiscount, mIvSysDelDiscount));
    mEtSysNumber.addTextChangedListener(new ClearTextWatcher(mEtSysNumber, mIvSysDelNumber));
    mEtSysTotal.addTextChangedListener(new ClearTextWatcher(mEtSysTotal, mIvSysDelTotal));
  }

  /**
   * Every clickable id in both layouts is routed here, and the view id picks the branch. Ids of
   * the hidden layout are bound too, but they cannot be tapped while that layout is gone.
   */
  @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.tv_outEndDate, R.id.tv_outStartDate,
      R.id.tv_sysCategory, R.id.tv_sysStartDate, R.id.tv_sysEndDate, R.id.iv_outDelTotal,
      R.id.iv_outDelName, R.id.iv_outDelNumber, R.id.iv_outDelDiscount, R.id.iv_outTotalCalculate, R.id.tv_outCategory,
      R.id.iv_sysDelNumber, R.id.iv_sysDelDiscount, R.id.iv_sysTotalCalculate, R.id.iv_sysDelTotal,
      R.id.tv_sysDelProduct, R.id.tv_outDelProduct, R.id.iv_sysDelMeasurementUnit, R.id.iv_sysDelPrice
  })
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Leaves without changing the caller's product; the edits stay only in this screen's views,
      // because the bean is written only on save.
      case R.id.iv_titleBack:
        setResult(Activity.RESULT_CANCELED);
        finish();
        break;

      // The keyboard is hidden first so it does not cover the picker. The chosen date text goes
      // into the start field as is.
      case R.id.tv_outStartDate:
        AppUtils.hideKeyboard(activity);
        DateTimePickers.showDateTimePicker(activity, true, true, mTvOutStartDate, null,
            new DateTimePickers.DateTimeSelectListener() {
              @Override
              public void onDateTimeSelected(String date, String time, boolean isNowTime) {
              }

              @Override
              public void onDateSelected(String date, boolean isNowTime) {
                setTextOrEmpty(mTvOutStartDate, date);
              }
            });
        break;

      case R.id.tv_outEndDate:
        AppUtils.hideKeyboard(activity);
        DateTimePickers.showDateTimePicker(activity, true, false, mTvOutEndDate, null,
            new DateTimePickers.DateTimeSelectListener() {
              @Override
              public void onDateTimeSelected(String date, String time, boolean isNowTime) {
              }

              @Override
              public void onDateSelected(String date, boolean isNowTime) {
                setTextOrEmpty(mTvOutEndDate, date);
                // Choosing an end date with no start date fills the start date with today's date,
                // so saving always has both dates to parse.
                if (isTextEmpty(mTvOutStartDate)) { // 如果开始时间还没设置, 把开始时间设置为今天
                  setTextOrEmpty(mTvOutStartDate, DateFormats.dayFormatter.format(new Date()));
                }
              }
            });
        break;

      // The chosen category name is shown as text only; saveProduct turns it back into a code
      // through tag group 11.
      case R.id.tv_sysCategory:
        AppUtils.hideKeyboard(activity);
        CommonUtils.showSingleChoicePopup(activity, 11,
            getTrimmedText(mTvSysCategory), mTitleLayout,
            new KeyValueListPopup.KeyValueSelectListener() {
              @Override
              public void onItemSelected(KeyValueBean tagBean) {
                setTextOrEmpty(mTvSysCategory, tagBean.getName());
              }
            });
        break;

      case R.id.tv_outCategory:
        AppUtils.hideKeyboard(activity);
        CommonUtils.showSingleChoicePopup(activity, 11,
            getTrimmedText(mTvOutCategory), mTitleLayout,
            new KeyValueListPopup.KeyValueSelectListener() {
              @Override
              public void onItemSelected(KeyValueBean tagBean) {
                setTextOrEmpty(mTvOutCategory, tagBean.getName());
              }
            });
        break;

      case R.id.tv_sysStartDate:
        AppUtils.hideKeyboard(activity);
        DateTimePickers.showDateTimePicker(activity, true, true, mTvSysStartDate, null,
            new DateTimePickers.DateTimeSelectListener() {
              @Override
              public void onDateTimeSelected(String date, String time, boolean isNowTime) {
              }

              @Override
              public void onDateSelected(String date, boolean isNowTime) {
                setTextOrEmpty(mTvSysStartDate, date);
              }
            });
        break;

      case R.id.tv_sysEndDate:
        AppUtils.hideKeyboard(activity);
        DateTimePickers.showDateTimePicker(activity, true, false, mTvSysEndDate, null,
            new DateTimePickers.DateTimeSelectListener() {
              @Override
              public void onDateTimeSelected(String date, String time, boolean isNowTime) {
              }

              @Override
              public void onDateSelected(String date, boolean isNowTime) {
                setTextOrEmpty(mTvSysEndDate, date);
                if (isTextEmpty(mTvSysStartDate)) { // 如果开始时间还没设置, 把开始时间设置为今天
                  setTextOrEmpty(mTvSysStartDate, DateFormats.dayFormatter.format(new Date()));
                }
              }
            });
        break;

      case R.id.iv_outDelName:
        clearText(mEtOutName);
        break;

      case R.id.iv_sysDelNumber:
        clearText(mEtSysNumber);
        break;

      case R.id.iv_sysDelDiscount:
        clearText(mEtSysDiscount);
        break;

      case R.id.iv_sysTotalCalculate:
        // Price and quantity are required. With no discount the total is price times quantity; for
        // example 12.5 × 3 gives 37.5, shown as "37.50".
        if (isTextEmpty(mTvSysPrice) || isTextEmpty(mEtSysNumber)) {
          showWarning("产品单价、数量不可为空");
        } else if (isTextEmpty(mEtSysDiscount)) {
          setTextOrEmpty(mEtSysTotal, formatPrice(Double.parseDouble(
              getTrimmedText(mTvSysPrice)) * Double.parseDouble(getTrimmedText(mEtSysNumber))
            )
          );
        } else { // 折扣计算: price * number * discount
          // A discount multiplies the total as a factor, not as a percentage. For example 12.5 × 3
          // × 0.8 gives 30.0, shown as "30.00", while 80 would multiply the total by eighty.
          setTextOrEmpty(mEtSysTotal, formatPrice(
              Double.parseDouble(getTrimmedText(mTvSysPrice))
                  * Double.parseDouble(getTrimmedText(mEtSysNumber))
                  * Double.parseDouble(getTrimmedText(mEtSysDiscount))
              )
          );
        }
        break;

      case R.id.iv_outTotalCalculate:
        // An outside-purchase item has no catalogue price, so its total is never computed and must
        // be typed in.
        showWarning("外购商品的自己输入, 非自动计算");
        break;

      case R.id.iv_outDelDiscount:
        clearText(mEtOutDiscount);
        break;

      case R.id.iv_outDelTotal:
        clearText(mEtOutTotal);
        break;

      case R.id.iv_sysDelTotal:
        clearText(mEtSysTotal);
        break;

      case R.id.tv_sysDelProduct:
        // Delete puts a null product under the same key with RESULT_OK, which separates it from
        // back, which uses RESULT_CANCELED. The caller's own intent is reused as the result.
        Intent intent = getIntent();
        intent.putExtra(Consts.clueProductKey, (Serializable) null);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;

      case R.id.tv_outDelProduct:
        intent = getIntent();
        intent.putExtra(Consts.clueProductKey, (Serializable) null);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;

      case R.id.iv_outDelNumber:
        clearText(mEtOutNumber);
        break;

      case R.id.tv_titleSave2:
        // 保存数据, 并返回上一页面
        boolean canSave = true;
        // Only an outside-purchase item must have a name here; a catalogue line takes its name
        // from the product label.
        if (mOppProductNewBean.getProductNew() == null) {
          if (mEtOutName.getText().toString().trim().length() == 0) { // 请输入产品名称
            Toast.makeText(activity, "请输入产品名称", Toast.LENGTH_SHORT).show();
            canSave = false;
          }
        }

        // The bean is updated before it is added to the result, so the caller receives the edited
        // values in the same object it sent.
        if (canSave) {
          saveProduct();
          // 返回产品给上一页面
          intent = getIntent();
          intent.putExtra(Consts.clueProductKey, (Serializable) mOppProductNewBean);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
        break;
    }
  }

  /**
   * Formats a total with exactly two decimals and no grouping. For example 37.5 becomes "37.50"
   * and 1234567.891 becomes "1234567.89". Zero is returned directly as "0.00".
   */
  public static String formatPrice(double price) {
    if (price != 0.0d) {
      DecimalFormat decimalFormat = new DecimalFormat("########.00");
      return decimalFormat.format(price);
    } else {
      return "0.00";
    }
  }

  /**
   * 保存编辑的商品
   */
  private void saveProduct() {
    // Creates a fresh bean if none was passed in; such a bean has no catalogue product, so it
    // takes the outside-purchase branch below.
    if (mOppProductNewBean == null) {
      mOppProductNewBean = new OppProductNewBean();
    }

    if (mOppProductNewBean.getProductNew() == null) { // 外购商品
      mOppProductNewBean.setName(getTrimmedText(mEtOutName));
      // Empty number fields are stored as 0 rather than left unset, so a cleared discount is saved
      // as 0, not as "no discount".
      mOppProductNewBean.setDiscount(isTextEmpty(mEtOutDiscount) ? 0d : Double.parseDouble(getTrimmedText(mEtOutDiscount)));
      mOppProductNewBean.setNumber(isTextEmpty(mEtOutNumber) ? 0d : Double.parseDouble(getTrimmedText(mEtOutNumber)));
      mOppProductNewBean.setTotal(isTextEmpty(mEtOutTotal) ? 0d : Double.parseDouble(getTrimmedText(mEtOutTotal)));
      mOppProductNewBean.setRemark(getTrimmedText(mEtOutRemark));
      // Maps the displayed category name back to a code through tag group 11, the reverse of the
      // lookup used when the page was filled.
      mOppProductNewBean.setCategory(B2bUtils.getTagValue(activity, getTrimmedText(mTvOutCategory),
          11));
      // Both dates are converted to ISO 8601 in one try block, so a start date that fails to parse
      // also leaves the end date unchanged. The catalogue branch parses each date separately.
      try {
        mOppProductNewBean.setServiceStartDate(ISO8601Utils.format(DateFormats.parser
            .parse(getTrimmedText(mTvOutStartDate)), false));
        mOppProductNewBean.setServiceEndDate(ISO8601Utils.format(DateFormats.parser
            .parse(getTrimmedText(mTvOutEndDate)), false));
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else { // 正常商品

      // The catalogue product is updated in place with its name, price, unit and category. Its
      // business set and organization are taken from the current session user.
      mOppProductNewBean.getProductNew().setName(getTrimmedText(mTvSysName));
      mOppProductNewBean.getProductNew().setPrice(isTextEmpty(mTvSysPrice) ? 0d : Double.parseDouble(getTrimmedText(mTvSysPrice)));
      // An empty unit label keeps the product's existing unit instead of clearing it.
      mOppProductNewBean.getProductNew().setMeasurementUnit(isTextEmpty(mTvSysMeasurementUnit) ?
          mOppProductNewBean.getProductNew().getMeasurementUnit() : getTrimmedText(mTvSysMeasurementUnit));
      mOppProductNewBean.getProductNew().setCategory(B2bUtils.getTagValue(activity,
              getTrimmedText(mTvSysCategory), 11));
      mOppProductNewBean.getProductNew().setBusinessSet(SessionManager.currentUser.getBusinessSet());
      mOppProductNewBean.getProductNew().setOrganizationId(SessionManager.currentUser.getOrganizationId());

      // The line's own name is copied from the catalogue name, so both levels of the bean carry
      // the same name.
      mOppProductNewBean.setName(getTrimmedText(mTvSysName));
      mOppProductNewBean.setDiscount(isTextEmpty(mEtSysDiscount) ? 0d : Double.parseDouble(getTrimmedText(mEtSysDiscount)));
      mOppProductNewBean.setNumber(isTextEmpty(mEtSysNumber) ? 0d : Double.parseDouble(getTrimmedText(mEtSysNumber)));
      mOppProductNewBean.setTotal(isTextEmpty(mEtSysTotal) ? 0d : Double.parseDouble(getTrimmedText(mEtSysTotal)));
      mOppProductNewBean.setRemark(getTrimmedText(mEtSysRemark));
      // Each date has its own try block, so a start date that fails to parse still lets the end
      // date be saved, and the failing date keeps its old value.
      try {
        mOppProductNewBean.setServiceStartDate(ISO8601Utils.format(DateFormats.parser
            .parse(getTrimmedText(mTvSysStartDate)), false));
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        mOppProductNewBean.setServiceEndDate(ISO8601Utils.format(DateFormats.parser
            .parse(getTrimmedText(mTvSysEndDate)), false));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Logs the final bean so the values that go back to the caller can be seen in debug output.
    Logger.logDebug("保存的产品: " + mOppProductNewBean.toString());
  }
}
