/*
 * Provides shared setup for app fragments. onCreateView inflates the layout once, runs view
 * injection and ButterKnife binding, then calls the initViews, initData and afterInitData hooks in
 * that order, and returns the same view on later calls. The MessageView methods send messages to a
 * toast, the loading dialog or the host activity. onResume and onPause report page start and end
 * to MobclickAgent under the subclass's simple name, and the text and visibility helpers accept
 * null views where they check for them.
 */
package com.jaldevia.swan.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.base.MessageView;
import com.jaldevia.swan.inject.ViewInjector;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for app fragments; showMessage and hideLoading work in any host, the other MessageView methods
 * assume the host activity is a BaseActivity, and the cast fails with any other host.
 */
public abstract class BaseFragment extends Fragment implements MessageView {

    /**
     * Cached root view that outlives onCreateView calls, so a fragment whose view is torn down and
     * rebuilt keeps its bound widgets instead of inflating again.
     */
    protected View contentView = null;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and runs the hooks, so they run once per fragment instance,
        // not once per view creation.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), null);
            ViewInjector.inject(this, contentView);
            unbinder = ButterKnife.bind(this, contentView);
            initViews();
            initData(savedInstanceState);
            afterInitData();
        }
        // A reused view may still sit in the previous container; it is detached because adding a
        // view that already has a parent throws.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    protected void initViews() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void afterInitData() {

    }

    /**
     * Walks getParentFragment up to the outermost fragment. For example, if A hosts B and B hosts
     * this fragment, it returns A; a fragment that is not nested gets null rather than itself.
     */
    public Fragment getRootFragment() {
        Fragment fragment = this.getParentFragment();
        if (fragment != null) {
            while (fragment.getParentFragment() != null) {
                fragment = fragment.getParentFragment();
            }
            return fragment;
        }
        return null;
    }

    @Override
    public void showMessage(String message) {
        // The 日历 tab's pages live in MainActivity, which is no BaseActivity: the toast is shown here.
        if (!TextUtils.isEmpty(message)) {
            com.jaldevia.swan.utils.ToastUtil.showToast(getActivity(), message);
        }
    }

    @Override
    public void hideLoading() {
        // Skipped once the fragment is detached and getActivity() returns null.
        if (getActivity() != null)
            com.jaldevia.swan.utils.LoadingDialogUtil.dismissLoading();
    }

    @Override
    public void showWarning(String message) {
        ((BaseActivity) getActivity()).showWarning(message);
    }

    @Override
    public void showErrorRes(int res) {
        ((BaseActivity) getActivity()).showErrorRes(res);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class simple name is the page key, so onPageStart here pairs with onPageEnd in
        // onPause for each subclass.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void clearText(TextView textView) {
        if (null != textView) textView.setText("");
    }

    protected boolean isViewVisible(View view) {
        return null != view && view.getVisibility() == View.VISIBLE;
    }


    protected void setTextOrEmpty(TextView textView, String content) {
        textView.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    protected void setFormattedText(Context context, TextView textView, int format, String first) {
        if (TextUtils.isEmpty(first)) {
            first = "";
        }
        // The format resource must hold one placeholder; a null or empty first fills it with an
        // empty string.
        textView.setText(String.format(context.getResources().getString(format), first == null ? "" : first));
    }

    protected boolean isTextEmpty(TextView textView) {
        return textView == null || TextUtils.isEmpty(textView.getText());
    }

    protected void setViewVisible(View view, boolean visible) {
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns "" for a null view or empty text, so callers never receive null.
     */
    protected String getTextString(TextView textView) {
        return textView == null || TextUtils.isEmpty(textView.getText()) ? "" : textView.getText().toString();
    }
}
