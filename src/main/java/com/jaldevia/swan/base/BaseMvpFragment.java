package com.jaldevia.swan.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.view.PromptDialog;

/**
 * Base fragment that starts the presenter in onCreate and stops it in onDestroy.
 */
public  abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment {

    protected T presenter;
    protected Activity activity;
    protected PromptDialog loadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    protected abstract T createPresenter();

    protected abstract void initView();

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must be an Activity, or this cast fails.
        activity = (Activity) context;
    }

    protected abstract void initData();

    /**
     * Views are set up before data is loaded, within the base fragment's own data setup.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initView();
        initData();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped when the fragment is destroyed, not when the view is torn down,
        // so a fragment that gets its view back still has a running presenter.
        if (presenter != null) {
            presenter.onStop();
        }
    }


}
