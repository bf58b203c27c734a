/*
 * Links a presenter that saves a NewClip with a view that shows the clip to edit or an error
 * string. No View2 is declared here.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

public interface ClipEditContract {
    interface Presenter extends MarkerInterface {
        void saveClip(Activity activity, NewClip clip);
    }

    interface View extends MessageView {
        void showClipEdit(NewClip clip);

        void showError(String error);
    }
}
