/*
 * Hosts the Unity player and connects it to the WD ad SDK. onCreate asks for location and storage
 * permissions, then initialises a reward video, two sets of four native interstitial slots and a
 * banner. The public methods wrap their work in runOnUiThread, so they can be called from any
 * thread. showMyAd maps a type code to an interstitial set or, for code 4, to a confirmation
 * dialog that starts the reward video. The reward listener reports a finished view back to Unity
 * through sendGameResult, using currentParam to name the ad type, and clears isShowing on close or
 * failure.
 */
package com.selvotra.wd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.oppo.MultipleNativeInterstitialManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MyActivity extends UnityPlayerActivity {
    private static final String TAG = MyActivity.class.getSimpleName();

    private Activity mActivity;

    /**
     * Time of the last accepted interstitial request, in epoch milliseconds. It starts at 0, so
     * the first request always passes the 500 ms gate in ShowInterstitialAd.
     */
    long callAdLastTime;                    //时间控制

    /**
     * Stops reward dialogs from stacking. It is set when the dialog opens and cleared on cancel,
     * on the positive button, or when the reward ad closes or fails. The negative button leaves it
     * set until one of those ad callbacks runs.
     */
    private boolean isShowing;              //是否正在显示激励广告对话框
    /**
     * Type code of the last showMyAd call; onAdClick sends it to Unity as the reward result.
     */
    private int currentParam;               //当前播放广告类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and runnables below can reach the activity for toasts,
        // dialogs and SDK calls.
        mActivity = this;

        //获取广告所需要的权限
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    // Both permission outcomes are ignored; the ads below are initialised whether
                    // or not the permissions are granted.
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });

        // WD激励视频广告初始化
        WD.initReward(this,
                "92375",
                "",
                4,
                3,
                mRewardListener);


        // ----加载第一套广告----包括4个广告位
        MultipleNativeInterstitialManager.getInstance().initMultipleNativeInterstitialAd(this, new String[]{
                "92370", "92371", "92372", "92373"}, "", 1, -1, null);

        // ----加载第二套广告----包括4个广告位
        MultipleNativeInterstitialManager.getInstance().initMultipleNativeInterstitialAd(this, new String[]{
                "92366", "92367", "92368", "92369"}, "", 2, -1, null);

        //加载banner广告位
        WD.initBanner(this,
                "92374",
                "",
                1,
                20,
                null);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the PermissionsResultAction registered in onCreate gets
        // its callback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from the SDK teardown is swallowed, so destruction of the activity still
        // completes.
        try {
            WD.onDestroy(this);
        } catch (Exception e) {
            // 忽略销毁时的异常
        }
    }

    /**
     * 激励视频广告的回调
     */
    private WRewardListener mRewardListener = new WRewardListener() {

        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdClose() {
            // Closing the reward ad releases the guard, so the next code 4 request can open a new
            // dialog.
            isShowing = false;
        }

        @Override
        public void onAdShow(int param) {
        }

        @Override
        public void onAdFailed(String message) {
            isShowing = false;
        }

        // The reward is granted here: the type code in currentParam, for example 4, is sent to
        // Unity as the string "4".
        @Override
        public void onAdClick(boolean isOppo, int wdAdId) {
            //广告已经观看完毕，发放奖励
            sendGameResult(currentParam + "");
        }

        @Override
        public void onShowMsg(boolean isSuc, int param, String msgCode) {

            //错误信息
            if (!TextUtils.isEmpty(msgCode)) {// 错误码不为空
                // Only codes 1, 2 and 3 produce a toast. In turn they say the ad must be watched
                // to the end, the resource is not ready, or the reward limit has been reached. Any
                // other code is ignored.
                switch (msgCode) {
                    case "1":
                        Toast.makeText(mActivity, "观看完广告才能获得奖励", Toast.LENGTH_LONG).show();
                        break;
                    case "2":
                        Toast.makeText(mActivity, "资源未准备好", Toast.LENGTH_LONG).show();
                        break;
                    case "3":
                        Toast.makeText(mActivity, "奖励次数已达上限", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    /**
     * 插屏
     **/
    public void ShowInterstitialAd(final int param) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long callNow = System.currentTimeMillis();
                // Requests less than 500 ms after the last accepted one are dropped. With an
                // accepted call at t=1000, a call at t=1300 is ignored, and one at t=1600 is shown
                // and becomes the new reference.
                if (callNow - callAdLastTime > 500)
                {
                    callAdLastTime = callNow;
                    showMyAd(param);
                }
            }
        });

    }

    /**
     * banner 广告
     */
    public void CloseBannerAd() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WD.closeBanner();
            }
        });


    }

    public void ShowBannerAd() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is closed before every show, including when none is open.
                WD.closeBanner();
                WD.showBanner();
            }
        });

    }

    /**
     * 退出游戏接口
     */
    public void Quit() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WD.onQuitGame(mActivity);
            }
        });

    }


    /**
     * 显示广告
     * @param param
     * param == 1  第一套广告
     * param == 2  第二套广告
     * param == 3  第二套广告
     * param == 4  激励视频
     */
    public void showMyAd(final int param)
    {
        // Recorded before dispatch, so a later onAdClick reports this type, even for interstitial
        // codes 1 to 3.
        currentParam = param;
        // Codes 2 and 3 both show set 2. Any code outside 1 to 4 only updates currentParam.
        switch (param) {
            case 1:
                MultipleNativeInterstitialManager.getInstance().showMultipleNativeInterstitialAd(1);
                break;
            case 2:
                MultipleNativeInterstitialManager.getInstance().showMultipleNativeInterstitialAd(2);
                break;
            case 3:
                MultipleNativeInterstitialManager.getInstance().showMultipleNativeInterstitialAd(2);
                break;
            case 4:
                    // A second code 4 call is ignored while the dialog or its reward video is
                    // still active.
                    if (!isShowing) {
                        isShowing = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("获取道具")
                                .setMessage("观看广告将获得免费道具")
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isShowing = false;
                                    }
                                })
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        currentParam = param;
                                        WD.showReward(currentParam);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isShowing = false;
                                    }
                                }).show();

                    }
                break;
        }
    }


    // 播放广告结束的回调
    public void sendGameResult(String result)
    {
        // Delivers the result string to the AdResult method of the SDKManager object in the Unity
        // scene.
        UnityPlayer.UnitySendMessage("SDKManager","AdResult", result);
    }
}
