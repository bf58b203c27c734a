/*
 * Drop-down single-choice list shown under a view and tied to an anchor TextView, whose selected
 * state marks that the list is open. show or showWithOptions selects the anchor and opens the
 * list, and every dismissal clears the anchor again through the dismiss listener. When a listener
 * is set, tapping a row flags only that row as selected, reports it and closes the popup. Tapping
 * the blank area just closes it.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommonPopupAdapter;
import com.jaldevia.swan.entity.b2b.KeyValueBean;

import java.util.List;

public class FilterPopup extends PopupWindow {
    private TextView anchorView;
    private View blankView;
    private ListView listView;
    private CommonPopupAdapter adapter;
    private FilterListener listener;

    public FilterPopup(Context context, final TextView anchor) {
        this.anchorView = anchor;
        View view = View.inflate(context, R.layout.view_single_selection_list_popup_window, null);
        blankView = view.findViewById(R.id.blank_view);
        adapter = new CommonPopupAdapter(context);
        listView = (ListView) view.findViewById(R.id.lv_content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Selection flags are only rewritten when a listener is set; without one the tap
                // just dismisses and the flags keep their old values.
                if (listener != null) {
                    // Example: with three items and position 1, items 0 and 2 get setSelect(false)
                    // and item 1 gets setSelect(true).
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setSelect(i == position);
                    }
                    listener.onOptionSelected(adapter.getItem(position));
                }
                FilterPopup.this.dismiss();
            }
        });
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPopup.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.update();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setSelected(false);
            }
        });
    }

    /**
     * Reuses whatever options the adapter already holds from setItems or an earlier
     * showWithOptions.
     */
    public void show(View view) {
        anchorView.setSelected(true);
        showAsDropDown(view);
    }

    public void showWithOptions(View view, List<KeyValueBean> options) {
        anchorView.setSelected(true);
        adapter.setData(options);
        showAsDropDown(view);
    }

    public void setSelectionListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<KeyValueBean> items) {
        adapter.setData(items);
    }

    /**
     * Returns the adapter's data list as given to setItems or showWithOptions. Which entry was
     * chosen is read from each item's select flag, set in the row click handler.
     */
    public List<KeyValueBean> getSelectedItems() {
        return adapter.getData();
    }

    public interface FilterListener {
        void onOptionSelected(KeyValueBean option);
    }
}
