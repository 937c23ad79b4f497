// Stand-in for the OPPO ad SDK's interstitial: a plain dialog with the position id. There is no
// ad network: a load is ready at once, on the main thread; an empty position id fails instead.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mPosId;
    private IInterstitialAdListener mListener;

    public InterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onAdFailed("empty position id");
                } else {
                    mListener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        new AlertDialog.Builder(mActivity).setTitle("Interstitial").setMessage(mPosId)
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mListener.onAdClose();
                    }
                }).show();
        mListener.onAdShow();
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
