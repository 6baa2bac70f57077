/*
 * Sends ad requests to a list of ad services loaded from config, kept in the order they were
 * registered. Each availability check scans that list and saves the index of the first service
 * that reports ready, one index per ad kind. The matching show call then goes only to that
 * service, so a check must come before its show call. Banners use their own index, which moves
 * through the list across calls. Most lifecycle events reach every service, either through the
 * loops here or through the shared list that BaseManager walks.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAdService;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AdInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.List;

public class AdManager extends BaseManager implements AdInterface {

    private final static String TAG = "HG-AdManager";
    /**
     * Holds services in registration order from initServiceConfig; every index field points into
     * this list.
     */
    private List<BaseAdService> adServiceList = new ArrayList<>();
    /**
     * Holds the same services in the same order as adServiceList, and is the list BaseManager
     * forwards lifecycle events over.
     */
    private List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<>();

    /**
     * Position of the service the next showBanner call tries; it only grows there, and wraps to 0
     * once past the end.
     */
    int bannerIndex = 0;
    /**
     * A value of -1 means the last availability check found no service, and the matching show
     * method then does nothing. The ad debugger and the real-name call then go to the first
     * service.
     */
    int interIndex = 0;
    int rewardedIndex = 0;
    int nativeIndex = 0;


    public AdManager() {
        super();
    }

    @Override
    public void ShowAdDebugger() {
        if (!adServiceList.isEmpty()) {
            // Reuses the index saved by the last rewarded check, not the interstitial one.
            adServiceList.get(Math.max(rewardedIndex, 0)).ShowAdDebugger();
        }
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void doDealRealNameVerified(Activity activity) {
        // Unlike the BaseManager version, which tells every service, only one service gets this
        // call.
        if (!adServiceList.isEmpty()) {
            adServiceList.get(Math.max(rewardedIndex, 0)).doDealRealNameVerified(activity);
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        for (BaseAdService adService : adServiceList) {
            if (adService.isOpenBannerAd()) {
                adService.hideBanner(activity);
            }
        }
    }

    @Override
    public void hideNativeAd(Activity activity) {
        for (BaseAdService adService : adServiceList) {
            if (adService.isOpenNativeAd()) {
                adService.hideNativeAd(activity);
            }
        }
    }


    @Override
    public void initServiceConfig(ServiceConfig config) {
        BaseAdService adService = loadService(config.getClassName(), BaseAdService.class);
        // A class that fails to load gives null and its config is dropped, so indexes count only
        // loaded services.
        if (adService == null) {
            return;
        }
        adServiceList.add(adService);
        lifeCycleInterfaces.add(adService);
        adService.initServiceConfig(config);
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String id, Activity activity) {
        // The earliest service in list order wins: with three services where only the second is
        // ready, rewardedIndex becomes 1 and the result is true.
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isIncentivizedAdAvailableForTag(id, activity)) {
                rewardedIndex = i;
                return true;
            }
        }
        rewardedIndex = -1;
        return false;
    }


    @Override
    public boolean isInterstitialAdAvailableForTag(String id, Activity activity) {
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isInterstitialAdAvailableForTag(id, activity)) {
                interIndex = i;
                return true;
            }
        }
        interIndex = -1;
        return false;
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        for (int i = 0; i < adServiceList.size(); i++) {
            if (adServiceList.get(i).isNativeAdReady(activity)) {
                nativeIndex = i;
                return true;
            }
        }
        nativeIndex = -1;
        return false;
    }

    @Override
    public void onApplicationCreate(Application application) {
        for (BaseAdService adService : adServiceList) {
            adService.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (BaseAdService adService : adServiceList) {
            // Each service gets the activity's frame layout before its own onCreate runs.
            adService.setFrameLayout(AppActivity.appActivity().frameLayout());
            adService.onCreate(activity, savedInstanceState);
        }
    }


    @Override
    public void onSDKInit(Activity activity, String extra) {
        for (BaseAdService adService : adServiceList) {
            adService.onSDKInit(activity, extra);
        }
    }

    @Override
    public void onUserAgrees(Activity activity) {
        for (BaseAdService adService : adServiceList) {
            adService.onUserAgrees(activity);
        }
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        for (BaseAdService adService : adServiceList) {
            adService.setFrameLayout(frameLayout);
        }
    }

    @Override
    public void showBanner(boolean visibility, String position, Activity activity) {
        if (!adServiceList.isEmpty()) {
            // The index is reset only here, when it is used, because the else branch below can
            // push it one past the end.
            if (bannerIndex > adServiceList.size() - 1) {
                bannerIndex = 0;
            }
            // A service with banners closed shows nothing on this call and moves the index on, so
            // with two services and the first closed, call one shows nothing and call two shows
            // from the second.
            if (adServiceList.get(bannerIndex).isOpenBannerAd()) {
                adServiceList.get(bannerIndex).showBanner(visibility, position, activity);
            } else {
                bannerIndex++;
            }
        }
    }

    @Override
    public void showIncentivizedAdForTag(String id, Activity activity) {
        // A -1 index or a service with rewarded ads closed makes the call do nothing; the
        // interstitial and native show calls below use the same guard.
        if (!adServiceList.isEmpty() && rewardedIndex>=0 && adServiceList.get(rewardedIndex).isOpenRewardAd()) {
            adServiceList.get(rewardedIndex).showIncentivizedAdForTag(id, activity);
        }
    }




    @Override
    public void showInterstitialAdForTag(String id, Activity activity) {
        if (!adServiceList.isEmpty() && interIndex>=0 && adServiceList.get(interIndex).isOpenInterstitialAd()) {
            adServiceList.get(interIndex).showInterstitialAdForTag(id, activity);
        }
    }


    @Override
    public void showNativeAd(String style, int numColumns, Activity activity) {
        if (!adServiceList.isEmpty() && nativeIndex>=0 && adServiceList.get(nativeIndex).isOpenNativeAd()) {
            adServiceList.get(nativeIndex).showNativeAd(style, numColumns, activity);
        }
    }


}
