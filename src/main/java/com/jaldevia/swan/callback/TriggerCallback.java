/*
 * A single no-argument hook, onTrigger, for a caller to invoke.
 */
package com.jaldevia.swan.callback;

public interface TriggerCallback {

    void onTrigger();
}
