/*
 * Shows a single TextView whose text comes from the info argument. Its own onCreateView inflates
 * fragment_home directly and does not call the superclass. The BaseFragment hooks name the same
 * layout and set the injected textView to Home.
 */
package com.jaldevia.swan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.fragment.base.BaseFragment;

public class HomeFragment extends BaseFragment {

  @ViewInject(id = R.id.text)
  private TextView textView;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_home;
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    textView.setText("Home");
  }

  @Override
  protected void afterInitData() {

  }

  public static HomeFragment newInstance(String info) {
    Bundle args = new Bundle();
    HomeFragment fragment = new HomeFragment();
    // The value is stored in the arguments bundle rather than a field, so it stays with the
    // fragment's saved state.
    args.putString("info", info);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_home,null);
    TextView tv = (TextView) v.findViewById(R.id.text);
    Bundle bundle = getArguments();
    // Without arguments the text stays as the layout defines it.
    if (bundle != null){
      tv.setText(bundle.getString("info"));
    }
    return v;
  }

}
