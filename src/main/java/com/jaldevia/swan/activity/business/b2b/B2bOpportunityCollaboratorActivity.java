/*
 * Shows one company's details, taken from the launching intent, and returns the outcome to the
 * caller when the screen is left. initViews reads the company bean, and loadData sets up the
 * address list and then fills the fields through showCompanyInfo. When a launched screen returns a
 * change, onActivityResult repaints the fields. The changed flag set there decides on exit whether
 * the caller gets RESULT_OK with the bean and flags, or RESULT_CANCELED. Delete returns RESULT_OK
 * with a delete flag. No presenter is used.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.B2bAddressAdapter2;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.entity.b2b.B2bAddressBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;

import java.util.List;

public class B2bOpportunityCollaboratorActivity extends BaseMvpActivity {

  @BindView(R.id.tv_titleName)
  TextView mTvTitleName;
  @BindView(R.id.tv_titleSave2)
  TextView mTvTitleSave2;
  @BindView(R.id.tv_b2bEnglishName)
  TextView mTvB2bEnglishName;
  @BindView(R.id.tv_b2bWebsite)
  TextView mTvB2bWebsite;
  @BindView(R.id.tv_b2bRegisterTime)
  TextView mTvB2bRegisterTime;
  @BindView(R.id.tv_registerAmount)
  TextView mTvRegisterAmount;
  @BindView(R.id.iv_openAddressLayout)
  ImageView mIvOpenAddressLayout;
  @BindView(R.id.rcv_dataAddress)
  RecyclerView mRcvDataAddress;
  @BindView(R.id.tv_delCompany)
  TextView mTvDelCompany;


  private B2bAddressAdapter2 addressAdapter;

  private B2bCompanyBean companyBean;
  // 是否改变了公司信息
  private boolean changed = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_b2b_opportunity_collaborator;
  }

  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  @Override
  protected void initViews() {
    super.initViews();
    // May be null when the intent has no such extra; showCompanyInfo then shows only a fallback
    // title.
    companyBean = getIntent().getParcelableExtra("b2bCompanyBean");
  }

  @Override
  protected void initView() {
    setViewVisible(mTvTitleSave2, true);
    setTextOrEmpty(mTvTitleSave2, "编辑");
  }

  @Override
  protected void loadData() {
    // 地址列表
    addressAdapter = new B2bAddressAdapter2(activity);
    // The adapter must exist before showCompanyInfo runs, because that method pushes addresses
    // into it.
    CommonUtils.setupRecyclerWithSpacing(activity, mRcvDataAddress, addressAdapter, 15.0F, 15.0F);
    // With nested scrolling off, the list scrolls with its parent; fixed size lets RecyclerView
    // skip resizing itself when the adapter's contents change.
    mRcvDataAddress.setNestedScrollingEnabled(false);
    mRcvDataAddress.setHasFixedSize(true);

    // 显示公司信息
    showCompanyInfo();
  }

  // 显示公司信息
  private void showCompanyInfo() {
    // With no bean, only the title is set and the detail views keep whatever text the layout gives
    // them.
    if (null == companyBean) {
      setTextOrEmpty(mTvTitleName, "企业详情");
    } else {
      CompanyBaseInfoBean companyBaseInfo = companyBean.getCompanyBaseInfo();
      if (null != companyBaseInfo) {
        setTextOrEmpty(mTvTitleName, companyBaseInfo.getName());

        setTextOrEmpty(mTvB2bEnglishName, companyBaseInfo.getEnglishName());
        setTextOrEmpty(mTvB2bWebsite, companyBaseInfo.getWebSite());
        // A null creation date shows as an empty string instead of being formatted.
        setTextOrEmpty(mTvB2bRegisterTime, null != companyBaseInfo.getCreatedDate() ? CommonUtils.formatDateShort(companyBaseInfo.getCreatedDate()) : "");
        setTextOrEmpty(mTvRegisterAmount, companyBaseInfo.getRegisterCapital());
      } else {
        setTextOrEmpty(mTvTitleName, "企业详情");
      }
      List<B2bAddressBean> addresses = companyBean.getAddresss();
      // A null or empty list leaves the adapter's current rows in place, so a refreshed bean
      // without addresses does not clear earlier ones.
      if (CommonUtils.isNotEmpty(addresses)) addressAdapter.setAddresses(addresses);
    }
  }

  @Override
  @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.tv_delCompany})
  public void onClick(View view) {
    super.onClick(view);

    switch (view.getId()) {
      // 点击返回
      case R.id.iv_titleBack: {
        // Back via the title icon reports an edited company as the back key does, and otherwise
        // RESULT_CANCELED.
        finishWithResult(changed, companyBean, false);
        break;
      }
      // 点击删除公司
      case R.id.tv_delCompany: {
        // Delete always reports RESULT_OK with the delete flag true, while the change flag still
        // carries the editor's last report.
        finishWithResult(true, companyBean, true);
        break;
      }
      // 编辑
      case R.id.tv_titleSave2: {
        AppUtils.hideKeyboard(activity);
        IntentNavigator.openB2bCompanyDetailEdit(activity, companyBean);
        break;
      }
    }
  }

  /**
   * has chooses between returning data and cancelling. The launching intent is reused as the
   * result, so its original extras go back too, with b2bCompanyBean replaced.
   */
  private void finishWithResult(boolean has, B2bCompanyBean companyBean, boolean delCompany) {
    if (has) {
      Intent intent = getIntent();
      intent.putExtra("b2bCompanyBean", companyBean);
      intent.putExtra("b2bCompanyBeanDel", delCompany);
      intent.putExtra("b2bCompanyBeanChange", changed);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // -1 is Activity.RESULT_OK, so cancelled results leave the state untouched.
    if (-1 == resultCode) {
      switch (requestCode) {
        case 2:
        case 3:
          // Request codes 2 and 3 are handled alike. changed is overwritten, not combined, so a
          // later result reporting no change resets an earlier true.
          changed = data.getBooleanExtra("b2bCompanyBeanChange", false);
          Logger.logDebug("isChange: " + changed);
          if (changed) {
            // The bean is replaced and the screen repainted only when a change is reported.
            companyBean = data.getParcelableExtra("b2bCompanyBean");
            showCompanyInfo();
          }
          break;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // If nothing changed, the back key goes straight to the default handling and no result is set
    // here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 更改了公司信息
      if (changed) {
        // This sets RESULT_OK with the edited bean before the default back handling below runs.
        finishWithResult(true, companyBean, false);
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
