/*
 * Root of every service. It gives empty lifecycle hooks, so subclasses override only the stages
 * they need. It also has a reflective loader that builds an object from a class name and a helper
 * that passes messages on through AppActivity.SendMessageToUnity.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.interfaces.LifeCycleInterface;
import com.pririzo.interfaces.ServiceInterface;

/**
 * Service基础类
 */
public abstract class BaseService implements ServiceInterface, LifeCycleInterface
{

    private static final String TAG = "HG-BaseService";

    /**
     * 通用调用方法：按类名加载并实例化服务，失败返回 null
     */
    protected <T> T loadService(String className, Class<T> type)
    {
        Log.d(TAG, "loadService " + className);
        // Uses this class's own loader, so the named class must be reachable from it. A class that
        // cannot be found ends in the catch, and null is returned.
        ClassLoader classLoader = getClass().getClassLoader();
        Class cls = null;
        // newInstance needs an accessible no-argument constructor, and an IllegalAccessException
        // or InstantiationException also leads to null. An exception thrown inside the constructor
        // is not among those caught, so it reaches the caller.
        try
        {
            cls = classLoader.loadClass(className);
            if(cls == null)
            {
                Log.e(TAG,className+" loadService fail");
                return null;
            }
            // The cast to T is unchecked and erased, so it is not checked against type
            // here. A wrong type fails later, at the caller.
            return (T) cls.newInstance();
        }catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
        {
            Log.e(TAG,className+" loadService fail");
            e.printStackTrace();
        }

        // Reached after a caught exception; together with the check above, a null result means no
        // instance was made.
        return null;
    }

    protected void SendMessageToUnity(String functionName,String jsonData)
    {
        // Passes the function name and the JSON text on unchanged.
        AppActivity.appActivity().SendMessageToUnity(functionName,jsonData);
    }

    /**
     * Every lifecycle hook from here on is empty, so an override that skips super loses nothing.
     */
    @Override
    public void onApplicationCreate(Application application)
    {

    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onSDKInit(Activity activity, String extra) {

    }

    @Override
    public void onUserAgrees(Activity activity) {

    }

    @Override
    public void onUserLogin(Activity activity, String userInfo) {

    }

    /**
     * Empty here; AppsFlyerTrack still calls super.onCreate before its own setup.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void doDealRealNameVerified(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onResume(Activity activity)
    {

    }
}
