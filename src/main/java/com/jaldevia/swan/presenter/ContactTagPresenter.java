/*
 * Four methods each make one RemoteApi query and send the result to the ContactTagContract view.
 * Each takes only the Activity, so none of them passes a tag id or name. loadTags uses
 * queryAllContact, createTag uses queryAllTagsWithContacts, editTag uses queryEmployee, and
 * deleteTag uses queryCustomerList. All four hide loading in onData and onWarning and send hard
 * errors to showMessage. Warnings go to showTagMembersError for loadTags and to the shared
 * showTagError for the other three.
 */
package com.jaldevia.swan.presenter;

import android.app.Activity;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ContactTagContract;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for contact tags management
 */
public class ContactTagPresenter extends BasePresenter implements ContactTagContract.Presenter {

    private ContactTagContract.View view;

    public ContactTagPresenter(ContactTagContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTags(Activity context) {
        // This is the same RemoteApi call FullUserContactPresenter.loadContacts makes. Here the
        // list is shown as tag members.
        RemoteApi.queryAllContact(context, new ValueCallback2() {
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
                // This is a raw List cast; the element type is not checked here.
                view.showTagMembers((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showTagMembersError(msg);
            }
        });
    }

    @Override
    public void createTag(Activity context) {
        // Nothing describing a new tag is passed. The call returns a list that goes to showTags.
        RemoteApi.queryAllTagsWithContacts(context, new ValueCallback2() {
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
                // The generic cast is erased at runtime, so a list of other types passes here and
                // fails when the view reads an element.
                view.showTags((List<ContactTagBean>) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showTagError(msg);
            }
        });
    }

    @Override
    public void editTag(Activity context) {
        // The result is expected to be a single ContactTagBean, not a list.
        RemoteApi.queryEmployee(context, new ValueCallback2() {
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
                // The cast is unchecked, so if queryEmployee returns something other than a
                // ContactTagBean, a ClassCastException is thrown here.
                view.showTagDetail((ContactTagBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showTagError(msg);
            }
        });
    }

    @Override
    public void deleteTag(Activity context) {
        // The single bean returned by queryCustomerList is shown through showTagEdit, not removed
        // from any list here.
        RemoteApi.queryCustomerList(context, new ValueCallback2() {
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
                // The cast is unchecked, so a payload that is not a ContactTagBean throws
                // ClassCastException.
                view.showTagEdit((ContactTagBean) data);
            }

            @Override
            public void onWarning(String msg) {
                view.hideLoading();
                view.showTagError(msg);
            }
        });
    }
}
