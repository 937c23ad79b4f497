// Stand-in for the OPPO ad SDK's interstitial listener.
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClose();

    void onAdFailed(String msg);

    void onAdClick();
}
