/*
 * Shows a small drop-down menu with a personal and a team entry whose labels are set from outside.
 * Tapping an entry calls the matching listener method when one is set and then closes the menu.
 * showBelow dims the activity window to 0.8 alpha and places the menu beside the anchor, and the
 * dismiss handler restores full opacity.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.utils.DensityUtils;

public class WorkPlanMenuPopup extends PopupWindow {

    private Activity activity;

    /**
     * The layouts are the click targets; the text views inside them only carry the labels set by
     * setPlanTitles.
     */
    private LinearLayout personalPlanLayout;
    private LinearLayout teamPlanLayout;

    private TextView personalPlanView;
    private TextView teamPlanView;

    public WorkPlanMenuPopup(final Activity activity) {
        this.activity = activity;

        View contentView = View.inflate(activity, R.layout.view_work_plan_menu, null);
        personalPlanLayout = (LinearLayout) contentView.findViewById(R.id.ll_personal_work_plan);
        teamPlanLayout = (LinearLayout) contentView.findViewById(R.id.ll_team_work_plan);

        personalPlanView = (TextView) contentView.findViewById(R.id.tv_personal_work_plan);
        teamPlanView = (TextView) contentView.findViewById(R.id.tv_team_work_plan);

        personalPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap still closes the menu.
                if (listener != null) {
                    listener.onPersonalPlanClick();
                }

                dismiss();
            }
        });

        teamPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTeamPlanClick();
                }

                dismiss();
            }
        });

        setContentView(contentView);
        // WRAP_CONTENT width makes the menu as wide as its entries.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setBackgroundDrawable(new BitmapDrawable());

        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public void showBelow(View view) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // 0.8 keeps the content behind more visible than a 0.5 dim would.
        attributes.alpha = 0.8f;
        activity.getWindow().setAttributes(attributes);

        // A -111 dp x offset places the menu's left edge 111 dp to the left of the anchor's left
        // edge, directly below the anchor.
        showAsDropDown(view, DensityUtils.dpToPx(-111.0f), 0);
    }

    private WorkPlanMenuListener listener;

    public void setMenuListener(WorkPlanMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Writes straight into the label views, so it works before or while the menu is shown.
     */
    public void setPlanTitles(String personalTitle, String teamTitle) {
        personalPlanView.setText(personalTitle);
        teamPlanView.setText(teamTitle);
    }

    public interface WorkPlanMenuListener {
        void onPersonalPlanClick();

        void onTeamPlanClick();
    }
}
