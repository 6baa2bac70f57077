// Stand-in for an ad network (a BaseAdService configured through sdk_config.json's "ad" entry), not
// a real network: it has an ad ready for each format whose open…Ad flag is on, and "shows" it by
// reporting what a network reports, through BaseAdService's own callbacks, posted to the main
// looper: rewarded showed, completed, closed; interstitial showed, closed; banner a view in the
// ad view's bannerContainer, then showed; native showed.
package com.pririzo.adstub;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririzo.AppActivity;
import com.pririzo.activity.R;
import com.pririzo.baseservice.BaseAdService;

import java.util.HashMap;

public class StandInAdService extends BaseAdService {
    private static final String TAG = "HG-StandInAd";
    private static final String NETWORK = "StandInAds";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView bannerView;

    /**
     * Every ad reports these fixed values, the same revenue for each impression, where a real
     * network reports what that impression earned.
     */
    private static HashMap<String, String> adInfo(String format, String placement) {
        HashMap<String, String> info = new HashMap<>();
        info.put("network_type", NETWORK);
        info.put("adunit_id", "standin-" + format);
        info.put("currency", "USD");
        info.put("publisher_revenue", "0.001");
        info.put("network_placement_id", placement == null ? "" : placement);
        return info;
    }

    @Override
    public void ShowAdDebugger() {
        Log.d(TAG, "ShowAdDebugger: rewarded " + isOpenRewardAd() + ", interstitial " + isOpenInterstitialAd()
                + ", banner " + isOpenBannerAd() + ", native " + isOpenNativeAd());
    }

    @Override
    public boolean isIncentivizedAdAvailableForTag(String tag, Activity activity) {
        return isOpenRewardAd();
    }

    @Override
    public boolean isInterstitialAdAvailableForTag(String tag, Activity activity) {
        return isOpenInterstitialAd();
    }

    @Override
    public boolean isNativeAdReady(Activity activity) {
        return isOpenNativeAd();
    }

    @Override
    public void showIncentivizedAdForTag(String tag, Activity activity) {
        if (!isOpenRewardAd()) {
            Log.d(TAG, "showIncentivizedAdForTag: no rewarded ad");
            return;
        }
        Log.d(TAG, "showIncentivizedAdForTag: " + tag);
        HashMap<String, String> info = adInfo("rewarded", tag);
        // All three callbacks run in one posted task, so no time passes between show and close,
        // and the reward always comes before the close.
        handler.post(() -> {
            onRewardedVideoWasShowed();
            onRewardedVideoWasCompleted();
            onRewardedVideoWasClosed(NETWORK, info);
        });
    }

    @Override
    public void showInterstitialAdForTag(String tag, Activity activity) {
        if (!isOpenInterstitialAd()) {
            Log.d(TAG, "showInterstitialAdForTag: no interstitial ad");
            return;
        }
        Log.d(TAG, "showInterstitialAdForTag: " + tag);
        HashMap<String, String> info = adInfo("interstitial", tag);
        handler.post(() -> {
            onInterstitialWasShowed();
            onInterstitialWasClosed(NETWORK, info);
        });
    }

    @Override
    public void showBanner(boolean visibility, String position, Activity activity) {
        if (!isOpenBannerAd()) {
            Log.d(TAG, "showBanner: no banner ad");
            return;
        }
        Log.d(TAG, "showBanner: visibility " + visibility + ", position " + position);
        handler.post(() -> {
            ViewGroup container = AppActivity.appActivity().getAdView().findViewById(R.id.bannerContainer);
            if (container == null) {
                Log.e(TAG, "showBanner: no bannerContainer");
                return;
            }
            if (bannerView == null || bannerView.getParent() == null) {
                bannerView = new TextView(container.getContext());
                bannerView.setText("AD");
                bannerView.setGravity(Gravity.CENTER);
                bannerView.setTextColor(Color.WHITE);
                bannerView.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
                container.addView(bannerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            onBannerWasShowed(NETWORK, adInfo("banner", "banner"));
        });
    }

    @Override
    public void hideBanner(Activity activity) {
        Log.d(TAG, "hideBanner");
        handler.post(() -> {
            if (bannerView != null && bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        });
    }

    @Override
    public void showNativeAd(String style, int numColumns, Activity activity) {
        if (!isOpenNativeAd()) {
            Log.d(TAG, "showNativeAd: no native ad");
            return;
        }
        Log.d(TAG, "showNativeAd: " + style + ", " + numColumns);
        HashMap<String, String> info = adInfo("native", style);
        handler.post(() -> onNativeWasShowed(NETWORK, info));
    }

    @Override
    public void hideNativeAd(Activity activity) {
        Log.d(TAG, "hideNativeAd");
    }
}
