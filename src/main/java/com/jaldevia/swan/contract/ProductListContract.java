/*
 * Joins a presenter that loads the product list for an Activity with a view that gets
 * ProductNewBean items, a dialog message or a plain message. View2 adds nothing to View.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.ProductNewBean;

import java.util.List;

public interface ProductListContract {
    interface Presenter extends MarkerInterface {
        void loadProductList(Activity activity);
    }

    interface View extends MessageView {
        void showMessageDialog(String message);

        void showProductList(List<ProductNewBean> products);
        void showMessage(String error);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
