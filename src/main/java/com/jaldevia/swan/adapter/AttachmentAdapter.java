/*
 * Renders attachment rows for a single-choice list. Each row gets a type icon chosen from the file
 * name's extension, the name, a creation date reformatted from an ISO 8601 string, and a size in
 * KB or M. Tapping a row's select icon toggles one adapter-wide selected attachment and shows or
 * hides the bottom bar given to the constructor. It then redraws the list so only the row whose id
 * matches the selection appears selected. Callers read the choice through getSelected.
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
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Description: 选择相关文件的附件列表适配器<br>
 */

public class AttachmentAdapter extends BaseListAdapter<Attachment> {
    /**
     * Supplied by the caller; visible while an attachment is selected and gone while none is.
     */
    private LinearLayout bottomBar;
    /**
     * Holds at most one attachment, and null means no selection. Rows are matched to it by id, not
     * by object identity.
     */
    private Attachment selected; //选中的附件

    public AttachmentAdapter(Context context, LinearLayout bottomBar) {
        super(context);
        this.bottomBar = bottomBar;
    }

    /**
     * Recycles rows: a fresh view gets a ViewHolder that stores itself as the view's tag, and a
     * recycled view reads that holder back.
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

        // Matching is case-sensitive, so ".PDF" gets no icon; names with no match show the
        // generic file icon.
        if(attachment.getName().endsWith(".ppt") || attachment.getName().endsWith(".pptx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_ppt);
        } else if(attachment.getName().endsWith(".doc") || attachment.getName().endsWith(".docx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_doc);
        } else if(attachment.getName().endsWith(".xls") || attachment.getName().endsWith(".xlsx")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_xls);
        } else if(attachment.getName().endsWith(".pdf")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_pdf);
        } else if(attachment.getName().endsWith(".txt")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_txt);
        } else if(attachment.getName().endsWith(".png") || attachment.getName().endsWith(".jpg") ||
                attachment.getName().endsWith(".jpeg") || attachment.getName().endsWith(".bmp")) {
            holder.typeIcon.setImageResource(R.mipmap.ic_png);
        } else {
            holder.typeIcon.setImageResource(R.mipmap.ic_common_file);
        }

        // Forced visible on every bind, whatever state the row view had before.
        holder.selectIcon.setVisibility(View.VISIBLE);
        holder.sizeText.setVisibility(View.VISIBLE);

        // Every bind recomputes the selected state, so a recycled row never keeps the check mark
        // of the item it showed before.
        if(selected != null && attachment.getId().equals(selected.getId())) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }

        holder.nameText.setText(attachment.getName()); //附件名称

        Date date;
        try {
            // On a parse failure the stack trace is printed and the date view is cleared.
            date = ISO8601Utils.parse(attachment.getCreatedDate(), new ParsePosition(0));
            holder.dateText.setText(DateFormats.dotDateFormat.format(date)); //日期
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateText.setText("");
        }
        // Sizes below 1048576 bytes show in KB, larger ones in M. For example, 512000 gives
        // "500.00KB" and 2097152 gives "2.00M". String.format uses the default locale, so the
        // decimal separator can vary.
        if(attachment.getSize() < 1024*1024) {
            holder.sizeText.setText(String.format("%.2f", attachment.getSize() / 1024d) + "KB");
        } else {
            holder.sizeText.setText(String.format("%.2f", attachment.getSize() / (1024d * 1024d)) + "M");
        }

        // A new listener is attached on every bind and captures this position's attachment, so a
        // recycled view acts on the item it currently shows.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row clears the selection, and tapping any other row
                // replaces it.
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
                // Redraws all visible rows so the previously selected row loses its selected
                // state.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Returns null when nothing is selected.
     */
    public Attachment getSelected() {
        return selected;
    }

    /**
     * Caches the row's child views so they are looked up only once per inflated view.
     */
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
