/*
 * Three no-argument hooks that a caller chooses between: confirm, dismiss or cancel.
 */
package com.jaldevia.swan.callback;

public interface CancelableCallback {
    void onConfirm();

    void onDismiss();

    void onCancel();
}
