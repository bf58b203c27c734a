/*
 * Shows the comment thread of one clip's linked activity as a chat list, and lets the user post a
 * new message or delete a tapped one. onCreate reads the clip, binds the views, shows a loading
 * dialog and starts the first fetch, then wires the listeners. getMessageList fetches the thread
 * and replaces the adapter data. saveMessage and deleteMessage each send one request; on success
 * they broadcast a clip update, set dataChanged and call getMessageList again. The refreshing
 * flag, the selectedComment field and dataChanged carry state between the callbacks, and the back
 * button hands dataChanged back to the caller with the clip.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.comment.ChatMessageAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipCommentMenu;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageGroupActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener
{
    private Context context;
    private Activity activity;
    private ImageView backButton, sendButton;
    private TextView titleView, clipNameView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private EditText inputEdit;
    private NewClip clip;
    private List<ClipCommentBean> messages;
    private ClipCommentMenu menuPopup;
    private ClipCommentBean selectedComment;
    /**
     * dataChanged becomes true after any successful save or delete and is returned on exit;
     * refreshing is set by a pull-to-refresh so that the reload does not scroll to the bottom.
     */
    private boolean dataChanged, refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_personal);
        context = this;
        activity = this;
        // The clip comes in as a Serializable extra under "params". initViews reads its name at
        // once, so a caller must supply it.
        clip = (NewClip) getIntent().getSerializableExtra("params");
        // The order matters: initViews needs the bound views, and setListeners needs the adapter
        // and popup that initViews creates.
        bindViews();
        initViews();
        setListeners();
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {
        backButton = (ImageView) findViewById(R.id.iv_titleBack);
        titleView = (TextView) findViewById(R.id.tv_titleName);
        clipNameView = (TextView) findViewById(R.id.tv_clipName);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_messagePersonal);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_messagePersonal);
        sendButton = (ImageView) findViewById(R.id.iv_sendMsg);
        inputEdit = (EditText) findViewById(R.id.et_msg);
    }

    /**
     * 初始化控件
     */
    private void initViews()
    {
        titleView.setText("日程沟通");
        clipNameView.setText(clip.getName());
        CommonUtils.setupSwipeRefresh(refreshLayout, false);
        // The messages field has not been loaded yet at this point; rows arrive later through
        // setMessages in getMessageList.
        adapter = new ChatMessageAdapter(messages);
        CommonUtils.setupRecyclerSimple(activity, recyclerView, adapter, false);
        menuPopup = new ClipCommentMenu(this);
        // This dialog is closed by the first fetch, either in the success callback or in the error
        // handler's onFinished.
        LoadingDialogUtil.showLoading(context, "");
        getMessageList();
    }

    private void setListeners()
    {
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // The tapped comment is stored because the popup's delete callback receives only a
                // view, and deleteMessage reads this field.
                selectedComment = (ClipCommentBean) adapter.getData().get(position);
                menuPopup.show(view);
            }
        });
        menuPopup.setListener(new MessageMenuListener());
        inputEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The 100 ms delay lets the list settle once the input is touched before scrolling
                // to the last item (item count minus one); nothing is scrolled while it is empty.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (adapter.getItemCount() > 0) recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
        });
        // Focus can arrive without a click, so gaining focus runs the same delayed scroll to the
        // newest message; losing focus does nothing.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (adapter.getItemCount() > 0) recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only text the field holds counts here. Whitespace-only input fails this check,
                // and the content is sent trimmed.
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim()))
                {
                    ClipCommentBean message = new ClipCommentBean();
                    message.setContent(inputEdit.getText().toString().trim());
                    // The timestamp is written in ISO 8601 with milliseconds, which is what the
                    // true flag asks of Gson's formatter.
                    message.setCreatedDate(ISO8601Utils.format(new Date(), true));
                    message.setUserFirstName(SessionManager.firstName);
                    // The session user id is narrowed to int to fit the bean.
                    message.setUserId((int) SessionManager.userId);
                    // The new message is not added to the list locally; it appears only when the
                    // successful save reloads the thread.
                    saveMessage(message);
                } else Toast.makeText(context, "消息不可为空", Toast.LENGTH_SHORT).show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The clip is returned together with dataChanged, so the caller can tell whether
                // comments were added or removed here.
                CommonUtils.finishWithClipResult(activity, clip, dataChanged, null);
            }
        });
    }

    /**
     * Fetches the whole thread and replaces what the adapter shows. It runs at start, on
     * pull-to-refresh, after each successful save or delete, and again after a token refresh.
     */
    public void getMessageList()
    {
        long activityId = 0L;
        // A clip with no linked activity queries activity id 0.
        if (clip.getLinkedActivityId() != null) activityId = clip.getLinkedActivityId();
        String url;
        // Organisation events and individual events use different endpoints, but both get the same
        // activity id formatted in.
        if (clip.isOrgEvent())
            url = String.format(ApiUrls.commentsByEventUrl, activityId);
        else url = String.format(ApiUrls.commentsByIndividualEventUrl, activityId);
        Logger.logDebug("获取群消息URL: " + url);
        SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                Logger.logDebug("getMessageList response -> " + response.toString());
                LoadingDialogUtil.dismissLoading();
                // The parsed list replaces the field as a whole; nothing is merged with the
                // earlier rows.
                messages = JsonUtils.fromJsonArrayToObjects(response, ClipCommentBean.class);
                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                // For a null or empty result, the adapter is cleared, leftover child views are
                // removed and a placeholder is shown in place of rows.
                if (messages == null || messages.size() == 0)
                {
                    Logger.logDebug("getMessageListSuccess mList == null || mList.size() == 0");
                    adapter.clearMessages();
                    if (recyclerView != null) recyclerView.removeAllViews();
                    adapter.setEmptyView(CommonUtils.getEmptyDataView(context, 2));
                } else
                {
                    adapter.setMessages(messages);
                    // After the first load or after a save or delete, the list scrolls to the last
                    // message: with 12 messages it goes to position 11. After a pull-to-refresh it
                    // stays where it is.
                    if (!refreshing) recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    refreshing = false;
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On failure, the error handler either repeats this same fetch once a token
                // refresh succeeds, or closes the loading dialog in onFinished.
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback()
                {
                    @Override
                    public void onTokenRefreshed()
                    {
                        getMessageList();
                    }

                    @Override
                    public void onFinished()
                    {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        }));
    }

    /**
     * Deletes the comment last tapped in the list, so a tap must have set selectedComment before
     * the popup calls this method.
     */
    public void deleteMessage()
    {
        int id = selectedComment.getId();
        String url = String.format(ApiUrls.commentUrl, id);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Logger.logDebug("deleteMessage response -> " + response.toString());
                LoadingDialogUtil.dismissLoading();
                // A successful delete notifies other screens, marks the data as changed and
                // reloads the thread.
                CommonUtils.sendClipUpdateBroadcast(activity);
                dataChanged = true;
                getMessageList(); // 刷新评论列表
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback()
                {
                    @Override
                    public void onTokenRefreshed()
                    {
                        // The retry reads selectedComment again at the time it runs.
                        deleteMessage();
                    }

                    @Override
                    public void onFinished()
                    {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        }));
    }

    /**
     * Posts one message for the clip's linked activity. The parameter is final so the error
     * callback can resend the same object after a token refresh.
     */
    public void saveMessage(final ClipCommentBean message)
    {
        // Like getMessageList, this falls back to 0 for a clip with no linked activity.
        message.setActivityId(new Long(clip.getLinkedActivityId() != null ? clip.getLinkedActivityId() : 0L));
        message.setActivityType(clip.getLinkedActivityType());
        // The bean is serialized only after the activity id and type are set, so the request body
        // carries them.
        JSONObject params = JsonUtils.toJsonObject(message, ClipCommentBean.class);
        String url = ApiUrls.commentsUrl;
        Logger.logDebug("群组发送消息url: " + url + " ,json: " + params);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Logger.logDebug("saveMessage response -> " + response.toString());
                LoadingDialogUtil.dismissLoading();
                CommonUtils.sendClipUpdateBroadcast(activity);
                // The input is cleared only on success, so a failed send keeps the typed text.
                inputEdit.setText(null);
                dataChanged = true;
                AppUtils.hideKeyboard(activity);
                getMessageList(); // 刷新消息列表
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback()
                {
                    @Override
                    public void onTokenRefreshed()
                    {
                        saveMessage(message);
                    }

                    @Override
                    public void onFinished()
                    {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        }));
    }

    @Override
    public void onRefresh()
    {
        // The flag is set before the reload so that its success path skips the scroll to the
        // bottom; the adapter is emptied first.
        refreshing = true;
        adapter.clearMessages();
        getMessageList();
    }

    /**
     * Forwards the popup's delete action to deleteMessage.
     */
    private class MessageMenuListener implements ClipCommentMenu.ClipCommentMenuListener
    {
        @Override
        public void onDelete(View view)
        {
            deleteMessage();
        }
    }
}
