/*
 * Displays a clip's business context (the related company, the related opportunity, a category
 * row, and the collaborating members) inside a ClipDetailActivity, and lets the user invite
 * contacts, remind a member, or open the place where a member completed the clip. onCreateView
 * restores the host activity and the clip, then inflates the layout once and runs initViews,
 * initRecycler and initListeners in that order, with initRecycler making the first bindClip call.
 * An invite tap writes the current candidates into the application-wide contact selection and
 * opens ContactActivity with request code 1052. onActivityResult reads that same shared selection
 * back, sends a copy of the clip to saveClip, and hands the server's version to the activity. The
 * hasNonEmployee field is set on the invite tap and compared when the result arrives.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.adapter.ClipMemberAdapter;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.contact.ContactActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.base.BaseResponseBean;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AlarmScheduler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.QuestionDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipBusinessFragment extends Fragment {

    /**
     * Assigned only on the first inflate, and used later by network callbacks for toasts and alarm
     * scheduling.
     */
    private Context context;
    /**
     * Set either by newInstance or from getActivity() in onCreateView; saveClip, remind and
     * complete all use it as the Context for requests and dialogs.
     */
    private ClipDetailActivity activity;

    private NewClip clip;
    private View rootView;

    private LinearLayout businessContainer;
    private RecyclerView memberList;
    private TextView inviteButton;

    private ClipMemberAdapter memberAdapter;
    /**
     * Becomes true on an invite tap when at least one ORG_CONTACT candidate has employee == false.
     * A null employee value leaves it false. onActivityResult compares it with whether the new
     * selection contains a customer.
     */
    private boolean hasNonEmployee;//默认都是员工


    /**
     * The clip is also kept in the arguments, and the activity is taken from the host, so a
     * fragment recreated by the system after process death gets both back.
     */
    public static ClipBusinessFragment newInstance(ClipDetailActivity activity, NewClip clip) {
        ClipBusinessFragment fragment = new ClipBusinessFragment();
        fragment.activity = activity;
        fragment.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields set by newInstance are not restored when the system recreates the fragment, so
        // the host is looked up again here.
        if (activity == null) {
            activity = (ClipDetailActivity) getActivity();
        }
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        // The inflated view is cached, so when the fragment's view is recreated (for example on
        // return from the back stack) the same view is reused and the listeners are not registered
        // twice.
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_clip_business, container, false);

            initViews(rootView);
            initRecycler();
            initListeners();
        }
        return rootView;
    }

    private void initViews(View view) {
        businessContainer = (LinearLayout) view.findViewById(R.id.ll_business);
        memberList = (RecyclerView) view.findViewById(R.id.rv_member);
        inviteButton = (TextView) view.findViewById(R.id.tv_invite);
    }

    private void initRecycler() {
        // The clip must be non-null by this point, from newInstance or the arguments, or
        // isMyInitClip throws.
        memberAdapter = new ClipMemberAdapter(clip.isMyInitClip());

        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberList.setAdapter(memberAdapter);

        // This runs after the adapter exists because bindClip calls memberAdapter.setNewData.
        // rootView was already assigned, so the UI branch in bindClip runs.
        bindClip(clip);
    }

    /**
     * This must follow initRecycler, since it registers on memberAdapter.
     */
    private void initListeners() {
        memberAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                CandidateUserDTO dto = (CandidateUserDTO) adapter.getItem(position);
                // Only the complete and remind child views are handled; clicks on any other child
                // are ignored.
                switch (view.getId()) {
                    case R.id.tv_complete:
                        complete(dto, position);
                        break;
                    case R.id.tv_remind:
                        remind(dto, position);
                        break;
                }

            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every tap so the flag reflects only the candidates present at this
                // moment.
                hasNonEmployee = false;
                //邀请
                if (clip.getCandidateUserDTOList() != null) {
                    // Candidates of any type other than USER_CONTACT or ORG_CONTACT are left out
                    // of the pre-selection. The last constructor argument marks organisation
                    // contacts.
                    List<ContactTagBean.UserContactsBean> list = new ArrayList<>();
                    for (CandidateUserDTO dto : clip.getCandidateUserDTOList()) {
                        if ("USER_CONTACT".equals(dto.getCandidateType())) {
                            //个人联系人
                            list.add(new ContactTagBean.UserContactsBean(dto.getCandidateId(), dto.getCandidateName(), null, false));
                        } else if ("ORG_CONTACT".equals(dto.getCandidateType())) {
                            //组织联系人
                            list.add(new ContactTagBean.UserContactsBean(dto.getCandidateId(), dto.getCandidateName(), null, true));
                            // For example, with two ORG_CONTACT candidates where one has employee
                            // == false, the flag becomes true.
                            if (dto.getEmployee() != null) {
                                if (!dto.getEmployee()) {
                                    hasNonEmployee = true;
                                }
                            }

                        }
                    }
                    // Stored on the application singleton, and onActivityResult reads the same
                    // holder back. When the candidate list is null, nothing is written, so any
                    // earlier selection stays in place.
                    SwanApplication.getInstance().setSelectUserContactBeans(list);
                }
                Intent intent = new Intent(context, ContactActivity.class);
                // The participation and contactInit extras are sent only when the clip already has
                // at least one candidate.
                if (clip.getCandidateUserDTOList() != null && clip.getCandidateUserDTOList().size() > 0) {
                    intent.putExtra("isMeParticipateIn", clip.isParticipate());
                    intent.putExtra("contactInit", true);
                }
                // isPublic is true only when isSecret is 2.
                intent.putExtra("isPublic", clip.getIsSecret() == 2);
                // Because the fragment starts the activity, the result comes back to this
                // fragment's onActivityResult under request code 1052.
                startActivityForResult(intent, 1052);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the clip stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1052://选择邀请人
                    List<Long> userContactIdList = new ArrayList<>();
                    List<Long> orgContactIdList = new ArrayList<>();
                    // Defaults to true when ContactActivity returns no such extra.
                    boolean isMeParticipateIn = data.getBooleanExtra("isMeParticipateIn", true);
                    List<ContactTagBean.UserContactsBean> temp = SwanApplication.getInstance().getSelectUserContactBeans();
                    boolean isParticipateInCompany = false;//邀请面客联系人后也会标记为true
                    // A null or empty selection leaves both id lists empty and
                    // isParticipateInCompany false, so the save then sends no contacts.
                    if (temp != null && temp.size() > 0) {
                        for (ContactTagBean.UserContactsBean contact : temp) {
                            if (contact.isOrg()) {
                                // Each selected contact goes into exactly one list, chosen by
                                // isOrg. Being a customer is tracked separately and can apply to
                                // contacts in either list.
                                orgContactIdList.add(new Long(contact.getId()));//组织联系人id
                            } else {
                                userContactIdList.add(new Long(contact.getId()));//个人联系人id
                            }

                            if (contact.isCustomer()) {
                                isParticipateInCompany = true;
                            }
                        }
                    }

                    // A JSON round trip produces a separate NewClip, so the edits below do not
                    // touch this.clip. If the save fails, the screen keeps showing the old data.
                    NewClip params = JsonUtils.fromJsonObject(
                            JsonUtils.toJsonObject(clip, NewClip.class)
                            , NewClip.class);
                    // For example, if hasNonEmployee was false and the selection now contains a
                    // customer (true), the values differ. The event type and the type text are
                    // then cleared, and the flag takes the new value.
                    if (hasNonEmployee != isParticipateInCompany) {
                        //客户参与情况变化，清空事项类型
                        params.setOppEventType(null);
                        params.setTypeStr(null);
                        hasNonEmployee = isParticipateInCompany;
                    }
                    params.setUserContactIdList(userContactIdList);
                    params.setOrgContactIdList(orgContactIdList);
                    params.setParticipate(isMeParticipateIn);

                    // params carries the new contact lists and the participation flag in addition
                    // to the copied clip fields.
                    saveClip(params);
                    break;
            }
        }
    }

    private void saveClip(NewClip params) {
        // The dialog is dismissed in both callbacks.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.saveClip(activity, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The TypeToken keeps the generic NewClip body type when parsing.
                BaseResponseBean<NewClip> result = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<BaseResponseBean<NewClip>>() {
                });
                if (result.isSuccess()) {
                    //通知编辑界面
                    NewClip newClip = result.getBody();
                    // The server's version of the clip, not params, is what the activity receives.
                    activity.updateClip(newClip);
                    // Any alarm for this clip is cancelled first and then scheduled again, so its
                    // timing follows the saved data. The application context is used so the alarm
                    // is not tied to this screen.
                    AlarmScheduler.cancelAlarm(context.getApplicationContext(), newClip);
                    AlarmScheduler.scheduleAlarm(context.getApplicationContext(), newClip);
                } else {
                    ToastUtil.showToast(activity, result.getMsg());
                }
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                //刷新失败，还是原来的
                LoadingDialogUtil.dismissLoading();

            }
        });
    }

    /**
     * Stores the clip even before the view exists, in which case nothing is drawn until
     * initRecycler calls this again. The container is rebuilt from scratch on each call, so
     * repeated calls do not duplicate rows.
     */
    public void bindClip(NewClip clip) {
        this.clip = clip;
        if (rootView != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            businessContainer.removeAllViews();
            // The company and opportunity rows appear only when the session has a nonzero
            // organisation id.
            if (SessionManager.organizationId != 0) {
                //有企业版
                View view = inflater.inflate(R.layout.view_clip_business_item, businessContainer, false);
                ((ImageView) view.findViewById(R.id.iv_start)).setImageResource(R.mipmap.ic_for_customer);

                // With no related company, a grey placeholder is shown, along with an end icon
                // that opens an explanatory dialog.
                if (this.clip.getRelatedCompanyId() != null) {
                    ((TextView) view.findViewById(R.id.tv_content)).setText(this.clip.getRelatedCompanyName());
                } else {
                    ((TextView) view.findViewById(R.id.tv_content)).setText("暂无针对企业");
                    ((TextView) view.findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.color_999999));

                    view.findViewById(R.id.iv_end).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_end).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QuestionDialog dialog = new QuestionDialog(activity);
                            dialog.setTitleText("提示一下");
                            dialog.setContentText("选择针对企业可以直接帮您形成跟进记录，请在" + SessionManager.appClipName + "编辑页面选择当前" + SessionManager.appClipName + "的针对企业~");
                            dialog.show();
                        }
                    });
                }

                businessContainer.addView(view);


                // A divider always comes first here, because the company row was just added in
                // this branch.
                if (this.clip.getRelatedOppId() != null) {
                    inflater.inflate(R.layout.view_margin_15_line, businessContainer, true);//分割线
                    view = inflater.inflate(R.layout.view_clip_business_item, businessContainer, false);
                    ((ImageView) view.findViewById(R.id.iv_start)).setImageResource(R.mipmap.ic_for_project);
                    ((TextView) view.findViewById(R.id.tv_content)).setText(this.clip.getRelatedOppName());

                    businessContainer.addView(view);
                }
            }

            // isSecret 0 shows the type text, and 2 shows the opportunity event type. Any other
            // value adds no category row.
            switch (this.clip.getIsSecret()) {
                case 0:
                    //明客才有的客户类型
                    if (!TextUtils.isEmpty(this.clip.getTypeStr())) {
                        // A divider is added only when another row is already above this one.
                        if (businessContainer.getChildCount() > 0) {
                            inflater.inflate(R.layout.view_margin_15_line, businessContainer, true);//分割线
                        }
                        View view = inflater.inflate(R.layout.view_clip_business_item, businessContainer, false);
                        ((ImageView) view.findViewById(R.id.iv_start)).setImageResource(R.mipmap.ic_category);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(this.clip.getTypeStr());
                        businessContainer.addView(view);
                    }
                    break;
                case 2:
                    if (this.clip.getOppEventType() != null) {
                        if (businessContainer.getChildCount() > 0) {
                            inflater.inflate(R.layout.view_margin_15_line, businessContainer, true);//分割线
                        }
                        View view = inflater.inflate(R.layout.view_clip_business_item, businessContainer, false);
                        ((ImageView) view.findViewById(R.id.iv_start)).setImageResource(R.mipmap.ic_category);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(this.clip.getOppEventType().getContent());
                        businessContainer.addView(view);
                    }
                    break;
            }

            // A thicker divider separates the member header from anything above it.
            if (businessContainer.getChildCount() > 0) {
                inflater.inflate(R.layout.view_height_5_line, businessContainer, true);//分割线
            }
            View view = inflater.inflate(R.layout.view_clip_business_item, businessContainer, false);
            ((ImageView) view.findViewById(R.id.iv_start)).setImageResource(R.mipmap.ic_for_member);
            List<CandidateUserDTO> list = clip.getCandidateUserDTOList();
            // The adapter data is replaced even when the list is null.
            memberAdapter.setNewData(list);
            // A non-empty list changes both the header text and the invite button label.
            if (list != null && list.size() > 0) {
                ((TextView) view.findViewById(R.id.tv_content)).setText("协同人员");
                inviteButton.setText("继续邀请他人同行");
            } else {
                ((TextView) view.findViewById(R.id.tv_content)).setText("暂无协同人员");
                ((TextView) view.findViewById(R.id.tv_content)).setTextColor(getResources().getColor(R.color.color_999999));
                view.findViewById(R.id.iv_end).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_end).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionDialog dialog = new QuestionDialog(activity);
                        dialog.setTitleText("提示一下");
                        dialog.setContentText("您可以在" + SessionManager.appClipName + "编辑页面邀请他人来与您一起协同合作，增加协作人员可以帮住您提升工作效率呦~");
                        dialog.show();
                    }
                });
                inviteButton.setText("邀请他人同行");
            }
            // The member header is always the last row in the container.
            businessContainer.addView(view);


        }
    }


    /**
     * Sends the member's id. On success, the server's updated member replaces the entry at the
     * adapter position in the clip's candidate list, and the list is redrawn.
     */
    private void remind(final CandidateUserDTO dto, final int position) {
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.remindClip(activity, dto.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                //刷新列表
                CandidateUserDTO newDto = JsonUtils.fromJsonObject((JSONObject) response, CandidateUserDTO.class);
                clip.getCandidateUserDTOList().set(position, newDto);
                memberAdapter.notifyDataSetChanged();
                ToastUtil.showToast(activity, "提醒成功");
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();

                // Only an HTTP 400 with a body shows the server's "message" field. Any other
                // error, or a body that is not JSON, shows nothing.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode == 400) {
                    if (response.data != null) {
                        try {
                            // The body bytes are decoded with the platform default charset.
                            String json = new String(response.data);
                            JSONObject obj = new JSONObject(json);
                            String msg = obj.getString("message");
                            ToastUtil.showToast(activity, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void complete(final CandidateUserDTO dto, final int position) {
        LoadingDialogUtil.showLoading(activity, null);
        // This branch is taken when the clip was not initiated by the current user and the tapped
        // member is in the first row.
        if (!clip.isMyInitClip() && position == 0) {
            //只有非自己的事项完成时
            ApiRequests.getClipByCandidate(activity, dto.getId(), new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    NewClip newClip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                    // The address screen opens only when the completion recorded an accurate
                    // location; otherwise a toast is shown.
                    if (newClip.isAccuracyCloseAddress()) {
                        Intent intent = new Intent(getActivity(), AddressCompletedActivity.class);
                        // The member's name is attached so the next screen receives who completed
                        // the clip.
                        newClip.setCloseUserName(dto.getCandidateName());
                        intent.putExtra("params", newClip);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, "完成时未使用定位, 无法查看");
                    }
                    LoadingDialogUtil.dismissLoading();

                }

                @Override
                public void onError(VolleyError error) {
                    LoadingDialogUtil.dismissLoading();

                }
            });
        } else {
            // Fetches the clip by the member's id and opens the address screen under the same
            // location condition.
            ApiRequests.getClipByCandidate(activity, dto.getId(), new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    NewClip newClip = JsonUtils.fromJsonObject((JSONObject) response, NewClip.class);
                    if (newClip.isAccuracyCloseAddress()) {
                        Intent intent = new Intent(getActivity(), AddressCompletedActivity.class);
                        newClip.setCloseUserName(dto.getCandidateName());
                        intent.putExtra("params", newClip);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, "完成时未使用定位, 无法查看");
                    }
                    LoadingDialogUtil.dismissLoading();

                }

                @Override
                public void onError(VolleyError error) {
                    // Only the dialog is dismissed; no message is shown.
                    LoadingDialogUtil.dismissLoading();

                }
            });
        }
    }

}
