/*
 * Passes the Application's attach and create callbacks to the SdkManager singleton; attach comes
 * first, so the service config is loaded before create is forwarded.
 */
package com.pririzo;

import android.app.Application;
import android.content.Context;

import com.pririzo.core.SdkManager;

/**
 * The app's Application: hands itself to SdkManager, which reads the service config and passes
 * attachBaseContext and onCreate on to the managers.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext precedes onCreate, so this is where SdkManager builds its managers
        // when no config was given earlier.
        SdkManager.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().onApplicationCreate(this);
    }
}
