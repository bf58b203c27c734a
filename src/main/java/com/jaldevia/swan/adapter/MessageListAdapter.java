/*
 * Shows a list of messages in a RecyclerView. bindItem fills each row from a MessageBean (title,
 * content, a date relative to now, a portrait chosen by the type2 code, and an unread dot) and
 * attaches two click handlers. A tap on a row first closes any swiped-open menu. Otherwise it
 * sends RemoteApi.requestById for the message and opens an activity chosen by type2 through the
 * fragment's startActivityForResult. Some types first fetch a clip through openMessageDetail
 * behind a loading dialog. The delete button calls deleteMessage, which removes the row after the
 * server reports success and then asks the fragment to reload. The adapter keeps a single
 * reference to an open SlidingButtonView in openedMenuView: onMenuIsOpen sets it and closeOpenMenu
 * clears it.
 */
package com.jaldevia.swan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChargeDetailActivity;
import com.jaldevia.swan.activity.CommunicationActivity;
import com.jaldevia.swan.activity.EmptyMessageActivity;
import com.jaldevia.swan.activity.NewMessageDetailActivity;
import com.jaldevia.swan.activity.WorkPlanAndReportDetailActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkContractActivity;
import com.jaldevia.swan.activity.business.mark.BusinessMarkResourceActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.activity.clip.ClipCreateDetailActivity;
import com.jaldevia.swan.activity.clip.ClipGroupDetailActivity;
import com.jaldevia.swan.activity.my.OrgMessageDetailActivity;
import com.jaldevia.swan.activity.my.OrgMessageListActivity;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.fragment.MessageListFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.SlidingButtonView;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends the refreshview recycler adapter, and listens to each row's SlidingButtonView so that
 * the adapter learns when a row's menu opens or another row starts sliding.
 */
public class MessageListAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter implements SlidingButtonView.MenuStateListener{

    /**
     * Backing list for every row. When the constructor or replaceMessages gets a list, the adapter
     * keeps that same list object rather than a copy, so appendMessages, insertMessages and
     * deletions also change the caller's list.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * The row whose sliding delete menu is open, or null. A tap on any row, or a slide on another
     * row, closes it.
     */
    private SlidingButtonView openedMenuView=null;
    /**
     * Supplies the context and resources, receives every startActivityForResult so results come
     * back to it, and reloads the list after a deletion.
     */
    private MessageListFragment fragment;

    /**
     * click the item position
     */
    private int clickedPosition;


    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Wraps a view that comes from outside this adapter in a holder built with isItem false, so
     * none of its child view fields are looked up.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createPlainViewHolder(view);
    }

    /**
     * Every viewType gets the same row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createItemViewHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItem((MessageViewHolder)holder,position,isItem);
    }

    public MessageListAdapter(List<MessageBean> messages, MessageListFragment fragment) {
        // A null list leaves the empty ArrayList in place, so getAdapterItemCount returns 0
        // instead of failing.
        if (null != messages) {
            this.messages = messages;
        }
        this.fragment = fragment;
    }

    public MessageViewHolder createPlainViewHolder(View view) {
        return new MessageViewHolder(view, false);
    }

    public MessageViewHolder createItemViewHolder(ViewGroup parent, int loadMoreLayoutId, boolean isItem) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params, while the RecyclerView itself attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_message_list_item, parent, false);
        // isItem true makes the holder find all the row's child views and build the badge.
        return new MessageViewHolder(view, true);
    }

    /**
     * Rows are recycled, so each branch below sets every visibility, background and default image
     * it touches. Otherwise a row would keep settings from the message it showed before. The click
     * listeners capture this position and this bean, and the next bind replaces them.
     */
    public void bindItem(final MessageViewHolder holder, final int position, boolean isItem) {
        // Registering on every bind ties the recycled row's slider to this adapter, so its opening
        // is recorded in openedMenuView.
        holder.slidingButtonView.setSlidingButtonListener(this);

        // The content area is set to the full screen width in pixels, so the content fills the
        // visible row and the delete view is reached by sliding.
        holder.contentLayout.getLayoutParams().width = getScreenWidth(fragment.getContext());
        final MessageBean bean = messages.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.contentView.setText(bean.getContent());
        // Date shown: for a message from today, only the time; from earlier this year, month and
        // day; otherwise the full date. If the date is missing or parsing fails, the date is
        // cleared.
        try {
            // Parsing starts at index 0. A missing or malformed value throws, and the catch below
            // handles it.
            Date date = ISO8601Utils.parse(bean.getCreatedDate(), new ParsePosition(0));
            java.util.Calendar now = java.util.Calendar.getInstance();
            // Both dates pass through the same formatter, so equal strings mean the same calendar
            // day, or the same year in the next test, as that formatter sees it.
            if (DateFormats.dateFormat.format(date).equals(DateFormats.dateFormat.format(now.getTime()))) {
                holder.dateView.setText(DateFormats.timeFormat.format(date));
            } else if (DateFormats.yearFormat.format(date).equals(DateFormats.yearFormat.format(now.getTime()))) {
                holder.dateView.setText(DateFormats.monthDayFormat.format(date));
            } else {
                holder.dateView.setText(DateFormats.dateFormat.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the text keeps a recycled row from showing the date of its previous
            // message.
            holder.dateView.setText("");
        }


        // 组织消息
        if ((position == 0) && ("ORGANIZATION".equals(bean.getType()))) {
            holder.deleteView.setVisibility(View.GONE);
            holder.redDotView.setVisibility(View.GONE);
            // Badge rule: a null or zero count sets 0, a count above 99 shows the text "99+", and
            // any other count is set as is. For example, 150 gives "99+" and 42 gives 42.
            if (bean.getNumber() == null || bean.getNumber() == 0) {
                holder.badgeView.setBadgeCount(0);
            } else {
                if (bean.getNumber() > 99) {
                    holder.badgeView.setText("99+");
                } else {
                    holder.badgeView.setBadgeCount(bean.getNumber());
                }
            }
            holder.splitLine.setVisibility(View.GONE);
            // The gray background sets the pinned organization row apart from the white message
            // rows.
            holder.itemLayout.setBackgroundColor(fragment.getResources().getColor(R.color.color_f2f2f7));

        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(fragment.getResources().getColor(R.color.white));
            holder.redDotView.setVisibility(View.GONE);
            if (bean.getNumber() == null || bean.getNumber() == 0) {
                holder.badgeView.setBadgeCount(0);
            } else {
                if (bean.getNumber() > 99) {
                    holder.badgeView.setText("99+");
                } else {
                    holder.badgeView.setBadgeCount(bean.getNumber());
                }
            }
            // Only normal rows show the divider line.
            holder.splitLine.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(Color.WHITE);
        }

        // type2 picks both the portrait here and the screen opened on tap. The two mappings
        // differ: type 1 gets the event portrait, but a tap on it falls through to the
        // empty-message screen.
        final Integer type2 = bean.getType2();
        // The default image is the one shown for the portrait until, or instead of, the network
        // image. The organization entry is tested first, so its type2 is never consulted for the
        // portrait.
        if ((position == 0) && ("ORGANIZATION".equals(bean.getType()))) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_organization_logo);
            holder.portraitView.setBackground(null);
        } else if (type2 == 8 || type2 == 20 || type2 == 21 || type2 == 22 || type2 == 23) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_org_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_org_message_portrait);
        } else if (type2 == 14 || type2 == 15 || type2 == 19 || type2 == 29 || type2 == 30 || type2 == 31) {
            // For these types the photo is cleared on the bean itself. The change stays in the
            // list and in any Intent that later carries this bean, so these rows never load a
            // sender photo.
            bean.setPhoto(null);
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_comment_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_comment_message_portrait);
        }else if (type2 == 18) {
            bean.setPhoto(null);
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_organization_logo);
            holder.portraitView.setBackground(null);
        }  else if (type2 == 16) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_main_org_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_main_org_message_portrait);
        } else if (type2 == 9) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_charge_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_charge_message_portrait);
        } else if (type2 == 3) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_other_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_other_message_portrait);
        } else if (type2 == 0 || type2 == 1 || type2 == 2 || type2 == 4) {
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_event_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_other_message_portrait);
        } else if (type2 == 32) {
            bean.setPhoto(null);
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_work_report_message);
            holder.portraitView.setBackground(null);
        } else if (type2 == 33 || type2 == 34|| type2 == 35) {
            bean.setPhoto(null);
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_dynamic_message);
            holder.portraitView.setBackground(null);
        }else {
            // Any type2 not listed above, for example 5 or 13, gets the generic portrait.
            holder.portraitView.setDefaultImageResId(R.mipmap.ic_other_message_portrait);
            holder.portraitView.setBackgroundResource(R.drawable.bg_other_message_portrait);
        }

        // The request queue comes from the session singleton. The image URL is the API base URL
        // with the bean's photo path appended.
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        holder.portraitView.setImageUrl(ApiUrls.baseUrl + bean.getPhoto(), imageLoader);
        // The handler deletes by the position captured at bind time, not by the holder's current
        // position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(position);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When any row has an open menu, the tap only closes it, so the first tap after a
                // swipe never navigates.
                if (hasOpenMenu()) {
                    closeOpenMenu();
                } else {
                    clickedPosition = position;
                    // The request is skipped for the pinned organization entry and for messageId
                    // 0. For example, a bean with messageId 0 opens its screen without any
                    // request.
                    if (!(position == 0 && "ORGANIZATION".equals(bean.getType())) && bean.getMessageId() != 0) {
                        RemoteApi.requestById(bean.getMessageId(), null);
                    }
                    // 组织消息
                    if ((position == 0) && ("ORGANIZATION".equals(bean.getType()))) {
                        Intent intent = new Intent(fragment.getContext(), OrgMessageListActivity.class);
                        intent.putExtra(Consts.MESSAGE_BEAN, bean);
                        intent.putExtra(Consts.POSITION, position);
                        // Request code 1 is used for every destination in this listener.
                        // openMessageDetail uses 12345 for the group detail screen, which lets the
                        // fragment tell the two results apart.
                        fragment.startActivityForResult(intent, 1);
                    }
                    else if (16 == type2) {
                        // An organizationId of 0 means the session has no organization, so the
                        // empty-message screen opens instead.
                        if (SessionManager.organizationId != 0) {
                            Intent intent = new Intent(fragment.getContext(), OrgMessageDetailActivity.class);
                            intent.putExtra(Consts.MESSAGE_TYPE, 16);
                            intent.putExtra(Consts.ID, SessionManager.organizationId);
                            intent.putExtra(Consts.POSITION, position);
                            // The portrait's current bitmap goes into the Intent, so the detail
                            // screen can show the same image.
                            intent.putExtra("bitmap", ((BitmapDrawable)holder.portraitView.getDrawable()).getBitmap());
                            fragment.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(fragment.getContext(), EmptyMessageActivity.class);
                            intent.putExtra(Consts.POSITION, position);
                            fragment.startActivityForResult(intent, 1);
                        }
                    }
                    else if (0 == type2 || 6 == type2 || 10 == type2 || 11 == type2||14 == type2||15 == type2||18 == type2
                                ||19 == type2) {
                        // These types fetch a clip before opening anything. Types 14 and 15 have
                        // their own branches in openMessageDetail, while 0, 6, 10, 11, 18 and 19
                        // fall to its last branch and open the group or create detail screen.
                        openMessageDetail(bean, position);
                    }
                    else if (3 == type2 || 4 == type2 || 23 == type2 || 24 == type2 || 25 == type2 || 26 == type2 || 27 == type2 || 28 == type2) {
                        Intent intent = new Intent(fragment.getContext(), NewMessageDetailActivity.class);
                        intent.putExtra(Consts.MESSAGE_BEAN, bean);
                        intent.putExtra(Consts.POSITION, position);
                        fragment.startActivityForResult(intent, 1);
                    }
                    // 收费消息
                    else if (9 == type2) {
                        // In openMessageDetail, type 9 opens ChargeDetailActivity with the fetched
                        // clip.
                        openMessageDetail(bean, position);
                    } else if (12 == type2) {
                        ToastUtil.showToast(fragment.getContext(), "12 == type2");
                    } else if(8 == type2){
                        ToastUtil.showToast(fragment.getContext(), "8 == type2");
                    } else if (17 == type2) {
                        ToastUtil.showToast(fragment.getContext(), "17 == type2");
                    } else if (20 == type2) {
                        Intent intent = new Intent(fragment.getContext(), BusinessMarkResourceActivity.class);
                        intent.putExtra(Consts.MESSAGE_BEAN, bean);
                        fragment.startActivityForResult(intent, 1);
                    } else if (21 == type2) {
                        Intent intent = new Intent(fragment.getContext(), BusinessMarkContractActivity.class);
                        intent.putExtra(Consts.MESSAGE_BEAN, bean);
                        fragment.startActivityForResult(intent, 1);
                    } else if(22 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), WebOpportunityListActivity.class);
                        // The web page gets a comma-joined string: userId, fromId, 0, parameter,
                        // 2. For example, userId 7, fromId 12 and parameter 5 give "7,12,0,5,2".
                        mIntent.putExtra("data", SessionManager.userId + "," + bean.getFromId() + ",0,"+bean.getParameter()+",2");
                        mIntent.putExtra("url", ApiUrls.getConferenceUrl());
                        fragment.startActivityForResult(mIntent, 1);
                    }else if(29 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), CommunicationActivity.class);
                        mIntent.putExtra(Consts.ID, bean.getLinkId());
                        mIntent.putExtra(Consts.CONTENT,bean.getContent());
                        // Types 29 and 30 open the same screen with the same extras. Only
                        // COMMUNICATION_TYPE differs: 2 here, 3 below.
                        mIntent.putExtra(Consts.COMMUNICATION_TYPE, 2);
                        fragment.startActivityForResult(mIntent, 1);
                    }else if(30 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), CommunicationActivity.class);
                        mIntent.putExtra(Consts.ID, bean.getLinkId());
                        mIntent.putExtra(Consts.CONTENT,bean.getContent());
                        mIntent.putExtra(Consts.COMMUNICATION_TYPE, 3);
                        fragment.startActivityForResult(mIntent, 1);
                    }else if(31 == type2||32 == type2){
                        Intent intent = new Intent(fragment.getContext(),
                                WorkPlanAndReportDetailActivity.class);
                        intent.putExtra(Consts.WEB_URL,
                                ApiUrls.getWorkPlanUrl());
                        intent.putExtra(Consts.WEB_DATA,
                                SessionManager.userId + ","+bean.getLinkId()+","+DateFormats.requestDateFormat.format(new Date())+",0");
                        fragment.startActivityForResult(intent, 1);
                    }else if(33 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), WebOpportunityListActivity.class);
                        // Types 33 and 35 use the same URL and order of values and differ only in
                        // the trailing flag, 2 or 1. Type 34 puts linkId before userId and uses
                        // another page.
                        mIntent.putExtra(Consts.WEB_DATA, SessionManager.userId + "," + bean.getLinkId() + ",2");
                        mIntent.putExtra(Consts.WEB_URL, ApiUrls.getCustomEventUrl());
                        fragment.startActivityForResult(mIntent, 1);
                    }else if(34 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), InvestBridgeWebViewActivity.class);
                        mIntent.putExtra(Consts.WEB_DATA,bean.getLinkId() + "," + SessionManager.userId + ",3");
                        mIntent.putExtra(Consts.WEB_URL, ApiUrls.getInvestEventUrl());
                        fragment.startActivityForResult(mIntent, 1);
                    }else if(35 == type2){
                        Intent mIntent = new Intent(fragment.getContext(), WebOpportunityListActivity.class);
                        mIntent.putExtra(Consts.WEB_DATA, SessionManager.userId + "," + bean.getLinkId() + ",1");
                        mIntent.putExtra(Consts.WEB_URL, ApiUrls.getCustomEventUrl());
                        fragment.startActivityForResult(mIntent, 1);
                    }else {

                        // Any type2 not matched above, for example 1, 5, 7 or 13, opens the
                        // empty-message screen with the row position.
                        Intent intent = new Intent(fragment.getContext(), EmptyMessageActivity.class);
                        intent.putExtra(Consts.POSITION, position);
                        fragment.startActivityForResult(intent, 1);
                    }
                }
            }
        });
        // Each row leaves the badge hidden here, whatever count was set above. The red dot is
        // decided last by read state, which overrides the GONE set in both branches above.
        holder.badgeView.setVisibility(View.GONE);
        if (bean.isRead()) {
            holder.redDotView.setVisibility(View.GONE);
        } else {
            holder.redDotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return this.messages.size();
    }

    /**
     * The given list becomes the backing list itself, and every row is redrawn.
     */
    public void replaceMessages(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public List<MessageBean> getMessages() {
        return this.messages;
    }

    public void appendMessages(List<MessageBean> messages) {
        // Appends at the end, then redraws everything rather than just the new range.
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void insertMessages(List<MessageBean> messages, int position) {
        // position must lie between 0 and the current size. Otherwise addAll throws
        // IndexOutOfBoundsException before any notify.
        this.messages.addAll(position, messages);
        notifyDataSetChanged();
    }

    public void insertMessage(MessageBean message, int position) {
        // Delegates to the base adapter's helper with the backing list; removeMessage and
        // clearMessages below do the same.
        insert(this.messages, message, position);
    }

    public void removeMessage(int position) {
        remove(this.messages, position);
    }

    public void clearMessages() {
        clear(this.messages);
    }


    @Override
    public void onMenuIsOpen(View view) {
        // Records the reporting view as the single open menu. The cast assumes only
        // SlidingButtonView rows report here.
        openedMenuView = (SlidingButtonView) view;
    }

    @Override
    public void closeOtherMenu(SlidingButtonView view) {
        // Closes the recorded menu only when a different row starts sliding, so a row sliding its
        // own open menu is left alone.
        if(hasOpenMenu() && openedMenuView != view){
            closeOpenMenu();
        }
    }

    public Boolean hasOpenMenu(){
        // True exactly when a menu reference is recorded.
        return openedMenuView != null ? true : false;
    }

    public void closeOpenMenu(){
        // Requires a recorded menu, since openedMenuView is dereferenced. Both callers in this
        // class check hasOpenMenu first.
        openedMenuView.closeMenu();
        openedMenuView = null;
    }

    /**
     * Returns the default display's width in pixels. bindItem calls it on every bind.
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Fetches the clip for a message and opens a screen by type2. The loading dialog is shown on
     * start and dismissed in onData, onWarning and onError. In onSuccess, a null result opens the
     * empty-message screen and any other result is routed below. Type 14 opens the communication
     * screen. Type 15 does the same, unless the clip is DRAFT, CONFIRM or CLOSED and owned by the
     * current user, in which case it opens group detail. Type 9 opens charge detail. Any other
     * type uses the last branch.
     */
    public void openMessageDetail(final MessageBean message, final int position) {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), null);
        RemoteApi.getClipByMessage(message, new ValueCallback2() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onData(Object result) {
                dialog.dismiss();
            }

            @Override
            public void onWarning(String result) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                if(result==null){
                    Intent intent = new Intent(fragment.getContext(), EmptyMessageActivity.class);
                    intent.putExtra(Consts.POSITION, position);
                    fragment.startActivityForResult(intent, 1);
                }else{
                    // The cast assumes getClipByMessage delivers a NewClip for a non-null result.
                    NewClip clipBean = (NewClip) result;
                    if(message.getType2() == 14){
                        Intent intent;
                        if (clipBean.isOnlyMySelfClip()) {
                            intent = new Intent(
                                    fragment.getActivity(),
                                    CommunicationActivity.class);
                        } else {
                            intent = new Intent(
                                    fragment.getActivity(),
                                    CommunicationActivity.class);
                        }
                        intent.putExtra("clipBean", clipBean);
                        fragment.startActivityForResult(intent, 1);
                    }else  if(message.getType2() == 15){
                        if ("DRAFT".equals(clipBean.getStatus())
                                || "CONFIRM".equals(clipBean.getStatus())
                                || "CLOSED".equals(clipBean.getStatus())) {
                            // Group detail opens only when the clip's owner is the logged-in user.
                            // Other users' clips in these states open the communication screen.
                            if(clipBean.getOwnerId() == SessionManager.userId){
                                Intent intent = new Intent(
                                        fragment.getContext(),
                                        ClipGroupDetailActivity.class);
                                intent.putExtra("clipBean", clipBean);
                                intent.putExtra(Consts.POSITION, position);
                                intent.putExtra(Consts.FROM_MESSAGE, true);
                                intent.putExtra("type2", message.getType2());
                                // Request code 12345 marks a return from group detail, unlike the
                                // 1 used elsewhere.
                                fragment.startActivityForResult(intent, 12345);
                            }else{

                                Intent intent;
                                if (clipBean.isOnlyMySelfClip()) {
                                    intent = new Intent(
                                            fragment.getActivity(),
                                            CommunicationActivity.class);
                                } else {
                                    intent = new Intent(
                                            fragment.getActivity(),
                                            CommunicationActivity.class);
                                }
                                intent.putExtra("clipBean", clipBean);
                                fragment.startActivityForResult(intent, 1);
                            }
                        }else {

                            Intent intent;
                            if (clipBean.isOnlyMySelfClip()) {
                                intent = new Intent(
                                        fragment.getActivity(),
                                        CommunicationActivity.class);
                            } else {
                                intent = new Intent(
                                        fragment.getActivity(),
                                        CommunicationActivity.class);
                            }
                            intent.putExtra("clipBean", clipBean);
                            fragment.startActivityForResult(intent, 1);
                        }
                    }else if(message.getType2() == 9){
                        Intent intent = new Intent(fragment.getContext(), ChargeDetailActivity.class);
                        intent.putExtra("clipBean", clipBean);
                        intent.putExtra(Consts.POSITION, position);
                        intent.putExtra(Consts.FROM_MESSAGE, true);
                        fragment.startActivityForResult(intent,1);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("clipBean", clipBean);
                        intent.putExtra(Consts.POSITION, position);
                        intent.putExtra(Consts.FROM_MESSAGE, true);
                        intent.putExtra("type2",message.getType2());

                        // Group detail requires a clip that is not limited to the user alone and
                        // already has an id. For example, a clip only the user can see, or one
                        // with a null id, opens the create detail screen with request code 1.
                        if (null != clipBean && !clipBean.isOnlyMySelfClip() && null != clipBean.getId()) {
                            intent.setClass(fragment.getContext(), ClipGroupDetailActivity.class);
                            fragment.startActivityForResult(intent, 12345);
                        } else {
                            intent.setClass(fragment.getContext(), ClipCreateDetailActivity.class);
                            fragment.startActivityForResult(intent, 1);
                        }
                    }
                }

            }

            @Override
            public void onError(String s) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the bean at the given position as it stands when the button is tapped. The dialog is
     * shown on start and dismissed on data, warning and error. On success the bean is removed from
     * the list, the removal is animated, and the fragment reloads through loadMessages(0).
     */
    private void deleteMessage(final int position) {
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(fragment.getContext(), null);
        MessageBean requestMessage = messages.get(position);


        RemoteApi.deleteMessageByBean(fragment.getActivity(), requestMessage
                , new ValueCallback2() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onData(Object result) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onWarning(String result) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        messages.remove(position);
                        notifyItemRemoved(position + 1);
                        fragment.loadMessages(0);
                    }

                    @Override
                    public void onError(String s) {
                        dialog.dismiss();
                        // Shows the error text from the server so the user sees why the deletion
                        // failed.
                        ToastUtil.showToast(fragment.getActivity(), s);
                    }
                });
    }

    /**
     * This holder is an inner, non-static class because building the badge needs the adapter's
     * fragment for a context.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private ImageView redDotView;
        private LinearLayout itemLayout;
        private RoundImageView portraitView;
        private TextView titleView;
        private TextView dateView;
        private TextView contentView;
        private TextView deleteView;
        public SlidingButtonView slidingButtonView;
        public LinearLayout contentLayout;
        private BadgeView badgeView;
        private View splitLine;



        /**
         * With isItem false every field stays null. Only rows inflated by createItemViewHolder
         * have their views looked up.
         */
        public MessageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
                splitLine = itemView.findViewById(R.id.split_line);
                portraitView = (RoundImageView) itemView.findViewById(R.id.riv_head_portrait);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                dateView = (TextView) itemView.findViewById(R.id.tv_date);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                // The badge is created in code rather than taken from the layout, and it is
                // attached to the portrait at its top right corner.
                badgeView = new BadgeView(fragment.getContext());
                badgeView.setTargetView(portraitView);
                badgeView.setBackground(100, Color.RED);
                badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
                badgeView.setBadgeMargin(0, 0, 0, 0);
                badgeView.setTextSize(11);
                deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
                slidingButtonView = (SlidingButtonView) itemView.findViewById(R.id.sliding_button_view);
            }
        }
    }

}
