/*
 * Connects B2cCooperativeEnterpriseCreateEditActivity to its layout. The constructor looks up 34
 * views by resource id under a source view and writes each one into a field of the activity. For
 * 20 of those views it also installs a debouncing click listener that forwards every click to the
 * activity's single onClick(View). The 20 clickable views are kept in this object's own fields so
 * that unbind can later detach their listeners. Construct a binding once, after the activity's
 * views exist; call unbind at most once, because a second call throws IllegalStateException.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2cCooperativeEnterpriseCreateEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind treats null here as "already cleared", so it is non-null only
   * between construction and the first unbind.
   */
  private B2cCooperativeEnterpriseCreateEditActivity target;

  /**
   * Each field below holds one view that was given a click listener and exists only so unbind can
   * remove that listener; the name drops the type prefix of the activity field, for example
   * delIntroductionView holds R.id.iv_delEnterpriseIntroduction.
   */
  private View titleBackView;
  private View titleSave2View;
  private View delNameView;
  private View delEnglishNameView;
  private View enterpriseTypeView;
  private View delEnterpriseTypeView;
  private View industryView;
  private View delIndustryView;
  private View fieldView;
  private View delFieldView;
  private View delWebsiteView;
  private View superEnterpriseView;
  private View delSuperEnterpriseView;
  private View currencyTypeView;
  private View delCurrencyTypeView;
  private View delIntroductionView;
  private View addAddressView;
  private View openAddressLayoutView;
  private View addMobileView;
  private View openMobileLayoutView;

  @UiThread
  public B2cCooperativeEnterpriseCreateEditActivity_ViewBinding(B2cCooperativeEnterpriseCreateEditActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's window; if the content view has not been set yet, the first required lookup fails
    // with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCooperativeEnterpriseCreateEditActivity_ViewBinding(final B2cCooperativeEnterpriseCreateEditActivity target, View source) {
    // target is stored before any lookup so unbind can reach it, but the listeners below capture
    // the final parameter, not this field, so they keep calling the activity after unbind nulls
    // this field; that is why unbind must also clear each listener.
    this.target = target;

    // view is reused for every clickable entry: findRequiredView fetches it, castView type-checks
    // it while it is assigned to the activity field, the same instance goes into the matching
    // private field, and only then is the listener attached.
    View view;
    // The description string only feeds the exception message raised when the id is absent under
    // source, naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending re-enable, so a fast double tap here reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same target.onClick, so the activity must tell them apart
        // by v.getId().
        target.onClick(v);
      }
    });
    // Display-only views go through findRequiredViewAsType, which does the lookup and type check
    // in one call and keeps nothing here, because no listener will need removing.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    // castView throws if the view under tv_titleSave2 is not a TextView, instead of leaving a
    // wrongly typed view in mTvTitleSave2.
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    titleSave2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mLlName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mLlName'", LinearLayout.class);
    // Each EditText is bound without a listener and is followed by its delete icon; only the icon
    // is clickable.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_del_name, "field 'mIvDelName' and method 'onClick'");
    target.mIvDelName = Utils.castView(view, R.id.iv_del_name, "field 'mIvDelName'", ImageView.class);
    delNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtEnglishName = Utils.findRequiredViewAsType(source, R.id.et_englishName, "field 'mEtEnglishName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delEnglishName, "field 'mIvDelEnglishName' and method 'onClick'");
    target.mIvDelEnglishName = Utils.castView(view, R.id.iv_delEnglishName, "field 'mIvDelEnglishName'", ImageView.class);
    delEnglishNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The enterpriseType, industry, field, superEnterprise and currencyType rows each bind a
    // clickable TextView, a plain ImageView and a clickable delete icon, so taps on the text and
    // on the delete icon reach onClick while taps on the middle icon do not.
    view = Utils.findRequiredView(source, R.id.tv_enterpriseType, "field 'mTvEnterpriseType' and method 'onClick'");
    target.mTvEnterpriseType = Utils.castView(view, R.id.tv_enterpriseType, "field 'mTvEnterpriseType'", TextView.class);
    enterpriseTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvEnterpriseType = Utils.findRequiredViewAsType(source, R.id.iv_enterpriseType, "field 'mIvEnterpriseType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delEnterpriseType, "field 'mIvDelEnterpriseType' and method 'onClick'");
    target.mIvDelEnterpriseType = Utils.castView(view, R.id.iv_delEnterpriseType, "field 'mIvDelEnterpriseType'", ImageView.class);
    delEnterpriseTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_industry, "field 'mTvIndustry' and method 'onClick'");
    target.mTvIndustry = Utils.castView(view, R.id.tv_industry, "field 'mTvIndustry'", TextView.class);
    industryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvIndustry = Utils.findRequiredViewAsType(source, R.id.iv_industry, "field 'mIvIndustry'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delIndustry, "field 'mIvDelIndustry' and method 'onClick'");
    target.mIvDelIndustry = Utils.castView(view, R.id.iv_delIndustry, "field 'mIvDelIndustry'", ImageView.class);
    delIndustryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_field, "field 'mTvField' and method 'onClick'");
    target.mTvField = Utils.castView(view, R.id.tv_field, "field 'mTvField'", TextView.class);
    fieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvField = Utils.findRequiredViewAsType(source, R.id.iv_field, "field 'mIvField'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delField, "field 'mIvDelField' and method 'onClick'");
    target.mIvDelField = Utils.castView(view, R.id.iv_delField, "field 'mIvDelField'", ImageView.class);
    delFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtWebsite = Utils.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delWebsite, "field 'mIvDelWebsite' and method 'onClick'");
    target.mIvDelWebsite = Utils.castView(view, R.id.iv_delWebsite, "field 'mIvDelWebsite'", ImageView.class);
    delWebsiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_superEnterprise, "field 'mTvSuperEnterprise' and method 'onClick'");
    target.mTvSuperEnterprise = Utils.castView(view, R.id.tv_superEnterprise, "field 'mTvSuperEnterprise'", TextView.class);
    superEnterpriseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSuperEnterprise = Utils.findRequiredViewAsType(source, R.id.iv_superEnterprise, "field 'mIvSuperEnterprise'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delSuperEnterprise, "field 'mIvDelSuperEnterprise' and method 'onClick'");
    target.mIvDelSuperEnterprise = Utils.castView(view, R.id.iv_delSuperEnterprise, "field 'mIvDelSuperEnterprise'", ImageView.class);
    delSuperEnterpriseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_currencyType, "field 'mTvCurrencyType' and method 'onClick'");
    target.mTvCurrencyType = Utils.castView(view, R.id.tv_currencyType, "field 'mTvCurrencyType'", TextView.class);
    currencyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvCurrencyType = Utils.findRequiredViewAsType(source, R.id.iv_currencyType, "field 'mIvCurrencyType'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_delCurrencyType, "field 'mIvDelCurrencyType' and method 'onClick'");
    target.mIvDelCurrencyType = Utils.castView(view, R.id.iv_delCurrencyType, "field 'mIvDelCurrencyType'", ImageView.class);
    delCurrencyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtEnterpriseIntroduction = Utils.findRequiredViewAsType(source, R.id.et_enterpriseIntroduction, "field 'mEtEnterpriseIntroduction'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_delEnterpriseIntroduction, "field 'mIvDelEnterpriseIntroduction' and method 'onClick'");
    target.mIvDelEnterpriseIntroduction = Utils.castView(view, R.id.iv_delEnterpriseIntroduction, "field 'mIvDelEnterpriseIntroduction'", ImageView.class);
    delIntroductionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The address and mobile groups each bind two clickable views, an add TextView and an
    // open-layout icon, followed by a LinearLayout bound without a listener.
    view = Utils.findRequiredView(source, R.id.tv_addAddress, "field 'mTvAddAddress' and method 'onClick'");
    target.mTvAddAddress = Utils.castView(view, R.id.tv_addAddress, "field 'mTvAddAddress'", TextView.class);
    addAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout' and method 'onClick'");
    target.mIvOpenAddressLayout = Utils.castView(view, R.id.iv_openAddressLayout, "field 'mIvOpenAddressLayout'", ImageView.class);
    openAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlAddAddress = Utils.findRequiredViewAsType(source, R.id.ll_addAddress, "field 'mLlAddAddress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_addMobile, "field 'mTvAddMobile' and method 'onClick'");
    target.mTvAddMobile = Utils.castView(view, R.id.tv_addMobile, "field 'mTvAddMobile'", TextView.class);
    addMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openMobileLayout, "field 'mIvOpenMobileLayout' and method 'onClick'");
    target.mIvOpenMobileLayout = Utils.castView(view, R.id.iv_openMobileLayout, "field 'mIvOpenMobileLayout'", ImageView.class);
    openMobileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last lookup; if any required id above was missing, the constructor has already
    // thrown, and the activity keeps only the fields bound before that point.
    target.mLlAddMobile = Utils.findRequiredViewAsType(source, R.id.ll_addMobile, "field 'mLlAddMobile'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing work, so a
    // second call fails the guard below instead of clearing twice.
    B2cCooperativeEnterpriseCreateEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all 34 view fields drops the activity's references to the view tree; code that reads
    // them after unbind gets null rather than detached views.
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mTitleLayout = null;
    target.mLlName = null;
    target.mEtName = null;
    target.mIvDelName = null;
    target.mEtEnglishName = null;
    target.mIvDelEnglishName = null;
    target.mTvEnterpriseType = null;
    target.mIvEnterpriseType = null;
    target.mIvDelEnterpriseType = null;
    target.mTvIndustry = null;
    target.mIvIndustry = null;
    target.mIvDelIndustry = null;
    target.mTvField = null;
    target.mIvField = null;
    target.mIvDelField = null;
    target.mEtWebsite = null;
    target.mIvDelWebsite = null;
    target.mTvSuperEnterprise = null;
    target.mIvSuperEnterprise = null;
    target.mIvDelSuperEnterprise = null;
    target.mTvCurrencyType = null;
    target.mIvCurrencyType = null;
    target.mIvDelCurrencyType = null;
    target.mEtEnterpriseIntroduction = null;
    target.mIvDelEnterpriseIntroduction = null;
    target.mTvAddAddress = null;
    target.mIvOpenAddressLayout = null;
    target.mLlAddAddress = null;
    target.mTvAddMobile = null;
    target.mIvOpenMobileLayout = null;
    target.mLlAddMobile = null;

    // Within each pair the listener is removed before the stored view is forgotten, because once
    // the field is null the view can no longer be reached to detach the listener that still points
    // at the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleSave2View.setOnClickListener(null);
    titleSave2View = null;
    delNameView.setOnClickListener(null);
    delNameView = null;
    delEnglishNameView.setOnClickListener(null);
    delEnglishNameView = null;
    enterpriseTypeView.setOnClickListener(null);
    enterpriseTypeView = null;
    delEnterpriseTypeView.setOnClickListener(null);
    delEnterpriseTypeView = null;
    industryView.setOnClickListener(null);
    industryView = null;
    delIndustryView.setOnClickListener(null);
    delIndustryView = null;
    fieldView.setOnClickListener(null);
    fieldView = null;
    delFieldView.setOnClickListener(null);
    delFieldView = null;
    delWebsiteView.setOnClickListener(null);
    delWebsiteView = null;
    superEnterpriseView.setOnClickListener(null);
    superEnterpriseView = null;
    delSuperEnterpriseView.setOnClickListener(null);
    delSuperEnterpriseView = null;
    currencyTypeView.setOnClickListener(null);
    currencyTypeView = null;
    delCurrencyTypeView.setOnClickListener(null);
    delCurrencyTypeView = null;
    delIntroductionView.setOnClickListener(null);
    delIntroductionView = null;
    addAddressView.setOnClickListener(null);
    addAddressView = null;
    openAddressLayoutView.setOnClickListener(null);
    openAddressLayoutView = null;
    addMobileView.setOnClickListener(null);
    addMobileView = null;
    // setOnClickListener(null) clears whatever listener is current, so a listener the activity set
    // on one of these views after binding is removed here as well.
    openMobileLayoutView.setOnClickListener(null);
    openMobileLayoutView = null;
  }
}
