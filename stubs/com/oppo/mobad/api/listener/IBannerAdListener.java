// Stand-in for the OPPO ad SDK's banner listener.
package com.oppo.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClose();

    void onAdFailed(String msg);

    void onAdClick();
}
