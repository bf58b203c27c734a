// Stand-in for CheckVersionLib 2.x (com.allenliu.versionchecklib, not served): only what the app calls.
package com.allenliu.versionchecklib.v2.builder;

/** How the download notification looks (shown by the platform DownloadManager here). */
public class NotificationBuilder {
    private boolean ringtone = true;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
        return this;
    }

    public boolean isRingtone() {
        return ringtone;
    }
}
