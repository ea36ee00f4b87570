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
        // Otherwise ordinal 0 requests consent, 1 refreshes with false, 2 falls through to true,
        // and any other ordinal does nothing.
        if (information.isRequestLocationInEeaOrUnknown()) {
            switch (consentStatus.ordinal()) {
                case 0:
                    activity.requestConsent(activity);
                    return;
                case 1:
                    activity.refreshAds(false);
                    return;
                case 2:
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
