/*
 * Shows a list of plain strings as choice rows, using the position as the item id. Rows are
 * recycled, and each view's tag holds its holder.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevia.swan.R;

import java.util.ArrayList;

public class ChooseAdapter extends BaseAdapter {

    private Context               context;
    private LayoutInflater        inflater;
    private ArrayList<String>     items    = new ArrayList<String>();

    public ChooseAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The passed list replaces the empty default and is held by reference, so later changes to
        // it show up on the next redraw.
        this.items = items;
    }

    /**
     * Swaps the backing list without notifying the view, so rows only redraw once the caller
     * notifies the adapter.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseViewHolder holder;

        if (convertView == null) {
            holder = new ChooseViewHolder();
            convertView = inflater.inflate(R.layout.view_choose_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ChooseViewHolder) convertView.getTag();
        }

        // A null entry clears whatever text the recycled row last showed.
        if (items.get(position) != null) {
            holder.textView.setText(items.get(position));
        } else {
            holder.textView.setText("");
        }
        return convertView;
    }

    class ChooseViewHolder {

        TextView  textView;

    }

}
