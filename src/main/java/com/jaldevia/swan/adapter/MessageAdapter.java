/*
 * Shows messages in a RecyclerView with two row kinds: invite messages, which carry accept and
 * reject buttons, and all other messages, which show text only. getItemViewType asks
 * MessageConstants for a type code, and onCreateViewHolder picks the invite layout only for
 * joinInviteCode. Tapping accept or reject stores the reply in the holder and posts it with
 * Volley. A success copies the server's reply into the message and rebinds, while a 403 fetches a
 * new CSRF token on a background task and posts the same reply once more.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.annotation.ViewInjector;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.MessageConstants;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * May be null, which getItemCount reports as zero; setMessages swaps the list without
     * notifying, so callers must refresh the adapter themselves.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private LayoutInflater inflater;


    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than joinInviteCode, including unknown ones, gets the normal layout.
        return viewType == MessageConstants.joinInviteCode
                ? new InviteMessageHolder(inflater.inflate(R.layout.view_invite_message_item, parent, false), this.context)
                : new NormalMessageHolder(inflater.inflate(R.layout.view_normal_message_item, parent, false), this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set title, content and time the same way; only the invite holder then
        // updates its buttons through bind, while the normal holder just keeps the bean.
        if (holder instanceof InviteMessageHolder) {
            InviteMessageHolder realHolder = (InviteMessageHolder) holder;
            realHolder.titleView.setText(messages.get(position).getTitle());
            realHolder.contentView.setText(messages.get(position).getContent());
            try {
                // A missing or malformed created date is caught below and clears the time, so a
                // reused view keeps no time of another message.
                Date time = ISO8601Utils.parse(messages.get(position).getCreatedDate(), new ParsePosition(0));
                realHolder.timeView.setText(DateFormats.dateTimeFormat.format(time));
            } catch (Exception e) {
                e.printStackTrace();
                realHolder.timeView.setText("");
            }
            realHolder.bind(messages.get(position));
        } else if (holder instanceof NormalMessageHolder) {
            NormalMessageHolder realHolder = (NormalMessageHolder) holder;
            realHolder.titleView.setText(messages.get(position).getTitle());
            realHolder.contentView.setText(messages.get(position).getContent());
            try {
                Date time = ISO8601Utils.parse(messages.get(position).getCreatedDate(), new ParsePosition(0));
                realHolder.timeView.setText(DateFormats.dateTimeFormat.format(time));
            } catch (Exception e) {
                e.printStackTrace();
                realHolder.timeView.setText("");
            }
            realHolder.setBean(messages.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned code must be the one onCreateViewHolder compares with joinInviteCode, or
        // invite messages get the normal layout.
        return MessageConstants.typeCode(messages.get(position));
    }


    public static class NormalMessageHolder extends RecyclerView.ViewHolder {

        @ViewInject(id = R.id.tv_message_title)
        private TextView titleView;

        @ViewInject(id = R.id.tv_message_content)
        private TextView contentView;

        @ViewInject(id = R.id.tv_message_time)
        private TextView timeView;

        private MessageBean bean;
        private Context context;

        public NormalMessageHolder(View itemView, Context context) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            this.context = context;
        }

        public void setBean(MessageBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Holds the message currently shown, the reply being sent and its retry flag; the click
     * listeners, the Volley callbacks and the token task all read these fields as they are at the
     * time they run.
     */
    public static class InviteMessageHolder extends RecyclerView.ViewHolder {
        @ViewInject(id = R.id.tv_message_title)
        private TextView titleView;

        @ViewInject(id = R.id.tv_message_content)
        private TextView contentView;

        @ViewInject(id = R.id.tv_message_time)
        private TextView timeView;

        @ViewInject(id = R.id.rl_message_container)
        private RelativeLayout containerLayout;

        @ViewInject(id = R.id.tv_action_accept)
        private TextView acceptButton;

        @ViewInject(id = R.id.tv_action_reject)
        private TextView rejectButton;

        private MessageBean bean;
        private String reply;
        // Whether the current reply has already been resent after a token refresh.
        private boolean tokenRetried;
        private CharSequence acceptLabel;

        private Context context;

        public InviteMessageHolder(View itemView, Context context) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            this.context = context;
            // The layout's initial accept text is saved before any bind changes it, so bind can
            // restore it when a recycled row shows a message without a reply.
            acceptLabel = acceptButton.getText();
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reply = MessageConstants.replyOk;
                    // Each tap starts a fresh reply, so it gets one token retry of its own.
                    tokenRetried = false;
                    submitReply();
                }
            });
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reply = MessageConstants.replyCancel;
                    tokenRetried = false;
                    submitReply();
                }
            });
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail for whichever message this holder is bound to at tap time.
                    IntentNavigator.openMessageDetail(InviteMessageHolder.this.context, bean);
                }
            });
        }

        /**
         * Once a message has any reply, the buttons are locked; a reply other than replyOk or "ok"
         * shows as cancelled.
         */
        public void bind(MessageBean bean) {
            this.bean = bean;
            if (bean.getReply() != null) {
                // INVISIBLE keeps the reject button's space, so the accept button, now a disabled
                // status label, stays where it was.
                rejectButton.setVisibility(View.INVISIBLE);
                acceptButton.setEnabled(false);
                acceptButton.setBackgroundColor(context.getResources().getColor(R.color.base_main_bg));
                if (bean.getReply().equals(MessageConstants.replyOk) || bean.getReply().equals("ok")) {
                    acceptButton.setText(MessageConstants.statusConfirmed);
                } else {
                    acceptButton.setText(MessageConstants.statusCancelled);
                }
            } else {
                // The properties changed for a replied message are reset here, since the holder
                // may last have shown one.
                acceptButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                acceptButton.setText(acceptLabel);
                acceptButton.setEnabled(true);
                rejectButton.setEnabled(true);
                acceptButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                rejectButton.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            }
        }

        /**
         * Stores the server's reply in the answered message, which the adapter's list holds, and
         * rebinds the row only while it still shows that message, so the reply shows without
         * reloading the list.
         */
        public void bindJson(MessageBean answered, JSONObject json) {
            // Only the reply field of the parsed response is used.
            answered.setReply(JsonUtils.fromJsonObject(json, MessageBean.class).getReply());
            if (bean == answered) {
                bind(answered);
            }
        }

        public void submitReply() {
            // The message id is filled into the reply URL template, and reply is sent as the
            // request body.
            String url = String.format(ApiUrls.notificationReplyUrl, bean.getMessageId());
            // The holder may be recycled to another row before the response comes back.
            final MessageBean answered = bean;

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, url, reply,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG", "response -> " + response.toString());
                            bindJson(answered, response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        // The body bytes are decoded with the platform default charset, for
                        // logging only.
                        String json = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + json);
                    }
                    // A 403 is taken to mean a stale CSRF token, so a fresh one is fetched and the
                    // same reply is sent again once. A further 403 for that reply is not retried.
                    if (response != null && response.statusCode == 403 && !tokenRetried) {
                        tokenRetried = true;
                        refreshAndRetry();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built when Volley sends the request, so a resent request carries
                    // the CSRF token current at that time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    params.put("User-agent", "Android-Swan");
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            // Access the RequestQueue through your singleton class.
            SessionManager.getInstance().getRequestQueue().add(jsObjRequest);
        }

        //refresh token
        public void refreshAndRetry() {

            // The token request runs on a background thread, and the resend runs on the main
            // thread in onPostExecute.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return requestToken(params);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    onTokenReady(result);
                }

                protected Boolean requestToken(Void... params) {
                    // requestToken returns true whenever requestCsrfToken returns, so the reply is
                    // then resent; the resend uses the holder's current bean and reply.
                    SessionManager.requestCsrfToken();
                    return true;
                }

                protected void onTokenReady(Boolean ready) {
                    if (ready) {
                        //再执行之前的调用。。
                        submitReply();
                    }
                }
            }.execute();
        }
    }
}
