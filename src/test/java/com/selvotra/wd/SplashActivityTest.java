/*
 * Robolectric tests of the splash screen's start-up. It asks for the phone-state and storage
 * permissions, then after a fixed delay starts the game activity and finishes, whatever the
 * answer. It also finishes at once when brought to front, consumes the back key, and moves on
 * after being paused and resumed. Time is advanced on the main looper's fake clock, and started
 * intents are read back from the shadow activity.
 */
package com.selvotra.wd;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent that starts MyActivity, skipping the permission request's own. */
    private static Intent myActivityIntent(SplashActivity splash) {
        // Pops started intents in order and skips the permission screen's intent, returning the
        // first one aimed at MyActivity.
        for (Intent intent; (intent = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MyActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The app's start: the launcher's intent, the permission answer, the splash ad, MyActivity. */
    @Test
    public void answeredPermissionsLeadThroughTheSplashAdToMyActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's intent, so the splash sees a fresh start rather than being brought to
        // front.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Both answers must lead on, so a refusal does not stop the start.
        for (int answer : new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            // The same two permissions that WD.initAdSDK asks for.
            assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            // Hands the answer straight to the splash activity, as the system would.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
            // The splash stand-in is dismissed after 2 s; MyActivity starts 1.5 s later.
            idle(3499);
            // At 3499 ms nothing has started; one more millisecond, 3500 in all, brings the game
            // intent.
            assertNull(myActivityIntent(splash));
            idle(1);
            Intent next = myActivityIntent(splash);
            assertTrue(splash.isFinishing());
            MyActivity game = Robolectric.buildActivity(MyActivity.class, next).setup().get();
            // The game activity makes its own permission request when it starts.
            assertNotNull(shadowOf(game).getLastRequestedPermission());
        }
    }

    @Test
    public void broughtToFrontFinishesAtOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // It finishes without asking for any permission.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void backIsConsumed() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Returning true means the back key is consumed and the splash stays.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void comingBackAfterAPauseJumpsOn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming, with no permission answer given, still leads on after 1500 ms.
        controller.pause().resume();
        idle(1500);
        assertNotNull(myActivityIntent(controller.get()));
    }
}
