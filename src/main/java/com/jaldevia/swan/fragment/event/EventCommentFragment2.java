/*
 * Shows the comment thread of one event and lets the user post to it. onCreateView binds the views
 * and starts fetchComments, which loads the thread by activity type and event id, and
 * renderComments rebuilds one row per comment. The comments list is the shared state: a fetch
 * replaces it, a successful post appends the server's copy, and each change redraws every row.
 * Pull-to-refresh calls the same fetch. Its spinner is stopped on success or in ErrorHandler's
 * onFinished callback. Once the event's end time has passed, the input area is hidden.
 */
package com.jaldevia.swan.fragment.event;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Comment;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动 - 评论列表
 */
public class EventCommentFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Activity activity;
    /**
     * The event whose comments are shown; set by newInstance or restored from the arguments in
     * onCreate.
     */
    private CandidateUserBean candidateUser;
    /**
     * Null until ensureComments runs, then replaced by each successful fetch.
     */
    private List<Comment> comments;

    private RelativeLayout commentLayout;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private Button sendButton;
    private EditText commentInput;
    private LinearLayout commentContainer;

    public static EventCommentFragment2 newInstance(CandidateUserBean candidateUser) {
        // The bean is also stored as JSON in the arguments, so a fragment recreated by the system
        // can read it back in onCreate.
        EventCommentFragment2 fragment = new EventCommentFragment2();
        fragment.candidateUser = candidateUser;
        Bundle args = new Bundle();
        args.putString("candidateUser", JsonUtils.gson().toJson(candidateUser));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The arguments are read only when the field was not set by newInstance, such as after the
        // system recreates the fragment.
        if (candidateUser == null && getArguments() != null) {
            candidateUser = JsonUtils.gson().fromJson(getArguments().getString("candidateUser"), CandidateUserBean.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_comment_new, null);
        // Listeners are bound after the views are found, and the fetch starts last, so its
        // response finds commentContainer and swipeRefresh set.
        bindViews(view);
        bindListeners();
        ensureComments();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void bindViews(View view) {
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_event_comment);
        sendButton = (Button) view.findViewById(R.id.btn_event_comment_send);
        commentInput = (EditText) view.findViewById(R.id.et_event_comment_text);
        commentContainer = (LinearLayout) view.findViewById(R.id.ll_event_comment_container);
        swipeRefresh = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setDistanceToTriggerSync(100);// 转动高度
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);// 刷新图标大小

        // The input bar is hidden once the event has ended. If the end time fails to parse, the
        // bar stays visible.
        try {
            Date now = Calendar.getInstance().getTime();
            Date endDate = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));
            if (now.after(endDate)) {
                commentLayout.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    private void ensureComments() {
        // Creating an empty list first means postComment always has a list to add to, even if its
        // answer comes before the first fetch.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        fetchComments();
    }

    /**
     * 从服务器获取评论列表
     */
    public void fetchComments() {
        // The endpoint takes the activity type and the event id in that order.
        String url = String.format(ApiUrls.commentsActivityUrl,
                candidateUser.getObject().getActivityType(), candidateUser.getObject().getEventId());
        Log.d("TAG", "queryCommentFromServer: url = " + url);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                // The fetched list replaces the old one, which also drops any comments added
                // locally since the last fetch.
                comments = JsonUtils.fromJsonArrayToObjects(response, Comment.class);
                renderComments();
                // The spinner is stopped after the rows are drawn. This covers both
                // pull-to-refresh and the first load.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token repeats the fetch with a new request and fresh
                        // headers.
                        fetchComments();
                    }

                    @Override
                    public void onFinished() {
                        // Stopping the spinner here keeps a failed pull from spinning forever.
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }

    /**
     * 渲染评论列表
     */
    private void renderComments() {
        // An answer that arrives after the fragment has left its screen builds no rows.
        if (getContext() == null) {
            return;
        }
        commentContainer.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
        params.setMargins(20, 20, 20, 20);
        for (Comment comment: comments) {
            LinearLayout commentLayout;

            // The current user's own comments use the right-hand row layout and all others use the
            // left-hand one, matched by userId against SessionManager.userId.
            if (comment.getUserId().equals(SessionManager.userId)) {
                commentLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_event_comment_item_right, null);
            } else {
                commentLayout = (LinearLayout) View.inflate(getContext(), R.layout.view_event_comment_item_left, null);
            }

            TextView commentAuthor = (TextView) commentLayout.findViewById(R.id.tv_comment_author);
            TextView commentContent = (TextView) commentLayout.findViewById(R.id.tv_comment_content);

            commentAuthor.setText(comment.getUserFirstName());
            commentContent.setText(comment.getContent());
            commentContainer.addView(commentLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // Only non-empty input is sent; empty input just shows a short toast.
        if (commentInput.getText() != null && commentInput.getText().length() > 0) {
            Comment comment = new Comment();
            comment.setActivityType(candidateUser.getObject().getActivityType());
            comment.setActivityId(candidateUser.getObject().getEventId());
            comment.setContent(commentInput.getText().toString().trim());
            postComment(comment);
        } else {
            Toast.makeText(getContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 向服务器发送评论
     */
    private void postComment(final Comment comment) {
        // The input is cleared only after the server accepts the comment, so text from a failed
        // post stays in the box. The server's returned comment is appended to the list rather than
        // the local one.
        JSONObject jsonObject = JsonUtils.toJsonObject(comment, Comment.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.commentsUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                Comment newComment = JsonUtils.fromJsonObject(response, Comment.class);
                comments.add(newComment);
                commentInput.setText(null);
                renderComments();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token re-posts the same comment bean.
                        postComment(comment);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });

        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // The spinner is set on explicitly before the fetch, and the fetch's callbacks turn it
        // off.
        swipeRefresh.setRefreshing(true);
        fetchComments();
    }
}
