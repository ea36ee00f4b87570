/*
 * Robolectric tests for AboutUs, the launcher screen. Each test starts it through the package's
 * launch intent and answers the consent dialog, then checks the four list rows or what tapping a
 * row starts. startAndConsent is the shared entry that every test calls first. rows and text read
 * views out of the RecyclerView, so assertions can compare on-screen text with the string
 * resources.
 */
package com.game.puzzlegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AboutUsTest extends AppTestBase {

    /** Starts the launcher activity and answers the consent dialog with non-personalized ads. */
    static AboutUs startAndConsent() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Guards that the manifest's launcher entry is AboutUs, so every test goes through the
        // launch path and not a directly built activity.
        assertEquals(AboutUs.class.getName(), launcher.getComponent().getClassName());
        AboutUs about = start(AboutUs.class, launcher);
        AlertDialog consent = (AlertDialog) latestDialog();
        assertTrue(consent.isShowing());
        // The list stays empty until the consent choice is made, so the rows depend on the answer.
        assertEquals(0, rows(about).getChildCount());
        // Item 1 of the consent list is the non-personalized choice; the chooser test below sees
        // it come back as npa "1" in the extras.
        shadowOf(consent).clickOnItem(1);
        // Gives the work posted by the choice time to reach the main looper before the caller
        // inspects the rows.
        settle(100);
        return about;
    }

    static RecyclerView rows(AboutUs about) {
        return about.findViewById(R.id.show_scroll);
    }

    static String text(AboutUs about, int row, int id) {
        // Row is a child index among laid-out views, so it must be below getChildCount or
        // getChildAt returns null.
        return ((TextView) rows(about).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsConsentDialogThenChoiceRefreshesAdsAndFillsFourRows() {
        AboutUs about = startAndConsent();
        assertNotNull(about.findViewById(R.id.show_banner));
        assertEquals(4, rows(about).getChildCount());
        String[] titles = about.getString(R.string.title_text).split(";");
        String[] subtitles = about.getString(R.string.subtitle).split(";");
        for (int row = 0; row < 4; row++) {
            assertEquals(titles[row], text(about, row, R.id.name));
            assertEquals(subtitles[row], text(about, row, R.id.syb_text));
            ImageView image = rows(about).getChildAt(row).findViewById(R.id.image_show);
            int side = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
            // Rows 0 and 1 expect a 48 px bitmap; rows 2 and 3 expect 200 / (200 / 48), which
            // integer division makes 200 / 4 = 50.
            assertEquals(row < 2 ? 48 : 200 / (200 / 48), side);
        }
        // Only the second row carries the ad label; the first shows empty text.
        assertEquals("", text(about, 0, R.id.ad_text));
        assertEquals("Ad", text(about, 1, R.id.ad_text));

        // A stored choice is not asked again.
        Object asked = latestDialog();
        // A second instance must fill its rows without showing a new dialog, so the latest dialog
        // stays the same object.
        AboutUs again = start(AboutUs.class, new Intent(about, AboutUs.class));
        assertEquals(4, rows(again).getChildCount());
        assertSame(asked, latestDialog());
    }

    @Test
    public void rowZeroOpensChooserThroughInterstitialWithNonPersonalizedExtras() {
        AboutUs about = startAndConsent();
        rows(about).getChildAt(0).performClick();
        // 600 ms lets the interstitial path run its callbacks before the started intent is read.
        settle(600);
        Intent chooser = nextStarted(about);
        assertEquals(ChooseImage.class.getName(), chooser.getComponent().getClassName());
        assertEquals("1", chooser.getBundleExtra("bundle").getString("npa"));
    }

    @Test
    public void rowsOneToThreeOpenStoreRatingAndDeveloperLinks() {
        AboutUs about = startAndConsent();
        String[] links = {about.getString(R.string.apps), about.getString(R.string.rate), about.getString(R.string.more)};
        // Rows 1 to 3 map onto links[0] to links[2], so links[row - 1] is the URI expected for
        // each tapped row.
        for (int row = 1; row <= 3; row++) {
            rows(about).getChildAt(row).performClick();
            settle(600);
            Intent link = nextStarted(about);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[row - 1], link.getDataString());
        }
    }
}
