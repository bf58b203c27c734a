/*
 * Shows one repair request, fetched by the id in the launching intent, and lets the viewer act on
 * it. onCreate binds the views, sets up the full-screen image viewer and starts the load. The
 * response is parsed into dataBean, and refreshView redraws the three-step progress, action
 * buttons and contact block from its status and from whether the signed-in user is the submitter.
 * Action buttons open a dialog and post a status change through updateRepairStatus, whose response
 * replaces dataBean and runs the same redraw. Both exit paths report RESULT_OK once any change has
 * succeeded.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import byc.imagewatcher.ImageWatcher;
import byc.imagewatcher.ImageWatcherHelper;
import byc.imagewatcher.Utils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ImageUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.InputPromptDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RepairDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Both context and activity hold this same instance; anonymous listeners below read them
     * instead of writing RepairDetailActivity.this.
     */
    private Context context;
    private Activity activity;

    /**
     * Read once in onCreate from the intent extra under Consts.idKey, cast to Long, and reused by
     * the load and by every status-change request.
     */
    private Long repairId;

    /**
     * Starts false and turns true after any successful status change, so the back arrow and the
     * system back key both return RESULT_OK after an edit and RESULT_CANCELED otherwise.
     */
    private boolean resultOk;

    /**
     * Null until the first load answers; refreshView and updatePersonInfo read it, and each
     * status-change response replaces it wholesale.
     */
    private RepairBean dataBean;

    /**
     * Full-screen viewer opened from a banner tap; onBackPressed asks it first so back closes the
     * viewer before the activity.
     */
    private ImageWatcherHelper imageWatcherHelper;

    private ImageView backView;
    private Banner banner;
    private TextView statusView, contentView;
    private TextView processOneView, processTwoView, processThreeView;
    private TextView contentOneView, contentTwoView, contentThreeView;
    private TextView resultOneView, resultTwoView, resultThreeView, cancelReasonView;
    private TextView personView, cancelView,urgeView, assignView, completeView;

    private View lineOneView,lineTwoView;

    private LinearLayout personInfoLayout;

    /**
     * Built by refreshView and shared by the banner and the viewer, so the position from a banner
     * click indexes the same list the viewer is given.
     */
    private List<Uri> imageUris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);

        // The extra must be a Long; another Serializable type would fail this cast.
        repairId = (Long) getIntent().getSerializableExtra(Consts.idKey);

        context = this;
        activity = this;

        // Views must be bound before initData, because the load it starts ends in refreshView,
        // which writes to these fields.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play is tied to visibility: it starts here and stops in onStop, so the banner does
        // not keep paging while the screen is hidden.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    private void initView() {

        backView = (ImageView) findViewById(R.id.iv_back);

        banner = (Banner) findViewById(R.id.banner);

        statusView = (TextView) findViewById(R.id.tv_status);
        contentView = (TextView) findViewById(R.id.tv_content);

        processOneView = (TextView) findViewById(R.id.tv_process_one);
        lineOneView = findViewById(R.id.view_line_one);
        processTwoView = (TextView) findViewById(R.id.tv_process_two);
        lineTwoView = findViewById(R.id.view_line_two);
        processThreeView = (TextView) findViewById(R.id.tv_process_three);

        contentOneView = (TextView) findViewById(R.id.tv_content_one);
        contentTwoView = (TextView) findViewById(R.id.tv_content_two);
        contentThreeView = (TextView) findViewById(R.id.tv_content_three);

        resultOneView = (TextView) findViewById(R.id.tv_result_one);
        resultTwoView = (TextView) findViewById(R.id.tv_result_two);
        resultThreeView = (TextView) findViewById(R.id.tv_result_three);
        cancelReasonView = (TextView) findViewById(R.id.tv_cancel_reason);
        personView = (TextView) findViewById(R.id.tv_person);
        personInfoLayout = (LinearLayout) findViewById(R.id.ll_person_info);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        urgeView = (TextView) findViewById(R.id.tv_urge);
        assignView = (TextView) findViewById(R.id.tv_assign);
        completeView = (TextView) findViewById(R.id.tv_complete);

    }

    /**
     * Prepares the empty image list and viewer, then issues the network load; refreshView only
     * runs later, when the response arrives.
     */
    private void initData() {

        imageUris = new ArrayList<>();

        // 配置监视器
        imageWatcherHelper = ImageWatcherHelper.with(activity, new ImageWatcher.Loader() {
            @Override
            public void load(Context context, Uri uri, final ImageWatcher.LoadCallback loader) {
                Glide.with(context).load(uri).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                        loader.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        loader.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        loader.onLoadStarted(placeholder);
                    }

                });
            }
        })
                .setTranslucentStatus(Utils.calcStatusBarHeight(context))
                // 监听状态改变
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher watcher, ImageView imageView, int position, Uri uri, float downX, int downY) {
                        Log.e("TAG", "onStateChangeUpdate [" + position + "][" + uri + "][" + downX + "][" + downY + "]");
                    }

                    @Override
                    public void onStateChanged(ImageWatcher watcher, int position, Uri uri, int state) {
                        if (state == 3) Log.d("TAG", "onStateChanged: 点击了图片 [" + position + "]" + uri);
                        else if (state == 4) Log.d("TAG", "onStateChanged: 退出了查看大图");
                    }
                });

        // Runs last so the viewer exists before any banner click can call show on it.
        getRepairDetail();
    }

    private void initListener() {
        // Runs once on the first draw pass: the listener removes itself first, then sets the
        // banner height to half its measured width, so a 1080 px wide banner becomes 540 px tall;
        // returning true lets that frame draw.
        banner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                banner.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                params.height = banner.getWidth() / 2;
                banner.setLayoutParams(params);
                return true;
            }
        });

        backView.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        urgeView.setOnClickListener(this);
        assignView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    /**
     * Each action button shows a dialog and, on confirm, sends id, userId and a type code to
     * updateRepairStatus; the type follows the button: assign 1, complete 2, cancel 3, urge 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Tells the caller whether any status change succeeded while this screen was open.
                setResult(resultOk?RESULT_OK:RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_cancel:
                DialogUtils.showInputDialog(context, "请输入取消报修原因...", new InputPromptDialog.InputListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String data) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", repairId);
                        // Stored as an autoboxed Integer; updateRepairStatus casts it back to
                        // Integer to detect the urge case.
                        params.put("type", 3);
                        params.put("userId", SessionManager.userId);
                        if (data.length() > 0) {
                            params.put("reason", data);
                        }
                        updateRepairStatus(params);
                    }
                });
                break;
            case R.id.tv_urge:
                DialogUtils.showConfirmDialog(context, "是否发送催促报修？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", repairId);
                        params.put("type", 4);
                        params.put("userId", SessionManager.userId);
                        updateRepairStatus(params);
                    }
                });
                break;
            case R.id.tv_assign:
                DialogUtils.showConfirmDialog(context, "是否已指派物业人员上门维修？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", repairId);
                        params.put("type", 1);
                        params.put("userId", SessionManager.userId);
                        updateRepairStatus(params);
                    }
                });
                break;
            case R.id.tv_complete:
                DialogUtils.showConfirmDialog(context, "是否确认报修完成？", new PromptDialog.PromptListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("id", repairId);
                        params.put("type", 2);
                        params.put("userId", SessionManager.userId);
                        updateRepairStatus(params);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the viewer reports that it handled back, the activity stays open and no result is
        // set.
        if (imageWatcherHelper.handleBackPressed()) return;
        setResult(resultOk?RESULT_OK:RESULT_CANCELED);
        finish();
    }

    /**
     * Rebuilds the whole screen from dataBean and can run many times, after the load and after
     * each status change, so every view it touches is set again rather than assumed from a
     * previous pass.
     */
    private void refreshView() {
        // Cleared first so a second call does not append duplicate pictures; the banner stays
        // hidden when the repair has no files.
        imageUris.clear();
        banner.setVisibility(View.GONE);
        if (dataBean.getFileList() != null && dataBean.getFileList().size() > 0) {
            for (int i = 0; i < dataBean.getFileList().size(); i++) {
                // Each file name is joined to ApiUrls.baseUrl with File.separator; a name of a.jpg
                // becomes baseUrl plus "/a.jpg" on Android.
                imageUris.add(Uri.parse(ApiUrls.baseUrl + File.separator + ((RequiredFileList) dataBean.getFileList().get(i)).getName()));
            }
            banner.setImages(imageUris)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // Loads with the activity context instead of the context the banner
                            // passes in.
                            ImageUtils.loadImage(RepairDetailActivity.this.context, String.valueOf(path), imageView);
                        }
                    })
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            imageWatcherHelper.show(imageUris, position);
                        }
                    })
                    .setBannerAnimation(Transformer.Default).start();
            banner.setVisibility(View.VISIBLE);
        }

        contentView.setText(dataBean.getContent());

        // Step one is drawn the same way for every status, with the submit time as its result
        // line.
        processOneView.setVisibility(View.VISIBLE);
        processOneView.setText(null);
        processOneView.setTextColor(getResources().getColor(R.color.white));
        // 上报
        processOneView.setBackgroundResource(R.mipmap.ic_repair_complete);
        contentOneView.setVisibility(View.VISIBLE);
        contentOneView.setText("维修上报");
        contentOneView.setTextColor(getResources().getColor(R.color.black));
        resultOneView.setVisibility(View.VISIBLE);
        resultOneView.setText(DateFormats.format(DateFormats.dateTimePattern,dataBean.getTime()));

        // Status 1 to 4 map to reported, on-site, completed and cancelled; a value outside that
        // range leaves the status, step two, step three and the buttons as a previous pass left
        // them.
        switch (dataBean.getStatus()) {
            case 1: // 已上报
                statusView.setText("已上报");
                statusView.setTextColor(getResources().getColor(R.color.color_ff0000));

                lineOneView.setVisibility(View.VISIBLE);

                processTwoView.setVisibility(View.VISIBLE);
                processTwoView.setText("2");
                processTwoView.setTextColor(getResources().getColor(R.color.white));
                // 指派上门
                processTwoView.setBackgroundResource(R.drawable.shape_blue_circle_bg);
                contentTwoView.setVisibility(View.VISIBLE);
                contentTwoView.setText("指派上门");
                contentTwoView.setTextColor(getResources().getColor(R.color.black));
                resultTwoView.setVisibility(View.VISIBLE);
                // 判断角色
                if (SessionManager.userId == dataBean.getUserId()) {
                    resultTwoView.setText("请等待管理员指派维修人员");
                    cancelView.setVisibility(View.VISIBLE);
                    urgeView.setVisibility(View.VISIBLE);
                    // 计算时间，满足条件可点击
                    if ((new Date().getTime() - AppUtils.parseDateTime(dataBean.getRemindTime()).getTime()) >= 1000*60*60*24) {
                        urgeView.setEnabled(true);
                    } else {
                        urgeView.setEnabled(false);
                    }
                    // The submitter may cancel or urge while the repair is only reported, and
                    // cannot assign.
                    assignView.setVisibility(View.GONE);
                } else {
                    // Any other user may cancel or assign, but not urge.
                    resultTwoView.setText("请指派物业人员前往指定地点进行维修工作");
                    cancelView.setVisibility(View.VISIBLE);
                    urgeView.setVisibility(View.GONE);
                    assignView.setVisibility(View.VISIBLE);
                }
                completeView.setVisibility(View.GONE);

                lineTwoView.setVisibility(View.VISIBLE);

                // Step three is shown greyed with the number 3 because it is not reached yet.
                processThreeView.setText("3");
                processThreeView.setTextColor(getResources().getColor(R.color.color_a3a3a3));
                // 完成维修
                processThreeView.setBackgroundResource(R.drawable.shape_repair_process_gray_bg);
                contentThreeView.setText("完成维修");
                contentThreeView.setTextColor(getResources().getColor(R.color.color_979797));
                resultThreeView.setText(null);
                cancelReasonView.setText(null);
                break;
            // Step two is shown done with the approve time; only the non-submitter gets the
            // complete button, and cancel is hidden for both.
            case 2: // 上门中
                statusView.setText("上门中");
                statusView.setTextColor(getResources().getColor(R.color.color_ff801b));

                lineOneView.setVisibility(View.VISIBLE);

                processTwoView.setVisibility(View.VISIBLE);
                processTwoView.setText(null);
                processTwoView.setTextColor(getResources().getColor(R.color.white));
                processTwoView.setBackgroundResource(R.mipmap.ic_repair_complete);
                contentTwoView.setVisibility(View.VISIBLE);
                contentTwoView.setText("指派上门");
                contentTwoView.setTextColor(getResources().getColor(R.color.black));
                resultTwoView.setVisibility(View.VISIBLE);
                resultTwoView.setText(DateFormats.format(DateFormats.dateTimePattern,dataBean.getApproveTime()));

                lineTwoView.setVisibility(View.VISIBLE);

                processThreeView.setText("3");
                processThreeView.setTextColor(getResources().getColor(R.color.white));
                // 完成维修
                processThreeView.setBackgroundResource(R.drawable.shape_blue_circle_bg);
                contentThreeView.setText("完成维修");
                contentThreeView.setTextColor(getResources().getColor(R.color.black));
                if (SessionManager.userId == dataBean.getUserId()) {
                    resultThreeView.setText("上门维修中，请耐心等待");
                    cancelView.setVisibility(View.GONE);
                    urgeView.setVisibility(View.VISIBLE);
                    // 计算时间，满足条件可点击
                    if ((new Date().getTime() - AppUtils.parseDateTime(dataBean.getRemindTime()).getTime()) >= 1000*60*60*24) {
                        urgeView.setEnabled(true);
                    } else {
                        urgeView.setEnabled(false);
                    }
                    assignView.setVisibility(View.GONE);
                    completeView.setVisibility(View.GONE);
                } else {
                    resultThreeView.setText("物业上门维修中");
                    cancelView.setVisibility(View.GONE);
                    urgeView.setVisibility(View.GONE);
                    assignView.setVisibility(View.GONE);
                    completeView.setVisibility(View.VISIBLE);
                }
                cancelReasonView.setText(null);
                break;
            // All three steps are shown done, with the close time under step three, and every
            // action button is hidden.
            case 3: // 已完成
                statusView.setText("已完成");
                statusView.setTextColor(getResources().getColor(R.color.color_00a3ff));

                lineOneView.setVisibility(View.VISIBLE);

                processTwoView.setVisibility(View.VISIBLE);
                processTwoView.setText(null);
                processTwoView.setTextColor(getResources().getColor(R.color.white));
                processTwoView.setBackgroundResource(R.mipmap.ic_repair_complete);
                contentTwoView.setVisibility(View.VISIBLE);
                contentTwoView.setText("指派上门");
                contentTwoView.setTextColor(getResources().getColor(R.color.black));
                resultTwoView.setVisibility(View.VISIBLE);
                resultTwoView.setText(DateFormats.format(DateFormats.dateTimePattern,dataBean.getApproveTime()));

                lineTwoView.setVisibility(View.VISIBLE);

                processThreeView.setText(null);
                processThreeView.setTextColor(getResources().getColor(R.color.white));
                // 完成维修
                processThreeView.setBackgroundResource(R.mipmap.ic_repair_complete);
                contentThreeView.setText("完成维修");
                contentThreeView.setTextColor(getResources().getColor(R.color.black));
                resultThreeView.setText(DateFormats.format(DateFormats.dateTimePattern,dataBean.getCloseTime()));
                cancelReasonView.setText(null);

                cancelView.setVisibility(View.GONE);
                urgeView.setVisibility(View.GONE);
                assignView.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
                break;
            // Step two and the line before it are hidden, so the progress jumps from submit
            // straight to cancellation; the cancel time and the reason from getFailReason replace
            // the step three result.
            case 4: // 已取消
                statusView.setText("已取消");
                statusView.setTextColor(getResources().getColor(R.color.color_555555));

                lineOneView.setVisibility(View.GONE);

                processTwoView.setVisibility(View.GONE);
                contentTwoView.setVisibility(View.GONE);
                resultTwoView.setVisibility(View.GONE);

                lineTwoView.setVisibility(View.VISIBLE);

                processThreeView.setText(null);
                processThreeView.setTextColor(getResources().getColor(R.color.white));
                // 报修取消
                processThreeView.setBackgroundResource(R.mipmap.ic_repair_complete);
                contentThreeView.setText("报修取消");
                contentThreeView.setTextColor(getResources().getColor(R.color.black));
                resultThreeView.setText(DateFormats.format(DateFormats.dateTimePattern,dataBean.getFailTime()));
                cancelReasonView.setText(dataBean.getFailReason());

                cancelView.setVisibility(View.GONE);
                urgeView.setVisibility(View.GONE);
                assignView.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);

                break;
        }
        // Called after the status switch so the contact block matches the status just drawn.
        updatePersonInfo();
    }

    /**
     * Fills the contact block below the progress. The submitter sees the handler for the current
     * status: approver on-site, closer when completed, failer when cancelled, and nothing while
     * only reported. Other users always see the submitter's name, mobile, company and address.
     */
    private void updatePersonInfo() {

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Emptied first so repeated refreshes do not stack rows.
        personInfoLayout.removeAllViews();

        if (SessionManager.userId == dataBean.getUserId()) {
            switch (dataBean.getStatus()) {
                case 1:
                    personView.setVisibility(View.GONE);
                    break;
                case 2:
                    personView.setVisibility(View.VISIBLE);
                    personView.setText("处理人");

                    // Rows are inflated with attachToRoot false and added by hand, while dividers
                    // are inflated with attachToRoot true and attach at once; this keeps rows and
                    // dividers in on-screen order.
                    View personIdView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) personIdView.findViewById(R.id.tv_name)).setText("员工姓名");
                    ((TextView) personIdView.findViewById(R.id.tv_value)).setText(dataBean.getApproveName());
                    personInfoLayout.addView(personIdView);

                    inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

                    View personPhoneView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) personPhoneView.findViewById(R.id.tv_name)).setText("联系方式");
                    ((TextView) personPhoneView.findViewById(R.id.tv_value)).setText(dataBean.getApproveMobile());
                    ((TextView) personPhoneView.findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.color_3399ff));
                    // A tap opens the dialer prefilled with the number via ACTION_DIAL; the user
                    // still places the call.
                    personPhoneView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri data = Uri.parse("tel:" + (dataBean.getApproveMobile()));
                            Intent intent = new Intent(Intent.ACTION_DIAL, data);
                            startActivity(intent);
                        }
                    });
                    personInfoLayout.addView(personPhoneView);
                    break;
                case 3:
                    personView.setVisibility(View.VISIBLE);
                    personView.setText("处理人");

                    View closeIdView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) closeIdView.findViewById(R.id.tv_name)).setText("员工姓名");
                    ((TextView) closeIdView.findViewById(R.id.tv_value)).setText(dataBean.getCloseName());
                    personInfoLayout.addView(closeIdView);

                    inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

                    View closePhoneView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) closePhoneView.findViewById(R.id.tv_name)).setText("联系方式");
                    ((TextView) closePhoneView.findViewById(R.id.tv_value)).setText(dataBean.getCloseMobile());
                    ((TextView) closePhoneView.findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.color_3399ff));
                    // Same dialer hand-off, using the mobile of whoever closed the repair.
                    closePhoneView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri data = Uri.parse("tel:" + (dataBean.getCloseMobile()));
                            Intent intent = new Intent(Intent.ACTION_DIAL, data);
                            startActivity(intent);
                        }
                    });
                    personInfoLayout.addView(closePhoneView);
                    break;
                case 4:
                    personView.setVisibility(View.VISIBLE);
                    personView.setText("处理人");

                    View idView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) idView.findViewById(R.id.tv_name)).setText("员工姓名");
                    ((TextView) idView.findViewById(R.id.tv_value)).setText(dataBean.getFailName());
                    personInfoLayout.addView(idView);

                    inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

                    View phoneView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
                    ((TextView) phoneView.findViewById(R.id.tv_name)).setText("联系方式");
                    ((TextView) phoneView.findViewById(R.id.tv_value)).setText(dataBean.getFailMobile());
                    ((TextView) phoneView.findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.color_3399ff));
                    // Same dialer hand-off, using the mobile of whoever cancelled the repair.
                    phoneView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri data = Uri.parse("tel:" + (dataBean.getFailMobile()));
                            Intent intent = new Intent(Intent.ACTION_DIAL, data);
                            startActivity(intent);
                        }
                    });
                    personInfoLayout.addView(phoneView);
                    break;
            }
        } else {
            // Non-submitters always get the submitter's details, whatever the status.
            personView.setVisibility(View.VISIBLE);
            personView.setText("联系人");

            View userNameView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
            ((TextView) userNameView.findViewById(R.id.tv_name)).setText("姓名");
            ((TextView) userNameView.findViewById(R.id.tv_value)).setText(dataBean.getUserName());
            personInfoLayout.addView(userNameView);

            inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

            View userMobileView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
            ((TextView) userMobileView.findViewById(R.id.tv_name)).setText("联系方式");
            ((TextView) userMobileView.findViewById(R.id.tv_value)).setText(dataBean.getUserMobile());
            ((TextView) userMobileView.findViewById(R.id.tv_value)).setTextColor(getResources().getColor(R.color.color_3399ff));
            // Dials the submitter's mobile read from dataBean at tap time, so a later refresh
            // changes the number dialed.
            userMobileView.findViewById(R.id.tv_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri data = Uri.parse("tel:" + (dataBean.getUserMobile()));
                    Intent intent = new Intent(Intent.ACTION_DIAL, data);
                    startActivity(intent);
                }
            });
            personInfoLayout.addView(userMobileView);

            inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

            View userCompanyView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
            ((TextView) userCompanyView.findViewById(R.id.tv_name)).setText("公司名称");
            ((TextView) userCompanyView.findViewById(R.id.tv_value)).setText(dataBean.getUserCompany());
            personInfoLayout.addView(userCompanyView);

            inflater.inflate(R.layout.view_half_dp_height_ten_margin_divider, personInfoLayout, true);

            View userAddressView = inflater.inflate(R.layout.view_other_info_item, personInfoLayout, false);
            ((TextView) userAddressView.findViewById(R.id.tv_name)).setText("报修地址");
            ((TextView) userAddressView.findViewById(R.id.tv_value)).setText(dataBean.getAddress());
            personInfoLayout.addView(userAddressView);
        }
    }

    /**
     * Sends one status change from the action dialogs. The loading dialog stays up until either
     * callback; on success the returned repair replaces dataBean, resultOk is set and the screen
     * is redrawn. On error the dialog is only dismissed and dataBean is left unchanged.
     */
    private void updateRepairStatus(final Map<String, Object> params) {
        LoadingDialogUtil.showLoading(context);
        ApiRequests.saveRepairMap(activity, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject j = (JSONObject) response;
                // The response is the updated repair, so the redraw needs no second fetch.
                dataBean = JsonUtils.fromJsonObject(j, RepairBean.class);
                resultOk = true;
                refreshView();
                LoadingDialogUtil.dismissLoading();
                Log.d("TAG", "onResponse: " + (((Integer) params.get("type")).intValue() == 4));
                // Only the urge action (type 4) shows a success toast; the others rely on the
                // redrawn status.
                if (((Integer) params.get("type")).intValue() == 4) {
                    ToastUtil.showToast(context, "催促成功");
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Loads the repair by id and renders it. A failed load shows a toast, and the screen stays
     * without data.
     */
    private void getRepairDetail() {
        ApiRequests.getRepairById(activity, repairId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject j = (JSONObject) response;
                // Unlike updateRepairStatus, this leaves resultOk untouched, because loading alone
                // changes nothing for the caller.
                dataBean = JsonUtils.fromJsonObject(j, RepairBean.class);
                refreshView();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showToast(context, "加载失败，请稍后重试");
            }
        });
    }

}
