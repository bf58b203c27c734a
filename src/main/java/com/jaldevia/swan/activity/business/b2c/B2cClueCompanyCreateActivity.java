/*
 * A one-field form that creates a company from the entered name and returns it to the caller.
 * Tapping save with an empty name only shows a toast. Otherwise the name goes into a
 * CompanyBaseInfoBean inside a FullOrgCompanyBean, which also gets an origin and the session's
 * organization id, and the bean is POSTed. On success the same bean gets the server's id, a null
 * origin and the name's pinyin, and goes back as RESULT_OK under Consts.orgCompanyKey. Errors go
 * to ErrorHandler, which repeats the save after a token refresh.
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
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

public class B2cClueCompanyCreateActivity extends BaseMvpActivity {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.et_companyName)
    EditText mEtCompanyName;
    @BindView(R.id.iv_delcompanyName)
    ImageView mIvDelcompanyName;

    /**
     * Kept for the error callback, where this would refer to the anonymous listener rather than
     * the activity.
     */
    private Activity currentActivity = this;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_clue_company_create;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: the save request is built and queued directly in this class.
        return null;
    }

    @Override
    protected void initView() {
        setTitleText(mTvTitleName, "新建公司");
        setViewVisible(mTvTitleSave2, true);
    }

    @Override
    protected void loadData() {

    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_titleSave2:
                if (isInputEmpty(mEtCompanyName)) {
                    showToast("请输入企业名称");
                } else {
                    final FullOrgCompanyBean fullOrgCompanyBean = new FullOrgCompanyBean();
                    CompanyBaseInfoBean companyBaseInfoBean = new CompanyBaseInfoBean();
                    companyBaseInfoBean.setName(getInputText(mEtCompanyName));
                    fullOrgCompanyBean.setCompanyBaseInfo(companyBaseInfoBean);
                    // Origin is sent as 1 with the request and set back to null once the save
                    // succeeds, so the bean returned to the caller carries no origin.
                    fullOrgCompanyBean.setOrigin(1);
                    // SessionManager.organizationId is narrowed to int; a value outside the int
                    // range would wrap.
                    fullOrgCompanyBean.setOrganizationId((int) SessionManager.organizationId);
                    saveCompany(fullOrgCompanyBean);
                }
                break;
            default:
                break;
        }
    }


    /**
     * orgCompany is final so the callbacks can update it on success and resend it on retry; a
     * retry posts the same bean again.
     */
    public void saveCompany(final FullOrgCompanyBean orgCompany) {
        JSONObject jsonObject = JsonUtils.toJsonObject(orgCompany, FullOrgCompanyBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString() + "   method = " + Request.Method.POST);
        ApiRequest jsonRequest = new ApiRequest(Request.Method.POST, ApiUrls.orgCompaniesUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // optLong gives 0 when the response has no numeric id, so the returned company
                // would then have id 0.
                orgCompany.setId(response.optLong("id"));
                orgCompany.setOrigin(null);
                // Pinyin is computed locally from the saved name rather than read from the
                // response.
                orgCompany.setPinyin(PinyinUtils.toPinyin(orgCompany.getCompanyBaseInfo().getName()));
                Intent intent = getIntent();
                intent.putExtra(Consts.orgCompanyKey, orgCompany);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(currentActivity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the whole save is repeated with a new request
                        // built from the same bean.
                        saveCompany(orgCompany);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        // Nothing is sent until the request is queued; the listeners above run when the response
        // or error arrives.
        SessionManager.addToRequestQueue(jsonRequest);
    }

}
