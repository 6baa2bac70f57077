/*
 * Looks up app resources by name and type through Resources.getIdentifier, reads asset text and
 * manifest meta-data, converts between dp and px, and calls static methods by reflection. The
 * static helpers ask SdkManager for the Application on every call. The instance methods use an
 * Application that getInstance stores again each time it is called.
 */
package com.pririzo.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pririzo.core.SdkManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RUtil {
    private static final String TAG = "HG-RUtil";

    /**
     * Invokes a public static method with no parameters and prints its return value, or "null" for
     * a void method. Lookup and invocation errors reach the caller.
     */
    public static void callStaticFunc(String classPath, String methodName) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?> targetClass = Class.forName(classPath);
        Method method = targetClass.getMethod(methodName);
        System.out.println(method.invoke(null));
    }

    /**
     * The target must take exactly one String parameter.
     */
    public static void callStaticFunc(String classPath, String methodName, String argument) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        Class<?> targetClass = Class.forName(classPath);
        Method method = targetClass.getMethod(methodName, String.class);
        System.out.println(method.invoke(null, argument));
    }

    public static int getArrayResId(String res) {
        return getResId("array", res);
    }

    public static int getColorResId(String res) {
        return getResId("color", res);
    }

    public static int getDrawableResId(String name) {
        return getResId("drawable", name);
    }

    /**
     * Each line gets a "\n" appended, so the result ends with one even if the file does not. Any
     * failure throws away the partial text and returns an empty string.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line + "\n";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static int getIdRes(String res) {
        return getResId("id", res);
    }

    public static int getLayoutResId(String res) {
        return getResId("layout", res);
    }

    private static int getResId(String type, String res) {
        // getIdentifier returns 0 when no resource of that type and name exists in the app's
        // package.
        return SdkManager.getInstance().getApplication().getResources().getIdentifier(res, type, SdkManager.getInstance().getApplication().getPackageName());
    }

    public static String getString(String name) {
        try {
            // An unknown name gives id 0, whose lookup throws; the exception is caught and "" is
            // returned.
            return SdkManager.getInstance().getApplication().getString(getStringResId(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getStringResId(String name) {
        return getResId("string", name);
    }

    public static int getStyleResId(String style) {
        return getResId("style", style);
    }

    private Application application;

    private static RUtil instance;

    public static RUtil getInstance() {
        if (instance == null)
            instance = new RUtil();
        instance.application = SdkManager.getInstance().getApplication();
        return instance;
    }

    public String GetMetaString(String key) {
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data leaves metaData null, which throws and yields "not
            // found!". A missing key only returns null.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            return "not found!"; // 处理好没有找到元数据的情况
        }
    }

    public int dpToPx(Activity activity, int dp) {
        // Truncates toward zero; at density 2.0, 10 dp gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }


    public String getString(Activity activity, String name) {
        Resources resources = activity.getResources();
        int stringId = resources.getIdentifier(name, "string", activity.getPackageName());
        // An unknown name gives id 0, and getString then throws; nothing here catches it.
        return activity.getString(stringId);
    }

    public int pxToDp(Activity activity, int px) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Rounds up: 25 px at density 2.0 is 12.5, which gives 13 dp.
        return (int) Math.ceil(px / metrics.density);
    }
}
