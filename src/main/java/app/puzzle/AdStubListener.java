/*
 * Rewarded-ad load callback with empty handlers for both the loaded and the failed-to-load events.
 */
package app.puzzle;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AdStubListener extends RewardedAdLoadCallback {

    @Override
    public void onRewardedAdLoaded() {

    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {

    }
}
