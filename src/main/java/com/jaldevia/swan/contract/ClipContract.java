/*
 * Joins a presenter that opens, shares, deletes or edits a NewClip with a view that shows clips,
 * raw JSONObject clip data, edit and delete results, errors and messages. View2 narrows what
 * screens must write: it adds showCompletedClip and showClipDeleted, and it gives defaults for
 * showEditedClip and dismissDialog.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import org.json.JSONObject;

public interface ClipContract {
    interface Presenter extends MarkerInterface {
        void openClip(Activity activity, NewClip newClip);
        void shareClip(Activity activity, NewClip newClip);
        void deleteClip(Activity activity, NewClip newClip);
        void editClip(Activity activity, NewClip newClip);
    }

    interface View extends MessageView {
        void showError(String message);

        void showClip(NewClip newClip);

        void showMessage(String msg);
        void showClipData(JSONObject formBody);
        void showEditedClip(NewClip aClip);
        void showDeletedClip(NewClip aClip);

        void dismissDialog();
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void showCompletedClip(NewClip clip);

        void showClipDeleted();

        /**
         * An edited clip is shown as a completed one, so View2 screens handle both cases through
         * showCompletedClip.
         */
        @Override
        default void showEditedClip(NewClip clip) {
            showCompletedClip(clip);
        }

        /**
         * The presenter hides the loading view before this; nothing else is open.
         */
        @Override
        default void dismissDialog() {
        }
    }
}
