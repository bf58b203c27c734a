/*
 * Forwards each received broadcast to one settable ActionCallback: onAction is called first, then
 * onIntentReceived with the intent if the listener is an ActionCallback.ActionCallbackAdapter.
 * With no listener, the broadcast is only logged.
 */
package com.jaldevia.swan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldevia.swan.callback.ActionCallback;

public class MyMessageReceiver extends BroadcastReceiver {

    /**
     * Replaced by setListener; setting null makes onReceive only log.
     */
    private ActionCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", "MyMessageReceiver onReceive: MyMessageReceiver: " + intent.getAction());
        if (listener != null) {
            listener.onAction();
            // Only the adapter subtype exposes onIntentReceived, so plain callbacks never see the
            // intent itself.
            if (listener instanceof ActionCallback.ActionCallbackAdapter) {
                ((ActionCallback.ActionCallbackAdapter)listener).onIntentReceived(intent);
            }
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }
}
