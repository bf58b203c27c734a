/*
 * Links a presenter that loads partners for an Activity with a view that gets a PartnerListBean
 * list, an error text or a message. No View2 is declared here.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.PartnerListBean;

import java.util.List;

public interface PartnerContract {
    interface Presenter extends MarkerInterface {
        void loadPartners(Activity activity);
    }

    interface View extends MessageView {
        void showMessage(String msg);

        void showPartnersError(String message);

        void showPartners(List<PartnerListBean> partnerListBeans);
    }
}
