/*
 * Lets the user pick one or more partner types from a two-column grid and returns the choice to
 * the caller. onCreate reads the earlier selection and a globalId from the launching intent, binds
 * the views, then builds the grid and starts the load. loadPartnerTypes fetches the type list for
 * globalId, marks the entries whose ids match the earlier selection, and hands both lists to the
 * adapter. The title's right text returns the adapter's current selection as RESULT_OK under
 * Consts.typeKey, and the left icon cancels.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PartnerTypeSelectAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PartnerTypeSelectActivity extends Activity implements View.OnClickListener {

    private Context context;
    private Activity activity;

    private ImageView titleLeftIcon;
    private TextView titleRightText;
    private RecyclerView contentRecycler;

    private PartnerTypeSelectAdapter adapter;

    /**
     * Types chosen earlier, passed in under Consts.typeKey; null when the caller passes none, and
     * then nothing starts selected.
     */
    private List<PartnerTypeBean> selectedTypes;
    private Integer globalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_type_select);
        context = this;
        activity = this;

        selectedTypes = (List<PartnerTypeBean>) getIntent().getSerializableExtra(Consts.typeKey);
        globalId = (Integer) getIntent().getSerializableExtra("globalId");
        findViews();
        // findViews must run first because setupRecyclerView uses contentRecycler;
        // setupRecyclerView also starts the network load, so globalId has to be read before it.
        setupRecyclerView();
        setListeners();
    }

    private void findViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        contentRecycler = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void setupRecyclerView() {
        adapter = new PartnerTypeSelectAdapter(context);
        contentRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        contentRecycler.setAdapter(adapter);

        LoadingDialogUtil.showLoading(context, "");
        loadPartnerTypes();
    }

    private void setListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    public void loadPartnerTypes(){
        ApiRequests.getOppPartnerTypeList(activity, globalId, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                // The response is treated as a JSONArray and turned back into a string so
                // JsonUtils can map each element to a PartnerTypeBean.
                final List<PartnerTypeBean> partnerTypeBeenList = JsonUtils.fromJsonArray(((JSONArray)response).toString(), PartnerTypeBean[].class);
                final List<PartnerTypeBean> selectedList = new ArrayList<PartnerTypeBean>();
                // mark the loaded types that the caller passed in as already selected
                if (selectedTypes != null) {
                    // Matching is by id, and the loaded object rather than the passed-in one is
                    // added, so the adapter gets instances from its own list. For example, passed
                    // ids [3, 7] against loaded ids [1, 3, 5] select only loaded type 3. The break
                    // stops at the first match, so each passed type selects at most one loaded
                    // type.
                    for (PartnerTypeBean bean : selectedTypes) {
                        for (PartnerTypeBean type : partnerTypeBeenList) {
                            if (bean.getId().equals(type.getId())) {
                                selectedList.add(type);
                                break;
                            }
                        }
                    }
                }
                adapter.setData(partnerTypeBeenList, selectedList);
            }


            @Override
            public void onError(VolleyError error) {
                // On failure only the loading dialog is closed; the grid stays empty and no
                // message is shown.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                List<PartnerTypeBean> types = adapter.getSelectedTypes();
                // Confirming with no selection is refused: a toast asks for at least one company
                // type and the screen stays open.
                if (types == null || types.size() == 0) {
                    Toast.makeText(context, "请至少选择一种公司类型", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The launching intent is reused as the result, so its other extras, such as
                // globalId, go back to the caller as well.
                Intent intent = getIntent();
                // The cast makes the list Serializable for putExtra; it holds only if
                // getSelectedTypes returns an ArrayList.
                intent.putExtra(Consts.typeKey, (ArrayList<PartnerTypeBean>) types);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
