/*
 * Builds a popup window holding a single-choice ListView over the names of a type list.
 * setUserTypes fills the rows and checks those marked selected. A row tap rewrites every bean's
 * selected flag, closes the popup and reports the tapped bean. The beans are held by reference, so
 * the caller's list sees the new flags.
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

import com.jaldevia.swan.entity.b2b.UserTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of types; the selected type is checked, and a tap picks one, marks it
 * selected, closes the list and tells the listener.
 */
public class UserTypePopup extends PopupWindow {

    public interface UserTypeListener {
        void onUserTypeSelected(UserTypeBean bean);
    }

    private final Activity activity;
    private final ListView listView;
    /**
     * Starts empty so getUserTypes works before setUserTypes; the setter stores the caller's list
     * itself, not a copy.
     */
    private List<UserTypeBean> userTypes = new ArrayList<>();
    private UserTypeListener listener;

    public UserTypePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        // Single-choice mode so one row at a time shows checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < userTypes.size(); i++) {
                    // Marks the tapped bean selected and clears every other one.
                    userTypes.get(i).setSelected(i == position);
                }
                // Closes before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onUserTypeSelected(userTypes.get(position));
                }
            }
        });
        setContentView(listView);
        // Height follows the rows; width is set only when the popup is shown.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, outside touches and a background set, a touch outside or the back key closes
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setUserTypes(List<UserTypeBean> userTypes) {
        this.userTypes = userTypes;
        List<String> names = new ArrayList<>();
        for (UserTypeBean type : userTypes) {
            names.add(type.getName());
        }
        // Names are added in list order, so a row position indexes the bean list as well.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        // Clears checks left from a previous list before the new ones are set.
        listView.clearChoices();
        for (int i = 0; i < userTypes.size(); i++) {
            // In single mode a later check replaces an earlier one, so if several beans are marked
            // selected the last one shows checked.
            if (userTypes.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }
    }

    /**
     * Returns the held list, with the flags the last tap wrote.
     */
    public List<UserTypeBean> getUserTypes() {
        return userTypes;
    }

    public void setListener(UserTypeListener listener) {
        this.listener = listener;
    }

    /** Below the anchor, as wide as it. */
    public void show(View anchor) {
        // Uses the anchor's current width, which is 0 if the anchor has not been laid out yet.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }

    /** In the middle of the screen. */
    public void showAtCenter(View parent) {
        // Four fifths of the screen width, for example 864 px on a 1080 px wide screen.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
