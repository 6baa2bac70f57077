/*
 * Gives each manager the lifecycle callbacks it forwards to its services: every method asks the
 * subclass for its list through commonInterfaces and calls the same method on each entry in list
 * order. A null list turns the call into a no-op, and an empty list does the same by skipping the
 * loop. Subclasses override some of these to narrow or reroute the fan-out, such as sending the
 * real-name call to one ad service. Because the list grows in initServiceConfig, only services
 * registered before an event receive it.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pririzo.baseservice.BaseService;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.List;

public abstract class BaseManager extends BaseService {

    /**
     * Must return the subclass's live list of registered services; null is allowed and means there
     * is nothing to forward to.
     */
    protected abstract List<LifeCycleInterface> commonInterfaces();


    @Override
    public void doDealRealNameVerified(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }

        // Each service is called in turn; an exception thrown by one ends the loop, so later
        // services miss the event.
        for (LifeCycleInterface lifeCycleInterface: lifeCycleInterfaces) {
            lifeCycleInterface.doDealRealNameVerified(activity);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }

        // The loop does not stop when one service handles the result, since the callback returns
        // nothing; every service sees every request code.
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onAttachBaseContext(application, base);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onDestroy(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        // Pause, stop and destroy also go in registration order, not reversed, so the first
        // service set up is the first one torn down.
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        // The same permissions and grantResults arrays are passed to each service in turn, with no
        // copy made here.
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onResume(activity);
        }
    }

    @Override
    public void onSDKInit(Activity activity, String extra) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        // AdManager and PaymentManager override this with their own loops; AppManager relies on
        // this one.
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onSDKInit(activity, extra);
        }
    }

    @Override
    public void onStart(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onStop(activity);
        }
    }

    @Override
    public void onUserAgrees(Activity activity) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onUserAgrees(activity);
        }
    }

    @Override
    public void onUserLogin(Activity activity, String userInfo) {
        List<LifeCycleInterface> lifeCycleInterfaces = commonInterfaces();
        if (lifeCycleInterfaces == null) {
            return;
        }
        for (LifeCycleInterface lifeCycleInterface : lifeCycleInterfaces) {
            lifeCycleInterface.onUserLogin(activity,userInfo);
        }
    }
}
