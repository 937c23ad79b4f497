/*
 * Robolectric tests that drive the game activity through its ad calls and check what reaches the
 * screen, the log and the listeners. Most tests begin with start(), which runs the activity's
 * lifecycle and drains the main looper so that posted ad loads have answered. The helpers then
 * read the banner container, the latest dialog and its text, the latest toast and the UnityPlayer
 * log. The daily limit checks rely on the day's counts starting empty in each test.
 */
package com.selvotra.wd;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.oppo.DensityUtils;
import com.tendcloud.wd.oppo.MultipleNativeInterstitialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * Records callbacks in order; a test compares its toString at the end.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * start() calls setup on this controller, which creates, starts and resumes the activity.
     */
    private final ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class);
    /**
     * Tests add their own sets under params 7, 8 and 9 to drive the manager directly.
     */
    private final MultipleNativeInterstitialManager interstitials = MultipleNativeInterstitialManager.getInstance();
    private MyActivity activity;

    private void start() {
        activity = controller.setup().get();
        // Drains tasks posted during creation so the first loads have answered before a test
        // checks anything.
        idle(0);
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within millis of the looper's fake clock; the real clock
        // does not move.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ViewGroup bannerContainer() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner container is taken to be the decor view's last child, added after the
        // content.
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String latestText() {
        ShadowAlertDialog dialog = shadowOf(latestDialog());
        // The title and message joined by a space, for example "Interstitial 92370".
        return dialog.getTitle() + " " + dialog.getMessage();
    }

    private static int unityMessages() {
        // The reward tests read each entry under this tag as one payout to the game.
        return ShadowLog.getLogsForTag("UnityPlayer").size();
    }

    /** Answers the last permission request as Android's permission screen does. */
    private String[] answerPermissions(int... results) {
        // Uses exactly what the activity last asked for, so the answer lines up with that request.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer as the result of the permission screen's started activity, which
        // routes it to the activity's onRequestPermissionsResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, answer);
        return permissions;
    }

    @Test
    public void permissionAnswerReachesTheWaitingAction() {
        start();
        // This first answer goes to the activity's own request from start, before the test's
        // action is waiting, so it records nothing.
        String[] permissions = answerPermissions(PERMISSION_GRANTED, PERMISSION_DENIED);
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE}, permissions);
        PermissionsResultAction action = new PermissionsResultAction() {
            public void onGranted() {
                events.add("granted");
            }

            public void onDenied(String permission) {
                events.add(permission);
            }
        };
        // Neither permission is granted yet, so the action is stored and a new request is made.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, action);
        // GRANTED then DENIED reaches notifyPermissionsChange, which reports only the second
        // permission as refused.
        answerPermissions(PERMISSION_GRANTED, PERMISSION_DENIED);
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // With everything granted, onGranted runs at once and no new request is made.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, action);
        assertEquals("[" + READ_EXTERNAL_STORAGE + ", granted]", events.toString());
    }

    @Test
    public void showBannerPutsOnePlaceholderAtTheBottom() {
        start();
        // A second show while the first banner is up must not add another view.
        activity.ShowBannerAd();
        activity.ShowBannerAd();
        idle(0);
        assertEquals(1, bannerContainer().getChildCount());
        assertEquals("Banner 92374", ((TextView) bannerContainer().getChildAt(0)).getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerContainer().getLayoutParams();
        // Bottom-centre gravity as set in WD.initBanner. Without a size in the manifest the width
        // is 300 dp.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(DensityUtils.dp2px(activity, 300), params.width);
    }

    @Test
    public void closeBannerEmptiesTheContainer() {
        start();
        activity.ShowBannerAd();
        activity.CloseBannerAd();
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void bannerStopsAtTwentyShowsADay() {
        start();
        // Twenty shows use up the day's count, so after closing, a twenty-first show leaves the
        // container empty.
        for (int i = 0; i < 20; i++) {
            activity.ShowBannerAd();
        }
        activity.CloseBannerAd();
        activity.ShowBannerAd();
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void bannerSizeFromTheManifestSetsTheWidth() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // A banner_size of "320*50" must give a 320 dp width instead of the 300 dp default.
        metaData.putString("banner_size", "320*50");
        // Set before start() so the value is already there when the activity builds its banner.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        start();
        assertEquals(DensityUtils.dp2px(activity, 320), bannerContainer().getLayoutParams().width);
    }

    @Test
    public void interstitialParamsOpenTheirSetsOnceIn500Ms() throws InterruptedException {
        start();
        activity.ShowInterstitialAd(1);
        // Called straight after param 1, param 2 is held back, so only one dialog opens.
        activity.ShowInterstitialAd(2);
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Interstitial 92370", latestText());
        // Once the window has passed, params 2 and 3 each open position 92366.
        for (int param : new int[]{2, 3}) {
            Thread.sleep(501); // the throttle reads the real clock
            activity.ShowInterstitialAd(param);
            idle(0);
            assertEquals("Interstitial 92366", latestText());
        }
    }

    @Test
    public void interstitialFailsOverToTheNextPositionThenReportsFailure() {
        start();
        WDListener listener = new WDListener() {
            public void onAdFailed(String msg) {
                events.add("failed");
            }
        };
        // The first position in set 7 fails to load, so the manager moves on and shows the second.
        interstitials.initMultipleNativeInterstitialAd(activity, new String[]{"", "92371"}, "", 7, -1, listener);
        interstitials.showMultipleNativeInterstitialAd(7);
        idle(0);
        assertEquals("Interstitial 92371", latestText());
        // No position in set 8 loads, so the listener gets exactly one onAdFailed.
        interstitials.initMultipleNativeInterstitialAd(activity, new String[]{"", ""}, "", 8, -1, listener);
        interstitials.showMultipleNativeInterstitialAd(8);
        idle(0);
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void interstitialStopsAtItsDailyLimit() {
        start();
        // Limit 1 with no listener: the manager's null checks let the show go through.
        interstitials.initMultipleNativeInterstitialAd(activity, new String[]{"92372"}, "", 9, 1, null);
        interstitials.showMultipleNativeInterstitialAd(9);
        idle(0);
        // Dismissing closes the first ad. The second show is refused on the count, so the
        // shown-dialog count stays at one.
        latestDialog().dismiss();
        interstitials.showMultipleNativeInterstitialAd(9);
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Opens 获取道具 and presses 确定. */
    private void confirmReward() {
        activity.showMyAd(4);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Drains the looper after the click so the video's load and show callbacks run.
        idle(0);
    }

    /** Plays the video placeholder for millis and closes it; 获取道具 then opens again. */
    private void playReward(long millis) {
        confirmReward();
        assertEquals("Reward video 92375", latestText());
        // The time spent in the video decides whether the play counts: 5000 ms does, 1000 ms does
        // not, as the tests below show.
        idle(millis);
        latestDialog().dismiss();
        idle(0);
        activity.showMyAd(4);
        assertEquals("获取道具 观看广告将获得免费道具", latestText());
        latestDialog().dismiss();
    }

    @Test
    public void rewardCancelOrBackClosesTheDialogAndItOpensAgain() {
        start();
        activity.showMyAd(4);
        // The positive button closes the dialog without playing anything.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        activity.showMyAd(4);
        AlertDialog ask = latestDialog();
        ask.cancel(); // the back key or a tap outside
        idle(0);
        activity.showMyAd(4);
        // Each open makes a fresh, showing dialog rather than reusing the cancelled one.
        assertTrue(ask != latestDialog() && latestDialog().isShowing());
    }

    @Test
    public void rewardPlayedToTheEndPaysTheGameUpToThreeTimesADay() {
        start();
        for (int i = 1; i <= 3; i++) {
            // Each full play adds exactly one payout entry.
            playReward(5000);
            assertEquals(i, unityMessages());
        }
        assertEquals("SDKManager.AdResult(4)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        // A fourth confirm after three payouts shows the toast and plays no video; the dialog can
        // still open afterwards.
        confirmReward();
        assertEquals("奖励次数已达上限", ShadowToast.getTextOfLatestToast());
        activity.showMyAd(4);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void rewardClosedEarlyPaysNothing() {
        start();
        // A 1000 ms play closed early gives a toast and no payout.
        playReward(1000);
        assertEquals("观看完广告才能获得奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(0, unityMessages());
    }

    @Test
    public void rewardNotReadyReportsAndOpensAgain() {
        // Only created, not started, so the looper has not run the first load.
        activity = controller.create().get();
        // Destroyed before its first load has answered, the video is not ready.
        WD.onDestroy(activity);
        confirmReward();
        // The not-ready path shows a toast, and the dialog can be opened again afterwards.
        assertEquals("资源未准备好", ShadowToast.getTextOfLatestToast());
        activity.showMyAd(4);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void quitFinishesAndDestroyTearsTheAdsDown() {
        start();
        activity.ShowBannerAd();
        // Quit only marks the activity finishing. Destroying it through the controller with the
        // banner up must then complete.
        activity.Quit();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        idle(0);
        assertTrue(activity.isDestroyed());
    }
}
