/*
 * Shows organisation messages as cards in a recycler list and lets the user open or delete them.
 * The adapter owns a mutable message list that replaceMessages, addMessages, the insert, remove
 * and clear wrappers and deleteMessage all change. onBindViewHolder styles each card by read state
 * and type2, fills in its title and date, and, in a staggered grid, sets its height. Tapping a
 * card that has content starts OrgMessageItemDetailActivity for a result. A long press asks for
 * confirmation, then sends a DELETE request; when it succeeds, the message is removed and the
 * owning activity reloads.
 */
package com.jaldevia.swan.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.my.OrgMessageDetailActivity;
import com.jaldevia.swan.activity.my.OrgMessageItemDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrgMessageAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<OrgMessageAdapter.ViewHolder> {
    /**
     * This is the list the rows are drawn from; replaceMessages stores the caller's list by
     * reference instead of copying it.
     */
    private List<MessageBean> messages;
    private RoundImageView avatarView;
    private Bitmap bitmap;
    /**
     * Loading dialog for a delete; it is set in the confirm handler and closed by deleteMessage's
     * success or onFinished callback, so it always refers to the most recent delete.
     */
    private Dialog progressDialog;
    private OrgMessageDetailActivity activity;
    /**
     * Holds the latest confirmation dialog so its button handlers can dismiss it; each long press
     * replaces it.
     */
    private me.drakeet.materialdialog.MaterialDialog deleteDialog;
    /**
     * Card heights in pixels, converted once in the constructor from 150dp and 100dp.
     */
    private int tallHeight;
    private int shortHeight;

    public OrgMessageAdapter(List<MessageBean> messages, OrgMessageDetailActivity context, Bitmap bitmap) {
        super();
        // A null list becomes an empty list so that getAdapterItemCount() and the bind calls never dereference null.
        this.messages = new ArrayList<>();
        if (messages != null) {
            this.messages = messages;
        }
        this.activity = context;
        this.bitmap = bitmap;
        this.tallHeight = DensityUtils.dpToPx(150);
        this.shortHeight = DensityUtils.dpToPx(100);
    }


    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                  final int position, boolean isItem) {
        final MessageBean message = messages.get(position);
        // Only read messages whose type2 is not 7 are greyed out; a type2 of 7 keeps black text
        // even after it is read.
        if (message.isRead() && message.getType2() != 7) {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.color_999999));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.color_999999));
        } else {
            holder.titleView.setTextColor(activity.getResources().getColor(R.color.black));
            holder.timeView.setTextColor(activity.getResources().getColor(R.color.black));
        }
        // The title nested in the message content is used first; the message's own title is the
        // fallback when the content or its title is null.
        if (message.getMessageContent() != null && message.getMessageContent().getTitle() != null) {
            holder.titleView.setText(message.getMessageContent().getTitle());
        } else {
            holder.titleView.setText(message.getTitle());
        }
        Date date;
        try {
            // A missing or unparseable date is caught and logged, and the row's time text is
            // cleared.
            date = ISO8601Utils.parse(message.getCreatedDate(), new ParsePosition(0));
            holder.timeView.setText(DateFormats.timeFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }
        // In a staggered grid, alternate card heights
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Example: position 3 is odd and gets tallHeight (150dp); position 4 gets shortHeight
            // (100dp). Outside a staggered grid the card height is left unchanged.
            if (position % 2 != 0) {
                holder.cardView.getLayoutParams().height = tallHeight;
            } else {
                holder.cardView.getLayoutParams().height = shortHeight;
            }
        }


        // Listeners are reassigned on every bind so that a recycled card acts on its current
        // message, which is captured in the final local.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDialog = new me.drakeet.materialdialog.MaterialDialog(activity)
                        .setTitle(R.string.dialog_delete_title)
                        .setMessage(R.string.dialog_delete)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is shown before the request is queued; only
                                // deleteMessage's callbacks close it.
                                progressDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
                                progressDialog.show();
                                deleteMessage(message);
                                deleteDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                deleteDialog.show();
                return true;
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a message without content does nothing. The position sent is the one
                // captured at bind time, and request code 1 lets the activity match the result.
                if (message.getMessageContent() != null) {
                    Intent intent = new Intent(activity, OrgMessageItemDetailActivity.class);
                    intent.putExtra(Consts.messageKey, message);
                    intent.putExtra(Consts.positionKey, position);
                    intent.putExtra("bitmap", bitmap);
                    activity.startActivityForResult(intent, 1);
                }

            }
        });

        // The icon follows the same type2 test that picks the text colour.
        if (message.getType2() == 7) {
            holder.iconView.setImageResource(R.mipmap.public_alert);
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_org_message);
        }

    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v, false);
    }

    /**
     * Keeps the given list by reference and redraws every row, so later changes the caller makes
     * to that list also show up here.
     */
    public void replaceMessages(List<MessageBean> notices) {
        this.messages = notices;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must therefore support addAll, and then redraws every
     * row.
     */
    public void addMessages(List<MessageBean> notices) {
        messages.addAll(notices);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_org_message_item, parent, false);
        return new ViewHolder(view, true);
    }

    /**
     * These three wrappers pass the adapter's own list to the base class helpers.
     */
    public void insertMessage(MessageBean message, int position) {
        insert(messages, message, position);
    }

    public void removeMessage(int position) {
        remove(messages, position);
    }

    public void clearMessages() {
        clear(messages);
    }

    /**
     * Overwrites one entry in place and redraws every row.
     */
    public void replaceMessageAt(int index, MessageBean notice) {
        this.messages.set(index, notice);
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index at or past the end instead of throwing.
     */
    public MessageBean getMessage(int index) {
        return index < messages.size() ? messages.get(index) : null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public int position;

        public TextView titleView;
        public TextView timeView;
        public ImageView iconView;
        public CardView cardView;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                iconView = (ImageView) itemView.findViewById(R.id.iv_org_icon);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
            }
        }

    }

    private void deleteMessage(final MessageBean message) {
        // The message id is formatted into the message URL, and the request is sent with the
        // DELETE method.
        String url = String.format(ApiUrls.messageUrl, message.getMessageId());
        ApiRequest apiRequest = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // On success the bean is removed from the local list by equality, the rows are
                // redrawn, and loadMessages(0) is called on the activity.
                messages.remove(message);
                notifyDataSetChanged();
                activity.loadMessages(0);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // If the handler refreshes the token, the same delete is sent again for the same
                // message; onFinished closes the loading dialog.
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteMessage(message);
                    }

                    @Override
                    public void onFinished() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }

        });
        // The request runs only once it is added to the session's shared queue; the callbacks
        // above fire later.
        SessionManager.addToRequestQueue(apiRequest);
    }
}
