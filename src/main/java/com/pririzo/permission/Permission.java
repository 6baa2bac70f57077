/*
 * Names the two Android permissions the app uses, taking their values from Manifest.permission.
 */
package com.pririzo.permission;

import android.Manifest;

/**
 * The permissions the app asks for.
 */
public class Permission {
    public static final String REQUEST_INSTALL_PACKAGES = Manifest.permission.REQUEST_INSTALL_PACKAGES;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
}
