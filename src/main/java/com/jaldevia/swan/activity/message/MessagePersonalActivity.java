/*
 * Shows the comment thread of the clip passed in the "params" extra as a chat list, and lets the
 * user post new replies and act on a tapped comment through ClipCommentReplyPresenter. User
 * actions go out to the presenter, and its results come back through the View2 callbacks
 * (showReply, showReplyUpdate, onReplySent, showReplyError). Those callbacks update the shared
 * comments list, the adapter and the dataChanged flag. initViews reads the clip, loadData builds
 * the adapter and menu, and initEvents then wires listeners onto them. On either exit path, the
 * clip and dataChanged are handed back through CommonUtils.finishWithClipResult.
 */
package com.jaldevia.swan.activity.message;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.comment.ChatMessageAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.ClipCommentReplyContract;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipCommentReplyPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipCommentMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessagePersonalActivity extends BaseMvpActivity implements View.OnClickListener, ClipCommentReplyContract.View2 {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.rcv_messagePersonal)
    RecyclerView mRcvMessagePersonal;
    @BindView(R.id.srl_messagePersonal)
    SwipeRefreshLayout mSrlMessagePersonal;
    @BindView(R.id.et_msg)
    EditText mEtMsg;
    @BindView(R.id.tv_clipName)
    TextView mTvClipName;

    /**
     * Null until loadComments reads it from the clip. If the clip had no comments, showReply
     * creates a new list on the first reply.
     */
    private List<ClipCommentBean> comments;
    private ChatMessageAdapter adapter;
    private Activity context = this;
    /**
     * Set by the showReply, showReplyUpdate and onReplySent callbacks. It is passed to
     * finishWithClipResult on both the title-back and hardware-back paths, so the caller can tell
     * whether anything changed.
     */
    private boolean dataChanged;
    private NewClip clip;
    private ClipCommentMenu commentMenu;
    /**
     * The row last tapped. The menu's delete action reads it after the popup has been shown, so it
     * has to outlive the click handler.
     */
    private ClipCommentBean selectedComment;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts presenter to ClipCommentReplyPresenter, so
        // whatever newPresenter returns must stay of that type.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_personal;
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, "日程沟通");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // clip may be null here, but loadData and loadComments dereference it without a check, so
        // this screen needs the "params" extra.
        clip = (NewClip) getIntent().getSerializableExtra("params");
        // loadReplies is only requested when the clip reports at least one comment. A clip with a
        // count of 0, or no extra at all, skips the call.
        if (clip != null && clip.getClipCommentNumber() > 0)
            ((ClipCommentReplyPresenter) presenter).loadReplies(context, clip);
    }

    @Override
    protected void loadData() {
        setTextOrEmpty(mTvClipName, clip.getName());
        CommonUtils.setupSwipeRefresh(mSrlMessagePersonal, false);
        // The adapter is built before loadComments assigns comments, so the list reaches it
        // afterwards through setMessages.
        adapter = new ChatMessageAdapter(comments);
        CommonUtils.setupRecyclerWithDivider(context, mRcvMessagePersonal,
                adapter, false);
        loadComments();
        // initEvents attaches listeners to adapter and commentMenu, so it only works after this
        // method has created them.
        commentMenu = new ClipCommentMenu(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's own data rather than the comments field, so the
                // position always matches the rows on screen.
                selectedComment = (ClipCommentBean) adapter.getData().get(position);
                commentMenu.show(view);
            }
        });
        // selectedComment is set by this point, because the only call to commentMenu.show in this
        // class comes from the item click above.
        commentMenu.setListener(new ClipCommentMenu.ClipCommentMenuListener() {
            @Override
            public void onDelete(View view) {
                ((ClipCommentReplyPresenter) presenter).sendReply(context, selectedComment);
            }
        });
        mEtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 100 ms delay lets the keyboard and layout settle before scrolling. Nothing is
                // scrolled while the adapter is empty.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (adapter.getItemCount() > 0) mRcvMessagePersonal.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
        });
        // Runs the same delayed scroll when the field gains focus. Losing focus does nothing.
        mEtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (adapter.getItemCount() > 0) mRcvMessagePersonal.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Reads the comments from the clip. A non-empty list goes to the adapter; a null or empty list
     * clears any attached rows and installs CommonUtils' empty placeholder of kind 2.
     */
    private void loadComments() {
        comments = clip.getClipCommentDTOList();
        if (comments != null && comments.size() > 0) {
            adapter.setMessages(comments);
        } else {
            mRcvMessagePersonal.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 2));
        }
    }

    @OnClick({R.id.iv_titleBack, R.id.iv_sendMsg})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:     // 返回
                CommonUtils.finishWithClipResult(context, clip, dataChanged, null);
                break;

            case R.id.iv_sendMsg:
                // The text is trimmed before this check, so input of only spaces is not sent.
                if (!TextUtils.isEmpty(mEtMsg.getText().toString().trim())) {
                    ClipCommentBean bean = new ClipCommentBean();
                    bean.setContent(mEtMsg.getText().toString().trim());
                    // ISO8601Utils.format with true writes the current time as an ISO 8601 UTC
                    // string that includes milliseconds.
                    bean.setCreatedDate(ISO8601Utils.format(new Date(), true));
                    bean.setUserFirstName(SessionManager.firstName);
                    // The cast narrows the session user id to int for the bean.
                    bean.setUserId((int) SessionManager.userId);
                    ((ClipCommentReplyPresenter) presenter).sendNestedReply(context, bean, clip);
                } else {
                    showWarning("消息不可为空");
                }
                break;
        }
    }

    /**
     * 创建Presenter
     */
    protected ClipCommentReplyPresenter newPresenter() {
        return new ClipCommentReplyPresenter(this);
    }

    @Override
    public void showReply(ClipCommentBean reply) {
        if (reply.getUserId() == SessionManager.userId) {
            ((ClipCommentReplyPresenter) presenter).loadReplies(context, clip);
        }
        CommonUtils.sendClipUpdateBroadcast(context);
        clearText(mEtMsg);
        dataChanged = true;
        AppUtils.hideKeyboard(context);
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(reply);
        adapter.setMessages(comments);
        if (comments != null && comments.size() > 0) {
            mRcvMessagePersonal.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void showReplyUpdate(ClipCommentBean reply) {
        showWarning("删除成功");
        CommonUtils.sendClipUpdateBroadcast(context);
        dataChanged = true;
        Iterator<ClipCommentBean> iterator = comments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == reply.getId()) {
                iterator.remove();
            }
        }
        if (comments == null || comments.size() == 0) {
            adapter.clearMessages();
            mRcvMessagePersonal.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 2));
        } else {
            adapter.setMessages(comments);
            mRcvMessagePersonal.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onReplySent() {
        // Zeroes the comment counter on the clip object that finishWithClipResult later returns,
        // and flags the change.
        clip.setClipCommentNumber(0);
        dataChanged = true;
        Logger.logDebug("resetClipCommentSuccess更新clipbean");
    }

    @Override
    public void showReplyError(String msg) {
        // Only shows the message in a dialog. The list and the input text are left untouched.
        DialogUtils.showDialog(context, msg, null, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key returns the same result as the title back button.
                // super.onKeyDown still runs afterwards.
                CommonUtils.finishWithClipResult(context, clip, dataChanged, null);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
