/*
 * Holds a list of PlaceItem objects and a ListView inside a focusable popup that spans the screen
 * width and half its height, shown from the bottom of a parent view. setItems replaces the items
 * and builds an adapter from their names. The click handler looks the tapped row's item up by
 * position in that same list, so rows and items line up because both come from one setItems call.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldevia.swan.placedialog.model.PlaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown from the bottom of the screen; a tap picks one and closes the list.
 */
public class CommonListPopup {

    public interface CommonListListener {
        void onItemSelected(PlaceItem item, int position);
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final ListView listView;
    /**
     * Starts empty, and no adapter is set until setItems is called, so the list shows nothing
     * before that call.
     */
    private List<PlaceItem> items = new ArrayList<>();
    private CommonListListener listener;

    public CommonListPopup(Activity activity) {
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position), position);
                }
            }
        });
    }

    public void setItems(List<PlaceItem> items) {
        this.items = items;
        List<String> names = new ArrayList<>();
        for (PlaceItem item : items) {
            // String.valueOf turns a null name into the text "null" rather than failing.
            names.add(String.valueOf(item.getName()));
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    public void setListener(CommonListListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
