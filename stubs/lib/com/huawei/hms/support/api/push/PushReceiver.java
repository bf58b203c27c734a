// Stand-in for the Huawei HMS push SDK (host, not served): lets the code run; no push service here.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Base of the app's Huawei push receiver: hands the push service's broadcasts to the callbacks (which do nothing unless overridden). */
public class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        byte[] token = extras.getByteArray("device_token");
        String tokenText = token == null ? null : new String(token);
        switch (String.valueOf(intent.getAction())) {
            case "com.huawei.android.push.intent.REGISTRATION": onToken(context, tokenText, extras); break;
            case "com.huawei.android.push.intent.RECEIVE": onPushMsg(context, extras.getByteArray("msg_data"), extras); break;
            case "com.huawei.android.push.intent.CLICK": onEvent(context, Event.NOTIFICATION_OPENED, extras); break;
            case "com.huawei.intent.action.PUSH_STATE": onPushState(context, extras.getBoolean("push_state")); break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
