/*
 * Keeps one shared list of subscriber objects. On each post it finds, by reflection, their public
 * methods annotated with the posted code and invokes them on the main thread. A post made on the
 * main thread is delivered before post returns; a post from any other thread is queued on the main
 * looper.
 */
package com.jaldevia.swan.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app event bus: {@link #post(int, Object)} calls, on the main thread, every method marked
 * {@link BusSubscribe} with that code on the registered objects whose parameter accepts the event.
 */
public class AppEventBus {

    private static final String TAG = "AppEventBus";
    private static AppEventBus instance;

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppEventBus getInstance() {
        if (instance == null) {
            instance = new AppEventBus();
        }
        return instance;
    }

    /**
     * contains uses equals, so registering the same object twice keeps one entry and the object is
     * called once per event.
     */
    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final int code, final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(code, event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(code, event);
                }
            });
        }
    }

    private void deliver(int code, Object event) {
        List<Object> targets;
        synchronized (this) {
            // Taking a snapshot under the lock lets subscribers register or unregister during
            // delivery without disturbing the loop.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            // getMethods lists only public methods, inherited ones included, so non-public
            // subscriber methods are never found.
            for (Method method : target.getClass().getMethods()) {
                BusSubscribe subscribe = method.getAnnotation(BusSubscribe.class);
                if (subscribe == null || subscribe.value() != code || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[0];
                // A null event passes the type test and reaches every one-argument method
                // annotated with the code.
                if (event != null && !type.isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(target, event);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot call " + method, e);
                } catch (InvocationTargetException e) {
                    // An exception thrown by a subscriber is rethrown and stops delivery to the
                    // remaining methods and subscribers.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
