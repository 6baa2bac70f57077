// Stand-in for AppsFlyer's ad-revenue module MediationNetwork
// (com.appsflyer.adrevenue.adnetworks.generic), not the real module: the mediation networks the
// project names, spelled as it spells them.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    applovinmax,
    Topon
}
