// Stand-in for JsBridge 1.0.4 (com.github.lzyzsd.jsbridge, not served): only what the app calls.
package com.github.lzyzsd.jsbridge;

/** Handles messages sent without a handler name: answers that they were received. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
