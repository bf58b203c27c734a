/*
 * Joins a presenter that filters clips by a company flag, a page size and a keyword with a view
 * that receives the filtered NewClip list, an error or a message. View2 adds nothing.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public interface ClipFilterContract {
    interface Presenter extends MarkerInterface {
        void filterClips(Activity activity, boolean isCompanyFilter, int pageSize, String keyword);
    }

    interface View extends MessageView {
        void showError(String message);

        void showMessage(String msg);
        void showFilteredClips(List<NewClip> clips);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
