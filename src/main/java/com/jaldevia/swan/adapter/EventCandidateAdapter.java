/*
 * Lists candidate events and lets the user accept one. Each row shows name and remark, plus a
 * status button that reads 已接受 and is disabled when the enroll status is CONFIRM, or reads 接受 and
 * is enabled otherwise. Tapping the button calls confirmCandidate, which sends a request for the
 * event's candidate user id through ApiRequest on the session queue. On success it sets the same
 * button from the enroll status in the response. Errors that carry a body are parsed into
 * ResponseData, and its description is shown as a toast.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.ResponseData;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class EventCandidateAdapter extends BaseListAdapter<EventBean> {

    private boolean selectable;

    private Context mContext;

    private final Set<Integer> confirmedIds = new HashSet<>();

    public EventCandidateAdapter(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CandidateHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_task_event_bean_item, null);
            holder = new CandidateHolder(convertView);
        } else {
            holder = (CandidateHolder) convertView.getTag();
        }
        final EventBean event = getItem(position);
        holder.nameView.setText(event.getName());
        holder.remarkView.setText(event.getRemark());
        // Compares against the literal CONFIRM, the same value the response handler checks.
        if (event.getEnrollStatus().equals("CONFIRM") || confirmedIds.contains(event.getCandidateUserId())) {
            holder.statusView.setText("已接受");
            holder.statusView.setEnabled(false);
        } else {
            holder.statusView.setText("接受");
            holder.statusView.setEnabled(true);
        }
        final CandidateHolder finalHolder = holder;
        // A new listener is attached on every bind, so a recycled row confirms the event it now
        // shows, not the one it was first built for.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCandidate(event.getCandidateUserId(), finalHolder.statusView);
            }
        });

        return convertView;
    }

    private void confirmCandidate(final int candidateUserId, final TextView statusView) {
        // The candidate user id fills the placeholder in the API URL format string.
        String url = String.format(ApiUrls.courseConfirmInvitationUrl, candidateUserId);
        // 2 is Volley's PUT method
        ApiRequest enrollRequest = new ApiRequest(2, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                CandidateUserBean result = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
                // The button follows the server's reply. Any status other than CONFIRM leaves it
                // enabled so the user can tap again.
                if (result.getEnrollStatus().equals("CONFIRM")) {
                    confirmedIds.add(candidateUserId);
                    statusView.setText("已接受");
                    statusView.setEnabled(false);
                } else {
                    statusView.setText("接受");
                    statusView.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                // Only errors that carry response bytes produce a toast; failures with no response
                // are only logged. The bytes are decoded with the platform default charset.
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                    ResponseData result = com.jaldevia.swan.utils.JsonUtils.fromJson(json, ResponseData.class);
                    Toast.makeText(mContext, result.getDescription(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        SessionManager.addToRequestQueue(enrollRequest);
    }

    class CandidateHolder {
        private TextView nameView;
        private TextView remarkView;
        private TextView statusView;

        public CandidateHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.tv_course_name);
            this.remarkView = (TextView) view.findViewById(R.id.tv_course_remark);
            this.statusView = (TextView) view.findViewById(R.id.tv_course_status);
            view.setTag(this);
        }
    }
}
