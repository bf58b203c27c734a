/*
 * Lets the user pick one of two fixed vote choices from a list dialog, add an optional remark, and
 * submit the vote for the id passed in the intent. The chosen option's text lives only in
 * resultText. On confirm, that text is turned into a boolean that is true only for the first
 * option, then sent through ApiRequests.saveVote. On success the activity returns RESULT_OK and
 * closes; on error it only dismisses the loading dialog.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExecuteVoteActivity extends Activity {

    private Activity activity;

    private ImageView backButton;

    private TextView confirmText;

    private TextView resultText;

    private EditText remarkEdit;

    private List<String> options;

    private Integer voteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_vote);

        // Id of the vote being cast, read from the intent under Consts.KEY_ID; it is null if the
        // extra is absent.
        voteId = (Integer) getIntent().getSerializableExtra(Consts.KEY_ID);

        activity = this;

        initViews();
        initOptions();
        initListeners();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        confirmText = findViewById(R.id.tv_confirm);
        resultText = findViewById(R.id.tv_result);
        remarkEdit = findViewById(R.id.et_remark);
    }

    /**
     * Order matters: the dialog position indexes this list, and only the first entry's text maps
     * to a true result on submit.
     */
    private void initOptions() {
        options = new ArrayList<>();
        options.add("赞成");
        options.add("反对");
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty result text means no option has been chosen yet, so a toast asks for one
                // and nothing is sent.
                if (TextUtils.isEmpty(resultText.getText())) {
                    ToastUtil.showToast((Context) activity, (CharSequence) "请选择投票结果");
                } else {
                    OppVote vote = new OppVote();
                    vote.setId(voteId);
                    // The result is true only when the text equals the first option; any other
                    // text submits false.
                    vote.setResult("赞成".contentEquals(resultText.getText()));
                    // A blank remark is sent as null rather than an empty string.
                    vote.setRemark(remarkEdit.getText().toString().trim().length() > 0 ? remarkEdit.getText().toString().trim() : null);
                    submitVote(vote);
                }
            }
        });
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showListDialog(activity, options, new DialogUtils.SelectListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        resultText.setText(options.get(position));
                    }
                });
            }
        });
    }

    /**
     * 执行投票
     */
    private void submitVote(OppVote vote) {
        // The loading dialog stays up until one of the callbacks dismisses it. On error the screen
        // stays open, so the user can confirm again.
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.saveVote(activity, vote, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject resp = (JSONObject) result;
                LoadingDialogUtil.dismissLoading();
                // RESULT_OK tells the caller that the vote was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
