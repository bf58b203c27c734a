/*
 * Shows a dimming popup menu of clip actions and forwards each tapped row to a listener. The
 * constructor picks which rows are visible from its three flags and from the clip's ownership and
 * comment count. It also wires every row to its callback. showDimmed darkens the host activity
 * window before showing the popup, and the dismiss listener set in the constructor brightens it
 * again. The listener can be attached with setListener at any time before a row is tapped.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DensityUtils;

public class ClipEditMenu extends PopupWindow {

    /**
     * Callbacks for the menu rows; each fires only if a listener is set, and always before the
     * popup dismisses itself.
     */
    public interface ClipEditMenuListener {
        public void onDelete();

        public void onMessage();

        public void onPlan();

        public void onResultRecord();

        public void onCost();

        public void onSignIn();
    }

    private Activity activity;
    private ClipEditMenuListener listener;

    /**
     * vip shows the plan and result-record rows, co shows the cost row, plan shows the sign-in
     * row; the delete row and message marker depend only on clip.
     */
    public ClipEditMenu(final Activity activity,boolean vip,boolean co,boolean plan,NewClip clip) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.view_clip_edit_menu, null);
        TextView menuDelete = (TextView) view.findViewById(R.id.tv_menuDelete);
        TextView myMessage = (TextView) view.findViewById(R.id.tv_myMessage);
        TextView clipPlan = (TextView) view.findViewById(R.id.tv_clipPlan);
        TextView resultRecode = (TextView) view.findViewById(R.id.tv_resultRecode);
        TextView cost = (TextView) view.findViewById(R.id.tv_cost);
        TextView schedule = (TextView)view.findViewById(R.id.tv_menuSignIn);
        View messageView = view.findViewById(R.id.view_message);
        clipPlan.setVisibility(vip?View.VISIBLE:View.GONE);
        resultRecode.setVisibility(vip?View.VISIBLE:View.GONE);
        cost.setVisibility(co?View.VISIBLE:View.GONE);
        schedule.setVisibility(plan?View.VISIBLE:View.GONE);
        // Only the owner's clip offers delete, and only an owned clip with at least one comment
        // shows the message marker view; the message row itself stays visible in every case.
        if(clip.isMyClip()){
            CommonUtils.setVisibleFlag(menuDelete,true);
            if(clip.getClipCommentNumber()>0){
                CommonUtils.setVisibleFlag(messageView,true);
            }else{
                CommonUtils.setVisibleFlag(messageView,false);
            }
        }else {
            CommonUtils.setVisibleFlag(menuDelete,false);
            CommonUtils.setVisibleFlag(messageView,false);
        }

        // Each row handler reads listener at click time, so a listener set after construction
        // still receives the click, and with no listener the tap just closes the menu.
        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
            }
        });

        myMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessage();
                }
                dismiss();
            }
        });

        clipPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlan();
                }
                dismiss();
            }
        });

        resultRecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultRecord();
                }
                dismiss();
            }
        });

        cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCost();
                }
                dismiss();
            }
        });

        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignIn();
                }
                dismiss();
            }
        });


        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focus, outside touchability and a background drawable together let a tap outside the
        // popup or the back key dismiss it, which runs the alpha-restoring dismiss listener below.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // Resets the window alpha to fully opaque on every dismissal, undoing the 0.5 dim applied
        // in showDimmed, whichever way the popup was closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * Dims the host window to half alpha, then drops the popup below anchor, shifted left by 129
     * dp converted to pixels and down by 20 pixels.
     */
    public void showDimmed(View anchor) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
        showAsDropDown(anchor, DensityUtils.dpToPx(-129.0F), 20);
    }

    /**
     * Replaces any earlier listener; passing null silences callbacks but rows still dismiss.
     */
    public void setListener(ClipEditMenuListener listener) {
        this.listener = listener;
    }

}
