/*
 * Forwards DataListAdapter's bindItem to the abstract bindView, so subclasses bind each row by
 * implementing bindView with the same holder, item and position.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;

/**
 * DataListAdapter whose rows are bound in bindView.
 */
public abstract class HolderAdapter<T> extends DataListAdapter<T> {

    public HolderAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(ViewHolder holder, T item, int position) {
        bindView(holder, item, position);
    }

    public abstract void bindView(ViewHolder holder, T item, int position);
}
