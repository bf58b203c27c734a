/*
 * Binds each repair entry to one list row: company, mobile, the first attached picture if any,
 * content, and a time text. The status picks the timestamp: 1 uses time, 2 approve time, 3 close
 * time and 4 fail time; any other status, or a value that parses to null, clears the time text.
 * Recent times read as minutes, older ones as a formatted date whose pattern depends on how close
 * it is to now.
 */
package com.jaldevia.swan.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldevia.swan.R;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.json.RequiredFileList;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.ImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class RepairAdapter extends BaseQuickAdapter<RepairBean, BaseViewHolder> {

    public RepairAdapter() {
        super(R.layout.adapter_manage_repair_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepairBean item) {

        helper.setText(R.id.tv_user_company, item.getUserCompany());

        helper.setText(R.id.tv_user_mobile, item.getUserMobile());

        // Only the first file is shown, loaded by its name with a leading path separator.
        if (item.getFileList() != null && item.getFileList().size() > 0) {
            helper.setGone(R.id.iv_picture, true);
            ImageUtils.loadImage(mContext, File.separator + ((RequiredFileList) item.getFileList().get(0)).getName(), (ImageView) helper.getView(R.id.iv_picture));
        } else {
            helper.setGone(R.id.iv_picture, false);
        }

        helper.setText(R.id.tv_content, item.getContent());

        Date date = null;
        switch (item.getStatus()) {
            case 1:
                date = CommonUtils.parseIso8601Date(item.getTime());
                break;
            case 2:
                date = CommonUtils.parseIso8601Date(item.getApproveTime());
                break;
            case 3:
                date = CommonUtils.parseIso8601Date(item.getCloseTime());
                break;
            case 4:
                date = CommonUtils.parseIso8601Date(item.getFailTime());
                break;
        }
        if (date == null) {
            // The cast picks the CharSequence setText overload, clearing any time left from a
            // recycled row.
            helper.setText(R.id.tv_time, (CharSequence) null);
        } else {
            long now = System.currentTimeMillis();
            long offset = now - date.getTime();
            // Offsets under one minute, including times in the future, read 1分钟内; under an hour
            // they read whole minutes, so 150000 ms gives 2分钟前.
            if (offset < 60000) {
                helper.setText(R.id.tv_time, "1分钟内");
            } else if (offset < 3600000) {
                helper.setText(R.id.tv_time, (offset / 60000) + "分钟前");
            } else {
                // Older times use todayTimeFormat when dayKeyFormat gives the same text for the
                // item and now, otherwise monthDayFormat when dateKeyFormat matches, otherwise
                // fullDateFormat.
                String dayKey = DateFormats.dayKeyFormat.format(date);
                String today = DateFormats.dayKeyFormat.format(Calendar.getInstance().getTime());
                if (TextUtils.equals(dayKey, today)) {
                    helper.setText(R.id.tv_time, DateFormats.todayTimeFormat.format(date));
                } else {
                    dayKey = DateFormats.dateKeyFormat.format(date);
                    today = DateFormats.dateKeyFormat.format(Calendar.getInstance().getTime());
                    if (TextUtils.equals(dayKey, today)) {
                        helper.setText(R.id.tv_time, DateFormats.monthDayFormat.format(date));
                    } else {
                        helper.setText(R.id.tv_time, DateFormats.fullDateFormat.format(date));
                    }
                }
            }
        }
    }
}
