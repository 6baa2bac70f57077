/*
 * A process-wide singleton that chains onto the default uncaught-exception handler. init remembers
 * whichever handler was installed and puts itself in its place. Every crash is first written to
 * logcat and then handed on to that remembered handler.
 */
package com.pririzo.debug;

import android.util.Log;

/**
 * Logs every uncaught exception before the handler that was installed before it runs.
 */
public class UniException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "HG-UniException";
    private static UniException instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized UniException getInstance() {
        if (instance == null) {
            instance = new UniException();
        }
        return instance;
    }

    /**
     * Installs this as the default handler; a second call changes nothing.
     */
    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this object as previous, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
