/*
 * Gives presenters empty onStart and onStop hooks for subclasses to override.
 */
package com.jaldevia.swan.presenter;

import com.jaldevia.swan.base.MarkerInterface;

public class BasePresenter implements MarkerInterface {
    public void onStart() {

    }

    public void onStop() {

    }
}
