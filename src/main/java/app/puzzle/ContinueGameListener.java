/*
 * Handles a dialog button that resumes a saved game by starting GameField with "continue" set to
 * true. If the chooser's showAd flag is on and its interstitial has loaded, it installs a fresh
 * listener and shows the ad; that listener fills its intent in onAdOpened, then starts it and
 * reloads the interstitial in onAdClosed. In every other case the intent is built and started
 * immediately. Every branch sets the same five extras, taking the asset name from assetNames at
 * position modulo the array length.
 */
package app.puzzle;

import android.content.DialogInterface;
import android.content.Intent;

import com.game.puzzlegame.ChooseImage;
import com.game.puzzlegame.GameField;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class ContinueGameListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (this.chooser.showAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, ChooseImage.getExtras(this.chooser));
            // Final so the local listener class can capture it and reuse it to reload the
            // interstitial after it closes.
            final AdRequest adRequest = builder.build();
            class ContinueGameInterstitialCallback extends AdListener {

                @Override
                public void onAdClosed() {
                    // gameIntent holds extras only if onAdOpened ran first; this starts it as it
                    // stands.
                    ContinueGameListener.this.chooser.startActivity(this.gameIntent);
                    // Requests the next interstitial with the same extras once this one is closed.
                    ChooseImage.getInterstitialAd(ContinueGameListener.this.chooser).loadAd(adRequest);
                }

                @Override
                public void onAdOpened() {

                    // Same wrapped index as the direct branches, e.g. position 12 with 5 names
                    // picks index 2.
                    this.gameIntent.putExtra("assetName", ContinueGameListener.this.assetNames[ContinueGameListener.this.position % ContinueGameListener.this.assetNames.length]);
                    this.gameIntent.putExtra("pos", ContinueGameListener.this.position);
                    this.gameIntent.putExtra("bundle", ChooseImage.getExtras(ContinueGameListener.this.chooser));
                    this.gameIntent.putExtra("continue", true);
                    this.gameIntent.putExtra("complexity", ContinueGameListener.this.chooser.complexity);
                }

                /**
                 * One intent per listener object, filled by onAdOpened and started by onAdClosed.
                 */
                final Intent gameIntent = new Intent(ContinueGameListener.this.chooser.getApplicationContext(), GameField.class);

            }
            // A new listener replaces any earlier one on the shared interstitial, so only this
            // click's intent is started on close.
            ChooseImage.getInterstitialAd(this.chooser).setAdListener(new ContinueGameInterstitialCallback());
            // Show the interstitial if it is ready; its callback starts the game afterwards.
            if (ChooseImage.getInterstitialAd(this.chooser).isLoaded()) {
                ChooseImage.getInterstitialAd(this.chooser).show();
                // Returning here leaves starting the game to onAdClosed; without it the game would
                // start twice.
                return;
            }

            // Ads are on but none is ready, so the game starts straight away with the same extras.
            intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            // true in all three paths of this listener.
            intent.putExtra("continue", true);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        } else {

            intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            intent.putExtra("continue", true);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        }

    }

    public ContinueGameListener(ChooseImage chooser, String[] assetNames, int position) {
        super();
        this.chooser = chooser;
        this.assetNames = assetNames;
        this.position = position;
    }

    public final ChooseImage chooser;
    public final String[] assetNames;
    public final int position;
}
