/*
 * Three server calls share one ClipCommentReplyContract view. sendNestedReply passes a comment and
 * a clip to RemoteApi.sendPersonalMessage, sendReply passes a bean to
 * RemoteApi.deletePersonalMessage, and loadReplies calls RemoteApi.resetPersonalMessageNumber with
 * a clip. Each method hides loading in onData and onWarning, sends hard errors to showMessage and
 * sends warnings to the shared showReplyError. onStart and onSuccess stay empty.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipCommentReplyContract;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

/**
 * Presenter for clip comment replies functionality
 */
public class ClipCommentReplyPresenter extends BasePresenter implements ClipCommentReplyContract.Presenter {

    private ClipCommentReplyContract.View view;

    public ClipCommentReplyPresenter(ClipCommentReplyContract.View view) {
        this.view = view;
    }

    @Override
    public void sendNestedReply(Activity context, ClipCommentBean commentBean, NewClip newClip) {
        // The comment and the clip are forwarded unchanged. The reply displayed is the bean the
        // server returns through onData.
        RemoteApi.sendPersonalMessage(context, commentBean, newClip, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                view.showReply((ClipCommentBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showReplyError(msg);
            }
        });
    }

    @Override
    public void sendReply(Activity context, ClipCommentBean body) {
        // The returned bean goes to showReplyUpdate rather than showReply, so the view updates an
        // existing entry instead of adding a new one.
        RemoteApi.deletePersonalMessage(context, body, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onData(Object data) {
                view.hideLoading();
                // The cast is unchecked, so a payload other than a ClipCommentBean throws
                // ClassCastException.
                view.showReplyUpdate((ClipCommentBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showReplyError(msg);
            }
        });
    }

    @Override
    public void loadReplies(Activity context, NewClip newClip) {
        // Only the clip is passed. Despite the method's name, no reply list comes back to the view
        // from this call.
        RemoteApi.resetPersonalMessageNumber(context, newClip, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onData(Object data) {
                // The payload in onData is ignored. Any data arriving only tells the view to run
                // onReplySent.
                view.hideLoading();
                view.onReplySent();
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showReplyError(msg);
            }
        });
    }
}
