/*
 * Lists conference-room bookings by room name. The second line shows either a status label or the
 * booker's name, chosen once by the constructor flag. Bookings live in a list owned by this
 * adapter. addBookings appends to it and hands it to the base adapter, while replaceBookings first
 * makes sure the base adapter is showing that same list before swapping its contents.
 */
package com.jaldevia.swan.adapter.campus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ConferenceBookBean;

import java.util.ArrayList;
import java.util.List;

public class ConferenceBookAdapter extends BaseQuickAdapter<ConferenceBookBean, com.chad.library.adapter.base.BaseViewHolder> {
    private List<ConferenceBookBean> bookings = new ArrayList<>();
    /**
     * True takes the second line from the status code and false from the user name; it is fixed
     * for the adapter's life.
     */
    private boolean showStatus;

    public ConferenceBookAdapter(boolean showStatus) {
        super(R.layout.item_layout_market_resource);
        this.showStatus = showStatus;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, ConferenceBookBean item) {
        helper.setText(R.id.tv_company, item.getConferenceRoom().getName());
        if (showStatus) {
            // Statuses 1 to 3 set their label; any other value clears it so a recycled row shows
            // no stale text.
            switch (item.getStatus()) {
                case 1:
                    helper.setText(R.id.tv_user, "待定");
                    break;
                case 2:
                    helper.setText(R.id.tv_user, "已通过");
                    break;
                case 3:
                    helper.setText(R.id.tv_user, "已拒绝");
                    break;
                default:
                    helper.setText(R.id.tv_user, "");
                    break;
            }
        } else {
            helper.setText(R.id.tv_user, item.getUserName());
        }
    }

    public void addBookings(List<ConferenceBookBean> bookings) {
        this.bookings.addAll(bookings);
        setNewData(this.bookings);
        notifyDataSetChanged();
    }

    /**
     * The identity check matters because, before any addBookings call, the base adapter holds its
     * own list, and clearing and refilling bookings alone would not change what is shown. Example:
     * 2 old and 4 new items notify removal of positions 0 to 1, then insertion of 4 at 0.
     */
    public void replaceBookings(List<ConferenceBookBean> bookings) {
        if (getData() != this.bookings) {
            setNewData(this.bookings);
        }
        int size = this.bookings.size();
        if (size > 0) {
            this.bookings.clear();
            notifyItemRangeRemoved(0, size);
        }
        this.bookings.addAll(bookings);
        notifyItemRangeInserted(0, bookings.size());
    }

    /**
     * Only the adapter's own list is emptied, and with nothing in it no notice is sent.
     */
    public void clearBookings() {
        if (bookings != null) {
            int size = bookings.size();
            if (size > 0) {
                bookings.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }
}
