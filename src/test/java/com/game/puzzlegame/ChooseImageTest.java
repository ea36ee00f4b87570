/*
 * Robolectric tests for the picture chooser ChooseImage: its grid of four pictures, its options
 * menu, and the three ways a tap leads to GameField. A tap goes straight through the interstitial,
 * through a continue dialog when unfinished progress is stored, or through a rewarded-ad dialog
 * when the picture is locked. The helpers start the chooser with non-personalized extras, tap a
 * grid cell, click a dialog button and check the extras of the started game intent.
 */
package com.game.puzzlegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChooseImageTest extends AppTestBase {

    static ChooseImage startChooser() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        ChooseImage chooser = start(ChooseImage.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseImage.class).putExtra("bundle", extras));
        // The extra settle lets the ads requested at start finish loading. Clearing the started
        // activities drops anything queued during startup, so nextStarted later returns only the
        // intent under test.
        settle(200);
        shadowOf(chooser).clearNextStartedActivities();
        return chooser;
    }

    static View cell(ChooseImage chooser, int position) {
        // Position is a child index among laid-out cells, valid only while all four cells are on
        // screen.
        return ((RecyclerView) chooser.findViewById(R.id.grid)).getChildAt(position);
    }

    static void tap(ChooseImage chooser, int position) {
        cell(chooser, position).performClick();
        // A tap may pass through an ad, so 600 ms lets its callbacks reach the main looper.
        settle(600);
    }

    static void click(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        settle(100);
    }

    static void assertGameStarted(ChooseImage chooser, String assetName, int pos, boolean resume) {
        Intent game = nextStarted(chooser);
        assertEquals(GameField.class.getName(), game.getComponent().getClassName());
        assertEquals(assetName, game.getStringExtra("assetName"));
        // The defaults -9 and !resume differ from every expected value, so a missing extra fails
        // the check rather than matching by chance.
        assertEquals(pos, game.getIntExtra("pos", -9));
        assertEquals(resume, game.getBooleanExtra("continue", !resume));
        // -1 is the complexity a fresh chooser passes on; no game-starting test here changes it
        // first.
        assertEquals(-1, game.getIntExtra("complexity", -9));
        assertEquals("1", game.getBundleExtra("bundle").getString("npa"));
    }

    @Test
    public void showsEveryPictureWithLockedOnesDimmedAndWonOnesGold() {
        // Key "1" unlocks the second picture and "win1" marks it won. Pictures 2 and 3 have
        // neither flag and show as locked, while picture 0 is open without any flag.
        settings().edit().putBoolean("1", true).putBoolean("win1", true).apply();
        ChooseImage chooser = startChooser();
        RecyclerView grid = chooser.findViewById(R.id.grid);
        assertEquals(4, grid.getAdapter().getItemCount());
        int gold = chooser.getResources().getColor(R.color.gold);
        int primary = chooser.getResources().getColor(R.color.colorPrimary);
        // Expected per cell: open pictures are fully opaque and locked ones are at 0.6 alpha; only
        // the won picture gets the gold background.
        float[] alpha = {1f, 1f, 0.6f, 0.6f};
        int[] background = {primary, gold, primary, primary};
        for (int i = 0; i < 4; i++) {
            ImageView image = cell(chooser, i).findViewById(R.id.gridImageview);
            assertEquals(alpha[i], image.getAlpha(), 0.001f);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            assertEquals(background[i], ((ColorDrawable) cell(chooser, i).getBackground()).getColor());
        }
        // Storage is asked for at once; a refusal is kept for the game's save.
        assertEquals(100, shadowOf(chooser).getLastRequestedPermission().requestCode);
        // An empty grant array is answered the same way as a refusal.
        chooser.onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[0]);
        assertFalse(settings().getBoolean("save", true));
    }

    @Test
    public void menuSetsComplexityOpensLinksAndHomeFinishes() {
        ChooseImage chooser = startChooser();
        shadowOf(chooser).clickMenuItem(R.id.three);
        assertEquals(2, chooser.complexity);
        assertFalse(chooser.defaultComplexity);
        assertEquals(chooser.getString(R.string.change_complexity_choose), ShadowToast.getTextOfLatestToast());
        // Each link item must start an intent whose data equals its string resource; nextStarted
        // returns them in the order they were started.
        shadowOf(chooser).clickMenuItem(R.id.rate);
        assertEquals(chooser.getString(R.string.rate), nextStarted(chooser).getDataString());
        shadowOf(chooser).clickMenuItem(R.id.other);
        assertEquals(chooser.getString(R.string.more), nextStarted(chooser).getDataString());
        shadowOf(chooser).clickMenuItem(R.id.ad);
        assertEquals(chooser.getString(R.string.disableAd), nextStarted(chooser).getDataString());
        // The home item finishes the chooser instead of starting anything.
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void openPictureWithoutUnfinishedGameStartsNewGameThroughInterstitial() {
        ChooseImage chooser = startChooser();
        // The interstitial is already loaded after startChooser, so the tap goes down the ad path.
        assertTrue(ChooseImage.getInterstitialAd(chooser).isLoaded());
        tap(chooser, 0);
        assertGameStarted(chooser, "picture1.png", 0, false);
        // The closed interstitial loads the next one.
        assertTrue(ChooseImage.getInterstitialAd(chooser).isLoaded());
    }

    @Test
    public void unfinishedGameAsksToContinueYesResumesNoStartsAnew() {
        // A stored false under picture1.png_isFinished counts as an unfinished game, so tapping
        // the first picture asks whether to continue.
        settings().edit().putBoolean("picture1.png_isFinished", false).apply();
        ChooseImage chooser = startChooser();
        tap(chooser, 0);
        assertTrue(latestDialog().isShowing());
        // Positive resumes with continue true; the second tap below shows that negative starts
        // fresh with continue false.
        click(DialogInterface.BUTTON_POSITIVE);
        assertGameStarted(chooser, "picture1.png", 0, true);

        tap(chooser, 0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertGameStarted(chooser, "picture1.png", 0, false);
    }

    @Test
    public void lockedPictureOffersRewardedAdYesPlaysItThenThePictureNoCloses() {
        ChooseImage chooser = startChooser();
        tap(chooser, 2);
        assertTrue(latestDialog().isShowing());
        // Negative closes the dialog and starts nothing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        assertNull(nextStarted(chooser));

        tap(chooser, 2);
        // Positive plays the rewarded ad, and the reward starts picture3.png at position 2 with
        // continue false.
        click(DialogInterface.BUTTON_POSITIVE);
        assertGameStarted(chooser, "picture3.png", 2, false);
    }
}
