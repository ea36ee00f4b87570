package app.puzzle;

import com.game.puzzlegame.AboutUs;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public final class ConsentStatusListener implements ConsentInfoUpdateListener {
    public final AboutUs activity;

    public ConsentStatusListener(AboutUs aboutUs) {
        activity = aboutUs;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        ConsentInformation information = ConsentInformation.getInstance(activity.getBaseContext());
        // When the location is known to be outside the EEA, every status reaches the true refresh.
        // Otherwise UNKNOWN requests consent, NON_PERSONALIZED refreshes with false and
        // PERSONALIZED falls through to true.
        if (information.isRequestLocationInEeaOrUnknown()) {
            switch (consentStatus) {
                case UNKNOWN:
                    activity.requestConsent(activity);
                    return;
                case NON_PERSONALIZED:
                    activity.refreshAds(false);
                    return;
                case PERSONALIZED:
                    break;
                default:
                    return;
            }
        }
        activity.refreshAds(true);
    }

    /**
     * Update failures are ignored, and ads are not refreshed then.
     */
    @Override
    public void onFailedToUpdateConsentInfo(String s) {
    }
}
