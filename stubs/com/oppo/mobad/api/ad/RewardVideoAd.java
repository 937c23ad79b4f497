// Stand-in for the OPPO ad SDK's reward video: a plain dialog with the position id that "plays"
// for a fixed time. There is no ad network: a load succeeds at once, on the main thread; an empty
// position id fails instead.
package com.oppo.mobad.api.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oppo.mobad.api.listener.IRewardVideoAdListener;

public class RewardVideoAd {
    private static final long PLAY_MILLIS = 5000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mPosId;
    private final IRewardVideoAdListener mListener;
    private boolean mReady;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = !TextUtils.isEmpty(mPosId);
                if (mReady) {
                    mListener.onAdSuccess();
                } else {
                    mListener.onAdFailed("empty position id");
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
        final long start = SystemClock.uptimeMillis();
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPlayComplete();
            }
        };
        new AlertDialog.Builder(mContext).setTitle("Reward video").setMessage(mPosId)
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mHandler.removeCallbacks(complete);
                        mListener.onVideoPlayClose(Math.min(SystemClock.uptimeMillis() - start, PLAY_MILLIS));
                    }
                }).show();
        mListener.onVideoPlayStart();
        mHandler.postDelayed(complete, PLAY_MILLIS);
    }

    public void destroyAd() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
