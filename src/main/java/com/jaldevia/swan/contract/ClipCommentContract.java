/*
 * Joins a presenter that posts, replies to and loads clip comments with a view that takes a single
 * comment, a list, an updated comment, an error or a message.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

public interface ClipCommentContract {
    interface Presenter extends MarkerInterface {
        void postComment(Activity activity, ClipCommentBean comment);

        /**
         * Unlike postComment, a reply also carries the NewClip, while loadComments takes only the
         * clip.
         */
        void replyComment(Activity activity, ClipCommentBean comment, NewClip newClip);

        void loadComments(Activity activity, NewClip aClip);
    }

    interface View extends MessageView {
        void showCommentError(String message);

        void showComment(ClipCommentBean comment);

        void showComments(List<ClipCommentBean> comments);

        void showMessage(String msg);
        void showCommentUpdate(ClipCommentBean aComment);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
