/*
 * Holds one list of items behind a ListView adapter and calls notifyDataSetChanged after every
 * change so the list redraws. setItems keeps the caller's list itself, so later add, update,
 * remove and clear calls change that same list.
 */
package com.jaldevia.swan.activity.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Never null, because setItems swaps a null argument for an empty list.
     */
    private List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given items (null shows none). */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public void addItems(List<T> more) {
        if (more != null) {
            items.addAll(more);
        }
        notifyDataSetChanged();
    }

    /**
     * position must lie within 0..size-1; otherwise the list throws and no redraw happens.
     */
    public void updateItem(T item, int position) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when items before it are removed.
        return position;
    }
}
