package com.jaldevia.swan.callback;

/**
 * Handler for cases when retry may be needed
 */
public interface RetryCallback {

    /**
     * Invoked to try the failed operation again.
     */
    void onRetry();

    void onGiveUp();
}
