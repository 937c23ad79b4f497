package com.tendcloud.wd.listener;

/**
 * WD's callbacks for init and for the banner and interstitials. The bodies are empty, so a caller
 * overrides only what it needs.
 */
public abstract class WDListener {

    public void onShowMsg(boolean isSuc, int param, String msg) {
    }

    public void onAdReady() {
    }

    public void onAdShow() {
    }

    public void onAdClose() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdClick(boolean isOppo) {
    }
}
