/*
 * Renders per-person work report details in a ListView, reusing rows through a tagged
 * WorkReportDetailViewHolder. Each row shows the contact's last character as an avatar, the name
 * and six statistic lines. Inside llContent it then builds a nested tree of views. There is one
 * block per customer, holding one block per opportunity. Each opportunity block lists its numbered
 * progress lines, followed by one sub-block per schedule push with its own numbered lines. All
 * nested views are inflated fresh on every bind, so the cost grows with the number of customers,
 * opportunities and lines.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.WorkReportItem;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.ImageLoader2;

public class WorkReportDetailAdapter extends BaseListAdapter<WorkReportItem.PersonWorkReportItem> {
    public WorkReportDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkReportDetailViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_work_report_detail_list_item, null);
            holder = new WorkReportDetailViewHolder(convertView);
        } else {
            holder = (WorkReportDetailViewHolder) convertView.getTag();
        }
        WorkReportItem.PersonWorkReportItem item = getItem(position);
        // Shows the name's last character, e.g. "abc" gives "c". The name must be non-empty, since
        // charAt(length - 1) throws on an empty string.
        holder.tvLastChar.setText(item.getContactName().charAt(item.getContactName().length() - 1) + "");
        holder.tvName.setText(item.getContactName());
        holder.tvAddCustomer.setText("新增客户:" + item.getAddCustomer());
        holder.tvAddLead.setText("新增线索:" + item.getAddLead());
        holder.tvAddContact.setText("新增人数:" + item.getAddContact());
        holder.tvWinOpp.setText("赢得项目:" + item.getWinOpp());
        holder.tvServiceTime.setText("服务工作:" + item.getServiceTime());
        holder.tvOppProgress.setText("项目进展:" + item.getOppProgress());
        // A reused row still holds the previous person's customer blocks, so they are removed
        // before rebuilding. Without this, blocks would pile up each time the row is reused.
        holder.llContent.removeAllViews();
        // getContentList must be non-null, as must each content's getList and every getContent and
        // push getList below; the loops do not check for null.
        for (WorkReportItem.WorkReportContent content : item.getContentList()) {
            View contentView = View.inflate(context, R.layout.view_work_report_detail_list_item_one, null);
            ((TextView) contentView.findViewById(R.id.tv_company_name)).setText(content.getCustomerName());
            TextView tvVisitList = (TextView) contentView.findViewById(R.id.tv_visit_list);
            // With no visit list the line is hidden. Since contentView is freshly inflated, the
            // visible case needs no explicit reset.
            if (content.getVisitList() != null) {
                // The same prefix is passed as the match text to highlightMatches, so only that
                // leading phrase is matched within the sentence.
                tvVisitList.setText(AppUtils.highlightMatches(context, "本周拜访了" + content.getVisitList(), "本周拜访了"));
            } else {
                tvVisitList.setVisibility(View.GONE);
            }
            // With an empty logo nothing is loaded, and the icon keeps what the layout defines.
            if (!TextUtils.isEmpty(content.getCustomerLogo())) {
                ImageLoader2.display(((ImageView) contentView.findViewById(R.id.iv_logo)), content.getCustomerLogo());
            }
            LinearLayout llOppList = (LinearLayout) contentView.findViewById(R.id.ll_opp_list);
            // Each opportunity push gets its own titled block quoting its opportunity name.
            for (WorkReportItem.WorkReportOppPushContent oppPushContent : content.getList()) {
                View listItemTwoView = View.inflate(context, R.layout.view_work_report_detail_list_item_two, null);
                ((TextView) listItemTwoView.findViewById(R.id.tv_title)).setText("就其\"" + oppPushContent.getOppName() + "\"取得以下进展:");
                LinearLayout llListItemTwoContent = (LinearLayout) listItemTwoView.findViewById(R.id.ll_content);
                // Lines are numbered from 1 with the 、 mark, e.g. two entries give 1、 and 2、.
                for (int i = 0; i < oppPushContent.getContent().size(); i++) {
                    View contentItemView = View.inflate(context, R.layout.view_work_report_detail_list_item_three, null);
                    ((TextView) contentItemView.findViewById(R.id.tv_index)).setText((i + 1) + "、");
                    ((TextView) contentItemView.findViewById(R.id.tv_value)).setText(oppPushContent.getContent().get(i));
                    llListItemTwoContent.addView(contentItemView);
                }
                // Schedule pushes go into the same ll_content as the opportunity's own lines,
                // after them, each titled with its remark and quoted clip name.
                for (WorkReportItem.WorkReportOppDetailPush detailPush : oppPushContent.getList()) {
                    View childListItemTwoView = View.inflate(context, R.layout.view_work_report_detail_list_item_two, null);
                    ((TextView) childListItemTwoView.findViewById(R.id.tv_title)).setText("就其" + detailPush.getRemark() + "\"" + detailPush.getClipName() + "\"日程取得了以下进展:");
                    LinearLayout childLlListItemTwoContent = (LinearLayout) childListItemTwoView.findViewById(R.id.ll_content);
                    // Numbering restarts at 1 for each schedule push.
                    for (int i = 0; i < detailPush.getContent().size(); i++) {
                        View contentItemView = View.inflate(context, R.layout.view_work_report_detail_list_item_three, null);
                        ((TextView) contentItemView.findViewById(R.id.tv_index)).setText((i + 1) + "、");
                        ((TextView) contentItemView.findViewById(R.id.tv_value)).setText(detailPush.getContent().get(i));
                        childLlListItemTwoContent.addView(contentItemView);
                    }
                    // The child block is nested inside its parent opportunity block, not added to
                    // llOppList directly.
                    llListItemTwoContent.addView(childListItemTwoView);
                }
                llOppList.addView(listItemTwoView);
            }
            // The customer block is attached only after all its opportunity blocks are built.
            holder.llContent.addView(contentView);
        }
        return convertView;
    }

    /**
     * Holds the nine child views found once per inflated row; the constructor tags itself onto the
     * view so getView can recover it on reuse.
     */
    class WorkReportDetailViewHolder {
        private TextView tvLastChar;
        private TextView tvName;
        private TextView tvAddCustomer;
        private TextView tvAddLead;
        private TextView tvAddContact;
        private TextView tvWinOpp;
        private TextView tvServiceTime;
        private TextView tvOppProgress;
        private LinearLayout llContent;

        public WorkReportDetailViewHolder(View itemView) {
            tvLastChar = ((TextView) itemView.findViewById(R.id.tv_last_char));
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvAddCustomer = ((TextView) itemView.findViewById(R.id.tv_add_customer));
            tvAddLead = ((TextView) itemView.findViewById(R.id.tv_add_lead));
            tvAddContact = ((TextView) itemView.findViewById(R.id.tv_add_contact));
            tvWinOpp = ((TextView) itemView.findViewById(R.id.tv_win_opp));
            tvServiceTime = ((TextView) itemView.findViewById(R.id.tv_service_time));
            tvOppProgress = ((TextView) itemView.findViewById(R.id.tv_opp_progress));
            llContent = ((LinearLayout) itemView.findViewById(R.id.ll_content));
            itemView.setTag(this);
        }
    }

}
