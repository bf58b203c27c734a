/*
 * Binds chosen contacts into popup rows, each showing a name plus either a head image or a
 * short-name badge on a colored circle. An entry whose id is -1 takes its image from the avatar
 * stored for the current user through SpUtil. Other entries use their own photo URL when present;
 * otherwise colorFor picks a badge color from the row position. replaceContacts installs a list
 * and redraws all rows, and clearContacts empties that same list and reports the removed range.
 */
package com.jaldevia.swan.clip.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactChoiceAdapter extends BaseQuickAdapter<ContactTagBean.UserContactsBean, BaseViewHolder> {
    private Context context;
    private List<ContactTagBean.UserContactsBean> contacts;

    private int[] colorResIds = {
            R.color.color_fa7460,
            R.color.color_5bcbcf,
            R.color.color_fcb50c,
            R.color.color_51a4f1,
            R.color.color_86be8a,
            R.color.color_ab97c2,
            R.color.color_ad99c1,
            R.color.color_acd598,
            R.color.color_f6b37f
    };

    public ContactChoiceAdapter(Context context) {
        super(R.layout.view_item_popupwindow_contact_choiced);
        this.context = context;
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactTagBean.UserContactsBean item) {
        if (item != null) {
            helper.setText(R.id.tv_topContact, item.getShortName())
                    .setText(R.id.tv_contactName, item.getName());
            // Id -1 is always drawn with the stored user avatar, even when the item has its own
            // photo URL.
            if (item.getId() == -1) {
                helper.setGone(R.id.tv_topContact, false)
                        .setGone(R.id.iv_topContact, true);
                CommonUtils.loadHeadImage(context, (ImageView) helper.getView(R.id.iv_topContact), SpUtil.getInstance(context).getUserAvatar());
            } else {
                if (item.getHeadPhotoUrl() != null) {
                    helper.setGone(R.id.tv_topContact, false)
                            .setGone(R.id.iv_topContact, true);
                    CommonUtils.loadHeadImage(context, (ImageView) helper.getView(R.id.iv_topContact), item.getHeadPhotoUrl());
                } else {
                    helper.setGone(R.id.tv_topContact, true)
                            .setGone(R.id.iv_topContact, false);
                    // The cast requires the badge's background to be a GradientDrawable; its fill
                    // color is then replaced for each row.
                    GradientDrawable myGrad = (GradientDrawable) helper.getView(R.id.tv_topContact).getBackground();
                    int position = helper.getLayoutPosition();
                    int colorId = colorFor(position);
                    myGrad.setColor(context.getResources().getColor(colorId));
                }
            }
        }
    }

    public void replaceContacts(List<ContactTagBean.UserContactsBean> contacts) {
        this.contacts = contacts;
        setNewData(this.contacts);
        notifyDataSetChanged();
    }

    /**
     * An empty list sends no notification; otherwise rows 0 to size-1 are reported removed.
     */
    public void clearContacts() {
        if (contacts != null) {
            int size = contacts.size();
            if (size > 0) {
                contacts.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Cycles through the nine colors by position; the first branch gives the same result as the
     * modulo, e.g. position 11 gives 11 % 9 = 2, the third color. Expects a non-negative position.
     */
    private int colorFor(int position) {
        if (position < colorResIds.length) {
            return colorResIds[position];
        }
        return colorResIds[position % colorResIds.length];
    }
}
