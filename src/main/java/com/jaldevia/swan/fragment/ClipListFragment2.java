/*
 * Shows the user's clips in four tabs (draft, in progress, closed, overdue), with a left-swipe
 * menu on each row. Every onResume calls loadClips, which sends a GET request with the session
 * headers, caches the whole result in clips and passes it to filterClips for the current tab.
 * Switching tabs only updates the indicators and filters the cached list again, without a network
 * call. Tapping a row opens the edit, view or read-only screen depending on the clip's status.
 */
package com.jaldevia.swan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipListAdapter;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ClipListFragment2 extends BaseFragment {
    private static String TAG = "ClipListFragment";
    @ViewInject(value = R.id.clip_list_draft_rl)
    private RelativeLayout                      draftTab;
    @ViewInject(value = R.id.clip_list_conform_rl)
    private RelativeLayout                      confirmTab;
    @ViewInject(value = R.id.clip_list_close_rl)
    private RelativeLayout                      closeTab;
    @ViewInject(value = R.id.clip_list_delay_rl)
    private RelativeLayout                      delayTab;

    @ViewInject(value = R.id.clip_list_draft_view)
    private View                                draftIndicator;
    @ViewInject(value = R.id.clip_list_conform_view)
    private View confirmIndicator;
    @ViewInject(value = R.id.clip_list_close_view)
    private View                                closeIndicator;
    @ViewInject(value = R.id.clip_list_delay_view)
    private View                                delayIndicator;

    @ViewInject(value = R.id.fragment_clip_list_no_data_tv)
    private TextView                            emptyView;
    @ViewInject(value = R.id.listView)
    private SwipeMenuListView listView;

    /**
     * Refers to this fragment so the anonymous listeners can reach its context.
     */
    private Fragment selfFragment;
    private me.drakeet.materialdialog.MaterialDialog deleteDialog;
    private ClipListAdapter clipAdapter;
    /**
     * The full, unfiltered result of the last load. It is reset to an empty list at the start of
     * each load, so filtering before the response arrives shows nothing.
     */
    private List<NewClip>                          clips;
    /**
     * 0 draft, 1 in progress, 2 closed, 3 overdue. The default of 3 matches the indicator selected
     * in initData.
     */
    private int                                 currentTab = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clip_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selfFragment = this;
        delayIndicator.setSelected(true);
        // Rows are swiped to the left to reveal the menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        clipAdapter = new ClipListAdapter(selfFragment.getContext());
        listView.setAdapter(clipAdapter);
    }

    public void loadClips() {
        // The dialog stays up until either the response listener or the error listener dismisses
        // it.
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(getContext(), R.string.loading);
        loadingDialog.show();
        clips = new ArrayList<>();
        com.android.volley.toolbox.JsonArrayRequest newClipsRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET,
                ApiUrls.clipsCreateUrl,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        loadingDialog.dismiss();
                        clips = JsonUtils.fromJsonArrayToObjects(jsonArray, NewClip.class);
                        Log.i(TAG, "onResponse: lsx--------dataSize:" + clips.size());
                        // Filtering with the stored tab keeps the user's tab selection across
                        // reloads.
                        filterClips(currentTab);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loadingDialog.dismiss();
                        // Retry calls loadClips again, which creates a new dialog and request.
                        // Give up filters the empty cached list and clears the adapter.
                        NetUtils.handleRequestError(getActivity(), volleyError, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                loadClips();
                            }

                            @Override
                            public void onGiveUp() {
                                filterClips(currentTab);
                                clipAdapter.setClips(new ArrayList<NewClip>());
                            }
                        });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Volley delivers both listeners on the main thread, so they can update views directly.
        SessionManager.addToRequestQueue(newClipsRequest);
    }

    /**
     * 获取给定状态的事项
     *
     * @param n 第n列的状态
     */
    private void filterClips(int n) {
        // Tabs 0 to 2 match one status string each, while tab 3 uses isDelayed whatever the
        // status. A delayed CONFIRM clip therefore appears in both tab 1 and tab 3. Any n outside
        // 0 to 3 yields an empty list.
        ArrayList<NewClip> filterClips = new ArrayList<>();
        switch (n) {
            case 0: //草稿
                for (NewClip clip : clips) {
                    if ("DRAFT".equals(clip.getStatus())) {
                        filterClips.add(clip);
                    }
                }
                break;
            case 1: //进行中
                for (NewClip clip : clips) {
                    if ("CONFIRM".equals(clip.getStatus())) {
                        filterClips.add(clip);
                    }
                }
                break;
            case 2: //已完成
                for (NewClip clip : clips) {
                    if ("CLOSED".equals(clip.getStatus())) {
                        filterClips.add(clip);
                    }
                }
                break;
            case 3: //逾期
                for (NewClip clip : clips) {
                    if (clip.isDelayed()) {
                        filterClips.add(clip);
                    }
                }
                break;
        }
        if (clipAdapter != null) {
            clipAdapter.setClips(filterClips);
        }
        // The empty view is toggled by the filtered count, not by the total number of loaded
        // clips.
        if (filterClips.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterInitData() {
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu swipeMenu, int index) {
                switch (index) {
                    // Index 0 is the first swipe menu entry, and it opens a delete confirmation
                    // dialog.
                    case 0:
                        deleteDialog = new me.drakeet.materialdialog.MaterialDialog(selfFragment.getContext())
                                .setMessage("删除该事项")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteDialog.dismiss();
                                    }
                                });
                        deleteDialog.show();
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the adapter's filtered list, not clips. DRAFT opens the editor,
                // CONFIRM the view, CLOSED the read-only view; any other status does nothing.
                String status = ((NewClip) clipAdapter.getClips().get(position)).getStatus();
                if ("DRAFT".equals(status)) {
                    IntentNavigator.openClipNewEdit(getContext(), (NewClip) clipAdapter.getClips().get(position));
                } else if ("CONFIRM".equals(status)) {
                    IntentNavigator.openClipView(getContext(), (NewClip) clipAdapter.getClips().get(position));
                }else if ("CLOSED".equals(status)) {
                    IntentNavigator.openClipViewReadOnly(getContext(), (NewClip) clipAdapter.getClips().get(position));
                }
            }
        });


        draftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicators change only when switching to a different tab, but the cached
                // list is filtered again on every tap, including a tap on the tab already shown.
                if (0 != currentTab) {
                    draftIndicator.setSelected(true);
                    confirmIndicator.setSelected(false);
                    closeIndicator.setSelected(false);
                    delayIndicator.setSelected(false);
                }
                currentTab = 0;
                filterClips(currentTab);
            }
        });
        confirmTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != currentTab) {
                    draftIndicator.setSelected(false);
                    confirmIndicator.setSelected(true);
                    closeIndicator.setSelected(false);
                    delayIndicator.setSelected(false);
                }
                currentTab = 1;
                filterClips(currentTab);

            }
        });
        closeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 != currentTab) {
                    draftIndicator.setSelected(false);
                    confirmIndicator.setSelected(false);
                    closeIndicator.setSelected(true);
                    delayIndicator.setSelected(false);

                }
                currentTab = 2;
                filterClips(currentTab);
            }
        });
        delayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (3 != currentTab) {
                    draftIndicator.setSelected(false);
                    confirmIndicator.setSelected(false);
                    closeIndicator.setSelected(false);
                    delayIndicator.setSelected(true);
                }
                currentTab = 3;

                filterClips(currentTab);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on every resume means changes made on a detail or edit screen appear when the
        // user returns.
        super.onResume();
        loadClips();
    }
}
