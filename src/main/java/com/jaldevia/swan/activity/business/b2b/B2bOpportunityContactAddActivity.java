/*
 * Collects a new project contact's name, optional gender, optional mobile number and company name,
 * sends them through FullOrgContactPresenter, and on success returns the contact to the caller as
 * "b2bOrgContactBean". The company name comes back from CompanyNameEditActivity through
 * onActivityResult. The contact is built only in submitContact, which runs from the save button or
 * from confirming the leave prompt. Leaving with a non-empty name, by the title back icon or the
 * hardware back key, shows the same save-or-discard prompt. showOrgContact closes the page only
 * when the response bean is non-null.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.CompanyNameEditActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.OrgContactDetailContract;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FullOrgContactPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class B2bOpportunityContactAddActivity extends BaseMvpActivity implements OrgContactDetailContract.View {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.iv_defContactMan)
    ImageView mIvDefContactMan;
    @BindView(R.id.iv_defContactWomen)
    ImageView mIvDefContactWomen;
    @BindView(R.id.et_defContactName)
    EditText mEtDefContactName;
    @BindView(R.id.et_defContactMobile)
    EditText mEtDefContactMobile;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    /**
     * One instance per screen. submitContact overwrites its fields on each call, and
     * showOrgContact copies the server id into it before returning it.
     */
    private FullOrgContactBean contact = new FullOrgContactBean();

    @Override
    protected BasePresenter createPresenter() {
        return createContactPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_contact_add;
    }

    protected FullOrgContactPresenter createContactPresenter() {
        return new FullOrgContactPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, "添加项目联系人");
        setViewVisible(mTvTitleSave2, true);
        setTextOrEmpty(mTvTitleSave2, "完成");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.iv_defContactMan, R.id.iv_defContactWomen, R.id.tv_titleSave2, R.id.tv_company})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                AppUtils.hideKeyboard(activity);
                // Only the name decides whether there is unsaved input; a mobile number or company
                // alone closes the page without asking.
                if (!isTextEmpty(mEtDefContactName)) {
                    DialogUtils.showPromptDialog(activity, "你已添加项目联系人，是否需要保存？", new PromptDialog.PromptListener() {

                        @Override
                        public void onCancel() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            submitContact();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

                break;
            case R.id.iv_defContactMan:
                // The two gender icons act as a radio pair: selecting one clears the other, and
                // tapping the selected one changes nothing, so once a gender is chosen it cannot
                // be unset.
                if (!mIvDefContactMan.isSelected()) {
                    mIvDefContactMan.setSelected(true);
                    mIvDefContactWomen.setSelected(false);
                }
                break;
            case R.id.iv_defContactWomen:
                if (!mIvDefContactWomen.isSelected()) {
                    mIvDefContactWomen.setSelected(true);
                    mIvDefContactMan.setSelected(false);
                }
                break;
            case R.id.tv_company:
                AppUtils.hideKeyboard(activity);
                Intent intent = new Intent(activity, CompanyNameEditActivity.class);
                // Passes the current label so the editor opens with the existing company name.
                intent.putExtra("name", mTvCompany.getText().toString());
                // The name comes back in onActivityResult under request code 1084.
                startActivityForResult(intent, 1084);
                break;
            case R.id.tv_titleSave2:
                // The name is the only required field.
                if (isTextEmpty(mEtDefContactName)) {
                    showWarning("姓名不可为空");
                    break;
                }

                submitContact();
                break;
        }
    }

    private void submitContact() {
        //添加联系人基本信息
        FullContactBaseInfoBean contactBaseInfo = new FullContactBaseInfoBean();
        // The id stays null here; the id assigned by the server arrives in showOrgContact.
        contactBaseInfo.setId(null);

        contactBaseInfo.setName(getInputText(mEtDefContactName));

        // Gender is 1 when mIvDefContactMan is selected, 0 when mIvDefContactWomen is, and null
        // when neither is.
        if (mIvDefContactMan.isSelected() || mIvDefContactWomen.isSelected()) {
            contactBaseInfo.setGender(mIvDefContactMan.isSelected() ? 1 : 0);
        } else {
            contactBaseInfo.setGender(null);
        }

        // The trimmed length is tested, so whitespace-only input adds no mobile list at all.
        if (mEtDefContactMobile.getText().toString().trim().length() != 0) {
            NameValueBean phone = new NameValueBean();
            phone.setName("手机");
            phone.setValue(getInputText(mEtDefContactMobile));

            List<NameValueBean> mobileList = new ArrayList<>();
            mobileList.add(phone);
            contactBaseInfo.setMobileNumberList(mobileList);
        }

        contact.setBaseInfo(contactBaseInfo);

        // An empty company label is sent as null, not as an empty string.
        contact.setOrgCompanyName(mTvCompany.getText().length() != 0 ? mTvCompany.getText().toString() : null);
        // The organisation id is set only when there is a current user. The value is taken as a
        // long and then narrowed to int.
        if (SessionManager.currentUser != null) {
            contact.setOrganizationId(new Long(SessionManager.currentUser.getOrganizationId().longValue()).intValue());
        }
        contact.setOrigin(1);
        ((FullOrgContactPresenter) presenter).loadOrgContact(activity, contact);
    }

    @Override
    public void showOrgContact(FullOrgContactBean fullOrgContactBean) {
        // A null response keeps the page open and sets no result.
        if (fullOrgContactBean != null) {
            showWarning("联系人创建成功");
            Logger.logDebug("后台返回的bean: " + fullOrgContactBean.toString());
            // The caller gets the locally built contact carrying the server's id, not the returned
            // bean itself.
            contact.setId(fullOrgContactBean.getId());
            Intent intent = getIntent();
            intent.putExtra("b2bOrgContactBean", contact);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showWarning("联系人创建成功, 获取返回数据失败");
            Logger.logDebug("后台返回的bean is null");
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessageDialog(activity, message, null, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the title back icon. With an empty name, or for any other key, the event
        // falls through to default handling, which for back closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isTextEmpty(mEtDefContactName)) {
                DialogUtils.showPromptDialog(activity, "你已添加项目联系人，是否需要保存？", new PromptDialog.PromptListener() {

                    @Override
                    public void onCancel() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        submitContact();
                    }
                });
                // the dialog decides whether the page closes
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1084 with RESULT_OK updates the label; a cancelled edit keeps the old
        // name.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1084:
                    mTvCompany.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

}
