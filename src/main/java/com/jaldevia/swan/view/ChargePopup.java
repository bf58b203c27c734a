/*
 * Shows a full-screen, non-focusable drop-down list of charge options under one of two filter
 * tabs, status or type. It keeps the two tab icons highlighted in step with the list. showForType
 * decides whether a tab tap opens, switches or closes the list, using the remembered selectedType
 * and isShowing. Tapping a row marks only that row as selected in the shared item maps, closes the
 * list, clears both icons and reports the row's id and name with the active tab. Tapping the blank
 * area under the list closes it and clears the icons without a report.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ChargePopupAdapter;
import com.jaldevia.swan.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargePopup extends PopupWindow {

    private View contentView;
    private ListView chargeList;
    
    private ChargePopupAdapter chargeAdapter;
    /**
     * Each map is expected to hold an Integer under "id" and a String under "name"; the "isSelect"
     * flag is written here on every row click.
     */
    private List<Map<String, Object>> items;
    
    private View statusLine;
    /**
     * Underline views; only the one under the active tab is VISIBLE, and the other is INVISIBLE so
     * the layout keeps its space.
     */
    private View typeLine;

    /**
     * The transparent area below the list inside the full-screen popup; it stands in for an
     * outside touch, since outside touches are turned off.
     */
    private View blankView;

    private Context context;

    private ImageView statusIcon;
    private ImageView typeIcon;
    
    /**
     * Starts at 0, so a first call with 0 follows the same-tab branch of showForType. A first call
     * with 1 follows the new-tab branch.
     */
    private int selectedType;

    private ChargeSelectListener listener;

    public ChargePopup(Context context, ImageView statusIcon, ImageView typeIcon) {
        this.context = context;
        this.statusIcon = statusIcon;
        this.typeIcon = typeIcon;
        
        contentView = View.inflate(context, R.layout.view_charge_popup_window, null);

        chargeList = (ListView) contentView.findViewById(R.id.lv_charge);
        blankView = contentView.findViewById(R.id.blank_view);

        statusLine = contentView.findViewById(R.id.status_line);
        typeLine = contentView.findViewById(R.id.type_line);

        chargeAdapter = new ChargePopupAdapter(context);
        items = new ArrayList<>();
        // The adapter takes an ArrayList, so the list is cast; the ArrayList created here always
        // passes that cast.
        chargeAdapter.setItems((ArrayList<Map<String,Object>>) items);
        chargeList.setAdapter(chargeAdapter);
        chargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes true for the tapped position and false for every other row, so at most
                // one row is selected. With three rows and position 1 tapped, the flags become
                // false, true, false.
                for (int i = 0; i < items.size(); i++) {
                    if (position == i) {
                        items.get(i).put("isSelect", true);
                    } else {
                        items.get(i).put("isSelect", false);
                    }
                }
                
                chargeAdapter.setItems((ArrayList<Map<String,Object>>) items);

                dismiss();

                ChargePopup.this.statusIcon.setSelected(false);
                ChargePopup.this.typeIcon.setSelected(false);
                
                if (listener != null) {
                    // The id is unboxed to int, so a row without an Integer "id" throws here;
                    // selectedType tells the listener which tab the list was opened from.
                    listener.onChargeSelected((Integer) items.get(position).get("id"), (String) items.get(position).get("name"), selectedType);
                }
            }
        });
        
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                ChargePopup.this.statusIcon.setSelected(false);
                ChargePopup.this.typeIcon.setSelected(false);
            }
        });
        
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Neither focusable nor outside-touchable, so the popup closes only through a row tap, the
        // blank view, or a repeat tap on the same tab in showForType.
        setFocusable(false);
        setOutsideTouchable(false);

        setBackgroundDrawable(new BitmapDrawable());

        update();
    }
    
    public void setItems(List<Map<String, Object>> items) {
        // The row click handler reads this field when it runs, so later clicks use the new list.
        // The list must be an ArrayList, or the cast below throws ClassCastException.
        this.items = items;
        
        chargeAdapter.setItems((ArrayList<Map<String,Object>>) this.items);
    }
    
    /**
     * 显示或隐藏
     * @param selectedType 0表示点击的为状态，1表示点击的为类型
     * @param parent 下拉菜单
     */
    public void showForType(View parent, int selectedType) {
        // Values other than 0 or 1 leave the underlines and icons as they were but still go
        // through the open/close logic below.
        if (selectedType == 0) {
            statusLine.setVisibility(View.VISIBLE);
            typeLine.setVisibility(View.INVISIBLE);
        } else if (selectedType == 1) {
            statusLine.setVisibility(View.INVISIBLE);
            typeLine.setVisibility(View.VISIBLE);
        }
        
        // selectedType is not reset when a row or the blank view closes the list. For example,
        // after choosing a row from the type tab (1), tapping type again finds the list hidden, so
        // the else branch reopens it.
        if (this.selectedType != selectedType) {//点击两个icon中的一个
            //显示下拉菜单
            showAsDropDown(parent, 0, -DensityUtils.dpToPx(0.5f));
            // Remembering the tab here is what lets the next tap on the same tab close the list
            // instead of reopening it.
            this.selectedType = selectedType;

            if (selectedType == 0) {
                statusIcon.setSelected(true);
                typeIcon.setSelected(false);
            } else if (selectedType == 1) {
                statusIcon.setSelected(false);
                typeIcon.setSelected(true);
            }
        } else {//点击同一个icon
            // On a repeat tap of the same tab, the showing state decides the outcome: a hidden
            // list opens with that tab highlighted, and a visible one closes with both icons
            // cleared.
            if (!isShowing()) {
                //显示下拉菜单
                showAsDropDown(parent, 0, -DensityUtils.dpToPx(0.5f));

                if (selectedType == 0) {
                    statusIcon.setSelected(true);
                    typeIcon.setSelected(false);
                } else if (selectedType == 1) {
                    statusIcon.setSelected(false);
                    typeIcon.setSelected(true);
                }
            }
            //否则，隐藏弹出菜单
            else {
                // Closing also clears both icons, so neither tab stays highlighted when no list is
                // shown.
                dismiss();

                statusIcon.setSelected(false);
                typeIcon.setSelected(false);
            }
        }
    }

    public void setListener(ChargeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * type is 0 for the status tab and 1 for the type tab, as passed to showForType.
     */
    public interface ChargeSelectListener {
        void onChargeSelected(int id, String name, int type);
    }
}
