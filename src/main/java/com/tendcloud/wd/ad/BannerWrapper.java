/*
 * Holds the settings a channel subclass passes to init and leaves loading, showing, closing and
 * destroying to that subclass's abstract methods. The listener is set apart from init, through
 * setListener.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.listener.WDListener;

import java.lang.ref.WeakReference;

/**
 * Base of a channel's banner: keeps what init is given; the channel loads and shows the ad.
 */
public abstract class BannerWrapper {
    /**
     * Held weakly so that a banner kept in WD's static field does not keep a finished activity
     * alive. Subclasses must expect get() to return null.
     */
    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected int mGravity;
    protected AdBean mAdBean;
    protected WDListener mListener;
    protected boolean canShow;
    protected boolean isAdReady;

    protected void init(Activity activity, String adId, String openId, int limitDay, int param, int gravity) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mGravity = gravity;
        // limitDay becomes the AdBean limit, where -1 means no daily limit.
        mAdBean = new AdBean(limitDay);
        // canShow starts true on each init. isAdReady keeps its default of false until a subclass
        // sets it.
        canShow = true;
    }

    public void setListener(WDListener listener) {
        mListener = listener;
    }

    public abstract void loadAd();

    public abstract void destroyAd(Activity activity);

    public abstract void showMsg(boolean isSuc, String errorCode);

    public abstract boolean showAd();

    public abstract void closeBanner();

    public abstract void initAD();
}
