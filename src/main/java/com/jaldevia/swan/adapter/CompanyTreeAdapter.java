/*
 * Renders company tree rows for TreeAdapter, which supplies each node and row view. For each node
 * it looks up the stored company whose server id matches the node id, then shows that company's
 * name and the node's icon. When the lookup returns exactly one company, the row's edit button
 * either opens that company's details or, if the intent passed in carries the choose flag, returns
 * the company id and closes the activity. Any other lookup result shows the placeholder text
 * "null" and disables the edit button.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.CompanyDetailsActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.selection.TreeAdapter;
import com.jaldevia.swan.selection.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class CompanyTreeAdapter<T> extends TreeAdapter<T> {
    private final String tag = "TreeViewSimpAdapter";
    private Activity activity;
    private Intent intent;

    /**
     * The context must be an Activity, because it is cast and kept for starting activities and
     * returning results. This constructor leaves the intent null.
     */
    public CompanyTreeAdapter(ListView treeView, Context context,
                              ArrayList<T> dataArrayList, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(treeView, context, dataArrayList, defaultExpandLevel);
        this.activity = (Activity) context;
    }
    public CompanyTreeAdapter(ListView treeView, Context context,
                              ArrayList<T> dataArrayList, int defaultExpandLevel, Intent intent)
        throws IllegalArgumentException, IllegalAccessException {
        super(treeView, context, dataArrayList, defaultExpandLevel);
        this.activity = (Activity) context;
        this.intent = intent;
    }
    @Override
    public View getNodeView(TreeNode node, int pos, View view, ViewGroup viewGroup) {
        TreeViewHolder viewHolder;
        if(view == null) {
            view = View.inflate(activity, R.layout.item_company, null);
            viewHolder = new TreeViewHolder(view);
        } else {
            viewHolder=(TreeViewHolder) view.getTag();
        }
        // Queries the stored FullUserCompanyBean records on every bind, matching the SERVER_ID
        // column against the node id as a string; for example, node id 42 queries with "42".
        final List<FullUserCompanyBean>list=new ArrayList<FullUserCompanyBean>(FullUserCompanyBean.find(FullUserCompanyBean.class,"SERVER_ID=?",node.getId()+""));
        // Only a single match counts as found; zero or several matches fall to the placeholder
        // branch.
        if(list.size()==1){
            final FullUserCompanyBean data=list.get(0);
            // -1 means the node has no icon
            if(node.getIcon() == -1) {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(node.getIcon());
            }
            viewHolder.nameView.setText(data.getCompanyBaseInfo().getName());
            // setOnClickListener also makes the view clickable again, which undoes
            // setClickable(false) left on a recycled row by the placeholder branch.
            viewHolder.editView.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The intent is read here; rows built through the first constructor have none
                    // and open the details.
                    if (intent == null || !intent.getBooleanExtra(Consts.chooseCompanyKey,false)) {
                        Intent intent = new Intent(activity, CompanyDetailsActivity.class);
                        intent.putExtra(Consts.companyIdKey, data.getId());
                        // Request code 10 is the code the activity receives back in
                        // onActivityResult when the details screen returns.
                        activity.startActivityForResult(intent, 10);
                    } else {
                        // In choose mode the id is added to the intent given at construction, and
                        // that intent is returned with code 1016 before the activity finishes.
                        CompanyTreeAdapter.this.intent.putExtra(Consts.companyIdKey, data.getId());
                        activity.setResult(1016, CompanyTreeAdapter.this.intent);
                        activity.finish();
                    }
                }
            });
        }
        else{
            if(node.getIcon() == -1) {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(node.getIcon());
            }
            viewHolder.nameView.setText("null");
            // Clearing the listener alone would leave the view clickable, so clickability is
            // switched off explicitly.
            viewHolder.editView.setOnClickListener(null);
            viewHolder.editView.setClickable(false);
        }

        return view;
    }
    class TreeViewHolder{
        private ImageView iconView;
        private TextView nameView;
        private ImageView editView;
        public TreeViewHolder(View itemView) {
            iconView = (ImageView)itemView.findViewById(R.id.item_tree_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.item_tree_company_tv);
            editView=(ImageView)itemView.findViewById(R.id.item_tree_edit_iv);
            itemView.setTag(this);
        }
    }

}
