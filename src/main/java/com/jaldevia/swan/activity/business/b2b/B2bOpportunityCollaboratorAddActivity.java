/*
 * Collects a company name, submits it as a new company record and returns the record to the
 * caller. Tapping the save view checks the name, builds a bean and passes it to
 * B2bCompanyDetailPresenter. The presenter answers through showCompanyInfo, which finishes with
 * RESULT_OK and the bean, or through showCompanyInfoError, which shows the message and keeps the
 * screen open. The back icon and the back key both ask for confirmation first, and leave with
 * RESULT_CANCELED only from the dialog's cancel callback.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.B2bCompanyInfoContract;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.presenter.B2bCompanyDetailPresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ClearTextWatcher;

import java.util.ArrayList;

public class B2bOpportunityCollaboratorAddActivity extends BaseMvpActivity implements B2bCompanyInfoContract.View2 {

  @BindView(R.id.tv_titleName)
  TextView mTvTitleName;
  @BindView(R.id.tv_titleSave2)
  TextView mTvTitleSave2;
  @BindView(R.id.et_companyName)
  EditText mEtCompanyName;
  @BindView(R.id.iv_delcompanyName)
  ImageView mIvDelcompanyName;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_b2b_opportunity_collaborator_add;
  }

  /**
   * Overridable factory used by createPresenter; onClick casts presenter to
   * B2bCompanyDetailPresenter, so anything returned here must still be of that type.
   */
  protected B2bCompanyDetailPresenter newPresenter() {
    return new B2bCompanyDetailPresenter(this);
  }

  @Override
  protected void initView() {
    setTextOrEmpty(mTvTitleName, "新建公司");
    setViewVisible(mTvTitleSave2, true);
    setTextOrEmpty(mTvTitleSave2, "完成");
  }

  @Override
  protected void loadData() {

  }

  @Override
  protected void initEvents() {
    super.initEvents();
    // The watcher gets both the name field and its clear icon, which ties the icon to the field's
    // text.
    mEtCompanyName.addTextChangedListener(new ClearTextWatcher(mEtCompanyName, mIvDelcompanyName));
  }

  @Override
  @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.iv_delcompanyName})
  public void onClick(View view) {
    super.onClick(view);

    switch (view.getId()) {
      // 点击clear
      case R.id.iv_delcompanyName: {
        clearText(mEtCompanyName);
        break;
      }
      // 点击返回
      case R.id.iv_titleBack: {
        // onConfirm does nothing, so the screen stays open; only onCancel leaves, and it returns
        // no data.
        DialogUtils.showDialog(activity, "是否退出创建，放弃保存？", "放弃", "继续编辑", new PromptDialog.PromptListener() {
          @Override
          public void onConfirm() {

          }

          @Override
          public void onCancel() {
            finishWithResult(false, null);
          }
        });
        break;
      }
      // 点击完成
      case R.id.tv_titleSave2: {
        // An empty name is rejected with a warning before any request is made.
        if (isTextEmpty(mEtCompanyName)) {
          showWarning("请输入企业名称");
        } else {
          // A new bean is built on each tap, so nothing from an earlier failed submit carries
          // over.
          B2bCompanyBean companyBean = buildCompanyBean();
          ((B2bCompanyDetailPresenter) presenter).updateCompanyInfo(activity, companyBean);
        }
        break;
      }
    }
  }

  /**
   * Every call here passes has as false; a successful save finishes through showCompanyInfo
   * instead.
   */
  private void finishWithResult(boolean has, B2bCompanyBean companyBean) {
    if (has) {
      Intent intent = getIntent();
      intent.putExtra("b2bCompanyBean", companyBean);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED);
    }
    finish();
  }

  // 构建公司信息
  private B2bCompanyBean buildCompanyBean() {
    B2bCompanyBean companyBean = new B2bCompanyBean();
    CompanyBaseInfoBean baseInfoBean = new CompanyBaseInfoBean();
    // Only the trimmed name is filled in; the other base-info fields keep the bean's defaults.
    baseInfoBean.setName(getTrimmedText(mEtCompanyName));
    companyBean.setCompanyBaseInfo(baseInfoBean);
    companyBean.setOrganizationId(SessionManager.organizationId);
    // Contacts is an empty list, not null. The record is tagged with the session's organization id
    // and an origin of 1.
    companyBean.setContacts(new ArrayList<>());
    companyBean.setOrigin(1);

    return companyBean;
  }

  @Override
  public void showCompanyInfo(B2bCompanyBean companyBean) {
    // The caller receives the bean the presenter passes back, not the one built locally.
    Intent intent = getIntent();
    intent.putExtra("b2bCompanyBean", companyBean);
    setResult(RESULT_OK, intent);
    finish();
  }
  
  @Override
  public void showCompanyInfoError(String errorMsg) {
    // The screen stays open after an error, so the user can edit and submit again.
    DialogUtils.showDialog(activity, errorMsg, null, false);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The keyboard is hidden before the confirmation dialog appears.
      AppUtils.hideKeyboard(activity);
      DialogUtils.showDialog(activity, "是否退出创建，放弃保存？", "放弃", "继续编辑", new PromptDialog.PromptListener() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {
          finishWithResult(false, null);
        }
      });
      // Returning true consumes the back key, so the activity finishes only if the dialog's cancel
      // callback runs; other keys take the default path.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
