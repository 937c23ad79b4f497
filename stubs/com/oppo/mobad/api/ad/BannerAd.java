// Stand-in for the OPPO ad SDK's banner: its view is a solid strip with the position id on it.
// There is no ad network: a load is ready and shown at once, on the main thread; an empty
// position id fails instead.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oppo.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mView;
    private final String mPosId;
    private IBannerAdListener mListener;

    public BannerAd(Activity activity, String posId) {
        mPosId = posId;
        mView = new TextView(activity);
        mView.setText("Banner " + posId);
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(0xFF1565C0);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(0, 24, 0, 24);
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    public View getAdView() {
        return mView;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onAdFailed("empty position id");
                } else {
                    mListener.onAdReady();
                    mListener.onAdShow();
                }
            }
        });
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
