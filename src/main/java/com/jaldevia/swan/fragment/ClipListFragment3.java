/*
 * Shows one user's clips for one section in a list that pages in both directions around an anchor
 * time, and keeps an outside date label matched to the top row. newInstance fixes the anchor,
 * onActivityCreated builds the list and sends the first request, and every later load goes through
 * loadClips. loadClips picks its URL from isFirstPage and the sort columns of the first or last
 * loaded clip. Each response replaces, prepends or appends rows, then may call scrollToTarget to
 * bring a clip (chosen by id, or as the first clip at or after the anchor) into view.
 * onActivityResult resets isFirstPage to re-anchor the list on a clip returned from another
 * screen.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.andview.refreshview.XRefreshView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipListAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ClipListFragment3 extends Fragment {
  private Context context;
  private int sectionType;
  private String sortFilter;
  /**
   * User id sent as the first URL argument of every list request.
   */
  private Long parentId;
  /**
   * Anchor time: the first page is requested from here and, when no target id is given, the list
   * scrolls to the first clip dated at or after it.
   */
  private Calendar calendar;
  private ClipListAdapter2 clipAdapter;
  private XRefreshView refreshView;
  private RecyclerView recyclerView;
  private RelativeLayout noClipLayout;

  private Dialog loadingDialog;
  /**
   * Label owned by the caller; the scroll callback rewrites it with the top row's date.
   */
  private TextView dateTextView;
  private LinearLayoutManager layoutManager;
  /**
   * True until a first-page response returns at least one clip; while true, loadClips anchors on a
   * time rather than on the loaded clips.
   */
  private boolean isFirstPage = true;
  /**
   * Adapter index that scrollToTarget brings into view; it is set just before each call.
   */
  private int targetPosition;
  /**
   * Set when scrollToTarget had to jump past the visible rows; the next state callback on the list
   * clears it and runs scrollToTarget once more.
   */
  private boolean pendingScroll;
  private Integer targetId;

  /**
   * Values go into plain fields and, all but the label, also into the arguments, so a fragment the
   * system recreates gets them back and takes the label from its screen's title (R.id.tv_date, the
   * view both hosts pass). With no date the anchor is today at 00:00:00.000 in the default time
   * zone, so a call at 15:42 anchors to midnight of the same day; a given date is used exactly,
   * time of day included.
   */
  public static ClipListFragment3 newInstance(int sectionType, String sortFilter, Long userId, Date date, Integer targetId, TextView dateTextView) {
    ClipListFragment3 fragment = new ClipListFragment3();
    fragment.sectionType = sectionType;
    fragment.parentId = userId;
    fragment.calendar = Calendar.getInstance();
    fragment.sortFilter = sortFilter;
    if (date != null) {
      fragment.calendar.setTime(date);
    }else{
      fragment.calendar.set(Calendar.HOUR_OF_DAY, 0);
      fragment.calendar.set(Calendar.MINUTE, 0);
      fragment.calendar.set(Calendar.SECOND, 0);
      fragment.calendar.set(Calendar.MILLISECOND, 0);
    }
    fragment.targetId = targetId;
    fragment.dateTextView = dateTextView;
    Bundle args = new Bundle();
    args.putInt("sectionType", sectionType);
    args.putString("sortFilter", sortFilter);
    args.putSerializable("parentId", userId);
    args.putSerializable("calendar", fragment.calendar);
    args.putSerializable("targetId", targetId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    context = getContext();
    View rootView = inflater.inflate(R.layout.fragment_all_clip_list, null);
    initViews(rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    super.onDestroyView();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (calendar == null && getArguments() != null) {
      sectionType = getArguments().getInt("sectionType");
      sortFilter = getArguments().getString("sortFilter");
      parentId = (Long) getArguments().getSerializable("parentId");
      calendar = (Calendar) getArguments().getSerializable("calendar");
      targetId = (Integer) getArguments().getSerializable("targetId");
      dateTextView = (TextView) getActivity().findViewById(R.id.tv_date);
    }
    // initList must run first, because it creates the adapter and layoutManager that the listeners
    // and getFirstVisibleDate read.
    initList();
    bindListeners();
  }

  private void initViews(View rootView) {
    noClipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_clip);
    // Stays hidden until a first-page response comes back empty.
    noClipLayout.setVisibility(View.GONE);
    refreshView = (XRefreshView) rootView.findViewById(R.id.xrv_content);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
    recyclerView.setHasFixedSize(true);
  }

  private void initList() {

    // Starts with no data; the first successful response fills it through setData.
    clipAdapter = new ClipListAdapter2(null, this, sortFilter);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(clipAdapter);

    refreshView.setPinnedTime(1000);
    refreshView.setMoveForHorizontal(true);
    refreshView.setPullLoadEnable(true);
    refreshView.setAutoLoadMore(true);
    refreshView.setAutoRefresh(false);
    //刷新表头设置
    CustomFooterView customFooterView = new CustomFooterView(context);
    clipAdapter.setCustomLoadMoreView(customFooterView);
    refreshView.enableReleaseToLoadMore(true);
    refreshView.enableRecyclerViewPullUp(true);
    refreshView.enablePullUpWhenLoadCompleted(true);
    refreshView.setCustomHeaderView(new CustomHeader(context, 1000));

    // Dismissed by either the success path or the error path of loadClips. onActivityResult makes
    // a new dialog only if this one is no longer showing.
    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
    loadingDialog.show();

    // First load: direction 1 with no start time, so the request is anchored on calendar and
    // targetId picks the clip to scroll to.
    loadClips(1, null, targetId);
  }


  private void bindListeners() {
    refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
      @Override
      public void onRefresh(boolean isPullDown) {
        // Loads with direction 1. After the first page this sends the first loaded clip's sort
        // column; before it, the request re-anchors on calendar. No target id is passed, so only
        // the anchor scroll of a first page can follow.
        loadClips(1, null, null);
      }

      @Override
      public void onLoadMore(boolean isPullDown) {
        // Loads with direction 2 from the last loaded clip's sort column, with no target id.
        loadClips(2, null, null);
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // pendingScroll is consumed on the first state callback whatever newState is, so each jump
        // gets exactly one follow-up scrollToTarget.
        if (pendingScroll) {
          pendingScroll = false; // 清除标识
          scrollToTarget();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        Log.d("TAG", "onScrolled: asdwwwdwdw");

          // Runs on every scroll so the label follows the top row; rows without a usable date
          // leave the label unchanged.
          Date date = getFirstVisibleDate();

          if (date != null) {
            dateTextView.setText(DateFormats.timeFormat.format(date));

          }


      }
    });
  }

  /*
  * 获取当前列表第一个显示的日志日期
  * */
  public Date getFirstVisibleDate() {
    Date date = null;
    int firstPosition = layoutManager.findFirstVisibleItemPosition();
    Log.d("TAG", "getFirstVisibleDate: " + firstPosition + ";;;" + clipAdapter.getClips().size());
    // A negative position or an empty adapter gives null, so callers keep the label they already
    // show.
    if (firstPosition < 0 || clipAdapter.getClips().size() == 0) {
      return null;
    }
    NewClip clip = clipAdapter.getClips().get(firstPosition);
    // Level 0 rows are dated by startTime and level 1 rows by startDate. Any other level, or a
    // parse failure (only logged), returns null.
    if (clip.getLevel() == 0) {
      try {
        date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    } else if (clip.getLevel() == 1) {
      if (clip.getStartDate() == null) return null;
      try {
        date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return date;
  }

  /**
   * direction 1 puts rows at the head of the list and direction 2 at the tail. startTime overrides
   * the calendar anchor on the first page only, and id, when given, is the clip to scroll to once
   * the response lands. Example: on the first page with startTime null, sort is calendar formatted
   * as ISO 8601 without milliseconds, and it fills allListFirstByUserUrl with parentId and
   * sectionType.
   */
  public void loadClips(final int direction, final String startTime, final Integer id) {
    String sort = null;

    String url = null;
    if (direction == 1) {
      if (isFirstPage) {
        if (startTime != null) {
          sort = startTime;
        } else {
          sort = ISO8601Utils.format(calendar.getTime(), false);
        }
        url = String.format(ApiUrls.allListFirstByUserUrl, parentId, sort, sectionType);
      } else {
        // The adapter cannot be empty here, because isFirstPage only turns false after a non-empty
        // page; the first clip's sort column goes out with flag 1.
        sort = clipAdapter.getClips().get(0).getSortColumn();
        url = String.format(ApiUrls.allListSecondByUserUrl, parentId, sort, 1, sectionType);
      }
    } else if (direction == 2 && !isFirstPage) {
      // The tail load sends the last clip's sort column with flag 2.
      sort = clipAdapter.getClips().get(clipAdapter.getClips().size() - 1).getSortColumn();
      url = String.format(ApiUrls.allListSecondByUserUrl, parentId, sort, 2, sectionType);
    }


    Log.d("TAG", "url -> " + url);
    // Held final so the response handler compares the returned clips against the same anchor that
    // was sent.
    final String sortForParse = sort;
    com.android.volley.toolbox.JsonArrayRequest jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray jsonArray) {
        // Captures isFirstPage before this response may clear it, so the anchor scroll below still
        // knows it is handling a first page.
        if (getView() == null) {
          return;
        }
        boolean last = isFirstPage;
        refreshView.setPullLoadEnable(true);
        Log.d("TAG", "response -> " + jsonArray.toString());
        List<NewClip> clipList = JsonUtils.fromJsonArray(jsonArray.toString(), NewClip[].class);
        if (isFirstPage) {
          refreshView.stopRefresh();
          int prevCount = 0;
          int nextCount = 0;

          // Splits the first page at the anchor. Example: with 20 clips returned and 12 whose sort
          // column is at or after the anchor, nextCount is 12 and prevCount is 8.
          try {
            Date date = ISO8601Utils.parse(sortForParse, new ParsePosition(0));
            for (NewClip clip : clipList) {
              if (ISO8601Utils.parse(clip.getSortColumn(), new ParsePosition(0)).getTime() >= date.getTime()) {
                nextCount++;
              } else {
                prevCount++;
              }
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }


          // Fewer than 15 clips at or after the anchor marks loading complete. If the anchor fails
          // to parse, both counts stay 0 and loading is also marked complete.
          if (nextCount < 15) {
            refreshView.setLoadComplete(true);
          } else {
            refreshView.setLoadComplete(false);
          }

          // An empty first page shows noClipLayout and leaves isFirstPage true, so the next
          // direction 1 load asks for the first page again.
          if (clipList.size() == 0) {
            noClipLayout.setVisibility(View.VISIBLE);
          } else {
            noClipLayout.setVisibility(View.GONE);
            isFirstPage = false;
          }

          // The first page replaces all rows, so rows from before a re-anchor by onActivityResult
          // are dropped.
          clipAdapter.setClips(clipList);
        } else if (direction == 1) {
          refreshView.stopRefresh();
          // Later direction 1 pages are inserted at index 0, ahead of the rows already loaded.
          clipAdapter.insertClips(clipList,0);
        } else if (direction == 2) {

          // A tail page of fewer than 30 clips marks loading complete: 29 returned ends it, while
          // 30 leaves it open.
          if (clipList.size() < 30) {
            refreshView.setLoadComplete(true);
          } else {
            refreshView.stopLoadMore(true);
          }

          clipAdapter.appendClips(clipList);
        }

        // Scrolling is tried only while the empty layout is hidden. A given id wins, and the first
        // row whose id equals it becomes targetPosition. Without an id, only a first-page response
        // scrolls, to the first row dated at or after calendar.
        if (noClipLayout.getVisibility() == View.GONE) {
          if (id != null) {
            for (int i = 0; i < clipAdapter.getClips().size(); i++) {
              if (id.equals(clipAdapter.getClips().get(i).getId())) {
                targetPosition = i;
                scrollToTarget();
                break;
              }
            }
          } else if (last && id == null) {
            for (int i = 0; i < clipAdapter.getClips().size(); i++) {
              NewClip clip = clipAdapter.getClips().get(i);
              if (clip.getLevel() == 0) {
                try {
                  if (ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)).getTime() >= calendar.getTimeInMillis()) {
                    targetPosition = i;
                    scrollToTarget();
                    break;
                  }
                } catch (ParseException e) {
                  e.printStackTrace();
                }

              } else if (clip.getLevel() == 1) {
                // Level 1 rows without a startDate are skipped rather than ending the search, and
                // rows that fail to parse are logged and skipped as well.
                if (clip.getStartDate() == null) {
                  continue;
                }
                try {
                  if (ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0)).getTime() >= calendar.getTimeInMillis()) {
                    targetPosition = i;
                    scrollToTarget();
                    break;
                  }
                } catch (ParseException e) {
                  e.printStackTrace();
                }
              }
            }
          }

        }
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    }, new com.android.volley.Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (getView() == null) {
          return;
        }
        // ErrorHandler calls either onTokenRefreshed or onFinished. The first re-sends with the
        // same arguments, so isFirstPage and the edge clips are read again when the retry is
        // built.
        ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
          @Override
          public void onTokenRefreshed() {
            loadClips(direction, startTime, id);
          }

          @Override
          public void onFinished() {
            // A direction 1 failure calls refreshView.stopRefresh() as success does and, while still on the
            // first page, marks loading complete; a direction 2 failure passes false to
            // refreshView.stopLoadMore.
            if (direction == 1) {
              refreshView.stopRefresh();
              if (isFirstPage) {
                refreshView.setLoadComplete(true);
              }
            } else if (direction == 2) {
              refreshView.stopLoadMore(false);
            }

            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
          }
        });
      }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        // Every request carries SessionManager.csrfToken as it stands when this method runs.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        headers.put("User-agent", "Android-Example");
        headers.put("Content-Type", "application/json");
        return headers;
      }
    };
    //设置请求时长，出错处理，and 重置请求次数
    jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 2, 1.0f));
    // Results arrive later on the listeners above, which also dismiss the loading dialog.
    SessionManager.addToRequestQueue(jsonArrayRequest);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("TAG", "onActivityResult222: " + requestCode + ":::" + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
    // Only requestCode 1054 with resultCode Activity.RESULT_OK re-anchors the list, and data
    // must then hold a NewClip under clipBean.
    if (requestCode == 1054 && resultCode == Activity.RESULT_OK) {
      if (loadingDialog == null || !loadingDialog.isShowing()) {
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
      }
      // Resetting isFirstPage makes loadClips send the first-page URL and replace every row.
      isFirstPage = true;
      NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
      Date targetDate = (Date) data.getSerializableExtra(Consts.dateKey);
      // Without a date under Consts.dateKey, the returned clip's own sort column is the anchor;
      // with one, the anchor is that date as ISO 8601 without milliseconds. Either way the clip's
      // id is the scroll target.
      if (targetDate == null) {
        loadClips(1, clip.getSortColumn(), clip.getId());
      } else {
        String startTime = ISO8601Utils.format(targetDate, false);
        loadClips(1, startTime, clip.getId());
      }
    }

  }

  /**
   * Compares targetPosition with firstVisible and lastVisible, taken from the first and last
   * attached children. Example: firstVisible 10, lastVisible 18 and target 14 give childIndex 4,
   * whose top offset is passed to recyclerView.b with dx 0; a target of 25 takes the last branch
   * and sets pendingScroll.
   */
  private void scrollToTarget() {
    int firstVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    int lastVisible = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

    if (targetPosition < firstVisible) {
      recyclerView.smoothScrollToPosition(targetPosition); // 先滚到项前
    } else if (targetPosition <= lastVisible) {
      int childIndex = targetPosition - firstVisible;
      // Skips the offset step if the computed index falls outside the attached children.
      if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
        int top = recyclerView.getChildAt(childIndex).getTop();
        recyclerView.smoothScrollBy(0, top);             // 精确定位
      }
    } else {
      recyclerView.smoothScrollToPosition(targetPosition);   // 先快速滚到目标位置
      pendingScroll = true;             // 标记需要二次精确滚动
    }
  }
}
