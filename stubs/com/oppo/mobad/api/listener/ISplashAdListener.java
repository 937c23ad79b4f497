// Stand-in for the OPPO ad SDK's splash listener.
package com.oppo.mobad.api.listener;

public interface ISplashAdListener {
    void onAdDismissed();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdClick();
}
