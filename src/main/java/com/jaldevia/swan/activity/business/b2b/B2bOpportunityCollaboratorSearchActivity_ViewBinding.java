/*
 * Binds the search screen's cancel label, search field, list and refresh layout to its fields. It
 * fails at bind time if any id is missing or has the wrong view type. This binder attaches no
 * click listeners, because the search screen sets its own in initEvents, so unbind only nulls the
 * four fields and throws if called a second time.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2bOpportunityCollaboratorSearchActivity_ViewBinding implements Unbinder {
    private B2bOpportunityCollaboratorSearchActivity target;

    @UiThread
    public B2bOpportunityCollaboratorSearchActivity_ViewBinding(B2bOpportunityCollaboratorSearchActivity target) {
        // The decor view is the search root, so every id in the activity's content view is
        // reachable.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public B2bOpportunityCollaboratorSearchActivity_ViewBinding(B2bOpportunityCollaboratorSearchActivity target, View source) {
        this.target = target;

        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
        target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
        target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        B2bOpportunityCollaboratorSearchActivity target = this.target;
        // A null target means bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCancel = null;
        target.mSearchInput = null;
        target.mRcvData = null;
        target.mSrlData = null;
    }
}
