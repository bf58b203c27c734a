/*
 * Collects a contact's name, gender and one mobile number, posts them to the org-contacts
 * endpoint, and hands the saved contact back to the caller. A click on save checks the name,
 * builds a FullOrgContactBean and passes it to saveContact. On success, the listener fills in the
 * server id and pinyin, then finishes with RESULT_OK and the bean under Consts.orgContactKey; back
 * finishes with RESULT_CANCELED. The two gender image views work as an exclusive pair through
 * their selected state, which is read only when the bean is built.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *  B2C 客户添加项目联系人页面 -- 仅需填写 姓名、性别、手机号
 * </pre>
 *
 */
public class B2cClueContactCreateActivity extends BaseMvpActivity {

    @BindView(R.id.iv_titleBack) ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName) TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2) TextView mTvTitleSave2;

    /**
     * Bound by B2cClueContactCreateActivity_ViewBinding; gender lives only in the selected state
     * of the two image views below, not in a field.
     */
    @BindView(R.id.et_defContactName) EditText mEtDefContactName;
    @BindView(R.id.iv_defContactMan) ImageView mIvDefContactMan;
    @BindView(R.id.iv_defContactWomen) ImageView mIvDefContactWomen;
    @BindView(R.id.et_defContactMobile) EditText mEtDefContactMobile;

    @Override protected int getLayoutId() {
        return R.layout.activity_b2c_clue_contact_create;
    }

    @Override protected BasePresenter createPresenter() {
        // No presenter: saveContact builds its request and puts it on the SessionManager queue
        // directly.
        return null;
    }

    @Override protected void initView() {
        setTextOrEmpty(mTvTitleName, "\u6dfb\u52a0\u9879\u76ee\u8054\u7cfb\u4eba");
        // Shows the title-bar save action that onClick handles under tv_titleSave2.
        setViewVisible(mTvTitleSave2, true);
    }

    @Override protected void loadData() {

    }

    @Override protected void initEvents() {
        super.initEvents();
    }

    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.iv_defContactMan, R.id.iv_defContactWomen})
    @Override public void onClick(View v) {
        // The base class gets the click first; the switch below then handles this screen's four
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                // 返回
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.tv_titleSave2:
                // 保存
                if (isTextEmpty(mEtDefContactName)) {
                    showWarning("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u540d\u79f0");
                    break;
                }

                FullOrgContactBean contact = new FullOrgContactBean();
                FullContactBaseInfoBean baseInfo = new FullContactBaseInfoBean();
                baseInfo.setName(getTrimmedText(mEtDefContactName));
                // Gender is 1 only when the male view is selected, otherwise 0, so with neither
                // view selected the value matches choosing the female view.
                baseInfo.setGender(mIvDefContactMan.isSelected() ? 1 : 0);
                NameValueBean mobile = new NameValueBean();
                mobile.setName("3");
                mobile.setValue(getTrimmedText(mEtDefContactMobile));
                // The single number goes into a one-element list, the shape setMobileNumberList
                // takes.
                List<NameValueBean> mobileNumberList = new ArrayList<>();
                mobileNumberList.add(mobile);
                baseInfo.setMobileNumberList(mobileNumberList);
                contact.setBaseInfo(baseInfo);

                // Origin is set only for the request body; onResponse sets it back to null before
                // the bean is returned to the caller.
                contact.setOrigin(1);
                saveContact(contact);
                break;

            case R.id.iv_defContactMan:
                // 男
                if (!mIvDefContactMan.isSelected()) {
                    mIvDefContactMan.setSelected(true);
                    mIvDefContactWomen.setSelected(false);
                }
                break;

            case R.id.iv_defContactWomen:
                // 女
                if (!mIvDefContactWomen.isSelected()) {
                    mIvDefContactWomen.setSelected(true);
                    mIvDefContactMan.setSelected(false);
                }
                break;
        }
    }

    /**
     * Serializes the bean and POSTs it asynchronously; the listeners below mutate this same
     * instance on success and resend it after a token refresh.
     */
    public void saveContact(final FullOrgContactBean contact) {
        JSONObject jsonObject = JsonUtils.toJsonObject(contact, FullOrgContactBean.class);
        Log.d("TAG", "saveFullOrgContact2Server: jsonObject = " + jsonObject.toString());
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST,
                ApiUrls.orgContactsRootUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // optLong yields 0 if the response has no "id" field, so the returned bean
                        // then carries id 0.
                        contact.setId(response.optLong("id"));
                        contact.setOrigin(null);
                        // Pinyin is computed on the client from the name entered here, not taken
                        // from the response.
                        contact.setPinyin(PinyinUtils.toPinyin(contact.getBaseInfo().getName())); // 获取姓名的拼音

                        // The launching intent is reused as result data, so any extras it arrived
                        // with go back to the caller too.
                        Intent data = getIntent();
                        data.putExtra(Consts.orgContactKey, contact);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        // After a token refresh the same bean is posted again through saveContact;
                        // onFinished does nothing, so this method never finishes the screen on
                        // failure and the user can press save again.
                        ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                            @Override public void onTokenRefreshed() {
                                saveContact(contact);
                            }

                            @Override public void onFinished() {
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

}
