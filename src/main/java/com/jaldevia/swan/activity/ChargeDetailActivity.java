/*
 * Shows one charge clip: its name, period, submitter and responder with avatars and times, review
 * status, optional comment and list of charge items. The clip either arrives as an extra, is
 * fetched by a message request id, or is fetched by charge id behind a loading dialog; every path
 * ends in bindData, which redraws the whole screen and can be rerun. The owner gets an edit
 * button, and other users get accept and reject buttons that open the comment screen with the
 * confirm flag set to 1 or 0. Results from these child screens replace the clip and mark it
 * changed, so going back hands the new clip to the caller.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ChargeBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ChargeDetailActivity extends Activity implements View.OnClickListener{
    private Context context;
    private ImageView backButton;
    private TextView editButton;
    private TextView nameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout chargeItemContainer;
    private TextView acceptButton;
    private TextView rejectButton;
    private NetworkImageView submitAvatar;
    private NetworkImageView responseAvatar;
    private TextView submitNameText;
    private TextView responseNameText;
    private TextView submitTimeText;
    private TextView responseTimeText;
    private TextView statusText;
    private LinearLayout commentLayout;
    private TextView commentText;
    private LinearLayout responseLayout;
    private ImageView responseIcon;

    /**
     * Current clip; every bindData call reads all displayed values from it, and it is replaced
     * whenever a child screen or request returns a newer version.
     */
    private NewClip clip;
    /**
     * Charge id from the "id" extra, used only by fetchDetail; it is 0 when the extra is absent.
     */
    private long chargeId;
    /**
     * Message request id; a non-zero value makes loadData use fetchCharge instead of fetchDetail.
     */
    private long requestId;

    //是否修改
    private boolean dataChanged;

    //请求历史详情dialog
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detail);
        context = this;

        clip = (NewClip)getIntent().getSerializableExtra("clipBean");
        chargeId = getIntent().getLongExtra("id", 0);
        //借款请求id
        requestId = getIntent().getLongExtra(Consts.clipIdKey, 0);
        // initViews has to run before loadData, because a clip passed in is bound immediately and
        // bindData writes into the looked-up views.
        initViews();
        loadData();
        setListeners();
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.iv_title_left);
        editButton = (TextView)findViewById(R.id.tv_title_right);
        nameText = (TextView)findViewById(R.id.tv_name);
        startTimeText = (TextView)findViewById(R.id.tv_start_time);
        endTimeText = (TextView)findViewById(R.id.tv_end_time);
        chargeItemContainer = (LinearLayout)findViewById(R.id.ll_charge_item);
        acceptButton = (TextView)findViewById(R.id.tv_accept);
        rejectButton = (TextView)findViewById(R.id.tv_reject);
        submitAvatar = (NetworkImageView)findViewById(R.id.niv_submit);
        responseAvatar = (NetworkImageView)findViewById(R.id.niv_response);
        submitNameText = (TextView)findViewById(R.id.tv_submit_name);
        responseNameText = (TextView)findViewById(R.id.tv_response_name);
        submitTimeText = (TextView)findViewById(R.id.tv_submit_time);
        responseTimeText = (TextView)findViewById(R.id.tv_response_time);
        statusText = (TextView)findViewById(R.id.tv_status);
        commentLayout = (LinearLayout)findViewById(R.id.ll_comment);
        commentText = (TextView)findViewById(R.id.tv_comment);
        responseLayout = (LinearLayout)findViewById(R.id.ll_response);
        responseIcon = (ImageView)findViewById(R.id.iv_charge_response);
    }

    /**
     * Picks the data source in priority order: a passed clip is bound at once with no request,
     * otherwise a non-zero request id fetches by message, otherwise the clip is fetched by charge
     * id. Only the last path shows the loading dialog, which fetchDetail dismisses on success or
     * when error handling finishes.
     */
    private void loadData(){
        if(clip != null){
            bindData();
        }else{
            if (requestId != 0){
                fetchCharge();
            }else{
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                fetchDetail();
            }

        }
    }

    private void setListeners(){
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Redraws every field from clip, so it is safe to call again after an edit or decision returns
     * a new clip.
     */
    private void bindData(){
        // Owner sees the edit button and no accept/reject row; anyone else sees the row. A decided
        // status further down can still hide that row.
        if(clip.getOwnerId() == SessionManager.userId){
            Log.d("TAG", "initData11111: "+ clip.getOwnerId() +"=="+ SessionManager.userId );
            editButton.setVisibility(View.VISIBLE);
            responseLayout.setVisibility(View.GONE);
        } else {
            Log.d("TAG", "initData222222: "+ clip.getOwnerId() +"=="+ SessionManager.userId );
            editButton.setVisibility(View.GONE);
            responseLayout.setVisibility(View.VISIBLE);
        }
        nameText.setText(clip.getName());

        // Each of the four date blocks parses an ISO 8601 string and formats it; any exception,
        // including a missing time string, skips only that one field, leaving its old text, and
        // prints the stack trace.
        Date date;
        try {
            date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            startTimeText.setText(DateFormats.dateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            date = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
            endTimeText.setText(DateFormats.dateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new ImageLoader with a new BitmapCache is built on each bind, sharing the session's
        // request queue; both avatars use it and show the default avatar until a photo loads.
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
        submitAvatar.setDefaultImageResId(R.drawable.ic_default_avatar);
        // Photo paths from the clip are appended to the base URL to form the address to load.
        submitAvatar.setImageUrl(ApiUrls.baseUrl + clip.getSubmitPhoto(), imageLoader);

        responseAvatar.setDefaultImageResId(R.drawable.ic_default_avatar);
        responseAvatar.setImageUrl(ApiUrls.baseUrl + clip.getResponsePhoto(), imageLoader);

        submitNameText.setText(clip.getSubmitName());
        responseNameText.setText(clip.getResponseName());

        // Status 1 and a null status both show the in-review label in the amber color. Statuses 2
        // and 3 show the response icon, selected for approval and unselected for rejection, and
        // hide the accept/reject row whatever the owner check set. Any other value leaves the
        // status text as it was.
        if(clip.getChargeStatus() != null){
            switch (clip.getChargeStatus()){
                case 1:
                    statusText.setText("审查中");
                    statusText.setTextColor(getResources().getColor(R.color.color_e7ad7e));
                    break;
                case 2:
                    statusText.setText("审查通过");
                    statusText.setTextColor(getResources().getColor(R.color.color_76c6cd));
                    responseIcon.setVisibility(View.VISIBLE);
                    responseIcon.setSelected(true);
                    responseLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    statusText.setText("审查拒绝");
                    statusText.setTextColor(getResources().getColor(R.color.color_fe4141));
                    responseIcon.setVisibility(View.VISIBLE);
                    responseIcon.setSelected(false);
                    responseLayout.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }else {
            statusText.setText("审查中");
            statusText.setTextColor(getResources().getColor(R.color.color_e7ad7e));
        }

        // The comment block is shown only when the clip has a comment. A rebind with an empty
        // comment hides it again.
        if(clip.getChargeComment() != null && clip.getChargeComment().length() > 0){
            commentText.setText(clip.getChargeComment());
            commentLayout.setVisibility(View.VISIBLE);
        }else {
            commentLayout.setVisibility(View.GONE);
        }

        try {
            date = ISO8601Utils.parse(clip.getSubmitTime(), new ParsePosition(0));
            submitTimeText.setText(DateFormats.dateTimeFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            date = ISO8601Utils.parse(clip.getResponseTime(), new ParsePosition(0));
            responseTimeText.setText(DateFormats.dateTimeFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared first so that rebinding does not append a second copy of the items.
        chargeItemContainer.removeAllViews();
        List<ChargeBean> list = clip.getChargeDTOList();
        if(list != null && list.size() > 0){
            for(ChargeBean chargeBean: list){
                // Each item is inflated with no parent and then added, followed by a divider.
                View view = View.inflate(this, R.layout.view_charge_item, null);
                TextView typeNameText = (TextView)view.findViewById(R.id.tv_type_name);
                typeNameText.setText(chargeBean.getTypeName());
                // A null or empty remark hides the remark line instead of leaving a blank row.
                if(chargeBean.getRemark() != null && chargeBean.getRemark().length() > 0){
                    TextView remarkText = (TextView)view.findViewById(R.id.tv_remark);
                    remarkText.setText(chargeBean.getRemark());
                }else {
                    view.findViewById(R.id.tv_remark).setVisibility(View.GONE);
                }
                TextView amountText = (TextView)view.findViewById(R.id.tv_amount);
                // Concatenating with an empty string turns the amount into text in its default
                // string form.
                amountText.setText("" + chargeBean.getAmount());
                chargeItemContainer.addView(view);
                View dividerLine = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);
                chargeItemContainer.addView(dividerLine);
            }
            // Drops the divider after the last item so dividers sit only between items; with 3
            // items there are 6 children, and index 5, the trailing divider, is removed. This runs
            // only for a non-empty list, so there is always a child to remove.
            chargeItemContainer.removeViewAt(chargeItemContainer.getChildCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.iv_title_left:
                // Back returns the current clip with RESULT_OK only if an edit or decision changed
                // it; otherwise it returns RESULT_CANCELED with no data.
                if(dataChanged){
                    intent = getIntent();
                    intent.putExtra("clipBean", clip);
                    setResult(RESULT_OK, intent);
                } else{
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.tv_title_right:
                // The edit screen's result comes back under request code 1049 in onActivityResult.
                intent = new Intent(context, ChargeEditActivity.class);
                intent.putExtra("clipBean", clip);
                startActivityForResult(intent, 1049);
                break;
            case R.id.tv_accept:
                // Accept and reject open the same comment screen under request code 1059 and
                // differ only in the confirm flag, 1 here and 0 for reject.
                intent = new Intent(context, ChargeCommentActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra(Consts.isConfirmedKey, 1);
                startActivityForResult(intent, 1059);
                break;
            case R.id.tv_reject:
                intent = new Intent(context, ChargeCommentActivity.class);
                intent.putExtra("clipBean", clip);
                intent.putExtra(Consts.isConfirmedKey, 0);
                startActivityForResult(intent, 1059);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful decision returns the updated clip, which is redrawn and flagged so back
        // will hand it to the caller.
        if(requestCode == 1059 && resultCode == RESULT_OK){
            clip = (NewClip)data.getSerializableExtra("clipBean");
            bindData();
            dataChanged = true;
        }else if(requestCode == 1049 && resultCode == RESULT_OK){
            // The edit screen can report through "noCharge" that no charge is left, in which case
            // this screen closes at once with RESULT_OK and no clip.
            if(data.getBooleanExtra("noCharge", false)){
                setResult(RESULT_OK);
                finish();
            }else{
                clip = (NewClip)data.getSerializableExtra("clipBean");
                bindData();
                dataChanged = true;
            }
        }else if (requestCode == 1){
            setResult(0,data);
            finish();
        }
    }

    //请求历史详情
    private void fetchDetail() {
        // clipUrl is a format template filled with the charge id.
        String url = String.format(ApiUrls.clipUrl, chargeId);
        ApiRequest request = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        bindData();
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ChargeDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same fetch is sent again, and the loading
                        // dialog stays up until that retry ends.
                        fetchDetail();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }
        );

        SessionManager.addToRequestQueue(request);
    }

    public void fetchCharge() {
        // clipByMessageUrl is a format template filled with the message request id.
        String url = String.format(ApiUrls.clipByMessageUrl, requestId);
        Log.d("TAG", "url -> " + url);
        ApiRequest request = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        clip = JsonUtils.fromJsonObject(response, NewClip.class);
                        // A reply that parses to no clip opens the empty-message screen instead of
                        // binding, since bindData needs a clip.
                        if (clip == null){
                            Intent intent = new Intent(context,EmptyMessageActivity.class);
                            startActivityForResult(intent,1);
                        }else {
                            bindData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 400 reply also opens the empty-message screen, and the shared error handler
                // still runs afterwards for this and every other error.
                if(error.networkResponse!=null){
                    if(error.networkResponse.statusCode==400){
                        Intent intent = new Intent(context,EmptyMessageActivity.class);
                        startActivityForResult(intent,1);
                    }
                }
                ErrorHandler.handleError(ChargeDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchCharge();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }
        );

        // 50-second timeout with up to 2 retries; a backoff multiplier of 1 keeps the same timeout
        // for each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,2,1f));
        SessionManager.addToRequestQueue(request);
    }
}
