/*
 * Links a presenter that searches clips by keyword, organization and status with a view that gets
 * the result list or a state string.
 */
package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public interface ClipSearchContract {
    interface Presenter extends MarkerInterface {
        void searchClips(Context context, int fromPull, boolean ifCount, String keyword, Integer organizationId, int status);
    }

    interface View extends MessageView {
        /**
         * fromPull, organizationId and keyword travel back with the results, and because
         * organizationId is a boxed Integer it can be null.
         */
        void showClipSearchResults(List<NewClip> clips, int fromPull, Integer organizationId, String keyword, boolean org);

        void showSearchState(String state, int fromPull, boolean ifCount);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
