/*
 * A static front end for the ad SDK. initAdSDK asks PermissionsManager for the phone-state and
 * storage permissions and reports the outcome through WDListener.onShowMsg; the host activity has
 * to pass its permission result to onRequestPermissionsResult for a pending request to be
 * answered. The banner is a single BannerWrapper that BannerManager builds in initBanner, so
 * showBanner and closeBanner need initBanner to run first. Reward videos are kept as one
 * RewardVideoManager per param. onDestroy releases the banner and every reward manager in the map.
 */
package com.tendcloud.wd;

import android.Manifest;
import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.oppo.BannerManager;
import com.tendcloud.wd.oppo.RewardVideoManager;

/**
 * The ad SDK's entry: init with its permissions, the banner and the reward videos.
 */
public class WD {
    /**
     * Set by initBanner. showBanner and closeBanner use it directly, so those two calls need
     * initBanner first; only onDestroy checks it for null.
     */
    private static BannerWrapper sBanner;
    /**
     * Keyed by param. Calling initReward again with the same param replaces the earlier entry in
     * the map.
     */
    private static final SparseArray<RewardVideoManager> sRewards = new SparseArray<>();

    /**
     * With requestPermission, asks for the ad SDK's permissions and reports once they are
     * answered: success, or the refused permission.
     */
    public static void initAdSDK(Activity activity, boolean requestPermission, final WDListener listener) {
        // With no request, success is reported at once with param 0 and a null message, the same
        // as a grant.
        if (!requestPermission) {
            listener.onShowMsg(true, 0, null);
            return;
        }
        // Only permissions that are not yet granted are requested. When none are missing,
        // onGranted runs synchronously before this call returns.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        listener.onShowMsg(true, 0, null);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Only the first refused permission is reported: isSuc is false and msg
                        // carries the permission name.
                        listener.onShowMsg(false, 0, permission);
                    }
                });
    }

    /**
     * The host activity must forward its result here. Without it, the action waiting in
     * PermissionsManager is never answered.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public static void initBanner(Activity activity, String adId, String openId, int param, int limit,
                                  WDListener listener) {
        // Every banner built here is pinned to the bottom and centred horizontally.
        sBanner = new BannerManager.Builder().setContext(activity).setAdId(adId).setOpenId(openId)
                .setParam(param).setLimit(limit)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).build();
        sBanner.setListener(listener);
    }

    public static void showBanner() {
        sBanner.showAd();
    }

    public static void closeBanner() {
        sBanner.closeBanner();
    }

    public static void initReward(Activity activity, String adId, String openId, int param, int limit,
                                  WRewardListener listener) {
        // Constructing the manager starts its first load, so the video is fetched at init rather
        // than at show.
        sRewards.put(param, new RewardVideoManager(activity, adId, param, limit, listener));
    }

    public static void showReward(int param) {
        // An unknown param is ignored without any callback.
        RewardVideoManager reward = sRewards.get(param);
        if (reward != null) {
            reward.showAd();
        }
    }

    public static void onQuitGame(Activity activity) {
        // This only finishes the activity; the ads are released separately by onDestroy.
        activity.finish();
    }

    public static void onDestroy(Activity activity) {
        // The null check covers onDestroy without a prior initBanner. The reward managers are
        // destroyed but stay in the map.
        if (sBanner != null) {
            sBanner.destroyAd(activity);
        }
        for (int i = 0; i < sRewards.size(); i++) {
            sRewards.valueAt(i).destroyAd();
        }
    }
}
