/*
 * Shows a small dropdown menu of text actions for a clip and dims the host activity while it is
 * open. showForClip chooses which options are visible from the clip's public flag, its event
 * type's preset id and its comment count. It then lowers the activity window's alpha to 0.5 and
 * drops the popup from the anchor. Tapping an option reports that option's displayed text to the
 * registered ClipActionListener and closes the menu. The dismiss listener set in the constructor
 * restores full opacity, so every show is followed by an undim.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DensityUtils;

public class ClipDetailPopupWindow extends PopupWindow {

    private Activity activity;
    /**
     * Optional, because every click handler checks it for null; with no listener, a tap just
     * closes the menu.
     */
    private ClipActionListener listener;
    private TextView deleteView;
    private TextView messageView;
    private View messageLine;
    private TextView planView;
    private TextView recordView;
    private TextView costView;

    public ClipDetailPopupWindow(final Activity activity) {
        this.activity = activity;
        View contentView = View.inflate(activity, R.layout.popup_window_personal_clip_detail, null);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        messageLine = contentView.findViewById(R.id.view_message);
        planView = (TextView) contentView.findViewById(R.id.tv_plan);
        recordView = (TextView) contentView.findViewById(R.id.tv_record);
        costView = (TextView) contentView.findViewById(R.id.tv_cost);

        // Each option sends its visible label rather than an id, so the listener must match on the
        // layout's label text, and changing those strings changes what it receives.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTextClicked(deleteView.getText().toString());
                }
                dismiss();
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTextClicked(messageView.getText().toString());
                }
                dismiss();
            }
        });
        planView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTextClicked(planView.getText().toString());
                }
                dismiss();
            }
        });
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTextClicked(recordView.getText().toString());
                }
                dismiss();
            }
        });
        costView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onTextClicked(costView.getText().toString());
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets PopupWindow handle outside touches and the back key
        // on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // Undoes the 0.5 alpha set in showForClip on every dismissal path: option taps, outside
        // taps and back.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Delete and message are never hidden here; only plan, record, cost and the message divider
     * change.
     */
    public void showForClip(View anchor, NewClip clip) {
        // A public clip always shows cost, and shows plan and record only when it has an event
        // type with a preset id. For example, a public clip with no event type shows delete,
        // message and cost.
        if(clip.isPublic()) {  // 是公共云录
            if(clip.getOppEventType() != null && clip.getOppEventType().getPreInstallId() != null) { // 是预置活动的云录
                planView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.VISIBLE);
            } else {
                planView.setVisibility(View.GONE);
                recordView.setVisibility(View.GONE);
            }
            costView.setVisibility(View.VISIBLE);
        } else {  // 个人云录
            planView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            costView.setVisibility(View.GONE);
        }
        // The message divider appears only for a comment count above zero.
        messageLine.setVisibility(clip.getClipCommentNumber() > 0 ? View.VISIBLE : View.GONE);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // The x offset of -122 dp, converted to pixels, shifts the popup left of the anchor's left
        // edge.
        showAsDropDown(anchor, DensityUtils.dpToPx(-122.0F), 0);
    }

    public void setClipActionListener(ClipActionListener listener) {
        this.listener = listener;
    }

    public interface ClipActionListener {
        void onTextClicked(String text);
    }
}
