// Stand-in for the ad service's reward, handed to RewardedAdCallback.onUserEarnedReward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
