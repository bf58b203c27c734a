/*
 * Shows a clip group's comments as a chat list and lets the user send comments and act on a
 * selected one. Data flows through ClipCommentPresenter: initData asks it to load comments, and
 * its callbacks showComments, showComment and showCommentUpdate fill the adapter or start another
 * load. Sending, and the menu's delete action, both end in another loadComments. Reloads also come
 * from pull-to-refresh and from a local broadcast with the action "message_tag_update". The
 * refreshing flag ties onRefresh to showComments, so a pull-to-refresh reload does not jump to the
 * newest message.
 */
package com.jaldevia.swan.fragment.clip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.comment.ChatMessageAdapter;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.ClipCommentContract;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipCommentPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipCommentMenu;

import java.util.Date;
import java.util.List;

/**
 * 交流组的消息列表
 */

public class ClipGroupMessageFragment extends BaseMvpFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ClipCommentContract.View2 {
    @BindView(R.id.et_msg)
    EditText mEtMsg;
    @BindView(R.id.rcv_messageGroup)
    RecyclerView mRcvMessageGroup;
    @BindView(R.id.srl_messageGroup)
    SwipeRefreshLayout mSrlMessageGroup;

    /**
     * Set true by onRefresh; cleared by the receiver and after a non-empty showComments. While
     * true, showComments skips the scroll to the last item. An empty result leaves it as it was.
     */
    private boolean refreshing;

    private ChatMessageAdapter adapter;

    /**
     * Passed to every loadComments and replyComment call; only newInstance sets it.
     */
    private NewClip newClip;

    /**
     * Holds the latest list from showComments. The adapter is built from whatever this holds when
     * initData runs, which is null on first creation.
     */
    private List<ClipCommentBean> commentList;

    /**
     * Registered in initData, replacing any earlier receiver, and unregistered in onDestroy.
     */
    private MessageRefreshReceiver messageReceiver;
    //需要更新评论列表
    private boolean needRefresh;

    /**
     * Popup shown over a tapped comment; its delete action works on selectedComment.
     */
    private ClipCommentMenu commentMenu;

    /**
     * Replaced on each item tap, before the menu opens, so onDelete always uses the comment tapped
     * last.
     */
    private ClipCommentBean selectedComment;

    @Override
    protected BasePresenter createPresenter() {
        // The field presenter is typed as BasePresenter; every cast to ClipCommentPresenter in
        // this class relies on this returning one.
        return newPresenter();
    }

    public static ClipGroupMessageFragment newInstance(NewClip newClip) {
        // No arguments bundle is written, so the clip is held only in this field.
        ClipGroupMessageFragment fragment = new ClipGroupMessageFragment();
        fragment.newClip = newClip;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_group_message;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        CommonUtils.setupSwipeRefresh(mSrlMessageGroup, true);
        // The adapter has to exist before loadComments below, because showComments writes to it.
        adapter = new ChatMessageAdapter(commentList);
        CommonUtils.setupRecyclerWithDivider(getActivity(), mRcvMessageGroup, adapter, false);
        commentMenu = new ClipCommentMenu(getActivity());
        ((ClipCommentPresenter)presenter).loadComments(getActivity(),newClip);
        // Removing an earlier receiver keeps two from being registered if initData runs again on
        // the same instance.
        if (messageReceiver != null) LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        messageReceiver = new MessageRefreshReceiver();
        // Only intents with this action, sent through LocalBroadcastManager inside the app, reach
        // the receiver.
        IntentFilter intentFilter = new IntentFilter("message_tag_update");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        mSrlMessageGroup.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the comment picked is the one
                // shown at that row.
                selectedComment = (ClipCommentBean) adapter.getData().get(position);
                commentMenu.show(view);
            }
        });
        commentMenu.setListener(new ClipCommentMenu.ClipCommentMenuListener() {
            @Override
            public void onDelete(View view) {
                ((ClipCommentPresenter) presenter).postComment(getActivity(), selectedComment);
            }
        });

        mEtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: "+getActivity().getWindow().getAttributes().softInputMode);
                // The scroll is posted to run 100 ms after the tap, then brings the newest message
                // into view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is scrolled while the adapter is empty.
                        if (adapter.getItemCount() > 0) mRcvMessageGroup.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);

            }
        });

        // Gaining focus gets the same delayed scroll as a tap; losing focus does nothing.
        mEtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TAG", "onFocusChange: "+hasFocus);
                if (hasFocus){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getItemCount() > 0) mRcvMessageGroup.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }

            }
        });
    }

    /**
     * 发送消息
     */
    @Override
    @OnClick(R.id.iv_sendMsg)
    public void onClick(View v) {
        // Only iv_sendMsg is bound to this handler, so the switch has one case.
        switch (v.getId()) {
            case R.id.iv_sendMsg:
                // A field holding only spaces is rejected as empty.
                if (!TextUtils.isEmpty(mEtMsg.getText().toString().trim())) {
                    ClipCommentBean clipCommentBean = new ClipCommentBean();
                    clipCommentBean.setContent(mEtMsg.getText().toString().trim());
                    // The creation time is the current moment, formatted as an ISO 8601 string in
                    // UTC with milliseconds.
                    clipCommentBean.setCreatedDate(ISO8601Utils.format(new Date(), true));
                    clipCommentBean.setUserFirstName(SessionManager.firstName);
                    // The cast to int keeps only the low 32 bits if SessionManager.userId is a
                    // wider type.
                    clipCommentBean.setUserId((int) SessionManager.userId);
                    ((ClipCommentPresenter) presenter).replyComment(getActivity(),clipCommentBean,newClip);
                } else {
                    showWarning("消息不可为空");
                }
                break;
        }
    }

    @Override
    public void showComment(ClipCommentBean response) {
        CommonUtils.sendClipUpdateBroadcast(getActivity());
        // The input is cleared only here, after the presenter reports a successful send, so text
        // from a failed send stays for another try.
        clearText(mEtMsg);
        needRefresh = true;
        AppUtils.hideKeyboard(getActivity());
        ((ClipCommentPresenter) presenter).loadComments(getActivity(), newClip);
    }

    @Override
    public void showCommentUpdate(ClipCommentBean response) {
        showWarning("删除成功");
        CommonUtils.sendClipUpdateBroadcast(getActivity());
        needRefresh = true;
        ((ClipCommentPresenter) presenter).loadComments(getActivity(), newClip);
    }

    @Override
    public void showComments(List<ClipCommentBean> response) {

        // The spinner is stopped for empty and non-empty results alike. The null check covers a
        // response that arrives after the view fields have been cleared.
        if (mSrlMessageGroup != null) mSrlMessageGroup.setRefreshing(false);

        Logger.logDebug("getCommentListSuccess beanList: " + response);
        commentList = response;
        if (commentList == null || commentList.size() == 0) {
            Logger.logDebug("getMessageListSuccess mList == null || mList.size() == 0");
            // For an empty or null result the adapter is emptied and its rows removed, and the
            // empty-data view from CommonUtils is shown in their place.
            adapter.clearMessages();
            if (mRcvMessageGroup != null) mRcvMessageGroup.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(getActivity(), 2));
        } else {
            adapter.setMessages(commentList);
            // After a normal load the list scrolls to the last item; with 5 comments it goes to
            // position 4. A pull-to-refresh load stays where it is.
            if (!refreshing && mRcvMessageGroup != null) mRcvMessageGroup.smoothScrollToPosition(adapter.getItemCount() - 1);
            refreshing = false;
        }
    }

    @Override
    public void showCommentError(String message) {
        // Errors appear only as a dialog; the list is left as it was.
        DialogUtils.showSimpleDialog(getActivity(), message, null, false);
    }

    protected ClipCommentPresenter newPresenter() {
        return new ClipCommentPresenter(this);
    }

    @Override
    public void onRefresh() {
        // Set before the reload so the following showComments knows not to scroll.
        refreshing = true;
        // Clearing first leaves the list empty until the presenter's response arrives.
        adapter.clearMessages();
        ((ClipCommentPresenter) presenter).loadComments(getActivity(), newClip);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }

    public class MessageRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reload counts as a fresh load: refreshing is reset, so the result
            // scrolls to the newest comment.
            refreshing = false;
            adapter.clearMessages();
            ((ClipCommentPresenter) presenter).loadComments(getActivity(), newClip);
        }
    }
}
