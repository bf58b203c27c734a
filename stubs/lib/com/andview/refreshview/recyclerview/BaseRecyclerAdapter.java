// Stand-in for XRefreshView 3.6 (not served): only what the app calls.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter with an optional header row and a load-more footer row (the footer is the
 * one XRefreshView drives). Subclasses give the item count, holders and binding.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_HEADER = -3, TYPE_FOOTER = -1;

    private View customHeaderView;
    private View customLoadMoreView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        footerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        customHeaderView = headerView;
        headerView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    /** Rows before the first item (1 with a header). */
    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getStart()) {
            return TYPE_HEADER;
        }
        if (position >= getStart() + getAdapterItemCount()) {
            return TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    /**
     * Header and footer rows get no full-width span in grid layouts in this stub. XRefreshView's
     * adapter makes them span the whole row.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(detach(customHeaderView));
        }
        if (viewType == TYPE_FOOTER) {
            return getViewHolder(detach(customLoadMoreView));
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof RecyclerView) {
            return view;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_HEADER && type != TYPE_FOOTER) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    public <T> void insert(List<T> list, T item, int position) {
        list.add(position, item);
        notifyItemInserted(position + getStart());
    }

    public void remove(List<?> list, int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position + getStart());
        }
    }

    public void clear(List<?> list) {
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(getStart(), size);
    }
}
