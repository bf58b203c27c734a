/*
 * Pairs a presenter that loads the Opp list, or one Opp by its id, with a view that shows the
 * list, a submit result, an org contact selection, errors or messages.
 */
package com.jaldevia.swan.contract;

import android.app.Activity;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.OrgContactSelectBean;

import java.util.List;

public interface OppContract {
    interface Presenter extends MarkerInterface {
        void loadOpps(Activity activity);

        /**
         * The id is a boxed Long, so null can be passed.
         */
        void loadOppDetail(Activity activity, Long oppId);
    }

    interface View extends MessageView {
        void showError(String message);

        void showMessage(String msg);

        void showOpps(List<OppBean> opps);

        void showSubmitResult(String msg);

        void showOrgContactSelection(List<OrgContactSelectBean> orgContactSelectBeans);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
