/*
 * Shows companies as a tree, looking up each node's company record by server id in the local
 * database. In select mode, set by the launching intent, tapping a company returns it to the
 * caller and finishes the activity; otherwise tapping opens the company detail screen for a
 * result. A long tap asks for confirmation and then passes the company and a loading dialog to
 * UserCompanyListActivity.deleteCompany. Nodes without exactly one local match are shown without
 * text and cannot be clicked.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.UserCompanyDetailActivity;
import com.jaldevia.swan.activity.business.company.UserCompanyListActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.selection.TreeAdapter;
import com.jaldevia.swan.selection.TreeNode;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class CompanyListAdapter<T> extends TreeAdapter<T> {

    private List<T> items;

    private Activity activity;

    /**
     * Held in a field so its own button listeners can dismiss it.
     */
    private MaterialDialog actionDialog;

    private Dialog loadingDialog;

    /**
     * Read once from the launching intent when the adapter is built; defaults to false.
     */
    private boolean selectMode;

    /**
     * Constructor.
     */
    public CompanyListAdapter(ListView activity, Context context, List<T> items, int managedTree) throws IllegalArgumentException, IllegalAccessException {
        // The superclass constructor may throw the declared reflection exceptions.
        super(activity, context, items, managedTree);

        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
        this.items = items;

        this.selectMode = this.activity.getIntent().getBooleanExtra(Consts.chooseCompanyKey, false);
    }

    @Override
    public View getNodeView(final TreeNode treeNode, int position, View convertView, ViewGroup parent) {
        // Try to reuse View.
        CompanyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.view_company_list_item, null);
            holder = new CompanyViewHolder(convertView);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }

        // The node id is passed as a string argument to the SERVER_ID query.
        List<FullUserCompanyBean> companies =
                FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID = ?", "" + treeNode.getId());
        // Exactly one match is required; both zero and several matches fall to the else branch.
        if (companies.size() == 1) {
            FullUserCompanyBean company = companies.get(0);
            // An icon of -1 means no icon. INVISIBLE keeps the icon's space, so names stay aligned
            // across levels.
            if (treeNode.getIcon() == -1) {
                holder.iconView.setVisibility(View.INVISIBLE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(treeNode.getIcon());
            }
            holder.nameView.setText(company.getCompanyBaseInfo().getName());
            holder.englishNameView.setText(company.getCompanyBaseInfo().getEnglishName());

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // Reuses the launching intent as the result and adds the chosen company to
                        // it, so the caller receives RESULT_OK with the company.
                        Intent returnIntent = activity.getIntent();
                        returnIntent.putExtra(Consts.userCompanyKey, company);
                        activity.setResult(1016, returnIntent);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    } else {
                        Intent company_intent = new Intent(activity, UserCompanyDetailActivity.class);
                        // The list id extra is the negated server id; for example, server id 42 is
                        // sent as -42.
                        company_intent.putExtra(Consts.userCompanyListIdKey, -company.getServerId().intValue());
                        company_intent.putExtra(Consts.userCompanyKey, company);
                        // Request code 1041; the outcome arrives in the hosting activity's
                        // onActivityResult.
                        activity.startActivityForResult(company_intent, 1041);
                    }
                }
            });

            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    actionDialog = new MaterialDialog(activity)
                            .setMessage("确认删除公司: " + company.getCompanyBaseInfo().getName())
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The host must be a UserCompanyListActivity for the cast
                                    // below. deleteCompany receives the loading dialog that is
                                    // shown here.
                                    loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
                                    loadingDialog.show();
                                    ((UserCompanyListActivity) activity).deleteCompany(company, loadingDialog);
                                    actionDialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    actionDialog.dismiss();
                                }
                            });
                    actionDialog.show();
                    // Returning true consumes the long click, so the normal click does not
                    // also fire.
                    return true;
                }
            });
        } else {
            // Same icon rule as the matched branch.
            if (treeNode.getIcon() == -1) {
                holder.iconView.setVisibility(View.INVISIBLE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(treeNode.getIcon());
            }
            // Clear the text and listeners so a recycled view keeps nothing from its old company.
            holder.nameView.setText(null);
            holder.englishNameView.setText(null);
            holder.contentLayout.setOnClickListener(null);
            holder.contentLayout.setOnLongClickListener(null);
            holder.contentLayout.setClickable(false);
            holder.contentLayout.setLongClickable(false);
        }

        return convertView;
    }

    /**
     * Caches a node row's views and stores itself as the row's tag for reuse.
     */
    class CompanyViewHolder {

        private ImageView iconView;

        private TextView nameView;

        private TextView englishNameView;

        private LinearLayout contentLayout;

        public CompanyViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_item_tree_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            englishNameView = (TextView) view.findViewById(R.id.tv_english_name);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            view.setTag(this);
        }
    }
}
