/*
 * Shared Robolectric base for the app's activity tests. It runs with native graphics, gives every
 * media source a known length, and offers helpers that start activities, drain the main looper,
 * and read started intents, dialogs and the settings preferences. Tests call start to build and
 * settle an activity, then call settle after each action so that posted work and background
 * results land before the assertions.
 */
package com.game.puzzlegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The host's part for the tests: the device's media, time passing and background work settling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @Before
    public void knowTheSounds() {
        // Every media source reports a 500 ms duration and no preparation delay, so players can
        // prepare under Robolectric without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static SharedPreferences settings() {
        // Opens the "settings" preference file, so a test can seed flags such as "win1" before an
        // activity starts or check them afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Runs the main looper for the given time, letting background tasks hand back their results. */
    static void settle(long millis) {
        // The time is split into 20 slices, each one ms longer than millis / 20: for 100 ms each
        // slice idles 6 ms, 120 ms in all. The real sleeps between slices let background threads
        // finish and post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 20 + 1));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume to its first layout; the
        // settle after it lets startup tasks finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(100);
        return activity;
    }

    static Intent gameIntent(String assetName, int pos, int complexity, boolean resume) {
        Bundle extras = new Bundle();
        // npa "1" matches the extras the chooser hands on after the non-personalized consent
        // choice.
        extras.putString("npa", "1");
        return new Intent(RuntimeEnvironment.getApplication(), GameField.class).putExtra("assetName", assetName)
                .putExtra("pos", pos).putExtra("complexity", complexity).putExtra("continue", resume)
                .putExtra("bundle", extras);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
