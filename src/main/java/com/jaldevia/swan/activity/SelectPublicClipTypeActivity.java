/*
 * Lists the types of one category fetched from the server, highlights the type the caller already
 * chose, and returns the tapped type under Consts.dataKey with RESULT_OK. The category id comes
 * from Consts.typeKey and defaults to 6. Back returns RESULT_CANCELED without data.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.SelectPublicClipTypeAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OppEventTypeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择公共文件类型
 */
public class SelectPublicClipTypeActivity extends Activity {

    private Context                     context;
    private Activity                    activity;
    // 标题栏返回按钮
    private ImageView                   backButton;
    // 列表
    private ListView                    typeListView;
    // 适配器
    private SelectPublicClipTypeAdapter typeAdapter;
    // 类型（默认 6）
    private int                         clipTypeId;
    // 类型列表
    private List<OppEventTypeBean>      types;
    // 已选择的类型
    private OppEventTypeBean            selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_public_clip_type);
        context = this;
        activity = this;
        // 6 is used when the caller sends no Consts.typeKey extra.
        clipTypeId = getIntent().getIntExtra(Consts.typeKey, 6);
        // May be null, in which case no row is highlighted.
        selectedType = (OppEventTypeBean) getIntent().getSerializableExtra(Consts.dataKey);
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        typeListView = (ListView) findViewById(R.id.lv_data);
    }

    private void initAdapter() {
        typeAdapter = new SelectPublicClipTypeAdapter(context);
        typeListView.setAdapter(typeAdapter);
        loadTypes();
    }

    private void bindListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // 列表点击事件
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                // Reuses the launching intent, overwriting the caller's Consts.dataKey with the
                // newly tapped type.
                intent.putExtra(Consts.dataKey, (Serializable) typeAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 加载类型列表
     */
    public void loadTypes() {
        LoadingDialogUtil.showLoading(context, "");
        // clipTypeId chooses which category the server returns.
        ApiRequests.getTypeList(activity, clipTypeId, new ApiRequests.ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object response) {
                JSONArray result = (JSONArray) response;
                types = JsonUtils.fromJsonArray(result.toString(), OppEventTypeBean[].class);
                // 选中的类型
                if (selectedType != null) {
                    for (OppEventTypeBean type : types) {
                        // Matches by id rather than by object, since the caller's bean and the
                        // parsed beans are separate instances.
                        if (selectedType.getId().equals(type.getId())) {
                            // indexOf on the same list returns the first element equal to type,
                            // which is its position in the adapter.
                            typeAdapter.setSelectedIndex(types.indexOf(type));
                            break;
                        }
                    }
                }
                // The selected index is set before the types, so the highlight is already in place
                // when the rows are drawn.
                typeAdapter.setData(types);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure only the dialog is closed, and the list stays empty.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

}
