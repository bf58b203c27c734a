package com.jaldevia.swan.config;

import android.util.Log;

import com.jaldevia.swan.entity.Clip;

public class DataSyncManager {
    private static String TAG = "DataSyncManager";

    /**
     * Logs the thread id, so callers can see which thread the sync ran on; the loop body does
     * nothing with each clip.
     */
    public static void syncClips() {
        Log.d(TAG, "Thread ID: " + Thread.currentThread().getId());

        // unsynced clips are fetched but not processed
        for (Clip clip : Clip.findUnSyncClips()) {
        }
    }
}
