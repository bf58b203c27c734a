package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;

import java.util.List;

/**
 * The int type selects which B2C users to load.
 */
public interface B2CUserListContract {
    interface Presenter extends MarkerInterface {
        void loadB2CUsers(Activity activity, int type);
    }

    interface View extends MessageView {
        /**
         * Shows the users that were loaded.
         */
        void showB2CUsers(List<B2CUserInfoBean> list);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
