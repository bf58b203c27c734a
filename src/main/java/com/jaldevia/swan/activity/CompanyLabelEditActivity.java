/*
 * Fetches the organisation's tag sets and shows each one as a titled group of tags that can be
 * toggled, pre-marking those whose id matches a label handed in. addTagSet fills shownTags and
 * shownViews together, so index i in one always pairs with index i in the other, and confirm walks
 * that pairing to collect the ticked tags. If loading fails, nothing is shown and confirm returns
 * the labels handed in unchanged. Back returns RESULT_CANCELED with no list.
 */
package com.jaldevia.swan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the labels of a company from the organisation's company tag sets (tag type 1). The
 * labels chosen before come in under Consts.labelKey; the chosen ones go back the same way.
 */
public class CompanyLabelEditActivity extends BaseActivity {

    /**
     * Parent of the group views, one per tag set, added in the order the server lists the sets.
     */
    private LinearLayout tagContainer;
    /**
     * Labels handed in; never null after initViews. They are only read for id matching and, until
     * loading completes, passed straight back.
     */
    private List<TagBean> selectedTags;
    /** Each tag shown, with its view, in screen order. */
    private final List<TagBean> shownTags = new ArrayList<>();
    /**
     * Parallel to shownTags: the view at each index shows the tag at the same index, and its
     * selected state is the tick that confirm reads.
     */
    private final List<TextView> shownViews = new ArrayList<>();
    /** True once the tag list has loaded; until then the labels chosen before are kept. */
    private boolean tagsLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_contact_tag_edit;
    }

    @Override
    protected void initViews() {
        tagContainer = findViewById(R.id.ll_tag);
        selectedTags = (List<TagBean>) getIntent().getSerializableExtra(Consts.labelKey);
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LoadingDialogUtil.showLoading(this, "");
        ApiRequests.getOrgContactTagList(this, 1, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.dismissLoading();
                // Set before parsing, so even an empty or unparsable reply counts as loaded, and a
                // later confirm returns only what is ticked on screen.
                tagsLoaded = true;
                List<TagSetBean> tagSets = JsonUtils.fromJsonArray(data.toString(), TagSetBean[].class);
                if (tagSets != null) {
                    for (TagSetBean tagSet : tagSets) {
                        addTagSet(tagSet);
                    }
                }
                // Covers a null parse result, a reply with no sets, and sets whose tag lists are
                // all empty.
                if (shownTags.isEmpty()) {
                    showToast("暂无标签可供选择");
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                showToast("标签加载失败");
            }
        });
    }

    /** One group view per tag set, four tags a line. */
    private void addTagSet(TagSetBean tagSet) {
        // A set with a null tag list still gets its titled group, just with no lines in it.
        List<TagBean> tags = tagSet.getTagList() == null ? new ArrayList<TagBean>() : tagSet.getTagList();
        View groupView = View.inflate(this, R.layout.view_tag_group_item, null);
        ((TextView) groupView.findViewById(R.id.tv_tag_group_name)).setText(tagSet.getName());
        LinearLayout tagItem = groupView.findViewById(R.id.ll_tag_item);
        LinearLayout line = null;
        for (int i = 0; i < tags.size(); i++) {
            // A new line of four slots starts at tags 0, 4, 8 and so on; tag 5 lands in the second
            // line, slot 1. Because i starts at 0, line is always set before it is used.
            if (i % 4 == 0) {
                line = (LinearLayout) View.inflate(this, R.layout.view_tag_line_item, null);
                tagItem.addView(line);
            }
            // Relies on the line layout holding at least four TextView children; slots left
            // unfilled keep the visibility the layout gives them.
            final TextView tagView = (TextView) line.getChildAt(i % 4);
            TagBean tag = tags.get(i);
            tagView.setText(tag.getName());
            tagView.setVisibility(View.VISIBLE);
            // The starting tick comes from an id match only; after that, clicks toggle the view's
            // selected state, which is the only record of the choice.
            tagView.setSelected(isSelected(tag));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tagView.setSelected(!tagView.isSelected());
                }
            });
            // A tag that appears in two sets gets two independent views, and it is returned twice
            // if both are ticked.
            shownTags.add(tag);
            shownViews.add(tagView);
        }
        tagContainer.addView(groupView);
    }

    /**
     * True when some label handed in has the same non-null id; a tag whose id is null is never
     * pre-ticked.
     */
    private boolean isSelected(TagBean tag) {
        for (TagBean selected : selectedTags) {
            if (tag.getId() != null && tag.getId().equals(selected.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_title_right) {
            ArrayList<TagBean> chosen = new ArrayList<>();
            // Before loading completes nothing is shown, so the labels handed in go back as they
            // came. Once loaded, labels that no shown tag matches are dropped: if A and B are
            // handed in and the server shows A and C, keeping A and ticking C gives A, C.
            if (!tagsLoaded) {
                chosen.addAll(selectedTags);
            }
            for (int i = 0; i < shownTags.size(); i++) {
                if (shownViews.get(i).isSelected()) {
                    chosen.add(shownTags.get(i));
                }
            }
            // The starting intent is reused, so any other extras it carried go back with the
            // result.
            Intent intent = getIntent();
            intent.putExtra(Consts.labelKey, chosen);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
