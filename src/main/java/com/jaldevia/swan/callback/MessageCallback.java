/*
 * A single hook that receives one String message.
 */
package com.jaldevia.swan.callback;

public interface MessageCallback {

    void onMessage(String msg);
}
