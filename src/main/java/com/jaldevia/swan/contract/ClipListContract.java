/*
 * Couples a presenter that loads one page of clips for a String, a page number and a page size
 * with a view that gets the clips together with that page and size.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public interface ClipListContract {
    interface Presenter extends MarkerInterface {
        void loadClipPage(Activity activity, String string, int page, int pageSize);
    }

    interface View extends MessageView {
        void showError(String message);

        void showMessage(String msg);
        void showClipPage(List<NewClip> clips, int page, int pageSize);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
