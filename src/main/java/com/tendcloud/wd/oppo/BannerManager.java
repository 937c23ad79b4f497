/*
 * Builds and shows a BannerAd within a per-day display quota. The constructor runs the inherited
 * init, reads the size from manifest meta-data and attaches an empty FrameLayout container to the
 * activity's decor view. showAd then checks and bumps a day counter in SharedPreferences, removes
 * any previous banner, creates a new BannerAd through initAD and loads it into that container.
 * BannerAd events are forwarded to mListener, and Builder collects the constructor arguments.
 */
package com.tendcloud.wd.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

public class BannerManager extends BannerWrapper {
    /**
     * Width in dp, or -1 (MATCH_PARENT) for full width. The defaults are 300 by 60 unless
     * banner_size overrides them.
     */
    protected int mWidth = 300;
    protected int mHeight = 60;
    private static final int MATCH_PARENT = -1;
    private BannerAd mBannerAd;
    private FrameLayout mBannerContainer;

    protected BannerManager(Activity activity, @NonNull String adId , String openId,int limitDay,int param,int gravity) {
        super();
        init(activity, adId, openId, limitDay, param, gravity);
        // Must run before the layout params below are built, since it may replace mWidth.
        initSize();
        mBannerContainer = new FrameLayout(activity);
        Context context = mActivity.get().getApplicationContext();
        FrameLayout.LayoutParams layoutParams;
        // A width of -1 gives a full-width container, and any other width is converted from dp to
        // pixels. Height always wraps the ad view.
        if (mWidth == MATCH_PARENT) {
            WdLog.loge("---banner 宽度全屏，高度自适应");
            layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            WdLog.loge("---banner 宽度自定义");
            layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, mWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = mGravity;
        mBannerContainer.setLayoutParams(layoutParams);
        // The container is added straight to the decor view, so it overlays the existing content;
        // mGravity decides its position.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(mBannerContainer);
    }

    public BannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param, builder.gravity);
    }

    /**
     * 初始化 Banner 尺寸
     */
    private void initSize() {
        // Expects "width*height": "320*50" gives mWidth 320 and mHeight 50, and "-1*60" gives full
        // width. An empty value, or one without '*', keeps the defaults. A non-numeric part makes
        // parseInt throw NumberFormatException out of the constructor.
        String bannerSize = WdUtils.getMETA_Data(mActivity.get(), "banner_size");
        if (TextUtils.isEmpty(bannerSize)) {
            WdLog.loge("---bannerSize is empty");
        } else {
            if (!bannerSize.contains("*")) {
                WdLog.loge("---\"banner_size\" in AndroidManifest.xml file is incorrectly configured: do not contain '*'.");
            } else {
                String[] sizes = bannerSize.split("\\*");
                mWidth = Integer.parseInt(sizes[0]);
                mHeight = Integer.parseInt(sizes[1]);
            }
        }
        WdLog.loge("Banner 尺寸 width:" + mWidth + "---height:" + mHeight);
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void destroyAd(Activity activity) {
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
    }

    @Override
    public void showMsg(final boolean isSuc, final String errorCode) {
    }

    @Override
    public boolean showAd() {
        // The key combines the current day and mParam, so each slot has its own counter, and a new
        // day starts a new key.
        String countKey = WdUtils.getCurrentDay() + "_banner_" + mParam;
        SharedPreferences spBanner = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int currentCount = spBanner.getInt(countKey, 0);
        int limitDayOrInGame = this.mAdBean.getLimit();
        WdLog.loge("oppo-showAd--openid:" + mOpenId + "--limit:" + limitDayOrInGame + "---adCount:" + currentCount);

        // Free mode loads no ad. It counts under a separate public_coins_ key and treats limit -2
        // as 3, then reports success through onAdClick(true). With count 2 and limit 3 it stores 3
        // and returns true; at 3 it calls showMsg with "3". If mListener is null the count still
        // rises but false is returned.
        if (mAdBean.isFree()) {
            int currentPublicCount = spBanner.getInt("public_coins_" + countKey, 0);
            WdLog.loge("oppo-showAd--publicAdCount:" + currentPublicCount);
            if (limitDayOrInGame == -2)
                limitDayOrInGame = 3;
            if (currentPublicCount < limitDayOrInGame) {
                spBanner.edit().putInt("public_coins_" + countKey, currentPublicCount + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
        } else {
            // Limit -1 means no cap. Otherwise, with limit 5 and count 4 the show goes ahead and
            // stores 5, and the next call is refused.
            if (currentCount < limitDayOrInGame || limitDayOrInGame == -1) {
                if (mActivity.get() == null) {
                    WdLog.loge("activity对象为空，插屏广告展示失败");
                    showMsg(false, "activity对象为空，插屏广告初始化失败");
                    return false;
                }
                if (!canShow) {
                    WdLog.loge("数据还未请求到，插屏广告展示失败");
                    showMsg(false, "数据还未请求到，插屏广告展示失败");
                    return false;
                }
                // The count is stored before loading, so a later load failure still uses up one
                // show.
                spBanner.edit().putInt(countKey, currentCount + 1).apply();
                WdLog.loge("BannerAd.showAd方法调用成功");
                // Removing first empties the container and nulls mBannerAd, so if initAD fails to
                // create an ad the null check below returns false instead of reloading the old
                // one.
                removeBanner();
                initAD();
                if (mBannerAd != null) {
                    mBannerAd.loadAd();
                    return true;
                }
                WdLog.loge("BannerAd广告加载失败，BannerAd为空");
            }
        }
        return false;
    }

    @Override
    public void closeBanner() {
        removeBanner();
    }

    // 创建 Banner 广告，并将广告视图添加到 mBannerContainer 容器中
    @Override
    public void initAD() {
        try {
            mBannerAd = new BannerAd(mActivity.get(), mAdId);
            mBannerAd.setAdListener(new IBannerAdListener() {

                @Override
                public void onAdReady() {
                    WdLog.loge("BannerManager---onAdReady");
                    // isAdReady follows the latest load outcome and is reset to false on failure.
                    isAdReady = true;

                    if (mListener != null) {
                        mListener.onAdReady();
                    }
                }

                @Override
                public void onAdShow() {
                    WdLog.loge("BannerManager---onAdShow");

                    if (mListener != null) {
                        mListener.onAdShow();
                    }
                }

                @Override
                public void onAdClose() {
                    WdLog.loge("BannerManager---onAdClose");

                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    WdLog.loge("BannerManager---onAdFailed:" + msg);
                    isAdReady = false;

                    loadAd();

                    if (mListener != null) {
                        mListener.onAdFailed(msg);
                    }
                }

                @Override
                public void onAdClick() {
                    WdLog.loge("BannerManager---onAdClick");

                    if (mListener != null) {
                        mListener.onAdClick(true);
                    }
                }
            });
            // Only a non-null view is added; removeBanner has already emptied the container.
            View bannerView = mBannerAd.getAdView();
            if (bannerView != null)
                mBannerContainer.addView(bannerView);
        } catch (Exception e) {
            // Errors while creating the ad are printed and swallowed, and mBannerAd may then be
            // null.
            e.printStackTrace();
        }
    }

    /**
     * Also works when no banner exists: the container is cleared and only a non-null ad is
     * destroyed and dropped.
     */
    public void removeBanner() {
        // 移除 Banner 视图并销毁广告
        mBannerContainer.removeAllViews();
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
    }


    /**
     * Any setter that is not called leaves its field null or 0, and that value is passed unchanged
     * to the constructor.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;
        private int gravity;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Each build creates a new manager and attaches another container to the activity's decor
         * view.
         */
        public BannerManager build() {
            return new BannerManager(this);
        }

    }
}
