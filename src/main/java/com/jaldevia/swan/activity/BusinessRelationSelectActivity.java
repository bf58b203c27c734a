/*
 * Lets the user pick values for one kind of predefined field and returns them as a single joined
 * string. The caller passes the current selection and a numeric type in the intent. The type sets
 * the title, decides which field definitions ApiRequests loads, and sets the separator: ';' for
 * type 6 and ',' for all others. Loaded definitions that match the current selection are marked
 * selected, only enabled ones are shown in a one-column list, and the confirm button joins the
 * selected names back into the result intent.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CustomStatusAdapter3;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.weekpager.utils.DimenUtils;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BusinessRelationSelectActivity extends Activity implements View.OnClickListener {
    private Context context;
    private Activity activity;

    private ImageView titleLeftImage;
    private TextView titleMidText;
    private TextView titleRightText;

    private RecyclerView contentRecyclerView;
    private CustomStatusAdapter3 optionAdapter;

    /**
     * The incoming selection as one joined string, or null when the caller passed none.
     */
    private String selectedValues;
    private List<PreFieldDefine> enabledFields;

    private Integer selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_relation_select);

        context = this;
        activity = this;

        selectedValues = getIntent().getStringExtra(Consts.nameKey);
        // The switch in initList unboxes this value, so the caller has to supply an Integer under
        // Consts.typeKey.
        selectType = (Integer) getIntent().getSerializableExtra(Consts.typeKey);

        initViews();
        initList();
        initListeners();
    }

    private void initViews() {
        titleLeftImage = (ImageView) findViewById(R.id.iv_title_left);
        titleMidText = (TextView) findViewById(R.id.tv_title_mid);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);

        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void initList() {
        // Types other than 6, 7 and 8 keep whatever title the layout provides.
        switch(selectType) {
            case 6:
                titleMidText.setText("业务关系选择");
                break;
            case 7:
                titleMidText.setText("选择赢得原因");
                break;
            case 8:
                titleMidText.setText("选择丢失原因");
            default:
                break;
        }

        optionAdapter = new CustomStatusAdapter3(context);
        contentRecyclerView.setLayoutManager(
                new GridLayoutManager(context, 1));
        contentRecyclerView.setAdapter(optionAdapter);
        // A 0.5dp divider, inset 10dp on both sides, separates the rows.
        contentRecyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setSize(DimenUtils.dp2px(context, 0.5f))
                .setLeftOffset(DimenUtils.dp2px(context, 10.0f))
                .setRightOffset(DimenUtils.dp2px(context, 10.0f))
                .setColor(R.color.color_ebebeb).build());

        loadFields();
    }

    private void initListeners() {
        titleLeftImage.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    public void loadFields() {
        LoadingDialogUtil.showLoading(context, "");

        ApiRequests.getPreFieldDefines(activity, selectType, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();

                // Matching is by exact name; definitions that match none of the incoming values
                // keep the selection state the server sent.
                List<PreFieldDefine> fieldDefines = JsonUtils.fromJsonArray(((JSONArray) response).toString(),
                        PreFieldDefine[].class);

                if(selectedValues != null && selectedValues.length() > 0) {
                    String[] selectedSubValues = null;

                    // Business relations are separated by ';', other types by ','
                    if(selectType == 6) {
                        // Example: "A;B" with type 6 gives ["A", "B"]; the same string with type 7
                        // splits on ',' into the single value "A;B", which matches only a field
                        // named exactly that.
                        selectedSubValues = selectedValues.split(";");
                    } else {
                        selectedSubValues = selectedValues.split(",");
                    }

                    for(PreFieldDefine fieldDefine : fieldDefines) {
                        for(String selectedValue : selectedSubValues) {
                            if(fieldDefine.getName().equals(selectedValue)) {
                                fieldDefine.setSelected(true);
                                break;
                            }
                        }
                    }
                }

                // Selection is applied before filtering, so a selected but disabled field is
                // dropped both from the list and from the result.
                enabledFields = new ArrayList<>();

                for(PreFieldDefine fieldDefine : fieldDefines) {
                    // A null enable flag counts as disabled.
                    if(fieldDefine.getEnable() != null && fieldDefine.getEnable()) {
                        enabledFields.add(fieldDefine);
                    }
                }
                optionAdapter.setItems(enabledFields);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_title_left:
                // Cancelling adds nothing to the caller's intent.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                StringBuilder selectedValuesBuilder = new StringBuilder();

                // enabledFields is set only once loading succeeds; confirming earlier is ignored.
                if(enabledFields == null) {
                    break;
                }
                for(PreFieldDefine fieldDefine : enabledFields) {
                    if(fieldDefine.getSelected() != null && fieldDefine.getSelected()) {
                        if(selectType == 6) {
                            selectedValuesBuilder.append(fieldDefine.getName()).append(";");
                        } else {
                            selectedValuesBuilder.append(fieldDefine.getName()).append(",");
                        }
                    }
                }
                // The result is written onto the intent that started this activity, so any other
                // extras the caller put there come back as well.
                Intent intent = getIntent();
                // Example: selecting X and Y with type 7 builds "X,Y,", and dropping the last
                // character returns "X,Y"; with nothing selected the extra is set to null.
                intent.putExtra(Consts.nameKey, selectedValuesBuilder.length() > 0 ?
                        selectedValuesBuilder.substring(0, selectedValuesBuilder.length() - 1) : null);
                setResult(RESULT_OK, intent);

                finish();
                break;
            default:
                break;
        }
    }
}
