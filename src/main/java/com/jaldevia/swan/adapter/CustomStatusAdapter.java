/*
 * Renders partner types as rows with a name and an icon, where the icon is marked selected only
 * for the row whose id matches the one stored selection. setSelectedType does not redraw anything,
 * so icon states change only when getView runs again.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.PartnerTypeBean;

public class CustomStatusAdapter extends BaseListAdapter<PartnerTypeBean> {

	/**
	 * The single selected type, matched against rows by id; null means no row shows as selected.
	 */
	private PartnerTypeBean selectedType;

	public CustomStatusAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StatusViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_custom_status_item, parent, false);
			holder = new StatusViewHolder(convertView);
		} else {
			holder = (StatusViewHolder) convertView.getTag();
		}
		PartnerTypeBean type = getItem(position);
		holder.nameView.setText(type.getName());
		// typeId stays null when nothing is selected, so equals returns false and every icon is
		// cleared. Both branches set the state because a recycled view keeps its last one.
		Long typeId = null;
		if (selectedType != null) {
			typeId = selectedType.getId();
		}
		if (type.getId().equals(typeId)) {
			holder.iconView.setSelected(true);
		} else {
			holder.iconView.setSelected(false);
		}

		return convertView;
	}

	public PartnerTypeBean getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(PartnerTypeBean selectedType) {
		this.selectedType = selectedType;
	}

	class StatusViewHolder {

		private TextView nameView;

		private ImageView iconView;

		public StatusViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_item);
			iconView = (ImageView) view.findViewById(R.id.iv_item);
			// Stores the holder as the view's tag so getView can reuse it when the view is
			// recycled.
			view.setTag(this);
		}
	}
}
