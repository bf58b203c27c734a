package com.jaldevia.swan.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.ImageUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * Message list adapter; picks the date style by age and a portrait icon and background by message
 * type.
 */
public class MessageListAdapter2 extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

	public MessageListAdapter2() {
		super(R.layout.adapter_message_list_new_item);
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageBean item) {
		com.orhanobut.logger.Logger.d("convert: " + helper.getAdapterPosition() + ":::" + helper.getLayoutPosition() + ":::" + helper.getOldPosition() + ":::" + helper.getPosition());
		helper.setText(R.id.tv_title, item.getTitle());
		helper.setText(R.id.tv_content, item.getContent());
		try {
			// ISO 8601 parse of the created date; when it fails or the date is missing, the date
			// view is cleared, so a recycled row keeps no date of another message.
			Date cDate = ISO8601Utils.parse(item.getCreatedDate(), new ParsePosition(0));
			Calendar currentCal = Calendar.getInstance();
			// Same calendar day shows only the time; same month and day in another year shows the
			// short date; anything else shows the full date.
			if (DateFormats.dateFormat.format(cDate).equals(DateFormats.dateFormat.format(currentCal.getTime()))) {
				helper.setText(R.id.tv_date, DateFormats.timeFormat.format(cDate));
			} else if (DateFormats.monthDayFormat.format(cDate).equals(DateFormats.monthDayFormat.format(currentCal.getTime()))) {
				helper.setText(R.id.tv_date, DateFormats.shortDateFormat.format(cDate));
			} else {
				helper.setText(R.id.tv_date, DateFormats.dateFormat.format(cDate));
			}
		} catch (Exception e) {
			e.printStackTrace();
			helper.setText(R.id.tv_date, "");
		}
		// The red dot is visible only for unread messages; a null read flag throws on unboxing.
		helper.setGone(R.id.iv_red_dot, !item.isRead().booleanValue());

		// Position 1 of an organisation-type message is pinned: it cannot be deleted and gets a
		// grey background.
		if (helper.getLayoutPosition() == 1 && "ORGANIZATION".equals(item.getType())) {
			helper.setGone(R.id.tv_delete, false);
			helper.setBackgroundColor(R.id.ll_item, mContext.getResources().getColor(R.color.color_f2f2f7));
		} else {
			helper.setGone(R.id.tv_delete, true);
			helper.setBackgroundColor(R.id.ll_item, mContext.getResources().getColor(R.color.white));
		}

		// A null type2 throws on the int comparisons below, unless the pinned-organisation branch
		// is taken first.
		Integer imageType = item.getType2();
		if (helper.getLayoutPosition() == 1 && "ORGANIZATION".equals(item.getType())) {
			helper.setBackgroundRes(R.id.niv_head_portrait, 0);
			ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait), R.mipmap.ic_organization_logo);
		} else {
			// Each group of type codes shares one background and fallback icon; some groups load
			// the message photo, others draw a fixed icon only.
			if (imageType == 0 || imageType == 1 || imageType == 2 || imageType == 4) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_other_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_event_message_portrait);
			} else if (imageType == 3) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_other_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_other_message_portrait);
			} else if (imageType == 8 || imageType == 20 || imageType == 21 || imageType == 22 || imageType == 23) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_org_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_org_message_portrait);
			} else if (imageType == 9) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_charge_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_charge_message_portrait);
			} else if (imageType == 14 || imageType == 15 || imageType == 19 || imageType == 29 || imageType == 30 ||
					imageType == 31 || imageType == 38) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_comment_message_portrait);
				// Comment-type messages ignore the photo and always show the fixed comment icon.
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_comment_message_portrait);
			} else if (imageType == 16) {
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_main_org_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_main_org_message_portrait);
			} else if (imageType == 18) {
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_organization_logo);
			} else if (imageType == 32) {
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_work_report_message);
			} else if (imageType == 33 || imageType == 34 || imageType == 35) {
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_dynamic_message);
			} else if (imageType == 37) {
                helper.setBackgroundRes(R.id.niv_head_portrait, 0);
                helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_work_plan_message);
			} else if (imageType == 39) {
				// 商机审批
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_opp_approval);
			} else if (imageType == 40) {
				// 合同审批
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_contract_approval);
			} else if (imageType == 41) {
				// 付款审批
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_pay_approval);
			} else if (imageType == 42) {
				// 审批
				helper.setBackgroundRes(R.id.niv_head_portrait, 0);
				helper.setImageResource(R.id.niv_head_portrait, R.mipmap.ic_common_approval);
			} else {
				// Any type code not listed falls back to the generic "other" portrait.
				helper.setBackgroundRes(R.id.niv_head_portrait, R.drawable.bg_other_message_portrait);
				ImageUtils.loadImage(mContext, item.getPhoto(), (ImageView) helper.getView(R.id.niv_head_portrait),
						R.mipmap.ic_other_message_portrait);
			}
		}
		// Row and delete button both forward clicks to the adapter's child-click listener.
		helper.addOnClickListener(new int[]{R.id.ll_item});
		helper.addOnClickListener(new int[]{R.id.tv_delete});
	}
}
