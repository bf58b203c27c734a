/*
 * Lets the user choose which tags one business contact carries, then saves that choice. onCreate
 * reads the contact from the intent, and loadTagSets fetches the tag sets and builds one group
 * view per set, each with rows of up to four tag views. Tags the contact already has start
 * selected, and tapping a tag toggles it. The save listener walks the same view tree and maps each
 * selected view back to tagSets by group index and row/column position, so the view order must
 * stay in step with tagSets. Back returns RESULT_CANCELED, and a successful save returns
 * RESULT_OK.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.TagOrgContactBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * 编辑业务联系人所属标签
 */
public class OrgContactTagEditActivity extends Activity {
    private Activity activity;
    private ImageView backButton;
    private TextView saveButton;
    private FullOrgContactBean contact;
    /**
     * Set only when the load succeeds; the save handler reads it by the same group index as the
     * children of tagContainer, so the two must keep the same order.
     */
    private List<TagSetBean> tagSets;
    private LinearLayout tagContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_contact_tag_edit);
        this.activity = this;
        // The contact's tags decide which views start selected, and its id goes into the save
        // request.
        this.contact = (FullOrgContactBean) getIntent().getSerializableExtra(Consts.orgContactKey);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        saveButton = (TextView) findViewById(R.id.tv_title_right);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag);
    }

    private void initData() {
        loadTagSets();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TagOrgContactBean bean = new TagOrgContactBean();
                // The request carries this one contact id plus the ids of the tags selected at
                // save time; unselected tags are left out of the list.
                bean.getOrgContacts().add(contact.getId());

                for(int i = 0; i < tagContainer.getChildCount(); i++) {
                    View tagItem = tagContainer.getChildAt(i).findViewById(R.id.ll_tag_item);

                    for(int j = 0; j < ((LinearLayout)tagItem).getChildCount(); j++) {
                        LinearLayout tagLine = (LinearLayout) ((LinearLayout)tagItem).getChildAt(j);

                        // k covers all four slots, including hidden ones in a short last row; only
                        // visible slots are preselected or given a click listener, so the list
                        // lookup below is reached only for real tags.
                        for(int k = 0; k < 4; k++) {
                            TextView tagView = (TextView) tagLine.getChildAt(k);
                            if(tagView.isSelected()) {
                                // Position maps back to the list index: group 1, row 2, column 3
                                // reads tagSets.get(1).getTagList().get(2*4+3), index 11.
                                bean.getTags().add(tagSets.get(i).getTagList().get(j*4+k).getId());
                            }
                        }
                    }
                }

                // On failure the dialog is closed and the activity stays open, so the user can
                // press save again.
                LoadingDialogUtil.showLoading(activity, "");
                ApiRequests.saveTagOrgContact(activity, bean, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LoadingDialogUtil.dismissLoading();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        });
    }

    private void loadTagSets() {
        LoadingDialogUtil.showLoading(activity, "");
        // On success the views are appended to tagContainer, which is assumed empty at this point
        // since this runs once from onCreate.
        ApiRequests.getOrgContactTagList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONArray jsonArray = (JSONArray) data;
                tagSets = JsonUtils.fromJsonArray(jsonArray.toString(), TagSetBean[].class);
                LoadingDialogUtil.dismissLoading();
                // Counts visible tags across all groups; a total of zero shows the "no tags" toast
                // after building.
                int count = 0;

                for(TagSetBean tagSet : tagSets) {
                    View tagGroupView = View.inflate(activity, R.layout.view_tag_group_item, null);
                    TextView tagGroupNameView = (TextView) tagGroupView.findViewById(R.id.tv_tag_group_name);
                    tagGroupNameView.setText(tagSet.getName());

                    // The row count (size-1)/4+1 rounds up: 9 tags give 8/4+1 = 3 rows and 4 tags
                    // give 1 row; an empty list gives -1/4+1 = 1 row, because Java division
                    // truncates toward zero, and every slot in that row stays hidden.
                    LinearLayout tagItem = (LinearLayout) tagGroupView.findViewById(R.id.ll_tag_item);
                    // four tags per line
                    for(int i = 0; i < (tagSet.getTagList().size()-1) / 4 + 1; i++) {
                        LinearLayout tagLineView = (LinearLayout) View.inflate(activity, R.layout.view_tag_line_item, null);
                        for(int j = 0; j < 4; j++) {
                            // Guards the last row, whose trailing slots have no tag when the size
                            // is not a multiple of four.
                            if(i*4+j < tagSet.getTagList().size()) {
                                final TextView tagView = (TextView) tagLineView.getChildAt(j);
                                tagView.setText(tagSet.getTagList().get(i*4+j).getName());
                                tagView.setVisibility(View.VISIBLE);

                                for(TagBean tagBean : contact.getTags()) {
                                    // A tag starts selected only when both its id and its tag set
                                    // id match one of the contact's tags.
                                    if(tagSet.getTagList().get(i*4+j).getId().equals(tagBean.getId()) &&
                                            tagSet.getTagList().get(i*4+j).getTagSetId().equals(tagBean.getTagSetId())) {
                                        tagView.setSelected(true);
                                        break;
                                    }
                                }

                                tagView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only the view state changes here; nothing is sent until
                                        // save reads the selected flags.
                                        tagView.setSelected(!tagView.isSelected());
                                    }
                                });
                                count++;
                            }
                        }
                        tagItem.addView(tagLineView);
                    }

                    tagContainer.addView(tagGroupView);
                }
                if(count == 0) {
                    Toast.makeText(activity, "暂无标签可供选择", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Save is disabled because its handler reads tagSets, which is never set when the
                // load fails.
                saveButton.setEnabled(false);
                Toast.makeText(activity, "标签加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
