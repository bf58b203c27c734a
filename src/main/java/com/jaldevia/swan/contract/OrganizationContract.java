package com.jaldevia.swan.contract;

import android.content.Context;

import com.jaldevia.swan.base.MarkerInterface;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OrganizationWithTypeBean;

import java.util.List;

/**
 * The int type filters the clips to load, and the long id picks whose organisations to load.
 */
public interface OrganizationContract {
    interface Presenter extends MarkerInterface {
        void loadClips(Context context, int type);

        /**
         * The id is a primitive long, so it cannot be null here.
         */
        void loadOrganizations(Context context, long id);
    }

    interface View extends MessageView {
        void showError(String message);

        void showMessage(String msg);

        void showOrganizations(List<OrganizationWithTypeBean> items);

        void showOrganizationClips(List<NewClip> organizationClips);
    }

    /**
     * The view its screens implement.
     */
    interface View2 extends View {
    }
}
