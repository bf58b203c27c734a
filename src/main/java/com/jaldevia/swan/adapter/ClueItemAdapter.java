/*
 * Binds OppAppCreateBean records into a quick-adapter list with the view_clue_item layout, showing
 * name, amount and a status label next to a coloured dot. The numeric status picks the dot colour
 * and the label, and decides whether the ll_item section is visible. setItems gives a list to
 * setNewData and keeps a reference to it in items, and clearItems empties that kept list and
 * reports the removed range.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.contact.OppAppCreateBean;

import java.util.ArrayList;
import java.util.List;

public class ClueItemAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<OppAppCreateBean,com.chad.library.adapter.base.BaseViewHolder> {

    /**
     * Holds the list last passed to setItems. It starts empty, so clearItems does nothing before
     * the first setItems.
     */
    private List<OppAppCreateBean> items = new ArrayList<>();

    /**
     * Used only to resolve colour resources in convert.
     */
    private Activity activity;

    public ClueItemAdapter(Activity activity) {
        super(R.layout.view_clue_item);
        this.activity = activity;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, OppAppCreateBean oppAppCreateBean) {
        helper.setText(R.id.tv_name,oppAppCreateBean.getName());
        // A null amount shows 0万. Otherwise intValue drops any fraction, so 12.8 shows as 12万.
        helper.setText(R.id.tv_amount,oppAppCreateBean.getAmount() != null?oppAppCreateBean.getAmount().intValue() +"万":0+"万");
        // Statuses 5, 6 and 8 to 11 show ll_item, and 1 to 4 and 7 hide it. A code outside 1 to 11
        // matches no case, so a recycled row keeps the colour, label and visibility it was last
        // bound with.
        switch (oppAppCreateBean.getStatus()){
            case 1:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_22ac38));
                helper.setText(R.id.tv_status,"线索");
                helper.getView(R.id.ll_item).setVisibility(View.GONE);
                break;
            case 2:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_ea68a2));
                helper.setText(R.id.tv_status,"倾向");
                helper.getView(R.id.ll_item).setVisibility(View.GONE);
                break;
            case 3:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_3499fe));
                helper.setText(R.id.tv_status,"预计赢得");
                helper.getView(R.id.ll_item).setVisibility(View.GONE);
                break;
            case 4:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_f29b76));
                helper.setText(R.id.tv_status,"赢得");
                helper.getView(R.id.ll_item).setVisibility(View.GONE);
                break;
            case 5:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_5bcbcf));
                helper.setText(R.id.tv_status,"交付");
                helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
                break;
            case 6:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_cce198));
                helper.setText(R.id.tv_status,"使用");
                helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
                break;
            case 7:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_a0a0a0));
                helper.setText(R.id.tv_status,"结束");
                helper.getView(R.id.ll_item).setVisibility(View.GONE);
                break;
            // Codes 8, 9, 10 and 11 share one colour and the label 失去.
            case 8:
            case 9:
            case 10:
            case 11:
                ((ImageView)(helper.getView(R.id.iv_dot))).setColorFilter(activity.getResources().getColor(R.color.color_fa7460));
                helper.setText(R.id.tv_status,"失去");
                helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces the shown data with list and keeps it so clearItems can empty it later.
     */
    public void setItems(List<OppAppCreateBean> list) {
        items = list;
        setNewData(items);
        notifyDataSetChanged();
    }

    /**
     * 清空列表的数据
     */
    public void clearItems() {
        // Only a non-null, non-empty list is cleared, and rows 0 to size-1 are reported as
        // removed. A null or empty list changes nothing.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                items.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
