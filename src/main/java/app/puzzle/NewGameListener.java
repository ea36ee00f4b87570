/*
 * Handles a dialog button that starts a new game in GameField, with "continue" false. If the
 * chooser's showAd flag is on and its interstitial has loaded, a NewGameInterstitialCallback is
 * installed and the ad is shown; the callback fills its intent in onAdOpened, starts it in
 * onAdClosed and then reloads the interstitial. Otherwise the intent is built and started
 * directly. All paths set the same five extras, picking the asset name at position modulo the
 * number of names.
 */
package app.puzzle;

import android.content.DialogInterface;
import android.content.Intent;

import com.game.puzzlegame.ChooseImage;
import com.game.puzzlegame.GameField;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class NewGameListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (this.chooser.showAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, ChooseImage.getExtras(this.chooser));
            // Handed to the callback so the same request, with the chooser's extras, is used to
            // reload after the ad closes.
            final AdRequest adRequest = builder.build();
            // The callback is set before showing, so its onAdClosed is in place to start the game.
            ChooseImage.getInterstitialAd(this.chooser).setAdListener(new NewGameInterstitialCallback(adRequest));
            // Show the interstitial if it is ready; its callback starts the game afterwards.
            if (ChooseImage.getInterstitialAd(this.chooser).isLoaded()) {
                ChooseImage.getInterstitialAd(this.chooser).show();
                // The game is then started only by the callback's onAdClosed, not here as well.
                return;
            }

            // Ads are on but the interstitial is not loaded, so the game starts without an ad.
            intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            // position wraps over the names, e.g. 9 with 4 names gives index 1; an empty array
            // throws ArithmeticException.
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            // false in every path, which is what sets this listener apart from the continue-game
            // one.
            intent.putExtra("continue", false);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        } else {

            intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            intent.putExtra("continue", false);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        }

    }

    public NewGameListener(ChooseImage chooser, String[] assetNames, int position) {
        super();
        this.chooser = chooser;
        this.assetNames = assetNames;
        this.position = position;
    }

    public final ChooseImage chooser;
    public final String[] assetNames;
    public final int position;

    /**
     * Inner, not static, so it reads the outer listener's chooser, assetNames and position.
     */
    public class NewGameInterstitialCallback extends AdListener {

        @Override
        public void onAdClosed() {
            // Starts gameIntent with whatever extras it holds; only onAdOpened adds them.
            chooser.startActivity(this.gameIntent);
            // Loads the next interstitial with the stored request so a later click can show one.
            ChooseImage.getInterstitialAd(chooser).loadAd(adRequest);
        }

        /**
         * Fills the intent that onAdClosed will start, with the same extras as the direct paths.
         */
        @Override
        public void onAdOpened() {
            this.gameIntent.putExtra("assetName", assetNames[position % assetNames.length]);
            this.gameIntent.putExtra("pos", position);
            this.gameIntent.putExtra("bundle", ChooseImage.getExtras(chooser));
            this.gameIntent.putExtra("continue", false);
            this.gameIntent.putExtra("complexity", chooser.complexity);
        }

        public NewGameInterstitialCallback(AdRequest adRequest) {
            super();
            this.adRequest = adRequest;
            // The intent is built from the outer chooser's application context, which the outer
            // constructor has already set.
            this.gameIntent = new Intent(chooser.getApplicationContext(), GameField.class);
        }

        private final AdRequest adRequest;
        private final Intent gameIntent;
    }
}
