/*
 * Builds the form in code from a ContactFilterBean and writes every box change straight into that
 * bean, so getContactFilter returns the edited filter without any collecting step. build clears
 * the view and then adds, for each group, a title and a four-column grid of check boxes labelled
 * from a string-array resource. setContactFilter swaps in a new bean and rebuilds, so the boxes
 * show its values.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.ContactFilterBean;

import java.util.List;

/**
 * The contact filter form: for sex, importance, business connection, friendship and level one
 * box per option ("所有" first, then the values), and one box for special contacts. A checked box
 * puts its text into the filter's slot of the same index; an unchecked one empties the slot.
 */
public class ContactFilterView extends LinearLayout {

    private static final String ALL = "所有";
    private static final String SPECIAL = "特殊联系人";

    /**
     * Never null: both the field's default and the fallback in setContactFilter supply a fresh
     * bean.
     */
    private ContactFilterBean filter = new ContactFilterBean();
    private CheckBox specialBox;

    public ContactFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        build();
    }

    private void build() {
        removeAllViews();
        addGroup("性别", R.array.sex, filter.getSex());
        addGroup("重要程度", R.array.importance, filter.getImportant());
        addGroup("业务合作", R.array.business_connection, filter.getRelation());
        addGroup("倾向", R.array.friendship, filter.getLike());
        addGroup("个人阶层", R.array.level, filter.getLevel());
        specialBox = new CheckBox(getContext());
        specialBox.setText(SPECIAL);
        // Only Boolean.TRUE counts as checked; null and FALSE both show an unchecked box.
        specialBox.setChecked(Boolean.TRUE.equals(filter.getSpecial()));
        specialBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Unchecking stores null rather than FALSE.
                filter.setSpecial(checked ? Boolean.TRUE : null);
            }
        });
        addView(specialBox);
    }

    private void addGroup(String title, int valuesRes, final List<String> slots) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        addView(titleView);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        String[] values = getResources().getStringArray(valuesRes);
        // Slot 0 is the 所有 box and slot i holds values[i - 1], hence the i <= values.length bound;
        // the loop stops at whichever runs out first. For example, three values and five slots
        // give four boxes: 所有 and the three values.
        for (int i = 0; i < slots.size() && i <= values.length; i++) {
            final int slot = i;
            final String text = i == 0 ? ALL : values[i - 1];
            CheckBox box = new CheckBox(getContext());
            box.setText(text);
            // A box starts checked whenever its slot is non-null, whatever text the slot holds.
            box.setChecked(slots.get(i) != null);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    slots.set(slot, checked ? text : null);
                }
            });
            grid.addView(box);
        }
        addView(grid);
    }

    /** Shows the filter; null shows an empty one. */
    public void setContactFilter(ContactFilterBean filter) {
        this.filter = filter != null ? filter : new ContactFilterBean();
        build();
    }

    public ContactFilterBean getContactFilter() {
        return filter;
    }
}
