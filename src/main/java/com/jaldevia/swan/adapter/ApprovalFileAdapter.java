/*
 * Shows an approval's required files as a two-level list: type-0 rows are requirement headers
 * built from StagePreFieldCheckRule items, and type-1 rows are single RequiredFileList files.
 * convert picks the binding from the holder's view type. One editable flag, set through
 * setEditable, decides whether the header upload and select buttons and the per-file delete icons
 * are shown. Taps on those child views go to the library's item-child click listener, where the
 * owner tells them apart by view id.
 */
package com.jaldevia.swan.adapter;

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

public class ApprovalFileAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * This is read on every bind, so a change only affects rows bound afterwards. Rows already on
     * screen keep their old button visibility until the list is refreshed.
     */
    private boolean editable;

    public ApprovalFileAdapter() {
        super(new ArrayList<MultiItemEntity>());
        // These type numbers must match what each item's getItemType returns, because convert
        // casts by view type. An item reporting 0 must be a StagePreFieldCheckRule and one
        // reporting 1 a RequiredFileList, or the cast fails.
        addItemType(0, R.layout.adapter_approval_file_title_item);
        addItemType(1, R.layout.adapter_approval_file_content_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                StagePreFieldCheckRule bean = (StagePreFieldCheckRule) item;
                helper.setText(R.id.tv_name, bean.getValue());

                // setGone shows the view when the flag is true and sets it to GONE otherwise, so
                // upload and select appear only in edit mode.
                helper.setGone(R.id.tv_upload, editable);
                helper.setGone(R.id.tv_select, editable);

                helper.addOnClickListener(new int[]{R.id.tv_upload});
                helper.addOnClickListener(new int[]{R.id.tv_select});
                break;
            case 1:
                RequiredFileList content = (RequiredFileList) item;
                // The icon is chosen by file-name suffix in this order, and matching is
                // case-sensitive, so a name like report.PDF falls through to the generic icon.
                if (content.getName().endsWith(".ppt") || content.getName().endsWith(".pptx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_ppt);
                } else if (content.getName().endsWith(".doc") || content.getName().endsWith(".docx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_doc);
                } else if (content.getName().endsWith(".xls") || content.getName().endsWith(".xlsx")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_xls);
                } else if (content.getName().endsWith(".pdf")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_pdf);
                } else if (content.getName().endsWith(".txt")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_txt);
                } else if (content.getName().endsWith(".png") || content.getName().endsWith(".jpg") ||
                        content.getName().endsWith(".jpeg") || content.getName().endsWith(".bmp")) {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_png);
                } else {
                    helper.setImageResource(R.id.iv_type, R.mipmap.ic_common_file);
                }

                helper.setText(R.id.tv_name, content.getName());
                // A time that cannot be parsed gives null, which leaves the date text empty
                // instead of throwing.
                Date date = CommonUtils.parseIso8601Date(content.getTime());
                helper.setText(R.id.tv_date, date != null ? DateFormats.dateTimeFormat.format(date) : null);
                helper.setText(R.id.tv_person, content.getPersonName());

                helper.setGone(R.id.iv_delete, editable);

                helper.addOnClickListener(new int[]{R.id.ll_content});
                helper.addOnClickListener(new int[]{R.id.iv_delete});
                helper.addOnClickListener(new int[]{R.id.iv_download});
                break;
            default:
                break;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
