/*
 * Handles the confirming button of a dialog by starting GameField for the asset chosen by position
 * as a new game, with "continue" false. When the chooser's showAd flag is off, it starts the game
 * at once. When the flag is on and the chooser's rewarded ad has loaded, it shows that ad and
 * starts the game from onUserEarnedReward. The BooleanRef passed in is set to true there, so
 * whoever passed it in can see that a reward was earned.
 */
package app.puzzle;

import android.content.DialogInterface;
import android.content.Intent;

import com.game.puzzlegame.ChooseImage;
import com.game.puzzlegame.GameField;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import kotlin.jvm.internal.Ref;

public final class ChooseAdYesListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean loaded = false;
        if (this.chooser.showAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            // The chooser's extras bundle is attached for the AdMob adapter, the same bundle later
            // passed to the game as "bundle".
            builder.addNetworkExtrasBundle(AdMobAdapter.class, ChooseImage.getExtras(this.chooser));
            AdRequest adRequest1 = builder.build();
            AdStubListener adStub = new AdStubListener();
            loaded = ChooseImage.getRewardedAd(this.chooser).isLoaded();
            // The rewarded ad is only shown once it has finished loading.
            if (loaded) {
                // On the reward the flag is marked and the game starts with the extras of the
                // no-ad branch.
                RewardedAdCallback adLoadCallback = new RewardedAdCallback() {
                    // Built together with the callback object, from the chooser's application
                    // context, so each click gets its own intent.
                    public final Intent intent = new Intent(ChooseAdYesListener.this.chooser.getApplicationContext(),
                            GameField.class);

                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        // Writes into the BooleanRef passed in, so the holder of that same
                        // reference sees the reward.
                        callback.element = true;
                        // position wraps over the asset list, e.g. position 7 with 5 names gives
                        // index 2; an empty array throws ArithmeticException, and a negative
                        // position gives a negative index.
                        intent.putExtra("assetName", assetNames[position % assetNames.length]);
                        intent.putExtra("pos", position);
                        intent.putExtra("bundle", ChooseImage.getExtras(chooser));
                        intent.putExtra("continue", false);
                        intent.putExtra("complexity", chooser.complexity);
                        chooser.startActivity(intent);
                    }
                };
                RewardedAd rewardedAd = ChooseImage.getRewardedAd(this.chooser);
                ChooseImage activityContext = this.chooser;
                // show takes the activity and the reward callback, so the game starts only from
                // onUserEarnedReward.
                rewardedAd.show(activityContext, adLoadCallback);
            }
        } else {
            // With ads off the same five extras are set directly and the game starts without
            // waiting.
            Intent intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            intent.putExtra("continue", false);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        }

    }

    /**
     * Keeps the chooser, the asset names, the selected position and the shared reward flag for use
     * in onClick.
     */
    public ChooseAdYesListener(ChooseImage chooser, String[] assetNames, int position, Ref.BooleanRef callback) {
        super();
        this.chooser = chooser;
        this.assetNames = assetNames;
        this.position = position;
        this.callback = callback;
    }

    public final ChooseImage chooser;
    public final String[] assetNames;
    public final int position;
    public final Ref.BooleanRef callback;
}
