/*
 * Walks the target's class and its superclasses, and for each field marked ViewInject looks up the
 * view by id under root and assigns it by reflection.
 */
package com.jaldevia.swan.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields of an object with the views found under a root view.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            // Stops at the first platform or JDK class, so their fields are never scanned.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // value wins over id, and id over viewId; if all three are zero, id 0 is looked
                // up.
                int id = inject.value() != 0 ? inject.value() : inject.id() != 0 ? inject.id() : inject.viewId();
                View view = root.findViewById(id);
                // A missing view, or one of the wrong type, leaves the field untouched instead of
                // failing.
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
