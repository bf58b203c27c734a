/*
 * A generic row holder that inflates a layout once, keeps itself in the row's tag and caches child
 * views by id, so repeated lookups skip findViewById. obtain either builds a new holder or reuses
 * the one tied to a recycled row and updates its position. The setters find views through the
 * cache and return the holder for chaining.
 */
package com.jaldevia.swan.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    private final View             convertView;
    private int                    position;
    private final SparseArray<View> views;

    private ViewHolder(ViewGroup parent, int resId, int position){
        this.position = position;
        this.views = new SparseArray<>();
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // view to the parent.
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        convertView.setTag(this);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    public static ViewHolder obtain(View convertView, ViewGroup parent, int resId, int position){
        // A recycled row keeps the holder from its first inflation; the passed resId is then
        // ignored and the holder takes the passed position.
        if(convertView == null)return new ViewHolder(parent, resId, position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView(){
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id){
        View v = views.get(id);
        // The first lookup for an id goes to findViewById and stores the result. Because the cast
        // to T is unchecked, a wrong type fails at the caller's assignment.
        if(v == null){
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public ViewHolder setText(int id, String msg){
        ((TextView) findView(id)).setText(msg);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId){
        ((ImageView) findView(id)).setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bm){
        ((ImageView) findView(id)).setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return position;
    }

}
