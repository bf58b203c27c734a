package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

/**
 * Creates a B2B customer (a company) and hands the saved company back.
 */
public interface B2bCustomerContract {
    interface Presenter extends MarkerInterface {
        void createCustomer(Context context, B2bCompanyBean company);
    }

    interface View extends MessageView {
        void showMessage(String msg);
    }

    /**
     * The view its screens implement: the contract's view and the callbacks they override.
     */
    interface View2 extends View {
        void onCustomerCreated(B2bCompanyBean bean);
    }
}
