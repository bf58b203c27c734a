/*
 * Couples a presenter with one action per clip operation with a view that has a show callback for
 * the clip and for each of its likes, comments, files, members, history and tags. The view also
 * takes raw JSONObject data and no-argument progress and close notices. View2 adds onClipDeleted
 * as a required callback and overrides showProgress with a default.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;

import org.json.JSONObject;

public interface ClipDetailContract {
    /**
     * Every action takes an Activity and the NewClip, so the clip passed in is what each call
     * works on.
     */
    interface Presenter extends MarkerInterface {
        void loadClipDetail(Activity activity, NewClip clip);

        void likeClip(Activity activity, NewClip clip);

        void commentClip(Activity activity, NewClip clip);

        void attachFile(Activity activity, NewClip clip);

        void inviteMember(Activity activity, NewClip clip);

        void viewHistory(Activity activity, NewClip clip);

        void tagClip(Activity activity, NewClip clip);

        void pinClip(Activity activity, NewClip clip);

        void archiveClip(Activity activity, NewClip clip);

        void followClip(Activity activity, NewClip clip);
    }

    /**
     * The clip's parts come back through separate callbacks, and each of them takes the whole
     * NewClip, not just the part it shows.
     */
    interface View extends MessageView {
        void showError(String message);

        void showClipDetail(NewClip clip);

        void showMessage(String msg);
        void showClipData(JSONObject formBody);
        void showClipLikes(NewClip clip);
        void showClipComments(NewClip clip);
        void showClipFiles(NewClip clip);
        void showClipMembers(NewClip clip);
        void showClipHistory(NewClip clip);
        void showClipTags(NewClip clip);

        void showProgress();
        void hideProgress();
        void onClipClosed();
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void onClipDeleted();

        @Override
        default void showProgress() {
            onClipDeleted();
        }
    }
}
