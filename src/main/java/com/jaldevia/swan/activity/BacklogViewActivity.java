/*
 * Shows one to-do clip, passed in the launching Intent, as a read-only detail screen, and lets the
 * user edit, complete or delete it. onCreate first binds the views, then reads the clip and the
 * "function" preferences and fills the views, and last attaches the click handlers. fillData needs
 * both the views and the preferences, so this order matters. Editing hands the clip to another
 * screen; completing and deleting go through ClipNetUtil behind a loading dialog and close this
 * screen on success. The importance, contact and opportunity rows show or hide by boolean
 * preferences that default to shown, and the type row shows by SessionManager.organizationId.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ClipNetUtil;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class BacklogViewActivity extends Activity {

    private final String tag = "BacklogViewActivity";
    private Activity activity;

    private ImageView backImage;
    //开始时间
    private TextView startTimeTop;
    private TextView startTimeBottom;
    //结束时间
    private TextView endTimeTop;
    private TextView endTimeBottom;

    //关联联系人
    private TextView relateContact;
    //完成
    private TextView okButton;
    //删除
    private TextView deleteButton;
    private LinearLayout changeLayout;

    //待办标题
    private TextView title;
    private TextView actionOne;
    private TextView actionTwo;
    private TextView actionThree;
    private TextView actionFour;
    private RelativeLayout actionLayout;

    //重要
    private ImageView importantImage;
    //紧急
    private ImageView urgentImage;

    //关联商机
    private TextView relateOpp;
    /**
     * Kept in a field so the dialog's own button listeners, built before the dialog is assigned,
     * can reach and dismiss it once it is shown.
     */
    private MaterialDialog confirmDialog;

    //编辑
    private TextView editButton;

    /**
     * Set in initData from the private "function" preferences file. It must be ready before
     * fillData reads the visibility flags.
     */
    private SharedPreferences preferences;

    /**
     * Read from the Intent in initData and shared by fillData and the edit, complete and delete
     * handlers. closeClip changes its status in place.
     */
    private NewClip clip;

    //保密
    private TextView secretText;
    private TextView businessText;

    //类型选择布局
    private LinearLayout typeLayout;

    private RelativeLayout contactLayout;
    private RelativeLayout opportunityLayout;
    private RelativeLayout importanceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_view);
        activity = this;
        // initViews must run before initData, because fillData writes into the views it binds.
        initViews();
        initData();
        initListeners();
    }

    private void initViews(){
        backImage = (ImageView) findViewById(R.id.backlog_view_back_iv);
        startTimeTop = (TextView) findViewById(R.id.backlog_view_start_time_top_tv);
        startTimeBottom = (TextView) findViewById(R.id.backlog_view_start_time_bottom_tv);
        endTimeTop = (TextView) findViewById(R.id.backlog_view_end_time_top_tv);
        endTimeBottom = (TextView) findViewById(R.id.backlog_view_end_time_bottom_tv);
        relateContact = (TextView) findViewById(R.id.backlog_view_relate_contact_tv);
        relateOpp = (TextView) findViewById(R.id.backlog_view_relate_opp_tv);
        okButton = (TextView) findViewById(R.id.backlog_view_ok_tv);
        deleteButton = (TextView) findViewById(R.id.backlog_view_delete_tv);
        changeLayout = (LinearLayout) findViewById(R.id.backlog_view_change_ll);
        title = (TextView) findViewById(R.id.backlog_view_title_tv);
        // Lets a long title scroll inside its own bounds instead of growing the layout.
        title.setMovementMethod(ScrollingMovementMethod.getInstance());

        actionOne = (TextView) findViewById(R.id.backlog_view_action_one_tv);
        actionTwo = (TextView) findViewById(R.id.backlog_view_action_two_tv);
        actionThree = (TextView) findViewById(R.id.backlog_view_action_three_tv);
        actionFour = (TextView) findViewById(R.id.backlog_view_action_four_tv);
        actionLayout = (RelativeLayout) findViewById(R.id.backlog_view_action_rl);

        importantImage = (ImageView) findViewById(R.id.backlog_view_important_iv);
        urgentImage = (ImageView) findViewById(R.id.backlog_view_urgent_iv);

        editButton = (TextView) findViewById(R.id.backlog_view_edit_tv);

        secretText = (TextView) findViewById(R.id.tv_secret);
        businessText = (TextView) findViewById(R.id.tv_business);
        typeLayout = (LinearLayout) findViewById(R.id.ll_backlog_type);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);
        opportunityLayout = (RelativeLayout) findViewById(R.id.rl_opportunity);
        importanceLayout = (RelativeLayout) findViewById(R.id.rl_importance);

        // The flag images only show the clip's urgent and important state through their selected
        // state and cannot be toggled here.
        importantImage.setEnabled(false);
        urgentImage.setEnabled(false);

        // The type selector row is shown only when the session has a nonzero organization id.
        if(SessionManager.organizationId!=0){
            typeLayout.setVisibility(View.VISIBLE);
        }else{
            typeLayout.setVisibility(View.GONE);
        }
        // Only registers a layout listener, since the row's width is not known until the first
        // layout pass.
        adjustActionButtons();
    }

    private void initData(){
        // The launching screen must put the clip under the "clipBean" extra; fillData reads it
        // directly.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        preferences = activity.getSharedPreferences("function",MODE_PRIVATE);
        fillData();
    }

    private void initListeners(){
        //返回
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the same clip object, and finish takes this screen off the
                // back stack.
                IntentNavigator.openBacklogWithClip(activity,clip);
                finish();
            }
        });

        //完成
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClip();
            }
        });

        //删除
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog = new MaterialDialog(activity).setMessage(R.string.clip_delete).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteClip shows its own loading dialog, so the confirmation is
                        // dismissed right after the request starts.
                        deleteClip(clip.getId());
                        confirmDialog.dismiss();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * 根据布局宽度调整待办类型按钮的间距
     */
    private void adjustActionButtons(){
        actionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the body runs once. Setting layout params starts another layout
                // pass, which would otherwise call this again.
                actionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = actionLayout.getWidth();
                int fillWidth = AppUtils.dpToPx(activity,60);
                // Spreads four buttons of 60dp each with three equal gaps. For example, a width of
                // 1080px at density 3 gives (1080 - 4*180)/3 = 120px. Integer division drops any
                // remainder, and a row narrower than four buttons gives a negative margin.
                int margin = (width - fillWidth*4)/3 ;

                // Only the second and third buttons are repositioned, each 30dp high and chained
                // RIGHT_OF its left neighbour. The first and fourth keep the placement from the
                // layout XML.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(fillWidth, AppUtils.dpToPx(activity,30));
                params2.setMargins(margin,0,0,0);
                params2.addRule(RelativeLayout.RIGHT_OF,actionOne.getId());
                actionTwo.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(fillWidth, AppUtils.dpToPx(activity,30));
                params3.setMargins(margin,0,0,0);
                params3.addRule(RelativeLayout.RIGHT_OF,actionTwo.getId());
                actionThree.setLayoutParams(params3);
            }
        });
    }

    private void fillData(){
        //标题
        title.setText(clip.getName());
        // Type codes 0, 8, 16 and 24 select the first to fourth button. A null or any other code
        // leaves none selected.
        Integer actionType = clip.getType();
        if (actionType != null) {
            switch (actionType) {
                case 0:
                    actionOne.setSelected(true);
                    break;
                case 8:
                    actionTwo.setSelected(true);
                    break;
                case 16:
                    actionThree.setSelected(true);
                    break;
                case 24:
                    actionFour.setSelected(true);
                    break;
            }
        }
        // Only level 1 shows start and end times. For other levels the time views keep their
        // layout text.
        switch (clip.getLevel()) {
            case 1:
                try {
                    // Parsing starts at the beginning of the string and throws ParseException on
                    // input that is not ISO 8601.
                    Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    startTimeTop.setText(DateFormats.DateFormatter.format(date));
                    startTimeBottom.setText(DateFormats.TimeFormatter.format(date));
                    date = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    endTimeTop.setText(DateFormats.DateFormatter.format(date));
                    endTimeBottom.setText(DateFormats.TimeFormatter.format(date));
                } catch (ParseException pe) {
                    Toast.makeText(activity, R.string.date_format_error, Toast.LENGTH_SHORT).show();
                    // finish only schedules the close, so the rest of fillData still runs after a
                    // bad date.
                    finish();
                }
                break;
        }
        urgentImage.setSelected(clip.isUrgent());
        importantImage.setSelected(clip.isImportant());
        // The importance row is shown unless the preference is explicitly false.
        if(preferences.getBoolean(Consts.KEY_SHOW_IMPORTANCE,true)){
            importanceLayout.setVisibility(View.VISIBLE);
        }else{
            importanceLayout.setVisibility(View.GONE);
        }

        // 0 marks the clip as secret and 2 as business, and each uses its own pair of contact and
        // opportunity visibility flags. Other values leave both labels and rows as laid out.
        switch (clip.getIsSecret()){
            case 0:
                secretText.setSelected(true);
                businessText.setSelected(false);
                if(preferences.getBoolean(Consts.KEY_SECRET_SHOW_CONTACT,true)){
                    contactLayout.setVisibility(View.VISIBLE);
                }else{
                    contactLayout.setVisibility(View.GONE);
                }
                if(preferences.getBoolean(Consts.KEY_SECRET_SHOW_OPPORTUNITY,true)){
                    opportunityLayout.setVisibility(View.VISIBLE);
                }else{
                    opportunityLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                secretText.setSelected(false);
                businessText.setSelected(true);
                if(preferences.getBoolean(Consts.KEY_BUSINESS_SHOW_CONTACT,true)){
                    contactLayout.setVisibility(View.VISIBLE);
                }else{
                    contactLayout.setVisibility(View.GONE);
                }
                if(preferences.getBoolean(Consts.KEY_BUSINESS_SHOW_OPPORTUNITY,true)){
                    opportunityLayout.setVisibility(View.VISIBLE);
                }else{
                    opportunityLayout.setVisibility(View.GONE);
                }
                break;
        }

        // Only a clip whose status is "CLOSED" has its complete button hidden. Every other status
        // keeps it.
        switch (clip.getStatus()){
            case "CLOSED":
                okButton.setVisibility(View.GONE);
                break;
        }

        //联系人
        String contact = clip.getRelatedContact();
        if(contact!=null && !contact.isEmpty()){
            // Shows the text after the first colon, for example "12:Alice" gives "Alice". With no
            // colon, indexOf returns -1 and the whole string is shown.
            relateContact.setText(contact.substring(contact.indexOf(":") + 1, contact.length()));
        }

        //商机
        if (SessionManager.businessScope == 1 || SessionManager.businessScope == 4) {
            // Business scopes 1 and 4 take the opportunity name field as is. Other scopes strip
            // the prefix from the related opportunity string, as is done for contacts.
            relateOpp.setText(clip.getRelatedBusinessOppName());
        } else {
            String opp = clip.getRelatedOpp();
            if(opp!=null && !opp.isEmpty()){
                relateOpp.setText(opp.substring(opp.indexOf(":") + 1, opp.length()));
            }
        }
    }

    /**
     * 完结待办
     */
    private void closeClip(){
        // With no clip nothing happens and no dialog appears.
        if(clip!=null){
            // The loading dialog stays up until one of the save callbacks dismisses it.
            final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
            loadingDialog.show();
            final String previousStatus = clip.getStatus();
            // The status is changed before saving so the saved clip carries "CLOSED".
            clip.setStatus("CLOSED");
            ClipNetUtil.saveClip(activity, clip, new ClipNetUtil.ClipSaveCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure() {
                    loadingDialog.dismiss();
                    // On failure the in-memory clip goes back to its earlier status and the screen
                    // stays open, so the user can try again.
                    clip.setStatus(previousStatus);
                }
            });
        }
    }

    /**
     * 删除待办
     */
    private void deleteClip(int id){
        // Deletes by the clip's id. Success shows a toast and closes the screen; failure shows a
        // toast and keeps the screen open.
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        ClipNetUtil.deleteClip(activity, id, new ClipNetUtil.ClipActionListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, R.string.clip_delete_success, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
