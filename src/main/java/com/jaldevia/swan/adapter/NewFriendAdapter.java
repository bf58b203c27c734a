/*
 * Shows organization join invitations and friend requests as list rows and lets the user accept
 * them. getView picks the default avatar, label visibility and accept button from each message's
 * type and state, loads the sender photo, and wires the accept button to acceptRequest.
 * acceptRequest sends an "ok" reply for the message; on success it updates the bean in place so
 * the row redraws without the button, sends a local broadcast, and for friend requests opens the
 * new contact's detail screen. On failure it shows the server's message for a 400 response and
 * passes the error to ErrorHandler, which can resend the request after a token refresh.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AddRelationMessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendAdapter extends BaseListAdapter<AddRelationMessageBean> {
    private Activity activity;

    public NewFriendAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewFriendViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.view_new_friend_item, null);
            holder = new NewFriendViewHolder(convertView);
        } else {
            holder = (NewFriendViewHolder)convertView.getTag();
        }

        final AddRelationMessageBean bean = getItem(position);

        // Copied into a final local so the anonymous click listener below can capture it.
        final NewFriendViewHolder finalHolder = holder;
        holder.nameView.setText(bean.getTitle());
        holder.messageView.setText(bean.getContent());

        if ("JOIN_INVITE_FROM_ORG".equals(bean.getType())) {
            holder.avatarView.setDefaultImageResId(R.mipmap.ic_organization_logo);

            // Category 1 shows the main-organization label; any other category shows the plain
            // organization label instead.
            if (1 == bean.getCategory()) {
                holder.mainOrgView.setVisibility(View.VISIBLE);
                holder.orgView.setVisibility(View.GONE);
            } else {
                holder.mainOrgView.setVisibility(View.GONE);
                holder.orgView.setVisibility(View.VISIBLE);
            }

            // Comparing against Boolean.valueOf(true) treats a null joined flag as not joined, so
            // the accept button stays visible until joined is exactly true.
            if (Boolean.valueOf(true).equals(bean.getAppOrganizationDTO().getJoined())) {
                holder.acceptView.setVisibility(View.GONE);
            } else {
                holder.acceptView.setVisibility(View.VISIBLE);
            }
        }
        else if ("ADD_FRIEND".equals(bean.getType())) {
            holder.avatarView.setDefaultImageResId(R.drawable.ic_default_avatar);
            holder.mainOrgView.setVisibility(View.GONE);
            holder.orgView.setVisibility(View.GONE);
            // Status "0" keeps the accept button; any other value, including null, hides it, and
            // acceptRequest sets "1" on success.
            if (!"0".equals(bean.getStatus())) {
                holder.acceptView.setVisibility(View.GONE);
            } else {
                holder.acceptView.setVisibility(View.VISIBLE);
            }
        }

        // The image loader shares the session-wide Volley request queue; the photo path from the
        // bean is appended to ApiUrls.baseUrl.
        com.android.volley.toolbox.ImageLoader imageLoader = new com.android.volley.toolbox.ImageLoader(SessionManager.getInstance().getRequestQueue(),
                new BitmapCache());
        holder.avatarView.setImageUrl(ApiUrls.baseUrl + bean.getFromPhoto(), imageLoader);

        // The listener is set again on every bind, so a recycled row always accepts the bean now
        // shown at this position.
        holder.acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptRequest(bean, finalHolder, position);
            }
        });

        return convertView;
    }

    /**
     * Holder and position are carried along only so the same call can be repeated after a token
     * refresh; position also identifies the row to update on success.
     */
    private void acceptRequest(final AddRelationMessageBean bean, final NewFriendViewHolder holder, final int position) {
        // The reply URL is a format string filled with this message's id.
        String url = String.format(ApiUrls.relationMessageReplyUrl, bean.getId());

        Map<String, String> map = new HashMap<>();
        map.put("reply", "ok");

        // The request body is the single pair reply = "ok".
        JSONObject jsonObject = new JSONObject(map);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        SessionManager.addToRequestQueue(new ApiRequest(2, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("TAG", "response -> " + jsonObject.toString());
                        // Mutating the bean makes the next bind hide the accept button for either
                        // type: status becomes non-"0" for friend requests, and joined becomes
                        // true for invitations that carry an organization.
                        bean.setStatus("1");
                        if(bean.getAppOrganizationDTO() != null)
                            bean.getAppOrganizationDTO().setJoined(true);
                        // Hands the changed bean and its position back to the base adapter so the
                        // row is redrawn.
                        updateItem(bean, position);
                        if ("JOIN_INVITE_FROM_ORG".equals(bean.getType())) {
                            // Local broadcasts reach only receivers in this app, telling them the
                            // side bar or contact list should reload after the acceptance.
                            Intent intent = new Intent("side_bar_update");
                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else if ("ADD_FRIEND".equals(bean.getType())) {
                            Intent intent = new Intent("contact_list_update");
                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            Intent intentToActivity = new Intent(NewFriendAdapter.this.activity, UserContactDetailActivity.class);
                            // The new contact's id comes from the response's userContactId field;
                            // optInt yields 0 when that field is missing, and request code 1025
                            // lets the activity recognise the returned result.
                            intentToActivity.putExtra(Consts.contactIdKey, jsonObject.optInt("userContactId"));
                            NewFriendAdapter.this.activity.startActivityForResult(intentToActivity, 1025);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;

                        // Only a 400 response with a body is parsed for a "message" to toast; a
                        // body that is not JSON or lacks "message" is just printed, and every
                        // error still reaches ErrorHandler below.
                        if (response != null && response.statusCode == 400) {
                            if (response.data != null) {
                                String data;

                                try {
                                    data = new String(response.data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the same acceptance is sent again with the
                                // same bean, holder and position.
                                acceptRequest(bean, holder, position);
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                }
        ));
    }

    class NewFriendViewHolder {
        private RoundImageView avatarView;
        private TextView nameView;
        private TextView messageView;
        private TextView acceptView;
        private TextView mainOrgView;
        private TextView orgView;

        /**
         * Looks up all six row views once and stores the holder in the view's tag for reuse by
         * getView.
         */
        public NewFriendViewHolder(View view) {
            avatarView = (RoundImageView)view.findViewById(R.id.riv_new_friend_icon);
            nameView = (TextView) view.findViewById(R.id.tv_new_friend_name);
            messageView = (TextView) view.findViewById(R.id.tv_new_friend_message);
            acceptView = (TextView) view.findViewById(R.id.tv_accept);
            mainOrgView = (TextView)view.findViewById(R.id.tv_main_organization_label);
            orgView = (TextView)view.findViewById(R.id.tv_organization_label);

            view.setTag(this);
        }
    }
}
