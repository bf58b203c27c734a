/*
 * A single no-argument hook, onComplete, for a caller to invoke.
 */
package com.jaldevia.swan.callback;

public interface CompletionCallback {

    void onComplete();
}
