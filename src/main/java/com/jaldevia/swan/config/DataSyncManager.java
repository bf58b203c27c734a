package com.jaldevia.swan.config;

import android.util.Log;

import com.android.volley.VolleyError;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;

public class DataSyncManager {
    private static String TAG = "DataSyncManager";

    /**
     * Logs the thread id, so callers can see which thread the sync ran on; each unsynced clip is
     * saved on the server and marked synced when the answer comes.
     */
    public static void syncClips() {
        Log.d(TAG, "Thread ID: " + Thread.currentThread().getId());

        for (final Clip clip : Clip.findUnSyncClips()) {
            clip.iso2Date();
            clip.date2ISO();
            NewClip newClip = new NewClip();
            newClip.setId(clip.getClipId() == null ? null : clip.getClipId().intValue());
            newClip.setName(clip.getName());
            newClip.setStartTime(clip.getStartTime());
            newClip.setEndTime(clip.getEndTime());
            newClip.setStatus(clip.getStatus());
            ApiRequests.saveClip(SwanApplication.getInstance(), newClip, new ApiRequests.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    clip.setSyncState(Clip.SYNC);
                    clip.save();
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }
}
