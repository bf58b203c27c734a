/*
 * Shows a title that follows SessionManager.appOppName: it is set when the view is created and set
 * again whenever a local "type_update" broadcast arrives. The receiver is registered in
 * onCreateView, replacing any earlier one on the same instance, and is unregistered in onDestroy.
 */
package com.jaldevia.swan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;

/**
 * Opportunity list fragment; its title follows the current opportunity type name.
 */
public class OppListFragment extends Fragment {

    private Context context;
    private TextView titleView;
    private OppListReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_opp_list, null);

        titleView = (TextView) view.findViewById(R.id.tv_title);

        //类型更新时刷新标题
        titleView.setText(SessionManager.appOppName);
        // onCreateView can run more than once on the same instance while onDestroy runs once, so
        // the earlier receiver is removed before a new one is registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
        receiver = new OppListReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("type_update"));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public class OppListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, and the new title is read from SessionManager rather
            // than from the intent.
            if (intent != null) {
                String action = intent.getAction();
                if (!"type_update".equals(action)) {
                    return;
                }
                titleView.setText(SessionManager.appOppName);
            }
        }
    }
}
