package ads.setup;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Prepares the ads library before the first ad request.
 */
public final class AdSetup {
    private AdSetup() {
    }

    public static void prepare(Activity activity) {
        MobileAds.initialize(activity);
    }
}
