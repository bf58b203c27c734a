/*
 * Lets the user pick employees for a vote on a sales opportunity stage. onCreate reads the
 * opportunity id and stage template id from the Intent, then setupAdapter loads the current user's
 * employees into the list. Tapping a row toggles that employee's selected flag in the adapter
 * data. Confirm collects the selected ids, requires an odd count of at least three, and sends an
 * OppVote through queryVotes. A successful reply closes the screen with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CustomStatusAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StartVoteActivity extends Activity {

    private Context context;

    private Activity activity;

    private ImageView backIcon;

    private TextView confirmText;

    private ListView contactList;

    private CustomStatusAdapter2 adapter;

    /**
     * 销售机会的id
     */
    private Long oppId;

    /**
     * Read from the "stageEventTemplateId" extra and copied unchanged into the vote.
     */
    private Long stageEventTemplateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_vote);
        // Both extras are cast to Long; a missing extra gives null, which is passed on as is.
        oppId = (Long) getIntent().getSerializableExtra(Consts.idKey);
        stageEventTemplateId = (Long) getIntent().getSerializableExtra("stageEventTemplateId");
        context = StartVoteActivity.this;
        activity = this;
        bindViews();
        setupAdapter();
        setListeners();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        confirmText = (TextView) findViewById(R.id.tv_title_right);
        contactList = (ListView) findViewById(R.id.lv_content);
    }

    private void setupAdapter() {
        adapter = new CustomStatusAdapter2(context);
        contactList.setAdapter(adapter);
        // Starts the request as soon as the adapter is attached; the list stays empty until the
        // reply arrives.
        loadContacts();
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> idList = new ArrayList<>();
                for (ListEmployeeBean employeeBean : adapter.getData()) {
                    if (employeeBean.isSelected()) {
                        idList.add(employeeBean.getId());
                    }
                }
                // Checked in this order: 2 selected gives the "at least three" message, 4 gives
                // the "not even" message, and 3, 5 or 7 go on to submit.
                if (idList.size() < 3) {
                    ToastUtil.showToast(context, (CharSequence) "请至少选择三个联系人");
                } else if (idList.size() % 2 == 0) {
                    ToastUtil.showToast(context, (CharSequence) "投票人数不能为偶数");
                } else {
                    OppVote vote = new OppVote();
                    vote.setCreatorId((int) SessionManager.userId);
                    vote.setOppId(oppId);
                    vote.setOrgContactIdList(idList);
                    vote.setStageEventTemplateId(stageEventTemplateId);
                    submitVote(vote);
                }

            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Toggles the flag on the adapter's own bean and redraws. Confirm later reads
                // these same flags from adapter.getData().
                adapter.getItem(position).setSelected(!adapter.getItem(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadContacts() {
        ApiRequests.getEmployee(activity, Long.valueOf(SessionManager.userId), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray employees = (JSONArray) response;
                List<ListEmployeeBean> beans = JsonUtils.fromJsonArray(employees.toString(), ListEmployeeBean[].class);
                adapter.setData(beans);
            }

            @Override
            public void onError(VolleyError error) {
                // A message is shown on failure, and the list stays empty.
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast(context, (CharSequence) "联系人加载失败，请稍后重试");
            }
        });
    }

    private void submitVote(OppVote vote) {
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.queryVotes(activity, vote, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray votes = (JSONArray) response;
                // The parsed reply is discarded; a successful response alone closes the screen.
                JsonUtils.fromJsonArray(votes.toString(), OppVote[].class);
                LoadingDialogUtil.dismissLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                // On error the dialog closes and the screen stays open, with the selection kept
                // for another attempt.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

}
