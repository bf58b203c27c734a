/*
 * Builds one horizontal row entirely in code: a name column that takes the free width, a gray
 * second column and a delete icon. Either overload of setOnOppRelatedItemListener wires two click
 * handlers, one on the whole row and one on the icon. The icon has its own handler, so a tap on it
 * goes to the delete callback rather than to the row's open callback.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One related item row (clip, task, contact...): a name, an optional second column and a delete
 * icon. A tap on the row opens the item, a tap on the icon deletes it.
 */
public class OppRelatedItemView extends LinearLayout {

    /**
     * Only onItemClick has to be implemented; the delete tap reaches the listener through the two
     * defaults below.
     */
    public interface ItemListener {
        void onItemClick(View view);

        /**
         * Called on a tap on the delete icon; passes on to {@link #onDelete()}, the name some
         * listeners use.
         */
        default void onDeleteClick() {
            // If a listener overrides neither this method nor onDelete, the chain ends in the
            // empty default and a delete tap does nothing.
            onDelete();
        }

        default void onDelete() {
        }
    }

    public interface OnOppRelatedItemListener {
        void onDelete();

        void onOpen(View view);
    }

    private final TextView firstColumn;
    private final TextView secondColumn;
    private final ImageView iconColumn;

    public OppRelatedItemView(Context context) {
        this(context, null);
    }

    public OppRelatedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp turned into pixels by screen density, for example 24 px at density 2.0; the cast
        // drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        firstColumn = new TextView(context);
        firstColumn.setTextColor(Color.BLACK);
        firstColumn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        firstColumn.setSingleLine(true);
        // Width 0 with weight 1 gives the name whatever width the second column and icon leave, so
        // a long name is cut on one line instead of pushing the icon out.
        addView(firstColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        secondColumn = new TextView(context);
        secondColumn.setTextColor(Color.GRAY);
        secondColumn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Only horizontal padding here, reusing the row's pad, so the second column keeps a gap
        // from the name and the icon.
        secondColumn.setPadding(pad, 0, pad, 0);
        addView(secondColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconColumn = new ImageView(context);
        // Platform delete drawable, so no app resource is needed.
        iconColumn.setImageResource(android.R.drawable.ic_menu_delete);
        addView(iconColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFirstColumn(String text) {
        firstColumn.setText(text);
    }

    public void setSecondColumn(String text) {
        secondColumn.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden column gives its width back to the weighted name
     * column.
     */
    public void setSecondColumnVisiable(boolean visible) {
        secondColumn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconColumnVisiable(boolean visible) {
        iconColumn.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Both overloads set the same two click listeners, so the last one called replaces the other's
     * handlers; the listener is read at tap time and must not be null.
     */
    public void setOnOppRelatedItemListener(final ItemListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
        iconColumn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onDeleteClick, so a listener that overrides either onDeleteClick or
                // onDelete gets the tap.
                listener.onDeleteClick();
            }
        });
    }

    /**
     * Same wiring as the other overload; onOpen receives the tapped row view.
     */
    public void setOnOppRelatedItemListener(final OnOppRelatedItemListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(v);
            }
        });
        iconColumn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });
    }
}
