package com.jaldevia.swan.inject;

import android.view.View;

/**
 * Same injector under the name some files use; see {@link com.jaldevia.swan.annotation.ViewInjector}.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    public static void inject(Object target, View root) {
        com.jaldevia.swan.annotation.ViewInjector.inject(target, root);
    }
}
