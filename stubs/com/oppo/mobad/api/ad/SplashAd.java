// Stand-in for the OPPO ad SDK's splash ad. There is no ad network: the ad "shows" at once and is
// dismissed after a fixed time, on the main thread; an empty position id fails instead.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

public class SplashAd {
    private static final long SHOW_MILLIS = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        if (TextUtils.isEmpty(posId)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("empty position id");
                }
            });
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, SHOW_MILLIS);
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
