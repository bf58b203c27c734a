/*
 * Shows one clip passed in as a Serializable extra and lets the user edit, complete or delete it.
 * onCreate binds the views, then initData reads the clip, the edit flag and the "function"
 * preferences and calls fillData to fill the screen, then setListeners wires the buttons.
 * Completing and deleting go through ClipNetUtil; on success they cancel the clip's reminder
 * alarms and close the screen. Editing opens ClipNewActivity with request code 1 and forwards its
 * OK result. Which sections appear depends on the clip's secrecy value, the preference flags,
 * SessionManager.organizationId and SessionManager.businessScope.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.ClipAlarmNotifier;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.network.ClipNetUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * 事务详情
 */

public class ClipViewActivity extends Activity {

    private ImageView backImage;
    private TextView startTimeTopText;
    private TextView startTimeBottomText;
    private TextView endTimeTopText;
    private TextView endTimeBottomText;
    private TextView relateContactText;
    private TextView relateOppText;
    private TextView remindText;
    private TextView okText;
    private TextView deleteText;
    private LinearLayout changeLayout;
    private TextView titleText;
    private TextView actionOneText;
    private TextView actionTwoText;
    private TextView actionThreeText;
    private TextView actionFourText;
    private TextView secretText;
    private TextView businessText;
    private RelativeLayout actionLayout;
    private RelativeLayout chargeLayout;
    private TextView chargeValueText;
    private RelativeLayout contactLayout;
    private RelativeLayout opportunityLayout;
    private RelativeLayout importanceLayout;
    private ImageView importantImage;
    private ImageView urgentImage;
    private LinearLayout remindItemLayout;
    private LinearLayout clipTypeLayout;

    private TextView editText;

    /**
     * Feature switches read by fillData; each section controlled by a key here defaults to visible
     * when the key is absent.
     */
    private SharedPreferences preferences;

    /**
     * The clip shown here: read once in initData and changed in place by closeClip.
     */
    private NewClip clip;
    private final String tag = "ClipView";
    /**
     * Kept as a field so the anonymous listeners can use the activity as a Context.
     */
    private Activity activity = this;

    /**
     * When false, the edit button and the complete/delete bar are hidden; it defaults to true when
     * the extra is absent.
     */
    private boolean editStatus = true;
    /**
     * Held in a field so the confirm and cancel buttons inside the dialog can dismiss it.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clip_view);
        super.onCreate(savedInstanceState);
        // bindViews must run before initData, because fillData writes into the views it finds.
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.clip_view_back_iv);
        startTimeTopText = (TextView) findViewById(R.id.clip_view_start_time_top_tv);
        startTimeBottomText = (TextView) findViewById(R.id.clip_view_start_time_bottom_tv);
        endTimeTopText = (TextView) findViewById(R.id.clip_view_end_time_top_tv);
        endTimeBottomText = (TextView) findViewById(R.id.clip_view_end_time_bottom_tv);
        relateContactText = (TextView) findViewById(R.id.clip_view_relate_contact_tv);
        relateOppText = (TextView) findViewById(R.id.clip_view_relate_opp_tv);
        remindText = (TextView) findViewById(R.id.clip_view_remind_tv);
        okText = (TextView) findViewById(R.id.clip_view_ok_tv);
        deleteText = (TextView) findViewById(R.id.clip_view_delete_tv);
        changeLayout = (LinearLayout) findViewById(R.id.clip_view_change_ll);
        titleText = (TextView) findViewById(R.id.clip_view_title_tv);
        titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        actionOneText = (TextView) findViewById(R.id.clip_view_action_one_tv);
        actionTwoText = (TextView) findViewById(R.id.clip_view_action_two_tv);
        actionThreeText = (TextView) findViewById(R.id.clip_view_action_three_tv);
        actionFourText = (TextView) findViewById(R.id.clip_view_action_four_tv);
        actionLayout = (RelativeLayout) findViewById(R.id.clip_view_action_rl);
        importantImage = (ImageView) findViewById(R.id.clip_view_important_iv);
        urgentImage = (ImageView) findViewById(R.id.clip_view_urgent_iv);
        remindItemLayout = (LinearLayout) findViewById(R.id.clip_view_remind_item_ll);
        editText = (TextView) findViewById(R.id.clip_view_edit_tv);
        secretText = (TextView) findViewById(R.id.tv_secret);
        businessText = (TextView) findViewById(R.id.tv_business);
        chargeLayout = (RelativeLayout) findViewById(R.id.rl_charge);
        chargeValueText = (TextView) findViewById(R.id.tv_charge_value);
        clipTypeLayout = (LinearLayout) findViewById(R.id.ll_clip_type);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);
        opportunityLayout = (RelativeLayout) findViewById(R.id.rl_opportunity);
        importanceLayout = (RelativeLayout) findViewById(R.id.rl_importance);

        // The importance and urgency icons only show state here; they are disabled so taps do not
        // toggle them.
        importantImage.setEnabled(false);
        urgentImage.setEnabled(false);

        // The clip type row appears only when SessionManager.organizationId is non-zero.
        if (SessionManager.organizationId != 0) {
            clipTypeLayout.setVisibility(View.VISIBLE);
        } else {
            clipTypeLayout.setVisibility(View.GONE);
        }

        // This only registers a listener; the widths are applied after the first layout pass.
        adjustActionButtons();
    }

    private void initData() {
        clip = (NewClip) this.getIntent().getSerializableExtra("clipBean");
        editStatus = this.getIntent().getBooleanExtra("clip_edit_status", true);
        preferences = activity.getSharedPreferences("function", MODE_PRIVATE);
        fillData();
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //编辑事务
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ClipNewActivity in edit mode with the current clip; request code 1 is
                // matched in onActivityResult.
                Intent intent = new Intent(activity, ClipNewActivity.class);
                intent.putExtra("clipEditStatus", true);
                intent.putExtra("clipBean", clip);
                startActivityForResult(intent, 1);
            }
        });

        //完成事务
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClip();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after confirmation; the dialog's buttons dismiss it
                // through the field.
                dialog = new MaterialDialog(activity)
                        .setMessage(R.string.clip_delete)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteClip(clip.getId());
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClipChargeDetailActivity.class);
                intent.putExtra("clipBean", clip);
                startActivity(intent);
            }
        });
    }

    private void fillData() {
        // Applied first; a CLOSED status further down hides the change bar again even when editing
        // is allowed.
        setEditVisible(editStatus);
        titleText.setText(clip.getName());
        Integer type = clip.getType();
        // The type value selects one of the four action buttons: 0, 8, 16 and 24 map to the first
        // through fourth. Any other value, or null, leaves none selected.
        if (type != null) {
            switch (type) {
                case 0:
                    actionOneText.setSelected(true);
                    break;
                case 8:
                    actionTwoText.setSelected(true);
                    break;
                case 16:
                    actionThreeText.setSelected(true);
                    break;
                case 24:
                    actionFourText.setSelected(true);
                    break;
            }
        }

        // Start and end times are filled only for level 0; for other levels the time fields keep
        // their layout text. A parse failure shows a toast and closes the screen.
        switch (clip.getLevel()) {

            case 0:
                try {
                    Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    startTimeTopText.setText(DateFormats.DateFormatter.format(startDate));
                    startTimeBottomText.setText(DateFormats.timeFormatter.format(startDate));

                    Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    endTimeTopText.setText(DateFormats.DateFormatter.format(endDate));
                    endTimeBottomText.setText(DateFormats.timeFormatter.format(endDate));
                } catch (ParseException e) {
                    Toast.makeText(this, R.string.date_format_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

        }

        urgentImage.setSelected(clip.isUrgent());

        // Value 0 is a private clip: it uses the user-level contact and opportunity switches and
        // hides the charge row. Value 2 is a business clip: it uses the organization-level
        // switches and shows the charge row. Other values leave all of these views as they are.
        switch (clip.getIsSecret()) {
            case 0:
                //私有事务
                secretText.setSelected(true);
                businessText.setSelected(false);
                if (preferences.getBoolean(Consts.userContactKey, true)) {
                    contactLayout.setVisibility(View.VISIBLE);
                } else {
                    contactLayout.setVisibility(View.GONE);
                }
                if (preferences.getBoolean(Consts.userOpportunityKey, true)) {
                    opportunityLayout.setVisibility(View.VISIBLE);
                } else {
                    opportunityLayout.setVisibility(View.GONE);
                }
                chargeLayout.setVisibility(View.GONE);
                break;

            case 2:
                //公开事务
                secretText.setSelected(false);
                businessText.setSelected(true);
                if (preferences.getBoolean(Consts.orgContactKey, true)) {
                    contactLayout.setVisibility(View.VISIBLE);
                } else {
                    contactLayout.setVisibility(View.GONE);
                }
                if (preferences.getBoolean(Consts.orgOpportunityKey, true)) {
                    opportunityLayout.setVisibility(View.VISIBLE);
                } else {
                    opportunityLayout.setVisibility(View.GONE);
                }
                chargeLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Concatenating with "" turns the amount into text whatever its numeric type.
        chargeValueText.setText(clip.getChargeAmount() + "");

        importantImage.setSelected(clip.isImportant());

        if (preferences.getBoolean(Consts.importanceKey, true)) {
            importanceLayout.setVisibility(View.VISIBLE);
        } else {
            importanceLayout.setVisibility(View.GONE);
        }

        String remind = clip.getRemind();
        // The reminder string is a comma-separated list of offsets in seconds before the start.
        // Example: "300,900" shows "2次" and two reminder rows.
        if (remind != null && !remind.isEmpty()) {
            String[] items = remind.split(",");
            remindText.setText(items.length + "次");
            showRemindItems(items);
        } else {
            remindText.setText("0次");
        }

        String status = clip.getStatus();

        // Once a clip is CLOSED, the complete/delete bar is hidden so it cannot be completed or
        // deleted again from here.
        switch (status) {
            case "CLOSED":
                changeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        String contact = clip.getRelatedContact();
        if (contact != null && !contact.isEmpty()) {
            // Only the part after the first colon is shown: "12:abc" becomes "abc". With no colon,
            // indexOf gives -1, so the whole string is shown.
            relateContactText.setText(contact.substring(contact.indexOf(":") + 1, contact.length()));
        }

        //业务范围为1或4时显示关联商机名称
        if (SessionManager.businessScope == 1 || SessionManager.businessScope == 4) {
            relateOppText.setText(clip.getRelatedBusinessOppName());
        } else {
            // For other scopes the related opportunity string is cut after its first colon, the
            // same way as the contact.
            String opp = clip.getRelatedOpp();
            if (opp != null && !opp.isEmpty()) {
                relateOppText.setText(opp.substring(opp.indexOf(":") + 1, opp.length()));
            }
        }
    }

    //完成事务
    private void closeClip() {
        // Does nothing when no clip was passed in.
        if (clip != null) {
            final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
            loadingDialog.show();
            // The local clip is marked closed before the save; its previous status is restored if
            // the save fails.
            final String oldStatus = clip.getStatus();
            clip.setStatus("CLOSED");
            // On success the screen closes without setting a result for the caller.
            ClipNetUtil.saveClip(activity, clip, new ClipNetUtil.ClipSaveCallback() {
                @Override
                public void onSuccess(JSONObject responseContent) {
                    // The closed clip's reminder alarms are cancelled through scheduleReminders.
                    scheduleReminders(clip.getRemind());
                    loadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onFailure() {
                    clip.setStatus(oldStatus);
                    loadingDialog.dismiss();
                    Toast.makeText(activity, "关闭失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //删除事务
    private void deleteClip(int clipId) {
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        ClipNetUtil.deleteClip(activity, clipId, new ClipNetUtil.ClipActionListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, R.string.clip_delete_success, Toast.LENGTH_SHORT).show();
                // Alarms for the deleted clip are cancelled using the copy still held in memory.
                scheduleReminders(clip.getRemind());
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

    /**
     * For each offset in the comma-separated list, cancels the alarm registered for that reminder
     * time; entries that fail date parsing only print a stack trace.
     */
    private void scheduleReminders(String remind) {
        if (remind != null && !remind.isEmpty()) {
            String[] items = remind.split(",");
            for (int i = 0; i < items.length; i++) {
                // Empty entries, such as those between doubled commas, are skipped.
                if (items[i].isEmpty()) {
                    continue;
                }
                try {
                    int item = Integer.parseInt(items[i]);
                    Date date = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));

                    // The alarm id is the reminder time in epoch seconds: start in milliseconds
                    // minus the offset in milliseconds, divided by 1000. Example: a start of
                    // 10,000 s with offset 300 gives id 9,700.
                    ClipAlarmNotifier.cancelAlarm((int) ((date.getTime() - item * 1000) / 1000));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //调整顶部事务类型布局
    private void adjustActionButtons() {
        actionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the adjustment runs only once instead of on every later layout
                // pass.
                actionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The width is known only after layout. Example: width 300 px and items of 60 px
                // give (300 - 240) / 3 = 20 px between the four items.
                int layoutWidth = actionLayout.getWidth();
                int itemWidth = AppUtils.dpToPx(activity, 60.0F);
                int marginWidth = (layoutWidth - itemWidth * 4) / 3;

                //调整第二个布局参数
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, AppUtils.dpToPx(activity, 30.0F));
                layoutParams.setMargins(marginWidth, 0, 0, 0);
                // Each button is placed right of the previous one, with the gap as its left
                // margin; the first and fourth buttons keep their layout-file placement.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, actionOneText.getId());
                actionTwoText.setLayoutParams(layoutParams);

                //调整第三个布局参数
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(itemWidth, AppUtils.dpToPx(activity, 30.0F));
                layoutParams1.setMargins(marginWidth, 0, 0, 0);
                layoutParams1.addRule(RelativeLayout.RIGHT_OF, actionTwoText.getId());
                actionThreeText.setLayoutParams(layoutParams1);
            }
        });
    }

    //显示提醒情况
    private void showRemindItems(String[] items) {
        // Cleared first so that calling this again does not duplicate rows.
        remindItemLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && !items[i].isEmpty()) {
                try {
                    Date date = new Date();
                    int item = Integer.parseInt(items[i]);
                    Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    // The reminder time is the start minus the offset in seconds. Example: a start
                    // at 10:00 with item "900" gives 09:45, shown after the "提前15分钟提醒" label.
                    date.setTime(startDate.getTime() - item * 1000);
                    String timeText = DateFormats.dateTimeFormatter.format(date);
                    String remindText = "";
                    // Only the listed offsets get a label; any other number still adds a row, but
                    // with empty text.
                    switch (items[i]) {
                        case "0":
                            remindText = "准时提醒" + "  " + timeText;
                            break;
                        case "300":
                            remindText = "提前5分钟提醒" + "  " + timeText;
                            break;
                        case "900":
                            remindText = "提前15分钟提醒" + "  " + timeText;
                            break;
                        case "1800":
                            remindText = "提前30分钟提醒" + "  " + timeText;
                            break;
                        case "3600":
                            remindText = "提前1小时提醒" + "  " + timeText;
                            break;
                        case "7200":
                            remindText = "提前2小时提醒" + "  " + timeText;
                            break;
                        case "86400":
                            remindText = "提前1天提醒" + "  " + timeText;
                            break;
                        case "172800":
                            remindText = "提前2天提醒" + "  " + timeText;
                            break;
                        case "604800":
                            remindText = "提前一周提醒" + "  " + timeText;
                            break;
                    }

                    TextView textView = new TextView(activity);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.RIGHT);
                    // The dimension is already resolved to pixels, so the size is set in
                    // COMPLEX_UNIT_PX to avoid scaling it twice.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_14));
                    textView.setTextColor(getResources().getColor(R.color.color_999999));
                    textView.setText(remindText);
                    remindItemLayout.addView(textView);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //设置编辑按钮显示状态
    private void setEditVisible(boolean show) {
        if (show) {
            //显示
            editText.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            editText.setVisibility(View.GONE);
            changeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "onActivityResult: ScheduleNewDayFragment");
        // A successful edit passes its data up to whoever opened this screen and closes this one.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
