/*
 * Search entry screen that keeps a per-user history of search terms in local storage and opens
 * ClipListSearchSecondActivity for a submitted term. searchTags is kept oldest first: new terms
 * are appended at the end and trimming removes index 0. refreshTagViews redraws the chips newest
 * first from that list. Submitting by button or keyboard action moves a repeated term to the
 * newest place, trims the history to 20, then starts the result screen. A change flag reported
 * back from that screen is passed on when the user leaves by the back icon.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.clip.ClipListSearchSecondActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.ClipSearchTagBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.widget.FlowLayout;

import java.util.List;

public class ClipSearchFirstActivity extends Activity
        implements TextWatcher, View.OnClickListener,TextView.OnEditorActionListener{

    private Context context;
    private ImageView backButton;
    private ImageView clearHistoryButton;
    private EditText searchInput;
    private TextView searchButton;
    private FlowLayout tagContainer;

    private LinearLayout historyLayout;

    private List<ClipSearchTagBean> searchTags;

    /**
     * Once a returned result sets this to true it stays true, and it is reported on back.
     */
    private boolean resultChanged;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_search_first);
        context = this;
        bindViews();
        loadTags();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        clearHistoryButton = (ImageView) findViewById(R.id.iv_delete_history);
        tagContainer = (FlowLayout) findViewById(R.id.fl_tag);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
    }

    private void loadTags() {
        // Only rows whose USER_ID matches the current session user are loaded.
        searchTags = ClipSearchTagBean.find(ClipSearchTagBean.class, "USER_ID = ?", SessionManager.userId + "");
        refreshTagViews();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    private void refreshTagViews() {
        tagContainer.removeAllViews();
        // Walking the list from the end shows the newest term first; tapping a chip only fills the
        // input and does not start a search.
        for (int i = searchTags.size() - 1; i >= 0; i--) {
            final String tagName = searchTags.get(i).getTagName();
            TextView tagView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.view_search_history_tag, tagContainer, false);
            tagView.setText(tagName);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchInput.setText(tagName);
                }
            });
            tagContainer.addView(tagView);
        }

        // The whole history section is hidden when no terms remain.
        if (searchTags.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The button is enabled only for input that is non-blank after trimming, so spaces alone
        // keep it disabled.
        if (searchInput.getText().toString().trim().length() == 0) {
            searchButton.setEnabled(false);
        } else {
            searchButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回并带回是否有改动
                Intent backIntent = getIntent();
                backIntent.putExtra(Consts.CLIP_CHANGED, resultChanged);
                setResult(RESULT_OK, backIntent);
                finish();
                break;
            case R.id.iv_delete_history:
                // Clears the chips, the in-memory list and this user's stored rows together, so
                // all three stay in step.
                tagContainer.removeAllViews();
                searchTags.clear();
                ClipSearchTagBean.deleteAll(ClipSearchTagBean.class, "USER_ID = ?",SessionManager.userId+"");
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                // 先检查此标签是否要先删除
                String toSaveTag = searchInput.getText().toString().trim();
                // A matching term is deleted from storage and from the list so that re-adding puts
                // it last, as newest. The break right after removal stops the loop from iterating
                // a list it just changed.
                for (ClipSearchTagBean bean : searchTags) {
                    if (bean.getTagName().equals(toSaveTag)) {
                        bean.delete();
                        searchTags.remove(bean);
                        break;
                    }
                }

                ClipSearchTagBean newTag = new ClipSearchTagBean();
                newTag.setTagName(toSaveTag);
                newTag.setUserId((int) SessionManager.userId);
                // The row id returned by save is set on the bean, so the bean in searchTags
                // carries its row id.
                long id = newTag.save();
                newTag.setId(id);
                searchTags.add(newTag);

                // The history is capped at 20: with 20 stored, a new term makes 21, and the oldest
                // at index 0 is deleted to return to 20.
                if (searchTags.size() > 20) {
                    searchTags.get(0).delete();
                    searchTags.remove(0);
                }

                refreshTagViews();

                Intent intent = new Intent(context, ClipListSearchSecondActivity.class);
                intent.putExtra(Consts.searchContentKey, toSaveTag);
                startActivityForResult(intent, 1055);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard search action repeats the button flow, but it checks blank input itself,
        // showing a toast and consuming the event.
        if(actionId==EditorInfo.IME_ACTION_SEARCH){
            if(searchInput.getText()==null||searchInput.getText().toString().trim().length()==0){
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return true;
            }

            // 先检查此标签是否要先删除
            String toSaveTag = searchInput.getText().toString().trim();
            for (ClipSearchTagBean bean : searchTags) {
                if (bean.getTagName().equals(toSaveTag)) {
                    bean.delete();
                    searchTags.remove(bean);
                    break;
                }
            }

            ClipSearchTagBean newTag = new ClipSearchTagBean();
            newTag.setTagName(toSaveTag);
            newTag.setUserId((int) SessionManager.userId);
            long id = newTag.save();
            newTag.setId(id);
            searchTags.add(newTag);

            if (searchTags.size() > 20) {
                searchTags.get(0).delete();
                searchTags.remove(0);
            }

            refreshTagViews();

            Intent intent = new Intent(context, ClipListSearchSecondActivity.class);
            intent.putExtra(Consts.searchContentKey, toSaveTag);
            startActivityForResult(intent, 1055);
        }
        // False is returned for every other action and also after a completed search.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the search screen counts. A true flag sets the field, while a false
        // one leaves an earlier true in place.
        if (requestCode == 1055 && resultCode == RESULT_OK) {
            NewClip updated = (NewClip) data.getSerializableExtra("clipBean");
            boolean resultChanged = data.getBooleanExtra(Consts.isChangedKey, false);
            if (resultChanged) {
                this.resultChanged = resultChanged;
            }
        }
    }
}
