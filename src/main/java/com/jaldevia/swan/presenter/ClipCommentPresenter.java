/*
 * Three server calls share one ClipCommentContract view. replyComment sends a comment together
 * with a clip through RemoteApi.sendGroupMessage, postComment passes a single bean to
 * RemoteApi.deleteGroupMessage, and loadComments fetches the clip's list through
 * RemoteApi.getMessageList. In all three, onStart and onSuccess are empty. Loading is hidden in
 * both onData and onWarning, hard errors go to showMessage, and warnings from any of the calls
 * land in the shared showCommentError.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipCommentContract;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for clip comments functionality
 */
public class ClipCommentPresenter extends BasePresenter implements ClipCommentContract.Presenter {

    private ClipCommentContract.View view;

    public ClipCommentPresenter(ClipCommentContract.View view) {
        this.view = view;
    }

    @Override
    public void replyComment(Activity context, ClipCommentBean commentBean, NewClip newClip) {
        // Both the comment bean and the clip are passed through unchanged. The comment shown
        // afterwards is the bean the server returns, not the one passed in.
        RemoteApi.sendGroupMessage(context, commentBean, newClip, new ValueCallback2() {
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
                view.showComment((ClipCommentBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showCommentError(msg);
            }
        });
    }

    @Override
    public void postComment(Activity context, ClipCommentBean body) {
        // The body goes to RemoteApi.deleteGroupMessage. Its returned bean is routed to
        // showCommentUpdate, not showComment, so the view can tell it apart from a new reply.
        RemoteApi.deleteGroupMessage(context, body, new ValueCallback2() {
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
                // ClassCastException here.
                view.showCommentUpdate((ClipCommentBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showCommentError(msg);
            }
        });
    }

    @Override
    public void loadComments(Activity context, NewClip newClip) {
        // Only the clip identifies which comments to fetch; no paging or offset is passed from
        // here.
        RemoteApi.getMessageList(context, newClip, new ValueCallback2() {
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
                // The generic cast is erased at runtime, so a list of other element types passes
                // here and fails only when the view reads an element.
                view.showComments((List<ClipCommentBean>) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showCommentError(msg);
            }
        });
    }
}
