/*
 * Holds one shared ILogger that writes to logcat under the tag HG-YH: debug goes to Log.d, info to
 * Log.i and error to Log.e. The varargs overloads first build their text with format below.
 */
package com.pririzo.core.util;

import android.util.Log;

import com.pririzo.core.logger.ILogger;

import java.text.MessageFormat;

/**
 * Gives the YH libraries their logger, which writes through android.util.Log.
 */
public class YHFactory {
    private static final String TAG = "HG-YH";

    private static final ILogger logger = new ILogger() {
        @Override
        public void debug(String msg) {
            Log.d(TAG, msg);
        }

        @Override
        public void debug(String format, Object... args) {
            Log.d(TAG, format(format, args));
        }

        @Override
        public void info(String msg) {
            Log.i(TAG, msg);
        }

        @Override
        public void error(String msg) {
            Log.e(TAG, msg);
        }

        @Override
        public void error(String format, Object... args) {
            Log.e(TAG, format(format, args));
        }
    };

    public static ILogger getLogger() {
        return logger;
    }

    /**
     * "{0}"-style formats go through MessageFormat, all others through String.format.
     */
    private static String format(String format, Object... args) {
        // The choice depends only on the literal "{0}". For example, "Paid {0} gems" with 60
        // becomes "Paid 60 gems" through MessageFormat, while "%d gems" with 60 goes to
        // String.format.
        return format.contains("{0}") ? MessageFormat.format(format, args) : String.format(format, args);
    }
}
