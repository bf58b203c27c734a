/*
 * Shows the comment thread of one activity and lets the user add to it, with a local store
 * mirroring the server. onCreate takes the activity id and type from either an IndividualEvent or
 * an EventBean in the arguments. Each start draws the stored comments, then fetches the whole
 * comment list; saveComments deletes the rows last shown, stores only the comments whose activity
 * type and id match, and redraws. Pull-to-refresh repeats that fetch, and the send button posts a
 * new comment whose server reply is saved and rendered.
 */
package com.jaldevia.swan.fragment.event;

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

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.Comment;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  /**
   * 0 means the arguments hold an IndividualEvent, 1 an EventBean; it also decides which object's
   * status controls the input bar.
   */
  private int type;
  private IndividualEvent individualEvent;
  private EventBean event;

  private Integer activityId;
  private String activityType;
  private VerticalSwipeRefreshLayout swipeRefresh;
  private LinearLayout commentContainer;
  private RelativeLayout commentLayout;
  private Button sendButton;
  private EditText commentInput;
  /**
   * The comments last read from the store by renderComments; saveComments deletes these before
   * storing the server list.
   */
  private List<Comment> comments;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    type = getArguments().getInt(Consts.KEY_EVENT_TYPE);
    if (type == 0) {
      individualEvent = (IndividualEvent) getArguments().getSerializable(Consts.KEY_EVENT);
      activityId = individualEvent.getEventId();
      activityType = individualEvent.getActivityType();
    } else if (type == 1) {
      event = (EventBean) getArguments().getSerializable(Consts.KEY_EVENT);
      activityId = event.getId();
      activityType = event.getActivityType();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_event_comment, null);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // initViews must run before loadComments, because rendering writes into commentContainer and
    // the fetch callbacks use swipeRefresh.
    initViews();
    loadComments();
    setListeners();
  }

  private void initViews() {
    commentLayout = (RelativeLayout) getView().findViewById(R.id.rl_event_comment);
    sendButton = (Button) getView().findViewById(R.id.btn_event_comment_send);
    commentInput = (EditText) getView().findViewById(R.id.et_event_comment_text);
    commentContainer = (LinearLayout) getView().findViewById(R.id.ll_event_comment_container);
    swipeRefresh = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
    swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

    // 设置手指在屏幕下拉多少距离会触发下拉刷新
    swipeRefresh.setDistanceToTriggerSync(100);
    // 设定下拉圆圈的大小
    swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

    // For both event kinds the input bar shows in DRAFT or CONFIRM and hides in CANCEL or CLOSED;
    // any other status keeps the layout's own visibility.
    if (type == 0) {
      if ("DRAFT".equals(individualEvent.getStatus()) || "CONFIRM".equals(individualEvent.getStatus())) {
        commentLayout.setVisibility(View.VISIBLE);
      } else if ("CANCEL".equals(individualEvent.getStatus()) || "CLOSED".equals(individualEvent.getStatus())) {
        commentLayout.setVisibility(View.GONE);
      }
    } else if (type == 1) {
      if ("DRAFT".equals(event.getStatus()) || "CONFIRM".equals(event.getStatus())) {
        commentLayout.setVisibility(View.VISIBLE);
      } else if ("CANCEL".equals(event.getStatus()) || "CLOSED".equals(event.getStatus())) {
        commentLayout.setVisibility(View.GONE);
      }
    }

  }

  private void loadComments() {
    // Starting from an empty list gives saveComments something to iterate even when renderComments
    // returns early and leaves the field as it is.
    if (comments == null) {
      comments = new ArrayList<>();
    }

    comments.clear();
    renderComments();
    fetchCommentsFromServer();
  }

  private void setListeners() {
    sendButton.setOnClickListener(this);
    swipeRefresh.setOnRefreshListener(this);
  }

  private void renderComments() {
    // An answer that arrives after the fragment has left its screen builds no rows.
    if (getContext() == null) {
      return;
    }
    commentContainer.removeAllViews();
    // The list is read again from the store on every render, so what is shown is always what was
    // last saved locally.
    comments = Comment.find(Comment.class, "ACTIVITY_ID = ? AND ACTIVITY_TYPE = ?", String.valueOf(activityId), activityType);
    ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    marginParams.setMargins(20, 20, 20, 20);

    for (Comment comment : comments) {
      LinearLayout view = null;
      // Comments whose author equals the logged-in user's login use the _right item layout; all
      // others use the _left one.
      if (comment.getCreatedBy().equals(SessionManager.login)) {
        view = (LinearLayout) View.inflate(getContext(), R.layout.view_event_comment_item_right, null);
      } else {
        view = (LinearLayout) View.inflate(getContext(), R.layout.view_event_comment_item_left, null);
      }

      TextView author = (TextView) view.findViewById(R.id.tv_comment_author);
      TextView content = (TextView) view.findViewById(R.id.tv_comment_content);

      author.setText(comment.getCreatedBy());
      content.setText(comment.getContent());

      commentContainer.addView(view);
    }
  }

  public void fetchCommentsFromServer() {
    // The request carries no activity id, so the answer can hold comments for other activities;
    // saveComments filters them.
    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
        ApiUrls.commentsUrl, new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray response) {
        Log.d("TAG", "response -> " + response.toString());
        saveComments(response);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // The spinner is stopped on failure too, so a failed pull does not leave it spinning.
        swipeRefresh.setRefreshing(false);
        // A failure that arrives after the fragment has left its screen shows no toast.
        if (getContext() != null) {
          Toast.makeText(getContext(), "同步失败", Toast.LENGTH_SHORT).show();
        }
        Log.e("TAG", error.getMessage(), error);
        NetworkResponse errorResponse = error.networkResponse;
        if (errorResponse != null && errorResponse.data != null) {
          String errorMsg = new String(errorResponse.data);
          Log.d("TAG", errorResponse.statusCode + ":" + errorMsg);
        }
      }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        headers.put("User-agent", "Android-Swan");
        headers.put("Content-Type", "application/json");
        return headers;
      }
    };

    SessionManager.getInstance().getRequestQueue().add(request);
  }

  /**
   * Each server comment matching this fragment's activity is saved; others are dropped.
   */
  public void saveComments(JSONArray response) {
    for (Comment comment : comments) {
      comment.delete();
    }
    comments.clear();
    List<Comment> commentsFromServer = JsonUtils.fromJsonArrayToObjects(response, Comment.class);

    for (final Comment comment : commentsFromServer) {
      if (activityType.equals(comment.getActivityType()) && activityId.equals(comment.getActivityId())) {
        // Reusing the id of a stored row with the same COMMENT_ID makes save update that row
        // rather than insert a duplicate.
        List<Comment> commentList = Comment.find(Comment.class, "COMMENT_ID = ?", String.valueOf(comment.getCommentId()));
        if (commentList.size() > 0) {
          comment.setId(commentList.get(0).getId());
        }
        comment.save();
      }
    }

    renderComments();
    // The spinner stops only after the redraw, so it covers the whole sync.
    swipeRefresh.setRefreshing(false);
  }

  @Override
  public void onClick(View view) {
    // Empty input shows a toast and sends nothing; otherwise the text is trimmed before it is
    // posted.
    if (commentInput.getText() == null || commentInput.getText().length() <= 0) {
      Toast.makeText(getContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    Comment comment = new Comment();
    comment.setActivityType(activityType);
    comment.setActivityId(activityId);
    comment.setContent(commentInput.getText().toString().trim());

    postComment(comment);
  }

  /**
   * Posts the comment and, on success, saves the server's reply as a local row, clears the input
   * and redraws; a failure is only logged and the typed text stays in place.
   */
  private void postComment(final Comment comment) {
    JSONObject jsonObject = JsonUtils.toJsonObject(comment, Comment.class);
    Log.d("TAG", "jsonObject -> " + jsonObject.toString());
    ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.commentsUrl, jsonObject, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Log.d("TAG", "response -> " + response.toString());

        Comment commentNew = JsonUtils.fromJsonObject(response, Comment.class);
        commentNew.save();

        commentInput.setText(null);
        // 本地成功了, 但是服务器端对服务器的失败没有提示.
        renderComments();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("TAG", error.getMessage(), error);
        NetworkResponse errorResponse = error.networkResponse;
        if (errorResponse != null && errorResponse.data != null) {
          String errorMsg = new String(errorResponse.data);
          Log.d("TAG", errorResponse.statusCode + ":" + errorMsg);
        }
      }
    });

    SessionManager.addToRequestQueue(request);
  }

  @Override
  public void onRefresh() {
    swipeRefresh.setRefreshing(true);
    fetchCommentsFromServer();
  }
}
