/*
 * Shows the invitee list of one event and lets the user change it: it fetches the event's
 * candidates from the server, draws one row per candidate with a status label, and lets the user
 * delete a row or pick a contact to invite. The candidates field is the shared state: the fetch
 * replaces it, and add and delete responses change it, then each calls renderCandidates to rebuild
 * every row. Picking a contact goes out through startActivityForResult with request code 1028.
 * onActivityResult then either posts a new candidate for a friend or, after a confirmation, opens
 * an SMS draft for a non-friend. Each network call re-issues itself when ErrorHandler reports a
 * refreshed token.
 */
package com.jaldevia.swan.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.UserContactListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.OppRelatedItemView;
import com.jaldevia.swan.widget.ApiRequest;

import me.drakeet.materialdialog.MaterialDialog;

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

public class EventCandidateFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Captured in onCreate and used as the Context for the picker intent and for every dialog.
     */
    private Activity activity;
    /**
     * The event this screen belongs to; its getObject() supplies the event id, activity type,
     * enroll type, times and the text used in the SMS. It is set by newInstance or restored from
     * the arguments in onCreate.
     */
    private CandidateUserBean candidateUser;
    private LinearLayout container;
    private ImageView selectCandidateView;
    /**
     * Starts empty, so onActivityResult's duplicate check finds nothing until the first fetch
     * answers.
     */
    private List<CandidateUserBean> candidates = new ArrayList<>();
    /**
     * Held in a field so the button listeners built inside the dialog's own builder chain can
     * dismiss it. Each new dialog overwrites it, so only the most recently shown one is reachable
     * here.
     */
    private MaterialDialog dialog;

    /**
     * The bean is also kept in the arguments Bundle, so a fragment recreated by the system reads
     * it back in onCreate.
     */
    public static EventCandidateFragment2 newInstance(CandidateUserBean candidateUser) {
        EventCandidateFragment2 fragment = new EventCandidateFragment2();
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
        if (candidateUser == null && getArguments() != null) {
            candidateUser = JsonUtils.gson().fromJson(getArguments().getString("candidateUser"), CandidateUserBean.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are found before listeners are bound, and loading comes last, so the network
        // response always finds container already set.
        View view = inflater.inflate(R.layout.fragment_event_candidate_new, null);
        initViews(view);
        bindListeners();
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化view
     */
    private void initViews(View view) {
        // Hides the add button once the event's end time is in the past. ISO8601Utils.parse throws
        // ParseException on a malformed time, and then the button stays visible.
        container = (LinearLayout) view.findViewById(R.id.ll_event_candidate_container);
        selectCandidateView = (ImageView) view.findViewById(R.id.iv_event_select_candidate);

        try {
            Date now = Calendar.getInstance().getTime();
            Date endDate = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));
            if (now.after(endDate)) {
                selectCandidateView.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        fetchCandidates();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        selectCandidateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The sendSmsKey extra is passed to the contact picker as true. The 1028 request code is
        // what onActivityResult matches to recognise the picked contact.
        Intent intent = new Intent();
        intent.setClass(activity, UserContactListActivity.class);
        intent.putExtra(Consts.sendSmsKey, true);
        startActivityForResult(intent, 1028);
    }

    /**
     * 获取候选人列表
     */
    private void fetchCandidates() {
        String url = null;

        // Each of the three activity types has its own candidates endpoint, and each is formatted
        // with the same event id.
        if (candidateUser.getObject().getActivityType().equals("INDIVIDUALEVENT")) {
            url = String.format(ApiUrls.individualEventCandidatesUrl, candidateUser.getObject().getEventId());
        } else if (candidateUser.getObject().getActivityType().equals("EVENT")) {
            url = String.format(ApiUrls.eventCandidatesUrl, candidateUser.getObject().getEventId());
        } else if (candidateUser.getObject().getActivityType().equals("SMALLEVENT")) {
            url = String.format(ApiUrls.smallEventCandidatesUrl, candidateUser.getObject().getEventId());
        }

        // A plain JsonArrayRequest is used here because the answer is a JSON array. The headers
        // are supplied by the getHeaders override below.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                // Replaces the whole list, so this list is what onActivityResult and
                // deleteCandidate later read and change. Until the first response arrives,
                // candidates is empty.
                candidates = JsonUtils.fromJsonArrayToObjects(response, CandidateUserBean.class);
                renderCandidates();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a token refresh the whole fetch runs again. This builds a new request, so its
                // headers carry the current SessionManager.csrfToken.
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        fetchCandidates();
                    }

                    @Override
                    public void onFinished() {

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
     * 渲染候选人列表
     */
    private void renderCandidates() {
        // Clears and rebuilds every row, so calling this after each add or delete keeps the screen
        // in step with the candidates list. An answer that arrives after the fragment has left its
        // screen builds no rows.
        if (getContext() == null) {
            return;
        }
        // Old rows are dropped first, so redrawing after an add or delete never duplicates a row.
        container.removeAllViews();
        for (final CandidateUserBean candidate : candidates) {
            final OppRelatedItemView relatedItemView = new OppRelatedItemView(getContext());

            // Both columns start visible. The icon column is then hidden only for an event that
            // has already ended, using the same end-time test as initViews.
            relatedItemView.setIconColumnVisiable(true);
            relatedItemView.setSecondColumnVisiable(true);

            try {
                Date now = Calendar.getInstance().getTime();
                // The end time is parsed again for every row. A parse failure just leaves the icon
                // column visible for that row.
                Date endDate = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));

                if (now.after(endDate)) {
                    relatedItemView.setIconColumnVisiable(false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            relatedItemView.setFirstColumn(candidate.getCandidateName());

            // Two label schemes apply. For an individual event or ALL_SERVED enrollment, only
            // enrollStatus decides the label. For FIRST_COME_FIRST_SERVED, the pair of
            // enrollStatus and approveStatus decides it. Any status or pair not listed leaves the
            // second column without text.
            if ("INDIVIDUALEVENT".equals(candidateUser.getObject().getActivityType())
                    || "ALL_SERVED".equals(candidateUser.getObject().getEnrollType())) { // 单人或论人数
                if ("PENDING".equals(candidate.getEnrollStatus())) {
                    relatedItemView.setSecondColumn("待定");
                } else if ("CONFIRM".equals(candidate.getEnrollStatus()) ||
                        "CONFLICT".equals(candidate.getEnrollStatus())) {
                    relatedItemView.setSecondColumn("已接受");
                } else if ("REJECT".equals(candidate.getEnrollStatus())) {
                    // REJECT and CANCEL show the same label.
                    relatedItemView.setSecondColumn("已拒绝");
                } else if ("CANCEL".equals(candidate.getEnrollStatus())) {
                    relatedItemView.setSecondColumn("已拒绝");
                }
            } else if ("FIRST_COME_FIRST_SERVED".equals(candidateUser.getObject().getEnrollType())) { // 论名额
                // Pairs are matched in order. For example, enrollStatus CONFIRM with approveStatus
                // PENDING reaches the label at 250, and CONFIRM with WAITING reaches the label at
                // 254. PENDING with RESERVE gets its own reserved label.
                if ("PENDING".equals(candidate.getEnrollStatus()) &&
                        "PENDING".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("待定");
                } else if (("CONFIRM".equals(candidate.getEnrollStatus()) ||
                        "CONFLICT".equals(candidate.getEnrollStatus())) &&
                        "CONFIRM".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("已接受");
                } else if ("REJECT".equals(candidate.getEnrollStatus()) &&
                        "CANCEL".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("已拒绝");
                } else if ("CANCEL".equals(candidate.getEnrollStatus()) &&
                        "CANCEL".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("已拒绝");
                } else if ("PENDING".equals(candidate.getEnrollStatus()) &&
                        "RESERVE".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("已预留");
                } else if (("CONFIRM".equals(candidate.getEnrollStatus()) ||
                        "CONFLICT".equals(candidate.getEnrollStatus())) &&
                        "PENDING".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("等待批复");
                } else if (("CONFIRM".equals(candidate.getEnrollStatus()) ||
                        "CONFLICT".equals(candidate.getEnrollStatus())) &&
                        "WAITING".equals(candidate.getApproveStatus())) {
                    relatedItemView.setSecondColumn("等位中");
                }
            }

            container.addView(relatedItemView);
            // The listener captures the final loop variable, so each row's delete acts on the
            // candidate that row was built from.
            relatedItemView.setOnOppRelatedItemListener(new OppRelatedItemView.ItemListener() {
                @Override
                public void onDeleteClick() {
                    // Only the positive button calls deleteCandidate. The dialog closes right
                    // after the request is queued, without waiting for the answer.
                    dialog = new MaterialDialog(activity).setMessage("确定要删除该邀请人？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteCandidate(candidate);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

                @Override
                public void onItemClick(View view) {

                }
            });
        }
    }

    /**
     * 删除一个候选人
     */
    private void deleteCandidate(final CandidateUserBean candidate) {
        // The row is addressed by candidateUserId, the id the server assigns to the invitation,
        // not by candidateId.
        String url = String.format(ApiUrls.candidateUserUrl, candidate.getCandidateUserId());
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // The list is changed only after the server confirms the delete. The row's own
                // object is removed from the list, and then the rows are redrawn.
                candidates.remove(candidate);
                renderCandidates();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token re-sends the same delete for the same candidate.
                        deleteCandidate(candidate);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful answer to the picker's 1028 request is handled. A cancelled pick
        // changes nothing.
        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen contact as a Serializable extra under userContactKey.
            final FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
            Log.d("TAG", "onActivityResult: " + (contact != null));
            if (contact != null) {
                boolean isExisted = false;

                // Skips contacts already invited by comparing contactId with candidateId. This
                // throws if contactId is null.
                for (CandidateUserBean existedCandidate : candidates) {
                    if (contact.getContactId().equals(existedCandidate.getCandidateId())) {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted) {
                    // Contacts with a friendId are added directly as USER_CONTACT candidates of this
                    // event's activity type. Any other contact is offered an SMS invitation instead.
                    if (contact.getFriendId() != null && contact.getFriendId().toString().length() > 0) { // 是好友
                        // The new candidate carries the event id and activity type, plus the
                        // contact id as candidateId. That is the same field the duplicate check
                        // compares, so the same contact cannot be added twice once it is in the
                        // list.
                        CandidateUserBean candidate = new CandidateUserBean();
                        candidate.setActivityId(candidateUser.getObject().getEventId());
                        candidate.setActivityType(candidateUser.getObject().getActivityType());
                        candidate.setCandidateId(contact.getContactId());
                        candidate.setCandidateType("USER_CONTACT");
                        // The bean is not added to the list here; addCandidate adds the server's
                        // copy when the POST succeeds.
                        addCandidate(candidate);
                    } else {
                        dialog = new MaterialDialog(this.activity).setMessage("非好友用户请发送短信邀请").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String eventType = "";
                                // The event type is mapped to a fixed index in R.array.event_type,
                                // so the array's order must match this switch. For example, DINNER
                                // takes index 2 and OTHER takes index 12. A null or unlisted type
                                // leaves the label empty.
                                String[] eventTypes = getResources().getStringArray(R.array.event_type);

                                if (candidateUser.getObject().getType() != null) {
                                    switch (candidateUser.getObject().getType()) {
                                        case "CEREMONY":
                                            eventType = eventTypes[0];
                                            break;
                                        case "MEETING":
                                            eventType = eventTypes[1];
                                            break;
                                        case "DINNER":
                                            eventType = eventTypes[2];
                                            break;
                                        case "SPORTS":
                                            eventType = eventTypes[3];
                                            break;
                                        case "ART":
                                            eventType = eventTypes[4];
                                            break;
                                        case "PARTY":
                                            eventType = eventTypes[5];
                                            break;
                                        case "TRAINING":
                                            eventType = eventTypes[6];
                                            break;
                                        case "OUTING":
                                            eventType = eventTypes[7];
                                            break;
                                        case "SEMINAR":
                                            eventType = eventTypes[8];
                                            break;
                                        case "RELEASE":
                                            eventType = eventTypes[9];
                                            break;
                                        case "CONCALL":
                                            eventType = eventTypes[10];
                                            break;
                                        case "TOURS":
                                            eventType = eventTypes[11];
                                            break;
                                        case "OTHER":
                                            eventType = eventTypes[12];
                                            break;
                                    }
                                }

                                Date startDate = null;
                                Date endDate = null;

                                try {
                                    // Both times are parsed inside one try. If the start time
                                    // fails to parse, the end time is not parsed either.
                                    startDate = ISO8601Utils.parse(candidateUser.getObject().getStartTime(), new ParsePosition(0));
                                    endDate = ISO8601Utils.parse(candidateUser.getObject().getEndTime(), new ParsePosition(0));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The body has one line each for the event name, the date with
                                // weekday and time range, the address, the type label, the
                                // publisher's first name from SessionManager, and the remark.
                                String sms = "【钻时日历】活动邀请" + '\n' +
                                        "活动名称：" + candidateUser.getObject().getName() + '\n' +
                                        "时间：" + DateFormats.dateFormat.format(startDate) + "(" + DateFormats.weekFormat.format(startDate) + ") " + DateFormats.timeFormat.format(startDate) + "-" + DateFormats.timeFormat.format(endDate) + '\n' +
                                        "地点：" + candidateUser.getObject().getAddress() + '\n' +
                                        "类型：" + eventType + '\n' +
                                        "发布人：" + SessionManager.firstName + '\n' +
                                        "说明：" + candidateUser.getObject().getRemark();

                                // Uses the contact's first mobile number. A contact with no
                                // numbers gets a draft with no recipient.
                                List numbers = contact.getBaseInfo().getMobileNumberList();
                                Uri uri = Uri.parse("smsto:" + (numbers == null || numbers.isEmpty() ? "" : ((NameValueBean) numbers.get(0)).getValue()));
                                // ACTION_SENDTO with an smsto: URI asks an SMS app to open a draft
                                // to that number. The sms_body extra fills in the text, and the
                                // user still has to send it.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", sms);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * 添加一个候选人
     */
    private void addCandidate(final CandidateUserBean candidate) {
        // The candidate is posted as JSON. On success the server's returned bean is appended
        // instead of the local one, so fields the server fills in are present. One of them is
        // candidateUserId, which deleteCandidate needs and which the local bean never sets.
        JSONObject jsonObject = JsonUtils.toJsonObject(candidate, CandidateUserBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.candidateUsersUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                CandidateUserBean newCandidate = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
                candidates.add(newCandidate);
                renderCandidates();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token re-posts the same candidate bean.
                        addCandidate(candidate);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
