/*
 * Displays a local file in an embedded TbsReaderView and builds a fresh reader for each file
 * shown. The view takes charge of the file it shows. A replaced file is deleted when a different
 * one is shown, and the current file is deleted in onDetachedFromWindow or cleanup, both of which
 * also stop the reader.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class FileReaderView extends FrameLayout
        implements TbsReaderView.ReaderCallback {

    private Context         context;

    /**
     * 腾讯文件阅读View
     */
    private TbsReaderView   readerView;

    /**
     * 文件
     */
    private File            file;

    // 构造函数
    public FileReaderView(Context context) {
        this(context, null);
    }

    // 构造函数
    public FileReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 构造函数
    public FileReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context    = context;
    }

    /**
     * 创建阅读视图
     */
    private TbsReaderView createReaderView(Context context) {
        return new TbsReaderView(context, this);
    }

    /**
     * 显示文件
     */
    public void showFile(File file) {

        if (file == null || TextUtils.isEmpty(file.getPath())) {
            Logger.e("文件路径无效！");
            return;
        }

        // The old file is kept aside so it can be deleted below once the new one is set, unless
        // the same file is being shown again.
        File previous = this.file;
        this.file   = file;

        // 传递显示文件的参数
        Bundle bundle = new Bundle();
        bundle.putString("filePath", this.file.getPath());
        bundle.putString("tempPath", context.getCacheDir() + "/TbsReaderTemp");

        // 停止旧的阅读视图，并重新创建
        if (readerView != null) {
            // The old reader is stopped, and removeAllViews below drops it before the new one is
            // added, so this layout holds one reader at a time.
            readerView.onStop();
        }
        if (previous != null && !previous.equals(this.file) && previous.exists()) {
            previous.delete();
        }
        removeAllViews();
        readerView = createReaderView(context);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // preOpen is asked with the file extension. openFile runs only when preOpen returns true;
        // otherwise the new reader stays empty.
        boolean result = readerView.preOpen(getFileExtension(this.file.getPath()), false);
        Logger.d("show: " + this.file.getPath() + ":::" + getFileExtension(this.file.getPath()) + ":::" + result);

        if (result) {
            readerView.openFile(bundle);
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * 获取文件扩展名
     */
    private String getFileExtension(String filePath) {
        String extension = "";
        if (!TextUtils.isEmpty(filePath)) {
            // Takes the text after the last dot: "/cache/report.pdf" gives "pdf", and a path with
            // no dot gives an empty string.
            int dotPosition = filePath.lastIndexOf('.');
            if (-1 != dotPosition) {
                extension = filePath.substring(dotPosition + 1);
            }
        }
        return extension;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (readerView != null) {
            readerView.onStop();
        }

        if (file != null && file.exists()) {
            file.delete();
        }

    }

    /**
     * Does the same as the detach path, for callers that release the file without detaching the
     * view.
     */
    public void cleanup() {
        if (readerView != null) {
            readerView.onStop();
        }

        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
