// Stand-in for the OPPO ad SDK's reward video listener.
package com.oppo.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayClose(long playedMillis);
}
