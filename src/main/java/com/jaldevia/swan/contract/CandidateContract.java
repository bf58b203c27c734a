/*
 * Pairs invite and reject actions, each keyed by an int clip id and an Activity, with a view that
 * can show a CandidateUserDTO, a NewClip result, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.CandidateUserDTO;
import com.jaldevia.swan.json.NewClip;

public interface CandidateContract {
    interface Presenter extends MarkerInterface {
        void inviteCandidate(Activity activity, int newClipId);

        void rejectCandidate(Activity activity, int newClipId);
    }

    interface View extends MessageView {
        void showError(String message);

        void showCandidate(CandidateUserDTO candidate);

        void showClipResult(NewClip clip);

        void showMessage(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
