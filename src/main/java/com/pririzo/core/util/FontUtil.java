/*
 * A stateless helper that never throws on a missing font; it falls back to the default typeface
 * instead.
 */
package com.pririzo.core.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces from the app's assets.
 */
public class FontUtil {

    /**
     * The font assets/fonts/&lt;fontName&gt;.ttf, or Typeface.DEFAULT when fontName is null or the
     * asset is absent.
     */
    public static Typeface getTypeface(String fontName, Context context) {
        if (fontName == null) {
            return Typeface.DEFAULT;
        }
        try {
            // Example: "Roboto" loads assets/fonts/Roboto.ttf; a missing asset makes
            // createFromAsset throw a RuntimeException, which the catch below turns into the
            // default.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
