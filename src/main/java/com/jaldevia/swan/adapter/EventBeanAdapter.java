/*
 * Binds event schedule rows. Each row shows the date and the start–end time parsed from ISO 8601
 * strings, the name, the address, and a status area. Rows whose candidate user id is 0 show the
 * item's remark and hide the avatar and red dot. Other rows get a registration status text derived
 * from activity type, enroll type, enroll status and approval status. For those rows, an updated
 * item shows a red dot instead of the status, and the inviter avatar shows its default image.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.view.RoundImageView;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Description:活动日程列表适配器<br>
 */

public class EventBeanAdapter extends BaseListAdapter<EventBean> {
    /**
     * The same context that is also passed to the base adapter.
     */
    private Context ownerContext;
    private boolean flag;

    public EventBeanAdapter(Context context, boolean flag) {
        super(context);
        this.flag = flag;
        this.ownerContext = context;
    }

    /**
     * Recycles rows through a ViewHolder stored as the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.view_event_bean_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If parsing throws, the exception is printed and the date and time views are cleared.
        Date startDate;
        Date endDate;
        EventBean item = getItem(position);
        try {
            // Both times are parsed before any text is set. If either parse fails, the catch
            // clears both views, so a recycled row never shows a stale date next to a new name.
            startDate = ISO8601Utils.parse(item.getStartTime(), new ParsePosition(0));
            endDate = ISO8601Utils.parse(item.getEndTime(), new ParsePosition(0));

            holder.dateText.setText(DateFormats.dateFormat.format(startDate)); //日期
            holder.timeText.setText(DateFormats.timeFormat.format(startDate) + " - " +
                    DateFormats.timeFormat.format(endDate)); //时间
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateText.setText("");
            holder.timeText.setText("");
        }

        holder.nameText.setText(item.getName()); //活动名称
        holder.addressText.setText(item.getAddress()); //活动地点

        // A candidate user id of 0 takes the remark branch. The status text is shown and the
        // avatar and dot are hidden, whatever the update flag says.
        if(item.getCandidateUserId() == 0) {
            holder.statusText.setText(item.getRemark()); //备注
            holder.statusText.setVisibility(View.VISIBLE); //显示状态
            holder.inviterIcon.setVisibility(View.GONE); //隐藏头像
            holder.redDot.setVisibility(View.GONE); //隐藏红点
        } else {
            String activityType = item.getActivityType(); //活动类型
            String enrollType = item.getEnrollType(); //报名方式
            String enrollStatus = item.getEnrollStatus(); //报名状态
            String approveStatus = item.getApproveStatus(); //审批状态

            //计算如何显示报名人状态
            holder.statusText.setText("");
            // Individual events, or events where everyone is registered, look only at the enroll
            // status. CONFLICT is shown the same as CONFIRM.
            if("INDIVIDUALEVENT".equals(activityType) ||
                    "ALL_SERVED".equals(enrollType)) {
                if("PENDING".equals(enrollStatus)) {
                    holder.statusText.setText("待定");
                } else if("CONFIRM".equals(enrollStatus) ||
                        "CONFLICT".equals(enrollStatus)) {
                    holder.statusText.setText("报名成功");
                } else if("REJECT".equals(enrollStatus)) {
                    holder.statusText.setText("已拒绝");
                } else if("CANCEL".equals(enrollStatus)) {
                    holder.statusText.setText("已取消");
                }  //活动为全员报名和个人活动时,报名状态
            } else if("FIRST_COME_FIRST_SERVED".equals(enrollType)) {
                // When no branch matches, statusText is left empty.
                if("PENDING".equals(enrollStatus) && "PENDING".equals(approveStatus)) {
                    holder.statusText.setText("待定");
                } else if(("CONFIRM".equals(enrollStatus) ||
                        "CONFLICT".equals(enrollStatus)) && "CONFIRM".equals(approveStatus)) {
                    holder.statusText.setText("报名成功");
                } else if("REJECT".equals(enrollStatus) && "CANCEL".equals(approveStatus)) {
                    holder.statusText.setText("已拒绝");
                } else if("CANCEL".equals(enrollStatus) && "CANCEL".equals(approveStatus)) {
                    holder.statusText.setText("已取消");
                } else if("PENDING".equals(enrollStatus) && "RESERVE".equals(approveStatus)) {
                    holder.statusText.setText("已预留");
                } else if(("CONFIRM".equals(enrollStatus) ||
                        "CONFLICT".equals(enrollStatus)) && "PENDING".equals(approveStatus)){
                    holder.statusText.setText("等待批复");
                } else if(("CONFIRM".equals(enrollStatus) ||
                        "CONFLICT".equals(enrollStatus)) && "WAITING".equals(approveStatus)) {
                    holder.statusText.setText("等位中");
                }
            } //活动为先到先得

            //判断是否显示红点
            if(item.isUpdate()) {
                holder.redDot.setVisibility(View.VISIBLE); //显示红点
                holder.statusText.setVisibility(View.GONE); //隐藏状态
            } else {
                holder.redDot.setVisibility(View.GONE); //隐藏红点
                holder.statusText.setVisibility(View.VISIBLE); //显示状态
            }

            // 头像部分
            holder.inviterIcon.setVisibility(View.VISIBLE); //显示头像
            // Only the default image is set here; no avatar is loaded for the inviter.
            holder.inviterIcon.setDefaultImageResId(R.drawable.ic_default_avatar); //默认头像
        }



        return convertView;
    }


    /**
     * Caches the row's child views once per inflated view and stores itself as the view's tag.
     */
    class ViewHolder {
        private TextView nameText; //活动名称
        private TextView addressText; //活动地址
        private TextView dateText; //活动日期
        private TextView timeText; //活动时间
        private RoundImageView inviterIcon; //邀请人头像
        private ImageView redDot; //红点
        private TextView statusText; //报名状态


        public ViewHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.tv_event_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_event_address);
            dateText = (TextView) itemView.findViewById(R.id.tv_event_date);
            timeText = (TextView) itemView.findViewById(R.id.tv_event_time);
            inviterIcon = (RoundImageView) itemView.findViewById(R.id.riv_event_inviter_icon);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            statusText = (TextView) itemView.findViewById(R.id.tv_event_status);
            itemView.setTag(this);
        }
    }
}
