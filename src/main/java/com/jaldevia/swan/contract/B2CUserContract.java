package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;

/**
 * Deletes or loads a B2C user from the given info bean.
 */
public interface B2CUserContract {
    interface Presenter extends MarkerInterface {
        void deleteB2CUser(Activity activity, B2CUserInfoBean bean);

        void loadB2CUser(Activity activity, B2CUserInfoBean bean);
    }

    interface View extends MessageView {
        /**
         * Shows the result as an organisation contact bean, not as B2C user info.
         */
        void showB2CUser(FullOrgContactBean contact);

        /**
         * Called after a delete so the view can refresh.
         */
        void onB2CUserUpdated();
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
