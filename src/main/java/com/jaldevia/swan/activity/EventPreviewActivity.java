/*
 * Shows a saved IndividualEvent read-only, reusing the event preview fragment's layout with its
 * button row hidden. bindData turns the ISO 8601 start, end and creation times into display text
 * with the shared formats in DateFormats. It also prefixes the address, maps four status codes to
 * labels and loads the stationery image through a Volley ImageLoader. The event must be read from
 * the intent before bindData runs, since every view's content comes from it.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Read-only preview of an IndividualEvent passed under Consts.eventKey. Tapping the stationery image
 * closes it.
 */
public class EventPreviewActivity extends Activity implements View.OnClickListener {

    private TextView nameText;
    private TextView dateText;
    private TextView timeText;
    private TextView addressText;
    private TextView createdDateText;
    private TextView statusText;
    private NetworkImageView stationeryImage;
    private LinearLayout buttonLayout;

    private IndividualEvent event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_event_preview);
        event = (IndividualEvent)getIntent().getSerializableExtra(Consts.eventKey);
        initViews();
        bindData();
        bindListeners();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_event_name);
        dateText = (TextView) findViewById(R.id.tv_event_date);
        timeText = (TextView) findViewById(R.id.tv_event_time);
        addressText = (TextView) findViewById(R.id.tv_event_address);
        stationeryImage = (NetworkImageView) findViewById(R.id.niv_stationery);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_event_button);
        createdDateText = (TextView) findViewById(R.id.tv_event_created_date);
        statusText = (TextView) findViewById(R.id.tv_event_status);

        // The preview offers no actions, so the shared layout's button row is removed.
        buttonLayout.setVisibility(View.GONE);
    }

    private void bindData() {
        nameText.setText(event.getName());
        try {
            // With both times, the date line shows the start date and the time line joins start
            // and end around 至. With only a start, the time line ends in 至. With only an end, the
            // date line is left untouched and the time line starts with 至. With neither, both
            // views keep their layout text.
            if ((event.getStartTime() != null) && (event.getEndTime() != null)) {
                Date startTimeDate = ISO8601Utils.parse(event.getStartTime(),
                        new ParsePosition(0));
                Date endTimeDate = ISO8601Utils.parse(event.getEndTime(),
                        new ParsePosition(0));
                dateText.setText(DateFormats.dateFormat.format(startTimeDate));
                timeText.setText(DateFormats.timeFormat.format(startTimeDate) +
                        "至" + DateFormats.timeFormat.format(endTimeDate));
            } else if (event.getStartTime() != null) {
                Date startTimeDate = ISO8601Utils.parse(event.getStartTime(),
                        new ParsePosition(0));
                dateText.setText(DateFormats.dateFormat.format(startTimeDate));
                timeText.setText(DateFormats.timeFormat.format(startTimeDate) + "至");
            } else if (event.getEndTime() != null) {
                Date endTimeDate = ISO8601Utils.parse(event.getEndTime(),
                        new ParsePosition(0));
                timeText.setText("至" + DateFormats.timeFormat.format(endTimeDate));
            }
            // Parsed inside the same try, so a malformed start or end time throws before this line
            // and leaves the created date unset as well.
            if (event.getCreatedDate() != null) {
                Date createdDate = ISO8601Utils.parse(event.getCreatedDate(),
                        new ParsePosition(0));
                createdDateText.setText(DateFormats.createdDateFormat.format(createdDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The label is always shown; a null address only leaves it without a value.
        addressText.setText(event.getAddress() != null ?
                "地点：" + event.getAddress() : "地点：");
        // A null status is treated as an unknown value. Unknown values leave the status text
        // unchanged.
        switch (event.getStatus() != null ? event.getStatus() : "") {
            case "DRAFT":
                statusText.setText("活动状态：草稿");
                break;
            case "CONFIRM":
                statusText.setText("活动状态：确认");
                break;
            case "CANCEL":
                statusText.setText("活动状态：取消");
                break;
            case "CLOSED":
                statusText.setText("活动状态：关闭");
                break;
        }
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        // A new ImageLoader and BitmapCache are made on each bind, sharing the session's request
        // queue.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        String stationeryUrl = event.getStationeryUrl();
        // A null or empty URL requests nothing, so the image view keeps its default content.
        if (stationeryUrl != null && stationeryUrl.length() > 0) {
            stationeryImage.setImageUrl(stationeryUrl, imageLoader);
        }
    }

    private void bindListeners() {
        stationeryImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the stationery image registers this listener, so any call closes the preview.
        finish();
    }

}
