/*
 * Shows a paged list of approval records for the session user, queried with the approve and copy
 * flags both false and filtered by an approval status and an approval definition picked from two
 * popups. A pull-to-refresh reloads page 0 of the records and refetches the definitions that fill
 * the type popup. Scrolling to the end asks for the page after loadedPage. Changing either filter
 * stores it in a field and reloads page 0, so every request is built from the current definitionId
 * and statusFilter. An OK result from the create, edit or detail screens refreshes the list again.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryApproval;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.FilterPopup;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description :    审批列表界面
 */
public class ICreatedApprovalListActivity extends Activity {
    private Context                  context;
    private Activity                 activity;
    private ImageView                backButton, addButton;
    private RelativeLayout           typeLayout, statusLayout;
    private TextView                 typeText, statusText;
    private SmartRefreshLayout       refreshLayout;
    private RecyclerView             recyclerView;
    private ApprovalListAdapter      adapter;
    private FilterPopup              statusPicker, typePicker;
    /**
     * loadedPage starts at -1 and changes only after a successful response, so a failed load-more
     * retries the same page. A page shorter than pageSize marks the end of the data.
     */
    private int                      loadedPage = -1, pageSize = 30;
    /**
     * A null definitionId means the "全部" entry is chosen and no definition filter is applied.
     */
    private String                   definitionId;
    /**
     * Holds the code of the chosen status entry, which is its index in the status array. Code 0 is
     * the pre-selected first entry and shows the placeholder label.
     */
    private Integer                  statusFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_created_approval_list);
        context = this;
        activity = this;
        bindViews();
        setupViews();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        addButton = (ImageView) findViewById(R.id.iv_add);
    }

    private void setupViews() {
        // type
        typePicker = new FilterPopup(activity, typeText);
        // status
        String[] status = getResources().getStringArray(R.array.array_approve_status);
        List<KeyValueBean> pickerData = new ArrayList<>();
        // Each status string gets its array index as its code, and only the first is marked
        // selected. For example, a three-entry array yields codes 0, 1 and 2, with 0 selected.
        for (int i = 0; i < status.length; i++) {
            pickerData.add(new KeyValueBean(i, status[i], i == 0));
        }
        statusPicker = new FilterPopup(activity, statusText);
        statusPicker.setItems(pickerData);
        // Matches the pre-selected entry, so picking it again does not trigger a reload.
        statusFilter = 0;
        // data
        adapter = new ApprovalListAdapter(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Draws a 10dp gap between rows, and also after the last row.
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context).setColor(R.color.color_f8f8f8).setSize(DensityUtils.dp2px(10.0F)).setSkipLast(false).build());
        recyclerView.setAdapter(adapter);
        // refresh
        refreshLayout.setRefreshFooter((RefreshFooter) new FalsifyFooter(context));
        // Starts the first load through the refresh listener, which setListeners registers right
        // after this.
        refreshLayout.autoRefresh();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPicker.show(v);
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type items are cleared at each refresh and refilled with a selected entry
                // when the definitions arrive. Until then the tap is ignored.
                if (typePicker.getSelectedItems().size() > 0) {
                    typePicker.show(v);
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectApprovalDefinitionActivity.class);
                // This request code and 1146 and 1145 below are the ones onActivityResult answers
                // with a refresh.
                startActivityForResult(intent, 1154);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GeneralApproveRecord record = (GeneralApproveRecord) ICreatedApprovalListActivity.this.adapter.getItem(position);
                assert record != null;
                // Status 1 opens the create/edit screen with the record id. Any other status opens
                // the detail screen.
                if (record.getStatus() == 1) {
                    Intent intent = new Intent(context, ApprovalCreateEditActivity.class);
                    intent.putExtra(Consts.KEY_ID, Objects.requireNonNull(record).getId());
                    startActivityForResult(intent, 1146);
                } else {
                    Intent intent = new Intent(context, ApprovalDetailActivity.class);
                    intent.putExtra(Consts.KEY_ID, Objects.requireNonNull(record).getId());
                    startActivityForResult(intent, 1145);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh reloads the first page of records and also refetches the type list, so
                // new definitions show up.
                loadRecords(0);
                loadApprovalTypes();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page after the last one that loaded. For example, after pages 0 and
                // 1 succeed, this asks for page 2.
                loadRecords(loadedPage + 1);
            }
        }, recyclerView);

        statusPicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean bean) {
                // Choosing the current status again is ignored, which avoids a duplicate reload.
                if (bean.getCode() != statusFilter) {
                    statusFilter = bean.getCode();
                    statusText.setText(bean.getCode() != 0 ? bean.getName() : "审批状态");
                    loadRecords(0);
                }
            }
        });
        typePicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean bean) {
                // TextUtils.equals treats two nulls as equal, so choosing "全部" while already
                // unfiltered does nothing.
                if (!TextUtils.equals(definitionId, bean.getId())) {
                    definitionId = bean.getId();
                    typeText.setText(bean.getId() != null ? bean.getName() : "审批类型");
                    loadRecords(0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes the list. A cancelled child screen leaves it as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1154:
                case 1146:
                case 1145:
                    refreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page 0 replaces the adapter data and ends the refresh animation. Later pages append to the
     * data. The loading dialog is dismissed on both success and error.
     */
    private void loadRecords(final int page) {
        QueryApproval entity = new QueryApproval();
        entity.setApprove(false);
        entity.setCopy(false);
        entity.setDefinitionId(definitionId);
        entity.setStatus(statusFilter);
        entity.setPage(page);
        entity.setSize(pageSize);
        entity.setUserId(SessionManager.userId);
        entity.setOrganizationId(SessionManager.organizationId);
        ApiRequests.queryApprovals(context, entity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                PageableList<GeneralApproveRecord> pageList = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<PageableList<GeneralApproveRecord>>() {
                });
                // Recorded only on success, so the load-more listener's next request follows the
                // last page that actually arrived.
                loadedPage = page;
                if (page == 0) {
                    adapter.setNewData(pageList.getList());
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData((Collection) pageList.getList());
                }
                // With pageSize 30, a reply of 12 rows ends load-more, while 30 rows allows
                // another request. An exact final page of 30 therefore costs one more request that
                // returns fewer rows.
                if (pageList.getList().size() < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // Only a page-0 request has a refresh animation to stop. The adapter's load-more
                // is marked failed in either case.
                if (page == 0) refreshLayout.finishRefresh();
                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Clears the type items before fetching, so the type popup stays closed until this reply
     * arrives. On error the items remain cleared until the next successful refresh.
     */
    private void loadApprovalTypes() {
        typePicker.setItems((List<KeyValueBean>) null);
        ApiRequests.getApproveDefinition(activity, (int) SessionManager.organizationId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<MapVar> entities = JsonUtils.fromJsonArray(((JSONArray) response).toString(), MapVar[].class);
                List<KeyValueBean> dropList = new ArrayList<>();
                // The "全部" entry carries a null id, which maps back to definitionId null. It is
                // selected when no definition filter is set.
                dropList.add(new KeyValueBean(null, "全部", definitionId == null));
                for (MapVar mapVar : entities) {
                    // Only definitions whose "modelKey" is "custom" are listed. The entry matching
                    // the current definitionId keeps its selected mark.
                    if (Objects.equals(mapVar.getMap().get("modelKey"), "custom")) {
                        dropList.add(new KeyValueBean((String) mapVar.getMap().get("id"), (String) mapVar.getMap().get("name"), TextUtils.equals((String) mapVar.getMap().get("id"), definitionId)));
                    }
                }
                typePicker.setItems(dropList);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
