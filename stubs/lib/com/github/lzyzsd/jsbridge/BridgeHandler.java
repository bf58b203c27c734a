// Stand-in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge, not served): only what the app calls.
package com.github.lzyzsd.jsbridge;

/** Handles a message from the page; answer it through function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
