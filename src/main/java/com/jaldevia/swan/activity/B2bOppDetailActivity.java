/*
 * Shows one business opportunity in detail. It fetches the opportunity, three lists of field
 * definitions, the opportunity types when they are enabled, and a risk check, and then builds the
 * page from them. Each counted request adds to loadedCount when it succeeds. The request that
 * brings loadedCount up to expectedLoadCount calls refreshOppInfo, which rebuilds contentLayout
 * from scratch using the field definitions, the status and the conflict state. Taps open related
 * screens, and their results either swap in a returned opportunity or clear all cached data and
 * reload it. On exit, dataChanged picks RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityProductEditActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.OppRelatedOrgContactBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.DangerCheckResult;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.PartnerOppPartnerTypeBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.QuestionDialog;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles the header and action buttons. Rows built
 * inside contentLayout get their own anonymous listeners, which refreshOppInfo creates each time
 * it runs.
 */
public class B2bOppDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Self reference used as the Context for dialogs, intents, inflaters and requests. Anonymous
     * callbacks need it, because inside them "this" refers to the callback object.
     */
    private Activity activity;
    private ImageView backView;
    private TextView titleView;
    private TextView editView;
    private TextView giveUpView;
    /**
     * Taken from the launching intent and used for the opportunity fetch, the risk check, the
     * related-file screen and the approval screen. The other screens read the id from oppBean
     * instead.
     */
    private Long oppId;
    /**
     * Starts from the intent's isEditKey flag and becomes true after any edit, abandon or reload.
     * It picks RESULT_OK over RESULT_CANCELED when the screen closes. It also gates the conflict
     * prompt at the end of refreshOppInfo.
     */
    private boolean dataChanged;

    private TextView codeView;
    private TextView nameView;
    private TextView moneyView;
    private TextView dateView;
    private TextView oppTypeView;
    private RelativeLayout conflictLayout;
    private ImageView conflictIconView;
    private ImageView reviewIconView;
    private TextView conflictView;
    private LinearLayout contentLayout;

    private TextView relatedFileView;
    private TextView internalTeamView;
    private TextView communicateView;
    private TextView progressView;
    private ImageView dangerIconView;
    private ImageView todoIconView;

    /**
     * A single status card reused across refreshes. It is inflated once in bindViews and detached
     * whenever contentLayout.removeAllViews runs. It is added back only while it has no parent.
     */
    private View statusItemView;
    private TextView statusTitleView;
    private TextView statusNameView;
    private TextView statusValueView;
    private TextView statusChancePreView;
    private TextView statusChanceView;
    private TextView approvalProcessView;
    private LinearLayout statusTimeLayout;
    private TextView statusTimeNameView;
    private TextView statusTimeValueView;
    private LinearLayout statusReasonLayout;
    private TextView statusReasonNameView;
    private TextView statusReasonValueView;
    private LinearLayout statusDescriptionLayout;
    private TextView statusDescriptionNameView;
    private TextView statusDescriptionValueView;

    /**
     * Counts the counted requests that have succeeded in the current round. A full reload resets
     * it to 0 so the new round can reach expectedLoadCount again. Failed requests never add to it.
     */
    private int loadedCount;
    // number of requests that must finish before the page is rendered
    private int expectedLoadCount;

    /**
     * Main-page, product and stage definitions. refreshOppInfo renders nothing until all three
     * lists and oppBean are non-null, and a full reload sets the three lists back to null.
     */
    private List<PreFieldDefine> mainFieldDefines;
    private List<PreFieldDefine> productFieldDefines;
    private List<PreFieldDefine> stageFieldDefines;

    /**
     * The opportunity currently shown. It is null until loadOpp succeeds and again during a full
     * reload. onClick checks it before handling most buttons.
     */
    private OppBean oppBean;
    /**
     * The latest risk check. It is not part of the counted load, so it can arrive before or after
     * the page is built. Both refreshOppInfo and loadDangerCheck read it to set the icons.
     */
    private DangerCheckResult dangerCheckResult;
    /**
     * Filled only when SessionManager.enableOppType is set. A full reload neither clears nor
     * refetches it, so the earlier types stay in use.
     */
    private List<OppType> oppTypes;

    /**
     * Order matters here. Views are bound first because initData hides status views and starts
     * requests whose callbacks use views. Click listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_opp_detail);

        activity = this;

        // The cast requires the extra to have been stored as a Long; any other Serializable type
        // would throw ClassCastException here.
        oppId = (Long) getIntent().getSerializableExtra(Consts.oppIdKey);
        // An opener that passes isEditKey true makes this screen report RESULT_OK even if nothing
        // is changed here.
        dataChanged = getIntent().getBooleanExtra(Consts.isEditKey, false);

        bindViews();
        initData();
        bindClickListeners();
    }

    /**
     * Looks up every view used later. The status card's subviews are found inside statusItemView
     * rather than the activity layout, so the fields can be filled even while the card is
     * detached.
     */
    private void bindViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title_mid);
        editView = findViewById(R.id.tv_edit);
        giveUpView = findViewById(R.id.tv_give_up);
        codeView = findViewById(R.id.tv_code);
        nameView = findViewById(R.id.tv_name);
        moneyView = findViewById(R.id.tv_money);
        dateView = findViewById(R.id.tv_date);
        oppTypeView = findViewById(R.id.tv_opp_type);
        conflictLayout = findViewById(R.id.rl_conflict);
        conflictIconView = findViewById(R.id.iv_conflict);
        reviewIconView = findViewById(R.id.iv_review);
        conflictView = findViewById(R.id.tv_conflict);
        contentLayout = findViewById(R.id.ll_content);
        relatedFileView = findViewById(R.id.tv_related_file);
        internalTeamView = findViewById(R.id.tv_internal_team);
        communicateView = findViewById(R.id.tv_communicate);
        progressView = findViewById(R.id.tv_progress);
        dangerIconView = findViewById(R.id.iv_danger);
        todoIconView = findViewById(R.id.iv_to_do);

        // Passing contentLayout as the parent with attachToRoot false gives the card layout params
        // that suit contentLayout without adding it yet. refreshOppInfo adds it when a status
        // field is rendered.
        statusItemView = LayoutInflater.from(activity).inflate(R.layout.view_b2b_opp_status_item, contentLayout, false);
        statusTitleView = statusItemView.findViewById(R.id.tv_status_title);
        statusNameView = statusItemView.findViewById(R.id.tv_status_name);
        statusValueView = statusItemView.findViewById(R.id.tv_status_value);
        statusChancePreView = statusItemView.findViewById(R.id.tv_status_chance_pre);
        statusChanceView = statusItemView.findViewById(R.id.tv_status_chance);
        approvalProcessView = statusItemView.findViewById(R.id.tv_approval_process);
        statusTimeLayout = statusItemView.findViewById(R.id.ll_status_time);
        statusTimeNameView = statusItemView.findViewById(R.id.tv_status_time_name);
        statusTimeValueView = statusItemView.findViewById(R.id.tv_status_time_value);
        statusReasonLayout = statusItemView.findViewById(R.id.ll_status_reason);
        statusReasonNameView = statusItemView.findViewById(R.id.tv_status_reason_name);
        statusReasonValueView = statusItemView.findViewById(R.id.tv_status_reason_value);
        statusDescriptionLayout = statusItemView.findViewById(R.id.ll_status_description);
        statusDescriptionNameView = statusItemView.findViewById(R.id.tv_status_description_name);
        statusDescriptionValueView = statusItemView.findViewById(R.id.tv_status_description_value);
    }

    /**
     * Sets the title, shows the loading dialog and starts every request for the first render.
     * expectedLoadCount must be set before any request is sent, because each success callback
     * compares loadedCount against it.
     */
    private void initData() {
        titleView.setText(SessionManager.appOppName + "详情");
        LoadingDialogUtil.showLoading(activity, "");
        // With opportunity types enabled, five requests are counted: the types plus the four
        // below. Otherwise four are counted. loadDangerCheck runs at the same time but is never
        // counted.
        if (SessionManager.enableOppType) {
            expectedLoadCount = 5;
            loadOppTypes();
            // In invest mode the win-chance text and its prefix are hidden for the whole screen.
            // The approval-process link appears only when the current host equals the secondary
            // host; otherwise it keeps its layout visibility.
            if (SessionManager.invest) {
                statusChanceView.setVisibility(View.GONE);
                statusChancePreView.setVisibility(View.GONE);
                if (ApiUrls.secondaryHost.equals(ApiUrls.currentHost)) {
                    approvalProcessView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            expectedLoadCount = 4;
        }
        // All requests are started together, so their callbacks can finish in any order. Only the
        // running count decides when the page is drawn.
        loadOpp(oppId);
        loadMainFieldDefines();
        loadProductFieldDefines();
        loadStageFieldDefines();
        // The risk check is sent now but is applied only once the page is complete, either by
        // itself or by refreshOppInfo.
        loadDangerCheck();
    }

    /**
     * All of these views share this activity's onClick. They are bound only after bindViews, so
     * none of the lookups used here is missing.
     */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        giveUpView.setOnClickListener(this);
        relatedFileView.setOnClickListener(this);
        internalTeamView.setOnClickListener(this);
        communicateView.setOnClickListener(this);
        progressView.setOnClickListener(this);
        conflictView.setOnClickListener(this);
        dangerIconView.setOnClickListener(this);
        todoIconView.setOnClickListener(this);
        approvalProcessView.setOnClickListener(this);
    }

    /**
     * Does the same as the back icon in onClick. The caller gets RESULT_OK only if something
     * changed on this screen or the screen was opened with the edit flag.
     */
    @Override
    public void onBackPressed() {
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Dispatches on view id. Until the opportunity has loaded, only back, approval process and the
     * two risk icons are handled. Every other tap returns early, because those branches read
     * oppBean.
     */
    @Override
    public void onClick(View v) {
        if (oppBean == null && v.getId() != R.id.iv_back && v.getId() != R.id.tv_approval_process && v.getId() != R.id.iv_danger && v.getId() != R.id.iv_to_do) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                if (dataChanged) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
                break;
            // Giving up asks for confirmation first. Only onConfirm calls abandonOpp; cancelling
            // does nothing.
            case R.id.tv_give_up:
                DialogUtils.showPromptDialog(activity, "是否要放弃跟进此机会？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        abandonOpp();
                    }
                });
                break;
            // The related-file screen gets owner rights when the opportunity has haveEO set or its
            // owner id equals the signed-in user's id. The type value 3 is passed on unchanged.
            case R.id.tv_related_file:
                Intent relatedFileIntent = new Intent(activity, FirstRelatedFileListActivity.class);
                relatedFileIntent.putExtra(Consts.idKey, oppId);
                if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                    relatedFileIntent.putExtra(Consts.ownerKey, true);
                } else {
                    relatedFileIntent.putExtra(Consts.ownerKey, false);
                }
                relatedFileIntent.putExtra(Consts.typeKey, 3);
                startActivity(relatedFileIntent);
                break;
            case R.id.tv_internal_team:
                // The team list is a web page that receives a comma-separated string of user id,
                // opportunity id and 3. For example, user 7 and opportunity 42 give 7,42,3. Its
                // RESULT_OK, under request 1089, closes this screen too.
                Intent teamIntent = new Intent(activity, WebOpportunityListActivity.class);
                teamIntent.putExtra("data", SessionManager.userId + "," + oppBean.getId() + "," + 3);
                teamIntent.putExtra("url", ApiUrls.getTeamUrl());
                startActivityForResult(teamIntent, 1089);
                break;
            case R.id.tv_communicate:
                Intent intent = new Intent(activity, CommunicationActivity.class);
                intent.putExtra(Consts.idKey, oppBean.getId());
                intent.putExtra(Consts.nameKey, oppBean.getName());
                intent.putExtra(Consts.typeKey, 3);
                startActivity(intent);
                break;
            // The last data field depends on the label refreshOppInfo set: 3 when it reads 跟进历程
            // and 4 for the 服务历程 label used at status 4. For example, opportunity 42 and user 7
            // give 42,7,3. The ids come in the opposite order from the team link.
            case R.id.tv_progress:
                Intent progressIntent = new Intent(activity, InvestBridgeWebViewActivity.class);
                progressIntent.putExtra("data", "" + oppBean.getId() + "," + SessionManager.userId + "," + (progressView.getText().toString().equals("跟进历程") ? 3 : 4));
                progressIntent.putExtra("url", ApiUrls.getInvestEventUrl());
                startActivity(progressIntent);
                break;
            // Conflict reasons arrive as a single underscore-joined string and are shown as a
            // numbered list. For example, a_b becomes "1.a" and "2.b" on separate lines. This link
            // is visible only when refreshOppInfo found a non-empty reason.
            case R.id.tv_conflict: {
                QuestionDialog dialog = new QuestionDialog(activity);

                String[] s = oppBean.getConflictReasonForApp().split("_");
                StringBuilder conflict = new StringBuilder();
                for (int i = 0; i < s.length; i++) {
                    conflict.append(i + 1).append(".").append(s[i]).append("\n");
                }
                dialog.setContentText(conflict.toString());
                dialog.show();
                break;
            }
            // The cast selects the Parcelable overload of putExtra. onActivityResult reads the
            // edited copy back under the same b2bOppBean key when request 1102 returns.
            case R.id.tv_edit:
                Intent editIntent = new Intent(activity, B2bOppCreateEditActivity.class);
                editIntent.putExtra("b2bOppBean", (Parcelable) oppBean);
                startActivityForResult(editIntent, 1102);
                break;
            // Both risk icons open the same screen with whatever check result is held at that
            // moment. Which icon is visible is decided by refreshOppInfo and loadDangerCheck.
            case R.id.iv_danger:
            case R.id.iv_to_do:
                Intent dangerIntent = new Intent(activity, DangerActivity.class);
                dangerIntent.putExtra(Consts.dataKey, dangerCheckResult);
                startActivity(dangerIntent);
                break;
            // Uses oppId rather than oppBean, so it works before the opportunity has loaded.
            // Request 1141 returns an updated opportunity, the same way the edit screen does.
            case R.id.tv_approval_process:
                Intent approvalIntent = new Intent(activity, OppApprovalDetailActivity.class);
                approvalIntent.putExtra(Consts.idKey, oppId);
                startActivityForResult(approvalIntent, 1141);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK and only for the request codes listed here. Any other code, or a
     * cancelled result, leaves the screen unchanged. Codes 1133 to 1135 come from web screens
     * opened from rows and footers built in refreshOppInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // After a change on the team page, this screen closes as well. It adds the
                // opportunity id under oppBeanId to its own launching intent and returns that
                // intent to its caller.
                case 1089:
                    Intent intent = getIntent();
                    intent.putExtra("oppBeanId", oppBean.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // The returned opportunity replaces the current one directly, so the page is
                // rebuilt without another fetch, reusing the definitions from the first load. The
                // risk check is run again because the changes may affect it.
                case 1102:
                case 1141:
                    oppBean = data.getParcelableExtra("b2bOppBean");
                    dataChanged = true;
                    refreshOppInfo();
                    loadDangerCheck();
                    break;
                // The web screens may change data this activity cannot see, so everything is
                // discarded and reloaded. Setting the fields to null keeps refreshOppInfo idle
                // until all four pieces are back, and onClick blocks most taps in the meantime.
                case 1133:
                case 1134:
                case 1135:
                    dataChanged = true;
                    loadedCount = 0;
                    oppBean = null;
                    mainFieldDefines = null;
                    productFieldDefines = null;
                    stageFieldDefines = null;
                    dangerCheckResult = null;
                    LoadingDialogUtil.showLoading(activity, "");
                    // Only four requests are counted here, because opportunity types are not
                    // fetched again. oppTypes keeps its earlier value for the type label and the
                    // field filtering.
                    expectedLoadCount = 4;
                    loadOpp(oppId);
                    loadMainFieldDefines();
                    loadProductFieldDefines();
                    loadStageFieldDefines();
                    loadDangerCheck();
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole detail page from oppBean and the three definition lists, and does nothing
     * until all four are present, so every loader can call it. It sets the header actions from the
     * conflict status, clears contentLayout and adds one section per matching main field in list
     * order. After that come custom fields, the more-info link, and finally the risk icons and the
     * conflict prompt.
     */
    private void refreshOppInfo() {
        if (oppBean != null && mainFieldDefines != null && productFieldDefines != null && stageFieldDefines != null) {
            // Conflict status 2 locks the opportunity: no editing, give-up only, the conflict
            // banner shown and the team link hidden. Statuses 1 and 3 behave the same as having no
            // status. Statuses 4 and 5 allow neither edit nor give-up. Any other value matches no
            // case and leaves these views as an earlier call left them.
            if (oppBean.getConflictStatus() != null) {
                switch (oppBean.getConflictStatus()) {
                    case 2:
                        editView.setVisibility(View.GONE);
                        giveUpView.setVisibility(View.VISIBLE);
                        progressView.setText("跟进历程");
                        internalTeamView.setVisibility(View.GONE);
                        conflictLayout.setVisibility(View.VISIBLE);
                        // When a reason is present, the banner shows the conflict icon and the
                        // tappable reason link. Without one it shows the review icon, and the link
                        // is hidden.
                        if (oppBean.getConflictReasonForApp() != null && oppBean.getConflictReasonForApp().length() > 0) {
                            conflictIconView.setVisibility(View.VISIBLE);
                            reviewIconView.setVisibility(View.GONE);
                            conflictView.setVisibility(View.VISIBLE);
                        } else {
                            conflictIconView.setVisibility(View.GONE);
                            reviewIconView.setVisibility(View.VISIBLE);
                            conflictView.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                    case 3:
                        // Editing and the internal team link are offered only when haveEO is set
                        // or the signed-in user owns the opportunity. The same test appears in the
                        // status-less branch below.
                        if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                            editView.setVisibility(View.VISIBLE);
                        } else {
                            editView.setVisibility(View.GONE);
                        }
                        giveUpView.setVisibility(View.GONE);
                        // Status 4 is the won status in the card below. The progress link then
                        // reads 服务历程, and onClick sends 4 instead of 3.
                        if (oppBean.getStatus() == 4) {
                            progressView.setText("服务历程");
                        } else {
                            progressView.setText("跟进历程");
                        }
                        if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                            internalTeamView.setVisibility(View.VISIBLE);
                        } else {
                            internalTeamView.setVisibility(View.GONE);
                        }
                        conflictLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5:
                        editView.setVisibility(View.GONE);
                        giveUpView.setVisibility(View.GONE);
                        progressView.setText("跟进历程");
                        if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                            internalTeamView.setVisibility(View.VISIBLE);
                        } else {
                            internalTeamView.setVisibility(View.GONE);
                        }
                        conflictLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                // With no conflict status at all, the header matches statuses 1 and 3: owner-based
                // edit and team links, no give-up and no banner.
                if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                    editView.setVisibility(View.VISIBLE);
                } else {
                    editView.setVisibility(View.GONE);
                }
                giveUpView.setVisibility(View.GONE);
                if (oppBean.getStatus() == 4) {
                    progressView.setText("服务历程");
                } else {
                    progressView.setText("跟进历程");
                }
                if (oppBean.isHaveEO() || oppBean.getOwnerId() == SessionManager.userId) {
                    internalTeamView.setVisibility(View.VISIBLE);
                } else {
                    internalTeamView.setVisibility(View.GONE);
                }
                conflictLayout.setVisibility(View.GONE);
            }
            // isShown is true only if the banner and all its ancestors are visible and attached,
            // so this follows the visibility chosen above. Disabled views do not fire click
            // listeners, so the four action links do nothing during a conflict.
            if (conflictLayout.isShown()) {
                relatedFileView.setEnabled(false);
                internalTeamView.setEnabled(false);
                communicateView.setEnabled(false);
                progressView.setEnabled(false);
            } else {
                relatedFileView.setEnabled(true);
                internalTeamView.setEnabled(true);
                communicateView.setEnabled(true);
                progressView.setEnabled(true);
            }
            // The progress link is hidden whenever the current host is the primary host. No branch
            // here makes it visible again.
            if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
                progressView.setVisibility(View.GONE);
            }
            codeView.setText(String.format("编号:%s", oppBean.getCode()));
            nameView.setText(oppBean.getName());
            // Amounts below 100 are shown as ¥0万. Larger amounts are divided by 10000 and shown
            // with two decimals; for example, 250000 gives ¥25.00万.
            if (oppBean.getAmount() < 100) {
                moneyView.setText("¥0万");
            } else {
                moneyView.setText(String.format("¥%.2f万", oppBean.getAmount() / 10000));
            }
            // leadTime is parsed as ISO 8601 from position 0. A missing or malformed value throws;
            // the exception is printed and the date line keeps its earlier text.
            try {
                Date date = ISO8601Utils.parse(oppBean.getLeadTime(), new ParsePosition(0));
                dateView.setText(String.format("创建于%s", DateFormats.DateFormatter.format(date)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The type label shows when the opportunity has a type id and types were loaded. If no
            // loaded type has that id, the label stays visible with its earlier text.
            if (oppBean.getOppTypeId() != null && oppTypes != null && oppTypes.size() > 0) {
                oppTypeView.setVisibility(View.VISIBLE);
                for (OppType oppType : oppTypes) {
                    if (oppType.getId().equals(oppBean.getOppTypeId())) {
                        oppTypeView.setText(oppType.getName());
                        break;
                    }
                }
            } else {
                oppTypeView.setVisibility(View.GONE);
            }
            // Clearing the container also detaches the reused status card. That is why the status
            // branch adds it back when getParent returns null.
            contentLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Sections appear in the order of mainFieldDefines, which is the server list after
            // sorting or the built-in order. Reordering that list reorders the page.
            for (PreFieldDefine fieldDefine : mainFieldDefines) {
                // With types enabled, a field shows only if its definition belongs to this
                // opportunity's type. With types disabled, only definitions without a type are
                // used. Definition values that have no case below, such as name, add nothing.
                if ((SessionManager.enableOppType && fieldDefine.getOppTypeId() != null && fieldDefine.getOppTypeId().equals(oppBean.getOppTypeId()))
                        || (!SessionManager.enableOppType && fieldDefine.getOppTypeId() == null)) {
                    switch (fieldDefine.getValue()) {
                        case "status":
                            // The test groups as (enabled) or invest, so invest mode shows the
                            // status card even when its definition is disabled or has no enable
                            // flag.
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() || SessionManager.invest) {
                                Log.d("TAG", "initInfo: " + fieldDefine.getName());
                                if (statusItemView.getParent() == null) {
                                    contentLayout.addView(statusItemView);
                                }
                                statusTitleView.setText(fieldDefine.getName());
                                statusNameView.setText(fieldDefine.getName());

                                // The three detail rows are reset to hidden on every render. Only
                                // the won and lost branches turn them back on, so a status change
                                // does not leave stale win or loss rows.
                                statusTimeLayout.setVisibility(View.GONE);
                                statusReasonLayout.setVisibility(View.GONE);
                                statusDescriptionLayout.setVisibility(View.GONE);

                                // Each status code maps to a stage key: 0 opp, 1 lead, 2
                                // intention, 3 forecast, 4 won, 5 close, 6 end, 7 preClose, 8 to
                                // 11 lose, and -1 to -5 other1 to other5. The built-in label is
                                // shown first. A stage definition with that key and the same type
                                // id, where null matches null, then replaces it with the
                                // configured name and chance. Enable flags on stages are not
                                // checked.
                                switch (oppBean.getStatus()) {
                                    case 0:
                                        statusValueView.setText("机会");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("opp") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    // Above 50, the chance is drawn with the
                                                    // color_3399ff resource and the prefix is selected;
                                                    // otherwise color_ff0000 is used and the prefix is
                                                    // not selected. A chance of 60 takes the first path
                                                    // and exactly 50 takes the second. Without a
                                                    // matching stage, the chance text keeps its earlier
                                                    // value.
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 1:
                                        statusValueView.setText("线索");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("lead") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 2:
                                        statusValueView.setText("意向");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("intention") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 3:
                                        statusValueView.setText("快赢啦");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("forecast") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        statusValueView.setText("赢得");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("won") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        // The won-time row is always shown for status 4. A null or
                                        // unparsable winTime throws inside the try, and the row
                                        // shows 暂无赢得时间 instead.
                                        try {
                                            statusTimeLayout.setVisibility(View.VISIBLE);
                                            statusTimeNameView.setText("赢得时间");
                                            Date date = ISO8601Utils.parse(oppBean.getWinTime(), new ParsePosition(0));
                                            statusTimeValueView.setText(DateFormats.DateFormatter.format(date));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            statusTimeValueView.setText("暂无赢得时间");
                                        }
                                        // Reasons and description appear only when win reasons are
                                        // enabled for the session. Reasons arrive
                                        // underscore-joined and are shown comma-joined: each part
                                        // gets a trailing comma and the final comma is cut off, so
                                        // price_service becomes price,service.
                                        if (SessionManager.oppWinReasonEnable) {
                                            statusReasonLayout.setVisibility(View.VISIBLE);
                                            statusReasonNameView.setText("赢得原因");
                                            String winReason = oppBean.getWinReason();
                                            if (winReason != null && winReason.length() > 0) {
                                                String[] split = winReason.split("_");
                                                StringBuilder winReasonBuilder = new StringBuilder();
                                                for (String reason : split) {
                                                    winReasonBuilder.append(reason).append(",");
                                                }
                                                statusReasonValueView.setText(winReasonBuilder.substring(0, winReasonBuilder.length() - 1));
                                            } else {
                                                statusReasonValueView.setText("暂无赢得原因");
                                            }
                                            statusDescriptionLayout.setVisibility(View.VISIBLE);
                                            statusDescriptionNameView.setText("赢得说明");
                                            // An empty or null description shows the 暂无赢得说明
                                            // placeholder instead of a blank value.
                                            statusDescriptionValueView.setText(oppBean.getWinDescription() != null && oppBean.getWinDescription().length() > 0 ? oppBean.getWinDescription() : "暂无赢得说明");
                                        }
                                        break;
                                    case 5:
                                        statusValueView.setText("交付结束");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("close") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 6:
                                        statusValueView.setText("使用结束");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("end") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case 7:
                                        statusValueView.setText("快输了");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("preClose") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    // Four status codes share the lost presentation and the lose
                                    // stage definition.
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                        statusValueView.setText("丢失");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("lose") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        // Mirrors the won branch but uses loseTime. A missing or
                                        // unparsable value shows 暂无失败时间.
                                        try {
                                            statusTimeLayout.setVisibility(View.VISIBLE);
                                            statusTimeNameView.setText("失败时间");
                                            Date date = ISO8601Utils.parse(oppBean.getLoseTime(), new ParsePosition(0));
                                            statusTimeValueView.setText(DateFormats.DateFormatter.format(date));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            statusTimeValueView.setText("暂无失败时间");
                                        }
                                        // Gated by the session's lose-reason flag instead of the
                                        // win-reason flag. loseReason goes through the same
                                        // underscore-to-comma conversion, e.g. a_b_c becomes
                                        // a,b,c, and the description falls back to 暂无失败说明.
                                        if (SessionManager.oppLoseReasonEnable) {
                                            statusReasonLayout.setVisibility(View.VISIBLE);
                                            statusReasonNameView.setText("失败原因");
                                            String loseReason = oppBean.getLoseReason();
                                            if (loseReason != null && loseReason.length() > 0) {
                                                String[] split = loseReason.split("_");
                                                StringBuilder winReasonBuilder = new StringBuilder();
                                                for (String reason : split) {
                                                    winReasonBuilder.append(reason).append(",");
                                                }
                                                statusReasonValueView.setText(winReasonBuilder.substring(0, winReasonBuilder.length() - 1));
                                            } else {
                                                statusReasonValueView.setText("暂无失败原因");
                                            }
                                            statusDescriptionLayout.setVisibility(View.VISIBLE);
                                            statusDescriptionNameView.setText("失败说明");
                                            statusDescriptionValueView.setText(oppBean.getLoseDescription() != null && oppBean.getLoseDescription().length() > 0 ? oppBean.getLoseDescription() : "暂无失败说明");
                                        }
                                        break;
                                    // Codes -5 to -1 show the custom other stages. Without a
                                    // matching stage definition, the placeholder label set first
                                    // stays on screen.
                                    case -5:
                                        statusValueView.setText("其他状态5");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("other5") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case -4:
                                        statusValueView.setText("其他状态4");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("other4") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case -3:
                                        statusValueView.setText("其他状态3");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("other3") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case -2:
                                        statusValueView.setText("其他状态2");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("other2") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case -1:
                                        statusValueView.setText("其他状态1");
                                        if (stageFieldDefines != null) {
                                            for (PreFieldDefine stageFieldDefine : stageFieldDefines) {
                                                if (stageFieldDefine.getValue().equals("other1") && Objects.equals(stageFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                    statusValueView.setText(stageFieldDefine.getName());
                                                    statusChanceView.setText(stageFieldDefine.getNumber() + "%");
                                                    statusChanceView.setTextColor(stageFieldDefine.getNumber() > 50 ? getResources().getColor(R.color.color_3399ff) : getResources().getColor(R.color.color_ff0000));
                                                    statusChancePreView.setSelected(stageFieldDefine.getNumber() > 50);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                }
                            }
                            break;
                        // Each simple section is a title row with an icon, then a 1dp divider that
                        // inflate attaches directly because attachToRoot is true, then a
                        // name/value row. The promise time is parsed with DateFormatHolder and
                        // shown in the short format.
                        case "promiseTime":
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable()) {
                                if (oppBean.getPromiseTime() != null && oppBean.getPromiseTime().length() > 0) {
                                    View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                    ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_win_time);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                    contentLayout.addView(itemView);
                                    inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                    itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                    // If parsing fails, the value row is still added and keeps the
                                    // layout's default value text.
                                    try {
                                        Date date = DateFormats.DateFormatHolder.parse(oppBean.getPromiseTime());
                                        String promiseTime = DateFormats.shortDateFormat.format(date);
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(promiseTime);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    contentLayout.addView(itemView);
                                }
                            }
                            break;
                        // Shown only when enabled and the date string is non-empty. It follows the
                        // same title, divider and value pattern as the promise time.
                        case "deliveryDate":
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getDeliveryDate() != null && oppBean.getDeliveryDate().length() > 0) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_delivery_date);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                itemView = View.inflate(activity, R.layout.view_other_info_item, null);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                try {
                                    Date date = DateFormats.DateFormatHolder.parse(oppBean.getDeliveryDate());
                                    String promiseTime = DateFormats.shortDateFormat.format(date);
                                    ((TextView) itemView.findViewById(R.id.tv_value)).setText(promiseTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                contentLayout.addView(itemView);
                            }
                            break;
                        // The description goes into a dedicated content view instead of a
                        // name/value row. The cast requires that layout's root to be a TextView.
                        case "description":
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getDescription() != null && oppBean.getDescription().length() > 0) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_desc);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                itemView = inflater.inflate(R.layout.view_opp_requirement_content, contentLayout, false);
                                ((TextView) itemView).setText(oppBean.getDescription());
                                contentLayout.addView(itemView);
                            }
                            break;
                        // Builds one address from province, city and district, skipping nulls.
                        // When province equals city, it is written only once: province X, city X,
                        // district Y gives XY. Province P and city C with no district give PC. An
                        // empty result adds no section.
                        case "province":
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable()) {
                                String province = oppBean.getProvince();
                                String city = oppBean.getCity();
                                String district = oppBean.getDistrict();
                                String address;
                                if (province != null && province.equals(city)) {
                                    address = city + (district == null ? "" : district);
                                } else {
                                    address = (province == null ? "" : province) + (city == null ? "" : city) + (district == null ? "" : district);
                                }
                                if (address.length() > 0) {
                                    View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                    ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_address);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                    contentLayout.addView(itemView);
                                    inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                    itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                    ((TextView) itemView.findViewById(R.id.tv_value)).setText(address);
                                    contentLayout.addView(itemView);
                                }
                            }
                            break;
                        // Shows the origin name, then one extra row chosen by the origin's preset
                        // id. Ids 0, 4, 5, 14 and 15 show the origin content name under different
                        // labels, and ids 1 and 22 show the referring contact.
                        case "businessOrigin":
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getBusinessOrigin() != null) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_source);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                itemView = View.inflate(activity, R.layout.view_other_info_item, null);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOrigin().getName());
                                contentLayout.addView(itemView);
                                // Preset id 2 adds two rows: the referring company and its
                                // contact. Any preset id not listed adds no extra row.
                                if (oppBean.getBusinessOrigin().getPreInstallId() != null) {
                                    switch (oppBean.getBusinessOrigin().getPreInstallId()) {
                                        case 0:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("具体来源");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent() == null ? null : oppBean.getBusinessOriginContent().getName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 1:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("推荐员工");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getOriginContactName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 2:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("推荐客户");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getOriginCompanyName());
                                            contentLayout.addView(itemView);

                                            // The second referral row comes directly after the
                                            // company row, with no divider between them.
                                            itemView = View.inflate(activity, R.layout.view_other_info_item, null);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("推荐客户联系人");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getOriginContactName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 4:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("到访门店");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent() == null ? null : oppBean.getBusinessOriginContent().getName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 5:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("渠道/中介名称");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent() == null ? null : oppBean.getBusinessOriginContent().getName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 14:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("战役名称");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent() == null ? null : oppBean.getBusinessOriginContent().getName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 15:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("活动名称");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent() == null ? null : oppBean.getBusinessOriginContent().getName());
                                            contentLayout.addView(itemView);
                                            break;
                                        case 22:
                                            inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                            itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                            ((TextView) itemView.findViewById(R.id.tv_name)).setText("推荐个人");
                                            ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getOriginContactName());
                                            contentLayout.addView(itemView);
                                            break;
                                    }
                                } else {
                                    if (oppBean.getBusinessOriginContent() != null) {
                                        inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                        itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                                        ((TextView) itemView.findViewById(R.id.tv_name)).setText("具体来源");
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppBean.getBusinessOriginContent().getName());
                                        contentLayout.addView(itemView);
                                    }
                                }
                            }
                            break;
                        case "partnerList":
                            // One row per partner, showing the logo (or the default company image
                            // when none is set), the company name and its partner types joined by
                            // commas. For example, types A and B read A,B.
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getPartnerList() != null && oppBean.getPartnerList().size() > 0) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_company);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                for (final PartnerBean partner : oppBean.getPartnerList()) {
                                    itemView = inflater.inflate(R.layout.view_related_company, contentLayout, false);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(partner.getOrgCompany().getCompanyBaseInfo().getName());
                                    if (!TextUtils.isEmpty(partner.getOrgCompany().getLogo())) {
                                        ImageUtils.loadImage(activity, partner.getOrgCompany().getLogo(), (ImageView) itemView.findViewById(R.id.iv_photo), R.mipmap.ic_default_company);
                                    }
                                    // The delve-deeper link is made invisible, keeping its space,
                                    // in three cases. These are when the partner is the
                                    // opportunity's customer company, when any of its types is 5
                                    // or 6, or always in invest mode.
                                    boolean deeperable = false;
                                    if (partner.getOrgCompany().getId().equals(oppBean.getOrgCustomerId())) {
                                        deeperable = true;
                                    }
                                    StringBuilder relation = new StringBuilder();
                                    for (PartnerOppPartnerTypeBean typeBean : partner.getTypeList()) {
                                        relation.append(typeBean.getOppPartnerType().getName()).append(",");
                                        if (typeBean.getOppPartnerType().getType() == 5 || typeBean.getOppPartnerType().getType() == 6) {
                                            deeperable = true;
                                        }
                                    }
                                    ((TextView) itemView.findViewById(R.id.tv_relation)).setText(relation.length() > 0 ? relation.substring(0, relation.length() - 1) : relation.toString());
                                    if (deeperable) {
                                        itemView.findViewById(R.id.tv_delve_deeper).setVisibility(View.INVISIBLE);
                                    }
                                    if (SessionManager.invest) {
                                        itemView.findViewById(R.id.tv_delve_deeper).setVisibility(View.INVISIBLE);
                                    }
                                    // Row taps open the company detail unless the opportunity is
                                    // in conflict status 2. The check reads oppBean at tap time,
                                    // so it reflects later updates.
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (oppBean.getConflictStatus() == null || oppBean.getConflictStatus() != 2) {
                                                Intent intent = new Intent(activity, B2bCompanyDetailActivity.class);
                                                long companyId = partner.getOrgCompany().getId();
                                                intent.putExtra(Consts.companyIdKey, companyId);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Opens the org opportunity page with the format argument 3
                                    // and the data user,opportunity,3,partner, e.g. 7,42,3,9. The
                                    // ',' char is added as text because the left side is already a
                                    // String. Its RESULT_OK, under request 1133, triggers a full
                                    // reload.
                                    itemView.findViewById(R.id.tv_delve_deeper).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, BridgeWebViewActivity.class);
                                            intent.putExtra(Consts.urlKey, String.format(ApiUrls.getOrgOppUrl(), 3));
                                            intent.putExtra(Consts.dataKey, SessionManager.userId + "," + oppBean.getId() + "," + 3 + ',' + partner.getId());
                                            startActivityForResult(intent, 1133);
                                        }
                                    });
                                    contentLayout.addView(itemView);
                                    inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                }
                                // Removes the half divider after the last partner, so the section
                                // ends on a partner row.
                                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                            }
                            break;
                        case "oppRelatedOrgContactList":
                            // Contact rows show the name, company and photo, each followed by a
                            // half divider. Unlike the partner section, the last divider stays,
                            // and the decision-chain footer follows it.
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getOppRelatedOrgContactList() != null && oppBean.getOppRelatedOrgContactList().size() > 0) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_contact);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                for (final OppRelatedOrgContactBean contact : oppBean.getOppRelatedOrgContactList()) {
                                    itemView = inflater.inflate(R.layout.view_related_contact, contentLayout, false);
                                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(contact.getOrgContact().getBaseInfo().getName());
                                    ((TextView) itemView.findViewById(R.id.tv_company)).setText(contact.getOrgContact().getOrgCompanyName());
                                    if (!TextUtils.isEmpty(contact.getOrgContact().getBaseInfo().getPhotoUrl())) {
                                        ImageUtils.loadImage(activity, contact.getOrgContact().getBaseInfo().getPhotoUrl(), (ImageView) itemView.findViewById(R.id.iv_photo), R.mipmap.ic_default_company_contact_photo);
                                    }

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The contact detail opens only outside conflict
                                            // status 2. The third argument is always false here.
                                            if (oppBean.getConflictStatus() == null || oppBean.getConflictStatus() != 2) {
                                                IntentNavigator.openOrgContactDetail(activity, contact.getOrgContact(), false);
                                            }
                                        }
                                    });
                                    contentLayout.addView(itemView);
                                    inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                }
                                itemView = inflater.inflate(R.layout.view_decision_chain, contentLayout, false);
                                // Opens the org opportunity page with the format argument 2 and
                                // the data user,opportunity,2,0. On success, request 1134 reloads
                                // everything.
                                itemView.findViewById(R.id.tv_decision_chain).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, BridgeWebViewActivity.class);
                                        intent.putExtra(Consts.urlKey, String.format(ApiUrls.getOrgOppUrl(), 2));
                                        intent.putExtra(Consts.dataKey, SessionManager.userId + "," + oppBean.getId() + "," + 2 + "," + 0);
                                        startActivityForResult(intent, 1134);
                                    }
                                });
                                // Opens a help dialog about the decision chain. Its icon is hidden
                                // when the current host is the primary host.
                                itemView.findViewById(R.id.iv_question).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        QuestionDialog dialog = new QuestionDialog(activity);
                                        dialog.setTitleText("决策链简介");
                                        dialog.setContentText("1.系统将对您所添加的客户企业相关的人员进行决策链生成\n" +
                                                "\n" +
                                                "2.决策链中的人员架构图将根据您在联系人信息页面中设置的上下级关系自动生成，如若改变人员架构，请前往人员信息页面进行编辑\n" +
                                                "\n" +
                                                "3.添加某决策者后，点击决策者头像可填写相关信息");
                                        dialog.show();
                                    }
                                });
                                if (ApiUrls.primaryHost.equals(ApiUrls.currentHost)) {
                                    itemView.findViewById(R.id.iv_question).setVisibility(View.GONE);
                                }
                                // The footer link reads 项目团队 in invest mode and 查看决策链 otherwise.
                                // The action is the same in both cases.
                                if (SessionManager.invest) {
                                    ((TextView) itemView.findViewById(R.id.tv_decision_chain)).setText("项目团队");
                                } else {
                                    ((TextView) itemView.findViewById(R.id.tv_decision_chain)).setText("查看决策链");
                                }
                                contentLayout.addView(itemView);
                            }
                            break;
                        case "oppProductNewList":
                            // A product row is labelled as a system product when it references a
                            // catalog product, meaning getProductNew is non-null, and as a
                            // bought-in product otherwise. Detail lines are then added from
                            // productFieldDefines in their sorted order.
                            if (fieldDefine.getEnable() != null && fieldDefine.getEnable() && oppBean.getOppProductNewList() != null && oppBean.getOppProductNewList().size() > 0) {
                                View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                                ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_product);
                                ((TextView) itemView.findViewById(R.id.tv_name)).setText(fieldDefine.getName());
                                contentLayout.addView(itemView);
                                inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);

                                for (final OppProductNewBean product : oppBean.getOppProductNewList()) {
                                    itemView = View.inflate(activity, R.layout.view_related_product, null);
                                    if (product.getProductNew() != null) {
                                        ((TextView) itemView.findViewById(R.id.tv_name)).setText("系统产品");
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(product.getProductNew().getName());
                                    } else {
                                        ((TextView) itemView.findViewById(R.id.tv_name)).setText("外购产品");
                                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(product.getName());
                                    }
                                    // Detail lines go into the row's own llContent, not into
                                    // contentLayout, so each product collects its own fields.
                                    LinearLayout llContent = itemView.findViewById(R.id.ll_content);
                                    if (productFieldDefines != null && productFieldDefines.size() > 0) {
                                        for (PreFieldDefine productFieldDefine : productFieldDefines) {
                                            switch (productFieldDefine.getValue()) {
                                                // These two definitions only rename the row label
                                                // for the matching product kind. They apply whatever
                                                // their enable flag or type.
                                                case "systemProduct":
                                                    if (product.getProductNew() != null) {
                                                        ((TextView) itemView.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                    }
                                                    break;
                                                case "outSourceProduct":
                                                    if (product.getProductNew() == null) {
                                                        ((TextView) itemView.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                    }
                                                    break;
                                                // Every detail case below requires the definition to
                                                // be enabled and to belong to the opportunity's
                                                // type, and then appends a half divider and a
                                                // name/value line. Category comes from the catalog
                                                // product when there is one, otherwise from the
                                                // product itself. B2bUtils.getTagName turns it into
                                                // a name, with 11 as the last argument.
                                                case "category":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        Log.d("TAG", "initInfo: category1 ");
                                                        if (product.getProductNew() != null) {
                                                            Log.d("TAG", "initInfo: category2 ");
                                                            if (product.getProductNew().getCategory() != null) {
                                                                Log.d("TAG", "initInfo: category3 " + product.getProductNew().getCategory() + ":::" + productFieldDefine.getName());
                                                                inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                                View productCategory = View.inflate(activity, R.layout.view_related_product_item, null);
                                                                ((TextView) productCategory.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                                ((TextView) productCategory.findViewById(R.id.tv_value)).setText(B2bUtils.getTagName(activity, product.getProductNew().getCategory(), 11));
                                                                llContent.addView(productCategory);
                                                            }
                                                        } else {
                                                            if (product.getCategory() != null) {
                                                                inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                                View productCategory = View.inflate(activity, R.layout.view_related_product_item, null);
                                                                ((TextView) productCategory.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                                ((TextView) productCategory.findViewById(R.id.tv_value)).setText(B2bUtils.getTagName(activity, product.getCategory(), 11));
                                                                llContent.addView(productCategory);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                // Unit, number, price and discount appear only for
                                                // catalog products. Unit and price are read from the
                                                // catalog entry, while number and discount come from
                                                // the opportunity's product. All four are shown by
                                                // plain string conversion.
                                                case "unit":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getProductNew() != null && product.getProductNew().getMeasurementUnit() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productUnit = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productUnit.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productUnit.findViewById(R.id.tv_value)).setText(product.getProductNew().getMeasurementUnit());
                                                            llContent.addView(productUnit);
                                                        }
                                                    }
                                                    break;
                                                case "number":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getProductNew() != null && product.getNumber() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productNumber = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productNumber.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productNumber.findViewById(R.id.tv_value)).setText(product.getNumber() + "");
                                                            llContent.addView(productNumber);
                                                        }
                                                    }
                                                    break;
                                                case "price":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getProductNew() != null && product.getProductNew().getPrice() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productPrice = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productPrice.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productPrice.findViewById(R.id.tv_value)).setText(product.getProductNew().getPrice() + "");
                                                            llContent.addView(productPrice);
                                                        }
                                                    }
                                                    break;
                                                case "discount":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getProductNew() != null && product.getDiscount() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productDiscount = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productDiscount.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productDiscount.findViewById(R.id.tv_value)).setText(product.getDiscount() + "");
                                                            llContent.addView(productDiscount);
                                                        }
                                                    }
                                                    break;
                                                // Service dates and the remark appear for either
                                                // product kind when set. Dates use CommonUtils'
                                                // short format.
                                                case "startDate":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getServiceStartDate() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productStartDate = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productStartDate.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productStartDate.findViewById(R.id.tv_value)).setText(CommonUtils.formatDateShort(product.getServiceStartDate()));
                                                            llContent.addView(productStartDate);
                                                        }
                                                    }
                                                    break;
                                                case "endDate":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getServiceEndDate() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productEndDate = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productEndDate.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productEndDate.findViewById(R.id.tv_value)).setText(CommonUtils.formatDateShort(product.getServiceEndDate()));
                                                            llContent.addView(productEndDate);
                                                        }
                                                    }
                                                    break;
                                                // Total uses the pattern 0.00, so 1234.5 shows as
                                                // 1234.50 and 3 shows as 3.00.
                                                case "total":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getTotal() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productTotal = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productTotal.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productTotal.findViewById(R.id.tv_value)).setText(new DecimalFormat("0.00").format(product.getTotal().doubleValue()));
                                                            llContent.addView(productTotal);
                                                        }
                                                    }
                                                    break;
                                                case "remark":
                                                    if (productFieldDefine.getEnable() != null && productFieldDefine.getEnable() && Objects.equals(productFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                                                        if (product.getRemark() != null) {
                                                            inflater.inflate(R.layout.view_half_dp_height_divider, llContent, true);
                                                            View productRemark = View.inflate(activity, R.layout.view_related_product_item, null);
                                                            ((TextView) productRemark.findViewById(R.id.tv_name)).setText(productFieldDefine.getName());
                                                            ((TextView) productRemark.findViewById(R.id.tv_value)).setText(product.getRemark());
                                                            llContent.addView(productRemark);
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }


                                    // Outside conflict status 2, tapping a product opens the
                                    // product editor with the opportunity, this product, the
                                    // product definitions and the promise time reformatted with
                                    // DateFormatter. If that parse fails, an empty string is sent.
                                    // The cast to ArrayList requires productFieldDefines to be one
                                    // at runtime.
                                    itemView.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (oppBean.getConflictStatus() == null || oppBean.getConflictStatus() != 2) {
                                                String promiseTime = "";
                                                try {
                                                    Date date = DateFormats.DateFormatHolder.parse(oppBean.getPromiseTime());
                                                    promiseTime = DateFormats.DateFormatter.format(date);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Intent intent = new Intent(activity, B2bOpportunityProductEditActivity.class);
                                                intent.putExtra("b2bOppBean", (Parcelable) oppBean);
                                                intent.putExtra("b2bOppProductBean", (Parcelable) product);
                                                intent.putExtra("b2bOppProductBeanChangeToWon", false);
                                                intent.putExtra("b2bOppProductBeanChangeToWonTime", promiseTime);
                                                intent.putExtra("haveEO", false);
                                                intent.putExtra("preFieldDefine", (ArrayList<PreFieldDefine>) productFieldDefines);
                                                startActivityForResult(intent, 5);
                                            }
                                        }
                                    });
                                    contentLayout.addView(itemView);
                                    inflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                                }
                                // Drops the half divider after the last product, so the section
                                // ends on a product row.
                                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                            }
                            break;
                    }
                }
            }
            // Custom field
            List<CustomFieldBean> oppCustomFieldList = oppBean.getCustomValueList();
            // Only custom values with non-empty text are shown. The header, titled 项目信息 in invest
            // mode and 其他信息 otherwise, is added just before the first such value. If every value
            // is empty, no header appears.
            if (oppCustomFieldList != null && oppCustomFieldList.size() > 0) {
                boolean first = true;
                for (CustomFieldBean oppCustomField : oppCustomFieldList) {
                    if (oppCustomField.getValue() != null && oppCustomField.getValue().length() > 0) {
                        if (first) {
                            View itemView = inflater.inflate(R.layout.view_b2b_opp_item_title, contentLayout, false);
                            ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_opp_other_info);
                            ((TextView) itemView.findViewById(R.id.tv_name)).setText(SessionManager.invest ? "项目信息" : "其他信息");
                            contentLayout.addView(itemView);
                            inflater.inflate(R.layout.view_1_dp_height_divider, contentLayout, true);
                            first = false;
                        }
                        View itemView = inflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                        ((TextView) itemView.findViewById(R.id.tv_name)).setText(oppCustomField.getCustomFieldName());
                        ((TextView) itemView.findViewById(R.id.tv_value)).setText(oppCustomField.getValue());
                        // Field types 0 and 1 align their value to the start. Other types keep the
                        // layout's gravity.
                        if (oppCustomField.getCustomFieldType().intValue() == 0 || oppCustomField.getCustomFieldType().intValue() == 1) {
                            ((TextView) itemView.findViewById(R.id.tv_value)).setGravity(Gravity.START);
                        }
                        contentLayout.addView(itemView);
                        inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, contentLayout, true);
                    }
                }
                // Removes the divider after the last value shown. The step is skipped when nothing
                // was added, because the last child would then belong to another section.
                if (!first) {
                    contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                }
            }
            // Footer link to the org opportunity page with the format argument 1 and the data
            // user,opportunity,1,0; request 1135 reloads everything. The listener is attached in
            // every mode, but the view is added only outside invest mode.
            View itemView = inflater.inflate(R.layout.view_delve_deeper_more_info, contentLayout, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, BridgeWebViewActivity.class);
                    intent.putExtra(Consts.urlKey, String.format(ApiUrls.getOrgOppUrl(), 1));
                    intent.putExtra(Consts.dataKey, SessionManager.userId + "," + oppBean.getId() + "," + 1 + "," + 0);
                    startActivityForResult(intent, 1135);
                }
            });
            if (!SessionManager.invest) {
                contentLayout.addView(itemView);
            }
            if (conflictLayout.isShown() || dangerCheckResult == null) {
                dangerIconView.setVisibility(View.GONE);
                todoIconView.setVisibility(View.GONE);
            } else {
                // Hides both icons whenever refreshOppInfo runs before every counted request of
                // the round has succeeded.
                if (loadedCount == expectedLoadCount && oppBean != null) {
                    if (dangerCheckResult.getErrorList().size() > 0) {
                        dangerIconView.setVisibility(View.VISIBLE);
                        todoIconView.setVisibility(View.GONE);
                    } else if (dangerCheckResult.getTodoList().size() > 0) {
                        dangerIconView.setVisibility(View.GONE);
                        if (SessionManager.invest) {
                            todoIconView.setVisibility(View.GONE);
                        } else {
                            todoIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dangerIconView.setVisibility(View.GONE);
                        todoIconView.setVisibility(View.GONE);
                    }
                } else {
                    dangerIconView.setVisibility(View.GONE);
                    todoIconView.setVisibility(View.GONE);
                }
            }
            // The conflict prompt appears only when the opportunity is in conflict with a stated
            // reason and dataChanged is set. On an untouched first view, only the banner shows.
            if (oppBean.getConflictStatus() != null && oppBean.getConflictStatus() == 2 && oppBean.getConflictReasonForApp() != null && oppBean.getConflictReasonForApp().length() > 0 && dataChanged) {
                DialogUtils.showPromptDialog(activity, "该机会疑似与他人跟进机会发生冲突，请联系管理员进行处理，解除当前冲突状态", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                }, false);
            }
        }
    }

    /**
     * Fetches the main definitions with argument 3 and sorts them by PreFieldDefine's natural
     * order, which sets the order of sections on the page. An empty response is replaced by ten
     * built-in definitions in a fixed display order. All of them are enabled except deliveryDate,
     * and this default list is not sorted.
     */
    private void loadMainFieldDefines() {
        ApiRequests.getPreFieldDefines(activity, 3, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                mainFieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                if (mainFieldDefines.size() > 0) {
                    Collections.sort(mainFieldDefines);
                } else {
                    // Every built-in definition uses id -1 and type 3 and carries the organization
                    // id cast to int. Name and status are marked required. None of them sets a
                    // type id through these setters.
                    PreFieldDefine fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("机会名称");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(true);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("name");
                    mainFieldDefines.add(0, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("机会状态");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(true);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("status");
                    mainFieldDefines.add(1, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("相关公司");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("partnerList");
                    mainFieldDefines.add(2, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("产品");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("oppProductNewList");
                    mainFieldDefines.add(3, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("项目联系人");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("oppRelatedOrgContactList");
                    mainFieldDefines.add(4, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("需求说明");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("description");
                    mainFieldDefines.add(5, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("项目地区");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("province");
                    mainFieldDefines.add(6, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("预计赢得时间");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("promiseTime");
                    mainFieldDefines.add(7, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(false);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("预计提货日期");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("deliveryDate");
                    mainFieldDefines.add(8, fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("机会来源");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(3);
                    fieldDefine.setValue("businessOrigin");
                    mainFieldDefines.add(9, fieldDefine);
                }
                // Whichever counted request finishes last triggers the single render and closes
                // the loading dialog. The earlier ones only increment the count.
                loadedCount++;
                if (loadedCount == expectedLoadCount) {
                    refreshOppInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            // An error only closes the dialog. The count stays short, so this round never reaches
            // expectedLoadCount and the page is not rendered from it.
            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches the opportunity by id and parses it into oppBean. It is counted like the definition
     * loads and follows the same render-on-last rule.
     */
    private void loadOpp(Long oppId) {
        ApiRequests.getOppById(activity, oppId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                oppBean = JsonUtils.fromJsonObject(jsonObject, OppBean.class);
                loadedCount++;
                if (loadedCount == expectedLoadCount) {
                    refreshOppInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Called only after the give-up confirmation. The server returns the updated opportunity,
     * which replaces oppBean and is re-rendered with the cached definitions. dataChanged is set so
     * the caller gets RESULT_OK. The risk check is not run again here.
     */
    public void abandonOpp() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.giveUpOppById(activity, oppBean.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                oppBean = JsonUtils.fromJsonObject(jsonObject, OppBean.class);
                LoadingDialogUtil.dismissLoading();
                refreshOppInfo();
                dataChanged = true;
                Toast.makeText(activity, "机会状态更新成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches the product definitions with argument 4 and sorts them. Unlike the main list, an
     * empty response stays empty, so products then show only their name rows.
     */
    private void loadProductFieldDefines() {
        ApiRequests.getPreFieldDefines(activity, 4, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                productFieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                Collections.sort(productFieldDefines);

                loadedCount++;
                if (loadedCount == expectedLoadCount) {
                    refreshOppInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Fetches the stage definitions with argument 5 and keeps them in server order. An empty
     * response gets fourteen built-in stages with these chances: lead 20, opp 40, intention 60,
     * forecast 80, preClose 10, other1 30, other2 50, other3 55, other4 65 (disabled), other5 70,
     * won, close and end 100, and lose 0. Only the key and the type id select a stage, so list
     * order does not affect the status card.
     */
    private void loadStageFieldDefines() {
        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;

                stageFieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                if (stageFieldDefines.size() == 0) {
                    PreFieldDefine fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("线索");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(true);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("lead");
                    fieldDefine.setNumber(20);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("机会");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(true);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("opp");
                    fieldDefine.setNumber(40);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("意向");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("intention");
                    fieldDefine.setNumber(60);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("快赢啦");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("forecast");
                    fieldDefine.setNumber(80);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("快输了");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("preClose");
                    fieldDefine.setNumber(10);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("其他状态1");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("other1");
                    fieldDefine.setNumber(30);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("其他状态2");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("other2");
                    fieldDefine.setNumber(50);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("其他状态3");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("other3");
                    fieldDefine.setNumber(55);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(false);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("其他状态4");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("other4");
                    fieldDefine.setNumber(65);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("其他状态5");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("other5");
                    fieldDefine.setNumber(70);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("赢得");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("won");
                    fieldDefine.setNumber(100);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("交付结束");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("close");
                    fieldDefine.setNumber(100);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("使用结束");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("end");
                    fieldDefine.setNumber(100);
                    stageFieldDefines.add(fieldDefine);

                    fieldDefine = new PreFieldDefine();
                    fieldDefine.setEnable(true);
                    fieldDefine.setId(-1);
                    fieldDefine.setName("丢失");
                    fieldDefine.setOrganizationId((int) SessionManager.organizationId);
                    fieldDefine.setRequired(false);
                    fieldDefine.setType(5);
                    fieldDefine.setValue("lose");
                    fieldDefine.setNumber(0);
                    stageFieldDefines.add(fieldDefine);
                }
                loadedCount++;
                if (loadedCount == expectedLoadCount) {
                    refreshOppInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Runs the risk check for oppId outside the counted load. If the page is complete and not in
     * conflict, it sets the icons by the same rules as refreshOppInfo. Otherwise it hides them and
     * leaves the result for the next refreshOppInfo.
     */
    private void loadDangerCheck() {
        ApiRequests.checkOpp(activity, oppId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                dangerCheckResult = JsonUtils.fromJsonObject(jsonObject, DangerCheckResult.class);
                // The banner's visibility stands in for the conflict state here, because
                // refreshOppInfo shows it only for conflict status 2.
                if (loadedCount == expectedLoadCount && oppBean != null && !conflictLayout.isShown()) {
                    if (dangerCheckResult.getErrorList().size() > 0) {
                        dangerIconView.setVisibility(View.VISIBLE);
                        todoIconView.setVisibility(View.GONE);
                    } else if (dangerCheckResult.getTodoList().size() > 0) {
                        dangerIconView.setVisibility(View.GONE);
                        if (SessionManager.invest) {
                            todoIconView.setVisibility(View.GONE);
                        } else {
                            todoIconView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dangerIconView.setVisibility(View.GONE);
                        todoIconView.setVisibility(View.GONE);
                    }
                } else {
                    dangerIconView.setVisibility(View.GONE);
                    todoIconView.setVisibility(View.GONE);
                }
            }

            // Errors are ignored without a message, so the icons keep whatever state they had.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Loads all opportunity types as the fifth counted request. It is called only when types are
     * enabled, and the full reload in onActivityResult does not call it again.
     */
    private void loadOppTypes() {
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                oppTypes = JsonUtils.fromJsonArray(jsonArray.toString(), OppType[].class);
                loadedCount++;
                if (loadedCount == expectedLoadCount) {
                    refreshOppInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
