/*
 * Shows the signed-in user's opportunities from the local table in a list. The list can be
 * narrowed by five filter columns, two check boxes and a name search, and the table is kept in
 * step with the server. On start the local rows are shown first, then a GET of all server
 * opportunities is merged into the table, after which unsent rows are uploaded and recorded
 * deletes are replayed. A delete removes the row locally at once and keeps its server id in the
 * "opportunity" preferences until the server DELETE succeeds. A 403 from a delete or the sync
 * leads to one token refresh and one repeat of that request.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyOpportunityAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DataTransferUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.OpportunitySync;
import com.jaldevia.swan.view.FilterMenu;
import com.jaldevia.swan.view.ListDialogHelper;
import com.jaldevia.swan.view.OppMenuPopupWindow;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.FilePathResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The five filter strings start at the same sentinel values that resetFilters restores and that
 * queryOpportunities reads as "no condition". The field opportunities is reassigned together with
 * adapter.setItems at every place the list changes, so it matches the rows on screen.
 */
public class OppListActivity extends Activity {

    private static final int REQUEST_CODE_FIRST = 1;
    private static final int REQUEST_CODE_SECOND = 2;
    private TitleLayout titleLayout;
    private FilterMenu filterMenu;
    private OppMenuPopupWindow actionMenu;
    private ListView listView;
    private CheckBox futurePlanCheck;
    private CheckBox myselfCheck;
    private CustomEditText searchEdit;


    /**
     * Mirrors the adapter's items: every path that calls adapter.setItems assigns this field
     * first. The item click listener depends on that, because it maps a tapped position to a row
     * through this list.
     */
    private ArrayList<OpportunityBean> opportunities;
    private CompanyOpportunityAdapter adapter;
    /**
     * Set by a long click and read by the OK button of the confirm dialog. It has to be a field
     * because the dialog's click listener runs later, after the long click has returned.
     */
    private OpportunityBean selectedOpp;
    private static final String LOG_TAG = "OppListActivity";

    //筛选菜单选择器
    private ListDialogHelper optionPopup;
    /**
     * Filled by loadFilterOptions just before a filter dialog is built. The dialog's item listener
     * reads it when an item is tapped, so the tapped position and the label stored in the filter
     * field come from the same list.
     */
    private ArrayList<String> optionList;
    /**
     * "所有状态" means the REALITY column is not filtered. Any other value is compared for equality
     * with REALITY.
     */
    private String statusFilter = "所有状态";
    /**
     * "Pipeline" adds no odds condition. "Upside" maps to ODDS > 50 and "Forecast" to ODDS > 70,
     * both strict, so a row with ODDS 70 counts as Upside but not as Forecast.
     */
    private String stageFilter = "Pipeline";
    /**
     * "所有属性" means no condition. Any other value must equal the ATTRIBUTE column.
     */
    private String attributeFilter = "所有属性";
    /**
     * "所有日期" means no time condition. The quarter values "上个季度", "本季度" and "下个季度" become a closed
     * range. "以后的" becomes a lower bound only and "以前" an upper bound only.
     */
    private String dateFilter = "所有日期";
    /**
     * "所有机会" means no condition. "个人机会" selects IS_SHARING = 0 and "公司机会" selects IS_SHARING = 1.
     * mergeServerOpps sets that flag from the linked org opportunity id.
     */
    private String ownerFilter = "所有机会";

    //日期筛选
    private Calendar calendar;

    /**
     * Kept as a field so that the OK and CANCEL listeners, created inside the builder chain, can
     * dismiss the dialog they belong to.
     */
    private MaterialDialog confirmDialog;

    // Ids whose delete has already been retried once after a 403, and whether the sync has.
    private final Set<Integer> retriedDeletes = new HashSet<>();
    /**
     * True between a first 403 on the sync and the end of the repeated sync. It lets the error
     * listener tell a first 403 from a second one.
     */
    private boolean syncRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opp_list);
        // The views must be looked up before initData, which sets the title and the list adapter
        // on them. setListeners comes last, so no listener fires while the first list is being
        // built.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {

        titleLayout = (TitleLayout) findViewById(R.id.main_title_layout);
        filterMenu = (FilterMenu) findViewById(R.id.main_filter);

        // The action menu is created in code rather than found in the layout. It exists before
        // setListeners registers its click callbacks.
        actionMenu = new OppMenuPopupWindow(this);
        listView = (ListView) findViewById(R.id.opp_content_lv);
        searchEdit = (CustomEditText) findViewById(R.id.main_search_et);

        // Filter columns are numbered 1 to 5: status, stage, attribute, date, owner.
        // onFilterSelected, loadFilterOptions, resetFilters and the dialog's item listener all use
        // this same numbering.
        filterMenu.setTopText(1, "目前状态");
        filterMenu.setTopText(2, "胜率");
        filterMenu.setTopText(3, "属性");
        filterMenu.setTopText(4, "财季");
        filterMenu.setTopText(5, "归属");

        // The bottom texts show the current value of each filter. They start at the same sentinels
        // as the filter fields, so the menu and the query agree before any choice is made.
        filterMenu.setBottomText(1, "所有状态");
        filterMenu.setBottomText(2, "Pipeline");
        filterMenu.setBottomText(3, "所有属性");
        filterMenu.setBottomText(4, "所有日期");
        filterMenu.setBottomText(5, "所有机会");

        futurePlanCheck = (CheckBox) findViewById(R.id.opp_future_plan_cb);
        myselfCheck = (CheckBox) findViewById(R.id.opp_myself_cb);
    }

    private void initData() {

        titleLayout.setTitleText("机会");
        // The adapter is filled from the local table before any network call. The user therefore
        // sees stored rows at once, and the list is replaced once the sync response has been
        // merged.
        adapter = new CompanyOpportunityAdapter(this);
        opportunities = queryOpportunities();
        adapter.setItems(opportunities);
        listView.setAdapter(adapter);

        // Runs asynchronously. Its success path calls mergeServerOpps, which rebuilds the list and
        // then uploads pending rows and replays pending deletes.
        syncFromServer();
    }


    private void setListeners() {
        // The right title button opens or closes the create, import and export menu anchored under
        // the button itself.
        titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionMenu.toggleAsDropDown(view);
            }
        });
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //action menu的监听
        actionMenu.setOppMenuListener(new OppMenuPopupWindow.OppMenuListener() {
            @Override
            public void onCreateClick() {

                // The details screen opens in create mode with request code 11. A RESULT_OK from
                // it makes onActivityResult query the list again with the current filters.
                Intent intent = new Intent(OppListActivity.this, OppDetailsActivity.class);
                intent.putExtra("OppEditStatus", Consts.OppInfoEditStatus.CREATE);
                startActivityForResult(intent, 11);

                actionMenu.dismiss();
            }

            @Override
            public void onImportClick() {
                // The file picker uses request code 2003. onActivityResult handles that code apart
                // from every other code, turning the picked file into an import.
                Intent intent = IntentUtils.pickFileIntent();
                startActivityForResult(intent, 2003);

                actionMenu.dismiss();
            }

            @Override
            public void onExportClick() {
                // Export is synchronous on the main thread and its boolean result only selects the
                // toast. The argument 3 is the same one the import path passes to importData.
                boolean isExportOk = DataTransferUtils.exportData(3);
                if (isExportOk) {
                    Toast.makeText(OppListActivity.this, "Export succeed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OppListActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
                }

                actionMenu.dismiss();
            }
        });
        //筛选菜单的监听
        filterMenu.setOnFilterListener(new FilterMenu.OnFilterListener() {
            @Override
            public void onFilterSelected(final int filterIndex) {
                // The title only labels the dialog. An index outside 1 to 5 leaves it empty, but
                // the dialog is still shown.
                String popuptitle = "";
                switch (filterIndex) {
                    case 1:
                        popuptitle = "请选择目前状态";
                        break;
                    case 2:
                        popuptitle = "请选择胜率";
                        break;
                    case 3:
                        popuptitle = "请选择属性";
                        break;
                    case 4:
                        popuptitle = "请选择财季";
                        break;
                    case 5:
                        popuptitle = "请选择归属";
                        break;
                    default:
                        break;
                }

                // Must run before the ListDialogHelper is constructed, because the helper receives
                // optionList. For an index outside 1 to 5 the list keeps whatever the previous
                // call loaded.
                loadFilterOptions(filterIndex);
                optionPopup = new ListDialogHelper(OppListActivity.this, optionList);
                optionPopup.showWithTitle(popuptitle);
                // A new dialog and listener are made on each filter tap. The final filterIndex
                // captured here decides which filter field the chosen label is written to.
                optionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The label shown in the menu and the value stored in the filter field are
                        // the same string. queryOpportunities compares that exact string against
                        // the sentinels and against the stage, date and owner values it knows.
                        filterMenu.setBottomText(filterIndex, optionList.get(position));
                        switch (filterIndex) {
                            case 1:
                                statusFilter = optionList.get(position);
                                break;
                            case 2:
                                stageFilter = optionList.get(position);
                                break;
                            case 3:
                                attributeFilter = optionList.get(position);
                                break;
                            case 4:
                                dateFilter = optionList.get(position);
                                break;
                            case 5:
                                ownerFilter = optionList.get(position);
                                break;
                            default:
                                break;
                        }

                        // Re-queries with all five filters and both check boxes, so picking a
                        // value in one column keeps the choices made in the others.
                        opportunities = queryOpportunities();
                        adapter.setItems(opportunities);
                        optionPopup.dismiss();
                    }
                });
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the trimmed text from the view rather than the Editable argument. Spaces
                // typed around a name therefore do not change the match.
                String keyword = searchEdit.getText().toString().trim();
                Log.d("TAG", "Editable: " + editable + " keyword:" + keyword);
                if (keyword != null) {
                    // Runs on every edit, including when the field becomes empty. An empty keyword
                    // gives the pattern "%%", which matches every row of the user, so clearing the
                    // field lists them all with filters reset.
                    searchByKeyword(keyword);
                }
            }
        });
        futurePlanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Either box changing re-runs the whole query. queryOpportunities reads both boxes
                // at that point, so the order in which they are ticked does not matter.
                opportunities = queryOpportunities();
                adapter.setItems(opportunities);
            }
        });
        myselfCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same re-query as the other box. With both ticked, only rows that pass the
                // future-plan test and are controlled by "我自己" remain.
                opportunities = queryOpportunities();
                adapter.setItems(opportunities);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OppListActivity.this, OppDetailsActivity.class);
                intent.putExtra("OppEditStatus", Consts.OppInfoEditStatus.UNEDIT);
                // Sends the local row id, not the server oppId, so rows that were never uploaded
                // and have no oppId can still be opened. Request code 12 triggers a re-query if
                // the details screen returns RESULT_OK.
                intent.putExtra("oppBeanId", opportunities.get(position).getId());
                startActivityForResult(intent, 12);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter at the pressed position. The dialog message shows this
                // row's name, so the user confirms the same row that will be deleted.
                selectedOpp = (OpportunityBean) adapter.getItem(position);
                confirmDialog = new MaterialDialog(OppListActivity.this)
                        .setMessage("确认删除机会: " + selectedOpp.getOppName())
                        .setPositiveButton("OK", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The local row is removed first. Only when that succeeds and the
                                // row has a server oppId is a server delete started. A row without
                                // an oppId was never on the server, so removing it locally is
                                // enough.
                                if (selectedOpp.delete()) {
                                    if (selectedOpp.getOppId() != null) {
                                        // The preferences file "opportunity" maps a server oppId,
                                        // as a string key, to the user id that deleted it. Writing
                                        // it before the request means a failed or lost DELETE is
                                        // still on record: uploadPendingOpps sends it again, and
                                        // mergeServerOpps skips that id if the server still
                                        // returns it.
                                        SharedPreferences settings = getSharedPreferences("opportunity", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putLong(selectedOpp.getOppId().toString(), SessionManager.userId);
                                        // commit writes synchronously, so the record is on disk
                                        // before the network request starts.
                                        editor.commit();
                                        deleteOpp(selectedOpp.getOppId());
                                    }
                                }

                                // The list is rebuilt from the table even when the delete failed
                                // or was cancelled by the OK path. The screen then shows whatever
                                // the table now holds.
                                opportunities = queryOpportunities();
                                adapter.setItems(opportunities);
                                confirmDialog.dismiss();
                            }
                        })
                        .setNegativeButton("CANCEL", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                ;
                confirmDialog.show();
                return true;
            }
        });
    }

    private void uploadPendingOpps() {
        // Selects this user's rows still marked IS_UPLOAD = 0, meaning created or edited locally
        // but not yet confirmed on the server, and hands each one to OpportunitySync.
        List<OpportunityBean> opportunityBeans = OpportunityBean.find(OpportunityBean.class,
                "IS_UPLOAD = 0 AND USER_ID = ?", String.valueOf(SessionManager.userId));
        for (int i = 0; i < opportunityBeans.size(); i++) {
            OpportunitySync.uploadOpportunity(opportunityBeans.get(i), this);
        }

        // Replays recorded deletes. Each key is a server oppId and its value is the user id stored
        // by putLong in the long click handler, so the cast to Long matches what was written.
        SharedPreferences settings = getSharedPreferences("opportunity", MODE_PRIVATE);
        Map<String, ?> map = settings.getAll();
        for (String key : map.keySet()) {
            Long userId = (Long) map.get(key);
            // Only entries for the current user are sent. Entries written under another user id
            // stay in the file until that user syncs.
            if (userId.equals(SessionManager.userId)) {
                // The key is parsed back to an Integer. deleteOpp removes the key only on success,
                // so an entry that fails again is kept for the next sync.
                deleteOpp(Integer.valueOf(key));
            }
        }
    }

    public void deleteOpp(final Integer oppId) {
        // The route is built by putting the server oppId into ApiUrls.userOpportunityUrl. A server
        // id of 42, for example, is placed into that pattern and the DELETE goes to the resulting
        // path.
        String API_ROUTE = String.format(ApiUrls.userOpportunityUrl, oppId);
        ApiRequest oppRequest = new ApiRequest(
                Request.Method.DELETE,
                API_ROUTE,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        // A 2xx response clears the pending-delete record, so later syncs neither
                        // resend the DELETE nor keep filtering that id out of the merge.
                        SharedPreferences settings = getSharedPreferences("opportunity", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.remove(oppId.toString());
                        editor.commit();
                        // Clearing the retry mark after success means a later delete of the same
                        // id, if one happens, starts with a fresh single retry.
                        retriedDeletes.remove(oppId);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);

                        // networkResponse is null when no HTTP response arrived, for example on a
                        // timeout or no connection. The body is logged and the status checked only
                        // when a response exists.
                        NetworkResponse response = error.networkResponse;
                        if ((response != null) && (response.data != null)) {
                            String data = new String(response.data);
                            Log.d("TAG", response.statusCode + ":" + data);
                        }
                        // A 403 response is treated as an expired CSRF token. A fresh token is
                        // fetched and the same delete is tried once more. Other errors are only
                        // logged.
                        if ((response != null) && (response.statusCode == 403) && retriedDeletes.add(oppId)) {
                            // Set.add returns true only when the id was not already marked. The
                            // first 403 for an id therefore marks it and retries, and a second 403
                            // finds it marked and falls to the else branch.
                            retryFailedRequest(1, oppId);
                        } else {
                            // Clears the mark after a non-403 error or a repeated 403. The
                            // preferences entry stays, so the delete is attempted again after the
                            // next successful sync.
                            retriedDeletes.remove(oppId);
                        }
                    }
                }
        );
        // Queued through SessionManager. Both listeners run later, so deleteOpp returns before the
        // result is known.
        SessionManager.addToRequestQueue(oppRequest);
    }

    public void syncFromServer() {
        // Fetches every opportunity the server holds for the session in one JSON array.
        // mergeServerOpps reconciles that array with the local table.
        JsonArrayRequest oppsRequest = new JsonArrayRequest(
                Request.Method.GET,
                ApiUrls.userOpportunitysAllUrl,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The toast and the flag reset come before the merge. A sync that succeeds
                        // on its repeat therefore clears syncRetried for the next sync.
                        Toast.makeText(OppListActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
                        syncRetried = false;
                        Log.d(LOG_TAG, "response -> " + response.toString());
                        mergeServerOpps(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OppListActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                        Log.e(LOG_TAG, error.getMessage(), error);

                        // As in deleteOpp, a missing networkResponse means no HTTP status, so only
                        // the Volley error itself is logged.
                        NetworkResponse response = error.networkResponse;
                        if ((response != null) && (response.data != null)) {
                            String data = new String(response.data);
                            Log.d(LOG_TAG, response.statusCode + ":" + data);
                        }
                        // A 403 response here gets the same handling as in deleteOpp: refresh the
                        // token, then run the full sync once more.
                        if ((response != null) && (response.statusCode == 403) && !syncRetried) {
                            // The flag is set before the retry starts. If the repeated sync also
                            // gets a 403, the check fails and the else branch resets the flag
                            // instead of starting a third attempt.
                            syncRetried = true;
                            retryFailedRequest(2, null);
                        } else {
                            // Reset on any other error or a second 403, so a later sync, for
                            // example from the next onCreate, again gets one retry.
                            syncRetried = false;
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Built each time Volley asks for headers, so the token read from
                // SessionManager.csrfToken is the value current when the request is sent. A sync
                // started after a token refresh carries the new token.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Queued asynchronously; the merge and the pending uploads happen only in the success
        // listener.
        SessionManager.addToRequestQueue(oppsRequest);
    }

    public void mergeServerOpps(JSONArray jsonArray) {
        // Converts the response array into beans with JsonUtils. These beans are not yet in the
        // table and are saved one by one below.
        List<OpportunityBean> oppsFromServer
                = JsonUtils.fromJsonArrayToObjects(jsonArray, OpportunityBean.class);
        // Rows already confirmed on the server. Their local ids are read here, before the
        // deleteAll below removes them, so matching server rows can take those ids over.
        List<OpportunityBean> oppsFromLocal
                = OpportunityBean.find(OpportunityBean.class, "IS_UPLOAD = 1 AND USER_ID = ?", String.valueOf(SessionManager.userId));
        // Rows with local changes not yet uploaded. They are kept out of the deleteAll, and their
        // oppIds stop server copies from being saved alongside them.
        List<OpportunityBean> oppsPending
                = OpportunityBean.find(OpportunityBean.class, "IS_UPLOAD = 0 AND USER_ID = ?", String.valueOf(SessionManager.userId));
        // Removes every uploaded row of this user. After the loop the table holds only server rows
        // plus pending rows, so an uploaded row the server no longer returns disappears locally.
        OpportunityBean.deleteAll(OpportunityBean.class, "IS_UPLOAD = 1 AND USER_ID = ?", String.valueOf(SessionManager.userId));
        //获取本地的资料是否删除
        SharedPreferences settings = getSharedPreferences("opportunity", MODE_PRIVATE);
        // The pending-delete record written by the long click handler. A server row whose id is
        // still a key here was deleted locally and is not saved again.
        Map<String, ?> map = settings.getAll();

        // For each server row the code finds a local uploaded row with the same oppId by a linear
        // scan. It then either saves the row under that row's local id or decides whether to save
        // it as new.
        for (OpportunityBean oppFromServer : oppsFromServer) {

            OpportunityBean found = null;
            // The first local row whose oppId equals the server row's oppId is taken. Duplicates
            // further on in the local list are ignored.
            for (int i = 0; i < oppsFromLocal.size(); i++) {
                if (oppFromServer.getOppId().equals(oppsFromLocal.get(i).getOppId())) {
                    found = oppsFromLocal.get(i);
                    break;
                }
            }
            if (found == null) {
                boolean isNotDelete;
                // isNotDelete is true when the preferences are empty or lack this oppId as a
                // string key. A server row with oppId 42 is therefore skipped while the key "42"
                // is recorded.
                if ((map == null) || (map.size() <= 0) || !map.containsKey(oppFromServer.getOppId().toString())) {
                    isNotDelete = true;
                } else {
                    isNotDelete = false;
                }
                // A server copy of a row that still has local edits pending is not saved, so the
                // edited row stays the only copy.
                if (isNotDelete && !hasPendingCopy(oppFromServer, oppsPending)) {
                    // Rows saved from the server are marked uploaded, so the next sync treats them
                    // as confirmed rather than pending. A non-null linked org opportunity id sets
                    // the sharing flag, which places the row under "公司机会" in the owner filter.
                    oppFromServer.setUpload(true);
                    if (oppFromServer.getLinkedOrgOpportunityId() != null) {
                        oppFromServer.setSharing(true);
                    } else {
                        oppFromServer.setSharing(false);
                    }
                    oppFromServer.saveToDB();
                }
            } else {
                // The server copy takes over the local id that the matching uploaded row had
                // before deleteAll. It is then marked uploaded and given the same sharing rule as
                // a new row.
                oppFromServer.setId(found.getId());
                oppFromServer.setUpload(true);
                if (oppFromServer.getLinkedOrgOpportunityId() != null) {
                    oppFromServer.setSharing(true);
                } else {
                    oppFromServer.setSharing(false);
                }
                oppFromServer.saveToDB();
            }
        }
        // The list is rebuilt with the current filters and check boxes, so a merge does not undo
        // the user's filter choices.
        opportunities = queryOpportunities();
        adapter.setItems(opportunities);

        // Runs after the merge, so rows still marked pending are uploaded and recorded deletes are
        // replayed only once the server copy has been written in.
        uploadPendingOpps();
    }

    /**
     * Returns true when a pending local row has the same oppId as the server row. Pending rows
     * whose oppId is null never match, because equals is called on the server row's id.
     */
    private boolean hasPendingCopy(OpportunityBean oppFromServer, List<OpportunityBean> oppsPending) {
        for (OpportunityBean pending : oppsPending) {
            if (oppFromServer.getOppId().equals(pending.getOppId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * requestType 1 repeats deleteOpp with payload as the Integer oppId. requestType 2 repeats
     * syncFromServer and ignores payload. Any other type only refreshes the token.
     */
    public void retryFailedRequest(final int requestType, final Object payload) {
        //重新获取Token后重试
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // The token request runs on the AsyncTask's background thread, so a blocking call
                // inside SessionManager does not stall the main thread. The result is always true,
                // so the repeat follows every refresh attempt.
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the main thread. The repeated request is therefore queued
                // from the same thread as the original, and its listeners touch the same fields.
                onRetryDone(result);
            }

            protected void onRetryDone(Boolean result) {
                if (result) {
                    switch (requestType) {
                        case 1:
                            deleteOpp((Integer) payload);
                            break;
                        case 2:
                            syncFromServer();
                            break;
                        default:
                            break;
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen other than the file picker that returns RESULT_OK causes a fresh query with
        // the current filters and check boxes.
        if (resultCode == RESULT_OK && requestCode != 2003) {
            opportunities = queryOpportunities();
            adapter.setItems(opportunities);
        } else if (requestCode == 2003 && resultCode == RESULT_OK && data != null) {
            // The picked content Uri is turned into a file path, and the import uses the same
            // argument 3 as the export. On success the list is re-queried with the current filters
            // so imported rows that match appear.
            String path = FilePathResolver.getPath(this, data.getData());
            boolean isImportOk = DataTransferUtils.importData(path, 3);
            if (isImportOk) {
                opportunities = queryOpportunities();
                adapter.setItems(opportunities);
                Toast.makeText(this, "Import succeed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Import failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Loads the choices for filter column flag, 1 to 5, into optionList. Columns 1 and 3 get their
     * "all" sentinel appended so the user can lift that filter. Columns 2, 4 and 5 use the
     * AppUtils list as returned.
     */
    private void loadFilterOptions(int flag) {

        switch (flag) {
            case 1:
                optionList = AppUtils.getOpportunityResults();
                // Appending "所有状态" adds the value queryOpportunities treats as no status
                // condition. Picking it turns the status filter off again.
                optionList.add("所有状态");
                break;
            case 2:
                // For the stage column, only "Upside" and "Forecast" add an odds condition in
                // queryOpportunities, and "Pipeline" means none.
                optionList = AppUtils.getForecastCategories();
                break;
            case 3:
                optionList = AppUtils.getRecordTypes();
                optionList.add("所有属性");
                break;
            case 4:
                // For the date column, queryOpportunities recognizes "上个季度", "本季度", "下个季度", "以后的",
                // "以前" and the sentinel "所有日期".
                optionList = AppUtils.getTimePeriods();
                break;
            case 5:
                // For the owner column, queryOpportunities recognizes "个人机会", "公司机会" and the
                // sentinel "所有机会".
                optionList = AppUtils.getMeetingTypes();
                break;
        }
    }

    private void searchByKeyword(String keyword) {
        // Filters are reset first so the menu and check boxes show that a name search ignores
        // them. Unticking a box can fire its listener and run queryOpportunities, but the
        // assignment below replaces that result.
        resetFilters();
        // Matches the name anywhere in OPP_NAME through LIKE with the keyword between % signs; for
        // example "abc" becomes "%abc%". A % or _ typed by the user acts as a LIKE wildcard. Only
        // this user's rows are searched.
        opportunities = (ArrayList<OpportunityBean>) OpportunityBean.find(
                OpportunityBean.class,
                "USER_ID = ? AND OPP_NAME like ?", String.valueOf(SessionManager.userId), "%" + keyword + "%");
        adapter.setItems(opportunities);
    }

    private void resetFilters() {
        statusFilter = "所有状态";
        stageFilter = "Pipeline";
        attributeFilter = "所有属性";
        dateFilter = "所有日期";
        ownerFilter = "所有机会";

        filterMenu.setBottomText(1, statusFilter);
        filterMenu.setBottomText(2, stageFilter);
        filterMenu.setBottomText(3, attributeFilter);
        filterMenu.setBottomText(4, dateFilter);
        filterMenu.setBottomText(5, ownerFilter);
        // setChecked fires the box's change listener only when the state actually changes.
        // Unticked boxes cause no extra query.
        futurePlanCheck.setChecked(false);
        myselfCheck.setChecked(false);
    }

    //遍历数据库获取机会
    private ArrayList<OpportunityBean> queryOpportunities() {
        // A new Calendar is taken on each call, so the quarter bounds follow the current date.
        // The calendar is cleared after the current year and month are read, so every date set
        // below falls at midnight. Calendar months count from 0. An end bound is the first moment
        // of the following quarter less one millisecond, so it covers the whole last day.
        calendar = Calendar.getInstance();
        // The method works in three steps. It turns dateFilter into time bounds, then runs exactly
        // one SQL query chosen by which filters differ from their sentinels, then filters that
        // result in memory by the two check boxes. The calendar field is written only here.
        int curYear = calendar.get(Calendar.YEAR); //当前年份
        int curMonth = calendar.get(Calendar.MONTH) + 1;  //获得当前月份
        calendar.clear();
        long startTimePeriod = 0;
        // Both bounds start at 0 and each date option sets only the bounds its query uses. With
        // "所有日期" neither is set and no query reads them.
        long endTimePeriod = 0;

        //取得财季的起始和截止时间
        if (dateFilter.equals("以前")) {
            // "以前" sets only an end: one millisecond before the current quarter's first day. With
            // curMonth 5, for example, the end is April 1 at midnight minus 1 ms, so TIME <= end
            // keeps rows before April.
            if ((curMonth >= 1) && (curMonth <= 3)) {
                calendar.set(curYear, 0, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;
            } else if ((curMonth >= 4) && (curMonth <= 6)) {
                calendar.set(curYear, 3, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 7) && (curMonth <= 9)) {
                calendar.set(curYear, 6, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 10) && (curMonth <= 12)) {
                calendar.set(curYear, 9, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            }
        } else if (dateFilter.equals("上个季度")) {
            // "上个季度" spans the quarter before the current one. In months 1 to 3 that reaches into
            // the previous year: with curMonth 2, start is October 1 of curYear - 1 and end is
            // January 1 of curYear minus 1 ms.
            if ((curMonth >= 1) && (curMonth <= 3)) {
                calendar.set(curYear - 1, 9, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 0, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;
            } else if ((curMonth >= 4) && (curMonth <= 6)) {
                calendar.set(curYear, 0, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 3, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 7) && (curMonth <= 9)) {
                calendar.set(curYear, 3, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 6, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 10) && (curMonth <= 12)) {
                calendar.set(curYear, 6, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 9, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;
            }

        } else if (dateFilter.equals("本季度")) {

            // "本季度" spans the current quarter. With curMonth 11, start is October 1 and end is
            // January 1 of curYear + 1 minus 1 ms, i.e. the last millisecond of December 31.
            if ((curMonth >= 1) && (curMonth <= 3)) {
                calendar.set(curYear, 0, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 3, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 4) && (curMonth <= 6)) {
                calendar.set(curYear, 3, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 6, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 7) && (curMonth <= 9)) {
                calendar.set(curYear, 6, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 9, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 10) && (curMonth <= 12)) {
                calendar.set(curYear, 9, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear + 1, 0, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            }

        } else if (dateFilter.equals("下个季度")) {

            // "下个季度" spans the next quarter. With curMonth 8, start is October 1 and end is
            // January 1 of curYear + 1 minus 1 ms; in months 10 to 12 both bounds move into the
            // next year.
            if ((curMonth >= 1) && (curMonth <= 3)) {
                calendar.set(curYear, 3, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 6, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 4) && (curMonth <= 6)) {
                calendar.set(curYear, 6, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear, 9, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 7) && (curMonth <= 9)) {
                calendar.set(curYear, 9, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear + 1, 0, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            } else if ((curMonth >= 10) && (curMonth <= 12)) {
                calendar.set(curYear + 1, 0, 1);
                startTimePeriod = calendar.getTimeInMillis();
                calendar.set(curYear + 1, 3, 1);
                endTimePeriod = calendar.getTimeInMillis() - 1;

            }

        } else if (dateFilter.equals("以后的")) {

            // "以后的" sets only a start, the first moment of the next quarter. With curMonth 12 it
            // is January 1 of curYear + 1, so TIME >= start keeps rows from then on.
            if ((curMonth >= 1) && (curMonth <= 3)) {
                calendar.set(curYear, 3, 1);
                startTimePeriod = calendar.getTimeInMillis();
            } else if ((curMonth >= 4) && (curMonth <= 6)) {
                calendar.set(curYear, 6, 1);
                startTimePeriod = calendar.getTimeInMillis();
            } else if ((curMonth >= 7) && (curMonth <= 9)) {
                calendar.set(curYear, 9, 1);
                startTimePeriod = calendar.getTimeInMillis();
            } else if ((curMonth >= 10) && (curMonth <= 12)) {
                calendar.set(curYear + 1, 0, 1);
                startTimePeriod = calendar.getTimeInMillis();
            }
        }

        Log.d(LOG_TAG, "searchData: VolleyManager.userId" + SessionManager.userId);
        //分别按照搜索条件搜索
        List<OpportunityBean> recordList = new ArrayList<>();

        // The chain has 31 branches, one for each non-empty set of filters that differ from their
        // sentinels, plus a final else for none. They are ordered from five filters down to one,
        // so the first branch that matches names exactly the filters in use. With only stage and
        // date set, for example, no larger branch matches, and the stage and date branch handles
        // it.
        if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !attributeFilter.equals("所有属性") && !dateFilter.equals("所有日期")
                && !ownerFilter.equals("所有机会")) {

            // Reached only when all five filters are set. A stage value other than "Upside" or
            // "Forecast", or an owner or date value the code does not recognize, assigns nothing,
            // and the empty list created above is returned.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {
                    // BETWEEN includes both bounds, which is why the end bound is the next
                    // quarter's start minus 1 ms. A TIME exactly at that next midnight falls into
                    // the following quarter only.
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        // Arguments bind in placeholder order: user id, status, attribute, then
                        // the start and end bounds, all passed as strings.
                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        // "以后的" needs only startTimePeriod, so the query has four placeholders and
                        // the unset end bound is not passed.
                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        // "以前" needs only endTimePeriod. The start bound, still 0 for this option,
                        // is not passed.
                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {

                    // The company branch repeats the personal queries with IS_SHARING = 1, the
                    // flag mergeServerOpps sets on rows that have a linked org opportunity id.
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));

                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                }
            } else if (stageFilter.equals("Forecast")) {

                if (ownerFilter.equals("个人机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {
                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {
                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                }
            }

        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !attributeFilter.equals("所有属性") && !dateFilter.equals("所有日期")) {

            // Reached when status, stage, attribute and date are set and owner is "所有机会". No
            // IS_SHARING condition is added, so personal and company rows both appear.
            if (stageFilter.equals("Upside")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(endTimePeriod));
                }

            } else if (stageFilter.equals("Forecast")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(endTimePeriod));
                }

            }

        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !attributeFilter.equals("所有属性") && !ownerFilter.equals("所有机会")) {

            // Status, stage, attribute and owner are set and date is "所有日期". No TIME condition is
            // added, and the time bounds computed above go unused.
            if (stageFilter.equals("Upside")) {

                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter);

                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
                }
            } else if (stageFilter.equals("Forecast")) {

                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter);

                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
                }
            }

        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !dateFilter.equals("所有日期") && !ownerFilter.equals("所有机会")) {

            // Status, stage, date and owner are set and attribute is "所有属性". The ATTRIBUTE
            // condition is dropped and its argument is removed from each list.
            if (stageFilter.equals("Upside")) {

                if (ownerFilter.equals("个人机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(endTimePeriod));
                    }
                }
            } else if (stageFilter.equals("Forecast")) {
                if (ownerFilter.equals("个人机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), statusFilter,
                                String.valueOf(endTimePeriod));
                    }
                }
            }
        } else if (!statusFilter.equals("所有状态") && !attributeFilter.equals("所有属性")
                && !dateFilter.equals("所有日期") && !ownerFilter.equals("所有机会")) {
            // Status, attribute, date and owner are set with stage at "Pipeline". No ODDS
            // condition is added, so rows of any odds pass.
            if (ownerFilter.equals("个人机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(endTimePeriod));
                }
            } else if (ownerFilter.equals("公司机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                            String.valueOf(endTimePeriod));
                }
            }
        } else if (!stageFilter.equals("Pipeline")
                && !attributeFilter.equals("所有属性") && !dateFilter.equals("所有日期")
                && !ownerFilter.equals("所有机会")) {
            // Stage, attribute, date and owner are set with status at "所有状态", so REALITY is not
            // compared and the status argument is absent.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                }
            } else if (stageFilter.equals("Forecast")) {

                if (ownerFilter.equals("个人机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId), attributeFilter,
                                String.valueOf(endTimePeriod));
                    }

                }

            }
        } else if (!statusFilter.equals("所有状态") && !dateFilter.equals("所有日期")
                && !ownerFilter.equals("所有机会")) {
            // The first of the three-filter branches: status, date and owner. Every four- and
            // five-filter branch has already been tried, so here exactly these three differ from
            // their sentinels.
            if (ownerFilter.equals("个人机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 0 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 0 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(endTimePeriod));
                }
            } else if (ownerFilter.equals("公司机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 1 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND IS_SHARING = 1 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            statusFilter, String.valueOf(endTimePeriod));
                }

            }
        } else if (!attributeFilter.equals("所有属性") && !dateFilter.equals("所有日期")
                && !ownerFilter.equals("所有机会")) {
            // Attribute, date and owner are set. Status and stage are at their sentinels, so
            // neither REALITY nor ODDS appears.
            if (ownerFilter.equals("个人机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 0 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(endTimePeriod));
                }
            } else if (ownerFilter.equals("公司机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 1 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            attributeFilter, String.valueOf(endTimePeriod));
                }
            }
        } else if (!stageFilter.equals("Pipeline") && !dateFilter.equals("所有日期")
                && !ownerFilter.equals("所有机会")) {
            // Stage, date and owner are set. Only the user id and the time bounds are bound, since
            // the stage and owner conditions are literals in the SQL.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(endTimePeriod));
                    }
                }
            } else if (stageFilter.equals("Forecast")) {

                if (ownerFilter.equals("个人机会")) {

                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 0 AND TIME >= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 0 AND TIME <= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(endTimePeriod));
                    }
                } else if (ownerFilter.equals("公司机会")) {
                    if (dateFilter.equals("上个季度") ||
                            dateFilter.equals("本季度") ||
                            dateFilter.equals("下个季度")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                    } else if (dateFilter.equals("以后的")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 1 AND TIME >= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(startTimePeriod));

                    } else if (dateFilter.equals("以前")) {

                        recordList = OpportunityBean.find(OpportunityBean.class,
                                "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 1 AND TIME <= ?",
                                String.valueOf(SessionManager.userId),
                                String.valueOf(endTimePeriod));
                    }
                }
            }

        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !dateFilter.equals("所有日期")) {
            // Status, stage and date are set while attribute and owner are at their sentinels.
            if (stageFilter.equals("Upside")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(endTimePeriod));
                }
            } else if (stageFilter.equals("Forecast")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), statusFilter,
                            String.valueOf(endTimePeriod));
                }
            }

        } else if (!statusFilter.equals("所有状态") && !attributeFilter.equals("所有属性")
                && !dateFilter.equals("所有日期")) {
            // Status, attribute and date are set. With stage at "Pipeline" no nested stage check
            // is needed, so the date choice is tested directly.
            if (dateFilter.equals("上个季度") ||
                    dateFilter.equals("本季度") ||
                    dateFilter.equals("下个季度")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                        String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
            } else if (dateFilter.equals("以后的")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND TIME >= ?",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                        String.valueOf(startTimePeriod));

            } else if (dateFilter.equals("以前")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND TIME <= ?",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter,
                        String.valueOf(endTimePeriod));
            }

        } else if (!stageFilter.equals("Pipeline") && !attributeFilter.equals("所有属性")
                && !dateFilter.equals("所有日期")) {
            // Stage, attribute and date are set while status and owner are at their sentinels.
            if (stageFilter.equals("Upside")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND TIME >= ?",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND TIME <= ?",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(endTimePeriod));
                }
            } else if (stageFilter.equals("Forecast")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND TIME >= ?",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(startTimePeriod));

                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND TIME <= ?",
                            String.valueOf(SessionManager.userId), attributeFilter,
                            String.valueOf(endTimePeriod));
                }
            }

        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !attributeFilter.equals("所有属性")) {
            // Status, stage and attribute are set. No time or sharing condition is used, so the
            // date options and owner choice have no effect here.
            if (stageFilter.equals("Upside")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND ATTRIBUTE = ?",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
            } else if (stageFilter.equals("Forecast")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND ATTRIBUTE = ?",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
            }
        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")
                && !ownerFilter.equals("所有机会")) {
            // Status, stage and owner are set. An owner value other than the two known ones leaves
            // the result empty.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), statusFilter);
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 50 AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), statusFilter);
                }
            } else if (stageFilter.equals("Forecast")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), statusFilter);
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND REALITY = ? AND ODDS > 70 AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), statusFilter);
                }
            }
        } else if (!statusFilter.equals("所有状态") && !attributeFilter.equals("所有属性")
                && !ownerFilter.equals("所有机会")) {
            // Status, attribute and owner are set, with no ODDS or TIME condition.
            if (ownerFilter.equals("个人机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 0",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
            } else if (ownerFilter.equals("公司机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ? AND IS_SHARING = 1",
                        String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
            }
        } else if (!stageFilter.equals("Pipeline") && !attributeFilter.equals("所有属性")
                && !ownerFilter.equals("所有机会")) {
            // Stage, attribute and owner are set, with REALITY and TIME not compared.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), attributeFilter);
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ? AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), attributeFilter);
                }
            } else if (stageFilter.equals("Forecast")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId), attributeFilter);
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ? AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId), attributeFilter);
                }
            }
        } else if (!statusFilter.equals("所有状态") && !stageFilter.equals("Pipeline")) {
            // The first of the two-filter branches: status and stage. All larger combinations were
            // tried above, so the other three filters are at their sentinels.
            if (stageFilter.equals("Upside")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ODDS > 50",
                        String.valueOf(SessionManager.userId), statusFilter);
            } else if (stageFilter.equals("Forecast")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND ODDS > 70",
                        String.valueOf(SessionManager.userId), statusFilter);
            }
        } else if (!statusFilter.equals("所有状态") && !attributeFilter.equals("所有属性")) {

            // Status and attribute only. This is one of the few branches with no nested choice,
            // since both values are bound directly as arguments.
            recordList = OpportunityBean.find(OpportunityBean.class,
                    "USER_ID = ? AND REALITY = ? AND ATTRIBUTE = ?",
                    String.valueOf(SessionManager.userId), statusFilter, attributeFilter);
        } else if (!statusFilter.equals("所有状态") && !ownerFilter.equals("所有机会")) {
            // Status and owner only. The owner choice decides the IS_SHARING literal, and status
            // is the single bound string.
            if (ownerFilter.equals("个人机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND IS_SHARING = 0",
                        String.valueOf(SessionManager.userId), statusFilter);
            } else if (ownerFilter.equals("公司机会")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND IS_SHARING = 1",
                        String.valueOf(SessionManager.userId), statusFilter);

            }
        } else if (!stageFilter.equals("Pipeline") && !attributeFilter.equals("所有属性")) {
            // Stage and attribute only. The stage choice decides the odds literal and attribute is
            // bound.
            if (stageFilter.equals("Upside")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ODDS > 50 AND ATTRIBUTE = ?",
                        String.valueOf(SessionManager.userId), attributeFilter);
            } else if (stageFilter.equals("Forecast")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ODDS > 70 AND ATTRIBUTE = ?",
                        String.valueOf(SessionManager.userId), attributeFilter);
            }
        } else if (!stageFilter.equals("Pipeline") && !ownerFilter.equals("所有机会")) {
            // Stage and owner only. Both choices become SQL literals, so the user id is the only
            // argument.
            if (stageFilter.equals("Upside")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId));
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId));
                }
            } else if (stageFilter.equals("Forecast")) {
                if (ownerFilter.equals("个人机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 0",
                            String.valueOf(SessionManager.userId));
                } else if (ownerFilter.equals("公司机会")) {
                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND IS_SHARING = 1",
                            String.valueOf(SessionManager.userId));
                }
            }
        } else if (!attributeFilter.equals("所有属性") && !ownerFilter.equals("所有机会")) {
            // Attribute and owner only.
            if (ownerFilter.equals("个人机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 0",
                        String.valueOf(SessionManager.userId), attributeFilter);
            } else if (ownerFilter.equals("公司机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ATTRIBUTE = ? AND IS_SHARING = 1",
                        String.valueOf(SessionManager.userId), attributeFilter);

            }
        } else if (!dateFilter.equals("所有日期") && !ownerFilter.equals("所有机会")) {
            // Date and owner only. The owner decides IS_SHARING and the date option decides which
            // bounds are bound.
            if (ownerFilter.equals("个人机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 0 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 0 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 0 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(endTimePeriod));
                }
            } else if (ownerFilter.equals("公司机会")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 1 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 1 AND TIME >= ?",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND IS_SHARING = 1 AND TIME <= ?",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(endTimePeriod));
                }
            }
        } else if (!statusFilter.equals("所有状态") && !dateFilter.equals("所有日期")) {

            // Status and date only. For quarter options both bounds are passed after the status,
            // matching the placeholder order.
            if (dateFilter.equals("上个季度") ||
                    dateFilter.equals("本季度") ||
                    dateFilter.equals("下个季度")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND (TIME BETWEEN ? AND ?)",
                        String.valueOf(SessionManager.userId),
                        statusFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
            } else if (dateFilter.equals("以后的")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND TIME >= ?",
                        String.valueOf(SessionManager.userId),
                        statusFilter, String.valueOf(startTimePeriod));
            } else if (dateFilter.equals("以前")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND REALITY = ? AND TIME <= ?",
                        String.valueOf(SessionManager.userId),
                        statusFilter, String.valueOf(endTimePeriod));
            }
        } else if (!attributeFilter.equals("所有属性") && !dateFilter.equals("所有日期")) {

            // Attribute and date only.
            if (dateFilter.equals("上个季度") ||
                    dateFilter.equals("本季度") ||
                    dateFilter.equals("下个季度")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ATTRIBUTE = ? AND (TIME BETWEEN ? AND ?)",
                        String.valueOf(SessionManager.userId),
                        attributeFilter, String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
            } else if (dateFilter.equals("以后的")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ATTRIBUTE = ? AND TIME >= ?",
                        String.valueOf(SessionManager.userId),
                        attributeFilter, String.valueOf(startTimePeriod));
            } else if (dateFilter.equals("以前")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ATTRIBUTE = ? AND TIME <= ?",
                        String.valueOf(SessionManager.userId),
                        attributeFilter, String.valueOf(endTimePeriod));
            }
        } else if (!stageFilter.equals("Pipeline") && !dateFilter.equals("所有日期")) {
            // Stage and date only. With stage at "Pipeline" this branch is skipped, and the
            // date-only branch further down applies.
            if (stageFilter.equals("Upside")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 50 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), String.valueOf(endTimePeriod));
                }
            } else if (stageFilter.equals("Forecast")) {
                if (dateFilter.equals("上个季度") ||
                        dateFilter.equals("本季度") ||
                        dateFilter.equals("下个季度")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND (TIME BETWEEN ? AND ?)",
                            String.valueOf(SessionManager.userId),
                            String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
                } else if (dateFilter.equals("以后的")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND TIME >= ?",
                            String.valueOf(SessionManager.userId), String.valueOf(startTimePeriod));
                } else if (dateFilter.equals("以前")) {

                    recordList = OpportunityBean.find(OpportunityBean.class,
                            "USER_ID = ? AND ODDS > 70 AND TIME <= ?",
                            String.valueOf(SessionManager.userId), String.valueOf(endTimePeriod));
                }
            }
        } else if (!statusFilter.equals("所有状态")) {
            // The first single-filter branch: only status differs from its sentinel, so rows are
            // matched on REALITY alone.
            recordList = OpportunityBean.find(OpportunityBean.class,
                    "USER_ID = ? AND REALITY = ?", String.valueOf(SessionManager.userId), statusFilter);
        } else if (!stageFilter.equals("Pipeline")) {
            // Only stage is set. As elsewhere, "Upside" uses ODDS > 50 and "Forecast" uses ODDS >
            // 70.
            if (stageFilter.equals("Upside")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ODDS > 50", String.valueOf(SessionManager.userId));
            } else if (stageFilter.equals("Forecast")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND ODDS > 70", String.valueOf(SessionManager.userId));
            }
        } else if (!attributeFilter.equals("所有属性")) {
            // Only attribute is set.
            recordList = OpportunityBean.find(OpportunityBean.class,
                    "USER_ID = ? AND ATTRIBUTE = ?", String.valueOf(SessionManager.userId), attributeFilter);
        } else if (!ownerFilter.equals("所有机会")) {
            // Only owner is set; the result is the user's personal or shared rows.
            if (ownerFilter.equals("个人机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND IS_SHARING = 0", String.valueOf(SessionManager.userId));
            } else if (ownerFilter.equals("公司机会")) {
                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND IS_SHARING = 1", String.valueOf(SessionManager.userId));
            }
        } else if (!dateFilter.equals("所有日期")) {

            // Only date is set, so the query depends on the bounds computed at the top of this
            // method and nothing else.
            if (dateFilter.equals("上个季度") ||
                    dateFilter.equals("本季度") ||
                    dateFilter.equals("下个季度")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND (TIME BETWEEN ? AND ?)",
                        String.valueOf(SessionManager.userId), String.valueOf(startTimePeriod), String.valueOf(endTimePeriod));
            } else if (dateFilter.equals("以后的")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND TIME >= ?",
                        String.valueOf(SessionManager.userId), String.valueOf(startTimePeriod));
            } else if (dateFilter.equals("以前")) {

                recordList = OpportunityBean.find(OpportunityBean.class,
                        "USER_ID = ? AND TIME <= ?",
                        String.valueOf(SessionManager.userId), String.valueOf(endTimePeriod));
            }
        } else {

            // With every filter at its sentinel, all of the user's rows are returned, including
            // rows not yet uploaded.
            recordList = OpportunityBean.find(OpportunityBean.class,
                    "USER_ID = ?", String.valueOf(SessionManager.userId));
        }

        //按“未来计划”和“我自己”两个勾选框再筛选
        ArrayList<OpportunityBean> result;
        // The check boxes narrow the SQL result in memory. This runs after every query branch, so
        // ticking a box combines with whatever filters are set.
        if (futurePlanCheck.isChecked() && myselfCheck.isChecked()) {
            ArrayList<OpportunityBean> filtered = new ArrayList<>();
            for (OpportunityBean bean : recordList) {
                // Future plans are found by a key made of oppId and name joined by a colon, e.g.
                // "42:Alpha" for oppId 42 named Alpha. A row whose oppId is null builds a key
                // starting with "null:". Each row costs two table lookups here.
                List<Clip> clips = Clip.find(Clip.class, "RELATED_OPP = ?",
                        bean.getOppId() + ":" + bean.getOppName());
                // Tasks also have to belong to the signed-in login through user_name, while clips
                // are matched on the key alone.
                List<BigTaskBean> tasks = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? and user_name=?",
                        bean.getOppId() + ":" + bean.getOppName(), SessionManager.login);
                // With both boxes ticked, a row needs at least one clip or task and a controller
                // type of "我自己". The constant is placed first in equals so a null controller type
                // just fails the test.
                if ((clips.size() > 0 || tasks.size() > 0) && "我自己".equals(bean.getControllerType())) {
                    filtered.add(bean);
                }
            }
            result = filtered;
        } else if (futurePlanCheck.isChecked()) {
            // Future plan only: a row stays if it has at least one linked clip or one of the
            // user's linked tasks, whoever controls it.
            ArrayList<OpportunityBean> filtered = new ArrayList<>();
            for (OpportunityBean bean : recordList) {
                List<Clip> clips = Clip.find(Clip.class, "RELATED_OPP = ?",
                        bean.getOppId() + ":" + bean.getOppName());
                List<BigTaskBean> tasks = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? and user_name=?",
                        bean.getOppId() + ":" + bean.getOppName(), SessionManager.login);
                if (clips.size() > 0 || tasks.size() > 0) {
                    filtered.add(bean);
                }
            }
            result = filtered;
        } else if (myselfCheck.isChecked()) {
            // Myself only: no clip or task lookup is made, so this path costs no extra queries per
            // row.
            ArrayList<OpportunityBean> filtered = new ArrayList<>();
            for (OpportunityBean bean : recordList) {
                if ("我自己".equals(bean.getControllerType())) {
                    filtered.add(bean);
                }
            }
            result = filtered;
        } else {
            // With neither box ticked, the SQL result is returned as it is, as the list the
            // adapter will show.
            result = (ArrayList<OpportunityBean>) recordList;
        }
        // The caller assigns this list to the opportunities field and passes it to the adapter.
        // Both then refer to the same list object.
        return result;
    }


}
