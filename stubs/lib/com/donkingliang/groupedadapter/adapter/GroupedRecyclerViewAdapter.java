// Stand-in for GroupedRecyclerViewAdapter 2.x (com.donkingliang, not served): only what the app calls.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * A list of groups, each drawn as an optional header row, its child rows and an optional footer
 * row. Subclasses give counts, layouts and binding.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0x221;
    public static final int TYPE_FOOTER = 0x222;
    public static final int TYPE_CHILD = 0x223;

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** The group's children were added (e.g. it was expanded). */
    public void notifyChildrenInserted(int groupPosition) {
        // In this stub the whole list is redrawn without row animations, unlike the library, which
        // notifies only the inserted range of child rows.
        notifyDataSetChanged();
    }

    /** The group's children were removed (e.g. it was collapsed). */
    public void notifyChildrenRemoved(int groupPosition) {
        // As with insertion, this stub redraws the whole list, unlike the library, which notifies
        // only the removed range of child rows.
        notifyDataSetChanged();
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupSize(group);
        }
        return count;
    }

    /** The group of the row at this adapter position, or -1. */
    public int getGroupPositionForPosition(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            int size = groupSize(group);
            if (position < size) {
                return group;
            }
            position -= size;
        }
        return -1;
    }

    /** {type, group, child} for an adapter position. */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            if (hasHeader(group)) {
                if (position == 0) {
                    return new int[]{TYPE_HEADER, group, -1};
                }
                position--;
            }
            int children = getChildrenCount(group);
            if (position < children) {
                return new int[]{TYPE_CHILD, group, position};
            }
            position -= children;
            if (hasFooter(group)) {
                if (position == 0) {
                    return new int[]{TYPE_FOOTER, group, -1};
                }
                position--;
            }
        }
        return new int[]{TYPE_CHILD, -1, -1};
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] where = locate(position);
        final int group = where[1];
        if (where[0] == TYPE_HEADER) {
            bindHeader(holder, group);
        } else if (where[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else if (group >= 0) {
            onBindChildViewHolder(holder, group, where[2]);
        }
    }

    /** Binds a header holder for this group and makes it report clicks. */
    public void bindHeader(final BaseViewHolder holder, final int group) {
        onBindHeaderViewHolder(holder, group);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, group);
                }
            }
        });
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }
}
