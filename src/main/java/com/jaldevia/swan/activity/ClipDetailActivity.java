/*
 * Shows one clip in a four-tab pager. The clip comes from the launching intent or, when none was
 * passed, is fetched by id from the server. bindClip builds the title, edit button, optional web
 * page, tabs and comment badge, and must run before updateClip, which pushes a changed clip into
 * the four tab fragments. The clip and the clipChanged flag are the shared state. Editing,
 * returning from the editor and marking comments read set the flag. Every exit path turns it into
 * the activity result and, for push launches, into a local clip_update broadcast.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.adapter.TabFragmentAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.fragment.ClipBaseInfoFragment;
import com.jaldevia.swan.fragment.ClipBusinessFragment;
import com.jaldevia.swan.fragment.ClipMessageFragment;
import com.jaldevia.swan.fragment.ClipOtherInfoFragment;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.RepeatActionDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClipDetailActivity extends FragmentActivity {

    private Activity activity;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private TextView editButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter tabAdapter;

    private ClipBaseInfoFragment baseInfoFragment;
    private ClipBusinessFragment collaborationFragment;
    private ClipMessageFragment messageFragment;
    private ClipOtherInfoFragment moreFragment;

    private BadgeView commentBadge;

    /**
     * Null until the intent extra or the server fetch supplies it; the back paths check for null,
     * but the edit, tab and mark-read code assumes it is set.
     */
    private NewClip clip;
    /**
     * Only used by fetchClipFromServer, when no clipBean extra was passed.
     */
    private Integer clipId;
    public boolean fromPush;
    /**
     * Set by updateClip and by a successful mark-read, and never reset here; it decides between
     * RESULT_OK and RESULT_CANCELED on exit.
     */
    public boolean clipChanged;

    private WebView webView;
    private ImageView closeWebButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_detail);

        // All three extras are read before any view exists; a missing isPush extra defaults to
        // false.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        fromPush = getIntent().getBooleanExtra("isPush", false);
        clipId = (Integer) getIntent().getSerializableExtra(Consts.CLIP_ID);

        activity = this;
        initViews();
        // Runs before setListeners, so when a fetch is needed bindClip runs later in the network
        // callback, after the tab listener is already registered.
        loadClipOrFetch();
        setListeners();
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        editButton = (TextView) findViewById(R.id.tv_edit);
        tabLayout = (TabLayout) findViewById(R.id.tl_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_detail);
        webView = (WebView) findViewById(R.id.wv_invitation);
        closeWebButton = (ImageView) findViewById(R.id.iv_close);
    }

    private void loadClipOrFetch() {
        if (clip != null) {
            bindClip();
        } else {
            fetchClipFromServer();
        }
    }

    /**
     * Requires a non-null clip and creates the four fragments that updateClip and onBackPressed
     * later use directly.
     */
    private void bindClip() {
        if (clip.isOrgEvent()) {
            // Org events get a fixed title; other clips use the clip name configured in
            // SessionManager followed by a fixed suffix.
            titleText.setText("活动详情");
        } else {
            titleText.setText(SessionManager.appClipName + "详情");
        }

        // 草稿和活动不显示编辑按钮
        if (clip.isDraft() || clip.isOrgEvent()) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }

        // 显示活动H5页面
        if (TextUtils.isEmpty(clip.getHtml())) {
            webView.setVisibility(View.GONE);
            closeWebButton.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            closeWebButton.setVisibility(View.VISIBLE);
            // The html field is treated as a path appended to ApiUrls.baseUrl, not as page markup.
            webView.loadUrl(ApiUrls.baseUrl + clip.getHtml());
        }

        baseInfoFragment = ClipBaseInfoFragment.newInstance(this, clip);
        collaborationFragment = ClipBusinessFragment.newInstance(this, clip);
        messageFragment = ClipMessageFragment.newInstance(this, clip);
        moreFragment = ClipOtherInfoFragment.newInstance(this, clip);

        // The order of addFragment calls fixes tab positions: index 2 is the message tab, which
        // both the badge loop below and the tab listener rely on.
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(baseInfoFragment, "基本信息");
        tabAdapter.addFragment(collaborationFragment, "协同/社交");
        tabAdapter.addFragment(messageFragment, "沟通");
        tabAdapter.addFragment(moreFragment, "更多内容");
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The badge is created unattached and is anchored to the message tab's TextView inside the
        // loop below.
        commentBadge = new BadgeView(activity);
        commentBadge.setBackground(100, getResources().getColor(R.color.color_fa3b2b));
        commentBadge.setTextSize(10);
        commentBadge.setTextColor(getResources().getColor(R.color.white));
        commentBadge.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        commentBadge.setBadgeMargin(11, 0, 0, 0);
        commentBadge.setHideOnNull(true);
        // 评论数
        if (clip.isOrgEvent()) {
            if (clip.getCommentNumber() > 99) {
                commentBadge.setText("99+");
            } else {
                commentBadge.setBadgeCount(clip.getCommentNumber());
            }
        } else {
            if (clip.getClipCommentNumber() > 99) {
                commentBadge.setText("99+");
            } else {
                commentBadge.setBadgeCount(clip.getClipCommentNumber());
            }
        }

        // setCompoundDrawables draws nothing without bounds, so every icon gets explicit square
        // bounds of 25dp converted to pixels.
        int wh = DensityUtils.dpToPx(25);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // titleBar is passed only so the inflated layout params resolve; attachToRoot false
            // keeps the view out of the title bar.
            View tabView = LayoutInflater.from(activity).inflate(R.layout.view_clip_tab_item, titleBar, false);
            TextView tab = (TextView) tabView.findViewById(R.id.tv_tab);
            // The loop assumes exactly the four tabs created by setupWithViewPager; each case
            // gives its tab an icon and a label matching the fragment at that index.
            switch (i) {
                case 0:
                    Drawable baseInfoDrawable = getResources().getDrawable(R.drawable.selector_clip_base_info_icon);
                    baseInfoDrawable.setBounds(0, 0, wh, wh);
                    tab.setCompoundDrawables(null, baseInfoDrawable, null, null);
                    tab.setText("基本信息");
                    break;
                case 1:
                    Drawable businessDrawable = getResources().getDrawable(R.drawable.selector_clip_business_icon);
                    businessDrawable.setBounds(0, 0, wh, wh);
                    tab.setCompoundDrawables(null, businessDrawable, null, null);
                    tab.setText("协同/社交");
                    break;
                case 2:
                    Drawable messageDrawable = getResources().getDrawable(R.drawable.selector_clip_message_icon);
                    messageDrawable.setBounds(0, 0, wh, wh);
                    tab.setCompoundDrawables(null, messageDrawable, null, null);
                    tab.setText("沟通");
                    commentBadge.setTargetView(tab);
                    break;
                case 3:
                    Drawable moreDrawable = getResources().getDrawable(R.drawable.selector_clip_other_info_icon);
                    moreDrawable.setBounds(0, 0, wh, wh);
                    tab.setCompoundDrawables(null, moreDrawable, null, null);
                    tab.setText("更多内容");
                    break;
            }
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // The custom view replaces the default tab content, so the text set above is what the
            // user sees.
            tabAt.setCustomView(tabView);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no clip was obtained, for example after a failed fetch, the activity closes
                // without setting a result.
                if (clip == null) {
                    finish();
                } else {
                    // 从推送进入且有改动时通知列表刷新
                    if (fromPush && clipChanged) {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                    }
                    // The launching intent is reused, so its original extras go back together with
                    // the parsed sort time and the current clip.
                    Intent intent = getIntent();
                    intent.putExtra(Consts.dateKey, CommonUtils
                            .parseIso8601Date(clip.getSortColumn()));
                    intent.putExtra("clipBean", clip);
                    setResult(clipChanged ? RESULT_OK : RESULT_CANCELED, intent);
                    finish();
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeating clips first ask through RepeatActionDialog which occurrences to edit;
                // non-repeating clips open the editor directly.
                if (clip.getClipRepeatRule() != null) {
                    RepeatActionDialog repeatDialog = new RepeatActionDialog(activity);
                    repeatDialog.setMode("edit");
                    Integer repeatTime = clip.getClipRepeatRule().getRepeatTime();
                    // 当前为最后一次或第一次重复
                    if (repeatTime.equals(clip.getRepeatIndex()) || clip.getRepeatIndex() == 1)
                        repeatDialog.setEditAfterVisibility(View.GONE);

                    repeatDialog.setListener(new RepeatActionDialog.RepeatActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(String mode) {

                            // Candidates are converted into contact beans: USER_CONTACT gets flag
                            // false, ORG_CONTACT gets flag true, and any other type is skipped.
                            // The list is stored on the application instance before the editor
                            // starts.
                            if (clip.getCandidateUserDTOList() != null) {
                                List<ContactTagBean.UserContactsBean> lists = new ArrayList<>();
                                for (CandidateUserDTO bean : clip.getCandidateUserDTOList()) {
                                    if ("USER_CONTACT".equals(bean.getCandidateType())) {
                                        lists.add(new ContactTagBean.UserContactsBean(bean.getCandidateId(), bean.getCandidateName(), null, false));
                                    } else if ("ORG_CONTACT".equals(bean.getCandidateType())) {
                                        lists.add(new ContactTagBean.UserContactsBean(bean.getCandidateId(), bean.getCandidateName(), null, true));
                                    }
                                }
                                SwanApplication.getInstance().setSelectUserContactBeans(lists);
                            }
                            // temp is rebuilt from a JSON form of clip, so the mode-specific
                            // changes below are made on temp rather than directly on clip.
                            JSONObject json = JsonUtils.toJsonObject(clip, NewClip.class);
                            NewClip temp = JsonUtils.fromJsonObject(json, NewClip.class);
                            switch (mode) {
                                case "ONE":
                                    // For a single occurrence, temp is sent without its repeat
                                    // rule.
                                    temp.setClipRepeatRule(null);
                                    break;
                                case "AFTER":
                                    int old = temp.getClipRepeatRule().getRepeatTime();
                                    int now = temp.getRepeatIndex();
                                    // The repeat count becomes the number of occurrences from this
                                    // one onward: with 10 in total and index 4, next = 10 - 4 + 1
                                    // = 7.
                                    int next = old - now + 1;
                                    temp.getClipRepeatRule().setRepeatTime(next);
                                    break;
                                case "ALL":
                                    break;
                            }
                            Intent intent = new Intent(activity, NewClipCreateEditActivity.class);
                            intent.putExtra(Consts.REPEAT_EDIT_MODE, mode);
                            intent.putExtra("clipBean", temp);
                            // Request code 1054 is the one onActivityResult matches to take the
                            // edited clip back.
                            startActivityForResult(intent, 1054);
                        }
                    });
                    repeatDialog.show();
                } else {
                    if (clip.getCandidateUserDTOList() != null) {
                        List<ContactTagBean.UserContactsBean> lists = new ArrayList<>();
                        for (CandidateUserDTO bean : clip.getCandidateUserDTOList()) {
                            if ("USER_CONTACT".equals(bean.getCandidateType())) {
                                lists.add(new ContactTagBean.UserContactsBean(bean.getCandidateId(), bean.getCandidateName(), null, false));
                            } else if ("ORG_CONTACT".equals(bean.getCandidateType())) {
                                lists.add(new ContactTagBean.UserContactsBean(bean.getCandidateId(), bean.getCandidateName(), null, true));
                            }
                        }
                        SwanApplication.getInstance().setSelectUserContactBeans(lists);
                    }


                    Intent intent = new Intent(activity, NewClipCreateEditActivity.class);
                    // Unlike the repeating path, the clip itself is sent, with no REPEAT_EDIT_MODE
                    // extra.
                    intent.putExtra("clipBean", clip);
                    startActivityForResult(intent, 1054);
                }
            }
        });

        closeWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setVisibility(View.GONE);
                closeWebButton.setVisibility(View.GONE);
            }
        });

        // tab切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 2 is the message tab. The mark-read request is sent only while the
                // unread count for this clip kind is above zero, so opening the tab with nothing
                // unread makes no call.
                if (tab.getPosition() == 2) {
                    if (!clip.isOrgEvent()) {
                        if(clip.getClipCommentNumber()>0){
                            markClipCommentsRead();
                        }
                    } else {
                        if(clip.getCommentNumber()>0){
                        markOrgCommentsRead();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (clip == null) {
            super.onBackPressed();
        } else {
            // While the message fragment reports its image watcher as shown, this method takes no
            // action for the press.
            if (!messageFragment.isImageWatcherShown()) {
                // An open web page is closed first, so leaving takes a second press.
                if (webView.getVisibility() == View.VISIBLE) {
                    webView.setVisibility(View.GONE);
                    closeWebButton.setVisibility(View.GONE);
                } else {
                    // 从推送进入且有改动时通知列表刷新
                    if (fromPush && clipChanged) {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
                    }
                    Intent intent = getIntent();
                    intent.putExtra(Consts.dateKey, CommonUtils
                            .parseIso8601Date(clip.getSortColumn()));
                    intent.putExtra("clipBean", clip);
                    setResult(clipChanged ? RESULT_OK : RESULT_CANCELED, intent);
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Needs the fragments created by bindClip. Setting clipChanged makes the later exit return
     * RESULT_OK with this clip.
     */
    public void updateClip(NewClip updated) {
        this.clip = updated;
        clipChanged = true;
        baseInfoFragment.renderClip(clip);
        collaborationFragment.bindClip(clip);
        messageFragment.setClip(clip);
        moreFragment.updateItems(clip);
    }

    /**
     * Unlike the back paths, this always returns RESULT_OK and broadcasts for push launches
     * without checking clipChanged.
     */
    public void finishWithResult(NewClip updated) {
        if (fromPush) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("clip_update"));
        }
        Intent intent = getIntent();
        intent.putExtra(Consts.dateKey, CommonUtils.parseIso8601Date(updated.getSortColumn()));
        intent.putExtra("clipBean", updated);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor result leaves the shown clip untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1054:
                    updateClip((NewClip) data.getSerializableExtra("clipBean"));
                    break;
            }
        }
    }

    /**
     * On success the stored count and the badge drop to 0, and clipChanged tells the caller the
     * unread state changed. Errors are ignored, so the badge keeps its old count.
     */
    public void markClipCommentsRead() {
        ApiRequests.clipResetMessagePersonal(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                clip.setClipCommentNumber(0);
                commentBadge.setBadgeCount(0);
                clipChanged = true;
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Same flow as markClipCommentsRead, but for org events: it uses the event endpoint and the
     * commentNumber field.
     */
    public void markOrgCommentsRead() {
        ApiRequests.clipResetMessageGroup(activity, clip.getId(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                clip.setCommentNumber(0);
                commentBadge.setBadgeCount(0);
                clipChanged = true;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void fetchClipFromServer() {
        // The loading dialog covers the request and is dismissed on both success and error.
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.getClipById(activity, clipId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject clipJson = (JSONObject) response;
                clip = JsonUtils.fromJsonObject(clipJson, NewClip.class);
                bindClip();
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // On error clip stays null and no tabs are built, so the back button and back
                // press only finish without a result.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
