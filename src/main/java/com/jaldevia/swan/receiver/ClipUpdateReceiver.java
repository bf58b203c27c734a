package com.jaldevia.swan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevia.swan.callback.CompletionCallback;

/**
 * Local receiver of the "clip_update" broadcast: tells its callback that the clips changed.
 */
public class ClipUpdateReceiver extends BroadcastReceiver {

    private CompletionCallback callback;

    public void setCallback(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
