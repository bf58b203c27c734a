/*
 * Supplies the multi-select list with the names of the company industries fetched from the server,
 * and joins the picks with "_". showOptions is called only from the success callback, so the
 * incoming ticks are restored once the names arrive. On failure the screen shows a warning and
 * closes without setting a result, which the caller sees as RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import com.android.volley.VolleyError;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the company industries of the organisation for a company; the names go in and out
 * "_"-joined under Consts.companyTypeKey.
 */
public class CompanyTypeSelectActivity extends MultiSelectListActivity {

    @Override
    protected String getExtraKey() {
        return Consts.companyTypeKey;
    }

    @Override
    protected String getSeparator() {
        // The separator is also used as a regular expression when splitting the incoming string;
        // "_" matches itself.
        return "_";
    }

    @Override
    protected void loadOptions() {
        LoadingDialogUtil.showLoading(this, "");
        ApiRequests.getCompanyIndustryList(this, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                // A null parse result gives an empty name list, so the screen still opens, shows
                // no rows, and a confirm returns null.
                List<CompanyIndustryBean> industries = JsonUtils.fromJsonArray(response.toString(), CompanyIndustryBean[].class);
                List<String> names = new ArrayList<>();
                if (industries != null) {
                    for (CompanyIndustryBean industry : industries) {
                        names.add(industry.getName());
                    }
                }
                showOptions(names);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                showWarning("加载失败，请稍后重试");
                finish();
            }
        });
    }
}
