/*
 * Shows one calendar clip shared with the current user and lets them comment on it, accept or
 * reject it, or open its charges. The clip arrives serialized in the launching intent or, when
 * absent, is fetched by id. bindClip then fills every section and builds one comment row per
 * comment. Rows in commentViews are kept in the same order as the clip's comment list, because
 * deleteComment finds the server id by index. Each request goes through SessionManager's queue, is
 * re-issued on token refresh, optionally broadcasts clip_update, and the activity finishes with
 * the start date and the clip in its result intent.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ClipCommentPopup;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handles clicks itself for the back icon, comment, send, reject, accept and cost views;
 * setupListeners registers them and onClick dispatches by view id.
 */
public class FriendClipViewActivity extends Activity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView contentText, startDateText, endDateText;
    private TextView startTimePrefixText, startTimeText, endTimePrefixText, endTimeText, remindText;
    private TextView bookerNameText, userContactText, orgContactText, orgOpportunityText, costNameText, costValueText;
    private TextView positionText, resultText, remarksText, remarksCountText, contentCountText, completeText;
    private TextView commentButton, rejectButton, acceptButton, sendCommentButton;
    private TextView categoryText, preparationText;
    private LinearLayout dateLayout, timeLayout, remindLayout, bookerLayout, extraLayout, publicSecretLayout, userContactLayout;
    private LinearLayout orgContactLayout, orgOpportunityLayout, costLayout, positionLayout, resultLayout;
    private LinearLayout commentLayout, responseLayout, responseOneLayout, responseTwoLayout, sendCommentLayout;
    private LinearLayout categoryLayout, preparationLayout;
    private ImageView importanceIcon, publicSecretIcon;
    private Context context;
    /**
     * Popup shown over a comment row. initAndLoad wires its delete callback to deleteComment.
     */
    private ClipCommentPopup optionsMenu;
    private EditText commentInput;
    /**
     * Clip being shown. It is replaced by the server response after a fetch, cancel or confirm, so
     * later requests use the newest copy.
     */
    private NewClip clip;
    /**
     * Used only when no clip came in the intent. It defaults to 0 when the extra is missing.
     */
    private long clipId;
    /**
     * Parsed start of the clip: the start time for level 0 or the start date for level 1. It is
     * handed back to the caller under Consts.dateKey and stays null if parsing failed or the level
     * is neither.
     */
    private Date clipStartDate;
    /**
     * Comment rows in display order. Position i must match position i of
     * clip.getClipCommentDTOList(), since deleteComment maps a row to its comment id by index.
     */
    private List<View> commentViews = new ArrayList<>();
    /**
     * Loading dialog for the current request. A new one is created each time a request starts, and
     * that request's callbacks dismiss it.
     */
    private Dialog progressDialog;
    /**
     * Set after a comment is added or removed, so leaving by the back icon reports RESULT_OK
     * instead of RESULT_CANCELED.
     */
    private boolean dataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_clip_view);
        context = this;
        // The serialized clip is optional; when it is null, initAndLoad fetches it by clipId
        // instead.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        clipId = getIntent().getLongExtra(Consts.clipIdKey, 0L);
        // Views must be looked up first, because initAndLoad may call bindClip synchronously and
        // that writes to them.
        findViews();
        initAndLoad();
        setupListeners();
    }

    /**
     * Caches every view used later. It also sets the one visibility that depends only on the
     * session rather than on the clip.
     */
    private void findViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);

        contentText = (TextView) findViewById(R.id.tv_content);
        contentCountText = (TextView) findViewById(R.id.tv_content_count);

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        endDateText = (TextView) findViewById(R.id.tv_end_date);

        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        startTimePrefixText = (TextView) findViewById(R.id.tv_start_time_prefix);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimePrefixText = (TextView) findViewById(R.id.tv_end_time_prefix);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        remindText = (TextView) findViewById(R.id.tv_remind);

        bookerLayout = (LinearLayout) findViewById(R.id.ll_booker_name);
        bookerNameText = (TextView) findViewById(R.id.tv_booker_name);

        importanceIcon = (ImageView) findViewById(R.id.iv_importance);

        extraLayout = (LinearLayout) findViewById(R.id.ll_extra);

        publicSecretLayout = (LinearLayout) findViewById(R.id.ll_public_secret);
        publicSecretIcon = (ImageView) findViewById(R.id.iv_public_secret);

        userContactLayout = (LinearLayout) findViewById(R.id.ll_user_contact);
        userContactText = (TextView) findViewById(R.id.tv_user_contact);

        orgContactLayout = (LinearLayout) findViewById(R.id.ll_org_contact);
        orgContactText = (TextView) findViewById(R.id.tv_org_contact);

        orgOpportunityLayout = (LinearLayout) findViewById(R.id.ll_org_opportunity);
        orgOpportunityText = (TextView) findViewById(R.id.tv_org_opportunity);

        costLayout = (LinearLayout) findViewById(R.id.ll_cost);
        costNameText = (TextView) findViewById(R.id.tv_cost_name);
        costValueText = (TextView) findViewById(R.id.tv_cost_value);

        positionLayout = (LinearLayout) findViewById(R.id.ll_position);
        positionText = (TextView) findViewById(R.id.tv_position);

        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        resultText = (TextView) findViewById(R.id.tv_result);

        remarksText = (TextView) findViewById(R.id.tv_remarks);
        remarksCountText = (TextView) findViewById(R.id.tv_remarks_count);

        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        responseLayout = (LinearLayout) findViewById(R.id.ll_response);
        responseOneLayout = (LinearLayout) findViewById(R.id.ll_response_one);
        commentButton = (TextView) findViewById(R.id.tv_comment);

        completeText = (TextView) findViewById(R.id.tv_complete);

        responseTwoLayout = (LinearLayout) findViewById(R.id.ll_response_two);
        rejectButton = (TextView) findViewById(R.id.tv_reject);
        acceptButton = (TextView) findViewById(R.id.tv_accept);

        sendCommentLayout = (LinearLayout) findViewById(R.id.ll_send_comment);
        commentInput = (EditText) findViewById(R.id.et_input_box);
        sendCommentButton = (TextView) findViewById(R.id.tv_send_comment);

        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        categoryText = (TextView) findViewById(R.id.tv_category);
        preparationLayout = (LinearLayout) findViewById(R.id.ll_preparation);
        preparationText = (TextView) findViewById(R.id.tv_preparation);

        // The public/secret toggle is shown only when the session has a non-zero organizationId.
        if (SessionManager.organizationId != 0) {
            publicSecretLayout.setVisibility(View.VISIBLE);
        } else {
            publicSecretLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is created before binding because each comment row's click listener opens
     * optionsMenu. A passed clip is bound right away; otherwise an asynchronous fetch binds it on
     * success.
     */
    private void initAndLoad() {
        optionsMenu = new ClipCommentPopup(this);
        optionsMenu.setListener(new ClipCommentPopup.ClipCommentListener() {
            @Override
            public void onDeleteClicked(View commentView) {
                deleteComment(commentView);
            }
        });
        if (clip != null) {
            bindClip();
        } else {
            fetchClip();
        }
    }

    private void setupListeners() {
        // Global layout callbacks fire on every layout pass, including when the soft keyboard
        // opens or closes, so the comment bar can follow the keyboard.
        final View content = getWindow().getDecorView().findViewById(android.R.id.content);

        // this listener can be used to determine if the keyboard is visible
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int screenHeight = content.getHeight();

                // r.bottom is the position above soft keys or device buttons.
                // decorView is the root view of the window.
                int keypadHeight = screenHeight - r.height();

                content.getResources().getDisplayMetrics();
                int heightDifference = content.getBottom() - r.bottom;
                // A non-zero difference between content height and visible frame height is treated
                // as the keyboard being up. Example: content height 1800 and visible frame height
                // 1000 give 800. A 120-pixel comment bar then gets topMargin 1800 - 800 - 120 =
                // 880, sitting just above the keyboard.
                if (keypadHeight != 0) {
                    // Copies the bar's current params so only the top margin changes.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sendCommentLayout.getLayoutParams());
                    params.topMargin = screenHeight - keypadHeight - sendCommentLayout.getHeight();
                    sendCommentLayout.setLayoutParams(params);
                    sendCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the bar laid out, so its height is still available to the
                    // margin calculation when the keyboard next appears.
                    sendCommentLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        titleLeftIcon.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        costLayout.setOnClickListener(this);
    }

    /**
     * Fills every section from clip. The level picks time or date display, the booker id picks
     * booked or own-clip layout, isSecret picks personal or organization fields, and status picks
     * the response bar.
     */
    private void bindClip() {
        contentText.setText(clip.getName());
        // Shows the character count of the displayed name. A null name displays as empty and
        // counts 0.
        contentCountText.setText("" + contentText.getText().length());
        // Level 0 clips carry start and end times, shown as a date prefix plus a time. Level 1
        // clips carry whole dates. Any other level leaves both sections as the layout defines
        // them.
        if (clip.getLevel() == 0) {
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            // Each parse has its own try, so a bad start value does not keep the end from showing.
            // On failure the text stays unchanged and clipStartDate is not set.
            try {
                Date start = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                startTimePrefixText.setText(DateFormats.dateFormat.format(start));
                startTimeText.setText(DateFormats.timeFormat.format(start));
                clipStartDate = start;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                Date end = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                endTimePrefixText.setText(DateFormats.dateFormat.format(end));
                endTimeText.setText(DateFormats.timeFormat.format(end));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reminders apply only to clips without a booker.
            if (clip.getBookerId() != null) {
                remindLayout.setVisibility(View.GONE);
            } else {
                remindLayout.setVisibility(View.VISIBLE);
                String remindStr = clip.getRemind();
                // A null or empty remind string leaves remindText with its layout text.
                if (remindStr != null && !remindStr.isEmpty()) {
                    String[] remindList = remindStr.split(",");
                    showRemind(remindList);
                }
            }
        } else if (clip.getLevel() == 1) {
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            try {
                Date start = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                startDateText.setText(DateFormats.dateFormat.format(start));
                clipStartDate = start;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Date end = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                endDateText.setText(DateFormats.dateFormat.format(end));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A booker id means the clip was booked through someone, so that person's name is shown.
        if (clip.getBookerId() != null) {
            bookerLayout.setVisibility(View.VISIBLE);
            bookerNameText.setText(clip.getBookerName());
        } else {
            bookerLayout.setVisibility(View.GONE);
        }

        // The importance icon shows importance through its selected state.
        importanceIcon.setSelected(clip.isImportant());

        // The extra section holds contacts, cost, location, category, preparation, result and
        // remarks. It is shown only when there is no booker.
        if (clip.getBookerId() != null) {
            extraLayout.setVisibility(View.GONE);
        } else {
            extraLayout.setVisibility(View.VISIBLE);
            // isSecret 0 shows only the personal contact and hides the organization rows. isSecret
            // 2 shows the organization rows. Any other value leaves these sub-layouts untouched.
            if (clip.getIsSecret() == 0) {
                publicSecretIcon.setSelected(false);
                userContactLayout.setVisibility(View.VISIBLE);
                userContactText.setText(clip.getRelatedContactName());
                orgContactLayout.setVisibility(View.GONE);
                orgOpportunityLayout.setVisibility(View.GONE);
                costLayout.setVisibility(View.GONE);
                positionLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                preparationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
            } else if (clip.getIsSecret() == 2) {
                publicSecretIcon.setSelected(true);
                userContactLayout.setVisibility(View.GONE);
                orgContactLayout.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.VISIBLE);
                orgContactText.setText(clip.getRelatedContactName());
                categoryText.setText(clip.getTypeStr());
                // The opportunity row is chosen by the hint text that the layout gave
                // orgOpportunityText. The first hint hides the row, and the other two show the
                // business-opportunity name or the opportunity name.
                if (orgOpportunityText.getHint().toString().equals("添加关联机会")) {
                    orgOpportunityLayout.setVisibility(View.GONE);
                } else if (orgOpportunityText.getHint().toString().equals("添加招商机会")) {
                    orgOpportunityLayout.setVisibility(View.VISIBLE);
                    orgOpportunityText.setText(clip.getRelatedBusinessOppName());
                } else if (orgOpportunityText.getHint().toString().equals("添加项目机会")) {
                    orgOpportunityLayout.setVisibility(View.VISIBLE);
                    orgOpportunityText.setText(clip.getRelatedOppName());
                }
                costLayout.setVisibility(View.VISIBLE);
                // A null or empty charge list clears the amount; otherwise the amount from
                // getChargeAmount is shown.
                if (clip.getChargeDTOList() == null || clip.getChargeDTOList().size() <= 0) {
                    costValueText.setText(null);
                } else {
                    costValueText.setText("" + clip.getChargeAmount());
                }
                positionLayout.setVisibility(View.VISIBLE);
                // The placeholder is used only when both coordinates are null; one being set
                // counts as added.
                if (clip.getLongitude() == null && clip.getLatitude() == null) {
                    positionText.setText("添加我的位置");
                } else {
                    positionText.setText("我的位置已添加");
                }
                // Preparation and result rows appear only when the contact and opportunity texts
                // set just above are non-empty and the category is one accepted by
                // isValidCategory.
                if (orgContactText.getText().length() > 0 && orgOpportunityText.getText().length() > 0 && isValidCategory(categoryText.getText().toString())) {
                    preparationLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);
                    // Each placeholder text is replaced only when the clip has that data;
                    // otherwise the layout's own text remains.
                    if (clip.getClipPreparation() != null) {
                        preparationText.setText("准备说明已添加");
                    }
                    if (clip.getClipResult() != null) {
                        resultText.setText("结果记录已添加");
                    }
                } else {
                    preparationLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                }
            }
            remarksText.setText(clip.getRemark());
            remarksCountText.setText("" + remarksText.getText().length());
        }

        // Rows are inflated one per ClipCommentBean in list order and appended to commentViews in
        // that same order, which deleteComment relies on.
        commentLayout.removeAllViews();
        List<ClipCommentBean> commentList = clip.getClipCommentDTOList();
        if (commentList != null && commentList.size() > 0) {
            for (final ClipCommentBean comment : commentList) {
                final View commentView = View.inflate(this, R.layout.view_clip_comment, null);
                TextView nameView = (TextView) commentView.findViewById(R.id.tv_name);
                TextView timeView = (TextView) commentView.findViewById(R.id.tv_time);
                TextView contentView = (TextView) commentView.findViewById(R.id.tv_content);
                nameView.setText(comment.getUserFirstName());

                try {
                    // createdDate is ISO-8601. A value that fails to parse leaves the time blank
                    // for that row only.
                    Date date = ISO8601Utils.parse(comment.getCreatedDate(), new ParsePosition(0));
                    timeView.setText(DateFormats.dateTimeFormat.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentView.setText(comment.getContent());
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the comment's author can open the delete popup. The session userId
                        // is narrowed to int to compare with the Integer on the comment.
                        if (comment.getUserId().equals((int) SessionManager.userId)) {
                            optionsMenu.showForView(commentView);
                        }
                    }
                });
                commentLayout.addView(commentView);
                commentViews.add(commentView);
            }
        }

        // With a booker and DRAFT status, only the clip's owner sees the accept/reject pair.
        // Otherwise the completion bar shows, labelled from CONFIRM or CLOSED; other statuses keep
        // the layout's label.
        if (clip.getBookerId() != null) {
            if (clip.getStatus().equals("DRAFT")) {
                responseOneLayout.setVisibility(View.GONE);
                if (clip.getOwnerId() == SessionManager.userId) {
                    responseTwoLayout.setVisibility(View.VISIBLE);
                } else {
                    responseTwoLayout.setVisibility(View.GONE);
                }
            } else {
                responseOneLayout.setVisibility(View.VISIBLE);
                if (clip.getStatus().equals("CONFIRM")) {
                    completeText.setText("未完成");
                } else if (clip.getStatus().equals("CLOSED")) {
                    completeText.setText("已完成");
                }
                responseTwoLayout.setVisibility(View.GONE);
            }
        } else {
            responseOneLayout.setVisibility(View.VISIBLE);
            if (clip.getStatus().equals("CONFIRM")) {
                completeText.setText("未完成");
            } else if (clip.getStatus().equals("CLOSED")) {
                completeText.setText("已完成");
            }
            responseTwoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns comma-separated reminder codes into labels joined by commas. Example: "300,900"
     * appends the two matching labels, each followed by a comma, and the final comma is then cut
     * off. Codes not listed are skipped, so input with only unknown codes shows an empty string.
     */
    private void showRemind(String[] remindList) {
        String remindRes = "";
        for (int i = 0; i < remindList.length; i++) {
            switch (remindList[i]) {
                case "0":
                    remindRes += "准时提醒,";
                    break;
                case "300":
                    remindRes += "提前5分钟,";
                    break;
                case "900":
                    remindRes += "提前15分钟,";
                    break;
                case "1800":
                    remindRes += "提前30分钟,";
                    break;
                case "3600":
                    remindRes += "提前1小时,";
                    break;
                case "7200":
                    remindRes += "提前2小时,";
                    break;
                case "86400":
                    remindRes += "提前1天,";
                    break;
                case "172800":
                    remindRes += "提前2天,";
                    break;
                case "604800":
                    remindRes += "提前一周,";
                    break;
                default:
                    break;
            }
        }
        // Skips the trim when nothing matched, since substring(0, -1) would throw.
        if (remindRes.length() != 0) {
            remindRes = remindRes.substring(0, remindRes.length() - 1);
        }
        remindText.setText(remindRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                AppUtils.hideKeyboard(this);
                // Reuses the launching intent as the result, so the caller gets its own extras
                // back plus the start date and the current clip.
                Intent res = getIntent();
                res.putExtra(Consts.dateKey, clipStartDate);
                res.putExtra("clipBean", clip);
                // Reports RESULT_OK only if a comment was added or removed here. The clip_update
                // broadcast goes out only when the caller passed sendBroadCast as true.
                if (dataChanged) {
                    if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                        Intent updateIntent=new Intent("clip_update");
                        sendBroadcast(updateIntent);
                    }
                    setResult(RESULT_OK, res);
                } else {
                    setResult(RESULT_CANCELED, res);
                }
                finish();
                break;

            // 展开评论
            case R.id.tv_comment:
                sendCommentLayout.setVisibility(View.VISIBLE);
                // Makes the input focusable before requesting focus so the keyboard can attach.
                // The layout listener then moves the bar above the keyboard.
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                AppUtils.showKeyboard(this, commentInput);
                break;

            // 拒绝日程/删除日程
            case R.id.tv_reject:
                AppUtils.hideKeyboard(this);
                // Shows a loading dialog that deleteClip's callbacks dismiss.
                progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                progressDialog.show();
                deleteClip();
                break;

            // 接受日程
            case R.id.tv_accept:
                AppUtils.hideKeyboard(this);
                // Same dialog pattern, dismissed by editClip's callbacks.
                progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                progressDialog.show();
                editClip();
                break;

            case R.id.tv_send_comment:
                // Null, empty or whitespace-only input is refused with a toast, and no request is
                // made.
                if (commentInput.getText() == null || commentInput.getText().toString().trim().length() <= 0) {
                    Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    progressDialog.show();
                    AppUtils.hideKeyboard(this);
                    final ClipCommentBean comment = new ClipCommentBean();
                    comment.setContent(commentInput.getText().toString().trim());
                    // The timestamp is ISO-8601 in UTC with milliseconds, the format bindClip
                    // parses for comments.
                    comment.setCreatedDate(ISO8601Utils.format(new Date(), true));
                    comment.setUserFirstName(SessionManager.firstName);
                    // The id is narrowed to int, as in the ownership check in bindClip.
                    comment.setUserId((int) SessionManager.userId);
                    sendComment(comment);
                }
                break;
            case R.id.ll_cost:
                AppUtils.hideKeyboard(this);
                // Opens the charge details for the current clip; no result is expected back.
                Intent costIntent = new Intent(context,ClipChargeDetailActivity.class);
                costIntent.putExtra("clipBean",clip);
                startActivity(costIntent);
                break;
        }
    }

    /**
     * Posts the comment to the clip's comment URL. On success it appends one row to commentViews
     * and the parsed response to the clip's list, so both get the same index for a later deletion.
     */
    private void sendComment(final ClipCommentBean comment) {
        String url = String.format(ApiUrls.saveClipCommentsUrl, clip.getId());
        JSONObject jsonRequest = JsonUtils.toJsonObject(comment, ClipCommentBean.class);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent updateIntent=new Intent("clip_update");
                            sendBroadcast(updateIntent);
                        }
                        final ClipCommentBean resComment = JsonUtils.fromJsonObject(response, ClipCommentBean.class);
                        final View commentView = View.inflate(context, R.layout.view_clip_comment, null);
                        TextView nameView = (TextView) commentView.findViewById(R.id.tv_name);
                        TextView timeView = (TextView) commentView.findViewById(R.id.tv_time);
                        TextView contentView = (TextView) commentView.findViewById(R.id.tv_content);
                        // The row is filled from the session name, the local current time and the
                        // input text rather than from resComment. The input is cleared only after
                        // it is read here.
                        nameView.setText(SessionManager.firstName);
                        timeView.setText(DateFormats.dateTimeFormat.format(new Date()));
                        contentView.setText(commentInput.getText().toString().trim());
                        // There is no ownership check here, because the sender is the current
                        // user.
                        commentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                optionsMenu.showForView(commentView);
                            }
                        });
                        commentLayout.addView(commentView);
                        commentViews.add(commentView);
                        // Stores the bean parsed from the response, which deleteComment later
                        // reads the id from.
                        clip.getClipCommentDTOList().add(resComment);
                        sendCommentLayout.setVisibility(View.GONE);
                        commentInput.setText(null);
                        dataChanged = true;
                        progressDialog.dismiss();
                        // Hides the keyboard again after 300 ms. The timer cancels itself after
                        // its single run, so its thread ends.
                        final Timer hideTimer = new Timer();
                        hideTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                AppUtils.hideKeyboard(FriendClipViewActivity.this);
                                hideTimer.cancel();
                            }
                        }, 300);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On token refresh the same bean is sent again. onFinished only closes the dialog
                // and leaves the typed text in place.
                ErrorHandler.handleError(FriendClipViewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        sendComment(comment);
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });
            }
        }));
    }

    /**
     * Cancels the clip on the server with a GET. On success the response replaces clip, and the
     * activity finishes with RESULT_OK, carrying the start date and the updated clip.
     */
    private void deleteClip() {
        String url = String.format(ApiUrls.cancelClipUrl, clip.getId());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent updateIntent=new Intent("clip_update");
                            sendBroadcast(updateIntent);
                        }
                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        progressDialog.dismiss();
                        Intent res = getIntent();
                        res.putExtra(Consts.dateKey, clipStartDate);
                        res.putExtra("clipBean", clip);
                        setResult(RESULT_OK, res);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A token refresh retries the cancel; otherwise the dialog closes and a failure
                // toast shows.
                ErrorHandler.handleError(FriendClipViewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteClip();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }));
    }

    /**
     * Confirms the clip with a GET and replaces clip with the response. It then opens the group
     * screen chosen by CommonUtils.getClipGroupIntent, passing on position, isTodayList and
     * sendBroadCast from the launching intent.
     */
    public void editClip() {
        String url = String.format(ApiUrls.confirmClipUrl, clip.getId());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent updateIntent=new Intent("clip_update");
                            sendBroadcast(updateIntent);
                        }
                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        progressDialog.dismiss();
                        Intent i = CommonUtils.getClipGroupIntent(context, clip, false);
                        i.putExtra("clipBean", clip);
                        i.putExtra(Consts.positionKey, getIntent().getIntExtra(Consts.positionKey, -1));
                        i.putExtra("isTodayList", getIntent().getBooleanExtra("isTodayList", false));
                        i.putExtra("sendBroadCast",getIntent().getBooleanExtra("sendBroadCast",false));
                        // onActivityResult matches this request code and then finishes this screen
                        // with RESULT_OK.
                        startActivityForResult(i, 0x41E);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(FriendClipViewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        editClip();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x41E) {
            setResult(RESULT_OK, data);
            finish();
        } else if(requestCode==1){
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * Precondition: commentView must be in commentViews. Its index selects the comment id from the
     * clip's list, so a row not tracked there makes get(-1) throw.
     */
    private void deleteComment(final View commentView) {
        int index = commentViews.indexOf(commentView);
        final int commentId = clip.getClipCommentDTOList().get(index).getId();
        // The delete request is a POST to the comment's own URL. No dialog is shown for it.
        String url = String.format(ApiUrls.clipCommentsUrl, commentId);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent updateIntent=new Intent("clip_update");
                            sendBroadcast(updateIntent);
                        }
                        commentLayout.removeView(commentView);
                        // The index is read again when the response arrives, because other
                        // deletions may have shifted positions since the request went out. View
                        // and bean are removed at the same index to keep both lists aligned.
                        int pos = commentViews.indexOf(commentView);
                        commentViews.remove(commentView);
                        clip.getClipCommentDTOList().remove(pos);
                        dataChanged = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(FriendClipViewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteComment(commentView);
                    }

                    // With no dialog to close, failure only shows a toast.
                    @Override
                    public void onFinished() {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }));
    }

    /**
     * Exact match against a fixed list of category labels. Null gives false, because equals is
     * called on the constants.
     */
    private boolean isValidCategory(String category) {
        return ("业务拜访或交流".equals(category)) || ("业务招待与陪伴".equals(category)) || ("社交活动".equals(category))
                || ("工作活动".equals(category)) || ("技术交流".equals(category)) || ("项目路演或演示".equals(category))
                || ("商务谈判".equals(category)) || ("投融资谈判".equals(category));
    }

    /**
     * Loads the clip by clipId when none came with the intent. A null parse result or an HTTP 400
     * opens EmptyMessageActivity with request code 1, and onActivityResult then finishes this
     * screen.
     */
    public void fetchClip() {
        final String url = String.format(ApiUrls.clipByMessageUrl, clipId);
        Log.d("TAG", "url -> " + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                clip = JsonUtils.fromJsonObject(response, NewClip.class);
                // The screen stays empty while EmptyMessageActivity is open, since bindClip is not
                // called.
                if (clip == null) {
                    Intent intent = new Intent(context, EmptyMessageActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    bindClip();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    switch (response.statusCode) {
                        case 400:
                            Intent intent = new Intent(context, EmptyMessageActivity.class);
                            startActivityForResult(intent, 1);
                            break;
                    }
                }
                // Runs after the 400 check as well, so both the empty-message screen and the
                // handler's own handling can happen for the same error. A token refresh issues
                // fetchClip again.
                ErrorHandler.handleError(FriendClipViewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchClip();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
        // Volley adds timeout × multiplier to the timeout on each retry, so with multiplier 1 the
        // 50 s timeout becomes 100 s and then 200 s, over at most three attempts.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(50 * 1000, 2, 1f));
        SessionManager.addToRequestQueue(request);
    }
}
