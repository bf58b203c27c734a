/*
 * Shows a two-column grid of action labels for one clip and opens the matching screen when one is
 * tapped. The labels are rebuilt from the clip's state by updateItems, and the click listener
 * switches on those same label strings, so both places must use identical text. The fragment keeps
 * one clip and one host activity, which it restores from its arguments and its host when
 * recreated. Screens opened for a result send an updated clip back, and the fragment passes it to
 * the host activity's updateClip.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipOtherInfoAdapter;
import com.jaldevia.swan.activity.ClipChargeEditActivity;
import com.jaldevia.swan.activity.ClipDetailActivity;
import com.jaldevia.swan.activity.EventRelatedFileListActivity;
import com.jaldevia.swan.activity.FirstRelatedFileListActivity;
import com.jaldevia.swan.activity.InvitationActivity;
import com.jaldevia.swan.activity.address.AddressCompleteActivity;
import com.jaldevia.swan.activity.address.AddressCompletedActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipOtherInfoFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private ClipOtherInfoAdapter adapter;
    private List<String> items;
    private NewClip clip;
    private ClipDetailActivity clipDetailActivity;
    private Context context;

    /**
     * The clip is also kept in the arguments, and the activity is taken from the host, so a
     * fragment recreated by the system gets both back.
     */
    public static ClipOtherInfoFragment newInstance(ClipDetailActivity clipDetailActivity, NewClip clip) {
        ClipOtherInfoFragment f = new ClipOtherInfoFragment();
        // The fields are set directly so the first onCreateView can use them without reading the
        // arguments.
        f.clipDetailActivity = clipDetailActivity;
        f.clip = clip;
        Bundle args = new Bundle();
        args.putSerializable("clip", clip);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a ClipDetailActivity, because later calls such as
        // updateClip depend on it.
        if (clipDetailActivity == null) {
            clipDetailActivity = (ClipDetailActivity) getActivity();
        }
        if (clip == null && getArguments() != null) {
            clip = (NewClip) getArguments().getSerializable("clip");
        }
        // The view is built and wired once and then reused, so recreating the view returns the
        // same grid and listener rather than building new ones.
        if (rootView == null) {
            context = getContext();
            // rootView must be assigned before setupRecyclerView runs, because updateItems only
            // fills the list when rootView is non-null.
            rootView = inflater.inflate(R.layout.fragment_clip_other_info, container, false);
            bindViews(rootView);
            setupRecyclerView();
            setupItemClick();
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_other_info);
    }

    private void setupRecyclerView() {
        adapter = new ClipOtherInfoAdapter();
        // The header spacer below takes up the first slot, so the label cells start underneath it.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(20.0F)));
        adapter.addHeaderView(view);
        recyclerView.setAdapter(adapter);
        // The list is created before updateItems is called, because updateItems clears and refills
        // this same list.
        items = new ArrayList<>();
        updateItems(clip);
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A label that matches no case falls through the switch and nothing happens.
                String item = (String) adapter.getItem(position);
                switch (item) {
                    case "签到":
                    case "查看签到":
                        // The check-in state is read again from the current clip, so a zero
                        // latitude or longitude opens the editor for a result even if the label
                        // says "查看签到".
                        if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
                            Intent intent = new Intent(clipDetailActivity, AddressCompleteActivity.class);
                            intent.putExtra("params", clip);
                            startActivityForResult(intent, 1137);
                        } else {
                            Intent intent = new Intent(clipDetailActivity, AddressCompletedActivity.class);
                            intent.putExtra("params", clip);
                            startActivity(intent);
                        }
                        break;
                    case "相关资料":
                        // This variable is scoped to the whole switch block, so the later cases
                        // assign and reuse it, and moving this declaration would break them.
                        Intent intent;
                        if (clip.isOrgEvent()) {
                            intent = new Intent(clipDetailActivity, EventRelatedFileListActivity.class);
                            intent.putExtra(Consts.idKey, clip.getLinkedActivityId());
                        } else {
                            intent = new Intent(context, FirstRelatedFileListActivity.class);
                            // For a personal clip, the owner flag is true only when the clip's
                            // owner is the signed-in user. For a group clip, the id of the
                            // launching clip is sent unless this user started it.
                            if (clip.isOnlyMySelfClip()) {
                                intent.putExtra(Consts.idKey, clip.getId());
                                if (clip.getOwnerId() == SessionManager.userId) {
                                    intent.putExtra(Consts.ownerKey, true);
                                } else {
                                    intent.putExtra(Consts.ownerKey, false);
                                }
                            } else {
                                if (clip.isMyInitClip()) {
                                    intent.putExtra(Consts.idKey, clip.getId());
                                    intent.putExtra(Consts.ownerKey, true);
                                } else {
                                    // For example, a group clip that this user did not start, with
                                    // launch clip id 88, sends id 88 with owner false.
                                    intent.putExtra(Consts.idKey, clip.getLaunchClipId());
                                    intent.putExtra(Consts.ownerKey, false);
                                }
                            }
                            intent.putExtra(Consts.typeKey, 4);
                        }
                        startActivity(intent);
                        break;
                    case "日程计划":
                        intent = new Intent(clipDetailActivity, InvestBridgeWebViewActivity.class);
                        // The data is a comma-joined string, for example user 7, clip 42 and event
                        // type 3 give "7,42,1,3". updateItems lists this label only when the event
                        // type is non-null, so getId is safe here.
                        intent.putExtra(Consts.dataKey, SessionManager.userId + "," + clip.getId() + ",1," + clip.getOppEventType().getId());
                        intent.putExtra(Consts.urlKey, ApiUrls.getClipRecordUrl());
                        startActivity(intent);
                        break;
                    case "行动记录":
                        intent = new Intent(clipDetailActivity, InvestBridgeWebViewActivity.class);
                        // This has the same format as the schedule entry, with 2 in the third
                        // field, for example "7,42,2,3".
                        intent.putExtra(Consts.dataKey, SessionManager.userId + "," + clip.getId() + ",2," + clip.getOppEventType().getId());
                        intent.putExtra(Consts.urlKey, ApiUrls.getClipRecordUrl());
                        startActivity(intent);
                        break;
                    case "费用记录":
                        intent = new Intent(clipDetailActivity, ClipChargeEditActivity.class);
                        intent.putExtra("clipBean", clip);
                        // The editor is told the clip is a group clip whenever it is not a
                        // personal clip.
                        intent.putExtra("isGroupClip", !clip.isOnlyMySelfClip());
                        startActivityForResult(intent, 1049);
                        break;
                    case "活动记录":
                        intent = new Intent(clipDetailActivity, InvestBridgeWebViewActivity.class);
                        // This label is added without checking for an event type, so a missing one
                        // is sent as 0, for example "7,42,2,0".
                        intent.putExtra(Consts.dataKey, SessionManager.userId + "," + clip.getId() + "," + 2 + "," + ((clip.getOppEventType() != null) ? clip.getOppEventType().getId() : 0));
                        intent.putExtra(Consts.urlKey, ApiUrls.getClipRecordUrl());
                        startActivity(intent);
                        break;
                    case "邀请函":
                        Intent invitationIntent = new Intent(context, InvitationActivity.class);
                        // The clip's html is passed under the URL key, and this label is only
                        // listed when that html is non-empty.
                        invitationIntent.putExtra(Consts.urlKey, clip.getHtml());
                        startActivity(invitationIntent);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the clip only changes when the opened screen reports
        // success.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // returned from the charge editor
                case 1049:
                    NewClip newClip = (NewClip) data.getSerializableExtra("clipBean");
                    clipDetailActivity.updateClip(newClip);
                    break;
                // returned from the sign-in address screen
                case 1137:
                    // newClip is declared in the 1049 case and reused here because the whole
                    // switch shares one scope.
                    newClip = (NewClip) data.getSerializableExtra("params");
                    clipDetailActivity.updateClip(newClip);
            }
        }
    }

    /**
     * The clip is stored even before the view exists, so a later onCreateView builds its labels
     * from it. The list is only rebuilt once rootView is set.
     */
    public void updateItems(NewClip clip) {
        this.clip = clip;
        if (rootView != null) {
            items.clear();
            // Draft clips skip every state-dependent action, so a draft shows "相关资料" plus "邀请函"
            // when the clip has html.
            if (!clip.isDraft()) {
                if (clip.getCloseLatitude() == 0 || clip.getCloseLongitude() == 0) {
                    items.add("签到");
                } else {
                    items.add("查看签到");
                }
            }
            if (!clip.isDraft() && clip.isPublic()) {
                items.add("费用记录");
            }
            // "相关资料" is the one label added unconditionally, so the grid is never empty.
            items.add("相关资料");
            // For example, a published public clip without a check-in, with a preset event type,
            // that is not an organisation event and has no html, lists "签到", "费用记录", "相关资料",
            // "日程计划" and "行动记录" in that order.
            if (!clip.isDraft() && clip.isPublic() && clip.getOppEventType() != null && clip.getOppEventType().getPreInstallId() != null) {
                items.add("日程计划");
                items.add("行动记录");
            }
            if (!clip.isDraft() && clip.isOrgEvent() && !clip.isReject()) {
                items.add("活动记录");
            }
            if (!TextUtils.isEmpty(clip.getHtml())) {
                items.add("邀请函");
            }
            // The same list instance is handed back to the adapter each time and was cleared in
            // place above.
            adapter.setNewData(items);
        }
    }
}
