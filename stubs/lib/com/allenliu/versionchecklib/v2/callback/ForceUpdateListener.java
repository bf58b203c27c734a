// Stand-in for CheckVersionLib 2.x (com.allenliu.versionchecklib, not served): only what the app calls.
package com.allenliu.versionchecklib.v2.callback;

/** Called when a forced update was declined: the app should not go on. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
