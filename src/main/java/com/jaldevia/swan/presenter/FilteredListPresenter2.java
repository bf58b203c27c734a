/*
 * Runs one page of a clip search through RemoteApi.queryAllClipOtherFromServer and reports the
 * results or a search status to the view. Loading is hidden when the request starts. The filter
 * values are handed back with the results, so the view receives the query that produced them.
 */
package com.jaldevia.swan.presenter;

import android.content.Context;

import com.jaldevia.swan.callback.ValueCallback2;
import com.jaldevia.swan.contract.ClipSearchResultContract;
import com.jaldevia.swan.network.RemoteApi;

import java.util.List;

public class FilteredListPresenter2 extends BasePresenter implements ClipSearchResultContract.Presenter {

    private ClipSearchResultContract.View2 view;
    public FilteredListPresenter2(ClipSearchResultContract.View2 view){
        this.view = view;
    }

    @Override
    public void fetchClipResults(final Context context, final int organizationPropertyId, final boolean concernedWithMySkills, final String keyWord, Long currentUserId, final Integer resourceTypeId, int page) {
    // resourceTypeId is not sent to the server; it only travels back to the view with the results.
    // currentUserId and page are passed through as given.
    RemoteApi.queryAllClipOtherFromServer(context, organizationPropertyId, concernedWithMySkills, keyWord, currentUserId, page, new ValueCallback2() {


        @Override
        public void onError(String message) {
            view.showMessage(message);
        }

        @Override
        public void onStart() {
            view.hideLoading();
        }

        @Override
        public void onSuccess(Object object) {

        }

        @Override
        public void onData(Object object) {


            // Unchecked raw List cast; RemoteApi must deliver a List on this path.
            List clips = (List) object;

            view.showClipResults(clips, organizationPropertyId,resourceTypeId,keyWord);

        }

        @Override
        public void onWarning(String message) {
            // Warnings carry only organizationPropertyId, not the keyword or the resource type.
            view.showSearchStatus(message, organizationPropertyId);
        }
    });

    }
}
