/*
 * Shows the people invited to one activity and lets the user add or remove them, keeping a local
 * database copy in step with the server. onCreate takes the activity id and activity type from
 * either an IndividualEvent or an EventBean in the arguments, and those two values key every local
 * query and server URL. Each start draws rows from the local store at once, then fetches the
 * server list, replaces the local rows with it and redraws. Choosing a contact posts a new
 * candidate, and confirming a row's delete removes it on the server and then locally; both redraw
 * from the store afterwards.
 */
package com.jaldevia.swan.fragment.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.UserContactListActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.OppRelatedItemView;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCandidateFragment extends Fragment implements View.OnClickListener {
  /**
   * Selects which argument object is read: 0 means an IndividualEvent, 1 an EventBean; any other
   * value leaves both events and the activity keys unset.
   */
  private int type;
  private IndividualEvent individualEvent;
  private EventBean event;

  /**
   * Filled once in onCreate and used both to filter local candidate rows and to fill the server
   * URL templates.
   */
  private Integer activityId;
  private String activityType;
  private LinearLayout containerLayout;
  private ImageView selectCandidateIcon;
  /**
   * The list last read from the local store by showCandidates; saveCandidates deletes these rows
   * before storing the server list, and onActivityResult searches it for duplicates.
   */
  private List<CandidateUserBean> candidates;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    type = getArguments().getInt(Consts.KEY_EVENT_TYPE);
    if (type == 0) {
      individualEvent = (IndividualEvent) getArguments().getSerializable(Consts.KEY_EVENT);
      activityType = individualEvent.getActivityType();
      activityId = individualEvent.getEventId();
    } else if (type == 1) {
      event = (EventBean) getArguments().getSerializable(Consts.KEY_EVENT);
      activityType = event.getActivityType();
      activityId = event.getId();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the fragment manager attaches the view and the layout root's
    // layout_ attributes are not resolved against the container.
    View view = inflater.inflate(R.layout.fragment_event_candidate, null);
    return view;
  }

  @Override
  public void onStart() {
    Log.d("TAG", "onStart: EventCandidateFragment");
    super.onStart();
    // Views are looked up and data reloaded on every start, not only once, so coming back from the
    // contact picker refetches the list; initViews must run first because showCandidates writes
    // into containerLayout.
    initViews();
    initData();
    setListeners();
  }

  private void initViews() {
    containerLayout = (LinearLayout) getView().findViewById(R.id.ll_event_candidate_container);
    selectCandidateIcon = (ImageView) getView().findViewById(R.id.iv_event_select_candidate);
    // Only an IndividualEvent in DRAFT or CONFIRM shows the add icon; CANCEL and CLOSED hide it,
    // and any other status keeps the layout's own visibility.
    if (type == 0) {
      if ("DRAFT".equals(individualEvent.getStatus()) || "CONFIRM".equals(individualEvent.getStatus())) {
        selectCandidateIcon.setVisibility(View.VISIBLE);
      } else if ("CANCEL".equals(individualEvent.getStatus()) || "CLOSED".equals(individualEvent.getStatus())) {
        selectCandidateIcon.setVisibility(View.GONE);
      }

    } else if (type == 1) {
      // An EventBean never offers candidate selection here.
      selectCandidateIcon.setVisibility(View.GONE);
    }

  }

  private void initData() {
    Log.d("TAG", "initData: ");
    // Local rows are drawn first so the screen has content while the request is in flight; the
    // server answer redraws it later through saveCandidates.
    showCandidates();
    fetchCandidatesFromServer();
  }

  private void setListeners() {
    selectCandidateIcon.setOnClickListener(this);
  }

  private void fetchCandidatesFromServer() {
    String url = null;
    // Each of the three activity types has its own URL template, filled with activityId by
    // String.format.
    if (activityType.equals("INDIVIDUALEVENT")) {
      url = String.format(ApiUrls.individualEventCandidatesUrl, activityId);
    } else if (activityType.equals("EVENT")) {
      url = String.format(ApiUrls.eventCandidatesUrl, activityId);
    } else if (activityType.equals("SMALLEVENT")) {
      url = String.format(ApiUrls.smallEventCandidatesUrl, activityId);
    }
    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
        url, new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray response) {
        Log.d("TAG", "response -> " + response.toString());
        saveCandidates(response);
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
   * Replaces the local rows with the server list: it deletes every row last shown, then saves each
   * server entry.
   */
  private void saveCandidates(JSONArray response) {
    for (CandidateUserBean candidate : candidates) {
      candidate.delete();
    }
    candidates.clear();
    List<CandidateUserBean> candidatesFromServer = JsonUtils.fromJsonArrayToObjects(response, CandidateUserBean.class);
    for (final CandidateUserBean candidate : candidatesFromServer) {
      // Reusing the id of a stored row with the same CANDIDATE_USER_ID makes save update that row
      // rather than insert a second copy.
      List<CandidateUserBean> candidateUsers = CandidateUserBean.find(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(candidate.getCandidateUserId()));
      if (candidateUsers.size() > 0) {
        candidate.setId(candidateUsers.get(0).getId());
      }
      candidate.save();
    }

    // showCandidates reads the store again straight away, so this list is replaced by the query
    // result.
    candidates = candidatesFromServer;
    showCandidates();
  }

  private void showCandidates() {
    // An answer that arrives after the fragment has left its screen builds no rows.
    if (getContext() == null) {
      return;
    }
    // Rows come from the local store filtered by this activity's id and type, not from the list in
    // memory, so the result also becomes the candidates field.
    candidates = CandidateUserBean.find(CandidateUserBean.class, "ACTIVITY_ID = ? AND ACTIVITY_TYPE = ?", String.valueOf(activityId), activityType);

    // Cleared first so repeated calls rebuild the list instead of appending to it.
    containerLayout.removeAllViews();
    for (int i = 0; i < candidates.size(); i++) {
      final CandidateUserBean candidate = candidates.get(i);

      OppRelatedItemView itemView = new OppRelatedItemView(getContext());

      // The icon column, which carries the delete action, shows only for an IndividualEvent in
      // DRAFT or CONFIRM; the status column always shows.
      if (type == 0) {
        if ("DRAFT".equals(individualEvent.getStatus()) || "CONFIRM".equals(individualEvent.getStatus())) {
          itemView.setIconColumnVisiable(true);
        } else if ("CANCEL".equals(individualEvent.getStatus()) || "CLOSED".equals(individualEvent.getStatus())) {
          itemView.setIconColumnVisiable(false);
        }
        itemView.setSecondColumnVisiable(true);
      } else if (type == 1) {
        itemView.setIconColumnVisiable(false);
        itemView.setSecondColumnVisiable(true);
      }


      // The name from a stored contact fills the row at once; loadContactName may overwrite it
      // when the server answers.
      List<FullUserContactBean> contacts = FullUserContactBean.find(FullUserContactBean.class, "CONTACT_ID = ?", String.valueOf(candidate.getCandidateId()));
      if (contacts.size() > 0) {
        FullUserContactBean contactBean = contacts.get(0);
        itemView.setFirstColumn(contactBean.getContactName());
      }
      loadContactName(itemView, candidate.getCandidateId());

      // Each of the four enroll statuses maps to its own label; any other status leaves the second
      // column unset.
      if (candidate.getEnrollStatus().equals("PENDING")) {
        itemView.setSecondColumn("待定");
      } else if (candidate.getEnrollStatus().equals("CONFIRM")) {
        itemView.setSecondColumn("报名成功");
      } else if (candidate.getEnrollStatus().equals("REJECT")) {
        itemView.setSecondColumn("已拒绝");
      } else if (candidate.getEnrollStatus().equals("CANCEL")) {
        itemView.setSecondColumn("已取消");
      }

      containerLayout.addView(itemView);
      // Clicking the row itself does nothing; delete asks for confirmation first, and each
      // listener holds its own row's candidate.
      itemView.setOnOppRelatedItemListener(new OppRelatedItemView.ItemListener() {
        @Override
        public void onItemClick(View item) {
        }

        @Override
        public void onDeleteClick() {
          ConfirmDialog dialog = new ConfirmDialog(getContext());
          dialog.setTitle("删除");
          dialog.setMessage("确定要删除该邀请人？");
          dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
              deleteCandidate(candidate);
            }

            @Override
            public void onCancel() {
            }
          });
          dialog.show();
        }
      });
    }
  }

  /**
   * Fetches one contact and writes its base-info name into the row it was given; a null id sends
   * no request, leaving whatever name was set from the store.
   */
  private void loadContactName(final OppRelatedItemView itemView, Long contactId) {
    if (contactId != null) {
      String url = String.format(ApiUrls.userContactUrl, contactId);
      ApiRequest request = new ApiRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          Log.d("TAG", "response -> " + response.toString());
          FullUserContactBean contactBean = JsonUtils.fromJsonObject(response, FullUserContactBean.class);
          itemView.setFirstColumn(contactBean.getBaseInfo().getName());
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
  }

  /**
   * The server delete is keyed by candidateUserId; only a successful reply removes the local row
   * and redraws, while a failure is just logged and the row stays.
   */
  private void deleteCandidate(final CandidateUserBean candidate) {
    String url = String.format(ApiUrls.candidateUserUrl, candidate.getCandidateUserId());
    ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Log.d("TAG", "response -> " + response.toString());
        candidate.delete();
        showCandidates();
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
  public void onClick(View view) {
    Intent intent = new Intent();
    intent.setClass(getContext(), UserContactListActivity.class);
    intent.putExtra(Consts.KEY_SELECT_CONTACT, true);
    startActivityForResult(intent, 1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only this request code paired with result code 1005 is handled; any other result is ignored.
    if (requestCode == 1 && resultCode == 1005) {
      FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.KEY_CONTACT);
      Log.d("TAG", "onActivityResult: " + (contact != null));
      if (contact != null) {

        // A contact whose id already equals a shown row's candidateId is not added again.
        boolean isNew = true;
        for (CandidateUserBean candidate : candidates) {
          if (contact.getContactId().equals(candidate.getCandidateId())) {
            isNew = false;
            break;
          }
        }

        if (isNew) {
          CandidateUserBean candidate = new CandidateUserBean();
          candidate.setActivityId(activityId);
          // New candidates are created with the activity type this fragment holds.
          candidate.setActivityType(activityType);
          candidate.setCandidateId(contact.getContactId());
          // Every candidate added from this screen is typed as a user contact.
          candidate.setCandidateType("USER_CONTACT");
          createCandidate(candidate);
        }
      }
    }
  }

  private void createCandidate(final CandidateUserBean candidate) {
    // The local object is only the request body; the server's reply is what gets stored, in
    // handleCreateResult.
    JSONObject jsonObject = JsonUtils.toJsonObject(candidate, CandidateUserBean.class);
    Log.d("TAG", "jsonObject -> " + jsonObject.toString());
    ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.candidateUsersUrl, jsonObject, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Log.d("TAG", "response -> " + response.toString());
        handleCreateResult(response);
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

  /**
   * save returns the stored row's id, so a value above zero means the row was written and the list
   * is redrawn; otherwise the screen stays as it was.
   */
  private void handleCreateResult(JSONObject response) {
    CandidateUserBean candidate = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
    long result = candidate.save();
    if (result > 0) {
      Log.d("TAG", "parseCreateResult: ");
      showCandidates();
    }
  }
}
