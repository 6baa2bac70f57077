// Stand-in for AppsFlyer's ad-revenue module AppsFlyerAdRevenue (com.appsflyer.adrevenue), not the
// real module: logs its initialisation and sends nothing. (The AppsFlyer SDK itself is the real one.)
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

public final class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyerAdRevenueStandIn";

    private AppsFlyerAdRevenue() {
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        // Only logs here, while AppsFlyer's module starts reporting ad revenue.
        Log.i(TAG, "initialize");
    }

    public static final class Builder {
        public Builder(Application application) {
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue();
        }
    }
}
