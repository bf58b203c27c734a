/*
 * Generic base for ListView adapters. It holds the item list, inflates a row layout that the
 * subclass picks per view type, and passes each row to the subclass's bindItem through a
 * ViewHolder that caches child views by id. The list-changing methods edit the list and call
 * notifyDataSetChanged so the ListView rebinds, while refreshItem rebinds just one visible row in
 * place. Click callbacks go through one adapter-wide OnItemClickListener, which holders attach to
 * specific child views.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class DataListAdapter<T> extends BaseAdapter {

	protected Context context;

	/**
	 * Held by reference: setData keeps the caller's list and getData returns it, so changes made
	 * outside show after the next notify.
	 */
	protected List<T> data;

	private LayoutInflater inflater;

	private OnItemClickListener itemClickListener;


	public DataListAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rebinds one row without a full refresh, and only when it lies between the first and last
	 * visible positions. The child index is the position minus the first visible one, e.g.
	 * position 12 with first visible 10 gives child 2. Off-screen rows are bound by getView when
	 * they scroll in.
	 */
	public void refreshItem(ListView listView, int position) {
		if (listView != null) {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			if (position >= first && position <= last) {
				ViewHolder viewHolder = (DataListAdapter<T>.ViewHolder) listView
						.getChildAt(position - first).getTag();
				bindItem(viewHolder, getItem(position), position);
			}
		}
	}

	/**
	 * This method and the two below do nothing when the list is empty, so no notify is sent.
	 */
	public void clear() {
		if (data != null && !data.isEmpty()) {
			data.clear();
			notifyDataSetChanged();
		}
	}

	public void removeItem(int index) {
		if (data != null && !data.isEmpty()) {
			// index must be within the list, as List.remove throws otherwise.
			data.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removing and then inserting at the same index keeps the new item in place, so later items do
	 * not shift.
	 */
	public void replaceItem(int position, T item) {
		if (data != null && !data.isEmpty()) {
			data.remove(position);
			data.add(position, item);
			notifyDataSetChanged();
		}
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * A null list is replaced by an empty one so getCount and the other methods always have a list
	 * to work on.
	 */
	public void setData(List<T> p_data) {
		if (p_data == null) {
			this.data = new ArrayList<>();
		} else {
			this.data = p_data;
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input leaves the list and the view untouched. The current list is returned
	 * either way.
	 */
	public List<T> appendItems(ArrayList<T> pData) {
		if (data != null) {
			if (pData != null && !pData.isEmpty()) {
				data.addAll(pData);
				notifyDataSetChanged();
			}
		} else {
			data = new ArrayList<>();
			if (pData != null && !pData.isEmpty()) {
				data.addAll(pData);
				notifyDataSetChanged();
			}
		}
		return data;

	}
	
	/**
	 * Inserts the new items ahead of the existing ones in their given order, e.g. [c] plus [a, b]
	 * gives [a, b, c].
	 */
	public List<T> prependItems(ArrayList<T> pData) {
		if (data != null) {
			if (pData != null && !pData.isEmpty()) {
				data.addAll(0, pData);
				notifyDataSetChanged();
			}
		} else {
			data = new ArrayList<>();
			if (pData != null && !pData.isEmpty()) {
				data.addAll(0, pData);
				notifyDataSetChanged();
			}
		}
		return data;

	}

	@Override
	public int getCount() {
		return this.data != null ? this.data.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Positions at or past the end return null instead of throwing, so bindItem can receive a
		// null item.
		return this.data != null && !this.data.isEmpty() && this.data.size() > position ? this.data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// New views get a holder that tags itself onto the view, which the else branch reads
			// back for recycled views.
			convertView = inflater.inflate(getItemLayout(getItemViewType(position)), parent, false);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(holder, getItem(position), position);
		return convertView;
	}

	/**
	 * Maps the value from getItemViewType to a layout resource.
	 */
	public abstract int getItemLayout(int type);

	/**
	 * Called from getView and from refreshItem. item may be null when getItem's bounds check
	 * fails.
	 */
	public abstract void bindItem(ViewHolder holder, T item, int position);

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class ViewHolder {
		private View itemView;
		private SparseArray<View> views;

		private ViewHolder(View itemView) {
			this.itemView = itemView;
			this.views = new SparseArray<>();
			itemView.setTag(this);
		}

		// looks up a child view once and caches it by id
		@SuppressWarnings("unchecked")
		public <V extends View> V findView(int id) {
			View view = views.get(id);
			// A lookup that finds nothing caches null, so the next call for that id searches
			// again.
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			// The cast is unchecked, so a wrong V type fails where the caller uses the result, not
			// here.
			return (V) view;
		}

		public ViewHolder setSelected(int id, boolean selected) {
			findView(id).setSelected(selected);
			return this;
		}

		public ViewHolder setTag(int id, Object tag) {
			findView(id).setTag(tag);
			return this;
		}

		public ViewHolder setVisible(int id, boolean visible) {
			// Hidden views use GONE, so they take no layout space.
			findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
			return this;
		}

		public ViewHolder setText(int id, CharSequence text) {
			((TextView) findView(id)).setText(text);
			return this;
		}

		public ViewHolder setTextColor(int id, int color) {
			((TextView) findView(id)).setTextColor(color);
			return this;
		}

		public ViewHolder setImageResource(int id, int resId) {
			((ImageView) findView(id)).setImageResource(resId);
			return this;
		}

		/**
		 * Each call attaches a new listener that captures this bind's position. The adapter-wide
		 * listener is read only at click time, so one set later still applies.
		 */
		public ViewHolder setOnItemClickListener(@IdRes int id, final int position) {
			View view = findView(id);
			if (view != null)
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored while no adapter listener is set.
						if (itemClickListener != null)
							itemClickListener.onItemClick(v, position);
					}
				});
			return this;
		}

	}
}
