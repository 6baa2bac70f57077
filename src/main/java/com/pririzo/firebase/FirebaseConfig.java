/*
 * Adds one flag, pushAdjust, to BaseTrackConfig. Gson leaves it false when the config omits it.
 */
package com.pririzo.firebase;

import com.pririzo.config.BaseTrackConfig;

/**
 * Gson model of the Firebase track service's config.
 */
public class FirebaseConfig extends BaseTrackConfig {
    /** Hand the messaging token on to Adjust. */
    private boolean pushAdjust;

    public boolean isPushAdjust() {
        return pushAdjust;
    }
}
