/*
 * Pairs a presenter that sends a reply, sends a nested reply tied to a NewClip, or loads a clip's
 * replies with a view that takes a reply, an updated reply, an error, a message or a no-argument
 * notice that a reply was sent.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;

public interface ClipCommentReplyContract {
    interface Presenter extends MarkerInterface {
        void sendReply(Activity activity, ClipCommentBean reply);

        void sendNestedReply(Activity activity, ClipCommentBean reply, NewClip clip);

        void loadReplies(Activity activity, NewClip clip);
    }

    interface View extends MessageView {
        void showReplyError(String message);

        void showReply(ClipCommentBean reply);

        void showMessage(String msg);
        void showReplyUpdate(ClipCommentBean reply);
        void onReplySent();
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
