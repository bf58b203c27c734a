package com.jaldevia.swan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The file list of the related-file search: the highlighting file list under the name the search
 * screen uses.
 */
public class RelatedFileAdapter extends HighlightFileListAdapter {

    public RelatedFileAdapter(Context context, boolean showActions, boolean hideSelect, LinearLayout detailLayout,
                              LinearLayout fileActions, View divider, LinearLayout selectLayout) {
        super(context, showActions, hideSelect, detailLayout, fileActions, divider, selectLayout);
    }
}
