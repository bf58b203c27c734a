/*
 * Five hooks for one operation's start, data, warnings, success value and error message.
 */
package com.jaldevia.swan.callback;

public interface ValueCallback2 {
    void onSuccess(Object obj);

    void onError(String msg);
    
    void onData(Object obj);

    void onStart();

    void onWarning(String msg);
}
