/*
 * Shows one opportunity's current approval or vote step, with the required files, the people
 * involved and the actions open to the user, and carries out the file, approval and vote actions
 * started from it. onCreate binds the views, sets up the two lists and the image viewer, then
 * loadOpp fetches the opportunity and starts seven to ten more requests. Each request stores its
 * result in a shared field and counts itself in loadedCount; the success callback that brings the
 * count to requestTotal calls refreshInfo, which rebuilds the whole screen. refreshInfo uses the
 * first stage event template that matches the opportunity's status and fills the file list, person
 * list, status rows and buttons for either an approval or a vote. Every change made here ends in
 * loadOpp again: adding, uploading or deleting a file, starting an approval or vote, or returning
 * from the execute screens. Leaving the screen hands the last loaded opportunity back to the
 * caller.
 */
package com.jaldevia.swan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ApprovalFileAdapter;
import com.jaldevia.swan.adapter.ApprovalVotePersonAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.ApprovalHistoric;
import com.jaldevia.swan.json.ApprovalTask;
import com.jaldevia.swan.json.FileListBean;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.StageEventTemplate;
import com.jaldevia.swan.json.StagePreFieldCheckRule;
import com.jaldevia.swan.json.UploadFileBean;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.entity.b2b.OrganizationBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.DividerDecoration;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OppApprovalDetailActivity extends Activity {

    /**
     * Both fields hold this activity. onCreate sets them before initListViews, because the
     * adapters, the image viewer and the first load all use them.
     */
    private Context context;
    private Activity activity;


    /**
     * Read once from the launching intent. Every request, file URL and child screen here uses it;
     * a reload never changes it.
     */
    private Long oppId;

    private ImageView backButton;
    private ImageView customerPhoto;
    private TextView customerNameText;
    private TextView oppTypeText;
    private TextView oppNameText;

    private LinearLayout contentLayout;

    private ImageView stageEventIcon;
    private TextView stageEventNameText;
    private TextView startButton;
    private TextView executeButton;
    private TextView viewDetailButton;
    private TextView flowChartButton;

    private RecyclerView fileRecycler;
    private ApprovalFileAdapter fileAdapter;

    private LinearLayout personLayout;

    private TextView personTypeText;
    private RecyclerView personRecycler;
    private ApprovalVotePersonAdapter personAdapter;

    private View lineView;

    /**
     * Holds the opportunity from the latest successful getOpp call. Each loadOpp replaces it, and
     * both back paths return it to the caller under "b2bOppBean".
     */
    private OppBean oppBean;
    /**
     * Set in the storage-permission callback just before downloadFile runs. downloadFile reads its
     * name and secondPath, so it must be assigned before that call.
     */
    private RequiredFileList pendingFile;

    /**
     * The load callbacks fill these lists and refreshInfo reads them all. A request that fails
     * leaves the list from the previous round in place, so a failed round can mix fresh and old
     * data.
     */
    private List<PreFieldDefine> preFieldDefines = new ArrayList<>();
    private List<StageEventTemplate> stageEventTemplates = new ArrayList<>();
    private List<OppVote> oppVotes = new ArrayList<>();
    private List<RequiredFileList> requiredFiles = new ArrayList<>();
    private List<ListEmployeeBean> employees = new ArrayList<>();
    private List<OppType> oppTypes = new ArrayList<>();

    /**
     * Contact id of the employee whose userId equals the session user, found in loadEmployees. It
     * is used to find the user's own vote and is sent as approve_owner_id when an approval starts.
     * It stays null when no employee matches.
     */
    private Long currentContactId;
    private OrganizationBean organization;
    /**
     * Rule id of the file slot where the user tapped upload or select. It is stored before the
     * chooser or the selection screen opens, and read later when the returned or uploaded file is
     * saved as a required file under that slot.
     */
    private Long selectedRuleId;

    private ImageWatcherHelper imageWatcher;

    /**
     * requestTotal and loadedCount together track one loadOpp round: requestTotal is how many
     * requests were started and loadedCount how many have answered, on success or failure.
     */
    private int requestTotal;
    private int loadedCount;
    private ApprovalHistoric approvalHistoric;
    /**
     * The first task returned for the opportunity's process instance. It is only loaded when
     * processInstanceId is set, and only the approval branch of refreshInfo reads it.
     */
    private ApprovalTask approvalTask;
    /**
     * Files already stored for this opportunity, loaded with type 3. onActivityResult uses them
     * only to keep a new upload's name from clashing with an existing one.
     */
    private List<FileListBean> uploadedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opp_approval_detail);
        // The id arrives as a Serializable extra and is cast to Long. initListViews passes it to
        // the first loadOpp, so it must be read before the init calls below.
        oppId = (Long) getIntent().getSerializableExtra(Consts.KEY_ID);
        context = this;
        activity = this;
        // Order matters: initViews binds the views that initListViews hands to adapters, and
        // initListViews ends by starting the first load. setListeners wires the fixed listeners
        // after that.
        initViews();
        initListViews();
        setListeners();
    }

    /**
     * Binds every view that refreshInfo later fills, shows or hides. The ids come from the
     * activity_opp_approval_detail layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        customerPhoto = findViewById(R.id.iv_customer_photo);
        customerNameText = findViewById(R.id.tv_customer_name);
        oppTypeText = findViewById(R.id.tv_opp_type);
        oppNameText = findViewById(R.id.tv_opp_name);

        stageEventIcon = findViewById(R.id.iv_stage_event_icon);
        stageEventNameText = findViewById(R.id.tv_stage_event_name);
        lineView = findViewById(R.id.view_line);

        contentLayout = findViewById(R.id.ll_content);

        fileRecycler = findViewById(R.id.rv_file_list);

        personLayout = findViewById(R.id.ll_person);
        personTypeText = findViewById(R.id.tv_person_type);
        personRecycler = findViewById(R.id.rv_person);


        startButton = findViewById(R.id.tv_start);
        executeButton = findViewById(R.id.tv_execute);
        viewDetailButton = findViewById(R.id.tv_view_detail);
        flowChartButton = findViewById(R.id.tv_flow_chart);
    }

    /**
     * Creates the file and person adapters and the full-screen image viewer, then starts the first
     * load. refreshInfo feeds data into both adapters, so they must exist before any load callback
     * can finish.
     */
    private void initListViews() {
        fileAdapter = new ApprovalFileAdapter();
        fileRecycler.setLayoutManager(new LinearLayoutManager(context));
        fileRecycler.setAdapter(fileAdapter);


        personAdapter = new ApprovalVotePersonAdapter();
        personRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Draws half-dp dividers between person rows. setSkipLast(true) leaves no line under the
        // final row.
        personRecycler.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb)
                .setSize(DensityUtils.dp2px(0.5f))
                .setSkipLast(true)
                .build());

        personRecycler.setAdapter(personAdapter);


        // Builds the image viewer used only by the flow chart button. For each Uri the viewer asks
        // for, Glide loads it and the result, placeholder or error drawable is passed to the
        // loader object the viewer supplies.
        imageWatcher = ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, final ImageWatcher.LoadCallback loader) {
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        )
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                loader.onResourceReady(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                loader.onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable errorDrawable) {
                                loader.onLoadStarted(errorDrawable);
                            }
                        });
            }
        }).setTranslucentStatus(byc.imagewatcher.Utils.calcStatusBarHeight(context)).setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
            @Override
            public void onStateChangeUpdate(ImageWatcher iv, ImageView child, int position, Uri uri, float scale, int matrixIndex) {
                // Debug logging of the viewer's callbacks only; nothing on screen depends on it.
                Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + scale + "][" + matrixIndex + "]");
            }

            @Override
            public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state) {
                if (state == 3) {
                    Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
                } else if (state == 4) {
                    Log.d("TAG", "onStateChanged: 退出了查看大图");
                }
            }
        });

        // The first load starts once both adapters are in place. Later reloads come from the
        // result handlers and the save, delete, approval and vote callbacks.
        loadOpp(oppId);
    }

    /**
     * Only the back button and the file list's child clicks get listeners here. The start,
     * execute, detail and flow chart buttons get theirs in refreshInfo, because their behaviour
     * depends on the template being shown.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so the caller gets its own extras
                // back plus the latest opportunity. The result is RESULT_OK even if the first load
                // never succeeded, in which case the extra holds null.
                Intent intent = getIntent();
                intent.putExtra("b2bOppBean", (Parcelable) oppBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // One handler serves every child view in the file list, and the clicked view's id picks
        // the action. refreshInfo fills the list with StagePreFieldCheckRule rows (the slots)
        // followed by their RequiredFileList rows. Content, download and delete clicks cast the
        // entry to a file; upload and select cast it to a rule.
        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.ll_content: {
                        // The entry for the position is cast to RequiredFileList twice, once for
                        // the name and once for the folder. A null entry throws at requireNonNull,
                        // and a null name skips opening anything.
                        String fileName = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName();
                        String secondPath = ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getSecondPath();
                        if (fileName != null) {
                            String url;
                            // A file saved with a secondPath sits one folder deeper. For oppId 7,
                            // secondPath "a" and name "x.pdf" the URL ends in /file/opp/7/a/x.pdf;
                            // with no secondPath it ends in /file/opp/7/x.pdf.
                            if (TextUtils.isEmpty(secondPath)) {
                                url = ApiUrls.SERVER_URL + "/file/opp/" + oppId + "/" + fileName;
                            } else {
                                url = ApiUrls.SERVER_URL + "/file/opp/" + oppId + "/" + secondPath + "/" + fileName;
                            }
                            Intent viewerIntent = new Intent();
                            // The viewer is chosen by the lower-cased extension, so "Plan.PDF"
                            // still opens in PdfDisplayActivity. Office, image, PDF and text files
                            // each have a viewer; any other extension returns without opening a
                            // screen.
                            if (fileName.toLowerCase().endsWith(".ppt") ||
                                    fileName.toLowerCase().endsWith(".pptx") ||
                                    fileName.toLowerCase().endsWith(".doc") ||
                                    fileName.toLowerCase().endsWith(".docx") ||
                                    fileName.toLowerCase().endsWith(".xls") ||
                                    fileName.toLowerCase().endsWith(".xlsx")) {
                                viewerIntent.setClass(context, OfficeDisplayActivity.class);
                            } else if (fileName.toLowerCase().endsWith(".png") ||
                                    fileName.toLowerCase().endsWith(".jpg") ||
                                    fileName.toLowerCase().endsWith(".jpeg") ||
                                    fileName.toLowerCase().endsWith(".bmp")) {
                                viewerIntent.setClass(context, ImageDisplayActivity.class);

                            } else if (fileName.toLowerCase().endsWith(".pdf")) {
                                viewerIntent.setClass(context, PdfDisplayActivity.class);
                            } else if (fileName.toLowerCase().endsWith(".txt")) {
                                viewerIntent.setClass(context, TxtDisplayActivity.class);
                            } else {
                                return;
                            }
                            // Each viewer gets the bare file name and the full URL built above.
                            viewerIntent.putExtra(Consts.KEY_FILE_NAME, fileName);
                            viewerIntent.putExtra(Consts.KEY_URL, url);
                            startActivity(viewerIntent);
                        }


                        break;
                    }
                    case R.id.iv_download: {
                        // The prompt asks whether to download the named file. The storage
                        // permission is requested only after the user confirms.
                        String msg = "是否要下载文件\"" + ((RequiredFileList) Objects.requireNonNull(fileAdapter.getItem(position))).getName() + "\"？";
                        DialogUtils.showConfirmDialog(activity, msg, new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) {
                                                // On grant, the entry at the captured position is
                                                // stored in pendingFile and the download starts. On
                                                // refusal, a second dialog can open the app's
                                                // settings screen so the permission can be switched
                                                // on.
                                                if (granted) {
                                                    pendingFile = (RequiredFileList) fileAdapter.getItem(position);
                                                    downloadFile();
                                                } else {
                                                    DialogUtils.showConfirmDialogWithLabels(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用下载文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(context));

                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        });

                        break;
                    }
                    case R.id.iv_delete: {

                        // The file row's entry is captured before the dialog. On confirm,
                        // deleteFile removes it on the server and then reloads the whole screen.
                        final RequiredFileList file = (RequiredFileList) fileAdapter.getItem(position);
                        assert file != null;
                        DialogUtils.showConfirmDialog(activity, "是否要删除文件\"" + file.getName() + "\"？", new PromptDialog.PromptListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                deleteFile(file);
                            }
                        });
                        break;
                    }
                    case R.id.tv_upload: {
                        // Counts the stored files whose rule id equals this slot's id. With five
                        // already present (count 5 > 4) a toast states the five-file limit and
                        // nothing opens; with four present, a fifth can still be added.
                        final StagePreFieldCheckRule rule = (StagePreFieldCheckRule) fileAdapter.getItem(position);
                        int count = 0;
                        for (RequiredFileList file : requiredFiles) {
                            assert rule != null;
                            if (file.getPreFieldCheckRuleId().equals(rule.getId())) {
                                count++;
                            }
                        }
                        if (count > 4) {
                            ToastUtil.showToast(context, "最多有5个" + rule.getValue() + "文件");
                            return;
                        }
                        // Upload needs the storage permission. On grant the slot's rule id is
                        // stored and a file chooser opens with request code 1109, which
                        // onActivityResult handles. On refusal the settings dialog is offered as
                        // for downloads.
                        new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) {
                                        if (granted) {
                                            assert rule != null;
                                            selectedRuleId = rule.getId();
                                            startActivityForResult(IntentUtils.getFileChooserIntent(), 1109);
                                        } else {

                                            DialogUtils.showConfirmDialogWithLabels(context, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传文件功能", "取消", "设置", new PromptDialog.PromptListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    startActivity(IntentUtils.getAppSettingsIntent(context));
                                                }
                                            });
                                        }
                                    }
                                });

                        break;
                    }
                    case R.id.tv_select: {
                        // Applies the same five-file limit as upload, but no permission is needed.
                        // The user picks a file already stored for the opportunity in
                        // FirstRelatedFileListActivity, opened in select mode rather than edit
                        // mode with type 3. The pick comes back under request code 1143.
                        StagePreFieldCheckRule rule = (StagePreFieldCheckRule) fileAdapter.getItem(position);
                        int count = 0;
                        for (RequiredFileList file : requiredFiles) {
                            assert rule != null;
                            if (file.getPreFieldCheckRuleId().equals(rule.getId())) {
                                count++;
                            }
                        }
                        if (count > 4) {
                            ToastUtil.showToast(context, "最多有5个" + rule.getValue() + "文件");
                            return;
                        }
                        assert rule != null;
                        selectedRuleId = rule.getId();
                        Intent intent = new Intent(activity, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.KEY_ID, oppId);
                        intent.putExtra(Consts.EXTRA_MENU_ENABLED, false);
                        intent.putExtra(Consts.EXTRA_PICK_MODE, true); // the file screens read their pick mode under EXTRA_PICK_MODE
                        intent.putExtra(Consts.KEY_TYPE, 3);
                        startActivityForResult(intent, 1143);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When imageWatcher.handleBackPressed() returns true the press is consumed and the screen stays open.
        // Otherwise the screen finishes with the same result as the back button.
        if (!imageWatcher.handleBackPressed()) {
            Intent intent = getIntent();
            intent.putExtra("b2bOppBean", (Parcelable) oppBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Rebuilds the screen from the shared fields. Only the success callback that completes a load
     * round calls it, so it sees that round's data plus anything a failed request left from
     * earlier.
     */
    private void refreshInfo() {

        oppNameText.setText(oppBean.getName());
        // The type label is made visible before the lookup. If no entry in oppTypes has the
        // opportunity's type id, the label keeps whatever text it already had.
        oppTypeText.setVisibility(View.VISIBLE);
        for (OppType oppType : oppTypes) {
            if (oppType.getId().equals(oppBean.getOppTypeId())) {
                oppTypeText.setText(oppType.getName());
                break;
            }
        }
        // The customer shown is the partner whose company id equals orgCustomerId. The logo is
        // loaded only when it is non-empty, with the default company image as placeholder;
        // otherwise the photo view keeps its current image.
        for (PartnerBean partnerBean : oppBean.getPartnerList()) {
            if (partnerBean.getOrgCompany().getId().equals(oppBean.getOrgCustomerId())) {
                if (!TextUtils.isEmpty(partnerBean.getOrgCompany().getLogo())) {
                    ImageUtils.loadUrlWithPlaceholder(activity, partnerBean.getOrgCompany().getLogo(), customerPhoto, R.mipmap.ic_default_company);
                }
                customerNameText.setText(partnerBean.getOrgCompany().getCompanyBaseInfo().getName());
                break;
            }

        }
        // Clears every step view before rebuilding. Without this, repeated reloads would stack
        // rows in contentLayout and leave buttons visible from an earlier state. The empty stage
        // name set here is also what the final-state check after the loop tests.
        stageEventIcon.setVisibility(View.GONE);
        stageEventNameText.setText(null);
        lineView.setVisibility(View.GONE);
        fileAdapter.setNewData(new ArrayList<>());
        contentLayout.removeAllViews();
        personLayout.setVisibility(View.GONE);
        personAdapter.setNewData(new ArrayList<>());
        startButton.setVisibility(View.GONE);
        executeButton.setVisibility(View.GONE);
        viewDetailButton.setVisibility(View.GONE);
        flowChartButton.setVisibility(View.GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Only the first template shown for the current status that is an approval or a vote is displayed
        for (final StageEventTemplate template : stageEventTemplates) {
            boolean showTemplate = false;
            // displayStatus is a comma-separated list of statuses. For example "1,2,3" matches
            // opportunity status 2. A matching template is used only if it has a process
            // definition or a vote flag that is true.
            for (String status : template.getDisplayStatus().split(",")) {
                if (status.equals(oppBean.getStatus().toString())) {
                    if (template.getProcessDefinitionId() != null || (template.getVoteFlag() != null && template.getVoteFlag())) {
                        showTemplate = true;
                        break;
                    }
                }
            }
            if (!showTemplate) {
                continue;
            }
            // Setting the name makes the stage text non-empty, so the final-state block after the
            // loop is skipped for this refresh.
            stageEventNameText.setText(template.getName());
            lineView.setVisibility(View.VISIBLE);
            Log.d("TAG", "initInfo: " + template.toString());
            // A template with a process definition is treated as an approval even if its vote flag
            // is also set, because this branch is checked first.
            if (template.getProcessDefinitionId() != null) {
                stageEventIcon.setImageResource(R.mipmap.ic_approval_info);
                stageEventIcon.setVisibility(View.VISIBLE);
                // Builds a mixed list in which each rule row is followed by its files, and each
                // file gets its owner's name from the employee with the matching userId. For rules
                // A and B, with files a1 and a2 under A, the list is A, a1, a2, B.
                if (template.getFieldCheckRuleList() != null && template.getFieldCheckRuleList().size() > 0) {
                    List<MultiItemEntity> data = new ArrayList<>();

                    for (final StagePreFieldCheckRule preFieldCheckRule : template.getFieldCheckRuleList()) {
                        data.add(preFieldCheckRule);
                        for (RequiredFileList file : requiredFiles) {
                            if (file.getPreFieldCheckRuleId().equals(preFieldCheckRule.getId())) {
                                for (ListEmployeeBean bean : employees) {
                                    if (file.getOwnerId().equals(bean.getUserId())) {
                                        file.setPersonName(bean.getName());
                                        break;
                                    }
                                }
                                data.add(file);
                            }
                        }
                    }
                    // Once a process instance exists the slots are read-only. Before that, files
                    // can be uploaded, selected and deleted.
                    if (oppBean.getProcessInstanceId() != null) {
                        fileAdapter.setEditable(false);
                    } else {
                        fileAdapter.setEditable(true);
                    }
                    fileAdapter.setNewData(data);
                }
                // The three buttons get approval labels here; the vote branch gives them vote
                // labels instead.
                startButton.setText("发起审批");
                executeButton.setText("执行审批");
                viewDetailButton.setText("审批详情");


                // With a running process, the person list shows the assignees of the process's
                // user tasks in history order, resolved against employees. An assignee with no
                // matching employee is skipped.
                if (oppBean.getProcessInstanceId() != null) {
                    personLayout.setVisibility(View.VISIBLE);
                    personTypeText.setText("审批人员");
                    List<ListEmployeeBean> persons = new ArrayList<>();

                    if (approvalHistoric != null) {
                        if (approvalHistoric.getActivityList() != null && approvalHistoric.getActivityList().size() > 0) {
                            for (ApprovalHistoric.Activity activity : approvalHistoric.getActivityList()) {
                                if ("userTask".equals(activity.getActivityType())) {
                                    if (activity.getAssignee() != null) {
                                        for (ListEmployeeBean employeeBean : employees) {
                                            // An assignee is either "role" plus a separator and a role id, or an employee id
                                            if (activity.getAssignee().startsWith("role")) {
                                                if (employeeBean.getActivitiRoleId() != null && employeeBean.getActivitiRoleId().toString().equals(activity.getAssignee().substring(5))) {
                                                    boolean repeat = false;
                                                    for (ListEmployeeBean listed : persons) {
                                                        if (listed.equals(employeeBean)) {
                                                            repeat = true;
                                                            break;
                                                        }
                                                    }
                                                    // If this employee is already in the list, it is
                                                    // replaced by a JSON round trip before its selected
                                                    // flag is set. This keeps this activity's flag from
                                                    // being written onto the entry already listed, so
                                                    // one person can appear once per task with a
                                                    // different mark.
                                                    if (repeat) {
                                                        employeeBean = JsonUtils.fromJson(JsonUtils.toJson(employeeBean, ListEmployeeBean.class), ListEmployeeBean.class);
                                                    }
                                                    // A person is marked selected when their history
                                                    // activity has a non-empty end time.
                                                    employeeBean.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                                                    persons.add(employeeBean);
                                                    break;
                                                }
                                            } else {
                                                if (employeeBean.getId().toString().equals(activity.getAssignee())) {
                                                    boolean repeat = false;
                                                    for (ListEmployeeBean listed : persons) {
                                                        if (listed.equals(employeeBean)) {
                                                            repeat = true;
                                                            break;
                                                        }
                                                    }
                                                    if (repeat) {
                                                        employeeBean = JsonUtils.fromJson(JsonUtils.toJson(employeeBean, ListEmployeeBean.class), ListEmployeeBean.class);
                                                    }
                                                    employeeBean.setSelected(!TextUtils.isEmpty(activity.getEndTime()));
                                                    persons.add(employeeBean);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Vote mode off tells the person adapter these rows are approvers rather than
                    // voters.
                    personAdapter.setVoteMode(false);
                    personAdapter.setNewData(persons);

                    viewDetailButton.setVisibility(View.VISIBLE);
                    // The pending task's assignee is resolved the same way as history assignees.
                    // If it resolves to the session user, the row says it is waiting for your
                    // approval and the execute button appears; otherwise it names the employee. If
                    // nobody matches, the row is still added with the layout's default text.
                    if (approvalTask != null && approvalTask.getAssignee() != null) {
                        View voteView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, contentLayout, false);
                        for (ListEmployeeBean employeeBean : employees) {
                            if (approvalTask.getAssignee().startsWith("role")) {
                                if (employeeBean.getActivitiRoleId() != null && employeeBean.getActivitiRoleId().toString().equals(approvalTask.getAssignee().substring(5))) {
                                    if (employeeBean.getUserId() == SessionManager.userId) {
                                        ((TextView) voteView).setText("目前在等待您的审批");
                                        executeButton.setVisibility(View.VISIBLE);

                                    } else {
                                        ((TextView) voteView).setText(String.format("目前在等待%s的审批", employeeBean.getName()));

                                    }
                                    break;
                                }
                            } else {
                                if (employeeBean.getId().toString().equals(approvalTask.getAssignee())) {
                                    if (employeeBean.getUserId() == SessionManager.userId) {
                                        ((TextView) voteView).setText("目前在等待您的审批");
                                        executeButton.setVisibility(View.VISIBLE);

                                    } else {
                                        ((TextView) voteView).setText(String.format("目前在等待%s的审批", employeeBean.getName()));

                                    }
                                    break;
                                }
                            }
                        }

                        // Each status row is followed by a half-dp divider inflated straight into
                        // contentLayout, because attachToRoot is true.
                        contentLayout.addView(voteView);
                        layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                    }
                } else {
                    // With no process yet, the owner is told to start the approval from the web
                    // page and everyone else is told to wait for the project leader. The start
                    // button stays hidden in this branch.
                    View voteView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, contentLayout, false);
                    if (oppBean.getOwnerId() == SessionManager.userId) {
                        startButton.setVisibility(View.GONE);
                        ((TextView) voteView).setText("正在等待您在网页端发起审批流程");
                    } else {
                        ((TextView) voteView).setText("正在等待项目负责人发起审批流程");
                    }

                    contentLayout.addView(voteView);
                    layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                }

                // The listeners set here capture the current template, and each refresh replaces
                // them. Starting sends the template's process definition id together with oppId
                // and a map holding approve_owner_id = currentContactId.
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> variables = new HashMap<>();
                        variables.put("approve_owner_id", currentContactId);
                        MapVar mapVar = new MapVar();
                        mapVar.setOppId(oppId);
                        mapVar.setMap(variables);
                        startApproval(template.getProcessDefinitionId(), mapVar);
                    }
                });

                // Opens the pending task in ExecuteApprovalActivity. An OK result under code 1139
                // reloads the screen.
                executeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ExecuteApprovalActivity.class);
                        intent.putExtra(Consts.KEY_ID, approvalTask.getId());
                        startActivityForResult(intent, 1139);
                    }
                });
                // The detail screen gets both the process instance id and the template's process
                // definition id.
                viewDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ApprovalProcessDetailActivity.class);
                        intent.putExtra("processInstanceId", oppBean.getProcessInstanceId());
                        intent.putExtra("processDefinitionId", template.getProcessDefinitionId());
                        startActivity(intent);
                    }
                });
                flowChartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<Uri> list = new ArrayList<>();
                        // The flow chart image is fetched from the server by process instance id
                        // and opened in the image viewer as a one-item list starting at index 0.
                        list.add(Uri.parse(ApiUrls.SERVER_URL + "/api/activiti-service/getProcessImg/" + oppBean.getProcessInstanceId()));
                        imageWatcher.show(list, 0, getResources().getColor(R.color.white));
                    }
                });
            } else if (template.getVoteFlag() != null && template.getVoteFlag()) {
                stageEventIcon.setImageResource(R.mipmap.ic_opp_vote);
                stageEventIcon.setVisibility(View.VISIBLE);
                startButton.setText("发起投票");
                executeButton.setText("执行投票");
                viewDetailButton.setText("投票详情");
                // Builds the same rule and file list as the approval branch. Here the files become
                // read-only once voteTemplateId is above 0.
                if (template.getFieldCheckRuleList() != null && template.getFieldCheckRuleList().size() > 0) {
                    List<MultiItemEntity> data = new ArrayList<>();

                    for (final StagePreFieldCheckRule preFieldCheckRule : template.getFieldCheckRuleList()) {
                        data.add(preFieldCheckRule);
                        for (RequiredFileList file : requiredFiles) {
                            if (file.getPreFieldCheckRuleId().equals(preFieldCheckRule.getId())) {
                                for (ListEmployeeBean bean : employees) {
                                    if (file.getOwnerId().equals(bean.getUserId())) {
                                        file.setPersonName(bean.getName());
                                        break;
                                    }
                                }
                                data.add(file);
                            }
                        }
                    }
                    if (oppBean.getVoteTemplateId() != null && oppBean.getVoteTemplateId() > 0) {
                        fileAdapter.setEditable(false);
                    } else {
                        fileAdapter.setEditable(true);
                    }
                    fileAdapter.setNewData(data);
                }


                // A voteTemplateId above 0 is what loadOpp uses to decide whether to fetch votes;
                // here it switches the screen to the running-vote view. That view shows rows for
                // the initiator, the vote count and the status.
                if (oppBean.getVoteTemplateId() != null && oppBean.getVoteTemplateId() > 0) {
                    for (ListEmployeeBean employeeBean : employees) {
                        // The initiator row shows the employee whose userId equals the opportunity
                        // owner. If none matches, the row is left out.
                        if (Objects.equals(employeeBean.getUserId(), oppBean.getOwnerId())) {
                            View voteView = layoutInflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                            ((TextView) voteView.findViewById(R.id.tv_name)).setText("投票发起人");
                            ((TextView) voteView.findViewById(R.id.tv_value)).setText(employeeBean.getName());
                            contentLayout.addView(voteView);
                            layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                            break;
                        }
                    }

                    View votesNumberView = layoutInflater.inflate(R.layout.view_other_info_item, contentLayout, false);
                    ((TextView) votesNumberView.findViewById(R.id.tv_name)).setText("共有票数");
                    ((TextView) votesNumberView.findViewById(R.id.tv_value)).setText(MessageFormat.format("{0}票", oppVotes.size()));
                    contentLayout.addView(votesNumberView);
                    layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);

                    View voteView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, contentLayout, false);
                    ((TextView) voteView).setText("目前在等待大家投票");
                    // The user's own vote is found by contact id. A null result means they have
                    // not voted, so the execute button appears; a result means they have. With no
                    // record for the user, the default "waiting for everyone" text stays.
                    for (OppVote oppVote : oppVotes) {
                        if (oppVote.getOrgContactId().equals(currentContactId)) {
                            if (oppVote.getResult() == null) {
                                executeButton.setVisibility(View.VISIBLE);
                                ((TextView) voteView).setText("目前在等待您的投票");
                            } else {
                                ((TextView) voteView).setText("您已经投过票了，目前在等待其他人的投票");
                            }
                            break;
                        }
                    }

                    contentLayout.addView(voteView);
                    layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                    // The detail button appears only when the execute button is hidden, so a user
                    // who still has to vote sees execute and everyone else sees the details.
                    if (executeButton.getVisibility() == View.GONE) {
                        viewDetailButton.setVisibility(View.VISIBLE);
                    }
                    personLayout.setVisibility(View.VISIBLE);
                    personTypeText.setText("投票参与人员");

                    List<ListEmployeeBean> persons = new ArrayList<>();

                    // Participants are the employees whose contact id matches a vote, in vote
                    // order. A vote with no matching employee adds nobody.
                    for (OppVote oppVote : oppVotes) {
                        for (ListEmployeeBean employeeBean : employees) {
                            if (oppVote.getOrgContactId().equals(employeeBean.getId())) {

                                persons.add(employeeBean);
                                break;
                            }
                        }

                    }

                    personAdapter.setVoteMode(true);
                    personAdapter.setNewData(persons);
                } else {
                    // With no vote yet, only the owner gets the start button; others see that the
                    // project leader has to start the vote.
                    View voteView = layoutInflater.inflate(R.layout.view_opp_vote_info_item, contentLayout, false);
                    if (oppBean.getOwnerId() == SessionManager.userId) {
                        startButton.setVisibility(View.VISIBLE);
                        ((TextView) voteView).setText("正在等待您发起投票");
                    } else {
                        ((TextView) voteView).setText("正在等待项目负责人发起投票");
                    }

                    contentLayout.addView(voteView);
                    layoutInflater.inflate(R.layout.view_half_dp_height_divider, contentLayout, true);
                }


                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only when the current server equals the release server does starting
                        // open StartVoteActivity, whose OK result under code 1140 reloads the
                        // screen.
                        String url = ApiUrls.RELEASE_SERVER;
                        if (ApiUrls.CURRENT_SERVER.equals(url)) {
                            Intent intent = new Intent(activity, StartVoteActivity.class);
                            intent.putExtra(Consts.KEY_ID, oppId);
                            intent.putExtra("stageEventTemplateId", template.getId());
                            startActivityForResult(intent, 1140);
                        } else {
                            // On any other server the vote is created directly for a fixed set of contacts
                            OppVote oppVote = new OppVote();
                            // The session user id is narrowed to int for the creator field.
                            oppVote.setCreatorId((int) SessionManager.userId);
                            oppVote.setOppId(oppId);
                            oppVote.setOrgContactIdList(Arrays.asList(42L, 11L, 9L, 12L, 10L));
                            oppVote.setStageEventTemplateId(template.getId());

                            // submitVote creates the vote on the server and reloads on success.
                            submitVote(oppVote);
                        }
                    }
                });

                executeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the user's own vote record in ExecuteVoteActivity, with code 1144
                        // for the reload. If the user has no vote record, the tap does nothing.
                        for (OppVote oppVote : oppVotes) {
                            if (oppVote.getOrgContactId().equals(currentContactId)) {
                                Intent intent = new Intent(activity, ExecuteVoteActivity.class);
                                intent.putExtra(Consts.KEY_ID, oppVote.getId());
                                startActivityForResult(intent, 1144);
                                break;
                            }
                        }
                    }
                });
                viewDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, VoteDetailActivity.class);
                        for (OppVote oppVote : oppVotes) {
                            for (ListEmployeeBean employeeBean : employees) {
                                if (oppVote.getOrgContactId().equals(employeeBean.getId())) {
                                    oppVote.setPersonName(employeeBean.getName());
                                    break;
                                }
                            }
                            // Before the detail screen opens, every vote gets its person name, and
                            // type 0 when the organization's creator is the session user or 1
                            // otherwise. The whole vote list and the creator id are passed along.
                            if (organization.getCreatorId() != null && organization.getCreatorId() == SessionManager.userId) {
                                oppVote.setType(0);
                            } else {
                                oppVote.setType(1);
                            }
                        }
                        intent.putExtra(Consts.KEY_DATA, (Serializable) oppVotes);
                        intent.putExtra(Consts.KEY_ID, organization.getCreatorId());
                        startActivity(intent);
                    }
                });
            }


            // Every template that is shown ends with a form row. Tapping it opens the approval
            // form URL in BridgeWebViewActivity with data such as "7,15" for oppId 7 and template
            // 15.
            View formView = layoutInflater.inflate(R.layout.view_approval_form, contentLayout, false);
            formView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BridgeWebViewActivity.class);
                    intent.putExtra(Consts.KEY_URL, ApiUrls.getApprovalFormUrl());
                    intent.putExtra(Consts.KEY_DATA, oppId + "," + template.getId());
                    startActivity(intent);
                }
            });
            contentLayout.addView(formView);
            // Only the first matching template is used; later matches are ignored.
            break;
        }
        // No matching stage event: show the final state of the opportunity instead
        if (stageEventNameText.getText().length() == 0) {
            // Statuses 4, 5 and 6 and the range 8 to 11 each get a fixed end message. Any other
            // status with no matching template leaves the stage name empty.
            if (oppBean.getStatus() == 4) {
                stageEventNameText.setText("此项目已赢得!");

                for (PreFieldDefine preFieldDefine : preFieldDefines) {

                    // A pre-field define with value "won" for the same opportunity type replaces
                    // the default, so its name is inserted into the "此项目已%s!" pattern. The other
                    // end states below use "close", "end" and "lose" the same way.
                    if (preFieldDefine.getValue().equals("won")&&Objects.equals(preFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                        stageEventNameText.setText(String.format("此项目已%s!", preFieldDefine.getName()));
                        break;

                    }
                }
            } else if (oppBean.getStatus() == 5) {
                stageEventNameText.setText("此项目已交付结束!");

                for (PreFieldDefine preFieldDefine : preFieldDefines) {
                    if (preFieldDefine.getValue().equals("close")&&Objects.equals(preFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                        stageEventNameText.setText(String.format("此项目已%s!", preFieldDefine.getName()));
                        break;

                    }
                }
            } else if (oppBean.getStatus() == 6) {
                stageEventNameText.setText("此项目已使用结束!");

                for (PreFieldDefine preFieldDefine : preFieldDefines) {
                    if (preFieldDefine.getValue().equals("end")&&Objects.equals(preFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                        stageEventNameText.setText(String.format("此项目已%s!", preFieldDefine.getName()));

                        break;
                    }
                }

            } else if (oppBean.getStatus() > 7 && oppBean.getStatus() < 12) {
                stageEventNameText.setText("此项目已被放弃!");
                for (PreFieldDefine preFieldDefine : preFieldDefines) {
                    if (preFieldDefine.getValue().equals("lose")&&Objects.equals(preFieldDefine.getOppTypeId(), oppBean.getOppTypeId())) {
                        stageEventNameText.setText(String.format("此项目已%s!", preFieldDefine.getName()));

                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. 1109 is a chosen local file, 1143 a chosen stored
        // file, and 1139, 1140 and 1144 come back from the approval, start-vote and execute-vote
        // screens, which only need a reload.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1109: {
                    Log.d("TAG", "onActivityResult: data = " + data);

                    // If no file can be resolved from the returned Uri, nothing else happens.
                    File file = FileUtils.getFileFromUri(context, data.getData());
                    if (file != null) {
                        // The size is in MiB: 157,286,400 bytes divided by 1,048,576 gives 150, so
                        // that file is refused and deleted. A file of exactly 100 MiB passes.
                        double fileSize = (file.length() / (1024.0 * 1024));
                        Log.d("TAG", "onActivityResult: file.length() = " + fileSize);

                        if (fileSize > 100) {
                            Toast.makeText(context, "上传文件不得超过100M", Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        String name = file.getName();

                        Log.d("TAG", "onActivityResult: name = " + name);

                        // This extension check does not lower-case the name, so "scan.PDF" is
                        // refused here even though the viewer would accept it.
                        if (name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".doc")
                                || name.endsWith(".docx") || name.endsWith(".xls") || name.endsWith(".xlsx")
                                || name.endsWith(".pdf") || name.endsWith(".txt") || name.endsWith(".png")
                                || name.endsWith(".jpg") || name.endsWith(".jpeg")
                                || name.endsWith(".bmp")) {
                        } else {
                            Toast.makeText(context, "暂不支持此文件类型", Toast.LENGTH_SHORT).show();
                            file.delete();
                            return;
                        }
                        String start;
                        String uniqueName;
                        // The name is split at its last dot, so "a.b.pdf" gives the base "a.b" and
                        // the extension ".pdf".
                        int last = name.lastIndexOf(".");
                        start = name.substring(0, last);

                        Log.d("TAG", "onActivityResult: start = " + start);

                        String end = name.substring(last);
                        Log.d("TAG", "onActivityResult: end = " + end);

                        // Append "(n)" to the base name until it no longer clashes with an uploaded file
                        int count = 0;
                        while (true) {
                            if (count == 0) {
                                uniqueName = name;
                            } else {
                                uniqueName = start + "(" + count + ")" + end;
                            }
                            boolean exist = false;
                            // Checks each candidate name against the stored files. With "a.pdf"
                            // and "a(1).pdf" already stored, the loop settles on "a(2).pdf".
                            for (FileListBean fileBean : uploadedFiles) {
                                if (fileBean.getName().equals(uniqueName)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                break;
                            }
                            count++;
                        }
                        Log.d("TAG", "onActivityResult: name1 = " + uniqueName);


                        // The upload uses the clash-free name; the local file keeps its own name.
                        uploadFile(file, uniqueName);
                    }


                    break;
                }
                case 1139:
                case 1140:
                case 1144: {
                    // Any of these three screens may have changed the approval or vote state, so
                    // everything is reloaded.
                    loadOpp(oppId);

                    break;
                }
                case 1143: {
                    // The new record points at the chosen stored file, keeping its secondPath so
                    // the view and download URLs reach the same folder.
                    FileListBean fileBean = (FileListBean) data.getSerializableExtra(Consts.KEY_DATA);
                    RequiredFileList requiredFile = new RequiredFileList();
                    requiredFile.setName(fileBean.getName());
                    requiredFile.setOppId(oppId);
                    requiredFile.setOwnerId(SessionManager.userId);
                    requiredFile.setPreFieldCheckRuleId(selectedRuleId);
                    // The time is written in ISO 8601 form in UTC without milliseconds.
                    requiredFile.setTime(ISO8601Utils.format(new Date(), false));
                    requiredFile.setSecondPath(fileBean.getSecondPath());
                    saveRequiredFile(requiredFile);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    // Loads the opportunity, then every related list; refreshInfo runs once all requests have answered
    private void loadOpp(Long id) {
        // The loading dialog stays up until the last request of the round answers; if getOpp
        // itself fails, it is dismissed at once.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getOppById(activity, id, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONObject jsonObject = (JSONObject) responseInfo;
                oppBean = JsonUtils.fromJsonObject(jsonObject, OppBean.class);
                // The counter is reset for each round before any follow-up request starts. The
                // base is seven requests; a process instance adds two, making 9, and a vote
                // template also adds one, making 10.
                requestTotal = 7;
                loadedCount = 0;

                UploadFileBean uploadFileBean = new UploadFileBean();
                uploadFileBean.setId(oppId);
                uploadFileBean.setType(3);
                // Stored files are listed with type 3; the result only feeds the name-clash check
                // for uploads.
                loadUploadedFiles(uploadFileBean);
                loadOrganization();
                loadOppTypes();
                loadPreFieldDefines();

                loadStageEventTemplates();
                loadEmployees();
                loadRequiredFiles();
                // The approval and vote requests read oppBean, so they can only start after it is
                // set from this response.
                if (oppBean.getProcessInstanceId() != null) {
                    loadApprovalTask();
                    loadApprovalHistoric();
                    requestTotal += 2;
                }
                if (oppBean.getVoteTemplateId() != null && oppBean.getVoteTemplateId() > 0) {
                    loadVotes();
                    requestTotal++;
                }

            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismissLoading();

            }
        });
    }

    /**
     * Loads pre-field definitions, queried with 5, which give the end-state names refreshInfo
     * uses.
     */
    private void loadPreFieldDefines() {

        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;
                preFieldDefines = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                loadedCount++;
                // Every loader follows this pattern: count on success and on failure. Only a
                // success that completes the round rebuilds the screen; if the last answer is a
                // failure, the dialog closes but refreshInfo does not run.
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadStageEventTemplates() {

        ApiRequests.getStageEventTemplates(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;

                List<StageEventTemplate> eventTemplates = JsonUtils.fromJsonArray(jsonArray.toString(), StageEventTemplate[].class);
                // The list is cleared before filtering, so templates from an earlier round never
                // linger. Templates with no type, or a type other than the opportunity's, are
                // dropped.
                stageEventTemplates.clear();
                for (StageEventTemplate template : eventTemplates) {
                    if (template.getOppTypeId() != null && template.getOppTypeId().equals(oppBean.getOppTypeId())) {
                        stageEventTemplates.add(template);
                    }
                }
                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadApprovalTask() {

        ApiRequests.getApprovalTask(activity, oppBean.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;
                List<ApprovalTask> approvalTasks = JsonUtils.fromJsonArray(jsonArray.toString(), ApprovalTask[].class);
                // Only the first task returned is kept; the approval branch of refreshInfo reads
                // its assignee and id.
                approvalTask = approvalTasks.isEmpty() ? null : approvalTasks.get(0);


                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Starts the process for the given definition with the opportunity id and variables. On
     * success the whole screen reloads, which also refreshes processInstanceId.
     */
    private void startApproval(String processDefinitionId, MapVar variables) {

        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.startApproval(activity, processDefinitionId, variables, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONObject object = (JSONObject) responseInfo;
                MapVar mapVar = JsonUtils.fromJsonObject(object, MapVar.class);
                // loadOpp shows the loading dialog again, so the dialog opened above stays until
                // the reload finishes.
                loadOpp(oppId);
            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismissLoading();
            }
        });

    }

    private void loadVotes() {

        // Loads the votes for this opportunity and its vote template. It is only called when
        // voteTemplateId is above 0.
        ApiRequests.getVoteResult(activity, oppId, oppBean.getVoteTemplateId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;
                oppVotes = JsonUtils.fromJsonArray(jsonArray.toString(), OppVote[].class);

                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadRequiredFiles() {

        ApiRequests.getFileList(activity, oppId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;
                // Holds every required file of the opportunity; refreshInfo groups them under
                // their rule rows and the five-file limit counts them.
                requiredFiles = JsonUtils.fromJsonArray(jsonArray.toString(), RequiredFileList[].class);

                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadEmployees() {

        // Loads the employees visible to the session user; their names and ids resolve file
        // owners, assignees and voters.
        ApiRequests.getEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;


                employees = JsonUtils.fromJsonArray(jsonArray.toString(), ListEmployeeBean[].class);
                for (ListEmployeeBean employeeBean : employees) {
                    // currentContactId changes only on a match; otherwise it keeps the value from
                    // an earlier round.
                    if (employeeBean.getUserId() != null && employeeBean.getUserId() == SessionManager.userId) {
                        currentContactId = employeeBean.getId();
                        break;
                    }
                }
                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadUploadedFiles(UploadFileBean fileBean) {

        ApiRequests.uploadFile(activity, fileBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;

                // Replaces the stored-file list that onActivityResult checks new upload names
                // against.
                uploadedFiles = JsonUtils.fromJsonArray(jsonArray.toString(), FileListBean[].class);

                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadOppTypes() {


        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray jsonArray = (JSONArray) responseInfo;

                oppTypes = JsonUtils.fromJsonArray(jsonArray.toString(), OppType[].class);

                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }

            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadOrganization() {

        ApiRequests.getOrganizationById(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                JSONObject jsonObject = (JSONObject) responseInfo;

                // The organization's creator id decides the vote type in the detail screen and is
                // passed to it.
                organization = JsonUtils.fromJsonObject(jsonObject, OrganizationBean.class);

                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    private void loadApprovalHistoric() {

        ApiRequests.getApprovalHistoric(activity, oppBean.getProcessInstanceId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONObject jsonObject = (JSONObject) responseInfo;

                // Its activity list supplies the approver rows in refreshInfo.
                approvalHistoric = JsonUtils.fromJsonObject(jsonObject, ApprovalHistoric.class);


                loadedCount++;
                if (loadedCount == requestTotal) {
                    refreshInfo();
                    LoadingDialogUtil.dismissLoading();
                }
            }

            @Override
            public void onError(VolleyError error) {

                loadedCount++;
                if (loadedCount == requestTotal) {
                    LoadingDialogUtil.dismissLoading();
                }
            }
        });
    }

    /**
     * Saves a required-file record under a rule. On success the reload shows the new file, and the
     * loading dialog stays up through the reload.
     */
    private void saveRequiredFile(RequiredFileList file) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.saveRequiredFileList(activity, file, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                loadOpp(oppId);

            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Removes the required-file record by id, then reloads. On failure only the dialog closes and
     * the list stays as it was.
     */
    public void deleteFile(RequiredFileList file) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.deleteApprovalFile(activity, file.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {


                loadOpp(oppId);

            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Creates the vote from the given record and reloads on success, which brings back the new
     * voteTemplateId and the votes.
     */
    private void submitVote(OppVote oppVote) {
        LoadingDialogUtil.showDefaultLoading(context);
        ApiRequests.queryVotes(activity, oppVote, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object responseInfo) {

                JSONArray object = (JSONArray) responseInfo;

                JsonUtils.fromJsonArray(object.toString(), OppVote[].class);

                loadOpp(oppId);
            }

            @Override
            public void onError(VolleyError error) {

                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Picks a name that does not clash with anything in the download folder, builds the same
     * server URL the viewer uses, and downloads with progress shown in the dialog. Nothing happens
     * when getDownloadDir returns null.
     */
    private void downloadFile() {

        File parent = FileUtils.getDownloadDir(context);
        if (parent != null) {
            String[] files = parent.list();
            // Only the last path part of the stored name is used locally, so "a/b/c.pdf" is saved
            // as "c.pdf".
            String localName = new File(pendingFile.getName()).getName();
            String start;
            String uniqueName;
            int last = localName.lastIndexOf(".");
            start = last < 0 ? localName : localName.substring(0, last);
            String end = last < 0 ? "" : localName.substring(last);
            // Append "(n)" to the base name until it no longer clashes with a file in the download folder
            int count = 0;
            while (true) {
                if (count == 0) {
                    uniqueName = localName;
                } else {
                    uniqueName = start + "(" + count + ")" + end;
                }
                boolean exist = false;
                for (String name : files) {
                    if (name.equals(uniqueName)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    break;
                }
                count++;
            }
            final File file = new File(parent, uniqueName);
            // Refuses a name of "." or "..", or one whose target is not directly inside the
            // download folder; in that case nothing is downloaded.
            if (".".equals(uniqueName) || "..".equals(uniqueName) || !parent.equals(file.getParentFile())) {
                return;
            }
            String remote;
            if (TextUtils.isEmpty(pendingFile.getSecondPath())) {
                remote = ApiUrls.SERVER_URL + "/file/opp/" + oppId + "/" + pendingFile.getName();
            } else {
                remote = ApiUrls.SERVER_URL + "/file/opp/" + oppId + "/" + pendingFile.getSecondPath() + "/" + pendingFile.getName();
            }
            Log.d("TAG", "downloadFile: fileUrl = " + remote);

            LoadingDialogUtil.showLoading(context, "");
            NetworkHelper.downloadFile(activity, remote, file, new NetworkHelper.TransferCallback() {
                @Override
                public void onProgress(long total, long current) {
                    // Progress is floored to a whole percent: 512 of 2048 bytes shows "25%".
                    LoadingDialogUtil.updateMessage((int) Math.floor(current * 1.0 / total * 100.0) + "%");
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed download deletes the partly written file so that it never blocks a
                    // later name.
                    file.delete();
                    LoadingDialogUtil.dismissLoading();
                }

                @Override
                public void onSuccess(String result) {
                    LoadingDialogUtil.dismissLoading();
                    DialogUtils.showDownloadSuccess(context);
                    // After success, a media scan broadcast is sent for the file.
                    sendBroadcast(IntentUtils.getMediaScanIntent(context, file));

                }
            });
        }
    }

    /**
     * Uploads the local file under the clash-free name with the opportunity id and type 3. The
     * local file is deleted whether the upload succeeds or fails.
     */
    private void uploadFile(final File file, final String fileName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("id", oppId);
        params.put("type", 3);
        LoadingDialogUtil.showLoading(context, "");
        NetworkHelper.postMultipart(activity, ApiUrls.UPLOAD_FILE_URL, params, fileName, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long total, long current) {
                LoadingDialogUtil.updateMessage((int) Math.floor(current * 1.0 / total * 100.0) + "%");
            }

            @Override
            public void onError(String errorMessage) {
                LoadingDialogUtil.dismissLoading();
                file.delete();
            }

            @Override
            public void onSuccess(String result) {
                file.delete();
                // The record gets no secondPath, so its view and download URLs end in
                // /file/opp/{oppId}/{fileName}. It is filed under selectedRuleId, which the upload
                // click set before the chooser opened.
                RequiredFileList requiredFile = new RequiredFileList();
                requiredFile.setName(fileName);
                requiredFile.setOppId(oppId);
                requiredFile.setOwnerId(SessionManager.userId);
                requiredFile.setPreFieldCheckRuleId(selectedRuleId);
                requiredFile.setTime(ISO8601Utils.format(new Date(), false));
                saveRequiredFile(requiredFile);
            }
        });
    }


}
