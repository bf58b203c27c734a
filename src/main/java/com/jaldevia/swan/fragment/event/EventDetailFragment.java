/*
 * Shows the full details of one event passed in through the fragment arguments. onCreate reads a
 * mode number and deserializes either an IndividualEvent (mode 0) or an EventBean (mode 1) from
 * the same key. onStart then looks up the views and fills them, and both steps rerun each time the
 * fragment starts. Every field is read from whichever object matches the mode. Type and status
 * codes are mapped to display labels, and only in mode 1 is the enrollment status row shown and
 * filled from the enrollment and approval codes.
 */
package com.jaldevia.swan.fragment.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public class EventDetailFragment extends Fragment {

    /**
     * Only the event field matching this mode is set and the other stays null, so every read in
     * fillData branches on mode to pick the set one.
     */
    private int mode;
    private IndividualEvent individualEvent;
    private EventBean event;
    private TextView nameView;
    private TextView startTopView;
    private TextView startBottomView;
    private TextView endTopView;
    private TextView endBottomView;
    private TextView addressView;
    private TextView typeView;
    private TextView statusView;
    private TextView explainView;
    private TextView candidateStatusView;
    private LinearLayout candidateStatusLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: individual event, 1: event with enrollment status
        mode = getArguments().getInt(Consts.eventTypeKey);
        // A mode other than 0 or 1 leaves both event fields null.
        if (mode == 0) {
            individualEvent = (IndividualEvent) getArguments().getSerializable(Consts.eventKey);
        } else if (mode == 1) {
            event = (EventBean) getArguments().getSerializable(Consts.eventKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated view is not attached here, and the root element's layout
        // parameters are not resolved against a parent.
        return inflater.inflate(R.layout.fragment_event_detail, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bindViews must run first because fillData writes into the view fields it sets; on each
        // restart the views are looked up again and every label is rewritten.
        bindViews();
        fillData();
    }

    private void bindViews() {
        nameView = (TextView) getView().findViewById(R.id.tv_event_name);
        startTopView = (TextView) getView().findViewById(R.id.tv_event_start_time_top);
        startBottomView = (TextView) getView().findViewById(R.id.tv_event_start_time_bottom);
        endTopView = (TextView) getView().findViewById(R.id.tv_event_end_time_top);
        endBottomView = (TextView) getView().findViewById(R.id.tv_event_end_time_bottom);
        addressView = (TextView) getView().findViewById(R.id.tv_event_address);
        typeView = (TextView) getView().findViewById(R.id.tv_event_type);
        statusView = (TextView) getView().findViewById(R.id.tv_event_status);
        explainView = (TextView) getView().findViewById(R.id.tv_event_explain);
        candidateStatusView = (TextView) getView().findViewById(R.id.tv_candidate_status);
        candidateStatusLayout = (LinearLayout) getView().findViewById(R.id.ll_candidate_status);

        // The candidate status row belongs only to mode 1, where fillData writes its text.
        if (mode == 0) {
            candidateStatusLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            candidateStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fillData() {
        nameView.setText(mode == 0 ? individualEvent.getName() : event.getName());
        addressView.setText(mode == 0 ? individualEvent.getAddress() : event.getAddress());
        explainView.setText(mode == 0 ? individualEvent.getRemark() : event.getRemark());
        try {
            // ParsePosition(0) parses from the first character. A malformed start or end string
            // throws ParseException, which skips all four time views, but the type, status and
            // enrollment steps below still run.
            Date start = ISO8601Utils.parse(mode == 0 ? individualEvent.getStartTime() : event.getStartTime(), new ParsePosition(0));
            Date end = ISO8601Utils.parse(mode == 0 ? individualEvent.getEndTime() : event.getEndTime(), new ParsePosition(0));
            // Each of start and end fills two views, a top one and a bottom one, using two
            // separate formatters from DateFormats.
            startTopView.setText(DateFormats.DateFormatter.format(start));
            startBottomView.setText(DateFormats.DetailTimeFormatter.format(start));
            endTopView.setText(DateFormats.DateFormatter.format(end));
            endBottomView.setText(DateFormats.DetailTimeFormatter.format(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each type code is tied to a fixed index in the event_type string array, from 0 to 12, so
        // the array order must match these cases; for example "SPORTS" shows type[3]. An unknown
        // code leaves the view as inflated.
        String[] type = getResources().getStringArray(R.array.event_type);
        // This check is needed because a switch on a null String throws NullPointerException.
        if ((mode == 0 ? individualEvent.getType() : event.getType()) != null) {
            switch (mode == 0 ? individualEvent.getType() : event.getType()) {
                case "CEREMONY":
                    typeView.setText(type[0]);
                    break;
                case "MEETING":
                    typeView.setText(type[1]);
                    break;
                case "DINNER":
                    typeView.setText(type[2]);
                    break;
                case "SPORTS":
                    typeView.setText(type[3]);
                    break;
                case "ART":
                    typeView.setText(type[4]);
                    break;
                case "PARTY":
                    typeView.setText(type[5]);
                    break;
                case "TRAINING":
                    typeView.setText(type[6]);
                    break;
                case "OUTING":
                    typeView.setText(type[7]);
                    break;
                case "SEMINAR":
                    typeView.setText(type[8]);
                    break;
                case "RELEASE":
                    typeView.setText(type[9]);
                    break;
                case "CONCALL":
                    typeView.setText(type[10]);
                    break;
                case "TOURS":
                    typeView.setText(type[11]);
                    break;
                case "OTHER":
                    typeView.setText(type[12]);
                    break;
                default:
                    break;
            }
        }

        // Status codes map to fixed Chinese labels, and an unmatched code leaves the view
        // unchanged.
        switch (mode == 0 ? individualEvent.getStatus() : event.getStatus()) {
            case "DRAFT":
                statusView.setText("草稿");
                break;
            case "CONFIRM":
                statusView.setText("确认");
                break;
            case "CANCEL":
                statusView.setText("取消");
                break;
            case "CLOSED":
                statusView.setText("关闭");
                break;
            default:
                break;
        }

        if (mode == 1) {
            // For an individual event, or for enroll type ALL_SERVED, the enrollment status alone
            // picks the label. Otherwise both the enrollment and the approval status must match.
            if ("INDIVIDUALEVENT".equals(event.getActivityType()) || "ALL_SERVED".equals(event.getEnrollType())) {
                if (event.getEnrollStatus().equals("PENDING")) {
                    candidateStatusView.setText("待定");
                } else if (event.getEnrollStatus().equals("CONFIRM")) {
                    candidateStatusView.setText("报名成功");
                } else if (event.getEnrollStatus().equals("REJECT")) {
                    candidateStatusView.setText("已拒绝");
                } else if (event.getEnrollStatus().equals("CANCEL")) {
                    candidateStatusView.setText("已取消");
                }
            } else {
                // Each branch needs an exact pair: for example enrollment CONFIRM with approval
                // WAITING gives "等位中". Any pair not listed leaves the label as inflated.
                if (event.getEnrollStatus().equals("PENDING") && event.getApproveStatus().equals("PENDING")) {
                    candidateStatusView.setText("待定");
                } else if (event.getEnrollStatus().equals("CONFIRM") && event.getApproveStatus().equals("CONFIRM")) {
                    candidateStatusView.setText("报名成功");
                } else if (event.getEnrollStatus().equals("REJECT") && event.getApproveStatus().equals("CANCEL")) {
                    candidateStatusView.setText("已拒绝");
                } else if (event.getEnrollStatus().equals("CANCEL") && event.getApproveStatus().equals("CANCEL")) {
                    candidateStatusView.setText("已取消");
                } else if (event.getEnrollStatus().equals("PENDING") && event.getApproveStatus().equals("RESERVE")) {
                    candidateStatusView.setText("已预留");
                } else if (event.getEnrollStatus().equals("CONFIRM") && event.getApproveStatus().equals("PENDING")) {
                    candidateStatusView.setText("等待批复");
                } else if (event.getEnrollStatus().equals("CONFIRM") && event.getApproveStatus().equals("WAITING")) {
                    candidateStatusView.setText("等位中");
                }
            }
        }
    }

}
