/*
 * Renders attachment rows like a single-choice file picker and highlights the current search
 * keyword in each name. Each row gets an extension-based type icon, the highlighted name, a
 * creation date reformatted from ISO 8601, and the size in megabytes. Tapping the select icon
 * toggles one shared selection by id, shows or hides the caller's bottom bar, and redraws the
 * list. Callers set the keyword and read the selection through the accessors.
 */
package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.json.Attachment;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Date;

public class HighlightAttachmentAdapter extends BaseListAdapter<Attachment> {
    private LinearLayout bottomBar;
    /**
     * At most one attachment, and null means none. Rows match it by id.
     */
    private Attachment selected; //选中项
    /**
     * Read on each bind. Setting it does not redraw rows that are already visible.
     */
    private String keyword; //搜索关键词

    public HighlightAttachmentAdapter(Context context, LinearLayout bottomBar) {
        super(context);
        this.bottomBar = bottomBar;
    }

    /**
     * Recycles rows through a ViewHolder stored as the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = View.inflate(context, R.layout.view_related_file_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Attachment attachment = getItem(position);

        // Suffixes are matched without a dot, so a name such as "notes.mydoc" also gets the doc
        // icon. Matching is case-sensitive.
        if(attachment.getName().endsWith("ppt") || attachment.getName().endsWith("pptx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_ppt);
        } else if(attachment.getName().endsWith("doc") || attachment.getName().endsWith("docx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_doc);
        } else if(attachment.getName().endsWith("xls") || attachment.getName().endsWith("xlsx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_xls);
        } else if(attachment.getName().endsWith("pdf")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_pdf);
        } else if(attachment.getName().endsWith("txt")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_txt);
        } else if(attachment.getName().endsWith("png") || attachment.getName().endsWith("jpg") ||
                attachment.getName().endsWith("jpeg") || attachment.getName().endsWith("bmp")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_png);
        } else {
            holder.typeIcon.setImageResource(R.mipmap.ic_common_file);
        }

        holder.selectIcon.setVisibility(View.VISIBLE);

        // Recomputed on every bind so recycled rows never keep another item's selected state.
        if(selected != null && attachment.getId().equals(selected.getId())) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }

        // The row text is whatever AppUtils.highlightMatches returns for the name and the current
        // keyword.
        holder.nameText.setText(AppUtils.highlightMatches(context, attachment.getName(), keyword)); //显示高亮

        Date date;
        try {
            // On a parse failure, the date view is cleared and the stack trace printed.
            date = ISO8601Utils.parse(attachment.getCreatedDate(), new ParsePosition(0));
            holder.dateText.setText(DateFormats.dotDateFormat.format(date)); //日期
        } catch (Exception e) {
            holder.dateText.setText("");
            e.printStackTrace();
        }
        // Always in megabytes: 512000 bytes gives 512000 / 1048576 ≈ 0.488, shown as "0.49M".
        holder.sizeText.setText(String.format("%.2f", attachment.getSize() / (1024d * 1024d)) + "M");
        // The listener captures this position's attachment, so a recycled view acts on the item it
        // now shows.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears the selection, and tapping another row replaces
                // it.
                if(selected != null && attachment.getId().equals(selected.getId())) {
                    selected = null;
                } else {
                    selected = attachment;
                }
                if(selected != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                // Redraws all rows so the earlier selection loses its selected state.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Callers must refresh the list afterwards for visible rows to show the new highlight.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns null when nothing is selected.
     */
    public Attachment getSelected() {
        return selected;
    }

    class ViewHolder {
        private ImageView typeIcon;
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private ImageView selectIcon;

        public ViewHolder(View itemView) {
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            itemView.setTag(this);
        }
    }
}
