// Stand-in for AppsFlyer's ad-revenue module AppsFlyerAdNetworkEventType
// (com.appsflyer.adrevenue.adnetworks), not the real module: the ad formats the project names.
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdNetworkEventType {
    APP_OPEN,
    BANNER,
    INTERSTITIAL,
    REWARDED
}
