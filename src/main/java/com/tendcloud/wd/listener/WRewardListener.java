package com.tendcloud.wd.listener;

/**
 * Reward video callbacks. msgCode in onShowMsg: "1" not watched to the end, "2" not ready,
 * "3" daily limit reached.
 */
public interface WRewardListener {
    void onAdReady();

    void onAdClose();

    void onAdShow(int param);

    void onAdFailed(String message);

    void onAdClick(boolean isOppo, int param);

    void onShowMsg(boolean isSuc, int param, String msgCode);
}
