/*
 * Shows the AboutUs activity's consent form once it has loaded. When the form closes, ads are
 * refreshed with true only for a PERSONALIZED status, and the second callback argument is ignored.
 */
package app.puzzle;

import com.game.puzzlegame.AboutUs;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

public final class AboutUsConsentFormListener extends ConsentFormListener {
    public final AboutUs activity;

    public AboutUsConsentFormListener(AboutUs aboutUs) {
        super();
        activity = aboutUs;
    }

    @Override
    public void onConsentFormLoaded() {
        // Show the loaded consent form
        activity.consentForm.show();
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
        activity.refreshAds(consentStatus == ConsentStatus.PERSONALIZED);
    }
}
