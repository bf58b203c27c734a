/*
 * Lists files and folders as search results, marking where keyword occurs in each name through
 * AppUtils.highlightMatches. Each row shows a type icon, the highlighted name, the creation date
 * and the size, plus a select icon that picks at most one file. The choice is matched to rows by
 * name. A tap toggles it, adjusts the host screen's detail, action and divider views, and redraws
 * every row. setKeyword and setSelectedFile only store values, so a new highlight or choice
 * appears after the next redraw.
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
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParsePosition;
import java.util.Date;

public class HighlightFileListAdapter extends BaseListAdapter<FileListBean> {

    /**
     * Passed unchanged to highlightMatches for each row that is bound.
     */
    private String keyword;
    /**
     * Matched to rows by name, so entries that share a name both show as selected.
     */
    private FileListBean selectedFile;
    private boolean showActions;
    private boolean hideSelect;
    /**
     * Views owned by the host screen; the adapter only toggles their visibility when a file is
     * selected or cleared.
     */
    private LinearLayout detailLayout;
    private LinearLayout fileActions;
    private View divider;
    private LinearLayout selectLayout;


    public HighlightFileListAdapter(Context context, boolean showActions, boolean hideSelect, LinearLayout detailLayout,
                                    LinearLayout fileActions, View divider, LinearLayout selectLayout) {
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
        HighlightFileHolder holder = null;
        // A new view has its holder created and stored as its tag; a recycled view gets the holder
        // back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_related_file_list_item, null);
            holder = new HighlightFileHolder(convertView);
        } else {
            holder = (HighlightFileHolder) convertView.getTag();
        }

        final FileListBean file = getItem(position);
        if (file.getType() == 1) {
            holder.typeIcon.setImageResource(R.mipmap.ic_folder);
            holder.sizeText.setVisibility(View.GONE);
        } else if (file.getType() == 2) {
            // Extensions are matched without a leading dot and case-sensitively, so any name
            // ending in those letters gets that icon. Type values other than 1 and 2 keep the icon
            // and size visibility from a recycled view.
            if (file.getName().endsWith("ppt") || file.getName().endsWith("pptx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_ppt);
            } else if (file.getName().endsWith("doc") || file.getName().endsWith("docx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_doc);
            } else if (file.getName().endsWith("xls") || file.getName().endsWith("xlsx")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_xls);
            } else if (file.getName().endsWith("pdf")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_pdf);
            } else if (file.getName().endsWith("txt")) {
                holder.typeIcon.setImageResource(R.mipmap.ic_txt);
            } else if (file.getName().endsWith("png") || file.getName().endsWith("jpg") || file.getName().endsWith("jpeg")
                    || file.getName().endsWith("bmp")) {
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
        holder.nameText.setText(AppUtils.highlightMatches(context, file.getName(), keyword));
        // A missing or unparsable date clears the date text instead of leaving a recycled value.
        try {
            Date createDate = ISO8601Utils.parse(file.getCreateDate(), new ParsePosition(0));
            holder.dateText.setText(DateFormats.fileDateFormat.format(createDate));
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateText.setText("");
        }
        // Always shown in M with two decimals: 524288 bytes gives 0.50M and 2097152 gives 2.00M.
        double fileSize = file.getFileSize() / (1024 * 1024.0);
        holder.sizeText.setText(String.format("%.2f", fileSize) + "M");
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the chosen file clears the choice; a tap on any other file replaces it.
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
                    // A chosen folder hides the file action panel.
                    if (selectedFile.getType() == 1) {
                        fileActions.setVisibility(View.GONE);
                    } else if (file.getType() == 2) {
                        fileActions.setVisibility(View.VISIBLE);
                    }
                    // The divider shows only when both the select panel and the action panel are
                    // visible.
                    if (selectLayout.getVisibility() == View.VISIBLE && fileActions.getVisibility() == View.VISIBLE) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
                // Redraws all rows so only the newly chosen file's icon is selected.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Does not redraw; call notifyDataSetChanged after changing the keyword to update the
     * highlights.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public FileListBean getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(FileListBean selectedFile) {
        this.selectedFile = selectedFile;
    }

    class HighlightFileHolder {
        private ImageView typeIcon;
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private ImageView selectIcon;

        public HighlightFileHolder(View view) {
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            sizeText = (TextView) view.findViewById(R.id.tv_size);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(this);
        }
    }
}
