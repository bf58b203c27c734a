/*
 * Shows the ballots of one vote, passed in as a serialized list, together with a one-line tally
 * and the vote's creator and creation time. The tally counts each ballot by its Boolean result.
 * The divider style is chosen by comparing the passed id with the session user id. The creator's
 * name is found by fetching that creator's employee list and matching on user id. The creation
 * time is filled in on the same success path.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.VoteDetailAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.OppVote;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;

public class VoteDetailActivity extends Activity {

    private Context context;
    private Activity activity;
    private ImageView backButton;
    private TextView creatorText, createdTimeText, statisticText;
    private ListView voteListView;

    private VoteDetailAdapter adapter;

    /**
     * Ballots from the intent; the first entry also supplies the creator id and created time for
     * the header.
     */
    private List<OppVote> votes;

    /**
     * Read as a boxed Long and may be null, which `initViews` checks before comparing.
     */
    private Long voteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);

        votes = (List<OppVote>) getIntent().getSerializableExtra(Consts.KEY_VOTE_LIST);
        voteId = (Long) getIntent().getSerializableExtra(Consts.KEY_ID);

        context = this;
        activity = this;

        bindViews();
        initViews();
        setListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_title_left);
        creatorText = findViewById(R.id.tv_creator);
        createdTimeText = findViewById(R.id.tv_created_time);
        voteListView = findViewById(R.id.lv_content);
        statisticText = findViewById(R.id.tv_statistic);
    }

    private void initViews() {
        // The null check must come first: comparing the Long with the session id unboxes it, and
        // unboxing null would throw. A match gives a 5dp divider, any other case a 0.5dp one.
        if (voteId != null && voteId == SessionManager.userId) {
            voteListView.setDivider(getDrawable(R.color.color_f8f8f8));
            voteListView.setDividerHeight(DensityUtils.dpToPx(5.0F));
        } else {
            voteListView.setDivider(getDrawable(R.color.color_ebebeb));
            voteListView.setDividerHeight(DensityUtils.dpToPx(0.5F));
        }
        // The adapter is given the list before the null check below, so it also receives null when
        // the extra is missing.
        adapter = new VoteDetailAdapter(context);
        voteListView.setAdapter(adapter);
        adapter.setData(votes);

        if (votes != null) {
            int approveNum = 0;
            int opposeNum = 0;
            int unVoteNum = 0;

            // A true result counts as approve, false as oppose and null as not voted. For example,
            // [true, false, null, true] gives a total of 4 with 2, 1 and 1, and the three counts
            // always add up to `votes.size()`.
            for (OppVote vote : votes) {
                if (vote.getResult() != null) {
                    if (vote.getResult()) {
                        ++approveNum;
                    } else {
                        ++opposeNum;
                    }
                } else {
                    ++unVoteNum;
                }
            }

            // `MessageFormat` fills {0} to {3} in order and adds grouping separators to numbers,
            // so a total of 1234 shows as "1,234".
            statisticText.setText(MessageFormat.format("共{0}人投票，{1}人赞成，{2}人反对，{3}人未投票", votes.size(), approveNum, opposeNum, unVoteNum));
        }

        // Requires a non-null, non-empty list, since `loadCreator` reads the first ballot.
        loadCreator();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCreator() {
        // The first ballot's creator id is taken as the creator of the whole vote and sent to the
        // employee lookup.
        ApiRequests.getEmployee(activity, votes.get(0).getCreatorId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The creator name and created time are filled in together, and only on success;
                // on error both stay blank. The answer lists the creator's colleagues, the creator
                // among them by user id.
                for (ListEmployeeBean creator : JsonUtils.fromJsonArray(((JSONArray) response).toString(), ListEmployeeBean[].class)) {
                    if (votes.get(0).getCreatorId().equals(creator.getUserId())) creatorText.setText(creator.getName());
                }
                // The first ballot's created time is shown with the `DATE_TIME` pattern, even when
                // no employee in the response matched the creator.
                createdTimeText.setText(DateFormats.DateFormatter(DateFormats.DATE_TIME, votes.get(0).getCreatedTime()));
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
