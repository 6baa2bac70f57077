/*
 * Turns a resource type and name, such as "drawable" and "icon", into its id by looking it up in
 * the calling app's own package.
 */
package com.pririzo.core.util;

import android.content.Context;

/**
 * Resource ids by type and name.
 */
public class ResUtils {

    /**
     * The id of resource type/name in the context's package, 0 when there is none (or name is null).
     */
    public static int getResourseId(Context context, String type, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
