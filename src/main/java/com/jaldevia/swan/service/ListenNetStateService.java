/*
 * Runs clip syncing (DataSyncManager.syncClips) on a single-thread executor once when the service
 * is created and again whenever a usable network returns after being lost. onCreate registers a
 * receiver for connectivity-change broadcasts, seeds the needSync flag from the current connection
 * state and queues the first sync. The receiver sets needSync when no usable network is present;
 * on the next broadcast that finds a network, it queues another sync and clears the flag.
 * onDestroy unregisters the receiver and shuts the executor down.
 */
package com.jaldevia.swan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jaldevia.swan.config.DataSyncManager;
import com.jaldevia.swan.config.SessionManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListenNetStateService extends Service {

    private final String tag = "ListenNetStateService";
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private NotificationManager notificationManager;
    /**
     * True means a sync is owed at the next available-network broadcast; the receiver sets it when
     * connectivity is lost and clears it once a reconnect sync is queued.
     */
    private boolean needSync = true;
    /**
     * One worker thread, so syncs triggered close together queue up and run one after another
     * rather than calling syncClips concurrently.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private String channelId = "channelId";
    private String channelName = "channelName";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(tag, "onCreate");
        Log.d(tag, "Thread ID: " + Thread.currentThread().getId());
        IntentFilter networkFilter = new IntentFilter();
        // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION, which is the
        // action the receiver checks for.
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);
        // If the device is offline at creation, the first broadcast that finds a network queues a
        // second sync; if it is online, later broadcasts do not add one until the network has
        // dropped once.
        needSync = !SessionManager.isNetworkConnected();
        runInBackground();
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(tag, "network state change");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network means no connection at all, so both null and not-available
                // take the offline branch.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    Log.d(tag, "current network：" + networkInfo.getTypeName());
                    // Example: online, then offline (needSync becomes true), then online again
                    // queues one sync and clears the flag, so further "available" broadcasts while
                    // still online queue nothing.
                    if (needSync) {
                        runInBackground();
                        needSync = false;
                    }
                } else {
                    needSync = true;
                    Log.d(tag, "no available network");
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        // shutdown lets any sync already queued finish but rejects new submissions; the receiver
        // is unregistered just before, so no broadcast can submit afterwards.
        executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Each call queues exactly one syncClips task and returns at once; it is called from onCreate
     * and from the receiver, both on the main thread.
     */
    public void runInBackground() {
        Runnable sync = new Runnable() {
            @Override
            public void run() {
                DataSyncManager.syncClips();
            }
        };
        executor.submit(sync);
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle("测试服务")
                .setContentText("我正在运行");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//设置Cannel
            builder.setChannelId(channelId);
        }
        return builder.build();
    }
}
