/*
 * Log sink the YH code writes to, implemented elsewhere.
 */
package com.pririzo.core.logger;

/**
 * Log sink of the YH libraries. The Object... forms take a format with %-specifiers or {0}-style
 * placeholders.
 */
public interface ILogger {
    void debug(String msg);

    void debug(String format, Object... args);

    void info(String msg);

    void error(String msg);

    void error(String format, Object... args);
}
