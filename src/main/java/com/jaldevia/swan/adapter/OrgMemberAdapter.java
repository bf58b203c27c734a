/*
 * A RecyclerView adapter listing ClientMember entries, with each row showing the member's
 * organisation name, member type and organisation description. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindMember. The list comes from the constructor or
 * setMembers, and a null list yields a count of zero. The holder's text views are assigned through
 * ViewInjector from their @ViewInject ids, not by findViewById.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.annotation.ViewInjector;
import com.jaldevia.swan.json.ClientMember;

import java.util.ArrayList;
import java.util.List;

public class OrgMemberAdapter extends RecyclerView.Adapter {
    private List<ClientMember> members = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrgMemberAdapter.OrgMemberHolder memberHolder = ((OrgMemberAdapter.OrgMemberHolder)holder);
        bindMember(memberHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }


    public OrgMemberAdapter(Context context, List<ClientMember> members) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The constructor argument overwrites the initial empty list, so passing null leaves
        // members null; getItemCount guards against that.
        this.members = members;
    }

    public OrgMemberAdapter.OrgMemberHolder createHolder(ViewGroup parent, int viewType){
        // The row is inflated against parent with attachToRoot false, so the RecyclerView can add
        // it itself. The adapter's context is passed on to the holder.
        return new OrgMemberHolder(inflater.inflate(R.layout.view_org_item, parent, false),context);
    }

    public void bindMember(OrgMemberHolder holder, int position){
        Log.d("TAG", "onBindViewHolder: "+ members.size());
        Log.d("TAG", "onBindViewHolder: "+ members.toString() );
        // Each member's getOrganization must be non-null, because both name and description read
        // from it.
        holder.name.setText(members.get(position).getOrganization().getName());
        holder.type.setText(members.get(position).getType());
        holder.description.setText(members.get(position).getOrganization().getDescription());
    }
    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }


    public void setMembers(List<ClientMember> members) {
        // This only swaps the reference, so the caller must notify the adapter for the rows to
        // redraw.
        this.members = members;
    }

    /**
     * The holder is static, so it holds no reference to the adapter and receives the context
     * explicitly.
     */
    public static class OrgMemberHolder extends RecyclerView.ViewHolder {

        private Context context;

        @ViewInject(R.id.tv_opportunity_name)//name
        TextView name;
        @ViewInject(R.id.tv_type)//type
        TextView type;
        @ViewInject(R.id.tv_description)//description
        TextView description;

        OrgMemberHolder(View view,Context context) {
            super(view);
            // The annotated fields are assigned nowhere else in the code here. This call must fill
            // them before bindMember sets their text.
            ViewInjector.inject(this, view);
            this.context = context;
        }
    }
}
