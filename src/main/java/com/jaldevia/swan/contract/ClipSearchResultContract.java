/*
 * Pairs a presenter that fetches clip results by keyword, a Long id, a draft flag and year and
 * time positions with a view that gets the clips or a status string. yearPos and id are boxed, so
 * either can be null.
 */
package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public interface ClipSearchResultContract {
    interface Presenter extends MarkerInterface {
        void fetchClipResults(Context context, int fromPull, boolean containsDrafts, String keyword, Long id, Integer yearPos, int timePos);
    }

    interface View extends MessageView {
        void showClipResults(List<NewClip> clips, int fromPull, Integer yearPos, String keyword);

        void showSearchStatus(String state, int fromPull);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
