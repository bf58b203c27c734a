/*
 * Lists individual events with a date, a start–end time, a title, an address and action buttons
 * that depend on the status. DRAFT shows confirm, CONFIRM shows close and cancel, and any other
 * status shows none. Each button opens a confirmation dialog. On confirm, the event's status is
 * set to the target value, the event is serialized and sent as a PUT to the individual-events URL,
 * and the old status is put back. When the server answers, the returned event is saved locally. If
 * the save reports a positive result, the fragment reloads the list and the dialog closes. A 409
 * answer closes the dialog and shows a time-conflict message.
 */
package com.jaldevia.swan.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.fragment.event.IndividualEventListFragment;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * 个人活动列表适配器
 */
public class EventListAdapter extends BaseListAdapter<IndividualEvent> {

    /**
     * Holds the dialog most recently opened by any row; the network callbacks dismiss whatever
     * dialog this field holds when they run.
     */
    private MaterialDialog dialog;
    private IndividualEventListFragment fragment;

    public EventListAdapter(IndividualEventListFragment fragment) {
        // The fragment's context must be available when the adapter is created, because it is used
        // for inflating rows.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IndividualEventHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_individual_event_item, null);
            holder = new IndividualEventHolder(convertView);
        } else {
            holder = (IndividualEventHolder) convertView.getTag();
        }
        final IndividualEvent event = getItem(position);
        // Any failure while parsing or formatting the times is only logged, and the date and time
        // TextViews then keep whatever text they held before.
        try {
            Date start = ISO8601Utils.parse(event.getStartTime(), new ParsePosition(0));
            Date end = ISO8601Utils.parse(event.getEndTime(), new ParsePosition(0));
            holder.date.setText(DateFormats.dateFormat.format(start));
            // The date comes from the start only, and the time text is the start and end joined by
            // " - ", both formatted with eventTimeFormat.
            holder.time.setText(DateFormats.eventTimeFormat.format(start)
                    + " - "
                    + DateFormats.eventTimeFormat.format(end));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.title.setText(event.getName());
        holder.address.setText(event.getAddress());
        // The constant is on the left, so a null status is not dereferenced and falls through to
        // the last branch, which hides all three buttons.
        if ("DRAFT".equals(event.getStatus())) {
            holder.closeButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.VISIBLE);
        } else if ("CONFIRM".equals(event.getStatus())) {
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.confirmButton.setVisibility(View.GONE);
        } else {
            holder.closeButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
        }

        // 关闭日程事件处理
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind and captures this row's event, so a recycled
                // row acts on the item it currently shows.
                dialog = new MaterialDialog(fragment.getContext()).setMessage("关闭活动："
                        + event.getName() + "?").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发请求
                        String previousStatus = event.getStatus();
                        event.setStatus("CLOSED");
                        // The status is changed on the local event only while the request body is
                        // built. The list is reloaded only after the server answers and the saved
                        // copy is updated.
                        updateEventStatus(event);
                        // updateEventStatus builds the JSON body before it queues the request, so
                        // restoring the status here does not change what is sent.
                        event.setStatus(previousStatus);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // 取消日程事件处理
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new MaterialDialog(fragment.getContext()).setMessage(
                        "取消活动："
                                + event.getName()
                                + "?").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发请求
                        String previousStatus = event.getStatus();
                        // Follows the same pattern as closing: the status is set temporarily to
                        // the target, the request is sent, and the old status is restored.
                        event.setStatus("CANCEL");
                        updateEventStatus(event);
                        event.setStatus(previousStatus);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // 确认日程事件处理
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new MaterialDialog(fragment.getContext()).setMessage("确认活动："
                        + event.getName() + "?").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发请求

                        if (event.getAddress() == null) {
                            // Only a null address stops the confirmation, and no request is sent;
                            // an empty string still passes.
                            dialog.dismiss();
                            Toast.makeText(fragment.getContext(), "请填写地址", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Date end = ISO8601Utils.parse(event.getEndTime(), new ParsePosition(0));
                                Calendar endTime = Calendar.getInstance();
                                // An end earlier than now is rejected. For example, an end one
                                // hour ago gives end.getTime() smaller than the current millis, so
                                // the dialog closes and the method returns before the status is
                                // touched.
                                if (end.getTime() < (endTime.getTimeInMillis())) {
                                    dialog.dismiss();
                                    Toast.makeText(fragment.getContext(), "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (ParseException e) {
                                // When the end time cannot be parsed, the time check is skipped
                                // and the confirmation request is still sent.
                                e.printStackTrace();
                            }
                            String previousStatus = event.getStatus();
                            event.setStatus("CONFIRM");
                            updateEventStatus(event);
                            event.setStatus(previousStatus);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * 更新个人日程活动
     */
    private void updateEventStatus(IndividualEvent event) {

        // The serialized event carries whatever status the caller set just before this call.
        JSONObject jsonObject = JsonUtils.toJsonObject(event, IndividualEvent.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString() + SessionManager.csrfToken);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.PUT, ApiUrls.individualEventsUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The server's copy of the event is saved locally; the list reloads and
                        // the dialog closes only when update() returns more than 0, so a result of
                        // 0 leaves the dialog open.
                        long result = JsonUtils.fromJsonObject(response, IndividualEvent.class).update();
                        if ((result > 0)) {
                            fragment.refreshEventList();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // The error body is turned into text with the platform default charset, for
                    // logging only.
                    String jsonError = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + jsonError);
                }
                // Only a 409 closes the dialog; any other error, or an error with no network
                // response, leaves the dialog open and shows nothing.
                if (response != null && response.statusCode == 409) {
                    dialog.dismiss();
                    Toast.makeText(fragment.getContext(), "与现有活动时间冲突", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    class IndividualEventHolder {
        /**
         * The close, cancel and confirm controls are plain TextViews that act as buttons through
         * their click listeners.
         */
        private TextView title, date, time, address, closeButton, cancelButton, confirmButton;

        public IndividualEventHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_event_title);
            date = (TextView) view.findViewById(R.id.tv_event_date);
            time = (TextView) view.findViewById(R.id.tv_event_time);
            address = (TextView) view.findViewById(R.id.tv_event_address);
            closeButton = (TextView) view.findViewById(R.id.tv_close_event);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel_event);
            confirmButton = (TextView) view.findViewById(R.id.tv_confirm_event);
            view.setTag(this);
        }
    }
}
