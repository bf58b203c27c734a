/*
 * Two conference calls share one ConferenceContract view. loadConferences fetches a list through
 * RemoteApi.queryConferenceBooks, and bookConference confirms a booking through
 * RemoteApi.conferenceBookConfirmFromServer. Both take a plain Context, hide loading in onStart
 * and send hard errors to showMessage. Warnings from both go to the same showBookResult, so a
 * list-load warning shows up in the same place as a booking result.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ConferenceContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

/**
 * Presenter for group contact/conference functionality
 */
public class GroupContactPresenter extends BasePresenter implements ConferenceContract.Presenter {

    private ConferenceContract.View view;

    public GroupContactPresenter(ConferenceContract.View view) {
        this.view = view;
    }

    @Override
    public void loadConferences(Context context, long userId, int conferenceType) {
        // userId and conferenceType are passed unchanged; their valid values are decided by
        // RemoteApi and the server.
        RemoteApi.queryConferenceBooks(context, userId, conferenceType, new ValueCallback2() {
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
                // This is a raw List cast, so the element types are unchecked here.
                view.showConferences((List) data);
            }

            @Override
            public void onWarning(String msg) {
                view.showBookResult(msg);
            }
        });
    }

    @Override
    public void bookConference(Context context, long userId, int type, long contactId,
                               String startTime, String endTime) {
        // The start and end times stay strings and are forwarded without parsing, ordering or
        // format checks. For example, an end time earlier than the start time still reaches
        // RemoteApi.
        RemoteApi.conferenceBookConfirmFromServer(context, userId, type, contactId, startTime, endTime,
                new ValueCallback2() {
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
                        // The payload must be a String; any other type throws ClassCastException
                        // before onBookConfirmed runs.
                        view.onBookConfirmed((String) data);
                    }

                    @Override
                    public void onWarning(String msg) {
                        view.showBookResult(msg);
                    }
                });
    }
}
