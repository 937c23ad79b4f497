/*
 * Wraps one reward video ad and acts as its listener. Construction starts a load. showAd refuses
 * with msgCode "3" at the daily limit or "2" when no video is ready, and otherwise plays the
 * video. A play is counted and reported only when it runs to the end; the close then sends "1" for
 * an unfinished play and starts the next load.
 */
package com.tendcloud.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

/**
 * One reward video position under its param. Rewards are counted a day in "wd_share"; every
 * show that does not end in onAdClose ends in onAdFailed.
 */
public class RewardVideoManager implements IRewardVideoAdListener {
    private final Activity mActivity;
    private final int mParam;
    private final int mLimit;
    private final WRewardListener mListener;
    private final RewardVideoAd mRewardVideoAd;
    /**
     * Reset before each play and set in onVideoPlayComplete. onVideoPlayClose reads it to tell a
     * finished view from an early close.
     */
    private boolean mCompleted;

    public RewardVideoManager(Activity activity, String adId, int param, int limit, WRewardListener listener) {
        mActivity = activity;
        mParam = param;
        mLimit = limit;
        mListener = listener;
        mRewardVideoAd = new RewardVideoAd(activity, adId, this);
        mRewardVideoAd.loadAd();
    }

    public void showAd() {
        int count = preferences().getInt(countKey(), 0);
        // Example: with limit 3 and a count of 3 the show is refused; with limit -1 it is never
        // refused on count.
        if (mLimit != -1 && count >= mLimit) {
            mListener.onShowMsg(false, mParam, "3");
            mListener.onAdFailed("daily limit reached");
            return;
        }
        if (!mRewardVideoAd.isReady()) {
            mListener.onShowMsg(false, mParam, "2");
            mListener.onAdFailed("reward video not ready");
            // A new load starts here so a later show may find a video ready.
            mRewardVideoAd.loadAd();
            return;
        }
        mCompleted = false;
        mRewardVideoAd.showAd();
    }

    public void destroyAd() {
        mRewardVideoAd.destroyAd();
    }

    private SharedPreferences preferences() {
        return mActivity.getSharedPreferences("wd_share", Context.MODE_PRIVATE);
    }

    private String countKey() {
        return WdUtils.getCurrentDay() + "_reward_" + mParam;
    }

    @Override
    public void onAdSuccess() {
        mListener.onAdReady();
    }

    @Override
    public void onAdFailed(String msg) {
        WdLog.loge("reward video " + mParam + " failed: " + msg);
        mListener.onAdFailed(msg);
    }

    @Override
    public void onVideoPlayStart() {
        mListener.onAdShow(mParam);
    }

    @Override
    public void onVideoPlayComplete() {
        mCompleted = true;
        // The count rises on completion rather than on start, so only rewarded plays use up the
        // limit.
        preferences().edit().putInt(countKey(), preferences().getInt(countKey(), 0) + 1).apply();
        // onAdClick carries the completed-view report to the caller, after the count has been
        // saved.
        mListener.onAdClick(true, mParam);
    }

    @Override
    public void onVideoPlayClose(long playedMillis) {
        if (!mCompleted) {
            mListener.onShowMsg(false, mParam, "1");
        }
        mListener.onAdClose();
        // Reloads after every close so that the next showAd can find a video.
        mRewardVideoAd.loadAd();
    }
}
