/*
 * Lets the user pick one contact category fetched from the server, then hands that category to
 * OrgContactCreateEditActivity. onCreate binds the views, attaches the adapter (which also starts
 * the GET), and then registers the click listeners. Tapping a row checks that category and enables
 * the title's right button, so the button cannot be used before selectedCategory is set. If the
 * create/edit screen reports RESULT_OK, its result intent is passed straight back to this screen's
 * caller and this screen closes. The back icon cancels.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactCategoryAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.CategoryBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChooseOrgContactCategoryActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private ImageView leftButton;
    private TextView rightButton;
    private ListView categoryList;
    private ContactCategoryAdapter categoryAdapter;
    /**
     * Replaced wholesale by each successful response and null before the first one; rows exist
     * only after that response has filled the adapter, so onItemClick never sees it null.
     */
    private List<CategoryBean> categories;
    /**
     * The one checked category; it is sent to the create/edit screen when the right button is
     * tapped.
     */
    private CategoryBean selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_org_contact_category);
        context = this;
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        rightButton = (TextView) findViewById(R.id.tv_title_right);
        // Stays disabled until onItemClick runs, which keeps a null selectedCategory from being
        // sent.
        rightButton.setEnabled(false);
        categoryList = (ListView) findViewById(R.id.lv_category);
    }

    private void initAdapter() {
        categoryAdapter = new ContactCategoryAdapter(context);
        categoryList.setAdapter(categoryAdapter);
        // Issued after setAdapter so that onResponse always has an attached adapter to fill.
        loadCategories();
    }

    private void loadCategories() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.GET, ApiUrls.categoriesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "run: " + response.toString());
                        // Converts the JSON array to text and back into CategoryBean objects; the
                        // new list becomes both this field and the adapter's items.
                        categories = JsonUtils.fromJsonArray(
                                response.toString(), CategoryBean[].class);
                        categoryAdapter.setItems(categories);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When ErrorHandler refreshes the token, the whole request is rebuilt and
                        // re-sent, so getHeaders reads the new csrfToken. onFinished does nothing,
                        // so a failed load leaves the list as it was.
                        ErrorHandler.handleError(ChooseOrgContactCategoryActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadCategories();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        categoryList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(context, OrgContactCreateEditActivity.class);
                intent.putExtra(Consts.orgContactCategoryKey, (java.io.Serializable) selectedCategory);
                // The same request code is checked in onActivityResult to recognise this screen's
                // result.
                startActivityForResult(intent, 1036);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every check before setting one, so only one category is checked at a time.
        // Example: after tapping row 0 and then row 2, row 0 is cleared and only row 2 stays
        // checked.
        for (CategoryBean category : categories) {
            category.setChecked(false);
        }
        categories.get(position).setChecked(true);
        selectedCategory = categories.get(position);
        // Passes the same list again so the adapter redraws the changed check marks.
        categoryAdapter.setItems(categories);
        rightButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1036:
                // Only a successful create/edit closes this screen; on cancel the user stays here
                // and can pick another category.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
