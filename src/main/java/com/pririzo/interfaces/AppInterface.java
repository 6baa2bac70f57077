/*
 * Contract an app service implements for login, quitting the app and key presses, each given the
 * current activity.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Login and quitting. Of several app services, the one with the highest Priority answers.
 */
public interface AppInterface {
    boolean Login(Activity activity);

    void QuitApp(Activity activity);

    int Priority();

    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
