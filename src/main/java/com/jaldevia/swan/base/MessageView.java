/*
 * Callbacks a view offers for messages, warnings, resource errors and ending loading.
 */
package com.jaldevia.swan.base;

public interface MessageView {
    void showMessage(String msg);
    void showWarning(String msg);
    void showErrorRes(int resId);
    void hideLoading();
}
