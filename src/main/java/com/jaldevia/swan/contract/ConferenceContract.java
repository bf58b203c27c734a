/*
 * Couples a presenter that pages through conferences and books one with a view that receives the
 * items of a page, a booking result, a confirmation text or a message.
 */
package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.ConferenceBookBean;

import java.util.List;

public interface ConferenceContract {
    interface Presenter extends MarkerInterface {
        void loadConferences(Context context, long page, int pageSize);

        void bookConference(Context context, long conferenceId, int retSite, long address, String partnerId, String content);
    }

    interface View extends MessageView {
        /**
         * onBookConfirmed and showBookResult both take a String, so a booking outcome reaches the
         * view only as text.
         */
        void onBookConfirmed(String message);

        void showMessage(String msg);

        void showConferences(List<ConferenceBookBean> items);

        void showBookResult(String msg);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
