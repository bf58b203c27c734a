/*
 * Base adapter for a ListView or GridView that keeps a collection of items and one row layout, and
 * registers itself as the list's scroll listener. getView obtains a ViewHolder for the row and
 * passes it, with the current scrolling flag, through bindItem to the subclass's bindHolder. The
 * scrolling flag is shared between the scroll callbacks and binding: it is true while the list
 * moves, and it is cleared when the list goes idle. On idle the data set is refreshed so visible
 * rows bind again. Scroll events are also passed to an optional external listener.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class AbsListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    protected final int layoutResId; // item布局资源ID
    protected boolean scrolling; // 是否滚动
    protected AbsListView listView; // 列表控件(ListView或GridView)
    protected Context context; // 上下文
    protected LayoutInflater inflater; // xml布局解析器
    protected Collection<T> items; // 列表显示的项
    private OnScrollListener scrollListener; // 滚动监听器

    /**
     * Needs a non-null listView, because its context and inflater are read here; a null collection
     * becomes an empty list, so getCount returns 0.
     */
    public AbsListAdapter(AbsListView listView, Collection<T> items, int layoutResId) {
        // 列表显示的项
        this.items = items == null ? new ArrayList<T>(0) : items;
        this.layoutResId = layoutResId; // item布局资源ID

        this.listView = listView;
        this.context = listView.getContext();
        this.inflater = LayoutInflater.from(this.context);
        // setOnScrollListener replaces any listener already on the list, so other code that needs
        // scroll events must register through setScrollListener.
        this.listView.setOnScrollListener(this);
    }

    public void setItems(Collection<T> items) {
        // A null collection becomes an empty list here too; notifyDataSetChanged makes the list
        // re-query getCount and getView.
        this.items = items == null ? new ArrayList<T>(0) : items;
        notifyDataSetChanged();
    }

    /**
     * 设置滚动监听器
     */
    public void setScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        // A List is indexed directly; a Set is copied into an ArrayList on every call, so
        // positions follow the Set's iteration order.
        if (items instanceof List<?>) {
            return ((List<T>) items).get(position);
        } else if (items instanceof Set<?>) {
            return new ArrayList<T>(items).get(position);
        }

        // Any collection that is neither a List nor a Set yields null here, and that null is what
        // bindHolder receives.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = obtainHolder(position, convertView, parent);
        bindItem(holder, getItem(position), scrolling, position);

        return holder.getConvertView();
    }

    // 获取ViewHolder对像
    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(convertView, parent, this.layoutResId, position);
    }

    /**
     * 绑定数据到视图
     *
     * @param holder    视图持有者
     * @param item      数据对象
     * @param scrolling 是否正在滚动
     * @param position  项的序号
     */
    public void bindItem(ViewHolder holder, T item, boolean scrolling, int position) {
        // The item passed to bindHolder is looked up again by position, so it matches what getItem
        // returns for that row.
        bindHolder(holder, getItem(position), scrolling);
    }

    /**
     * 绑定数据到视图
     *
     * @param holder    视图持有者
     * @param item      数据对象
     * @param scrolling 是否正在滚动
     */
    public abstract void bindHolder(ViewHolder holder, T item, boolean scrolling);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 空闲时更新显示
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
            // Rows that were bound while scrolling was true are bound again here with false.
            notifyDataSetChanged();
        } else {
            // SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING both count as scrolling.
            scrolling = true;
        }

        if (scrollListener != null) {
            // The external listener is called after this adapter has updated its own flag and
            // refreshed.
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
