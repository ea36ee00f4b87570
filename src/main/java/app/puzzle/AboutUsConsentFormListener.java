package app.puzzle;

import android.graphics.drawable.ColorDrawable;

import com.game.puzzlegame.AboutUs;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentForm$3;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Consent form callbacks for AboutUs. One callback shows the form once it has loaded, the other
 * refreshes ads from the chosen status.
 */
public final class AboutUsConsentFormListener extends ConsentFormListener {
    public final AboutUs activity;

    public AboutUsConsentFormListener(AboutUs aboutUs) {
        super();
        activity = aboutUs;
    }

    @Override
    public void a() {
        // Show the loaded consent form full screen
        ConsentForm form = activity.form;
        if (form.loadState != ConsentForm.LoadState.LOADED) {
            if (form.listener == null) {
                throw null;
            }
        } else if (ConsentInformation.getInstance(form.context).d()) {
            if (form.listener == null) {
                throw null;
            }
        } else {
            // -1 is MATCH_PARENT for both width and height, so the form fills the screen.
            form.dialog.getWindow().setLayout(-1, -1);
            // Colour 0 is fully transparent, so only the form content is visible.
            form.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            form.dialog.setOnShowListener(new ConsentForm$3(form));
            form.dialog.show();
            if (!form.dialog.isShowing() && form.listener == null) {
                throw null;
            }
        }
    }

    @Override
    public void a(ConsentStatus consentStatus, Boolean bool) {
        // The flag is true only for PERSONALIZED; every other status passes false.
        AboutUs.refreshAds(activity, consentStatus == ConsentStatus.PERSONALIZED);
    }
}
