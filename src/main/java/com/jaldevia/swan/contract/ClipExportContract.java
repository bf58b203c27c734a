/*
 * Pairs export and print actions on a NewClip with a view that shows the exported clip, its detail
 * or a message. View2 adds a required showClipWarning, so screens on View2 must also handle
 * warnings.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

public interface ClipExportContract {
    interface Presenter extends MarkerInterface {
        void exportClip(Activity activity, NewClip clip);

        void printClip(Activity activity, NewClip clip);
    }

    interface View extends MessageView {
        void showExportedClip(NewClip clip);
        void showMessage(String msg);

        void showExportedClipDetail(NewClip aClip);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void showClipWarning(String message);
    }
}
