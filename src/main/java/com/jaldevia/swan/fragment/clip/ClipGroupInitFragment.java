/*
 * Shows the starting profile of whoever a clip is linked with, either a person or an organization,
 * in one of two cards. newInstance stores the NewClip both in a field and in the arguments, and
 * initData reads it back from the arguments when the field is empty. It then picks the personal or
 * organization branch from isLinkByPersonal. Each branch shows its own card, hides the other, and
 * fills its text views through setFormattedText with a label string resource and the profile
 * value. No presenter is created, so the fragment only reads the NewClip it was given.
 */
package com.jaldevia.swan.fragment.clip;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.entity.OrganizationProfile;
import com.jaldevia.swan.entity.UserProfile;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;

/**
 * 对接人员的初始信息
 */

public class ClipGroupInitFragment extends BaseMvpFragment {

    /**
     * Organization card views, filled only by setOrganizationData.
     */
    @BindView(R.id.iv_initIconCompany)
    ImageView mIvInitIconCompany;
    @BindView(R.id.tv_initName)
    TextView mTvInitName;
    @BindView(R.id.tv_initNameOrg)
    TextView mTvInitNameOrg;
    @BindView(R.id.tv_initNameEnglish)
    TextView mTvInitNameEnglish;
    @BindView(R.id.tv_initAlias)
    TextView mTvInitAlias;
    @BindView(R.id.tv_initCreateDate)
    TextView mTvInitCreateDate;
    @BindView(R.id.tv_initRegisterCapital)
    TextView mTvInitRegisterCapital;
    @BindView(R.id.tv_initType)
    TextView mTvInitType;
    @BindView(R.id.tv_initHostAddress)
    TextView mTvInitHostAddress;

    /**
     * Personal card views, filled only by setPersonalData.
     */
    @BindView(R.id.iv_initIconPersonal)
    ImageView mIvInitIconPersonal;
    @BindView(R.id.tv_initGender)
    TextView mTvInitGender;
    @BindView(R.id.tv_initCompany)
    TextView mTvInitCompany;
    @BindView(R.id.tv_initWorkPosition)
    TextView mTvInitWorkPosition;
    @BindView(R.id.tv_initWechat)
    TextView mTvInitWechat;
    @BindView(R.id.tv_initMailbox)
    TextView mTvInitMailbox;
    @BindView(R.id.tv_initPhone)
    TextView mTvInitPhone;

    /**
     * Two cards; initData leaves exactly one of them visible.
     */
    @BindView(R.id.ic_initOrganization)
    CardView mIcInitOrganization;
    @BindView(R.id.ic_initPersonal)
    CardView mIcInitPersonal;

    /**
     * Set by newInstance, or read back from the "clip" argument in initData; it must be present
     * before initData branches on it.
     */
    private NewClip newClip;

    /**
     * newClip is also kept in the arguments, so a fragment the system recreates gets it back.
     */
    public static ClipGroupInitFragment newInstance(NewClip mNewClip) {
        ClipGroupInitFragment fragment = new ClipGroupInitFragment();
        fragment.newClip = mNewClip;
        Bundle args = new Bundle();
        // The "clip" key must match the one initData reads. putSerializable only accepts a
        // Serializable, so NewClip has to stay one.
        args.putSerializable("clip", mNewClip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_init;
    }

    @Override
    protected BasePresenter createPresenter() {
        // A null presenter means nothing here goes through a presenter; the fragment only displays
        // data it already holds.
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The field is empty when the system has recreated the fragment through its no-argument
        // constructor, so the copy saved in the arguments is used instead.
        if (newClip == null && getArguments() != null) {
            newClip = (NewClip) getArguments().getSerializable("clip");
        }
        // The choice is made on each initData call: a clip linked by a person shows only the
        // personal card, and any other clip shows the organization card, even if that profile
        // turns out to be null.
        if (newClip.isLinkByPersonal()) {
            setPersonalData();
        } else {
            setOrganizationData();
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setPersonalData() {
        // Visibility is set before the null check, so the right card shows even when the clip
        // carries no profile; its text views then keep whatever the layout gave them.
        setViewVisible(mIcInitPersonal, true);
        setViewVisible(mIcInitOrganization, false);
        UserProfile userProfile = newClip.getUserProfile();
        if (userProfile == null) {
            Logger.logDebug("setPersonalData userProfile is null");
        } else {
            Logger.logDebug("setPersonalData userProfile: " + userProfile.toString());
            CommonUtils.loadHeadImage(getActivity(), mIvInitIconPersonal, userProfile.getPhotoUrl());
            setFormattedText(getActivity(), mTvInitName, R.string.clip_init_name, userProfile.getName());
            // isMan chooses between the two gender labels. Without gender data the label is still
            // formatted, with an empty value, so the line shows the label alone.
            if (userProfile.hasGender()) {
                setFormattedText(getActivity(), mTvInitGender, R.string.clip_init_gender, userProfile.isMan() ? "男" : "女");
            } else {
                setFormattedText(getActivity(), mTvInitGender, R.string.clip_init_gender, "");
            }
            setFormattedText(getActivity(), mTvInitCompany, R.string.clip_init_company, userProfile.getCompany());
            setFormattedText(getActivity(), mTvInitWorkPosition, R.string.clip_init_work_position, userProfile.getPosition());
            setFormattedText(getActivity(), mTvInitWechat, R.string.clip_init_wechat, userProfile.getWeChat());
            setFormattedText(getActivity(), mTvInitMailbox, R.string.clip_init_mailbox, userProfile.getEmail());
            setFormattedText(getActivity(), mTvInitPhone, R.string.clip_init_phone, userProfile.getPhoneNumber());
        }
    }

    private void setOrganizationData() {
        setViewVisible(mIcInitPersonal, false);
        setViewVisible(mIcInitOrganization, true);
        OrganizationProfile organizationProfile = newClip.getOrganizationProfile();
        if (organizationProfile == null) {
            Logger.logDebug("setOrganizationData organizationProfile is null");
        } else {
            Logger.logDebug("setOrganizationData organizationProfile: " + organizationProfile.toString());
            CommonUtils.loadImageWithSize(getActivity(), mIvInitIconCompany,
                    organizationProfile.getLogo(), R.drawable.icon_organization_normal);
            setFormattedText(getActivity(), mTvInitNameOrg, R.string.clip_init_name_company, organizationProfile.getName());
            setFormattedText(getActivity(), mTvInitNameEnglish,
                    R.string.clip_init_name_english, organizationProfile.getEnglishName());
            setFormattedText(getActivity(), mTvInitAlias, R.string.clip_init_alias, organizationProfile.getAlias());
            setFormattedText(getActivity(), mTvInitCreateDate, R.string.clip_init_create_date, organizationProfile.getFoundDate());
            setFormattedText(getActivity(), mTvInitRegisterCapital,
                    R.string.clip_init_regist_capital, organizationProfile.getRegisterCapital());
            setFormattedText(getActivity(), mTvInitType, R.string.clip_init_type, organizationProfile.getType());
            // The host-address line is filled from getWebSite.
            setFormattedText(getActivity(), mTvInitHostAddress, R.string.clip_init_host_address, organizationProfile.getWebSite());
        }
    }
}
