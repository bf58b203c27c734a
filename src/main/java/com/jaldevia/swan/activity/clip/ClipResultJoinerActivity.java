/*
 * Shows the organisation contacts for a clip as a checkable list filtered by a keyword, and
 * returns the ticked ones as joiners. The launching intent supplies the current joiners and the
 * clip id. loadData asks the presenter for contacts, and when they arrive showOrgContacts marks
 * those already among the joiners. Checkbox taps flip the checked flag on the contact beans. The
 * save button turns the checked contacts back into joiner beans and finishes with RESULT_OK, while
 * back finishes with RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.clip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.clip.adapter.ClipJoinerAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.OrgContactSelectContract;
import com.jaldevia.swan.json.ClipResultJoinerBean;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.DetailPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClipResultJoinerActivity
    extends BaseMvpActivity
    implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, OrgContactSelectContract.View2 {
  @BindView(R.id.iv_titleBack)
  ImageView mIvTitleBack;
  @BindView(R.id.tv_titleName)
  TextView mTvTitleName;
  @BindView(R.id.tv_titleSave2)
  TextView mTvTitleSave2;
  @BindView(R.id.title_layout)
  RelativeLayout mTitleLayout;
  @BindView(R.id.search_input)
  CustomEditText mSearchInput;
  @BindView(R.id.rcv_data)
  RecyclerView mRcvData;
  /**
   * Replaced wholesale by the intent extra in initViews. showOrgContacts and the save branch both
   * use it without a null check, so the launching intent has to carry this extra.
   */
  private List<ClipResultJoinerBean> selectedJoiners = new ArrayList<>();
  /**
   * Points at the presenter's list once showOrgContacts runs; until then it is empty, so saving
   * would return no joiners.
   */
  private List<OrgContactSelectBean> contacts = new ArrayList<>();
  private ClipJoinerAdapter adapter;
  private Long clipId;

  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @SuppressWarnings("unchecked")
  @Override protected void initViews() {
    super.initViews();
    selectedJoiners = (List<ClipResultJoinerBean>) getIntent().getSerializableExtra("clipResultJoiner");
    clipId = (Long) getIntent().getSerializableExtra(Consts.oppIdKey);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_clip_result_joiner;
  }

  /**
   * loadData casts the presenter to DetailPresenter, and this return type guarantees that for any
   * override.
   */
  protected DetailPresenter newPresenter() {
    return new DetailPresenter(this);
  }

  @Override protected void initView() {
    setViewText(mTvTitleName, "参加人员");
    showView(mTvTitleSave2, true);
  }

  /**
   * Creates the adapter. initEvents dereferences it, so this must run first.
   */
  @Override protected void loadData() {
    adapter = new ClipJoinerAdapter(activity);
    CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, false);
    ((DetailPresenter) presenter).loadOrgContacts(activity, clipId);
  }

  @Override protected void initEvents() {
    adapter.setOnItemChildClickListener(this);
    mSearchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke, including deletions, pushes the whole current text to the adapter, so
        // clearing the field passes an empty keyword.
        adapter.setKeyword(s.toString());
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
  }

  @OnClick({ R.id.iv_titleBack, R.id.tv_titleSave2}) @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_titleBack:
        setResult(Activity.RESULT_CANCELED);
        finish();
        break;
      case R.id.tv_titleSave2:
        // Rebuilds the list in place from the checked contacts. For example, contacts A checked, B
        // unchecked and C checked give two joiners, A then C, each carrying id, name and attitude.
        selectedJoiners.clear();
        for (OrgContactSelectBean contact : contacts) {
          if (contact.isChecked()) {
            ClipResultJoinerBean clipResultJoiner = new ClipResultJoinerBean();
            clipResultJoiner.setOrgContactId(contact.getId());
            clipResultJoiner.setOrgContactName(contact.getName());
            clipResultJoiner.setAttitude(contact.getAttitude());
            selectedJoiners.add(clipResultJoiner);
          }
        }

        // Reusing the launching intent as result data sends back its other extras, such as the
        // clip id, with the rebuilt joiner list under the same key it arrived with.
        Intent data = getIntent();
        data.putExtra("clipResultJoiner", (Serializable) selectedJoiners);
        setResult(Activity.RESULT_OK, data);
        finish();
        break;
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    switch (view.getId()) {
      case R.id.iv_check:
        // position indexes the adapter's own data list, not the contacts field.
        OrgContactSelectBean selectBean = (OrgContactSelectBean) adapter.getData().get(position);
        // The view's selected state, not the bean, decides the new value: an unselected box sets
        // checked to true and becomes selected. The two stay in step only if the adapter drew the
        // box from the bean.
        selectBean.setChecked(!view.isSelected());
        view.setSelected(!view.isSelected());
        break;
    }
  }

  @Override public void showOrgContacts(List<OrgContactSelectBean> contacts) {
    this.contacts = contacts;

    // Pre-check contacts that are already selected as joiners
    for (OrgContactSelectBean contact : this.contacts) {
      for (ClipResultJoinerBean selectedJoiner : selectedJoiners) {
        // equals is called on the contact's id, so contact ids need to be non-null. The break
        // means the first joiner with a matching id wins, and its attitude replaces the contact's,
        // so a save round-trip keeps it. Contacts with no match keep whatever checked state they
        // arrived with.
        if (contact.getId().equals(selectedJoiner.getOrgContactId())) {
          contact.setChecked(true);
          contact.setAttitude(selectedJoiner.getAttitude());
          break;
        }
      }
    }

    Logger.logDebug("findOppAllContactSuccess mOppOrgContactBeanList: " + this.contacts);
    adapter.setContacts(this.contacts);
  }

  @Override public void showError(String msg) {
    DialogUtils.showConfirmDialogWithFlag(activity, msg, null, false);
  }
}
