/*
 * Renders an approval file list with two kinds of rows. Type 0 is a section title bound from a
 * StagePreFieldCheckRule, and type 1 is a file entry bound from a RequiredFileList. Both kinds
 * come from one flat list, so each title row is followed by its files. The editable flag, set
 * through setEditable, decides which actions appear on both kinds of row. showNameOnly is fixed at
 * construction and decides whether file paths are cut to their last segment. Clicks on the action
 * views go through the library's child-click listener, which the host registers.
 */
package com.jaldevia.swan.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.json.StagePreFieldCheckRule;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;

import java.util.ArrayList;
import java.util.Date;

public class ApprovalFileAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Read on every bind. Changing it through setEditable only affects rows bound afterwards, so
     * the host must refresh the list before rows already on screen change.
     */
    private boolean editable;
    private boolean showNameOnly;

    public ApprovalFileAdapter2(boolean showNameOnly) {
        super(new ArrayList<>());
        this.showNameOnly = showNameOnly;

        // These type numbers must match what each item's getItemType returns, because convert
        // casts the item by view type.
        addItemType(0, R.layout.adapter_approval_file_title_item);
        addItemType(1, R.layout.adapter_approval_file_content_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0: {
                StagePreFieldCheckRule titleBean = (StagePreFieldCheckRule) item;
                helper.setText(R.id.tv_name, titleBean.getValue());
                // setGone shows the view when its flag is true, so upload is offered only in edit
                // mode, while select stays hidden in every mode.
                helper.setGone(R.id.tv_upload, editable);
                helper.setGone(R.id.tv_select, false);
                helper.addOnClickListener(R.id.tv_upload);
                helper.addOnClickListener(R.id.tv_select);
                break;
            }
            case 1: {
                RequiredFileList bean = (RequiredFileList) item;

                // Extension matching is case-sensitive and checks only the end of the name, so
                // "scan.PDF" gets the generic file icon.
                if (bean.getName().endsWith(".ppt") || bean.getName().endsWith(".pptx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_ppt);
                } else if (bean.getName().endsWith(".doc") || bean.getName().endsWith(".docx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_doc);
                } else if (bean.getName().endsWith(".xls") || bean.getName().endsWith(".xlsx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_xls);
                } else if (bean.getName().endsWith(".pdf")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_pdf);
                } else if (bean.getName().endsWith(".txt")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_txt);
                } else if (bean.getName().endsWith(".png") || bean.getName().endsWith(".jpg") || bean.getName().endsWith(".jpeg")
                        || bean.getName().endsWith(".bmp")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_png);
                } else {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_common_file);
                }

                // For example "a/b/report.pdf" becomes "report.pdf". A name with no slash gives
                // lastIndexOf of -1, so the substring starts at 0 and the full name is kept.
                helper.setText(R.id.tv_name, showNameOnly ? bean.getName().substring(bean.getName().lastIndexOf('/') + 1) : bean.getName());
                // The strikethrough flag is set or cleared on every bind, because a recycled view
                // keeps the paint flags of the row it showed before.
                if (bean.getStatus() != null && bean.getStatus() == 0) {//文件无效
                    ((TextView) helper.getView(R.id.tv_name)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_name)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    ((TextView) helper.getView(R.id.tv_name)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_name)).getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // A time that fails to parse gives null, and the date view is then cleared rather
                // than left with a recycled value.
                Date date = CommonUtils.parseIso8601Date(bean.getTime());
                helper.setText(R.id.tv_date, date != null ? DateFormats.dateFormat.format(date) : null);
                helper.setText(R.id.tv_person, bean.getPersonName());
                helper.setGone(R.id.iv_delete, editable);
                // Download shows only outside edit mode, and only for files with no status or
                // status 1, so a struck-out status 0 file offers no download.
                helper.setGone(R.id.iv_download, !editable && (bean.getStatus() == null || bean.getStatus() == 1));
                helper.addOnClickListener(R.id.ll_content);
                helper.addOnClickListener(R.id.iv_delete);
                helper.addOnClickListener(R.id.iv_download);
                break;
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
