package com.jaldevia.swan.contract;

import android.app.Activity;
import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.CampusContractsBean;

import java.util.List;

/**
 * Contract load goes by organisation id; save and open take a Context, not an Activity.
 */
public interface CampusContract {
    interface Presenter extends MarkerInterface {
        void loadCampusContracts(Activity activity, int organizationId);

        /**
         * Parameter names and types do not match; go by the types, a long and an int.
         */
        void saveCampusContract(Context context, long signaturePane, int capturedBitmap);

        void openCampusContract(Context context, int result);
    }

    interface View extends MessageView {
        void showMessage(String msg);
        void showCampusContracts(List<CampusContractsBean> contracts);

        /**
         * Error and warning have their own callbacks, kept apart from showMessage.
         */
        void showCampusError(String message);
        void showCampusWarning(String msg);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        /**
         * The contract text loaded for one campus; shown as a message.
         */
        default void showCampusDetail(String detail) {
            showMessage(detail);
        }
    }
}
