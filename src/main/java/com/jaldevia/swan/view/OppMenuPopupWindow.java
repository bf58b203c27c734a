/*
 * Small dropdown with create, import and export entries that forward taps to an OppMenuListener.
 * toggleAsDropDown shows it below the anchor, or closes it if it is already showing. Unlike the
 * other popups here, it does not dim the activity and does not dismiss itself when an entry is
 * tapped.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class OppMenuPopupWindow extends PopupWindow {

    private Context context;

    private View contentView;

    private OppMenuListener listener;

    public OppMenuPopupWindow(Context context) {
        super();
        this.context = context;
        contentView = View.inflate(context, R.layout.view_opportunity_menu_popupwindow, null);
        TextView createTv = (TextView) contentView.findViewById(R.id.opp_menu_create_tv);
        TextView importTv = (TextView) contentView.findViewById(R.id.opp_menu_import_tv);
        TextView exportTv = (TextView) contentView.findViewById(R.id.opp_menu_export_tv);
        // Taps only notify; the menu stays open until it is toggled again, dismissed by the
        // listener or closed by an outside tap.
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCreateClick();
                }
            }
        });

        importTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onImportClick();
                }
            }
        });

        exportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onExportClick();
                }
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable so a tap elsewhere closes it, with the background
        // drawable making that work on older platforms.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    public void toggleAsDropDown(View anchor) {
        if(!isShowing()) {
            // The x offset is half the anchor's layout-param width. A fixed 100 px gives 50 px,
            // while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1 through integer
            // division.
            showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 0);
        } else {
            dismiss();
        }
    }

    public void setOppMenuListener(OppMenuListener listener) {
        this.listener = listener;
    }

    public interface OppMenuListener {
        void onCreateClick();
        void onImportClick();
        void onExportClick();
    }
}
