/*
 * Shows a list of ClipTypeBean rows, each with a name and a check icon, and hides any row whose
 * flag for the current category string is false. The refresh-view base class asks for holders
 * through getViewHolder and onCreateViewHolder, which hand off to createHolder and inflateItem;
 * binding goes through bindItem. Tapping a row flips the bean's own checked flag, so the list
 * returned by getClipTypes carries the user's choices. Changing the list or the category through
 * the setters and add methods redraws all rows.
 */
package com.jaldevia.swan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.ClipTypeBean;

import java.util.ArrayList;
import java.util.List;

public class ClipTypeAdapter2 extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter {

    /**
     * Starts empty so counting and binding still work when the constructor is given null.
     */
    private List<ClipTypeBean> clipTypes = new ArrayList<>();
    private Activity activity;
    /**
     * Picks which bean flag decides a row's visibility in bindItem. It must equal one of the case
     * strings there to have any effect.
     */
    private String category;

    public ClipTypeAdapter2(List<ClipTypeBean> clipTypes, Activity activity, String category) {
        if (clipTypes != null) {
            this.clipTypes = clipTypes;
        }
        this.activity = activity;
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean footer) {
        return inflateItem(parent, viewType, footer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean footerOrHeader) {
        bindItem((ClipTypeHolder) holder, position, footerOrHeader);
    }

    /**
     * Builds a holder over an existing view without looking up its child views, so its icon, name
     * and layout fields stay null. Only holders from inflateItem have them filled in for bindItem.
     */
    public ClipTypeHolder createHolder(View itemView) {
        return new ClipTypeHolder(itemView, false);
    }

    public ClipTypeHolder inflateItem(ViewGroup parent, int viewType, boolean footer) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_clip_type_list_item, parent,
                false);
        return new ClipTypeHolder(itemView, true);
    }

    public void bindItem(ClipTypeHolder holder, int position, boolean footerOrHeader) {
        // position indexes clipTypes directly, so it must be below getAdapterItemCount.
        final ClipTypeBean clipType = clipTypes.get(position);
        holder.nameText.setText(clipType.getName());
        holder.checkIcon.setSelected(clipType.isChecked());
        // Each case maps one category string to the matching flag getter. A category that matches
        // no case leaves itemLayout with whatever visibility the recycled row last had.
        switch (category) {
            case "通用":
                setItemLayoutVisible(holder, clipType.isUniversal());
                break;
            case "创业者":
                setItemLayoutVisible(holder, clipType.isEntrepreneur());
                break;
            case "投资者":
                setItemLayoutVisible(holder, clipType.isInvestor());
                break;
            case "高管":
                setItemLayoutVisible(holder, clipType.isSeniorExecutive());
                break;
            case "销售管理":
                setItemLayoutVisible(holder, clipType.isSalesManagement());
                break;
            case "专业人员":
                setItemLayoutVisible(holder, clipType.isProfessional());
                break;
            case "销售代表":
                setItemLayoutVisible(holder, clipType.isSalesRepresentative());
                break;
            case "教育培训":
                setItemLayoutVisible(holder, clipType.isEducationTraining());
                break;
            case "技术支持":
                setItemLayoutVisible(holder, clipType.isTechnicalSupport());
                break;
            case "财务":
                setItemLayoutVisible(holder, clipType.isFinance());
                break;
            case "法律":
                setItemLayoutVisible(holder, clipType.isLaw());
                break;
        }
        // The listener holds this row's bean, and every bind sets a new one, so a recycled view
        // never toggles an old bean. The tap updates the bean and the icon together without
        // redrawing the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipType.setChecked(!clipType.isChecked());
                holder.checkIcon.setSelected(clipType.isChecked());
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take up no space in the list.
     */
    public void setItemLayoutVisible(ClipTypeHolder holder, boolean visible) {
        if (visible) {
            holder.itemLayout.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return clipTypes.size();
    }

    public void setClipTypes(List<ClipTypeBean> clipTypes) {
        this.clipTypes = clipTypes;
        notifyDataSetChanged();
    }

    public List<ClipTypeBean> getClipTypes() {
        return clipTypes;
    }

    /**
     * Appends to the current list object, which may be the same list the caller passed to the
     * constructor or to setClipTypes.
     */
    public void addClipTypes(List<ClipTypeBean> clipTypes) {
        this.clipTypes.addAll(clipTypes);
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and the current size inclusive, or addAll throws
     * IndexOutOfBoundsException.
     */
    public void insertClipTypes(List<ClipTypeBean> clipTypes, int position) {
        this.clipTypes.addAll(position, clipTypes);
        notifyDataSetChanged();
    }

    /**
     * Hands this adapter's list to the base class's remove helper.
     */
    public void removeItem(int position) {
        remove(clipTypes, position);
    }

    public void clearItems() {
        clear(clipTypes);
    }

    /**
     * Redraws every row because each row's visibility depends on the category.
     */
    public void setCategory(String category) {
        this.category = category;
        notifyDataSetChanged();
    }

    class ClipTypeHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private TextView nameText;
        private LinearLayout itemLayout;

        /**
         * load is true only for views inflated from the item layout; false skips the child-view
         * lookups.
         */
        public ClipTypeHolder(View itemView, boolean load) {
            super(itemView);
            if (load) {
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }

}
