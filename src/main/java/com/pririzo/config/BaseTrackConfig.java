/*
 * Subclasses add their own fields; debug defaults to false.
 */
package com.pririzo.config;

/**
 * Gson model of a track service's config.
 */
public class BaseTrackConfig {
    protected boolean debug;

    public boolean isDebug() {
        return debug;
    }
}
