/*
 * Connects the collaborator list screen's layout views to its fields and sends clicks on the back
 * icon, the add icon and the search field to its onClick. Each required view is looked up under
 * the given source view. A missing id or a wrong view type fails at bind time with the quoted
 * field description. unbind undoes this once: it nulls the target's view fields, detaches the
 * three click listeners, and throws if called again.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2bOpportunityCollaboratorListActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and that null value is how a repeated unbind is detected.
     */
    private B2bOpportunityCollaboratorListActivity target;

    /**
     * These three are kept only so that unbind can detach the click listeners set on them.
     */
    private View titleBackView;
    private View titleRightAddView;
    private View searchInputView;

    @UiThread
    public B2bOpportunityCollaboratorListActivity_ViewBinding(B2bOpportunityCollaboratorListActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity's content can
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public B2bOpportunityCollaboratorListActivity_ViewBinding(final B2bOpportunityCollaboratorListActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text names both the field and the method, so an error for a missing view
        // points at both bindings.
        view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
        target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
        titleBackView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to the
        // target's onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title and the list views get no listeners, so no reference to them is stored.
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd' and method 'onClick'");
        target.mIvTitleRightAdd = Utils.castView(view, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
        titleRightAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
        target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
        searchInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
        target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        B2bOpportunityCollaboratorListActivity target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTitleBack = null;
        target.mTvTitleName = null;
        target.mIvTitleRightAdd = null;
        target.mSearchInput = null;
        target.mRcvData = null;
        target.mSrlData = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        titleRightAddView.setOnClickListener(null);
        titleRightAddView = null;
        searchInputView.setOnClickListener(null);
        searchInputView = null;
    }
}
