/*
 * Pairs a presenter that loads, creates, edits and deletes contact tags with a view that shows the
 * tag list, one tag's detail or edit form, its members as FullUserContactBean, errors or messages.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.contact.ContactTagBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;

import java.util.List;

public interface ContactTagContract {
    interface Presenter extends MarkerInterface {
        void loadTags(Activity activity);

        /**
         * Create, edit and delete take only the Activity, so the tag they act on is not passed
         * through these signatures.
         */
        void createTag(Activity activity);

        void editTag(Activity activity);

        void deleteTag(Activity activity);
    }

    interface View extends MessageView {
        void showTagMembersError(String message);

        void showTagDetail(ContactTagBean tag);

        void showTagMembers(List<FullUserContactBean> members);

        void showTagEdit(ContactTagBean tag);

        void showTags(List<ContactTagBean> tagBeans);

        void showMessage(String msg);
        void showTagError(String s);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
