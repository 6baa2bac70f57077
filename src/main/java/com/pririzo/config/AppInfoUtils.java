/*
 * Stateless static helpers that read package data through the PackageManager. The icon helper
 * always returns a bitmap, converting when it must. getVersionName swallows lookup failures and
 * returns "". getSign lets lookup and digest failures propagate to the caller.
 */
package com.pririzo.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the installed app: launcher icon, version name, package name and signing certificate.
 */
public class AppInfoUtils {
    private static final String TAG = "HG-AppInfoUtils";

    /**
     * The app's launcher icon as a bitmap; a non-bitmap drawable is drawn at its intrinsic size.
     */
    public static Bitmap getIconBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, so they must be set before draw or nothing lands on
        // the bitmap.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName yields null here, which is turned into "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName: " + e.getMessage());
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * SHA-1 of the package's first signing certificate as upper-case hex without colons, e.g.
     * "3A0F…". Throws when the package is unknown or carries no certificate.
     */
    public static String getSign(Context context, String packageName) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        // GET_SIGNATURES fills the signatures array; only the first certificate is hashed below.
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        if (signatures == null || signatures.length == 0) {
            throw new IllegalStateException("no signing certificate: " + packageName);
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // "& 0xff" turns the signed byte into 0–255, so -1 prints as "FF" instead of a
            // sign-extended value. %02X pads, so 10 becomes "0A". The 20-byte SHA-1 digest gives
            // 40 characters.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
