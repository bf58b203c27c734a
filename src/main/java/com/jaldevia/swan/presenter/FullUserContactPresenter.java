/*
 * Three calls share one UserContactContract view, and each hides loading in onStart and sends hard
 * errors to showMessage. loadContacts reads its list from onData. deleteUserContact and
 * syncContacts leave onData empty and act in onSuccess instead. A change that moves RemoteApi
 * results between onData and onSuccess would therefore silently stop updating some of these
 * screens.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.UserContactContract;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

import org.json.JSONObject;

/**
 * Presenter for full user contact information
 */
public class FullUserContactPresenter extends BasePresenter implements UserContactContract.Presenter {

    private UserContactContract.View view;

    public FullUserContactPresenter(UserContactContract.View view) {
        this.view = view;
    }

    @Override
    public void loadContacts(Activity context) {
        // The list arrives through onData and goes to showUserContacts.
        RemoteApi.queryAllContact(context, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onData(Object data) {
                // The generic cast is erased at runtime, so a list of other types passes here and
                // fails only when the view reads an element.
                view.showUserContacts((List<FullUserContactBean>) data);
            }

            @Override
            public void onWarning(String msg) {
                // Warnings do not hide loading here; onStart already did.
                view.showUserContactsError(msg);
            }
        });
    }

    /**
     * The contact passed in is deleted on the server. On success the view shows that same object, not
     * data returned by the server.
     */
    @Override
    public void deleteUserContact(Activity context, FullUserContactBean contact) {
        RemoteApi.deleteContact(context, contact, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
                // contact is the method parameter captured by the callback; the msg argument is
                // not used.
                view.showUserContact(contact);
            }

            @Override
            public void onData(Object data) {
            }

            @Override
            public void onWarning(String msg) {
                view.showUserContactError(msg);
            }
        });
    }

    @Override
    public void syncContacts(Activity context) {
        // The result of RemoteApi.getFriendCount arrives through onSuccess, not onData.
        RemoteApi.getFriendCount(context, new ValueCallback2() {
            @Override
            public void onError(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onStart() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(Object msg) {
                // msg is cast to org.json.JSONObject without a check, so any other object throws
                // ClassCastException before showContactData runs.
                JSONObject data = (JSONObject) msg;
                view.showContactData(data);
            }

            @Override
            public void onData(Object data) {
            }

            @Override
            public void onWarning(String msg) {
                // Sync warnings go to the general showError, not to a contact-specific error
                // method.
                view.showError(msg);
            }
        });
    }
}
