/*
 * Keeps, per param, a set of interstitial positions with a daily limit and one listener. A show
 * first checks the day's count in the "wd_share" preferences, then loads the set's positions one
 * at a time. The first position that becomes ready is shown at once; each failure destroys that ad
 * and moves on to the next; when all of them fail, the listener gets onAdFailed. The count is
 * raised in onAdShow, so only ads that are actually shown use up the limit.
 */
package com.tendcloud.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

/**
 * Sets of interstitial positions, each kept under its param. A show loads the set's positions in
 * order until one is ready, and shows it.
 */
public class MultipleNativeInterstitialManager {
    /**
     * A single shared instance, so sets registered by one caller are visible to every later show.
     */
    private static final MultipleNativeInterstitialManager INSTANCE = new MultipleNativeInterstitialManager();

    /**
     * Keyed by param. Initialising the same param again replaces its set.
     */
    private final SparseArray<AdSet> mAdSets = new SparseArray<>();

    public static MultipleNativeInterstitialManager getInstance() {
        return INSTANCE;
    }

    public void initMultipleNativeInterstitialAd(Activity activity, String[] adIds, String openId,
                                                 int param, int limit, WDListener listener) {
        mAdSets.put(param, new AdSet(activity, adIds, param, limit, listener));
    }

    public void showMultipleNativeInterstitialAd(int param) {
        AdSet adSet = mAdSets.get(param);
        // -1 means no limit; shows are counted a day per param, as the banner counts its own.
        if (adSet != null && (adSet.limit == -1 || adSet.preferences().getInt(adSet.countKey(), 0) < adSet.limit)) {
            // Example: with limit 1 and a count of 0 the set loads. After one show the count is 1,
            // and a second show does nothing and makes no callback.
            load(adSet, 0);
        }
    }

    private void load(final AdSet adSet, final int index) {
        // Past the last index every position has failed. The listener is optional, so a null
        // listener gets no report.
        if (index >= adSet.adIds.length) {
            if (adSet.listener != null) {
                adSet.listener.onAdFailed("all interstitial positions failed");
            }
            return;
        }
        // A new ad object is made for each attempt. It is final so the callbacks below can show
        // and destroy that same ad.
        final InterstitialAd ad = new InterstitialAd(adSet.activity, adSet.adIds[index]);
        ad.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                // Shown as soon as it is ready. Nothing is preloaded, so each show waits for a
                // load.
                ad.showAd();
            }

            @Override
            public void onAdShow() {
                SharedPreferences preferences = adSet.preferences();
                // Reads and then rewrites the same key. Because the key contains the day, the
                // count starts again from zero on a new day.
                preferences.edit().putInt(adSet.countKey(), preferences.getInt(adSet.countKey(), 0) + 1).apply();
                if (adSet.listener != null) {
                    adSet.listener.onAdShow();
                }
            }

            @Override
            public void onAdClose() {
                // Destroyed on close, since every show builds a new ad.
                ad.destroyAd();
                if (adSet.listener != null) {
                    adSet.listener.onAdClose();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                WdLog.loge("interstitial " + adSet.adIds[index] + " failed: " + msg);
                ad.destroyAd();
                // The next load is started from inside the failure callback, so positions are
                // tried strictly in array order and one at a time.
                load(adSet, index + 1);
            }

            @Override
            public void onAdClick() {
                if (adSet.listener != null) {
                    // The flag is true for every click reported from this class.
                    adSet.listener.onAdClick(true);
                }
            }
        });
        ad.loadAd();
    }

    private static class AdSet {
        final Activity activity;
        final String[] adIds;
        final int param;
        final int limit;
        final WDListener listener;

        AdSet(Activity activity, String[] adIds, int param, int limit, WDListener listener) {
            this.activity = activity;
            this.adIds = adIds;
            this.param = param;
            this.limit = limit;
            this.listener = listener;
        }

        SharedPreferences preferences() {
            // The same file that RewardVideoManager writes to. The keys differ by their middle
            // part, so the two kinds of count never share a key.
            return activity.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        }

        String countKey() {
            // The day string, then "_interstitial_", then the param, giving each param its own
            // count per day.
            return WdUtils.getCurrentDay() + "_interstitial_" + param;
        }
    }
}
