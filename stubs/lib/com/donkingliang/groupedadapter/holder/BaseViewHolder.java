// Stand-in for GroupedRecyclerViewAdapter 2.x (com.donkingliang, not served): only what the app calls.
package com.donkingliang.groupedadapter.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Holder with cached view lookups and small setters. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView view = get(id);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        TextView view = get(id);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ImageView view = get(id);
        view.setImageResource(resId);
        return this;
    }

    /** visible=false makes the view GONE. */
    public BaseViewHolder setVisible(int id, boolean visible) {
        get(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisible(int id, int visibility) {
        get(id).setVisibility(visibility);
        return this;
    }
}
