/*
 * Calls BootStarter.start with the receiving context on every broadcast delivered here, whatever
 * the intent's action.
 */
package com.jaldevia.swan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevia.swan.util.BootStarter;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private final String tag = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BootStarter.start(context);
    }
}
