/*
 * Builds a tab pager for one clip group, choosing tab titles, icons and pages from the clip's
 * flags. The constructor fixes two or three tabs once, and getCount, getViewForTab and
 * getFragmentForPage all index those same positions. Each tab view gets a formatted title, a top
 * icon and a badge for that position. The badge methods zero or drop a badge and call
 * notifyDataSetChanged so the tab views are redrawn.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.fragment.ClipGroupCommunicationFragment;
import com.jaldevia.swan.fragment.clip.ClipGroupDetailFragment;
import com.jaldevia.swan.fragment.clip.ClipGroupInitFragment;
import com.jaldevia.swan.fragment.clip.ClipGroupParticipateFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.Logger;

public class ClipGroupTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
    public ClipGroupTabAdapter(Context context, android.support.v4.app.FragmentManager fm,
    		NewClip _clipGroup, ClipGroupDetailFragment.ClipActionListener _detailCallback,
    		BadgeView _detailBadge, 
    		BadgeView _candidateBadge, BadgeView _commentBadge,
    		Integer _detailParam ) {
        super(fm);
        this.context = context;
        clipGroup = _clipGroup;
        detailCallback = _detailCallback;
        detailBadge = _detailBadge;
        candidateBadge = _candidateBadge;
        commentBadge = _commentBadge;
        detailParam = _detailParam;

        // Branch order decides the layout: an org event gets three tabs even if it is also
        // friend-see, and friend-see is tested before my-init, so a friend-see clip always gets
        // two tabs.
        if (clipGroup.isOrgEvent()) {
            tabTitles = new int[]{R.string.tab_clip_group_detail, R.string.tab_clip_group_init, R.string.tab_clip_group_message};
            tabIcons = new int[] { R.drawable.icon_port_normal,R.drawable.icon_personnel_normal,R.drawable.icon_commun_normal };
        } else if (clipGroup.isFriendSee()) {
            // A friend-see clip linked to the candidate user shows the init tab; otherwise it
            // shows the participate tab.
            if (clipGroup.isLinkCandidateUserId()) {
                tabTitles = new int[]{R.string.tab_clip_group_detail, R.string.tab_clip_group_init};
                tabIcons = new int[]{R.drawable.icon_port_normal, R.drawable.icon_personnel_normal};
            } else {
                tabTitles = new int[]{R.string.tab_clip_group_detail, R.string.tab_clip_group_participate_in};
                tabIcons = new int[]{R.drawable.icon_port_normal, R.drawable.icon_personnel_normal};
            }
        } else if (clipGroup.isMyInitClip()) {
            // For clips the user started, the second tab is the participate list rather than the
            // init list.
            tabTitles = new int[]{R.string.tab_clip_group_detail, R.string.tab_clip_group_participate_in, R.string.tab_clip_group_message};
            tabIcons = new int[] { R.drawable.icon_port_normal,R.drawable.icon_personnel_normal,R.drawable.icon_commun_normal };
        } else {
            tabTitles = new int[]{R.string.tab_clip_group_detail, R.string.tab_clip_group_init, R.string.tab_clip_group_message};
            tabIcons = new int[] { R.drawable.icon_port_normal,R.drawable.icon_personnel_normal,R.drawable.icon_commun_normal };
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_top_clip_group, container, false);
        }
        TextView detailTopName = (TextView) convertView.findViewById(R.id.tv_groupDetailTopName);
        // Each title string is formatted with one argument: "活动" when the linked activity type is
        // exactly "EVENT", otherwise SessionManager.appClipName.
        detailTopName.setText(String.format(context.getString(tabTitles[position]), "EVENT".equals(clipGroup.getLinkedActivityType()) ? "活动" : SessionManager.appClipName));
        int iconDp = AppUtils.dpToPx(context, 40f);
        Drawable topDrawable =  context.getResources().getDrawable(tabIcons[position]);
        // setCompoundDrawables draws using the drawable's own bounds, so the 40dp square must be
        // set first or the icon would not appear at the intended size.
        topDrawable.setBounds(0, 0, iconDp, iconDp);
        detailTopName.setCompoundDrawablePadding(AppUtils.dpToPx(context, 7f));
        detailTopName.setCompoundDrawables(null, topDrawable, null, null);
        if (position == 0) {
        	CommonUtils.setClipBadge(context, clipGroup, detailBadge, detailTopName,0);
        } else if (1 == position) {
            // The second-tab badge is skipped only for a non-org clip the user started; for
            // example, a my-init clip that is not an org event shows no candidate badge.
            if (clipGroup.isOrgEvent() || !clipGroup.isMyInitClip()) {
            	CommonUtils.setClipBadge(context, clipGroup, candidateBadge, detailTopName,1);
            }
        } else if (2 == position) {
        	CommonUtils.setClipBadge(context, clipGroup, commentBadge, detailTopName,2);
        } 
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        if (position == 0) {
            return  ClipGroupDetailFragment.newInstance(clipGroup, detailCallback, detailParam);
        } else if (1 == position) {
        	
            // Mirrors the constructor's branches so the page matches the tab title: participate
            // for friend-see clips without a candidate link and for non-org clips the user
            // started, and init in every other case.
            return clipGroup.isOrgEvent() ?
            		ClipGroupInitFragment.newInstance(clipGroup) : (clipGroup.isFriendSee() ? (
            				clipGroup.isLinkCandidateUserId() ? ClipGroupInitFragment.newInstance(clipGroup) : ClipGroupParticipateFragment.newInstance(clipGroup)) : (
            						clipGroup.isMyInitClip() ? ClipGroupParticipateFragment.newInstance(clipGroup) : ClipGroupInitFragment.newInstance(clipGroup))
            		);
                   
        } else if (2 == position) {
            return ClipGroupCommunicationFragment.newInstance(clipGroup);
        }  else {
            return ClipGroupDetailFragment.newInstance(clipGroup, detailCallback, detailParam);
        }
    }

    private Context context;
    private BadgeView detailBadge;
    private BadgeView candidateBadge;
    private BadgeView commentBadge;
    private NewClip clipGroup;
    private ClipGroupDetailFragment.ClipActionListener detailCallback;
    /**
     * Parallel arrays of resource ids, with the same length and order, set once in the
     * constructor; positions index both.
     */
    private int[] tabTitles;
    private int[] tabIcons;
    private Integer detailParam;
    
    /**
     * Nulls the field after hiding the badge, so later calls skip it. notifyDataSetChanged() still runs either way.
     */
    public void clearDetailBadge(){
    	if(this.detailBadge != null){
    		Logger.logDebug("更新详情状态!");
    		this.detailBadge.setHideOnNull(true);
        	this.detailBadge = null;
    	}
    	this.notifyDataSetChanged();
    }
    
    /**
     * Unlike clearDetailBadge, this keeps the field and has no null check, so candidateBadge must
     * be non-null. It zeroes the count, hides the badge at zero, then redraws the tabs.
     */
    public void updateCandidateBadge(){
    	Logger.logDebug("更新CandidateUserNumber!");
    	this.candidateBadge.setBadgeCount(0);
    	this.candidateBadge.setHideOnNull(true);
    	this.notifyDataSetChanged();
    }
    
    /**
     * Same steps as updateCandidateBadge applied to the comment badge, which likewise must be
     * non-null.
     */
    public void updateCommentBadge(){
    	Logger.logDebug("更新CommentNumber!");
    	this.commentBadge.setBadgeCount(0);
    	this.commentBadge.setHideOnNull(true);
    	this.notifyDataSetChanged();
    }
    
}
