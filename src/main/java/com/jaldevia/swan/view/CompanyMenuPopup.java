/*
 * Builds a drop-down menu with five plain items and two toggle items, and reports each tap to a
 * CompanyMenuListener before dismissing itself. The constructor uses the status passed in to
 * choose the see-or-not label and its SettingsStore key. The click handler later writes to the key
 * chosen for the same status, so the two must stay in step. The see-or-not choice is persisted in
 * SettingsStore, while the team-or-personal choice lives only in this instance's label. show()
 * dims the host activity's window, and the dismiss listener set in the constructor restores it.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.SettingsStore;
import com.jaldevia.swan.utils.business.B2bUtils;

public class CompanyMenuPopup extends PopupWindow {

    /**
     * Held so that show() and the dismiss listener can change the alpha of this activity's window.
     */
    private Activity activity;
    /**
     * Null until setListener is called. Every handler checks it, and while it is null a tap only
     * dismisses the popup and nothing is written to SettingsStore.
     */
    private CompanyMenuListener listener;

    public CompanyMenuPopup(final Activity activity, final int status) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.view_b2b_company_menu, null);

        LinearLayout endeavourView = (LinearLayout) contentView.findViewById(R.id.ll_menuEndeavour);
        TextView allView = (TextView) contentView.findViewById(R.id.tv_menuAll);
        TextView weekView = (TextView) contentView.findViewById(R.id.tv_menuWeek);
        TextView monthView = (TextView) contentView.findViewById(R.id.tv_menuMonth);
        TextView thisQuarterView = (TextView) contentView.findViewById(R.id.tv_menuThisQuarter);
        TextView designatedQuarterView = (TextView) contentView.findViewById(R.id.tv_menuDesignatedQuarter);
        final TextView seeOrNotView = (TextView) contentView.findViewById(R.id.tv_menuSeeOrNot);
        final TextView teamOrPersonalView = (TextView) contentView.findViewById(R.id.tv_menuTeamOrPersonal);

        // 状态列表显示
        if (B2bUtils.isStatusOne(status)) {
            // Each branch takes the see-or-not label from its own SettingsStore flag: a stored
            // true shows the form containing 不 and false shows the plain form. The branch order
            // and keys must match the see-or-not click handler below. Only status two shows the
            // endeavour row, and only the status-one branch hides the see-or-not item; its label
            // is still set.
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setVisibleFlag(seeOrNotView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView, SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeTarget") ? "不查看线索" : "查看线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        } else if (B2bUtils.isStatusTwo(status)) {
            CommonUtils.setVisibleFlag(endeavourView, true);
            CommonUtils.setTextOrEmpty(seeOrNotView, SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeEndeavour") ? "不查看线索" : "查看线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        } else if (B2bUtils.isStatusFour(status) || B2bUtils.isStatusSix(status)) {
            // Statuses four and six share one flag and the order wording.
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView,SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeInService") ?"不查看订单" : "查看订单");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        } else if (B2bUtils.isStatusFive(status)) {
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView,SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeAll") ?"不查看订单与线索": "查看订单与线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        } else if (B2bUtils.isStatusThree(status)) {
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView,SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeLose") ?"不查看订单与线索": "查看订单与线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        }
        else if (B2bUtils.isStatusSeven(status)) {
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView,SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeOld") ?"不查看订单与线索": "查看订单与线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        } else {
            // A status matched by none of the checks above gets the same flag and wording as
            // status five.
            CommonUtils.setVisibleFlag(endeavourView, false);
            CommonUtils.setTextOrEmpty(seeOrNotView,SettingsStore.getInstance().getBoolean(
                    "b2bOppSeeAll") ?"不查看订单与线索": "查看订单与线索");
            CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
        }


        // Each plain item calls its own callback if a listener is set, then dismisses, which fires
        // the dismiss listener that restores the window alpha.
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllSelected();
                }
                dismiss();
            }
        });
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeekSelected();
                }
                dismiss();
            }
        });
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMonthSelected();
                }
                dismiss();
            }
        });
        thisQuarterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThisQuarterSelected();
                }
                dismiss();
            }
        });
        designatedQuarterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDesignatedQuarterSelected();
                }
                dismiss();
            }
        });
        seeOrNotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the direction: text containing 不 means the item
                // currently offers to stop viewing.
                String str = seeOrNotView.getText().toString();
                if (listener != null && !TextUtils.isEmpty(str)) {
                    // see is true when the tapped label lacked 不. Example: the label 查看线索 sends
                    // true, the label then flips to 不查看线索, and true is stored under the status's
                    // key.
                    listener.onSeeOrNotToggled(!str.contains("不"));

                    // Same status branches and keys as the constructor, so the flag written here
                    // is the one read the next time a popup is built for this status.
                    String seeNot;
                    if (B2bUtils.isStatusOne(status)) {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看线索" : "不查看线索");
                        seeNot = "b2bOppSeeTarget";
                    } else if (B2bUtils.isStatusTwo(status)) {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看线索" : "不查看线索");
                        seeNot = "b2bOppSeeEndeavour";
                    } else if (B2bUtils.isStatusFour(status) || B2bUtils.isStatusSix(status)) {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看订单" : "不查看订单");
                        seeNot = "b2bOppSeeInService";
                    } else if (B2bUtils.isStatusFive(status)) {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看订单与线索" : "不查看订单与线索");
                        seeNot = "b2bOppSeeAll";
                    } else if (B2bUtils.isStatusThree(status)){
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看订单与线索" : "不查看订单与线索");
                        seeNot = "b2bOppSeeLose";
                    }else if (B2bUtils.isStatusSeven(status)) {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看订单与线索" : "不查看订单与线索");
                        seeNot = "b2bOppSeeOld";
                    }else {
                        CommonUtils.setTextOrEmpty(seeOrNotView,
                                str.contains("不") ? "查看订单与线索" : "不查看订单与线索");
                        seeNot = "b2bOppSeeAll";
                    }

                    // Re-read after the flip so the stored flag follows the new label; a stored
                    // true makes the next popup open on the 不 form.
                    str = seeOrNotView.getText().toString();
                    SettingsStore.getInstance().putBoolean(seeNot, str.contains("不"));
                }
                // Dismisses even when no listener is set or the label is empty; in that case
                // nothing is toggled or stored.
                dismiss();
            }
        });
        teamOrPersonalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Team-or-personal is not persisted, so every new popup starts on 查看团队的. A label
                // containing 团队 sends true and switches to 查看个人的; any other label sends false and
                // switches back.
                String str = teamOrPersonalView.getText().toString();
                if (listener != null && !TextUtils.isEmpty(str)) {
                    if (str.contains("团队")) {
                        listener.onTeamOrPersonalToggled(true);
                        CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看个人的");
                    } else {
                        listener.onTeamOrPersonalToggled(false);
                        CommonUtils.setTextOrEmpty(teamOrPersonalView, "查看团队的");
                    }
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events. Together with outside touch and the background
        // below, a touch outside the popup dismisses it.
        setFocusable(true);
        setTouchable(true); //设置PopupWindow可触摸
        setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        // A non-null background drawable is what lets a PopupWindow react to outside touches and
        // the back key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        update();

        // 监听PopupWindow消失事件, 为主界面添加修改背景
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether caused by an item or an outside touch, and
                // resets the window to full opacity to undo the dimming from show().
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Dims the activity window to half opacity, then drops the menu below root, shifted 129 dp
     * left and 20 px down. Only the x offset is converted from dp; the y offset is raw pixels.
     */
    public void show(View root) {
        // 修改主界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        int xOff = DensityUtils.dpToPx(-129.0F);
        showAsDropDown(root, xOff, 20);
    }

    /**
     * Handlers read this field at tap time, so it may be set before or after show().
     */
    public void setListener(CompanyMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The two boolean callbacks receive the state chosen by the tap, worked out from the label
     * before it flips.
     */
    public interface CompanyMenuListener {

        void onAllSelected();
        void onWeekSelected();
        void onMonthSelected();
        void onThisQuarterSelected();
        void onDesignatedQuarterSelected();
        void onSeeOrNotToggled(boolean see);
        void onTeamOrPersonalToggled(boolean team);
    }
}
