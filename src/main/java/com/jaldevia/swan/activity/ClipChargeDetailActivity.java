/*
 * Shows a read-only summary of the charges on a clip that arrives in the launching intent under
 * "clipBean". onCreate reads the clip, looks up the views, fills them once through fillData, and
 * wires the back button. fillData covers the submitter and responder avatars and names, the review
 * status, the optional comment, both timestamps and one inflated row per charge item. Nothing is
 * reloaded afterwards, so the screen reflects the clip as it was passed in.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ChargeBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParsePosition;
import java.util.Date;
import java.util.List;

public class ClipChargeDetailActivity extends Activity implements View.OnClickListener{

    private Context context;
    private ImageView backButton, responseImage;

    private LinearLayout chargeItemContainer, commentLayout;

    private NetworkImageView submitPhoto, responsePhoto;

    private TextView submitNameText, responseNameText, submitTimeText, responseTimeText,
                        statusText, commentText;

    private NewClip clip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_charge_detail);

        context = this;

        // fillData reads this clip without a null check, so the activity must be started with a
        // "clipBean" extra.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");

        bindViews();
        initData();
        setListeners();

    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.iv_title_left);

        chargeItemContainer = (LinearLayout) findViewById(R.id.ll_charge_item);

        submitPhoto = (NetworkImageView) findViewById(R.id.niv_submit);
        responsePhoto = (NetworkImageView) findViewById(R.id.niv_response);

        submitNameText = (TextView) findViewById(R.id.tv_submit_name);
        responseNameText = (TextView) findViewById(R.id.tv_response_name);
        submitTimeText = (TextView) findViewById(R.id.tv_submit_time);
        responseTimeText = (TextView) findViewById(R.id.tv_response_time);
        statusText = (TextView) findViewById(R.id.tv_status);

        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        commentText = (TextView) findViewById(R.id.tv_comment);

        responseImage = (ImageView) findViewById(R.id.iv_charge_response);

    }

    private void initData() {

        fillData();

    }

    private void setListeners() {

        backButton.setOnClickListener(this);

    }

    private void fillData() {

        // Both avatars share one loader built on the session's request queue and a BitmapCache.
        // The clip holds relative photo paths, which are prefixed with ApiUrls.baseUrl; the
        // default avatar shows until the image loads.
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(),new BitmapCache());

        submitPhoto.setDefaultImageResId(R.drawable.ic_default_avatar);
        submitPhoto.setImageUrl(ApiUrls.baseUrl + clip.getSubmitPhoto(), imageLoader);

        responsePhoto.setDefaultImageResId(R.drawable.ic_default_avatar);
        responsePhoto.setImageUrl(ApiUrls.baseUrl + clip.getResponsePhoto(),imageLoader);

        submitNameText.setText(clip.getSubmitName());
        responseNameText.setText(clip.getResponseName());
        // A null status is displayed like status 1, as pending. Statuses 2 and 3 also reveal the
        // response image, selected for approved and unselected for rejected. Any other value
        // leaves the status text and image as the layout defines them.
        if(clip.getChargeStatus() != null){
            switch (clip.getChargeStatus()){

                case 1:
                    statusText.setText("审查中");
                    statusText.setTextColor(getResources().getColor(R.color.color_e7ad7e));
                    break;
                case 2:
                    statusText.setText("审查通过");
                    statusText.setTextColor(getResources().getColor(R.color.color_76c6cd));
                    responseImage.setVisibility(View.VISIBLE);
                    responseImage.setSelected(true);
                    break;
                case 3:
                    statusText.setText("审查拒绝");
                    statusText.setTextColor(getResources().getColor(R.color.color_fe4141));
                    responseImage.setVisibility(View.VISIBLE);
                    responseImage.setSelected(false);
                    break;
            }
        } else{
            statusText.setText("审查中");
            statusText.setTextColor(getResources().getColor(R.color.color_e7ad7e));
        }

        // The comment block becomes visible only for a non-empty comment; otherwise its visibility
        // is left as the layout sets it.
        if(clip.getChargeComment() != null && clip.getChargeComment().length() > 0){

            commentText.setText(clip.getChargeComment());

            commentLayout.setVisibility(View.VISIBLE);

        }


        // Each timestamp is parsed in its own try block, so a missing or malformed submit time
        // does not stop the response time from showing. A failure leaves only that text unset and
        // logs the stack trace.
        try {

            Date date = ISO8601Utils.parse(clip.getSubmitTime(), new ParsePosition(0));

            submitTimeText.setText(DateFormats.dateTime.format(date));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Date date = ISO8601Utils.parse(clip.getResponseTime(), new ParsePosition(0));

            responseTimeText.setText(DateFormats.dateTime.format(date));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing first keeps rows from doubling if fillData runs again.
        chargeItemContainer.removeAllViews();

        List<ChargeBean> chargeBeans = clip.getChargeDTOList();

        if(chargeBeans != null && chargeBeans.size() > 0){

            for(ChargeBean chargeBean : chargeBeans){

                View view = View.inflate(this, R.layout.view_charge_item, null);

                TextView typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
                TextView remarkText;

                typeNameText.setText(chargeBean.getTypeName());

                // A null or empty remark hides the remark view, so the row shows only the type and
                // the amount.
                if(chargeBean.getRemark() != null && chargeBean.getRemark().length() > 0){

                    remarkText = (TextView) view.findViewById(R.id.tv_remark);
                    remarkText.setText(chargeBean.getRemark());

                } else{

                    view.findViewById(R.id.tv_remark).setVisibility(View.GONE);

                }

                ((TextView) view.findViewById(R.id.tv_amount)).setText(chargeBean.getAmount() + "");

                chargeItemContainer.addView(view);

                // A divider follows every row, so the last child is always a divider once the loop
                // ends.
                View divider = View.inflate(this, R.layout.view_half_dp_height_ten_margin_divider, null);

                chargeItemContainer.addView(divider);

            }

            // This removes the trailing divider so dividers sit only between rows. For example, 3
            // items give 6 children; removing index 5 leaves item, divider, item, divider, item.
            chargeItemContainer.removeViewAt(chargeItemContainer.getChildCount() - 1);

        }

    }

    /**
     * Only the back button registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {

        finish();

    }
}
