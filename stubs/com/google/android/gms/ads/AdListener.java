// Stand-in for the ad service's banner and interstitial listener (no ad service is rebuilt here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
