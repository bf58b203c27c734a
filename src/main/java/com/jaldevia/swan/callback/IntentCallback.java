/*
 * A completion callback base that adds an optional Intent hook, empty by default; subclasses still
 * implement onComplete.
 */
package com.jaldevia.swan.callback;

import android.content.Intent;

public abstract class IntentCallback implements CompletionCallback {
  public void onIntentReceived(Intent intent){}
}
