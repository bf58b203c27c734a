package com.jaldevia.swan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.SettingsStore;

/**
 * Base activity that creates the presenter and calls initView then loadData during the base class
 * setup.
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity {
    protected T presenter;
    protected SwanApplication application;
    protected SettingsStore appHelper;
    protected Activity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created and started before super.onCreate, so it exists before any
        // setup the base class runs. It stays null when createPresenter returns null.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
        application = SwanApplication.getInstance();
        appHelper = SettingsStore.getInstance();
        super.onCreate(savedInstanceState);
    }

    protected abstract T createPresenter();

    protected abstract void initView();

    protected abstract void loadData();

    @Override
    protected void initData() {
        super.initData();
        // Views are set up before data is loaded, so loadData can rely on them.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped only after the base onDestroy has run.
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
