/*
 * Binds repair requests into rows showing the first attached picture, the content and a relative
 * time. The status chooses which timestamp to show. The time text then steps from minutes ago, to
 * a clock time today, to a date this year, to a full date.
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

public class RepairListAdapter extends BaseQuickAdapter<RepairBean, BaseViewHolder> {
    public RepairListAdapter() {
        super(R.layout.adapter_my_repair_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepairBean item) {
        if (item.getFileList() != null && item.getFileList().size() > 0) {
            // setGone with true makes the picture visible and false hides it. The first file's
            // name, prefixed with the path separator, is passed to the image loader.
            helper.setGone(R.id.iv_picture, true);
            ImageUtils.loadImage(mContext, File.separator + ((RequiredFileList) item.getFileList().get(0)).getName(), (ImageView) helper.getView(R.id.iv_picture));
        } else {
            helper.setGone(R.id.iv_picture, false);
        }
        helper.setText(R.id.tv_content, item.getContent());

        // Statuses 1 to 4 pick the request, approve, close or fail time; any other status keeps
        // the current time and shows the within-a-minute label. The chosen parseDate result must
        // be non-null.
        Date date = new Date();
        switch (item.getStatus()) {
            case 1:
                date = CommonUtils.parseDate(item.getTime());
                break;
            case 2:
                date = CommonUtils.parseDate(item.getApproveTime());
                break;
            case 3:
                date = CommonUtils.parseDate(item.getCloseTime());
                break;
            case 4:
                date = CommonUtils.parseDate(item.getFailTime());
                break;
        }

        // Elapsed milliseconds. Under 60,000 shows the within-a-minute label. Under 3,600,000
        // shows whole minutes by integer division, e.g. 150,000 ms gives 2. A date in the future
        // gives a negative value and takes the first branch.
        long time = System.currentTimeMillis() - date.getTime();

        if (time < 60 * 1000) {
            helper.setText(R.id.tv_time, "1分钟内");
        } else if (time < 60 * 60 * 1000) {
            helper.setText(R.id.tv_time, time / (60 * 1000) + "分钟前");
        } else if (TextUtils.equals(DateFormats.DAY_FORMAT.format(date), DateFormats.DAY_FORMAT.format(Calendar.getInstance().getTime()))) {
            helper.setText(R.id.tv_time, DateFormats.TODAY_FORMAT.format(date));
        } else if (TextUtils.equals(DateFormats.YEAR_FORMAT.format(date), DateFormats.YEAR_FORMAT.format(Calendar.getInstance().getTime()))) {
            helper.setText(R.id.tv_time, DateFormats.THIS_YEAR_FORMAT.format(date));
        } else {
            helper.setText(R.id.tv_time, DateFormats.FULL_FORMAT.format(date));
        }
    }
}
