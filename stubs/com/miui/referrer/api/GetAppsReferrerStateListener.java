// Stand-in for the Xiaomi GetApps referrer library, which no registry here serves. AppsFlyer's SDK
// implements this listener in a class that the JVM must be able to load; the referrer client itself
// is absent, so AppsFlyer's own Class.forName check skips that referrer, as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
