/*
 * Shows, creates or edits a sales opportunity kept in the local database and sends changes to the
 * server. The intent's mode sets the title, the right icon's role, whether the form takes input
 * and whether the related clips and tasks panel shows. Saving copies the form into the bean parts,
 * stores the bean locally, sends it, stores the server copy, then links or unlinks it from the
 * user's first organization. Clips and tasks point to it by an "oppId:oppName" text; each change
 * is saved locally, then sent, retrying once after a 403.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyListDialogAdapter;
import com.jaldevia.swan.adapter.ContactDialogAdapter;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.activity.business.task.TaskDetailsActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.consts.Consts.CompanyType;
import com.jaldevia.swan.consts.Consts.ContactType;
import com.jaldevia.swan.consts.Consts.OppInfoEditStatus;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.entity.opportunity.BaseOpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.entity.opportunity.OpportunityDatesBean;
import com.jaldevia.swan.entity.opportunity.OpportunityTradesBean;
import com.jaldevia.swan.entity.b2b.CompanyBaseInfoBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.OppRelatedItemView;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click goes through onClick, which switches on the view id. bindClickListeners registers
 * this activity on the two title icons, the clip and task icons and each picker field, so a new
 * clickable field needs both a registration there and a case in onClick.
 */
public class OppDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * onActivityResult expects results under REQUEST_OPP_INFO and tells them apart by result code:
     * 1002 redraws clips, 1005 carries a contact and 1016 a company. REQUEST_TASK_DETAILS is the
     * code used to open TaskDetailsActivity. retrySync reuses REQUEST_OPP_SAVE, REQUEST_TASK_SYNC
     * and REQUEST_TASK_DETAILS to pick which request it sends again, so these values must stay
     * distinct.
     */
    private static final int REQUEST_OPP_INFO = 1;
    private static final int REQUEST_OPP_SAVE = 2;
    private static final int REQUEST_TASK_SYNC = 3;
    private static final int REQUEST_TASK_DETAILS = 4;

    private Calendar calendar;
    private TimePickerView timePicker;

    private TitleLayout titleLayout;
    private LinearLayout relatedItemLl;
    private LinearLayout relatedClipLl;
    private LinearLayout relatedTaskLl;

    private EditText nameEt;
    private EditText codeEt;
    private TextView customerTv;
    private TextView customerContactTv;
    private TextView partnerTv;
    private TextView partnerContactTv;
    private TextView competitorTv;
    private TextView competitorContactTv;
    private TextView presentConditionTv;
    private TextView propertyTv;
    private TextView ownerTv;
    private TextView currencyTv;
    private TextView oddsTv;
    private TextView complexTv;
    private TextView competitionTv;
    private TextView saleBidTv;
    private TextView openBidTv;
    private TextView winBidTv;

    private TextView earlyCloseTv ;
    private TextView finalCloseTv ;
    private TextView drawBidTv;
    private   TextView closeAccountTv;

    private    EditText budgetEt ;
    private EditText introductionEt ;
    private EditText requirementEt ;
    private CheckBox shareCb ;

    private ImageView leftIconIv;
    private ImageView rightIconIv;
    private ImageView createClipIv;
    private ImageView importClipIv;
    private ImageView createTaskIv;
    private ImageView importTaskIv;
    private TextView titleTv;

    /**
     * Local database id of the opportunity row. It comes from the intent outside CREATE mode and
     * is set by createOpportunity after the first local save. The server callbacks copy it onto
     * each bean they parse from a response, so that bean keeps the local row's id when it is
     * saved.
     */
    private Long oppBeanId ;
    /**
     * The opportunity on screen. onOpportunitySaved, linkOpportunityUp and breakDownOpportunity
     * each replace it with a bean parsed from the server response. Its id and name together form
     * the "oppId:oppName" text that related clips and tasks store.
     */
    private OpportunityBean oppBean;

    /**
     * The three parts of the opportunity, shared with oppBean through init. collectFormFields
     * writes the form into baseOppBean and oppDatesList in place, and the save that follows goes
     * through oppBean.
     */
    private BaseOpportunityBean baseOppBean;
    private List<OpportunityTradesBean> oppTradesList;
    /**
     * Holds the seven dates in a fixed order: sale bid, open bid, win bid, early close, final
     * close, draw bid, close account. fillFormFields and collectFormFields index it from 0 to 6
     * directly, so it must have at least seven entries.
     */
    private List<OpportunityDatesBean> oppDatesList;

    private Integer pendingOppId;
    /**
     * Server ids of the chosen companies and contacts. They start from the stored bean, can be
     * replaced by activity results or the picker dialogs, and reach oppBean only when
     * collectFormFields copies them in. headquarterId is the parent company id of the chosen
     * customer.
     */
    private Integer customerId;
    private Integer headquarterId;
    private Integer partnerId;
    private Integer competitorId;
    private Long customerContactId;
    private Long partnerContactId;
    private Long competitorContactId;

    private Clip clip;
    private BigTaskBean bigTask;
    private String pendingText;

    /**
     * Overwritten in initViews from the intent extra "OppEditStatus". Tapping the right icon in
     * UNEDIT changes it to UPDATE. CREATE does not change during the activity's life.
     */
    private Consts.OppInfoEditStatus  editStatus = Consts.OppInfoEditStatus.UNEDIT;
    /**
     * Passed as the first argument of the ApiRequest in saveToServer. This class never changes it
     * from -1.
     */
    private long oppLocalId = -1;
    /**
     * Allows one 403 retry for each save. createOpportunity and updateOpportunity reset it before
     * calling saveToServer, and the error handler sets it before calling retrySync, so a second
     * 403 for the same save is not retried.
     */
    private boolean saveRetried = false;
    // The clips and tasks whose sync has already been retried once after a 403.
    private final Set<Object> retriedSyncs = new HashSet<>();


    /**
     * The order matters. initViews reads the mode and the id that loadOpportunity needs, and it
     * finds the views that fillFormFields writes into. Listeners are bound last, once the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_details);
        initViews();
        loadOpportunity();
        bindClickListeners();
    }

    /**
     * Reads the mode and row id from the intent, finds every view once, then sets up the title
     * area and the related panel for the mode. UPDATE does not call setFormEditable, so in that
     * mode the fields keep the enabled state the layout gives them.
     */
    private void initViews() {

        Intent intent = getIntent();
        //获取查看，编辑，创建的状态
        editStatus = (OppInfoEditStatus) intent.getSerializableExtra("OppEditStatus");

        // In CREATE mode oppBeanId stays null, which makes loadOpportunity build a new bean
        // instead of reading a row.
        if(editStatus!= OppInfoEditStatus.CREATE) {
            oppBeanId = (Long)intent.getSerializableExtra("oppBeanId");
            Log.d("NEO", "initView: oppBean=null"+ (oppBeanId==null) + "id======" +oppBeanId);

        }

        relatedItemLl = (LinearLayout)findViewById(R.id.opp_info_related_item_ll);
        relatedClipLl = (LinearLayout)findViewById(R.id.opp_info_related_clip_ll);
        relatedTaskLl = (LinearLayout)findViewById(R.id.opp_info_related_task_ll);

        titleLayout = (TitleLayout)findViewById(R.id.opp_edit_title_layout);
        leftIconIv = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        rightIconIv = (ImageView) titleLayout.findViewById(R.id.iv_title_right);
        titleTv = (TextView) titleLayout.findViewById(R.id.tv_title_mid);
        createClipIv = (ImageView) findViewById(R.id.opp_info_create_clip_iv);
        importClipIv = (ImageView)findViewById(R.id.opp_info_import_clip_iv);
        createTaskIv = (ImageView)findViewById(R.id.opp_info_create_task_iv);
        importTaskIv = (ImageView)findViewById(R.id.opp_info_import_task_iv);

        nameEt = (EditText) findViewById(R.id.opp_info_name_et);
        codeEt = (EditText) findViewById(R.id.opp_info_code_et);
        customerTv = (TextView) findViewById(R.id.opp_info_customer_tv);
        customerContactTv = (TextView) findViewById(R.id.opp_info_customer_contact_tv);
        partnerTv = (TextView) findViewById(R.id.opp_info_partner_tv);
        partnerContactTv = (TextView) findViewById(R.id.opp_info_partner_contact_tv);
        competitorTv = (TextView) findViewById(R.id.opp_info_competitor_tv);
        competitorContactTv = (TextView) findViewById(R.id.opp_info_competitor_contact_tv);
        presentConditionTv = (TextView) findViewById(R.id.opp_info_present_condition_tv);
        propertyTv = (TextView) findViewById(R.id.opp_info_property_tv);
        ownerTv = (TextView) findViewById(R.id.opp_info_owner_tv);
        currencyTv = (TextView) findViewById(R.id.opp_info_currency_tv);
        oddsTv = (TextView) findViewById(R.id.opp_info_odds_tv);
        complexTv = (TextView) findViewById(R.id.opp_info_complex_tv);
        competitionTv = (TextView) findViewById(R.id.opp_info_competition_tv);
        saleBidTv = (TextView) findViewById(R.id.opp_info_sale_bid_tv);
        openBidTv = (TextView)findViewById(R.id.opp_info_open_bid_tv);
        winBidTv = (TextView) findViewById(R.id.opp_info_win_bid_tv);
        earlyCloseTv = (TextView) findViewById(R.id.opp_info_early_close_tv);
        finalCloseTv = (TextView) findViewById(R.id.opp_info_final_close_tv);
        drawBidTv = (TextView) findViewById(R.id.opp_info_draw_bid_tv);
        closeAccountTv = (TextView) findViewById(R.id.opp_info_close_account_tv);

        budgetEt = (EditText) findViewById(R.id.opp_info_budget_et);
        introductionEt = (EditText) findViewById(R.id.opp_info_introduction_et);
        requirementEt = (EditText) findViewById(R.id.opp_info_requirement_et);
        shareCb = (CheckBox) findViewById(R.id.opp_info_share_cb);

        // Only UNEDIT shows the related clips and tasks panel. CREATE and UPDATE hide it, and the
        // right icon shows save in those two modes and edit in UNEDIT.
        switch (editStatus){
            case CREATE:
                titleTv.setText("创建项目机会信息");
                setFormEditable(true);
                rightIconIv.setImageResource(R.mipmap.ic_content_save_white);
                rightIconIv.setPadding(15, 15, 15, 15);
                relatedItemLl.setVisibility(View.GONE);
                break;

            case UPDATE:
                titleTv.setText("编辑项目机会信息");
                rightIconIv.setImageResource(R.mipmap.ic_content_save_white);
                rightIconIv.setPadding(15,15,15,15);
                relatedItemLl.setVisibility(View.GONE);
                break;

            case UNEDIT:
                titleTv.setText("查看项目机会信息");
                rightIconIv.setImageResource(R.mipmap.ic_table_edit_white);
                setFormEditable(false);
                rightIconIv.setPaddingRelative(15, 15, 15, 15);
                relatedItemLl.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Fills the bean state used by the rest of the activity. An existing row is parsed and shown;
     * without an id a fresh bean is prepared for CREATE.
     */
    private void loadOpportunity() {
        if ( oppBeanId != null ) {
            Log.d("TAG", "oppBeanId = "+ oppBeanId );
            // The stored row keeps its base data, trades and dates as JSON strings. These are
            // parsed into the three fields and handed to init, which makes them the bean's parts.
            oppBean = OpportunityBean.findById(OpportunityBean.class, oppBeanId);
            baseOppBean = JsonUtils.fromJson(oppBean.getBaseOppBeanStr(), BaseOpportunityBean.class);
            oppTradesList = JsonUtils.fromJsonArray(oppBean.getOppTradesListStr(), OpportunityTradesBean[].class);
            oppDatesList = JsonUtils.fromJsonArray(oppBean.getOppDatesListStr(), OpportunityDatesBean[].class);
            oppBean.init(baseOppBean, oppTradesList, oppDatesList);
            // Copies the related ids into fields, so each picker can replace one of them without
            // touching oppBean until the save.
            customerId = oppBean.getCustomerId();
            headquarterId = oppBean.getHeadquarterId();
            partnerId = oppBean.getPartnerId();
            competitorId = oppBean.getCompetitorId();
            customerContactId = oppBean.getCustomerContactId();
            partnerContactId = oppBean.getPartnerContactId();
            competitorContactId = oppBean.getCompetitorContactId();
           // fillFormFields reads baseOppBean, oppDatesList and the ids set above, so it must run
           // after them. The two refresh calls build the "oppId:oppName" key from oppBean, which
           // is loaded by now.
           fillFormFields();
            refreshRelatedClips();
            refreshRelatedTasks();
        } else {
            // On this path baseOppBean and both lists are still null, because nothing has assigned
            // them yet. init gets those nulls, and the parts are then read back from the new bean.
            oppBean = new OpportunityBean();
            oppBean.init(baseOppBean, oppTradesList, oppDatesList);
            baseOppBean = oppBean.getBaseOppBean();
            oppTradesList = oppBean.getOppTradesList();
            oppDatesList = oppBean.getOppDatesList();
            // Adds seven blank entries so that collectFormFields has targets for indexes 0 to 6
            // when the new opportunity is saved.
            for (int i=0; i<7;i++){
                oppDatesList.add(new OpportunityDatesBean());
            }
        }
    }


    /**
     * Every listener is this activity. A field only responds once it is both registered here and
     * enabled by setFormEditable.
     */
    private void bindClickListeners() {
        rightIconIv.setOnClickListener(this);
        leftIconIv.setOnClickListener(this);
        createClipIv.setOnClickListener(this);
        importClipIv.setOnClickListener(this);
        createTaskIv.setOnClickListener(this);
        importTaskIv.setOnClickListener(this);
        customerTv.setOnClickListener(this);
        customerContactTv.setOnClickListener(this);
        partnerTv.setOnClickListener(this);
        partnerContactTv.setOnClickListener(this);
        competitorTv.setOnClickListener(this);
        competitorContactTv.setOnClickListener(this);
        presentConditionTv.setOnClickListener(this);
        propertyTv.setOnClickListener(this);
        ownerTv.setOnClickListener(this);
        currencyTv.setOnClickListener(this);
        oddsTv.setOnClickListener(this);
        complexTv.setOnClickListener(this);
        competitionTv.setOnClickListener(this);
        saleBidTv.setOnClickListener(this);
        openBidTv.setOnClickListener(this);
        winBidTv.setOnClickListener(this);
        earlyCloseTv.setOnClickListener(this);
        finalCloseTv.setOnClickListener(this);
        drawBidTv.setOnClickListener(this);
        closeAccountTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            // Sends RESULT_OK back whether or not anything was saved.
            case R.id.iv_title_left://返回

                setResult(RESULT_OK);
                finish();
                break;

            // The right icon's role depends on the mode. CREATE and UPDATE save. UNEDIT switches
            // the screen into edit mode in place, so the next tap takes the UPDATE branch and
            // saves.
            case R.id.iv_title_right:
                 if (editStatus == OppInfoEditStatus.CREATE){
                     createOpportunity();
                     break;
                 }else if (editStatus == OppInfoEditStatus.UPDATE ) {
                     updateOpportunity();
                 } else if (editStatus == OppInfoEditStatus.UNEDIT) {
                     // Repeats the UPDATE setup from initViews and also enables the fields. It
                     // hides the related panel, because that panel is shown only in UNEDIT.
                     setFormEditable(true);
                     editStatus = OppInfoEditStatus.UPDATE;
                     titleTv.setText("编辑项目机会信息");
                     rightIconIv.setImageResource(R.mipmap.ic_content_save_white);
                     rightIconIv.setPadding(15,15,15,15);
                     relatedItemLl.setVisibility(View.GONE);
                 }
                break;
            case R.id.opp_info_import_clip_iv://导入相关事项
                importClips();
                break;
            // Opens the task screen with taskDetailsId set to -1. When it returns RESULT_OK under
            // REQUEST_TASK_DETAILS, onActivityResult redraws the related tasks.
            case R.id.opp_info_create_task_iv:
                Intent taskIntent = new Intent(OppDetailsActivity.this, TaskDetailsActivity.class);
                taskIntent.putExtra("taskDetailsId", -1L);
                startActivityForResult(taskIntent,REQUEST_TASK_DETAILS);
                break;

            case R.id.opp_info_import_task_iv://导入相关任务
                importTasks();
                break;

            // The numbers 0, 1 and 2 passed here match the cases in onActivityResult. There an
            // index read from Consts.indexKey fills the customer for 0, the partner for 1 and the
            // competitor for 2.
            case R.id.opp_info_customer_tv:
                IntentNavigator.openCompanyList(OppDetailsActivity.this, 0);
                break;
            // The contact lists use the same 0, 1, 2 numbering. onActivityResult handles their
            // answer under result code 1005.
            case R.id.opp_info_customer_contact_tv:
                IntentNavigator.openContactListForResult(OppDetailsActivity.this, 0);
                break;
            case R.id.opp_info_partner_tv:
                IntentNavigator.openCompanyList(OppDetailsActivity.this, 1);
                break;
            case R.id.opp_info_partner_contact_tv:
                IntentNavigator.openContactListForResult(OppDetailsActivity.this, 1);
                break;
            case R.id.opp_info_competitor_tv:
                IntentNavigator.openCompanyList(OppDetailsActivity.this, 2);
                break;
            case R.id.opp_info_competitor_contact_tv:
                IntentNavigator.openContactListForResult(OppDetailsActivity.this, 2);
                break;
            // Each of these fields picks one string from a fixed list that AppUtils supplies. The
            // chosen text is stored as is in baseOppBean by collectFormFields.
            case R.id.opp_info_present_condition_tv:
                showFilterPicker( AppUtils.getOpportunityResults(),presentConditionTv );
                break;
            case R.id.opp_info_property_tv:
                showFilterPicker(AppUtils.getRecordTypes(),propertyTv);
                break;
            case R.id.opp_info_owner_tv:
                showFilterPicker(AppUtils.getSelfOrOtherOptions(),ownerTv);
                break;
            case R.id.opp_info_currency_tv:
                showFilterPicker( AppUtils.getCurrencySymbols(),currencyTv);
                break;
            case R.id.opp_info_odds_tv:
                showFilterPicker( AppUtils.getPercentages(),oddsTv);
                break;
            case R.id.opp_info_complex_tv:
                showFilterPicker( AppUtils.getComplexityLevels(),complexTv);
                break;
            case R.id.opp_info_competition_tv:
                showFilterPicker( AppUtils.getEnthusiasmLevels(),competitionTv);
                break;
            // Each date field opens the shared date picker, which writes the formatted date into
            // the field that was tapped.
            case R.id.opp_info_sale_bid_tv:
                showDatePicker(saleBidTv);
                break;
            case R.id.opp_info_open_bid_tv:
                showDatePicker(openBidTv);
                break;
            case R.id.opp_info_win_bid_tv:
                showDatePicker(winBidTv);
                break;
            case R.id.opp_info_early_close_tv:
                showDatePicker(earlyCloseTv);
                break;
            case R.id.opp_info_final_close_tv:
                showDatePicker(finalCloseTv);
                break;
            case R.id.opp_info_draw_bid_tv:
                showDatePicker(drawBidTv);
                break;
            case R.id.opp_info_close_account_tv:
                showDatePicker(closeAccountTv);
                break;
        }
    }

    /**
     * Offers every stored clip that has no related opportunity, with no user filter. The names are
     * added in the same order as the clips, so a tapped position indexes the clips list directly.
     */
    private void importClips() {
        final List<Clip> clips = Clip.find(Clip.class, "RELATED_OPP IS NULL");
        ArrayList<String> clipItems = new ArrayList<>();
        for (Clip clip : clips) {
            clipItems.add(clip.getName());
        }
        StringListAdapter itemAdapter = new StringListAdapter(this);
        itemAdapter.setData(clipItems);

        View v = View.inflate(this, R.layout.view_list_dialog, null);
        ListView lv = (ListView) v.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(itemAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("选择相关日程事项")
                .show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Links the clip by the text oppId:oppName. For example, id 12 and name "Bid" give
                // "12:Bid". If the id is still null, string concatenation produces "null:Bid".
                Clip clip = clips.get(position);
                clip.setRelatedOpp(oppBean.getOppId()+":"+oppBean.getOppName());
                // Marks the clip as not yet uploaded. syncClipToServer stores a copy with upload
                // true only when the server accepts the change.
                clip.setUpload(false);
                clip.setUserName(SessionManager.login);
                // A positive value from save() counts as a successful local save. The server sync
                // and the panel redraw happen only after it. The dialog is dismissed whether the
                // save succeeded or failed.
                if (clip.save() > 0) {
                    syncClipToServer(clip);
                    refreshRelatedClips();
                } else {
                    Toast.makeText(OppDetailsActivity.this,
                            R.string.save_to_local_error,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                alertDialog.dismiss();
            }
        });
    }

        /**
         * Like importClips, but it offers only tasks of the logged-in user, matched on user_name.
         */
        private void importTasks() {
        final List<BigTaskBean> tasks = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP IS NULL AND user_name=?",SessionManager.login );
        List<String> taskItems  = new ArrayList<>();
        for (BigTaskBean task : tasks) {
            taskItems.add(task.getName());
        }
        StringListAdapter taskAdapter = new StringListAdapter(this);
        taskAdapter.setData(taskItems);

        View v = View.inflate(this, R.layout.view_list_dialog, null);
        ListView lv = (ListView) v.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(taskAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("选择相关任务")
                .show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes tasks directly, because taskItems was built in the same
                // order.
                BigTaskBean task = tasks.get(position);
                task.setRelatedOpp(oppBean.getOppId()+":"+oppBean.getOppName());
                task.setUpload(false);
                // Each save of a task in this class clears the create flag, along with setting
                // upload to false.
                task.setCreate(false);
                if (task.save() > 0) {
                    syncTaskToServer(task);
                    refreshRelatedTasks();
                } else {
                    Toast.makeText(OppDetailsActivity.this,
                            R.string.save_to_local_error,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the clip rows from the database on each call. removeAllViews comes first so that
     * repeated calls do not stack duplicate rows.
     */
    private void refreshRelatedClips() {
        relatedClipLl.removeAllViews();
        // Matches the exact "oppId:oppName" text. After a rename, clips still hold the old text
        // until relinkRelatedItems rewrites them.
        List<Clip> clips = Clip.find(Clip.class, "RELATED_OPP = ?", oppBean.getOppId() + ":" + oppBean.getOppName());
        for (int i = 0; i < clips.size(); i++) {
            final Clip clip = clips.get(i);
            OppRelatedItemView item = new OppRelatedItemView(this);
            item.setFirstColumn(clip.getName());
            relatedClipLl.addView(item);
            //点击删除后重新显示相关clip
            item.setOnOppRelatedItemListener(new OppRelatedItemView.OnOppRelatedItemListener() {
                // After the user confirms, the clip is unlinked by clearing its related
                // opportunity. It is saved locally, the list is redrawn, so the removed row
                // disappears, and then the change is sent to the server.
                @Override
                public void onDelete() {
                    ConfirmDialog confirmDialog = new ConfirmDialog(OppDetailsActivity.this);
                    confirmDialog.setTitle("删除");
                    confirmDialog.setMessage("确定要删除相关日程事项？");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The clip object captured here is the one read when the row was
                            // built, so the change applies to that stored row.
                            clip.setRelatedOpp(null);
                            clip.setUpload(false);
                            clip.setUserName(SessionManager.login);
                            if (clip.save() > 0) {
                                refreshRelatedClips();
                                syncClipToServer(clip);
                            } else {
                                Toast.makeText(OppDetailsActivity.this,
                                        R.string.save_to_local_error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                }

                @Override
                public void onOpen(View view) {

                }
            });
        }
    }

    /**
     * Same rebuild as refreshRelatedClips, except that the query also filters on the logged-in
     * user's user_name.
     */
    private void refreshRelatedTasks() {
        relatedTaskLl.removeAllViews();
        // A task appears here only if both its related opportunity text and its user name match.
        final List<BigTaskBean> tasks = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? and user_name=?", oppBean.getOppId() + ":" + oppBean.getOppName(),SessionManager.login);
        for (int i = 0; i < tasks.size(); i++) {
            final BigTaskBean task = tasks.get(i);
            OppRelatedItemView item = new OppRelatedItemView(this);
            item.setFirstColumn(task.getName());
            relatedTaskLl.addView(item);

            item.setOnOppRelatedItemListener(new OppRelatedItemView.OnOppRelatedItemListener() {
                @Override
                public void onDelete() {
                    ConfirmDialog confirmDialog = new ConfirmDialog(OppDetailsActivity.this);
                    confirmDialog.setTitle("删除");
                    confirmDialog.setMessage("确定要删除相关任务？");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            task.setRelatedOpp(null);
                            task.setUpload(false);
                            task.setCreate(false);
                            if (task.save() > 0) {
                                refreshRelatedTasks();
                                syncTaskToServer(task);
                            } else {
                                Toast.makeText(OppDetailsActivity.this,
                                        R.string.save_to_local_error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                }

                // Opens the task screen with the task's local id. A RESULT_OK answer under
                // REQUEST_TASK_DETAILS redraws this list.
                @Override
                public void onOpen(View view) {
                    Intent taskIntent = new Intent(OppDetailsActivity.this,
                            TaskDetailsActivity.class);
                    taskIntent.putExtra("taskDetailsId", task.getId());
                    startActivityForResult(taskIntent, REQUEST_TASK_DETAILS);
                }
            });
        }
    }

    /**
     * Dispatches on the pair of request code and result code. For REQUEST_OPP_INFO, 1002 redraws
     * clips, 1005 sets a contact and 1016 sets a company. For REQUEST_TASK_DETAILS, RESULT_OK
     * redraws tasks. Any other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // super is called first. The branches then only touch fields and views, and nothing is
        // saved until the next save.
        if(requestCode == REQUEST_OPP_INFO && resultCode == 1002){
            refreshRelatedClips();
        } else if(requestCode == REQUEST_TASK_DETAILS && resultCode == RESULT_OK) {
            refreshRelatedTasks();
        } else if(requestCode == REQUEST_OPP_INFO && resultCode == 1005){

            // The contact arrives serialized in the result intent. An index of -1, the default
            // when the extra is missing, matches no case and changes nothing.
            ListUserContactBean contact = (ListUserContactBean) data.getSerializableExtra(Consts.userContactListKey);
            int index = data.getIntExtra(Consts.indexKey, -1);
            // A null contact leaves every field unchanged.
            if (contact != null){
                switch (index){
                    case 0:
                        customerContactTv.setText(contact.getContactName());
                        customerContactId = contact.getContactId();

                        break;
                    case 1:
                        partnerContactTv.setText(contact.getContactName());
                        partnerContactId = contact.getContactId();

                        break;
                    case 2:
                        competitorContactTv.setText(contact.getContactName());
                        competitorContactId = contact.getContactId();

                        break;
                }
            }

        }else if(requestCode == REQUEST_OPP_INFO && resultCode == 1016) {
            // -1 is the default when no company id came back, and in that case nothing changes.
            long id = data.getLongExtra(Consts.companyIdKey, -1L);
            int index = data.getIntExtra(Consts.indexKey, -1);

            // The company is loaded from the local table by the returned row id, and its display
            // name comes from the base info JSON stored on that row.
            if(id != -1) {
                FullUserCompanyBean company = FullUserCompanyBean.findById(FullUserCompanyBean.class,id);
                CompanyBaseInfoBean companyBaseInfoBean = JsonUtils.fromJson(company.getCompanyBaseInfoStr(), CompanyBaseInfoBean.class);
                switch (index) {
                    case 0:
                        customerTv.setText(companyBaseInfoBean.getName());
                        // Only the customer branch also records the parent company as
                        // headquarterId.
                        headquarterId = company.getParentCompanyId();
                        customerId = company.getServerId();
                        Log.d("TAG", "customerId: "+ String.valueOf(customerId));
                        break;
                    case 1:
                        partnerTv.setText(companyBaseInfoBean.getName());
                        partnerId = company.getServerId();
                        Log.d("TAG", "partnerId: "+ String.valueOf(partnerId));
                        break;
                    case 2:
                        competitorTv.setText(companyBaseInfoBean.getName());
                        competitorId = company.getServerId();
                        Log.d("TAG", "competitorId: "+ String.valueOf(competitorId));
                        break;
                }
            }
        }
    }

    /**
     * Sends one clip to the server with PUT. On success the server's copy replaces the local row.
     * A first 403 for this clip refreshes the token and sends it again; any later failure ends the
     * attempt.
     */
    private void syncClipToServer(final Clip clip) {
        // Converts the clip's dates to the ISO form before it is serialized. The response copy
        // gets iso2Date before it is saved, so the local row keeps the local date form.
        clip.date2ISO();
        JSONObject updateJsonObj = JsonUtils.toJsonObject(clip, Clip.class);
        Log.i("TAG", "updateToServer: nyw------updateJsonObj:"+updateJsonObj);
        ApiRequest request = new ApiRequest(0L, Request.Method.PUT, ApiUrls.clipsRootUrl, updateJsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse: nyw-------response:"+response);
                // The response copy takes the local row id, the uploaded flag and the user name,
                // and then it is saved.
                Clip savedClip = JsonUtils.fromJsonObject(response, Clip.class);
                // Without the local id, the response copy would not carry the existing row's
                // identity.
                savedClip.setId(clip.getId());
                savedClip.setUpload(true);
                savedClip.iso2Date();
                savedClip.setUserName(SessionManager.login);
                savedClip.save();
                retriedSyncs.remove(clip);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String responseString = null;
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    responseString = new String(response.data);
                }
                Log.i("TAG", "onErrorResponse: nyw--------error:"+responseString);
                // retriedSyncs.add returns false when the clip is already in the set. First 403:
                // add returns true, so the clip is retried. Second 403 on that retry: add returns
                // false, the else branch removes the clip and stops. The retry passes the same
                // object, so the set finds it.
                if (response != null && response.statusCode == 403 && retriedSyncs.add(clip)) {
                    // Code 4 (REQUEST_TASK_DETAILS) makes retrySync re-run syncClipToServer, once
                    // per clip.
                    retrySync(REQUEST_TASK_DETAILS, clip);
                } else {
                    // Clearing the mark here and on success means a later, separate sync of this
                    // clip gets its own retry.
                    retriedSyncs.remove(clip);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Same flow as syncClipToServer for a task, without the date conversion and without setting
     * the user name.
     */
    private void syncTaskToServer(final BigTaskBean task) {
        JSONObject updateJsonObj = JsonUtils.toJsonObject(task, BigTaskBean.class);
        Log.i("TAG", "updateToServer: nyw------updateJsonObj:"+updateJsonObj);
        // The task is sent as a whole object by PUT, with the same body whether it is being linked
        // or unlinked.
        ApiRequest request = new ApiRequest(0L, Request.Method.PUT, ApiUrls.individualTasksUrl, updateJsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse: nyw-------response:"+response);
                // The parsed response takes the local id and is saved with upload true and create
                // false, replacing the local row.
                BigTaskBean bigTask = JsonUtils.fromJsonObject(response, BigTaskBean.class);
                bigTask.setId(task.getId());
                bigTask.setUpload(true);
                bigTask.setCreate(false);
                bigTask.save();
                retriedSyncs.remove(task);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String responseString = null;
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    responseString = new String(response.data);
                }
                // Uses the same once-only rule as for clips: the first 403 retries, and a second
                // 403 for the same task clears its mark and stops.
                if (response != null && response.statusCode == 403 && retriedSyncs.add(task)) {
                    // Code 3 makes retrySync re-run syncTaskToServer with the same task, once.
                    retrySync(REQUEST_TASK_SYNC, task);
                } else {
                    retriedSyncs.remove(task);
                }
                Log.i("TAG", "onErrorResponse: nyw--------error:"+responseString);

            }
        });
        SessionManager.addToRequestQueue(request);

    }

    /**
     * 填充opp 的属性到布局中
     *
     */
    private void fillFormFields() {

        // Copies the loaded parts into the views. The budget is turned into text by concatenating
        // it with an empty string.
        nameEt.setText(baseOppBean.getOppName());
        codeEt.setText(baseOppBean.getOppCode());

        budgetEt.setText(baseOppBean.getBudget()+"");

        introductionEt.setText(baseOppBean.getOverview());
        requirementEt.setText(baseOppBean.getRequirement());

        // Company names come from locally cached companies looked up by server_id. The first query
        // checks that a row exists and the second reads row 0. An id with no local row leaves the
        // field's text as it is.
        if (customerId!=null && FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", customerId.toString()).size()>0) {
            customerTv.setText(  FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", customerId.toString()).get(0).getCompanyBaseInfo().getName()  );

        }

        // Contacts follow the same pattern, looked up by contact_id in the local contact table.
        if (customerContactId!=null && ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", customerContactId.toString()).size()>0) {
            customerContactTv.setText(  ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", customerContactId.toString()).get(0).getContactName()  );

        }

        if (partnerId!=null && FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", partnerId.toString()).size()>0) {
            partnerTv.setText(  FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", partnerId.toString()).get(0).getCompanyBaseInfo().getName()  );

        }

        if (partnerContactId!=null && ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", partnerContactId.toString()).size()>0) {
            partnerContactTv.setText(  ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", partnerContactId.toString()).get(0).getContactName()  );

        }

        if (competitorId!=null && FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", competitorId.toString()).size()>0) {
            competitorTv.setText(  FullUserCompanyBean.find(FullUserCompanyBean.class, "server_id = ?", competitorId.toString()).get(0).getCompanyBaseInfo().getName()  );

        }

        if (competitorContactId!=null && ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", competitorContactId.toString()).size()>0) {
            competitorContactTv.setText(  ListUserContactBean.find(ListUserContactBean.class, "contact_id = ?", competitorContactId.toString()).get(0).getContactName()  );

        }



        presentConditionTv.setText(baseOppBean.getReality());

        propertyTv.setText(baseOppBean.getAttribute());

        ownerTv.setText(baseOppBean.getControllerType());

        currencyTv.setText(baseOppBean.getUnit());

        oddsTv.setText(baseOppBean.getOdds());

        complexTv.setText(baseOppBean.getType());
        competitionTv.setText(baseOppBean.getCompetition());

        // These indexes must match the order and labels that collectFormFields writes, so index 0
        // is always the sale bid date.
        saleBidTv.setText(oppDatesList.get(0).getDate());
        openBidTv.setText(oppDatesList.get(1).getDate());
        winBidTv.setText(oppDatesList.get(2).getDate());
        earlyCloseTv.setText(oppDatesList.get(3).getDate());
        finalCloseTv.setText(oppDatesList.get(4).getDate());
        drawBidTv.setText(oppDatesList.get(5).getDate());
        closeAccountTv.setText(oppDatesList.get(6).getDate());

        // The share box reflects whether the opportunity has a linked organization opportunity id,
        // not the sharing flag stored on the bean.
        if (oppBean.getLinkedOrgOpportunityId()!=null){
            shareCb.setChecked(true);
        }else{
            shareCb.setChecked(false);
        }

    }

    /**
     * Switches the form fields between input and read-only, and sets their text color to match.
     * Android does not fire the click listener of a disabled view, so read-only mode also blocks
     * the picker dialogs. The title icons are not touched, so the right icon still works. shareCb
     * changes only its enabled state, not its color.
     */
    private void setFormEditable(boolean enabled) {
        if (enabled){
            nameEt.setEnabled(true);
            codeEt.setEnabled(true);
            budgetEt.setEnabled(true);
            introductionEt.setEnabled(true);
            requirementEt.setEnabled(true);
            customerTv.setEnabled(true);
            customerContactTv.setEnabled(true);
            partnerTv.setEnabled(true);
            partnerContactTv.setEnabled(true);
            competitorTv.setEnabled(true);
            competitorContactTv.setEnabled(true);
            presentConditionTv.setEnabled(true);
            propertyTv.setEnabled(true);
            ownerTv.setEnabled(true);
            currencyTv.setEnabled(true);
            oddsTv.setEnabled(true);
            complexTv.setEnabled(true);
            competitionTv.setEnabled(true);
            saleBidTv.setEnabled(true);
            openBidTv.setEnabled(true);
            winBidTv.setEnabled(true);
            earlyCloseTv.setEnabled(true);
            finalCloseTv.setEnabled(true);
            drawBidTv.setEnabled(true);
            closeAccountTv.setEnabled(true);
            shareCb.setEnabled(true);

            nameEt.setTextColor(getResources().getColor(R.color.text_color_dark));
            codeEt.setTextColor(getResources().getColor(R.color.text_color_dark));
            budgetEt.setTextColor(getResources().getColor(R.color.text_color_dark));
            introductionEt.setTextColor(getResources().getColor(R.color.text_color_dark));
            requirementEt.setTextColor(getResources().getColor(R.color.text_color_dark));
            customerTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            customerContactTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            partnerTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            partnerContactTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            competitorTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            competitorContactTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            presentConditionTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            propertyTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            ownerTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            currencyTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            oddsTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            complexTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            competitionTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            saleBidTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            openBidTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            winBidTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            earlyCloseTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            finalCloseTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            drawBidTv.setTextColor(getResources().getColor(R.color.text_color_dark));
            closeAccountTv.setTextColor(getResources().getColor(R.color.text_color_dark));
        }else{
            nameEt.setEnabled(false);
            codeEt.setEnabled(false);
            budgetEt.setEnabled(false);
            introductionEt.setEnabled(false);
            requirementEt.setEnabled(false);
            customerTv.setEnabled(false);
            customerContactTv.setEnabled(false);
            partnerTv.setEnabled(false);
            partnerContactTv.setEnabled(false);
            competitorTv.setEnabled(false);
            competitorContactTv.setEnabled(false);
            presentConditionTv.setEnabled(false);
            propertyTv.setEnabled(false);
            ownerTv.setEnabled(false);
            currencyTv.setEnabled(false);
            oddsTv.setEnabled(false);
            complexTv.setEnabled(false);
            competitionTv.setEnabled(false);
            saleBidTv.setEnabled(false);
            openBidTv.setEnabled(false);
            winBidTv.setEnabled(false);
            earlyCloseTv.setEnabled(false);
            finalCloseTv.setEnabled(false);
            drawBidTv.setEnabled(false);
            closeAccountTv.setEnabled(false);
            shareCb.setEnabled(false);

            nameEt.setTextColor(getResources().getColor(R.color.text_off));
            codeEt.setTextColor(getResources().getColor(R.color.text_off));
            budgetEt.setTextColor(getResources().getColor(R.color.text_off));
            introductionEt.setTextColor(getResources().getColor(R.color.text_off));
            requirementEt.setTextColor(getResources().getColor(R.color.text_off));
            customerTv.setTextColor(getResources().getColor(R.color.text_off));
            customerContactTv.setTextColor(getResources().getColor(R.color.text_off));
            partnerTv.setTextColor(getResources().getColor(R.color.text_off));
            partnerContactTv.setTextColor(getResources().getColor(R.color.text_off));
            competitorTv.setTextColor(getResources().getColor(R.color.text_off));
            competitorContactTv.setTextColor(getResources().getColor(R.color.text_off));
            presentConditionTv.setTextColor(getResources().getColor(R.color.text_off));
            propertyTv.setTextColor(getResources().getColor(R.color.text_off));
            ownerTv.setTextColor(getResources().getColor(R.color.text_off));
            currencyTv.setTextColor(getResources().getColor(R.color.text_off));
            oddsTv.setTextColor(getResources().getColor(R.color.text_off));
            complexTv.setTextColor(getResources().getColor(R.color.text_off));
            competitionTv.setTextColor(getResources().getColor(R.color.text_off));
            saleBidTv.setTextColor(getResources().getColor(R.color.text_off));
            openBidTv.setTextColor(getResources().getColor(R.color.text_off));
            winBidTv.setTextColor(getResources().getColor(R.color.text_off));
            earlyCloseTv.setTextColor(getResources().getColor(R.color.text_off));
            finalCloseTv.setTextColor(getResources().getColor(R.color.text_off));
            drawBidTv.setTextColor(getResources().getColor(R.color.text_off));
            closeAccountTv.setTextColor(getResources().getColor(R.color.text_off));
        }
    }
    //弹出公司和联系人信息的对话框
    private void showCompanyPicker(final ArrayList<FullUserCompanyBean> list, final CompanyType type) {
        // Shows the given companies in a dialog. A tap writes that company's name and server id
        // into the customer, partner or competitor field chosen by type; the customer case also
        // sets headquarterId. This has the same effect as a 1016 result.
        CompanyListDialogAdapter adapter = new CompanyListDialogAdapter(this);
        View v = View.inflate(this, R.layout.view_list_dialog, null);
        ListView  lv = (ListView) v.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(adapter);
        adapter.setItems(list);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("选择公司")
                .show();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (type){
                    case CUSTOMER:
                        customerTv.setText( list.get(position).getCompanyBaseInfo().getName() );
                        headquarterId = list.get(position).getParentCompanyId();
                        customerId = list.get(position).getServerId();
                        Log.d("TAG", "customerId: "+ String.valueOf(customerId));

                        break;
                    case PARTNER:
                        partnerTv.setText( list.get(position).getCompanyBaseInfo().getName() );
                        partnerId = list.get(position).getServerId();
                        Log.d("TAG", "partnerId: "+ String.valueOf(partnerId));
                        break;
                    case COMPETITOR:
                        competitorTv.setText(   list.get(position).getCompanyBaseInfo().getName() );
                        competitorId = list.get(position).getServerId();
                        Log.d("TAG", "competitorId: "+ String.valueOf(competitorId));
                        break;
                }

                alertDialog.dismiss();
            }


        });

    }

    /**
     * Shows the given contacts in a dialog. A tap writes the contact's name and id into the
     * customer, partner or competitor contact field chosen by type, and then closes the dialog.
     */
    private void showContactPicker(final ArrayList<ListUserContactBean> list, final ContactType type) {
        ContactDialogAdapter adapter = new ContactDialogAdapter(this);
        View v = View.inflate(this, R.layout.view_list_dialog, null);
        ListView    lv = (ListView) v.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(adapter);
        adapter.setItems(list);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("选择联系人")
                .show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (type){
                    case CUSTOMER_CONTACT:
                        customerContactTv.setText(list.get(position).getContactName());
                        customerContactId = list.get(position).getContactId();
                        Log.d("TAG", "customerContactId: "+ String.valueOf(customerContactId));
                        break;
                    case PARTNER_CONTACT:
                        partnerContactTv.setText(list.get(position).getContactName());
                        partnerContactId = list.get(position).getContactId();
                        Log.d("TAG", "partnerContactId: "+ String.valueOf(partnerContactId));
                        break;
                    case COMPETITOR_CONTACT:
                        competitorContactTv.setText(list.get(position).getContactName());
                        competitorContactId = list.get(position).getContactId();
                        Log.d("TAG", "competitorContactId: "+ String.valueOf(competitorContactId));
                        break;
                }
                alertDialog.dismiss();
            }
        });

    }
    //弹出其他属性设置
    private void showFilterPicker(final ArrayList<String> itemList, final TextView target) {
        // The same itemList is given to the adapter and read in the tap handler, so a tapped
        // position maps to the string that is shown.
        StringListAdapter itemAdapter = new StringListAdapter(this);
        itemAdapter.setData(itemList);

        View v = View.inflate(this, R.layout.view_list_dialog, null);
        ListView lv = (ListView) v.findViewById(R.id.list_dialog_lv);
        lv.setAdapter(itemAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(v)
                .setTitle("选择过滤条件")
                .show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                target.setText(itemList.get(position));

                alertDialog.dismiss();
            }
        });
    }
    //弹出日期选择器
    private void showDatePicker( final TextView target) {

        // The calendar and picker are created once and reused. The year range is fixed at first use
        // to the 100 years before and after the current year.
        if (calendar == null) {
            // The calendar is used only to read the current year for the picker's range.
            calendar = Calendar.getInstance();
        }
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

            //设置滚动的年限范围
            timePicker.setRange((calendar.get( Calendar.YEAR)-100), (calendar.get( Calendar.YEAR)+100));

            timePicker.setTime(new Date());
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);

        }
        // The listener is replaced on every call because one picker serves all seven date fields.
        // Without the replacement, a pick would go to the field from an earlier call.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The formatted text is later stored as is in oppDatesList by collectFormFields.
                target.setText(DateFormats.DateFormatHolder.format(date));
            }
        });

        timePicker.show();
    }


    /**
     * Saves a new opportunity. If collectFormFields rejects the budget, it returns before anything
     * is stored.
     */
    private void createOpportunity() {
        if (!collectFormFields()) {
            return;
        }
        oppBean.setUpload(false);
        // A new bean is tagged with the session's user id before its first local save.
        oppBean.setUserId((int)SessionManager.userId);
        if (oppBean.saveToDB() > 0)  {
            // oppBeanId must be set before saveToServer, because onOpportunitySaved copies it onto
            // the bean parsed from the server response.
            oppBeanId = oppBean.getId();
            // Each save starts with its own single 403 retry available.
            saveRetried = false;
            saveToServer();
        }
    }

    /**
     * Saves edits to an existing opportunity. The steps are: read the old name, copy the form,
     * save locally, relink the related items, then send to the server.
     */
    private void updateOpportunity() {

        // This is read before collectFormFields, which writes the new name into the shared
        // baseOppBean. The value passed to relinkRelatedItems is the name as it was loaded.
        String oldOppName =  oppBean.getOppName();
        if (!collectFormFields()) {
            return;
        }
        oppBean.setUpload(false);
        if (oppBean.saveToDB() > 0) {
            // Runs after the local save, when the bean already holds the new name. Example: id 12
            // renamed from "A" to "B" finds items holding "12:A" and rewrites them to "12:B".
            relinkRelatedItems(oldOppName);
            saveRetried = false;
            saveToServer();
        }
    }

    /**
     * Checks the fields in screen order and shows a message for the first one whose trimmed text
     * is empty. A field holding only spaces therefore counts as empty. It returns true only when
     * every field has text.
     */
    private boolean validateForm() {

        boolean validate = false;
        if (nameEt.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请填写机会名称", Toast.LENGTH_SHORT).show();

        }else if (codeEt.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请填写机会代码", Toast.LENGTH_SHORT).show();

        }  else if (customerTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
        } else if (customerContactTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
        } else if (partnerTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择合作伙伴", Toast.LENGTH_SHORT).show();
        } else if (partnerContactTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
        } else if (competitorTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择竞争对手", Toast.LENGTH_SHORT).show();
        } else if (competitorContactTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
        } else if (presentConditionTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择目前状况", Toast.LENGTH_SHORT).show();
        } else if (propertyTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择属性", Toast.LENGTH_SHORT).show();
        } else if (ownerTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择实际控制人", Toast.LENGTH_SHORT).show();
        } else if (currencyTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择货币单位", Toast.LENGTH_SHORT).show();
        } else if (oddsTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择胜率", Toast.LENGTH_SHORT).show();
        } else if (complexTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择复杂程度", Toast.LENGTH_SHORT).show();
        } else if (competitionTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择竞争程度", Toast.LENGTH_SHORT).show();
        } else if (saleBidTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择卖标书日期", Toast.LENGTH_SHORT).show();
        } else if (openBidTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择开标日期", Toast.LENGTH_SHORT).show();
        } else if (winBidTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择中标日期", Toast.LENGTH_SHORT).show();
        } else if (earlyCloseTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择early close日期", Toast.LENGTH_SHORT).show();
        } else if (finalCloseTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择final close日期", Toast.LENGTH_SHORT).show();
        } else if (drawBidTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择用户发票最晚日期", Toast.LENGTH_SHORT).show();
        } else if (closeAccountTv.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请选择用户结账最晚日期", Toast.LENGTH_SHORT).show();
        } else if (budgetEt.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请填写预算", Toast.LENGTH_SHORT).show();
        } else if (introductionEt.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请填写概况", Toast.LENGTH_SHORT).show();
        } else if (requirementEt.getText().toString().trim().isEmpty()){
            Toast.makeText(this, "请填写需求", Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Copies every field into the shared parts and the related ids into oppBean. It returns false
     * only for an invalid budget. The fields before the budget step are already written when that
     * happens, and the callers then return without saving.
     */
    private boolean collectFormFields(){

        baseOppBean.setOppName(nameEt.getText().toString().trim());
        baseOppBean.setOppCode(codeEt.getText().toString().trim());

        oppBean.setCustomerId(customerId);
        oppBean.setCustomerContactId(customerContactId);
        oppBean.setPartnerId(partnerId);
        oppBean.setPartnerContactId(partnerContactId);
        oppBean.setCompetitorId(competitorId);
        oppBean.setCompetitorContactId(competitorContactId);

        baseOppBean.setReality(presentConditionTv.getText().toString().trim());
        baseOppBean.setAttribute(propertyTv.getText().toString().trim());
        baseOppBean.setControllerType(ownerTv.getText().toString().trim());
        baseOppBean.setUnit(currencyTv.getText().toString().trim());
        baseOppBean.setOdds(oddsTv.getText().toString().trim());
        baseOppBean.setType(complexTv.getText().toString().trim());
        baseOppBean.setCompetition(competitionTv.getText().toString().trim());

        // Each slot gets a fixed label and the date text exactly as the picker formatted it. The
        // label order must match the view order in fillFormFields.
        oppDatesList.get(0).setName("卖标书的日期");
        oppDatesList.get(0).setDate(saleBidTv.getText().toString().trim());

        oppDatesList.get(1).setName("开标日期");
        oppDatesList.get(1).setDate(openBidTv.getText().toString().trim());

        oppDatesList.get(2).setName("宣布中标结果的日期");
        oppDatesList.get(2).setDate(winBidTv.getText().toString().trim());

        oppDatesList.get(3).setName("Early Close");
        oppDatesList.get(3).setDate(earlyCloseTv.getText().toString().trim());

        oppDatesList.get(4).setName("Final Close");
        oppDatesList.get(4).setDate(finalCloseTv.getText().toString().trim());

        oppDatesList.get(5).setName("用户发票最晚日期");
        oppDatesList.get(5).setDate(drawBidTv.getText().toString().trim());
        oppDatesList.get(6).setName("用户结帐最晚日期");
        oppDatesList.get(6).setDate(closeAccountTv.getText().toString().trim());

        // An empty budget becomes 0. Text that is not a valid number shows a message and nothing
        // is saved.
        try {
            if (budgetEt.getText().toString().trim().length()>0)
                baseOppBean.setBudget(new BigDecimal(budgetEt.getText().toString().trim()));
            else
                baseOppBean.setBudget(new BigDecimal(0));
        } catch (NumberFormatException e) {
            // For example, "1,000" is rejected by BigDecimal because of the comma, while "1000.50"
            // and "-5" are accepted.
            Toast.makeText(this, "请填写正确的预算", Toast.LENGTH_SHORT).show();
            return false;
        }

        baseOppBean.setOverview(introductionEt.getText().toString().trim());
        baseOppBean.setRequirement(requirementEt.getText().toString().trim());
        // The sharing flag follows the checkbox. onOpportunitySaved also reads the checkbox to
        // choose between linking and unlinking.
        oppBean.setSharing(shareCb.isChecked());
        return true;
    }

    /**
     * Parses with the shared DateFormats.DateFormatter and returns 0 when the text cannot be
     * parsed. With formatDate, 0 stands for no date: parseDate("") gives 0, and formatDate(0)
     * gives "".
     */
    private long parseDate(String dateStr) {
        SimpleDateFormat dateFormat = DateFormats.DateFormatter;
        long timeMillis = 0;
        try {
            Date date = dateFormat.parse(dateStr);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * Returns "" for 0. Any other value is formatted with the same formatter that parseDate uses.
     */
    private String formatDate(long timeMillis) {
        String dateStr = "";
        if (timeMillis==0){
            dateStr ="";
        }else {

            Date date = new Date(timeMillis);
            dateStr = DateFormats.DateFormatter.format(date);
        }
        return dateStr;
    }

    /**
     * Sends the whole bean to the opportunities endpoint. Success goes on to onOpportunitySaved.
     * On failure it logs, shows the server's X-swanApp-error header in a toast, and retries once
     * after a 403.
     */
    public  void saveToServer() {
        // A bean without a server id has not been stored on the server yet, so it is created with
        // POST. Otherwise the server record is updated with PUT.
        int httpMethod = (oppBean.getOppId() == null ? Request.Method.POST : Request.Method.PUT);

        JSONObject jsonObject = JsonUtils.toJsonObject(oppBean, OpportunityBean.class);
        Log.d("TAG", "jsonObject -> " +jsonObject.toString());

        ApiRequest apiRequest = new ApiRequest(oppLocalId, httpMethod, ApiUrls.userOpportunitysUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " +response.toString());
                        onOpportunitySaved(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", error.getMessage(), error);
                        NetworkResponse response = error.networkResponse;
                        if(response != null && response.data != null) {
                            String jsonError = new String(response.data);
                            Log.d("TAG", response.statusCode + ":" +jsonError);
                        }
                        if (response != null && response.headers!=null){
                            Map map = response.headers;
                            // The toast text is the value of the X-swanApp-error response header.
                            Toast.makeText(OppDetailsActivity.this, (CharSequence) map.get("X-swanApp-error"), Toast.LENGTH_SHORT).show();
                            Log.d("TAG", "map: "+map);
                        }
                        if (response!=null && response.statusCode == 403 && !saveRetried) {
                            // A 403 refreshes the CSRF token and saves again, once per save.
                            saveRetried = true;
                            retrySync(REQUEST_OPP_SAVE, null);
                        }
                    }
                });
        SessionManager.addToRequestQueue(apiRequest);
    }

    //机会名称变更后，修改相关任务和日程的相关机会字段
    public void relinkRelatedItems(String oldOppName){
        // Looks up items that still hold the old "oppId:oppName" text. Tasks are limited to the
        // logged-in user; clips are not.
        List<BigTaskBean> relatedTasks = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? AND user_name=?",oppBean.getOppId() + ":" + oldOppName,SessionManager.login );
        List<Clip> relatedClips = Clip.find(Clip.class, "RELATED_OPP = ?", oppBean.getOppId() + ":" + oldOppName);

        for (int i = 0 ; i<relatedTasks.size();i++ ){
            BigTaskBean task = relatedTasks.get(i);
            task.setRelatedOpp(oppBean.getOppId() + ":" + oppBean.getOppName());
            task.setUpload(false);
            task.setCreate(false);
            // Each item is saved locally and then synced on its own. A failed local save shows a
            // toast and the loop goes on with the next item.
            if (task.save() > 0) {
                syncTaskToServer(task);
            } else
                Toast.makeText(OppDetailsActivity.this, "保存task失败", Toast.LENGTH_SHORT).show();
        }
        for (int j = 0; j<relatedClips.size(); j++){
            Clip clip = relatedClips.get(j);
            clip.setRelatedOpp(oppBean.getOppId() + ":" + oppBean.getOppName());
            clip.setUpload(false);
            clip.setUserName(SessionManager.login);
            if(clip.save()>0){
                syncClipToServer(clip);
            }else
                Toast.makeText(OppDetailsActivity.this, "保存clip失败", Toast.LENGTH_SHORT).show();

        }

    }

    //上传之后，本地保存服务器返回的oppBean并处理sharing机会关联
    public void onOpportunitySaved(JSONObject object){
        // Replaces oppBean with the server's copy and gives it the local id, so saveToDB writes to
        // the same row. The upload flag stays false here; it becomes true only after the link or
        // unlink call that follows succeeds.
        oppBean = JsonUtils.fromJsonObject(object, OpportunityBean.class);
        oppBean.setId(oppBeanId);
        oppBean.setUpload(false);
        oppBean.setSharing(shareCb.isChecked());
        if (oppBean.saveToDB() > 0) {
            // sharing处理
            if (shareCb.isChecked()) {
                linkToOrganization();  // 建立关联
            } else {
                breakDownOpportunity(); // 解除关联
            }
        }

    }

    /**
     * Fetches the user's organizations and links the opportunity to the id of the first one. An
     * empty array makes getJSONObject(0) throw a JSONException, which shows the "organization not
     * found" toast. This plain Volley request sets its own headers, including the current CSRF
     * token, and has no 403 retry.
     */
    private void linkToOrganization() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.myOrgsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -getOrgIdAndOppLinkUp> " +response.toString());
                try {
                    JSONObject myOrg = response.getJSONObject(0);
                    JSONObject organization = myOrg.getJSONObject("organization");
                    long organizationId = organization.getLong("id");

                    linkOpportunityUp(organizationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(OppDetailsActivity.this, "未找到所属组织，无法共享", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if(response != null && response.data != null) {
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" +jsonError);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.getInstance().getRequestQueue().add(request);
    }
    // 机会和组织关联上传接口
    public void linkOpportunityUp(long orgId){
        // The URL is filled from the opportunity's server id and the organization id. On success
        // the response is saved as the uploaded bean, and the activity finishes with RESULT_OK.
        String url = String.format(ApiUrls.userOpportunityLinkUpUrl,oppBean.getOppId(), orgId);
        Log.i("TAG", "oppLinkUp: nyw-------url:" + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse:opportunityLinkUp========="+response.toString());
                oppBean = JsonUtils.fromJsonObject(response, OpportunityBean.class);
                oppBean.setUpload(true);
                oppBean.setId(oppBeanId);
                oppBean.setSharing(shareCb.isChecked());

                if (oppBean.saveToDB() > 0) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String responseString = null;
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    responseString = new String(response.data);
                }
                Log.i("TAG", "onErrorResponse: nyw--------error:"+responseString);

            }
        });
        SessionManager.addToRequestQueue(request);
    }
    //解除机会组织关联
    public void breakDownOpportunity(){
        // Mirrors linkOpportunityUp with only the opportunity id in the URL. The activity finishes
        // only after the returned bean is saved locally.
        String url = String.format(ApiUrls.userOpportunityBreakDownUrl,oppBean.getOppId());
        Log.i("TAG", "oppLinkUp: nyw-------url:" + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "onResponse:opportunityBreakDown========"+response.toString());
                oppBean = JsonUtils.fromJsonObject(response, OpportunityBean.class);
                oppBean.setUpload(true);
                oppBean.setId(oppBeanId);
                oppBean.setSharing(shareCb.isChecked());

                if (oppBean.saveToDB() > 0) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String responseString = null;
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    responseString = new String(response.data);
                }
                Log.i("TAG", "onErrorResponse: nyw--------error:"+responseString);

            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Fetches a CSRF token off the main thread, then sends the selected request again on the main
     * thread. The object must be a Clip for REQUEST_TASK_DETAILS and a BigTaskBean for
     * REQUEST_TASK_SYNC. REQUEST_OPP_SAVE ignores it, and any other code does nothing.
     */
    public void retrySync(final int requestCode, final Object object) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return runInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {

                handleResult(result);
            }

            protected Boolean runInBackground(Void... params) {
                // runInBackground always returns true after this call, so handleResult always
                // sends the request again.
                SessionManager.requestCsrfToken();
                return true;
            }

            protected void handleResult(Boolean result) {

                if (result) {
                    // Each case sends its request again through the same method as before. That
                    // method's error handler decides whether another retry is allowed.
                    switch (requestCode) {
                        case REQUEST_OPP_SAVE:
                            saveToServer();
                            break;
                        case REQUEST_TASK_SYNC:
                            syncTaskToServer((BigTaskBean) object);
                            break;
                        case REQUEST_TASK_DETAILS:
                            syncClipToServer((Clip) object);
                            break;
                    }
                }
            }
        }.execute();
    }

}
