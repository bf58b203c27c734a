/*
 * Side menu shown in a full-screen dialog for a fragment, with the user's avatar loaded through
 * Volley. Each entry either starts an activity from the fragment, which routes any result back to
 * it, or calls the optional SidebarListener, and then dismisses at once. show() sets which
 * organisation-only entries appear, enables the blank area and plays the entry animation. Tapping
 * the blank area plays the dismiss animation, and that animation's end listener closes the dialog.
 * The fragment must be attached when the constructor runs, because its context is used for the
 * dialog, the animations and the stored avatar path.
 */
package com.jaldevia.swan.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.BusinessActivity;
import com.jaldevia.swan.activity.ClipSearchFirstActivity;
import com.jaldevia.swan.activity.FriendListActivity;
import com.jaldevia.swan.activity.NewEventActivity;
import com.jaldevia.swan.activity.my.MineActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.widget.BitmapCache;

public class SidebarDialog {
    /**
     * Host used as the context source and to start activities, so their results return to the
     * fragment.
     */
    private Fragment fragment;
    private Dialog dialog;
    private Animation showAnimation;
    private Animation dismissAnimation;
    private ScrollView scrollView;
    private RelativeLayout headLayout;
    private LinearLayout dialogLayout;
    private LinearLayout blankLayout;
    private LinearLayout searchLayout;
    private RoundImageView headImageView;
    private LinearLayout importanceLayout;
    private LinearLayout publicLayout;
    private LinearLayout noTimeLayout;
    private LinearLayout businessLayout;
    private LinearLayout eventLayout;
    private LinearLayout friendCalendarLayout;
    private LinearLayout colleagueCalendarLayout;
    private View businessLine;
    private View colleagueLine;
    private SidebarListener listener;

    public SidebarDialog(Fragment fragment) {
        this.fragment = fragment;
        dialog = new Dialog(fragment.getContext(), R.style.FullScreenDialog);
        dialog.setContentView(R.layout.dialog_sidebar);
        // Both animations are loaded once and reused for every show and every blank-area
        // dismissal.
        showAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.sidebar_loading_dialog);
        dismissAnimation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.sidebar_dismiss_dialog);
        initViews(dialog);
        bindListeners();
    }

    private void initViews(Dialog dialog) {
        scrollView = (ScrollView) dialog.findViewById(R.id.sv_dialog);
        dialogLayout = (LinearLayout) dialog.findViewById(R.id.ll_dialog);
        blankLayout = (LinearLayout) dialog.findViewById(R.id.ll_blank);
        // The blank area stays disabled until show() enables it and is disabled again when tapped,
        // so taps during the dismiss animation cannot restart it.
        blankLayout.setEnabled(false);
        searchLayout = (LinearLayout) dialog.findViewById(R.id.ll_search);
        headLayout = (RelativeLayout) dialog.findViewById(R.id.rl_head);
        headImageView = (RoundImageView) dialog.findViewById(R.id.riv_head);
        headImageView.setDefaultImageResId(R.mipmap.ic_head_portrait_grey);
        SpUtil spUtil = SpUtil.getInstance(fragment.getContext());
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        // Each dialog gets a new ImageLoader with its own BitmapCache. The avatar URL is read once
        // here, so a later avatar change appears only in a newly built SidebarDialog.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        headImageView.setImageUrl(ApiUrls.baseUrl + spUtil.getAvatarPath(), imageLoader);
        importanceLayout = (LinearLayout) dialog.findViewById(R.id.ll_importance);
        publicLayout = (LinearLayout) dialog.findViewById(R.id.ll_public);
        noTimeLayout = (LinearLayout) dialog.findViewById(R.id.ll_no_time);
        businessLayout = (LinearLayout) dialog.findViewById(R.id.ll_business);
        businessLine = dialog.findViewById(R.id.business_line);
        eventLayout = (LinearLayout) dialog.findViewById(R.id.ll_event);
        friendCalendarLayout = (LinearLayout) dialog.findViewById(R.id.ll_friend_calendar);
        colleagueCalendarLayout = (LinearLayout) dialog.findViewById(R.id.ll_colleague_calendar);
        colleagueLine = dialog.findViewById(R.id.view_colleague_calendar);
    }

    private void bindListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), ClipSearchFirstActivity.class);
                // Started from the fragment with request code 1055, so the fragment's
                // onActivityResult must check for 1055 to receive the search result.
                fragment.startActivityForResult(intent, 1055);
                dialog.dismiss();
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), MineActivity.class);
                fragment.startActivity(intent);
                dialog.dismiss();
            }
        });
        // These three entries all call onSecondaryAction, so the listener cannot tell which of
        // them was tapped.
        importanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondaryAction();
                dialog.dismiss();
            }
        });
        publicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondaryAction();
                dialog.dismiss();
            }
        });
        noTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondaryAction();
                dialog.dismiss();
            }
        });
        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), BusinessActivity.class);
                fragment.startActivity(intent);
                dialog.dismiss();
            }
        });
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), NewEventActivity.class);
                fragment.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The friend and colleague entries open the same activity and differ only in the isFriend
        // extra, which is true here and false below.
        friendCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), FriendListActivity.class);
                intent.putExtra("isFriend", true);
                fragment.startActivity(intent);
                dialog.dismiss();
            }
        });
        colleagueCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), FriendListActivity.class);
                intent.putExtra("isFriend", false);
                fragment.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The entries above close the dialog immediately, but the blank area animates the scroll
        // view out first.
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.startAnimation(dismissAnimation);
                blankLayout.setEnabled(false);
            }
        });
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed only after the slide-out finishes, so the animation
                // stays visible.
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setSidebarListener(@Nullable SidebarListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Organisation-only entries and their divider lines: a non-zero organizationId shows all
        // four views, and 0 hides them. This check runs on every show().
        if (SessionManager.organizationId != 0) {
            businessLine.setVisibility(View.VISIBLE);
            businessLayout.setVisibility(View.VISIBLE);
            colleagueLine.setVisibility(View.VISIBLE);
            colleagueCalendarLayout.setVisibility(View.VISIBLE);
        } else {
            businessLine.setVisibility(View.GONE);
            businessLayout.setVisibility(View.GONE);
            colleagueLine.setVisibility(View.GONE);
            colleagueCalendarLayout.setVisibility(View.GONE);
        }
        blankLayout.setEnabled(true);
        // The show animation is started on the scroll view before the dialog appears, so it plays
        // as the view is first drawn.
        scrollView.startAnimation(showAnimation);
        dialog.show();
    }

    public interface SidebarListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }

}
