/*
 * Receives push-service callbacks for events, messages, connection state and tokens. Each callback
 * builds a text description and passes it, with the context, to logEvent, and the superclass
 * handling is still invoked. Both message callbacks also send a local "message_tag_update"
 * broadcast, so parts of the app that listen for it can refresh when a push arrives.
 */
package com.jaldevia.swan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Environment;

import com.huawei.hms.support.api.push.PushReceiver;

import java.io.FileWriter;
import java.io.IOException;

public class HWPushReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        logEvent("onEvent"+event+" Bundle "+extras,context);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // LocalBroadcastManager delivers the Intent only to receivers registered inside this app's
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
        // new String(msg) decodes the payload bytes with the platform default charset.
        logEvent("onPushMsg"+ new String(msg)+" Bundle "+bundle,context);
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String s) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_tag_update"));
        logEvent("onPushMsg"+ new String(msg)+" arg2 "+s,context);
        super.onPushMsg(context, msg, s);
    }

    @Override
    public void onPushState(Context context, boolean b) {
        logEvent("onPushState" + b,context);
        super.onPushState(context, b);
    }

    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        super.onToken(context, s, bundle);
        logEvent(" onToken" + s+ "bundke "+bundle,context);
    }

    @Override
    public void onToken(Context context, String s) {
        super.onToken(context, s);
        logEvent(" onToken" + s,context);
    }
    public void logEvent(String tag,Context context){
    }
    private void writeLogToFile(String msg) {
        // Builds the path of huawei.txt at the root of external storage, and each message is added
        // as its own CRLF-terminated line.
        String logFile = Environment.getExternalStorageDirectory()+"/huawei.txt";
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(msg+"\r\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // IO failures are printed and not rethrown, so a failed write never reaches the
            // caller.
            e.printStackTrace();
        }
    }
}
