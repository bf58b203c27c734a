/*
 * Runs one page of a clip search through RemoteApi.queryAllClipFromServer, filtered by
 * organization property, the skills flag and a keyword, and shows the outcome in the view. Each
 * outcome echoes organizationPropertyId and concernedWithMySkills back, so the view gets the
 * filter state along with the results or the status. No path in this class calls hideLoading.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipSearchContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class FilteredTypePresenter extends BasePresenter implements ClipSearchContract.Presenter {

    private ClipSearchContract.View2 view;
    public FilteredTypePresenter(ClipSearchContract.View2 view){
        this.view = view;
    }

    @Override
    public void searchClips(Context context, final int organizationPropertyId, final boolean concernedWithMySkills, final String keyWord, final Integer resourceTypeId, int page) {
        // Errors are shown to the user and then reported like warnings. resourceTypeId is used for
        // display only.
        RemoteApi.queryAllClipFromServer(context, organizationPropertyId, concernedWithMySkills, keyWord, page,  new ValueCallback2() {

            @Override
            public void onError(String message) {

                view.showMessage(message);
                view.showSearchState(message, organizationPropertyId, concernedWithMySkills);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onData(Object object) {

                // Unchecked cast; a non-List result from RemoteApi would throw ClassCastException
                // here.
                List clips = (List) object;
                // The list is passed on with all four filter values, so the view sees the same
                // query that produced it.
                view.showClipSearchResults(clips, organizationPropertyId, resourceTypeId, keyWord, concernedWithMySkills );
            }

            @Override
            public void onWarning(String message) {

                view.showSearchState(message, organizationPropertyId, concernedWithMySkills);
            }
        });
    }
}
