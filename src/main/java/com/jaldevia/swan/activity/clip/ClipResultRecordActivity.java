/*
 * Shows and edits the result record attached to a clip that arrives in the "params" intent extra,
 * then hands the clip back to the caller. initViews reads the clip, its type and the group flag,
 * and makes sure a ClipResultBean exists; loadData then calls refreshRecord, which rebuilds the
 * opportunity label, the joiner rows, the follow-up fields and a list of achievement rows chosen
 * by the clip type. Tapping a row starts an editor activity with request code 1, and
 * onActivityResult uses the returned "title" extra to pick the clipResult setter to call before it
 * re-renders, so each title string must match exactly between the launch site and the result
 * switch. The opportunity list comes from SummaryPresenter on demand and arrives through showOpps
 * or showError; choosing a different opportunity replaces clipResult with a fresh bean. Save
 * either returns the clip at once or, for group clips, first sends it through RemoteApi.saveClip.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ChooseManageAndChargeContactActivity;
import com.jaldevia.swan.activity.ResultCheckItemEditActivity;
import com.jaldevia.swan.activity.ResultRadioItemEditActivity;
import com.jaldevia.swan.activity.ResultSimpleItemEditActivity;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OppContract;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.ClipResultBean;
import com.jaldevia.swan.json.ClipResultJoinerBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.network.RemoteApi;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.SummaryPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.AttitudePopup;
import com.jaldevia.swan.view.ServiceListPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClipResultRecordActivity extends BaseMvpActivity implements View.OnClickListener, OppContract.View2 {


    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleSave2)
    TextView mTvTitleSave2;
    @BindView(R.id.title_layout)
    RelativeLayout mRlTitleLayout;
    @BindView(R.id.tv_opportunity)
    TextView mTvOpportunity;
    /**
     * Row that reveals the joiners after the second one; refreshJoiners shows it only when there
     * are more than two joiner rows, and tapping it hides it again.
     */
    @BindView(R.id.ll_moreJoiner)
    LinearLayout mLlMoreJoiner;
    @BindView(R.id.tv_manage)
    TextView mTvManage;
    @BindView(R.id.tv_charge)
    TextView mTvCharge;
    @BindView(R.id.tv_problem)
    TextView mTvProblem;
    @BindView(R.id.tv_next_see)
    TextView mTvNextSee;
    @BindView(R.id.tv_next_event)
    TextView mTvNextEvent;
    @BindView(R.id.split_line_one)
    View mSplitLineOne;
    /**
     * Container for one inflated row per joiner; refreshJoiners clears and refills it, and
     * addJoinerView appends to its end.
     */
    @BindView(R.id.ll_joiner)
    LinearLayout mLlJoiner;
    /**
     * Container for the type-specific achievement rows; refreshRecord empties it and rebuilds it
     * from clipType on every call.
     */
    @BindView(R.id.ll_achievement)
    LinearLayout mLlAchievement;
    @BindView(R.id.iv_opportunity)
    ImageView mIvOpportunity;
    @BindView(R.id.ll_opportunity)
    LinearLayout mLlOpportunity;
    @BindView(R.id.iv_addJoiner)
    ImageView mIvAddJoiner;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_managerRight)
    TextView mTvManagerRight;
    @BindView(R.id.tv_chargeRight)
    TextView mTvChargeRight;
    @BindView(R.id.tv_chargeLeft)
    TextView mTvChargeLeft;
    @BindView(R.id.tv_managerLeft)
    TextView mTvManagerLeft;
    @BindView(R.id.rl_charge)
    RelativeLayout mRlCharge;
    @BindView(R.id.rl_manager)
    RelativeLayout mRlManager;
    /**
     * Follow-up block (problem, next meeting, next event); refreshRecord hides it for the two
     * activity types "社交活动" and "工作活动".
     */
    @BindView(R.id.ll_follow_action)
    LinearLayout mLlFollowAction;
    @BindView(R.id.ll_problem)
    LinearLayout mLlProblem;
    @BindView(R.id.ll_next_see)
    LinearLayout mLlNextSee;
    @BindView(R.id.ll_next_event)
    LinearLayout mLlNextEvent;
    /**
     * Settlement block holding the manager and charge rows; refreshRecord hides it for the
     * negotiation, visit, technical-exchange and roadshow types.
     */
    @BindView(R.id.ll_activitySettlement)
    LinearLayout mLlActivitySettlement;
    @BindView(R.id.iv_delOpportunity)
    ImageView mIvDelOpportunity;


    /**
     * Clip taken from the "params" extra; on save clipResult is attached to it and it is returned
     * under the same extra key.
     */
    private NewClip clip;
    /**
     * Working result record that every row reads from and every editor result writes to; it is
     * replaced by a new bean when a different opportunity is picked, so keep no other long-lived
     * reference to it.
     */
    private ClipResultBean clipResult;
    /**
     * Type label from the "clipType" extra; refreshRecord switches on it, and a Java switch on a
     * null String throws a NullPointerException, so the extra has to be present.
     */
    private String clipType;
    /**
     * Chooses the save path: true saves through RemoteApi before returning, false returns the clip
     * without a network call.
     */
    private boolean groupClip;

    /**
     * Joiner rows compare each contact id with this value to decide whether to show the
     * related-contact marker; it starts at -1.
     */
    private Integer currentUserId=-1;

    /**
     * Cached opportunity list; while it is empty, tapping the opportunity row asks the presenter
     * to load it rather than opening the picker.
     */
    private List<OppBean> opportunities = new ArrayList<>();
    /**
     * Latest contact list delivered by showOrgContactSelection and offered by showContactPicker.
     */
    private List<OrgContactSelectBean> contacts = new ArrayList<>();
    /**
     * Overwritten both by refreshJoiners (from clipResult) and by every editor result, so it only
     * mirrors the joiner list after the most recent of those two.
     */
    private List<ClipResultJoinerBean> joiners = new ArrayList<>();

    /**
     * True from the moment the user taps the opportunity row with no cached list until a non-empty
     * list or an error arrives; it tells showOpps to open the picker and lets showError report the
     * failure to the user.
     */
    private boolean waitingForOpportunity = false;
    /**
     * Loading dialog created fresh for each group-clip save; the save callback shows it in onStart
     * and dismisses it on data, error or warning.
     */
    private Dialog progressDialog;
    private String pendingName;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply a different SummaryPresenter without
        // overriding this method.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The clip, type and group flag must be read here, before loadData triggers the first
        // refreshRecord, which uses all three.
        clip = (NewClip) getIntent().getSerializableExtra("params");
        clipType = getIntent().getStringExtra("clipType");
        groupClip = getIntent().getBooleanExtra("isGroupClip", false);
        // clipResult is only set up when the clip extra exists; every later method dereferences
        // it.
        if (clip != null) {
            clipResult = clip.getClipResult();
            // A clip without a result gets an empty bean seeded with the clip's related
            // opportunity id and name, so the "select an opportunity first" checks pass at once
            // when the clip already has one.
            if (clipResult == null) {
                clipResult = new ClipResultBean();
                clipResult.setOppId(clip.getRelatedOppId());
                clipResult.setOppName(clip.getRelatedOppName());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_result_record;
    }

    protected SummaryPresenter newPresenter() {
        return new SummaryPresenter(this);
    }

    @Override
    protected void initView() {
        // Sets the screen title and makes the secondary save button visible; lockIfFriendSee may
        // hide that button again later.
        setTextOrEmpty(mTvTitleName, "结果记录");
        setViewVisible(mTvTitleSave2, true);
    }

    @Override
    protected void loadData() {
        // First render of the record; everything shown comes from clipResult as built in
        // initViews.
        refreshRecord();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    /**
     * Rebuilds the whole screen from clipResult; it runs on the first load, after every editor
     * result and after an opportunity change, and clears both row containers before refilling them
     * so repeated calls never duplicate rows.
     */
    protected void refreshRecord() {
        // Opportunity label first, so that a freshly picked opportunity appears straight away
        // after the bean is replaced.
        setTextOrEmpty(mTvOpportunity, clipResult.getOppName());

        // Joiner rows are rebuilt before the achievement rows so that lockIfFriendSee at the end
        // sees both containers fully populated.
        refreshJoiners();

        // Hides the settlement block for these five types; any type not listed keeps it visible.
        if ("商务谈判".equals(clipType) || "投融资谈判".equals(clipType) ||
                "业务拜访或交流".equals(clipType) || "技术交流".equals(clipType) ||
                "项目路演或展示".equals(clipType)) {

            mLlActivitySettlement.setVisibility(View.GONE);

        } else if ("技术交流".equals(clipType) ||
                "项目路演或展示".equals(clipType)) {
            mSplitLineOne.setVisibility(View.GONE);
            mRlCharge.setVisibility(View.GONE);


        }
        // Manager and charge names are shown as stored; a null name leaves the field empty.
        mTvManage.setText(clipResult.getManageName());
        mTvCharge.setText(clipResult.getChargeName());


        if ("社交活动".equals(clipType) ||
                "工作活动".equals(clipType)) {
            mLlFollowAction.setVisibility(View.GONE);
        }


        // setText(null) leaves an empty text, so the length check hides the problem line both when
        // it is null and when it is an empty string.
        mTvProblem.setText(clipResult.getProblem());
        if (mTvProblem.getText().length() == 0) {
            mTvProblem.setVisibility(View.GONE);
        } else {
            mTvProblem.setVisibility(View.VISIBLE);
        }

        // nextSee is stored as 0 for "否" and 1 for "是"; null clears the field, and any other value
        // keeps whatever text the view already had.
        if (clipResult.getNextSee() != null) {
            if (clipResult.getNextSee() == 0) {
                mTvNextSee.setText("否");

            } else if (clipResult.getNextSee() == 1) {
                mTvNextSee.setText("是");

            }
        } else {
            mTvNextSee.setText(null);
        }


        // Same hide-when-empty rule as the problem line, applied to the next-event text.
        mTvNextEvent.setText(clipResult.getNextEvent());

        if (mTvNextEvent.getText().length() == 0) {
            mTvNextEvent.setVisibility(View.GONE);
        } else {
            mTvNextEvent.setVisibility(View.VISIBLE);
        }


        // Removing the old rows is needed because every branch below adds new rows
        // unconditionally.
        mLlAchievement.removeAllViews();
        // Picks the achievement rows for the clip type; a type without a case gets no rows at all
        // because default does nothing.
        switch (clipType) {
            case "业务拜访或交流":
            case "业务招待与陪伴": {
                // Each of these values is a bit mask; every set bit adds its label to the summary.

                View item1 = View.inflate(this, R.layout.view_achievement_item, null);

                // Each achievement row uses the same item layout, with tv_name holding the fixed
                // title and tv_value holding the summary of the stored answer.
                TextView tvName1 = (TextView) item1.findViewById(R.id.tv_name);
                TextView tvValue1 = (TextView) item1.findViewById(R.id.tv_value);

                // Built as a comma-terminated list; for example oppInfo 5 (bits 1 and 4) gives
                // "基本信息,合作伙伴," before trimming, and bits above 32, such as 64, add nothing.
                String infoChoices = "";

                tvName1.setText("了解项目信息");
                if (clipResult.getOppInfo() != null) {
                    if ((clipResult.getOppInfo() & 1) == 1) {
                        infoChoices = "" + "基本信息,";
                    }
                    if ((clipResult.getOppInfo() & 2) == 2) {
                        infoChoices = infoChoices + "竞争对手,";
                    }
                    if ((clipResult.getOppInfo() & 4) == 4) {
                        infoChoices = infoChoices + "合作伙伴,";
                    }
                    if ((clipResult.getOppInfo() & 8) == 8) {
                        infoChoices = infoChoices + "决策链,";
                    }
                    if ((clipResult.getOppInfo() & 16) == 16) {
                        infoChoices = infoChoices + "招标安排,";
                    }
                    if ((clipResult.getOppInfo() & 32) == 32) {
                        infoChoices = infoChoices + "评标结果,";
                    }
                }
                if (infoChoices.length() != 0) {
                    // Drops the trailing comma left by the last label, turning "基本信息,合作伙伴," into
                    // "基本信息,合作伙伴"; the length check avoids substring(0, -1) on an empty string.
                    infoChoices = infoChoices.substring(0, infoChoices.length() - 1);
                }
                // Free text is shown after the labels on a new line with a "其他:" prefix; with no
                // labels and no free text the value view is hidden, so the row shows only its
                // title.
                if (clipResult.getOppInfoStr() != null) {
                    if (infoChoices.length() != 0) {
                        tvValue1.setText(infoChoices + "\n其他:" + clipResult.getOppInfoStr());
                    } else {
                        tvValue1.setText("其他:" + clipResult.getOppInfoStr());
                    }
                } else {
                    if (infoChoices.length() != 0) {
                        tvValue1.setText(infoChoices);
                    } else {
                        tvValue1.setVisibility(View.GONE);
                    }
                }


                // Opens the checkbox editor with the row title, free text and current mask; the
                // editor returns them under the same keys and onActivityResult matches the title
                // "了解项目信息".
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Every editable row repeats this guard: without an opportunity id the row
                        // shows a dialog rather than opening its editor.
                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultCheckItemEditActivity.class);
                            intent.putExtra("title", "了解项目信息");
                            intent.putExtra("content", clipResult.getOppInfoStr());
                            intent.putExtra("binaryContent", clipResult.getOppInfo());
                            // All editors share request code 1, so onActivityResult tells them
                            // apart only by the returned "title".
                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item1);

                // A division line is inserted between consecutive rows but not after the last one
                // in each branch.
                View view1 = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view1);

                View item2 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName2 = (TextView) item2.findViewById(R.id.tv_name);
                TextView tvValue2 = (TextView) item2.findViewById(R.id.tv_value);

                // Same mask scheme over four bits; for example oppProgress 10 (bits 2 and 8) gives
                // "其他优惠,高层交流" after the trailing comma is trimmed.
                String progressChoices = "";

                tvName2.setText("推动项目进展");
                if (clipResult.getOppProgress() != null) {
                    if ((clipResult.getOppProgress() & 1) == 1) {
                        progressChoices = "" + "降价,";
                    }
                    if ((clipResult.getOppProgress() & 2) == 2) {
                        progressChoices = progressChoices + "其他优惠,";
                    }
                    if ((clipResult.getOppProgress() & 4) == 4) {
                        progressChoices = progressChoices + "双赢交换,";
                    }
                    if ((clipResult.getOppProgress() & 8) == 8) {
                        progressChoices = progressChoices + "高层交流,";
                    }
                }
                if (progressChoices.length() != 0) {
                    progressChoices = progressChoices.substring(0, progressChoices.length() - 1);
                }
                // With oppProgress null or 0 and only free text present, the value reads "其他:"
                // followed by that text without a leading label line.
                if (clipResult.getOppProgressStr() != null) {
                    if (progressChoices.length() != 0) {
                        tvValue2.setText(progressChoices + "\n其他:" + clipResult.getOppProgressStr());
                    } else {
                        tvValue2.setText("其他:" + clipResult.getOppProgressStr());
                    }
                } else {
                    if (progressChoices.length() != 0) {
                        tvValue2.setText(progressChoices);
                    } else {
                        tvValue2.setVisibility(View.GONE);
                    }
                }



                // Sends the title "推动项目进展", which must equal the matching case in onActivityResult
                // or the returned mask and text are dropped.
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultCheckItemEditActivity.class);
                            intent.putExtra("title", "推动项目进展");
                            intent.putExtra("content", clipResult.getOppProgressStr());
                            intent.putExtra("binaryContent", clipResult.getOppProgress());
                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item2);

                View view2 = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view2);


                View item3 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName3 = (TextView) item3.findViewById(R.id.tv_name);
                TextView tvValue3 = (TextView) item3.findViewById(R.id.tv_value);

                // Four-bit mask again; oppDiff 12 (bits 4 and 8) gives "价格,人员安排".
                String diffChoices = "";

                tvName3.setText("解决业务分歧");
                if (clipResult.getOppDiff() != null) {
                    if ((clipResult.getOppDiff() & 1) == 1) {
                        diffChoices = "" + "技术方案,";
                    }
                    if ((clipResult.getOppDiff() & 2) == 2) {
                        diffChoices = diffChoices + "合同条款,";
                    }
                    if ((clipResult.getOppDiff() & 4) == 4) {
                        diffChoices = diffChoices + "价格,";
                    }
                    if ((clipResult.getOppDiff() & 8) == 8) {
                        diffChoices = diffChoices + "人员安排,";
                    }
                }
                if (diffChoices.length() != 0) {
                    diffChoices = diffChoices.substring(0, diffChoices.length() - 1);
                }
                if (clipResult.getOppDiffStr() != null) {
                    if (diffChoices.length() != 0) {
                        tvValue3.setText(diffChoices + "\n其他:" + clipResult.getOppDiffStr());
                    } else {
                        tvValue3.setText("其他:" + clipResult.getOppDiffStr());
                    }
                } else {
                    if (diffChoices.length() != 0) {
                        tvValue3.setText(diffChoices);
                    } else {
                        tvValue3.setVisibility(View.GONE);
                    }
                }


                // Opens the checkbox editor for "解决业务分歧" with the current mask and free text.
                item3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultCheckItemEditActivity.class);
                            intent.putExtra("title", "解决业务分歧");
                            intent.putExtra("content", clipResult.getOppDiffStr());
                            intent.putExtra("binaryContent", clipResult.getOppDiff());
                            startActivityForResult(intent, 1);
                        }

                    }
                });

                mLlAchievement.addView(item3);

                View view3 = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view3);

                View item4 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName4 = (TextView) item4.findViewById(R.id.tv_name);
                TextView tvValue4 = (TextView) item4.findViewById(R.id.tv_value);

                // Four-bit mask; display 0 sets no bit, so with a null displayStr the value view
                // is hidden.
                String displayChoices = "";

                tvName4.setText("形象和态度展示");
                if (clipResult.getDisplay() != null) {
                    if ((clipResult.getDisplay() & 1) == 1) {
                        displayChoices = "" + "高层拜访,";
                    }
                    if ((clipResult.getDisplay() & 2) == 2) {
                        displayChoices = displayChoices + "来访,";
                    }
                    if ((clipResult.getDisplay() & 4) == 4) {
                        displayChoices = displayChoices + "高档场所,";
                    }
                    if ((clipResult.getDisplay() & 8) == 8) {
                        displayChoices = displayChoices + "礼仪接待,";
                    }
                }
                if (displayChoices.length() != 0) {
                    displayChoices = displayChoices.substring(0, displayChoices.length() - 1);
                }
                if (clipResult.getDisplayStr() != null) {
                    if (displayChoices.length() != 0) {
                        tvValue4.setText(displayChoices + "\n其他:" + clipResult.getDisplayStr());
                    } else {
                        tvValue4.setText("其他:" + clipResult.getDisplayStr());
                    }
                } else {
                    if (displayChoices.length() != 0) {
                        tvValue4.setText(displayChoices);
                    } else {
                        tvValue4.setVisibility(View.GONE);
                    }
                }


                // Opens the checkbox editor for "形象和态度展示"; the result writes display and
                // displayStr together.
                item4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultCheckItemEditActivity.class);
                            intent.putExtra("title", "形象和态度展示");
                            intent.putExtra("content", clipResult.getDisplayStr());
                            intent.putExtra("binaryContent", clipResult.getDisplay());
                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item4);

                View view4= View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view4);


                View item5 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName5 = (TextView) item5.findViewById(R.id.tv_name);
                TextView tvValue5 = (TextView) item5.findViewById(R.id.tv_value);

                // Four-bit mask; relation 15 sets every bit and gives all four labels,
                // "礼尚往来,投其所好,急人所急,借助他人".
                String relationChoices = "";

                tvName5.setText("增进客户关系");
                if (clipResult.getRelation() != null) {
                    if ((clipResult.getRelation() & 1) == 1) {
                        relationChoices = "" + "礼尚往来,";
                    }
                    if ((clipResult.getRelation() & 2) == 2) {
                        relationChoices = relationChoices + "投其所好,";
                    }
                    if ((clipResult.getRelation() & 4) == 4) {
                        relationChoices = relationChoices + "急人所急,";
                    }
                    if ((clipResult.getRelation() & 8) == 8) {
                        relationChoices = relationChoices + "借助他人,";
                    }
                }
                if (relationChoices.length() != 0) {
                    relationChoices = relationChoices.substring(0, relationChoices.length() - 1);
                }
                if (clipResult.getRelationStr() != null) {
                    if (relationChoices.length() != 0) {
                        tvValue5.setText(relationChoices + "\n其他:" + clipResult.getRelationStr());
                    } else {
                        tvValue5.setText("其他:" + clipResult.getRelationStr());
                    }
                } else {
                    if (relationChoices.length() != 0) {
                        tvValue5.setText(relationChoices);
                    } else {
                        tvValue5.setVisibility(View.GONE);
                    }
                }


                // Opens the checkbox editor for "增进客户关系"; this is the last row of the branch, so
                // no divider follows it.
                item5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultCheckItemEditActivity.class);
                            intent.putExtra("title", "增进客户关系");
                            intent.putExtra("content", clipResult.getRelationStr());
                            intent.putExtra("binaryContent", clipResult.getRelation());
                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item5);
                break;


            }

            // The two activity types share a single free-text row backed by relationStr1 rather
            // than a bit mask.
            case "社交活动":
            case "工作活动":{
                View item1 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName1 = (TextView) item1.findViewById(R.id.tv_name);
                TextView tvValue1 = (TextView) item1.findViewById(R.id.tv_value);

                tvName1.setText("促进人际关系");

                // A null relationStr1 hides the value; an empty string still shows an empty value
                // view because only null is checked here.
                if (clipResult.getRelationStr1() != null) {
                    tvValue1.setText(clipResult.getRelationStr1());
                } else {
                    tvValue1.setVisibility(View.GONE);
                }


                // Uses the plain text editor, which returns only "title" and "content";
                // onActivityResult stores the content into relationStr1.
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultSimpleItemEditActivity.class);
                            intent.putExtra("title", "促进人际关系");
                            intent.putExtra("content", clipResult.getRelationStr1());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item1);
                break;
            }
            // Technical exchange shows two single-choice rows whose answers are stored as an index
            // plus optional free text.
            case "技术交流": {
                View item1 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName1 = (TextView) item1.findViewById(R.id.tv_name);
                TextView tvValue1 = (TextView) item1.findViewById(R.id.tv_value);

                tvName1.setText("了解用户真实需求");

                // Index 0 is "了解", 1 is "不了解", 2 is "模糊"; any other index leaves the answer empty,
                // so it is treated like a missing answer.
                String needsAnswer = "";

                if (clipResult.getUnderstandNeeds() != null) {
                    if (clipResult.getUnderstandNeeds() == 0) {
                        needsAnswer = "了解";

                    } else if (clipResult.getUnderstandNeeds() == 1) {
                        needsAnswer = "不了解";

                    } else if (clipResult.getUnderstandNeeds() == 2) {
                        needsAnswer = "模糊";
                    }
                } else {
                    needsAnswer = "";
                }


                // Same layout rule as the mask rows: answer label, then "其他:" text on a new line,
                // and hidden when both are absent.
                if (clipResult.getUnderstandNeedsStr() != null) {
                    if (needsAnswer.length() != 0) {
                        tvValue1.setText(needsAnswer + "\n其他:" + clipResult.getUnderstandNeedsStr());
                    } else {
                        tvValue1.setText("其他:" + clipResult.getUnderstandNeedsStr());
                    }
                } else {
                    if (needsAnswer.length() != 0) {
                        tvValue1.setText(needsAnswer);
                    } else {
                        tvValue1.setVisibility(View.GONE);
                    }
                }


                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            // Opens the radio editor with the current index under "indexContent";
                            // the editor returns the chosen index under the same key.
                            Intent intent = new Intent(activity, ResultRadioItemEditActivity.class);
                            intent.putExtra("title", "了解用户真实需求");
                            intent.putExtra("content", clipResult.getUnderstandNeedsStr());
                            intent.putExtra("indexContent", clipResult.getUnderstandNeeds());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item1);

                View view = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view);


                View item2 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName2 = (TextView) item2.findViewById(R.id.tv_name);
                TextView tvValue2 = (TextView) item2.findViewById(R.id.tv_value);

                tvName2.setText("让用户了解并接受我们的方案");

                // Here index 0 is "接受", 1 is "不接受" and 2 is "模糊", a different set of labels from
                // the first row.
                String programAnswer = "";
                if (clipResult.getUnderstandProgram() != null) {
                    if (clipResult.getUnderstandProgram() == 0) {
                        programAnswer = "接受";

                    } else if (clipResult.getUnderstandProgram() == 1) {
                        programAnswer = "不接受";

                    } else if (clipResult.getUnderstandProgram() == 2) {
                        programAnswer = "模糊";
                    }
                } else {
                    programAnswer = "";
                }


                if (clipResult.getUnderstandProgramStr() != null) {
                    if (programAnswer.length() != 0) {
                        tvValue2.setText(programAnswer + "\n其他:" + clipResult.getUnderstandProgramStr());
                    } else {
                        tvValue2.setText("其他:" + clipResult.getUnderstandProgramStr());
                    }
                } else {
                    if (programAnswer.length() != 0) {
                        tvValue2.setText(programAnswer);
                    } else {
                        tvValue2.setVisibility(View.GONE);
                    }

                }

                // Opens the radio editor for "让用户了解并接受我们的方案"; the result updates understandProgram
                // and its free text.
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultRadioItemEditActivity.class);
                            intent.putExtra("title", "让用户了解并接受我们的方案");
                            intent.putExtra("content", clipResult.getUnderstandProgramStr());
                            intent.putExtra("indexContent", clipResult.getUnderstandProgram());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item2);
                break;
            }
            // Roadshow uses the same two-row radio layout as technical exchange, backed by the
            // understandMind and understandIdea fields.
            case "项目路演或展示": {

                View item1 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName1 = (TextView) item1.findViewById(R.id.tv_name);
                TextView tvValue1 = (TextView) item1.findViewById(R.id.tv_value);


                tvName1.setText("了解投资者的想法");

                // Index 0 is "了解", 1 is "不了解", 2 is "模糊"; an unlisted index leaves the answer
                // empty.
                String mindAnswer = "";
                if (clipResult.getUnderstandMind() != null) {
                    if (clipResult.getUnderstandMind() == 0) {
                        mindAnswer = "了解";

                    } else if (clipResult.getUnderstandMind() == 1) {
                        mindAnswer = "不了解";

                    } else if (clipResult.getUnderstandMind() == 2) {
                        mindAnswer = "模糊";
                    }
                } else {
                    mindAnswer = "";
                }


                if (clipResult.getUnderstandMindStr() != null) {
                    if (mindAnswer.length() != 0) {
                        tvValue1.setText(mindAnswer + "\n其他:" + clipResult.getUnderstandMindStr());
                    } else {
                        tvValue1.setText("其他:" + clipResult.getUnderstandMindStr());
                    }
                } else {
                    if (mindAnswer.length() != 0) {
                        tvValue1.setText(mindAnswer);
                    } else {
                        tvValue1.setVisibility(View.GONE);
                    }

                }



                // Opens the radio editor for "了解投资者的想法" with the current index.
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultRadioItemEditActivity.class);
                            intent.putExtra("title", "了解投资者的想法");
                            intent.putExtra("content", clipResult.getUnderstandMindStr());
                            intent.putExtra("indexContent", clipResult.getUnderstandMind());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item1);

                View view = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view);


                View item2 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName2 = (TextView) item2.findViewById(R.id.tv_name);
                TextView tvValue2 = (TextView) item2.findViewById(R.id.tv_value);

                tvName2.setText("投资、顾问了解我们的想法");

                // Index 0 is "接受", 1 is "不接受", 2 is "模糊", the same labels as the program row.
                String ideaAnswer = "";
                if (clipResult.getUnderstandIdea() != null) {
                    if (clipResult.getUnderstandIdea() == 0) {
                        ideaAnswer = "接受";

                    } else if (clipResult.getUnderstandIdea() == 1) {
                        ideaAnswer = "不接受";

                    } else if (clipResult.getUnderstandIdea() == 2) {
                        ideaAnswer = "模糊";
                    }
                } else {
                    ideaAnswer = "";
                }


                if (clipResult.getUnderstandIdeaStr() != null) {
                    if (ideaAnswer.length() != 0) {
                        tvValue2.setText(ideaAnswer + "\n其他:" + clipResult.getUnderstandIdeaStr());
                    } else {
                        tvValue2.setText("其他:" + clipResult.getUnderstandIdeaStr());
                    }
                } else {
                    if (ideaAnswer.length() != 0) {
                        tvValue2.setText(ideaAnswer);
                    } else {
                        tvValue2.setVisibility(View.GONE);
                    }

                }


                // Opens the radio editor for "投资、顾问了解我们的想法".
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultRadioItemEditActivity.class);
                            intent.putExtra("title", "投资、顾问了解我们的想法");
                            intent.putExtra("content", clipResult.getUnderstandIdeaStr());
                            intent.putExtra("indexContent", clipResult.getUnderstandIdea());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item2);
                break;

            }
            // Both negotiation types show two plain text rows, twoDiff and protocol, each edited
            // with the simple editor.
            case "商务谈判":
            case "投融资谈判": {
                View item1 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName1= (TextView) item1.findViewById(R.id.tv_name);
                TextView tvValue1 = (TextView) item1.findViewById(R.id.tv_value);

                tvName1.setText("解决双方分歧");

                // A null twoDiff hides the value view; any non-null text, empty included, is shown
                // as is.
                if (clipResult.getTwoDiff() != null) {
                    tvValue1.setText(clipResult.getTwoDiff());
                } else {
                    tvValue1.setVisibility(View.GONE);
                }


                // Returns under the title "解决双方分歧", which onActivityResult stores into twoDiff.
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultSimpleItemEditActivity.class);
                            intent.putExtra("title", "解决双方分歧");
                            intent.putExtra("content", clipResult.getTwoDiff());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item1);

                View view1 = View.inflate(this, R.layout.view_division_line, null);
                mLlAchievement.addView(view1);


                View item2 = View.inflate(this, R.layout.view_achievement_item, null);

                TextView tvName2 = (TextView) item2.findViewById(R.id.tv_name);
                TextView tvValue2 = (TextView) item2.findViewById(R.id.tv_value);

                tvName2.setText("达成最后的协议");

                // Same null-hides rule for the agreement text.
                if (clipResult.getProtocol() != null) {
                    tvValue2.setText(clipResult.getProtocol());
                } else {
                    tvValue2.setVisibility(View.GONE);
                }

                // Returns under the title "达成最后的协议", which onActivityResult stores into protocol.
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (clipResult.getOppId() == null) {
                            DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                        } else {
                            Intent intent = new Intent(activity, ResultSimpleItemEditActivity.class);
                            intent.putExtra("title", "达成最后的协议");
                            intent.putExtra("content", clipResult.getProtocol());

                            startActivityForResult(intent, 1);
                        }


                    }
                });

                mLlAchievement.addView(item2);
                break;
            }
            default:
                break;
        }

        // Runs last so that the rows inflated above are disabled too; rows built after this call
        // would stay enabled.
        lockIfFriendSee();
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.tv_titleSave2, R.id.ll_opportunity, R.id.iv_addJoiner, R.id.ll_moreJoiner,
            R.id.tv_managerRight, R.id.tv_chargeRight, R.id.ll_problem, R.id.ll_next_see, R.id.ll_next_event
    })
    public void onClick(View view) {
        // Dispatches clicks by view id; ids not listed here, even if wired elsewhere, fall through
        // with no effect.
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_titleBack:
                // Back returns RESULT_CANCELED with no "params" extra, so the caller receives none
                // of the edits.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_titleSave2:


                // clipResult is attached first because an opportunity change may have replaced the
                // bean that the clip held originally.
                clip.setClipResult(clipResult);
                if (groupClip) {
                    // Group clips are saved on the server before returning; the dialog is created
                    // here but only shown when the request reports onStart.
                    progressDialog = LoadingDialogUtil.createLoadingDialog(this, "");
                    RemoteApi.saveClip(this, clip, new ValueCallback2() {
                        @Override
                        public void onError(String err) {
                            // On error or warning the dialog is dismissed and the message toasted,
                            // and the screen stays open so the user can retry.
                            progressDialog.dismiss();
                            Toast.makeText(ClipResultRecordActivity.this, err, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onData(Object data) {
                            // The server returns a clip object; the close user name, friend-see
                            // flag, alarm number and random time window are copied onto it from
                            // the local clip before it is returned.
                            progressDialog.dismiss();
                            NewClip clip = (NewClip) data;
                            clip.setCloseUserName(ClipResultRecordActivity.this.clip.getCloseUserName());
                            clip.setFriendSee(ClipResultRecordActivity.this.clip.isFriendSee());
                            clip.setAlarmNumber(ClipResultRecordActivity.this.clip.getAlarmNumber());
                            clip.setRandomStartTime(ClipResultRecordActivity.this.clip.getRandomStartTime());
                            clip.setRandomEndTime(ClipResultRecordActivity.this.clip.getRandomEndTime());
                            // Reusing the launching intent as the result intent keeps its other
                            // extras and replaces "params" with the saved clip.
                            Intent resultIntent = getIntent();
                            resultIntent.putExtra("params", clip);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onWarning(String msg) {
                            progressDialog.dismiss();
                            Toast.makeText(ClipResultRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Non-group clips are returned at once with the edited clipResult attached and
                    // no network call.
                    intent = getIntent();
                    intent.putExtra("params", clip);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

            // Charge party picker: passes the current contact id and name plus the opportunity id;
            // the chosen contact comes back under the title "结账方".
            case R.id.tv_chargeRight: {


                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {
                    intent = new Intent(activity, ChooseManageAndChargeContactActivity.class);
                    intent.putExtra("title", "结账方");
                    intent.putExtra(Consts.contactIdKey, clipResult.getChargeId());
                    intent.putExtra("content", clipResult.getChargeName());
                    intent.putExtra(Consts.KEY_OPP_ID, clipResult.getOppId());

                    startActivityForResult(intent, 1);
                }

                break;
            }
            // Manager party picker, mirroring the charge one but with the title "安排方", which
            // onActivityResult maps to the manage fields.
            case R.id.tv_managerRight: {
                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {
                    intent = new Intent(activity, ChooseManageAndChargeContactActivity.class);
                    intent.putExtra("title", "安排方");
                    intent.putExtra(Consts.contactIdKey, clipResult.getManageId());
                    intent.putExtra("content", clipResult.getManageName());
                    intent.putExtra(Consts.KEY_OPP_ID, clipResult.getOppId());

                    startActivityForResult(intent, 1);
                }
                break;
            }

            // Opens the plain text editor for the problem text; the result is stored by the
            // "需要进一步解答的问题" case.
            case R.id.ll_problem: {

                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {
                    intent = new Intent(activity, ResultSimpleItemEditActivity.class);
                    intent.putExtra("title", "需要进一步解答的问题");
                    intent.putExtra("content", clipResult.getProblem());

                    startActivityForResult(intent, 1);
                }

                break;
            }

            // The yes/no choice is made in a popup and written straight into clipResult, with no
            // activity round trip and no refreshRecord call.
            case R.id.ll_next_see: {


                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {

                    // Two options only; the third argument is null.
                    AttitudePopup attitudePopup = new AttitudePopup(this, "是", "否", null);

                    attitudePopup.setListener(new AttitudePopup.AttitudeListener() {
                        @Override
                        public void onSelected(String attitude) {

                            mTvNextSee.setText(attitude);
                            // "是" stores 1 and "否" stores 0, the same codes that refreshRecord
                            // reads back.
                            switch (attitude) {
                                case "是":
                                    clipResult.setNextSee(1);
                                    break;
                                case "否":
                                    clipResult.setNextSee(0);
                                    break;
                            }
                        }
                    });

                    attitudePopup.showAt(mTvNextSee);


                }

                break;
            }
            // Opens the plain text editor for the next-event text, stored by the "相约后续行动" case.
            case R.id.ll_next_event: {
                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {
                    intent = new Intent(activity, ResultSimpleItemEditActivity.class);
                    intent.putExtra("title", "相约后续行动");
                    intent.putExtra("content", clipResult.getNextEvent());

                    startActivityForResult(intent, 1);
                }

                break;
            }

            // Reveals every joiner row from index 2 on and hides the more row; the rows stay
            // visible until the next refreshJoiners hides them again.
            case R.id.ll_moreJoiner:

                for (int i = 2; i < mLlJoiner.getChildCount(); i++) {
                    mLlJoiner.getChildAt(i).setVisibility(View.VISIBLE);
                }
                setViewVisible(mLlMoreJoiner, false);
                break;

            // With a cached list the picker opens at once; otherwise the flag is raised and
            // showOpps opens the picker once the presenter delivers the list.
            case R.id.ll_opportunity:

                if (CommonUtils.isNotEmpty(opportunities)) {

                    CommonUtils.showB2bListPopup(activity, opportunities, mRlTitleLayout, new ServiceListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(B2bBaseBean bean) {
                            long oppId;
                            if (bean instanceof OppBean) {
                                oppId = ((OppBean) bean).getId();
                                // Only a different opportunity resets the record, which discards
                                // every answer, joiner, manager and charge; picking the current
                                // one again keeps all edits.
                                if(clipResult.getOppId()==null||oppId!=clipResult.getOppId()){
                                    clipResult=new ClipResultBean();
                                    clipResult.setOppId(oppId);
                                    clipResult.setOppName(((OppBean) bean).getName());
                                    refreshRecord();
                                }
                            }

                        }
                    });

                } else {
                    // The flag must be set before loading so that showOpps or showError knows the
                    // user is waiting.
                    waitingForOpportunity = true;

                    ((SummaryPresenter) presenter).loadOpps(activity);
                }


                break;

            // Opens the joiner editor with the current list, or an empty list when there is none,
            // plus the current user id and the opportunity id; the list returns under
            // "clipResultJoiner".
            case R.id.iv_addJoiner:

                if (clipResult.getOppId() == null) {
                    DialogUtils.showSimpleDialog(activity, "请先选择项目机会", null, false);
                } else {
                    intent = new Intent(activity, ClipResultJoinerActivity.class);
                    intent.putExtra("title", "参加者");
                    intent.putExtra(Consts.contactIdKey, currentUserId);

                    List<ClipResultJoinerBean> joinerList = clipResult.getJoinerList();

                    if (!CommonUtils.isNotEmpty(joinerList)) {
                        joinerList = new ArrayList<>();
                    }

                    intent.putExtra("clipResultJoiner", (Serializable) joinerList);
                    intent.putExtra(Consts.KEY_OPP_ID, clipResult.getOppId());

                    startActivityForResult(intent, 1);
                }
                break;


        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every editor uses request code 1, so only the "title" extra tells which field the result
        // belongs to.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {

            // All possible extras are read up front; each case uses only the ones its editor
            // sends, and the others come back null.
            String title = data.getStringExtra("title");
            String content = data.getStringExtra("content");
            Integer personId = (Integer) data.getSerializableExtra(Consts.contactIdKey);
            Integer binaryContent=(Integer)data.getSerializableExtra("binaryContent");
            Integer indexContent=(Integer)data.getSerializableExtra("indexContent");

            List newLeadList = (List) data.getSerializableExtra("newLeadList");
            // Overwritten on every result, including results from editors that send no joiner
            // list; only the "参加者" case stores it in clipResult.
            joiners = (List<ClipResultJoinerBean>) data.getSerializableExtra("clipResultJoiner");

            // Titles not listed here change nothing, but refreshRecord below still runs.
            switch (title) {
                case "需要进一步解答的问题":
                    clipResult.setProblem(content);
                    break;

                case "相约后续行动":
                    clipResult.setNextEvent(content);
                    break;

                case "促进人际关系":
                    clipResult.setRelationStr1(content);
                    break;

                case "解决双方分歧":
                    clipResult.setTwoDiff(content);
                    break;

                case "达成最后的协议":
                    clipResult.setProtocol(content);
                    break;


                case "了解项目信息":

                    // Mask and free text are replaced together, so the editor must return both or
                    // the missing one becomes null.
                    clipResult.setOppInfo(binaryContent);
                    clipResult.setOppInfoStr(content);

                    break;

                case "推动项目进展":
                    clipResult.setOppProgress(binaryContent);
                    clipResult.setOppProgressStr(content);
                    break;

                case "解决业务分歧":
                    clipResult.setOppDiff(binaryContent);
                    clipResult.setOppDiffStr(content);
                    break;

                case "形象和态度展示":
                    clipResult.setDisplay(binaryContent);
                    clipResult.setDisplayStr(content);
                    break;

                case "增进客户关系":
                    clipResult.setRelation(binaryContent);
                    clipResult.setRelationStr(content);
                    break;

                case "了解用户真实需求":
                    // Radio rows store the returned index; a null index clears the answer label on
                    // the next render.
                    clipResult.setUnderstandNeeds(indexContent);
                    clipResult.setUnderstandNeedsStr(content);
                    break;

                case "让用户了解并接受我们的方案":
                    clipResult.setUnderstandProgram(indexContent);
                    clipResult.setUnderstandProgramStr(content);
                    break;

                case "了解投资者的想法":
                    clipResult.setUnderstandMind(indexContent);
                    clipResult.setUnderstandMindStr(content);
                    break;

                case "投资、顾问了解我们的想法":
                    clipResult.setUnderstandIdea(indexContent);
                    clipResult.setUnderstandIdeaStr(content);
                    break;

                case "安排方":
                    // Manager and charge keep the contact id and display name side by side; both
                    // come from the same picker result.
                    clipResult.setManageId(personId);
                    clipResult.setManageName(content);
                    break;

                case "结账方":
                    clipResult.setChargeId(personId);
                    clipResult.setChargeName(content);
                    break;

                case "参加者":
                    // The returned list replaces the record's joiner list wholesale, and
                    // refreshRecord below rebuilds the rows from it.
                    clipResult.setJoinerList(joiners);
                    break;

            }


            // Re-renders after any accepted result so that the edited row shows its new summary.
            refreshRecord();
        }

    }

    /**
     * Caches a non-empty list for later taps and opens the picker only when the user is currently
     * waiting for it; an empty or null list changes nothing here.
     */
    @Override
    public void showOpps(List<OppBean> oppList) {

        if (CommonUtils.isNotEmpty(oppList)) {
            opportunities = oppList;
            if (waitingForOpportunity) {

                // Same selection handling as the cached path in onClick: a different opportunity
                // resets clipResult and re-renders.
                CommonUtils.showB2bListPopup(activity, oppList, mRlTitleLayout, new ServiceListPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(B2bBaseBean bean) {
                        long oppId;
                        if (bean instanceof OppBean) {
                            oppId = ((OppBean) bean).getId();
                            if(clipResult.getOppId()==null||oppId!=clipResult.getOppId()){
                                clipResult=new ClipResultBean();
                                clipResult.setOppId(oppId);
                                clipResult.setOppName(((OppBean) bean).getName());
                                refreshRecord();
                            }
                        }

                    }
                });

            }
            // The flag is cleared only when a non-empty list arrives; an empty list leaves it set,
            // and showError then reports the message and clears it.
            waitingForOpportunity = false;
        }
    }

    /**
     * Stores the contact list and opens the contact picker, or shows a "no related contacts"
     * dialog when the list is empty or null.
     */
    @Override
    public void showOrgContactSelection(List<OrgContactSelectBean> list) {

        contacts = list;
        if (CommonUtils.isNotEmpty(contacts)) {
            showContactPicker();
        } else {
            DialogUtils.showSimpleDialog(activity, "该机会暂无相关联系人", null, false);

        }

    }

    /**
     * Errors are shown only while the user is waiting for the opportunity list; otherwise this
     * screen ignores them.
     */
    @Override
    public void showError(String msg) {
        if (waitingForOpportunity) {
            DialogUtils.showSimpleDialog(activity, msg, null, false);
            waitingForOpportunity = false;
        }
    }

    /**
     * Shows the presenter's submit message in a simple dialog.
     */
    @Override
    public void showSubmitResult(String result) {
        DialogUtils.showSimpleDialog(activity, result, null, false);
    }

    /**
     * Offers the cached contacts; the picked one becomes a ClipResultJoinerBean carrying its id,
     * name and attitude, and addJoinerView appends a row for it.
     */
    private void showContactPicker() {

        CommonUtils.showB2bListPopup(activity, contacts, mRlTitleLayout, new ServiceListPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(B2bBaseBean bean) {
                if (bean instanceof OrgContactSelectBean) {
                    OrgContactSelectBean contact = (OrgContactSelectBean) bean;
                    Logger.logDebug("选择的联系人是: " + contact.getName());
                    ClipResultJoinerBean joinerBean = new ClipResultJoinerBean();
                    joinerBean.setOrgContactId(contact.getId());
                    joinerBean.setOrgContactName(contact.getName());
                    joinerBean.setAttitude(contact.getAttitude());
                    addJoinerView(joinerBean);
                }
            }
        });
    }

    /**
     * Rebuilds the joiner rows from clipResult's list, so joiners and the rows always reflect the
     * current bean after this call.
     */
    private void refreshJoiners() {
        mLlJoiner.removeAllViews();
        joiners = clipResult.getJoinerList();
        // With no joiners the container is left empty and the more row hidden.
        if (!CommonUtils.isNotEmpty(joiners)) {
            setViewVisible(mLlMoreJoiner, false);
        } else {
            for (ClipResultJoinerBean joiner : joiners) {
                View item = View.inflate(this, R.layout.view_clip_result_jonier_item, null);

                TextView tvName = (TextView) item.findViewById(R.id.tv_name);
                TextView tvRelated = (TextView) item.findViewById(R.id.tv_related_contact);
                TextView tvAttitude = (TextView) item.findViewById(R.id.tv_attitude);

                tvName.setText(joiner.getOrgContactName());

                // The related-contact marker is INVISIBLE rather than GONE, so it keeps its space
                // and every row lines up the same way.
                if (joiner.getOrgContactId().equals(currentUserId)) {
                    tvRelated.setVisibility(View.VISIBLE);
                } else {
                    tvRelated.setVisibility(View.INVISIBLE);
                }



                // Attitude codes are 0 "消极", 1 "积极", 2 "中立"; null or any other code leaves the
                // label blank.
                if (joiner.getAttitude() != null) {
                    switch (joiner.getAttitude()) {
                        case 0:
                            tvAttitude.setText("消极");
                            break;
                        case 1:
                            tvAttitude.setText("积极");
                            break;
                        case 2:
                            tvAttitude.setText("中立");
                            break;
                    }
                }

                // Tapping a row opens a three-option popup, and the choice updates both the label
                // and the attitude of the joiner object this row was built from.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AttitudePopup attitudePopup = new AttitudePopup(activity, "消极", "积极", "中立");

                        attitudePopup.setListener(new AttitudePopup.AttitudeListener() {
                            @Override
                            public void onSelected(String attitude) {
                                // The attitude codes written here are the same ones decoded above,
                                // so the next refresh shows the same label.
                                tvAttitude.setText(attitude);
                                switch (attitude) {
                                    case "消极":
                                        joiner.setAttitude(0);
                                        break;
                                    case "积极":
                                        joiner.setAttitude(1);
                                        break;
                                    case "中立":
                                        joiner.setAttitude(2);
                                        break;
                                }
                            }
                        });

                        attitudePopup.showAt(tvAttitude);
                    }

                });

                mLlJoiner.addView(item);

            }

            // Only the first two joiners stay visible until "more" is tapped.
            if (mLlJoiner.getChildCount() > 2) {

                // Hides every row from index 2 on; for example five joiners leave indices 2, 3 and
                // 4 hidden and show the more row.
                for (int i = 2; i < mLlJoiner.getChildCount(); i++) {
                    mLlJoiner.getChildAt(i).setVisibility(View.GONE);
                }

                setViewVisible(mLlMoreJoiner, true);
            } else {
                setViewVisible(mLlMoreJoiner, false);
            }
        }
    }


    /**
     * Appends a single joiner row built the same way as in refreshJoiners, without touching the
     * rows already in the container.
     */
    private void addJoinerView(ClipResultJoinerBean joiner) {

        View item = View.inflate(this, R.layout.view_clip_result_jonier_item, null);

        TextView tvName = (TextView) item.findViewById(R.id.tv_name);
        TextView tvRelated = (TextView) item.findViewById(R.id.tv_related_contact);
        TextView tvAttitude = (TextView) item.findViewById(R.id.tv_attitude);

        tvName.setText(joiner.getOrgContactName());

        if (joiner.getOrgContactId().equals(currentUserId)) {
            tvRelated.setVisibility(View.VISIBLE);
        } else {
            tvRelated.setVisibility(View.INVISIBLE);
        }

        if (joiner.getAttitude() != null) {
            switch (joiner.getAttitude()) {
                case 0:
                    tvAttitude.setText("消极");
                    break;
                case 1:
                    tvAttitude.setText("积极");
                    break;
                case 2:
                    tvAttitude.setText("中立");
                    break;
            }
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AttitudePopup attitudePopup = new AttitudePopup(activity, "消极", "积极", "中立");

                attitudePopup.setListener(new AttitudePopup.AttitudeListener() {
                    @Override
                    public void onSelected(String attitude) {
                        tvAttitude.setText(attitude);
                        switch (attitude) {
                            case "消极":
                                joiner.setAttitude(0);
                                break;
                            case "积极":
                                joiner.setAttitude(1);
                                break;
                            case "中立":
                                joiner.setAttitude(2);
                                break;
                        }
                    }
                });

                attitudePopup.showAt(tvAttitude);
            }

        });

        mLlJoiner.addView(item);

        // Sets the more row from the new child count: visible with at most two rows, hidden with
        // three or more.
        if (mLlJoiner.getChildCount() <= 2) {
            setViewVisible(mLlMoreJoiner, true);
        } else {
            setViewVisible(mLlMoreJoiner, false);
        }
    }

    /**
     * For friend-see clips, disables every editing control and hides save, while back and the
     * more-joiners row stay active.
     */
    private void lockIfFriendSee() {

        if (clip.isFriendSee()) {
            mLlOpportunity.setEnabled(false);
            mIvAddJoiner.setEnabled(false);
            // setEnabled on a layout does not propagate to its children, so each joiner row is
            // disabled one by one; a disabled view does not fire its click listener.
            for (int i = 0; i < mLlJoiner.getChildCount(); i = i + 1) {
                mLlJoiner.getChildAt(i).setEnabled(false);
            }
            mTvManagerRight.setEnabled(false);
            mTvChargeRight.setEnabled(false);
            mLlProblem.setEnabled(false);
            mLlNextSee.setEnabled(false);
            mLlNextEvent.setEnabled(false);

            // Achievement rows and their divider lines are all disabled the same way, by walking
            // the container's children.
            for (int i = 0; i < mLlAchievement.getChildCount(); i = i + 1) {
                mLlAchievement.getChildAt(i).setEnabled(false);
            }

            // Hiding save keeps the user from returning the record, so only the back path remains.
            setViewVisible(mTvTitleSave2, false);
        }
    }

}
