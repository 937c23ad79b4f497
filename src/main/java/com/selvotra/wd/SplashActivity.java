/*
 * Shows a splash ad while the WD SDK starts, then hands over to MyActivity. onCreate switches to
 * full screen and starts the SDK, whose onShowMsg callback triggers fetchSplashAd whatever isSuc
 * is. The splash ad reports back through this activity's ISplashAdListener methods. Dismissal,
 * failure, an error while building the ad, or a later resume all lead to jump. jump destroys the
 * ad and opens MyActivity after 1.5 seconds.
 */
package com.selvotra.wd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jieying.captain.R;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.tendcloud.wd.WD;
import com.tendcloud.wd.listener.WDListener;

public class SplashActivity extends Activity implements ISplashAdListener {

    /**
     * False until the first onResume; once it is true, any later resume skips the splash and moves
     * on.
     */
    private boolean mCanJump = false;

    private SplashAd mSplashAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_splash);
        // 如果当前Activity是被带到前台的，则结束该Activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A launch that only brought an existing task to the front finishes here, so no second
            // splash or SDK init runs.
            finish();
        } else {
            // Android 4.1以上开启沉浸式全屏模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // 隐藏状态栏和导航栏
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // Sticky immersive mode hides the status and navigation bars, and a swipe brings
                // them back only for a moment.
                decorView.setSystemUiVisibility(uiOptions);
            }

            WD.initAdSDK(this, true, new WDListener(){
                @Override
                public void onShowMsg(boolean isSuc, int param, String msg) {
                    // The splash is fetched whatever isSuc and msg say, so it is tried even when
                    // SDK setup reports failure.
                    fetchSplashAd();
                }
            });
        }

    }

    private void jump() {
        if(mSplashAd != null) {
            mSplashAd.destroyAd();
        }

        // The 1500 ms delay keeps the splash layout on screen briefly; MyActivity is then started
        // and this activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MyActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results on to the SDK.
        WD.onRequestPermissionsResult( requestCode, permissions, grantResults);
    }

    private void fetchSplashAd() {
        try {
            // The ad fetch waits at most 3000 ms. SplashAd gets this activity as its listener, and
            // any exception while building it goes straight to jump.
            SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(3000)
                    .setDesc("一款开发小朋友逻辑智力的小游戏").build();
            mSplashAd = new SplashAd(this, "92376", SplashActivity.this, splashAdParams);
        } catch (Exception e) {
            jump();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only arms the flag. Returning after a pause jumps straight on.
        if (mCanJump) {
            jump();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set again on pause, so returning to this activity moves on to MyActivity.
        mCanJump = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the splash ad if the activity is destroyed before jump has run.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    @Override
    public void onAdDismissed() {
        jump();
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdFailed(String msg) {
        jump();
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed here; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
