/*
 * Butter Knife binding for B2bOpportunityExtendActivity. It finds the rl_content view under the
 * given root and stores it in mRlContent. unbind clears both the field and the target, so a second
 * unbind throws IllegalStateException.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2bOpportunityExtendActivity_ViewBinding implements Unbinder {
    private  B2bOpportunityExtendActivity target;

    @UiThread
    public B2bOpportunityExtendActivity_ViewBinding(B2bOpportunityExtendActivity target) {
        // Uses the window's decor view as the search root, so rl_content must already be in the
        // content view when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public B2bOpportunityExtendActivity_ViewBinding(B2bOpportunityExtendActivity target, View source) {
        this.target = target;

        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        B2bOpportunityExtendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlContent = null;
    }
}
