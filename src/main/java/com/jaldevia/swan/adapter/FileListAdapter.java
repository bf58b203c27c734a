/*
 * Lists files and folders with a type icon, name, creation date and size, and lets the user pick
 * at most one of them through a select icon on each row. The choice lives in selectedFile and is
 * matched to rows by name. Tapping a row's icon toggles the choice, shows or hides panels owned by
 * the host screen, and redraws all rows so only the chosen icon appears selected. Rows are
 * recycled through the holder stored in each view's tag. setSelectedFile sets or clears the
 * choice, but rows change only on the next redraw.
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
import com.jaldevia.swan.json.FileListBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Date;

public class FileListAdapter extends BaseListAdapter<FileListBean> {

    /**
     * Matched to rows by name only, so two entries with the same name show as selected together.
     */
    private FileListBean selectedFile;
    /**
     * When true, the selectLayout panel appears along with the details for a chosen file; when
     * false, it stays hidden.
     */
    private boolean showActions;
    private boolean hideSelect;
    /**
     * These four views belong to the host screen's layout; the adapter only changes their
     * visibility.
     */
    private LinearLayout detailLayout;
    private LinearLayout fileActions;
    private View divider;
    private LinearLayout selectLayout;

    public FileListAdapter(Context context, boolean showActions, boolean hideSelect, LinearLayout detailLayout, LinearLayout
            fileActions, View divider, LinearLayout selectLayout) {
        super(context);
        this.showActions = showActions;
        this.hideSelect = hideSelect;
        this.detailLayout = detailLayout;
        this.fileActions = fileActions;
        this.divider = divider;
        this.selectLayout = selectLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileListHolder holder = null;
        // A new view is inflated and given a holder. A reused view brings its holder back from the
        // tag that FileListHolder set.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_related_file_list_item, null);
            holder = new FileListHolder(convertView);
        } else {
            holder = (FileListHolder) convertView.getTag();
        }
        final FileListBean file = getItem(position);
        // Type 1 is drawn as a folder with no size. Type 2 picks an icon from the name's
        // extension, matched case-sensitively. Any other type keeps the icon and size visibility
        // left on a recycled view.
        if (file.getType() == 1) {
            holder.typeIcon.setImageResource(R.mipmap.ic_folder);
            holder.sizeText.setVisibility(View.GONE);
        } else if (file.getType() == 2) {
            if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_ppt);
            } else if (file.getName().endsWith(".doc") || file.getName().endsWith(".docx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_doc);
            } else if (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_xls);
            } else if (file.getName().endsWith(".pdf")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_pdf);
            } else if (file.getName().endsWith(".txt")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_txt);
            } else if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")
                    || file.getName().endsWith(".bmp")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_png);
            } else {
                holder.typeIcon.setImageResource(R.mipmap.ic_common_file);
            }
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        if (selectedFile != null && file.getName().equals(selectedFile.getName())) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }
        holder.selectIcon.setVisibility(hideSelect ? View.GONE : View.VISIBLE);
        holder.nameText.setText(file.getName());
        // A missing or unparsable date clears the date text so a recycled row does not show an old
        // value.
        try {
            Date createDate = ISO8601Utils.parse(file.getCreateDate(), new ParsePosition(0));
            holder.dateText.setText(DateFormats.fileDateFormat.format(createDate));
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateText.setText("");
        }
        // Sizes under 1048576 bytes show in KB and larger ones in M, both with two decimals:
        // 512000 bytes gives 500.00KB and 2097152 gives 2.00M. The size text is set for folders
        // too, just hidden.
        if (file.getFileSize() < (1024 * 1024)) {
            double fileSize = file.getFileSize() / 1024.0;
            holder.sizeText.setText(String.format("%.2f", fileSize) + "KB");
        } else {
            double fileSize = file.getFileSize() / (1024 * 1024.0);
            holder.sizeText.setText(String.format("%.2f", fileSize) + "M");
        }

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen file again clears the choice; tapping a different file
                // replaces it.
                if (selectedFile != null && file.getName().equals(selectedFile.getName())) {
                    selectedFile = null;
                } else {
                    selectedFile = file;
                }
                if (selectedFile != null) {
                    detailLayout.setVisibility(View.VISIBLE);
                    if (showActions) {
                        selectLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectLayout.setVisibility(View.GONE);
                    }
                    if (selectedFile.getType() == 1) {
                        fileActions.setVisibility(View.GONE);
                    } else if (file.getType() == 2) {
                        fileActions.setVisibility(View.VISIBLE);
                    }
                    // The divider shows only when both the select panel and the action panel are
                    // visible, to separate the two.
                    if (selectLayout.getVisibility() == View.VISIBLE && fileActions.getVisibility() == View.VISIBLE) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
                // Redraws all rows so the previous choice's icon turns off.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Does not redraw; the caller needs notifyDataSetChanged for rows to show the new choice.
     */
    public void setSelectedFile(FileListBean selectedFile) {
        this.selectedFile = selectedFile;
    }

    public FileListBean getSelectedFile() {
        return selectedFile;
    }

    class FileListHolder {
        private ImageView typeIcon;
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private ImageView selectIcon;

        public FileListHolder(View view) {
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            sizeText = (TextView) view.findViewById(R.id.tv_size);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(this);
        }
    }
}
