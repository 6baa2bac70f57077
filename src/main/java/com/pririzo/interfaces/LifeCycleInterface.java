/*
 * Contract through which the managers forward Android callbacks to each service. These run from
 * attaching the base context and creating the application, through the activity's create, start,
 * resume, pause, stop, restart and destroy, to activity and permission results.
 */
package com.pririzo.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Application and activity events that the managers hand on to their services.
 */
public interface LifeCycleInterface {
    void onAttachBaseContext(Application application, Context base);

    void onApplicationCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * onSDKInit, onUserAgrees, onUserLogin and doDealRealNameVerified are the app's own events,
     * not Android callbacks.
     */
    void onSDKInit(Activity activity, String extra);

    void onUserAgrees(Activity activity);

    void onUserLogin(Activity activity, String userInfo);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void doDealRealNameVerified(Activity activity);
}
