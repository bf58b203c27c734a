/*
 * A RecyclerView adapter that lists organisation contacts and reports taps to a listener given at
 * construction. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindContact.
 * The contact list is supplied separately through setContacts and may be null, in which case
 * getItemCount reports zero. Each row's first line joins name and alias, and its second line joins
 * company name and job title.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.OrgContactBean;

import java.util.List;

public class OrgContactRecyclerAdapter extends RecyclerView.Adapter {

    private List<OrgContactBean> contacts;
    private Context context;

    private OrgContactClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place this adapter builds holders.
        OrgContactHolder contactHolder = ((OrgContactHolder) holder);
        bindContact(contactHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public OrgContactRecyclerAdapter(Context context, OrgContactClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * This replaces the reference only, so the caller must notify the adapter for the rows to
     * redraw.
     */
    public void setContacts(List<OrgContactBean> contacts) {
        this.contacts = contacts;
    }


    public class OrgContactHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private CardView card;

        private TextView name;
        private TextView company;
        private TextView email;

        /**
         * Looks up the row's text views once, when the holder is created.
         */
        public OrgContactHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_opportunity_name);
            company = (TextView) view.findViewById(R.id.tv_company);
            email = (TextView) view.findViewById(R.id.tv_email);
        }
    }

    public OrgContactHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_org_contact_list_item, parent, false);
        return new OrgContactHolder(view);
    }

    public void bindContact(OrgContactHolder holder, int position) {
        final OrgContactBean contact = contacts.get(position);
        // For example, name "Ann" and alias "Annie" give "Ann | Annie"; a null alias is printed as
        // "null" by String.format.
        String title = String.format("%s | %s",contact.getBaseInfo().getName(),contact.getBaseInfo().getAlias());
        String jobTitle = "";
        // Without employee info the job title stays empty, so a contact at "Blue Ltd" shows "Blue
        // Ltd | ".
        if (contact.getEmployeeInfo() != null) {
            jobTitle = contact.getEmployeeInfo().getPosition();
        }
        String info = String.format("%s | %s", contact.getOrgCompanyName(), jobTitle);
        holder.name.setText(title);
        holder.company.setText(info);
        // The listener captures the final contact, so a tap reports the contact bound here. It is
        // replaced on each rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list can be shown before setContacts is called.
        return contacts == null ? 0 : contacts.size();
    }

    public interface OrgContactClickListener {
        void onItemClick(OrgContactBean bean);
    }
}
