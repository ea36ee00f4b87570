/*
 * A rewarded-ad load callback whose loaded and failed-to-load handlers both do nothing.
 */
package app.puzzle;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class AdStubCallback extends RewardedAdLoadCallback {

    @Override
    public void onRewardedAdLoaded() {

    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {

    }
}
