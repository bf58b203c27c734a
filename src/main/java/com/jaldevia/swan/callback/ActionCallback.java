/*
 * Declares a no-argument action hook, plus an abstract adapter that adds an optional Intent hook.
 */
package com.jaldevia.swan.callback;

import android.content.Intent;

public interface ActionCallback {

    void onAction();

    abstract class ActionCallbackAdapter implements ActionCallback {
        public void onIntentReceived(Intent intent){}
    }
}
