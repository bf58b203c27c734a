/*
 * Shows and edits a ClipResultBean received through the launching Intent, then hands it back as
 * the activity result. onCreate reads the extras, initViews looks up the views, bindData fills
 * them and rebuilds the joiner rows and the clipType-specific achievement rows, and setListeners
 * wires the fixed rows to onClick. Most rows open a child editor with startActivityForResult using
 * request code 1 and a "title" extra. onActivityResult uses the title echoed back to pick which
 * bean field to overwrite, then calls bindData again to redraw. Attitude and next-see choices are
 * made in an AttitudePopup and written straight into the bean; the right title view returns the
 * bean with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ClipResultBean;
import com.jaldevia.swan.json.ClipResultJoinerBean;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.view.AttitudePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the fixed rows wired in setListeners share one onClick
 * dispatched by view id. The joiner and achievement rows get anonymous listeners in bindData
 * instead, because each must capture its own bean and views.
 */
public class SetClipResultActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so anonymous listeners can build Intents with it; inside those listeners
     * a plain this would be the listener object.
     */
    private Context context;

    /**
     * The record under edit, shared by bindData, onClick and onActivityResult. It is replaced by a
     * fresh bean when no extra was passed, mutated in place by editor results and popups, and put
     * back into the result Intent on save.
     */
    private ClipResultBean clipResult;
    private String opportunityText;
    /**
     * Used only for the default joiner that bindData builds when no clipResult extra was given.
     */
    private String joinerName;
    /**
     * Id of the contact this screen was opened for: it decides which joiner is moved first and
     * marked as related, and is passed on to the lead and joiner editors.
     */
    private Integer contactId;
    /**
     * Selects which header blocks bindData hides and which achievement rows it builds; it is
     * compared against the Chinese type names in bindData.
     */
    private String clipType;

    private TextView titleLeftView;
    private TextView titleRightView;
    private LinearLayout opportunityLayout;
    private TextView opportunityView;
    private ImageView addJoinerButton;
    private LinearLayout joinerLayout;

    /**
     * Holds both the manage and charge rows; the whole block is hidden for the two negotiation
     * types, while only splitLineOne and chargeLayout are hidden for two other types.
     */
    private LinearLayout manageAndChargeLayout;
    private LinearLayout manageLayout;
    private TextView manageView;
    private View splitLineOne;
    private LinearLayout chargeLayout;
    private TextView chargeView;
    private LinearLayout followActionLayout;
    private LinearLayout achievementLayout;

    private LinearLayout problemLayout;
    private TextView problemView;
    private LinearLayout nextSeeLayout;
    private TextView nextSeeView;
    private LinearLayout nextEventLayout;
    private TextView nextEventView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_clip_result);

        this.context = this;
        // Null when the caller passes no clipResult extra; bindData then builds a new bean holding
        // only the current contact as joiner.
        this.clipResult = (ClipResultBean) getIntent().getSerializableExtra("clipResult");
        this.opportunityText = getIntent().getStringExtra(Consts.orgOpportunityKey);
        this.joinerName = getIntent().getStringExtra(Consts.orgContactKey);
        // The id arrives as a String extra and is parsed here, so it must be a decimal integer
        // string; Integer.valueOf throws NumberFormatException on null or non-numeric text, and
        // the activity would fail in onCreate.
        this.contactId = Integer.valueOf(getIntent().getStringExtra(Consts.orgContactIdKey));
        this.clipType = getIntent().getStringExtra("clipType");

        // Order matters: the extras above must be read before bindData uses them, and initViews
        // must run first because bindData and setListeners use the view fields it fills.
        initViews();
        bindData();
        setListeners();
    }

    /**
     * Only looks up views from activity_set_clip_result and sets no text or visibility, so it runs
     * once while bindData may run many times.
     */
    private void initViews() {

        titleLeftView = (TextView) findViewById(R.id.tv_title_left);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);

        opportunityLayout = (LinearLayout) findViewById(R.id.ll_opportunity);
        opportunityView = (TextView) findViewById(R.id.tv_opportunity);
        addJoinerButton = (ImageView) findViewById(R.id.iv_add_joiner);
        joinerLayout = (LinearLayout) findViewById(R.id.ll_joiner);

        manageAndChargeLayout = (LinearLayout) findViewById(R.id.ll_manage_and_charge);
        manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
        manageView = (TextView) findViewById(R.id.tv_manage);
        splitLineOne = findViewById(R.id.split_line_one);
        chargeLayout = (LinearLayout) findViewById(R.id.ll_charge);
        chargeView = (TextView) findViewById(R.id.tv_charge);
        followActionLayout = (LinearLayout) findViewById(R.id.ll_follow_action);

        problemLayout = (LinearLayout) findViewById(R.id.ll_problem);
        problemView = (TextView) findViewById(R.id.tv_problem);
        nextSeeLayout = (LinearLayout) findViewById(R.id.ll_next_see);
        nextSeeView = (TextView) findViewById(R.id.tv_next_see);
        nextEventLayout = (LinearLayout) findViewById(R.id.ll_next_event);
        nextEventView = (TextView) findViewById(R.id.tv_next_event);

        achievementLayout = (LinearLayout) findViewById(R.id.ll_achievement);
    }

    /**
     * Pushes clipResult into the views and rebuilds the dynamic rows. It runs from onCreate and
     * again after every accepted editor result, so the dynamic containers are emptied first and
     * the joiner reordering repeats on each call. Blocks hidden for a clipType stay hidden, since
     * clipType does not change after onCreate.
     */
    private void bindData() {
        opportunityView.setText(opportunityText);

        // A null or empty opportunity hides the whole row, so the text set just above is then not
        // seen.
        if (opportunityText == null || opportunityText.length() == 0) {
            opportunityLayout.setVisibility(View.GONE);
        }

        // Default bean: a single joiner built from the contact id and name extras, with no
        // attitude and every other field unset.
        if (clipResult == null) {
            clipResult = new ClipResultBean();
            ClipResultJoinerBean joiner = new ClipResultJoinerBean();
            joiner.setOrgContactId(contactId);
            joiner.setOrgContactName(joinerName);
            List<ClipResultJoinerBean> joinerList = new ArrayList<ClipResultJoinerBean>();
            joinerList.add(joiner);
            clipResult.setJoinerList(joinerList);
        }

        // Move the current contact to the front of the joiner list
        for (int i = 0; i < clipResult.getJoinerList().size(); i++) {
            ClipResultJoinerBean joiner = clipResult.getJoinerList().get(i);
            // Example: joiner ids [5, 7, 9] with contactId 7 → at i=1 the joiner is removed and
            // inserted at 0, giving [7, 5, 9]. The break stops the loop so the shifted indices are
            // never revisited. A match at i=0 stays in place, and no match leaves the order
            // unchanged; each joiner needs a non-null id because equals is called on it.
            if (joiner.getOrgContactId().equals(contactId) && i != 0) {
                clipResult.getJoinerList().remove(i);
                clipResult.getJoinerList().add(0, joiner);
                break;
            }
        }

        // Cleared first because bindData runs again after each editor result; without this every
        // joiner row would be appended again.
        joinerLayout.removeAllViews();
        List<ClipResultJoinerBean> joiners = clipResult.getJoinerList();
        if (joiners != null && joiners.size() > 0) {
            // b is final so the click listener below can write the chosen attitude into this very
            // bean, which is an element of clipResult's joiner list and so goes back with the
            // saved result.
            for (final ClipResultJoinerBean b : joiners) {
                View view = View.inflate(this, R.layout.view_clip_result_jonier_item, null);
                final TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                final TextView relatedView = (TextView) view.findViewById(R.id.tv_related_contact);
                final TextView attitudeView = (TextView) view.findViewById(R.id.tv_attitude);

                nameView.setText(b.getOrgContactName());
                // Only the joiner matching the screen's contact shows the related marker;
                // INVISIBLE still reserves the marker's space in the row, unlike GONE.
                if (b.getOrgContactId().equals(contactId)) {
                    relatedView.setVisibility(View.VISIBLE);
                } else {
                    relatedView.setVisibility(View.INVISIBLE);
                }
                // Attitude codes 0, 1 and 2 map to the labels 消极, 积极 and 中立; a null or other code
                // leaves attitudeView with the text the item layout gives it.
                if (b.getAttitude() != null) {
                    switch (b.getAttitude()) {
                        case 0:
                            attitudeView.setText("消极");
                            break;
                        case 1:
                            attitudeView.setText("积极");
                            break;
                        case 2:
                            attitudeView.setText("中立");
                            break;
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup offers the three labels, and onSelected maps the chosen label
                        // back to the same codes 0, 1, 2 used above, so the two switches must stay
                        // in step.
                        final AttitudePopup popup = new AttitudePopup(SetClipResultActivity.this, "消极", "积极", "中立");
                        popup.setListener(new AttitudePopup.AttitudeListener() {
                            @Override
                            public void onSelected(String text) {
                                // The label is shown at once and the bean changed in place; there
                                // is no editor round trip and no bindData call for this choice.
                                attitudeView.setText(text);
                                switch (text) {
                                    case "消极":
                                        b.setAttitude(0);
                                        break;
                                    case "积极":
                                        b.setAttitude(1);
                                        break;
                                    case "中立":
                                        b.setAttitude(2);
                                }
                            }
                        });
                        popup.showAt(attitudeView);
                    }
                });

                joinerLayout.addView(view);
            }
        }

        // Header rows by clipType: 商务谈判 and 投融资谈判 hide the whole manage-and-charge block; 技术交流 and
        // 项目路演或演示 hide only the charge row and its divider; any other type shows both rows.
        if (!"商务谈判".equals(clipType) && !"投融资谈判".equals(clipType)) {
            if ("技术交流".equals(clipType) || "项目路演或演示".equals(clipType)) {
                splitLineOne.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.GONE);
            }
        } else {
            manageAndChargeLayout.setVisibility(View.GONE);
        }
        // Set whatever the visibility; after an editor result titled 安排方 or 结账方, the new name
        // appears through these lines on the next bindData call.
        manageView.setText(clipResult.getManageName());
        chargeView.setText(clipResult.getChargeName());


        // The follow-action block is hidden only for 社交活动 and 工作活动.
        if ("社交活动".equals(clipType) || "工作活动".equals(clipType)) {
            followActionLayout.setVisibility(View.GONE);
        }
        // TextView shows null as empty text, so a null problem also gives length 0 and hides only
        // the value view; problemLayout stays visible and clickable, so the user can still open
        // the editor.
        problemView.setText(clipResult.getProblem());
        if (problemView.getText().length() == 0) {
            problemView.setVisibility(View.GONE);
        } else {
            problemView.setVisibility(View.VISIBLE);
        }

        // nextSee 0 shows 否 and 1 shows 是; null clears the text, while any other code leaves the
        // previous text untouched.
        if (clipResult.getNextSee() != null) {
            if (clipResult.getNextSee() == 0) {
                nextSeeView.setText("否");
            } else if (clipResult.getNextSee() == 1) {
                nextSeeView.setText("是");
            }
        } else {
            nextSeeView.setText(null);
        }
        // Same rule as the problem value: an empty or null event hides only the value view, and
        // the row stays tappable.
        nextEventView.setText(clipResult.getNextEvent());
        if (nextEventView.getText().length() == 0) {
            nextEventView.setVisibility(View.GONE);
        } else {
            nextEventView.setVisibility(View.VISIBLE);
        }


        // Emptied before rebuilding for the same reason as joinerLayout, otherwise each result
        // would add a second set of rows.
        achievementLayout.removeAllViews();
        // A switch on a String throws NullPointerException when clipType is null, so callers must
        // pass the clipType extra; an unknown type builds no achievement rows.
        switch (clipType) {
            case "业务拜访或交流":
            case "业务招待与陪伴":
                // 发现新的线索
                View view = View.inflate(this, R.layout.view_achievement_item, null);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("发现新的线索");
                // Names are joined with a trailing comma that the substring below drops. Example:
                // leads named A and B → "A,B," → shown as "A,B". A null or empty list leaves value
                // empty and hides the value view.
                String value = "";
                if (clipResult.getNewLeadList() != null) {
                    for (OrgContactSelectBean b : clipResult.getNewLeadList()) {
                        value = value + b.getName() + ",";
                    }
                }
                if (value.length() != 0) {
                    valueView.setText(value.substring(0, value.length() - 1));
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the current lead list and contact id; the editor must return the
                        // title 发现新的线索 with a newLeadList extra, which onActivityResult stores
                        // through setNewLeadList.
                        Intent intent = new Intent(context, NewLeadListEditActivity.class);
                        intent.putExtra("title", "发现新的线索");
                        intent.putExtra(Consts.orgContactIdKey, contactId);
                        intent.putExtra("newLeadList", (Serializable) clipResult.getNewLeadList());
                        // All child editors share request code 1; onActivityResult tells them
                        // apart only by the returned title extra.
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                // A divider goes between consecutive rows of a case but not after its last row.
                View division1 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division1);


                // 了解项目信息 (bit flags)
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("了解项目信息");
                value = "";
                // oppInfo is a bit set: 1, 2, 4, 8, 16 and 32 each add one label in that order,
                // and higher bits are ignored. Example: oppInfo 5 = 1 + 4 → "基本信息,合作伙伴,", and the
                // substring below drops the final comma.
                if (clipResult.getOppInfo() != null) {
                    if ((clipResult.getOppInfo() & 1) == 1) {
                        value += "基本信息,";
                    }
                    if ((clipResult.getOppInfo() & 2) == 2) {
                        value += "竞争对手,";
                    }
                    if ((clipResult.getOppInfo() & 4) == 4) {
                        value += "合作伙伴,";
                    }
                    if ((clipResult.getOppInfo() & 8) == 8) {
                        value += "决策链,";
                    }
                    if ((clipResult.getOppInfo() & 16) == 16) {
                        value += "招标安排,";
                    }
                    if ((clipResult.getOppInfo() & 32) == 32) {
                        value += "评标结果,";
                    }
                }
                if (value.length() != 0) {
                    // Trims only when at least one flag was set, so substring never runs on an
                    // empty string.
                    value = value.substring(0, value.length() - 1);
                }
                // Free text follows the flag labels on a new line after 其他:. A non-null but empty
                // string still shows the 其他: line; the value view is hidden only when both flags
                // and text are absent.
                if (clipResult.getOppInfoStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getOppInfoStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getOppInfoStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flags go to the editor as binaryContent and the text as content; on
                        // return onActivityResult overwrites both fields together.
                        Intent intent = new Intent(context, ResultCheckItemEditActivity.class);
                        intent.putExtra("title", "了解项目信息");
                        intent.putExtra("content", clipResult.getOppInfoStr());
                        intent.putExtra("binaryContent", clipResult.getOppInfo());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division2 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division2);


                // 推动项目进展
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("推动项目进展");
                value = "";
                // Same scheme as oppInfo with four flags 1, 2, 4, 8. Example: oppProgress 10 = 2 +
                // 8 → 其他优惠,高层交流.
                if (clipResult.getOppProgress() != null) {
                    if ((clipResult.getOppProgress() & 1) == 1) {
                        value += "降价,";
                    }
                    if ((clipResult.getOppProgress() & 2) == 2) {
                        value += "其他优惠,";
                    }
                    if ((clipResult.getOppProgress() & 4) == 4) {
                        value += "双赢交换,";
                    }
                    if ((clipResult.getOppProgress() & 8) == 8) {
                        value += "高层交流,";
                    }
                }
                if (value.length() != 0) {
                    value = value.substring(0, value.length() - 1);
                }
                if (clipResult.getOppProgressStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getOppProgressStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getOppProgressStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultCheckItemEditActivity.class);
                        intent.putExtra("title", "推动项目进展");
                        intent.putExtra("content", clipResult.getOppProgressStr());
                        intent.putExtra("binaryContent", clipResult.getOppProgress());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division3 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division3);


                // 解决业务分歧
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("解决业务分歧");
                value = "";
                // Four flags as above; oppDiff 15 sets all four and shows 技术方案,合同条款,价格,人员安排.
                if (clipResult.getOppDiff() != null) {
                    if ((clipResult.getOppDiff() & 1) == 1) {
                        value += "技术方案,";
                    }
                    if ((clipResult.getOppDiff() & 2) == 2) {
                        value += "合同条款,";
                    }
                    if ((clipResult.getOppDiff() & 4) == 4) {
                        value += "价格,";
                    }
                    if ((clipResult.getOppDiff() & 8) == 8) {
                        value += "人员安排,";
                    }
                }
                if (value.length() != 0) {
                    value = value.substring(0, value.length() - 1);
                }
                if (clipResult.getOppDiffStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getOppDiffStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getOppDiffStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultCheckItemEditActivity.class);
                        intent.putExtra("title", "解决业务分歧");
                        intent.putExtra("content", clipResult.getOppDiffStr());
                        intent.putExtra("binaryContent", clipResult.getOppDiff());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division4 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division4);


                // 形象和态度展示
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("形象和态度展示");
                value = "";
                // Same four-flag scheme; display 0 yields no labels, so only a non-null displayStr
                // keeps the value view visible.
                if (clipResult.getDisplay() != null) {
                    if ((clipResult.getDisplay() & 1) == 1) {
                        value += "高层拜访,";
                    }
                    if ((clipResult.getDisplay() & 2) == 2) {
                        value += "来访,";
                    }
                    if ((clipResult.getDisplay() & 4) == 4) {
                        value += "高档场所,";
                    }
                    if ((clipResult.getDisplay() & 8) == 8) {
                        value += "礼仪接待,";
                    }
                }
                if (value.length() != 0) {
                    value = value.substring(0, value.length() - 1);
                }
                if (clipResult.getDisplayStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getDisplayStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getDisplayStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultCheckItemEditActivity.class);
                        intent.putExtra("title", "形象和态度展示");
                        intent.putExtra("content", clipResult.getDisplayStr());
                        intent.putExtra("binaryContent", clipResult.getDisplay());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division5 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division5);


                // 增进客户关系
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("增进客户关系");
                value = "";
                // This flag field and relationStr belong to the 增进客户关系 row; the 促进人际关系 row for
                // social and work activities uses the separate relationStr1.
                if (clipResult.getRelation() != null) {
                    if ((clipResult.getRelation() & 1) == 1) {
                        value += "礼尚往来,";
                    }
                    if ((clipResult.getRelation() & 2) == 2) {
                        value += "投其所好,";
                    }
                    if ((clipResult.getRelation() & 4) == 4) {
                        value += "急人所急,";
                    }
                    if ((clipResult.getRelation() & 8) == 8) {
                        value += "借助他人,";
                    }
                }
                if (value.length() != 0) {
                    value = value.substring(0, value.length() - 1);
                }
                if (clipResult.getRelationStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getRelationStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getRelationStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultCheckItemEditActivity.class);
                        intent.putExtra("title", "增进客户关系");
                        intent.putExtra("content", clipResult.getRelationStr());
                        intent.putExtra("binaryContent", clipResult.getRelation());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                break;
            case "商务谈判":
            case "投融资谈判":
                // 解决双方分歧
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("解决双方分歧");
                // Plain-text rows keep no flags: the stored string is shown as is, or the value
                // view hidden when null. ResultSimpleItemEditActivity gets only title and content,
                // and on return only the string field changes.
                if (clipResult.getTwoDiff() != null) {
                    valueView.setText(clipResult.getTwoDiff());
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultSimpleItemEditActivity.class);
                        intent.putExtra("title", "解决双方分歧");
                        intent.putExtra("content", clipResult.getTwoDiff());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division6 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division6);


                // 达成最后的协议
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("达成最后的协议");
                if (clipResult.getProtocol() != null) {
                    valueView.setText(clipResult.getProtocol());
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultSimpleItemEditActivity.class);
                        intent.putExtra("title", "达成最后的协议");
                        intent.putExtra("content", clipResult.getProtocol());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);
                break;
            case "社交活动":
            case "工作活动":
                // 发现新的线索
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("发现新的线索");
                value = "";
                if (clipResult.getNewLeadList() != null) {
                    for (OrgContactSelectBean b : clipResult.getNewLeadList()) {
                        value = value + b.getName() + ",";
                    }
                }
                if (value.length() != 0) {
                    valueView.setText(value.substring(0, value.length() - 1));
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                achievementLayout.addView(view);

                View division7 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division7);


                // 促进人际关系
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("促进人际关系");
                // Shown as stored text and edited through ResultSimpleItemEditActivity, like the
                // negotiation rows.
                if (clipResult.getRelationStr1() != null) {
                    valueView.setText(clipResult.getRelationStr1());
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultSimpleItemEditActivity.class);
                        intent.putExtra("title", "促进人际关系");
                        intent.putExtra("content", clipResult.getRelationStr1());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);
                break;
            case "技术交流":
                // 了解用户真实需求
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("了解用户真实需求");
                value = "";
                // understandNeeds is a single choice index, not flags: 0 → 了解, 1 → 不了解, 2 → 模糊,
                // and any other index gives no label. Free text is appended after 其他: as in the
                // flag rows.
                if (clipResult.getUnderstandNeeds() != null) {
                    switch (clipResult.getUnderstandNeeds()) {
                        case 0:
                            value = "了解";
                            break;
                        case 1:
                            value = "不了解";
                            break;
                        case 2:
                            value = "模糊";
                            break;
                    }
                }
                if (clipResult.getUnderstandNeedsStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getUnderstandNeedsStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getUnderstandNeedsStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ResultRadioItemEditActivity takes the index as indexContent; the
                        // returned indexContent replaces it together with the text.
                        Intent intent = new Intent(context, ResultRadioItemEditActivity.class);
                        intent.putExtra("title", "了解用户真实需求");
                        intent.putExtra("content", clipResult.getUnderstandNeedsStr());
                        intent.putExtra("indexContent", clipResult.getUnderstandNeeds());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division8 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division8);


                // 让用户了解并接受我们的方案
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("让用户了解并接受我们的方案");
                value = "";
                // Labels here differ from understandNeeds: 0 → 接受, 1 → 不接受, 2 → 模糊.
                if (clipResult.getUnderstandProgram() != null) {
                    switch (clipResult.getUnderstandProgram()) {
                        case 0:
                            value = "接受";
                            break;
                        case 1:
                            value = "不接受";
                            break;
                        case 2:
                            value = "模糊";
                            break;
                    }
                }
                if (clipResult.getUnderstandProgramStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getUnderstandProgramStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getUnderstandProgramStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultRadioItemEditActivity.class);
                        intent.putExtra("title", "让用户了解并接受我们的方案");
                        intent.putExtra("content", clipResult.getUnderstandProgramStr());
                        intent.putExtra("indexContent", clipResult.getUnderstandProgram());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);
                break;
            case "项目路演或演示":
                // 了解投资者的想法
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("了解投资者的想法");
                value = "";
                // Uses the 了解, 不了解, 模糊 labels, like understandNeeds.
                if (clipResult.getUnderstandMind() != null) {
                    switch (clipResult.getUnderstandMind()) {
                        case 0:
                            value = "了解";
                            break;
                        case 1:
                            value = "不了解";
                            break;
                        case 2:
                            value = "模糊";
                            break;
                    }
                }
                if (clipResult.getUnderstandMindStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getUnderstandMindStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getUnderstandMindStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultRadioItemEditActivity.class);
                        intent.putExtra("title", "了解投资者的想法");
                        intent.putExtra("content", clipResult.getUnderstandMindStr());
                        intent.putExtra("indexContent", clipResult.getUnderstandMind());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);

                View division9 = View.inflate(this, R.layout.view_division_line, null);
                achievementLayout.addView(division9);


                // 投资、顾问了解我们的想法
                view = View.inflate(this, R.layout.view_achievement_item, null);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                valueView = (TextView) view.findViewById(R.id.tv_value);
                nameView.setText("投资、顾问了解我们的想法");
                value = "";
                // Uses the 接受, 不接受, 模糊 labels, like understandProgram.
                if (clipResult.getUnderstandIdea() != null) {
                    switch (clipResult.getUnderstandIdea()) {
                        case 0:
                            value = "接受";
                            break;
                        case 1:
                            value = "不接受";
                            break;
                        case 2:
                            value = "模糊";
                            break;
                    }
                }
                if (clipResult.getUnderstandIdeaStr() != null) {
                    if (value.length() != 0) {
                        valueView.setText(value + "\n其他:" + clipResult.getUnderstandIdeaStr());
                    } else {
                        valueView.setText("其他:" + clipResult.getUnderstandIdeaStr());
                    }
                } else if (value.length() != 0) {
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ResultRadioItemEditActivity.class);
                        intent.putExtra("title", "投资、顾问了解我们的想法");
                        intent.putExtra("content", clipResult.getUnderstandIdeaStr());
                        intent.putExtra("indexContent", clipResult.getUnderstandIdea());
                        startActivityForResult(intent, 1);
                    }
                });
                achievementLayout.addView(view);
                break;
        }
    }

    /**
     * Wires only rows that exist in the layout from the start, so it runs once; bindData does not
     * recreate these views.
     */
    private void setListeners() {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        addJoinerButton.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        nextSeeLayout.setOnClickListener(this);
        nextEventLayout.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The editors started here use request code 1 and send a title that
     * onActivityResult maps back to a bean field.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                // RESULT_CANCELED makes the caller see the edit as discarded.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // Reuses the launching Intent, so the result carries the original extras plus the
                // edited clipResult under the same key it was read from.
                Intent intent = getIntent();
                intent.putExtra("clipResult", clipResult);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_add_joiner:
                // The joiner editor gets the whole current list; its result titled 参加者 replaces
                // the list wholesale, and bindData then moves the current contact to the front
                // again.
                intent = new Intent(context, SelectClipResultJoinerActivity.class);
                intent.putExtra("title", "参加者");
                intent.putExtra(Consts.orgContactIdKey, contactId);
                intent.putExtra("clipResultJoiner", (Serializable) clipResult.getJoinerList());
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_manage: {
                intent = new Intent(context, ChooseManageAndChargeContactActivity.class);
                intent.putExtra("title", "安排方");
                // Passes the current manage id and name; a result titled 安排方 overwrites manageId
                // from the returned contact-id extra and manageName from content.
                intent.putExtra(Consts.orgContactIdKey, clipResult.getManageId());
                intent.putExtra("content", clipResult.getManageName());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.ll_charge: {
                intent = new Intent(context, ChooseManageAndChargeContactActivity.class);
                intent.putExtra("title", "结账方");
                // Same editor as the manage row; the title 结账方 makes onActivityResult write
                // chargeId and chargeName instead.
                intent.putExtra(Consts.orgContactIdKey, clipResult.getChargeId());
                intent.putExtra("content", clipResult.getChargeName());
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.ll_problem: {
                intent = new Intent(context, ResultSimpleItemEditActivity.class);
                intent.putExtra("title", "需要进一步解答的问题");
                intent.putExtra("content", clipResult.getProblem());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.ll_next_see:
                // A null third option leaves only 是 and 否, which onSelected maps to nextSee 1 and
                // 0, matching the labels bindData shows for those codes.
                final AttitudePopup popup = new AttitudePopup(SetClipResultActivity.this, "是", "否", null);
                popup.setListener(new AttitudePopup.AttitudeListener() {
                    @Override
                    public void onSelected(String text) {
                        // Like the attitude choice, this updates the view and bean directly
                        // without calling bindData.
                        nextSeeView.setText(text);
                        switch (text) {
                            case "是":
                                clipResult.setNextSee(1);
                                break;
                            case "否":
                                clipResult.setNextSee(0);
                                break;
                        }
                    }
                });
                popup.showAt(nextSeeView);
                break;
            case R.id.ll_next_event: {
                intent = new Intent(context, ResultSimpleItemEditActivity.class);
                intent.putExtra("title", "相约后续行动");
                intent.putExtra("content", clipResult.getNextEvent());
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    /**
     * Handles every editor result: only request code 1 with RESULT_OK counts, so a cancelled
     * editor changes nothing. data must then be non-null and carry a title, since switching on a
     * null String throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            String title = data.getStringExtra("title");
            String content = data.getStringExtra("content");
            // This local shadows the contactId field: in this method it is the id returned by the
            // manage or charge editor, not the id this screen was opened with.
            Integer contactId = (Integer) data.getSerializableExtra(Consts.orgContactIdKey);
            // Every possible extra is read up front; those the editor did not send come back null,
            // and a case below that stores one of them writes null into the bean.
            Integer binaryContent = (Integer) data.getSerializableExtra("binaryContent");
            Integer indexContent = (Integer) data.getSerializableExtra("indexContent");
            List<OrgContactSelectBean> newLeadList = (List<OrgContactSelectBean>) data.getSerializableExtra("newLeadList");
            List<ClipResultJoinerBean> clipResultJoinerList = (List<ClipResultJoinerBean>) data.getSerializableExtra("clipResultJoiner");

            // Map the returned title to the field it edits
            int value = -1;
            // The title must match the string sent when launching, character for character; an
            // unknown title leaves value at -1, so no field changes and only bindData runs.
            switch (title) {
                case "需要进一步解答的问题":
                    value = 0;
                    break;
                case "相约后续行动":
                    value = 1;
                    break;
                case "促进人际关系":
                    value = 2;
                    break;
                case "解决双方分歧":
                    value = 3;
                    break;
                case "达成最后的协议":
                    value = 4;
                    break;
                case "了解项目信息":
                    value = 5;
                    break;
                case "推动项目进展":
                    value = 6;
                    break;
                case "解决业务分歧":
                    value = 7;
                    break;
                case "形象和态度展示":
                    value = 8;
                    break;
                case "增进客户关系":
                    value = 9;
                    break;
                case "了解用户真实需求":
                    value = 10;
                    break;
                case "让用户了解并接受我们的方案":
                    value = 11;
                    break;
                case "了解投资者的想法":
                    value = 12;
                    break;
                case "投资、顾问了解我们的想法":
                    value = 13;
                    break;
                case "发现新的线索":
                    value = 14;
                    break;
                case "安排方":
                    value = 15;
                    break;
                case "结账方":
                    value = 16;
                    break;
                case "参加者":
                    value = 17;
                    break;
            }

            // Example: a result titled 推动项目进展 gives value 6, which writes binaryContent into
            // oppProgress and content into oppProgressStr.
            switch (value) {
                case 0:
                    clipResult.setProblem(content);
                    break;
                case 1:
                    clipResult.setNextEvent(content);
                    break;
                case 2:
                    clipResult.setRelationStr1(content);
                    break;
                case 3:
                    clipResult.setTwoDiff(content);
                    break;
                case 4:
                    clipResult.setProtocol(content);
                    break;
                case 5:
                    clipResult.setOppInfo(binaryContent);
                    clipResult.setOppInfoStr(content);
                    break;
                case 6:
                    clipResult.setOppProgress(binaryContent);
                    clipResult.setOppProgressStr(content);
                    break;
                case 7:
                    clipResult.setOppDiff(binaryContent);
                    clipResult.setOppDiffStr(content);
                    break;
                case 8:
                    clipResult.setDisplay(binaryContent);
                    clipResult.setDisplayStr(content);
                    break;
                case 9:
                    clipResult.setRelation(binaryContent);
                    clipResult.setRelationStr(content);
                    break;
                case 10:
                    clipResult.setUnderstandNeeds(indexContent);
                    clipResult.setUnderstandNeedsStr(content);
                    break;
                case 11:
                    clipResult.setUnderstandProgram(indexContent);
                    clipResult.setUnderstandProgramStr(content);
                    break;
                case 12:
                    clipResult.setUnderstandMind(indexContent);
                    clipResult.setUnderstandMindStr(content);
                    break;
                case 13:
                    clipResult.setUnderstandIdea(indexContent);
                    clipResult.setUnderstandIdeaStr(content);
                    break;
                case 14:
                    // Replaces the whole lead list with the one returned.
                    clipResult.setNewLeadList(newLeadList);
                    break;
                case 15:
                    clipResult.setManageId(contactId);
                    clipResult.setManageName(content);
                    break;
                case 16:
                    clipResult.setChargeId(contactId);
                    clipResult.setChargeName(content);
                    break;
                case 17:
                    clipResult.setJoinerList(clipResultJoinerList);
                    break;
            }

            // Redraws every view from the updated bean; edits become visible only through this
            // call, because the child editors never touch this screen's views.
            bindData();
        }
    }
}
