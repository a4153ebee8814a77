// Stand-in for the Appnext ad network's native ads API (not served, and its server can't be had):
// serves the ads a run puts into ads, and records the clicks it is told of.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppnextAPI {
    public static final List<AppnextAd> ads = new ArrayList<>();
    public static final List<AppnextAd> clicked = new ArrayList<>();

    private AppnextAdListener listener;

    public AppnextAPI(Context context, String placementId) {
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    listener.onError("No Ads");
                } else {
                    listener.onAdsLoaded(new ArrayList<>(ads));
                }
            }
        });
    }

    public void adClicked(AppnextAd ad) {
        clicked.add(ad);
    }

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }
}
