/*
 * Shows organisation contacts as a single-select list with a text filter. The selection is held as
 * an id and name pair in the adapter; tapping a row selects it or, if it is already selected,
 * clears it, then rebinds every row so only the matching id shows a checked icon. The filter
 * removes no items: bindHolder hides a row whose name and user name both lack the filter text, so
 * getItemCount still counts every contact.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OrgContactSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织用户联系人
 */

public class OrgContactAdapter3 extends RecyclerView.Adapter{

    private List<OrgContactSelectBean> contacts = new ArrayList<>();
    /**
     * The empty default matches every non-null name, since contains of an empty string is true; it
     * must not be set to null, as String.contains throws on null.
     */
    private String filter = "";
    /**
     * Null means nothing is selected; equals on a non-null contact id then gives false for every
     * row.
     */
    private Integer selectedId;
    private String selectedName;
    private Activity activity;

    public OrgContactAdapter3(Activity activity,Integer id,String name) {
        this.activity = activity;
        this.selectedId=id;
        this.selectedName=name;
    }

    public ContactHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_new_lead_list_item, parent, false);
        return new ContactHolder(view);
    }

    public void bindHolder(final ContactHolder holder, int position) {

        final OrgContactSelectBean contact = contacts.get(position);

        Log.d("TAG", "onBindViewHolder: " +contact.getUserName());

        holder.nameView.setText(contact.getName());
        holder.userNameView.setText(contact.getUserName());

        // contact.getId() must not be null here or in the click listener; ids compare by value
        // through Integer.equals.
        if(contact.getId().equals(selectedId)){
            holder.checkIcon.setSelected(true);
        }else {
            holder.checkIcon.setSelected(false);
        }

        // The divider hides for the first item of the list, not for the first visible row after
        // filtering.
        if (position == 0) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        if((contact.getName() !=null && contact.getName().contains(filter)) || (contact.getUserName()!=null && contact.getUserName().contains(filter))){
            holder.itemLayout.setVisibility(View.VISIBLE);
        }else {
            holder.itemLayout.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A full refresh is needed because the previously checked row may be anywhere in
                // the list.
                if(contact.getId().equals(selectedId)){
                    selectedId=null;
                    selectedName=null;
                }else {
                    selectedId=contact.getId();
                    selectedName=contact.getName();
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public void setContacts(List<OrgContactSelectBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * An ArrayList argument picks this overload, which turns null into an empty list; the List
     * overload stores its argument as given.
     */
    public void setContacts(ArrayList<OrgContactSelectBean> list) {
        this.contacts = list == null ? new ArrayList<OrgContactSelectBean>() : list;
        notifyDataSetChanged();
    }

    public void setFilter(String text) {
        this.filter = text;
        notifyDataSetChanged();
    }



    public static class ContactHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView userNameView;
        private TextView relatedView;
        private View splitLine;
        private ImageView checkIcon;
        private LinearLayout itemLayout;

        ContactHolder(View itemView) {
            super(itemView);
            checkIcon=(ImageView) itemView.findViewById(R.id.iv_check);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            relatedView = (TextView) itemView.findViewById(R.id.tv_related_contact);
            // The shared layout's related-contact text is hidden for every row of this adapter.
            relatedView.setVisibility(View.GONE);
            splitLine = itemView.findViewById(R.id.split_line);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_item);
        }
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    /**
     * These setters don't notify the adapter and set id and name separately, so callers keep the
     * pair in step and refresh the list.
     */
    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

}
