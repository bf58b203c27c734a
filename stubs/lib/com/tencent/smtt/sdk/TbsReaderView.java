// Stand-in for the Tencent TBS (X5) SDK's document reader, a renderer that can't run here: it takes the types the
// reader opens and shows the opened file's name as plain text, without rendering the document.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader can show files with this extension: the office types, PDF and text. */
    public boolean preOpen(String extension, boolean download) {
        return Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt").contains(extension.toLowerCase());
    }

    /** Shows the name of the file at the bundle's filePath. */
    public void openFile(Bundle params) {
        TextView name = new TextView(getContext());
        name.setText(new File(params.getString("filePath")).getName());
        name.setPadding(24, 24, 24, 24);
        removeAllViews();
        addView(name);
    }

    public void onStop() {
    }
}
