package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.OppEventTypeBean;

/**
 * Lists event types, each with a coloured dot and its name, and marks at most one row as selected
 * by its index.
 */
public class SelectPublicClipTypeAdapter extends DataListAdapter<OppEventTypeBean> {

    /**
     * Eight packed colour ints that the rows cycle through.
     */
    private int[] dotColors = {-12856989, -2071233, -20665, -12790570, -12095489, -3718938, -1359244, -47289};
    /**
     * -1 means nothing is selected, since no position equals it.
     */
    private int selectedIndex = -1;

    public SelectPublicClipTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.adapter_select_public_clip_type_item;
    }

    @Override
    public void bindItem(DataListAdapter<OppEventTypeBean>.ViewHolder holder, OppEventTypeBean item, int position) {
        ImageView ivDot = (ImageView) holder.findView(R.id.iv_dot);
        // The modulus wraps the palette, for example position 9 uses dotColors[1]; the array must
        // keep eight entries to match the 8.
        ivDot.setColorFilter(dotColors[position % 8]);

        holder.setText(R.id.tv_name, item.getContent());

        View ivSelect = holder.findView(R.id.iv_select);
        ivSelect.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the index; the list must be refreshed before the check mark moves.
        this.selectedIndex = selectedIndex;
    }
}
