/*
 * Edits a company name with server-side suggestions. The screen starts with the name from the
 * intent, and a search runs whenever the trimmed text is empty or at least two characters long.
 * Typed single spaces are removed. A response is used only if the text hasn't changed since the
 * request was sent. Tapping a suggestion returns it, confirm returns the typed text (or null when
 * empty), and back cancels, all under Consts.nameKey.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyNameAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.JuheSearchBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChooseRelatedCompanyActivity extends Activity {
    private ImageView backIcon;
    private EditText searchEdit;
    private ImageView clearIcon;
    private TextView confirmText;
    private ListView resultList;

    private Activity activity;
    private CompanyNameAdapter adapter;
    private String keyword;
    /**
     * May be null. A value of 2 makes the search send the user id in place of the organization id.
     */
    private Integer searchType;
    private List<String> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_name_edit);
        activity = this;

        keyword = getIntent().getStringExtra(Consts.nameKey);
        searchType = (Integer) getIntent().getSerializableExtra(Consts.typeKey);

        bindViews();
        setupData();
        bindListeners();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearIcon = (ImageView) findViewById(R.id.iv_delete);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        resultList = (ListView) findViewById(R.id.lv_content);
    }

    private void setupData() {
        results = new ArrayList<>();
        adapter = new CompanyNameAdapter(this);
        resultList.setAdapter(adapter);

        // The adapter starts with an empty list, so nothing shows until the first search answers.
        adapter.setItems(results);

        // The text watcher is attached later in bindListeners, so this setText fires no search;
        // the check below runs the first one itself.
        searchEdit.setText(keyword);
        clearIcon.setVisibility(searchEdit.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);

        // A one-character name skips the search: "A" does not search, while "" and "AB" do.
        if (searchEdit.getText().toString().trim().length() > 1 || searchEdit.getText().toString().trim().length() == 0) {
            adapter.setKeyword(searchEdit.getText().toString().trim());

            searchCompanies();
        }
    }

    private void bindListeners() {

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(activity);
                String name = (String) adapter.getItem(position);

                Intent intent = getIntent();
                intent.putExtra(Consts.nameKey, name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {


                // Catches a single space just typed. For example, after "AB" a typed space gives
                // start 2, before 0 and count 1, so the range [2,3) is " " and gets deleted. The
                // deletion fires this method again, and that second call takes the else branch.
                if ((count - before) >= 1 && charSequence.subSequence(start + before, start + count).toString().equals(" ")) {
                    ((SpannableStringBuilder) charSequence).delete(start + before, start + count);
                } else {

                    // This visibility test uses the untrimmed length, unlike the trimmed test in
                    // setupData.
                    if (searchEdit.getText().length() > 0) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }

                    // The same rule as in setupData, applied on every edit: no search for a
                    // one-character trimmed text.
                    if (searchEdit.getText().toString().trim().length() > 1 || searchEdit.getText().toString().trim().length() == 0) {
                        adapter.setKeyword(searchEdit.getText().toString().trim());

                        searchCompanies();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(activity);

                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);

                Intent intent = getIntent();

                String companyName = searchEdit.getText().toString().trim();
                // An empty trimmed name goes back as a null extra, not an empty string.
                intent.putExtra(Consts.nameKey, companyName.length() > 0 ? companyName : null);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to null fires the watcher with empty text, which hides the
                // clear icon and runs a search with an empty query.
                searchEdit.setText(null);
            }
        });
    }

    /**
     * 联想搜索
     */
    public void searchCompanies() {
        JuheSearchBean searchBean = new JuheSearchBean();
        searchBean.setType(searchType);

        if (searchType != null && searchType == 2) {
            // The chosen id is narrowed from long to int to fit the bean.
            searchBean.setOrganizationId((int) SessionManager.userId);
        } else {
            searchBean.setOrganizationId((int) SessionManager.organizationId);
        }
        // The query is captured so the callback can check whether the text still matches it.
        final String query = searchEdit.getText().toString().trim();
        searchBean.setSearch(query);

        ApiRequests.searchJuhe(activity, searchBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // Drops responses to older text. For example, if the user typed "AB" and then
                // "ABC", a reply for "AB" that arrives later is ignored.
                if (!query.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                JSONArray response = (JSONArray) result;
                results = JsonUtils.fromJsonArray(response.toString(), String[].class);
                adapter.setItems(results);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the adapter gets null instead of a list, and the current text is not
                // checked first.
                adapter.setItems((List<String>) null);
            }
        });
    }
}
