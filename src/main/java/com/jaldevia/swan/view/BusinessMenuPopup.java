/*
 * Wraps a focusable PopupWindow that holds a white ListView of three fixed entries and drops it
 * down below an anchor view. The popup is two fifths of the screen width wide. A tap closes the
 * popup and passes the tapped entry's text, not its position, to the listener, so handlers must
 * match on those exact strings.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The business screens' "more" menu under the title bar; each screen acts on the entries it
 * handles.
 */
public class BusinessMenuPopup {

    public interface BusinessMenuListener {
        void onMenuItemSelected(String text);
    }

    private static final String[] ITEMS = {"创建客户", "扫描名片", "授权他人"};

    private final PopupWindow popupWindow;
    private BusinessMenuListener listener;

    public BusinessMenuPopup(Activity activity) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEMS));
        // Multiplying before dividing keeps integer precision: a 1080px-wide screen gives 1080 * 2
        // / 5 = 432px.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the menu closes even when no listener is set.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onMenuItemSelected(ITEMS[position]);
                }
            }
        });
    }

    /**
     * setBusinessMenuListener, setMenuListener and setListener all write the same field, so the
     * last call wins.
     */
    public void setBusinessMenuListener(BusinessMenuListener listener) {
        this.listener = listener;
    }

    public void setMenuListener(BusinessMenuListener listener) {
        this.listener = listener;
    }

    public void setListener(BusinessMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
