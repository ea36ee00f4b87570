/*
 * Handles a tap on a ChooseImage picture tile. At tap time it may replace the chooser's complexity
 * with a per-picture stored value. When showAd is set, it also installs an interstitial listener
 * that later launches GameField. It then plays a tap sound, and the inner Listener decides on
 * completion. An unlocked picture marked finished starts a new game, through the ad when one is
 * loaded. An unlocked unfinished picture asks whether to continue, and a locked one shows the
 * choose-ad dialog. Every completion finally stores -1 under the picture's newcomplexity key.
 */
package app.puzzle;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.game.puzzlegame.ChooseImage;
import com.game.puzzlegame.GameField;
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.jvm.internal.Ref;

public final class LevelClickListener implements View.OnClickListener {
    public final ChooseImage.PictureAdapter adapter;
    public final int position;

    public LevelClickListener(ChooseImage.PictureAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The editor is opened here but written only in Listener.onCompletion, after the sound
        // ends.
        SharedPreferences.Editor editor = ChooseImage.getSettings(adapter.chooser).edit();
        if (adapter.chooser.defaultComplexity) {
            ChooseImage chooser = adapter.chooser;
            // The position wraps over the name array: with 5 names, position 7 gives index 2. The
            // stored value is keyed name + "newcomplexity", with the current complexity as the
            // fallback.
            int complexityNeutral = ChooseImage.getSettings(chooser).getInt(adapter.pictureNames[position % adapter.pictureNames.length] + "newcomplexity", adapter.chooser.complexity);
            adapter.chooser.complexity = complexityNeutral;
        }
        if (adapter.chooser.showAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, ChooseImage.getExtras(adapter.chooser));
            // Built now and captured by the listener, so the same request loads the next ad after
            // this one closes.
            AdRequest request = builder.build();
            // Replaces any listener that an earlier tap set on the shared interstitial.
            ChooseImage.getInterstitialAd(adapter.chooser).setAdListener(new AdListener() {
                final Intent intent = new Intent(adapter.chooser.getApplicationContext(), GameField.class);

                // Starts the game and loads the next ad. The intent carries extras only if
                // onAdOpened ran earlier.
                @Override
                public final void onAdClosed() {
                    adapter.chooser.startActivity(intent);
                    ChooseImage.getInterstitialAd(adapter.chooser).loadAd(request);
                }

                @Override
                public void onAdOpened() {
                    // These extras are written when the ad opens, so complexity is whatever the
                    // chooser holds at that moment.
                    intent.putExtra("assetName", adapter.pictureNames[position % adapter.pictureNames.length]);
                    intent.putExtra("pos", position);
                    intent.putExtra("bundle", ChooseImage.getExtras(adapter.chooser));
                    intent.putExtra("continue", false);
                    intent.putExtra("complexity", adapter.chooser.complexity);
                }
            });
        }

        // All branching waits for the sound's completion callback in Listener.
        MediaPlayer mp = MediaPlayer.create(adapter.context, R.raw.simple_tap);
        mp.setLooping(false);
        LevelClickListener levelClickListener = this;
        mp.setOnCompletionListener(new Listener(editor, levelClickListener));
        mp.start();
    }

    /**
     * Completion callback holding the editor from the tap and the tapped LevelClickListener.
     */
    final class Listener implements MediaPlayer.OnCompletionListener {
        final SharedPreferences.Editor prefsEditor;

        final LevelClickListener owner;

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // The player is created per tap and is not reused.
            mediaPlayer.release();
            if (this.owner.adapter.chooser.unlockedIndices.contains(this.owner.position)) {
                String pictureName = this.owner.adapter.pictureNames[this.owner.position % this.owner.adapter.pictureNames.length];

                // With no stored _isFinished flag the default is true, so a never-played picture
                // takes the new-game path.
                if (ChooseImage.getSettings(this.owner.adapter.chooser).getBoolean(pictureName + "_isFinished", true)) {

                    // Showing the ad defers the game start to onAdClosed of the listener installed
                    // in onClick, which is only installed when showAd is true.
                    if (ChooseImage.getInterstitialAd(this.owner.adapter.chooser).isLoaded() && this.owner.adapter.chooser.showAd) {
                        InterstitialAd mInterstitialAd = ChooseImage.getInterstitialAd(this.owner.adapter.chooser);
                        mInterstitialAd.show();
                    } else {
                        // Without a shown ad, the game starts at once with the same extras
                        // onAdOpened would add, with continue set to false.
                        Intent data = new Intent(this.owner.adapter.chooser.getApplicationContext(), GameField.class);
                        data.putExtra("assetName", this.owner.adapter.pictureNames[this.owner.position % this.owner.adapter.pictureNames.length]);
                        data.putExtra("pos", this.owner.position);
                        data.putExtra("bundle", ChooseImage.getExtras(this.owner.adapter.chooser));
                        data.putExtra("continue", false);
                        data.putExtra("complexity", this.owner.adapter.chooser.complexity);
                        this.owner.adapter.chooser.startActivity(data);
                    }
                } else {
                    // Ask whether to continue the unfinished puzzle
                    ChooseImage chooseImage = this.owner.adapter.chooser;
                    String[] pictureNames = this.owner.adapter.pictureNames;
                    int adapterPosition = this.owner.position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(chooseImage);
                    builder.setMessage(R.string.continie_text);
                    builder.setTitle(R.string.continue_title);
                    ContinueGameListener yesListener = new ContinueGameListener(chooseImage, pictureNames, adapterPosition);
                    builder.setPositiveButton("Yes", yesListener);
                    NewGameListener noListener = new NewGameListener(chooseImage, pictureNames, adapterPosition);
                    builder.setNegativeButton("No", noListener);
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                // Show the choose-ad dialog for a locked picture
                ChooseImage chooseImage = this.owner.adapter.chooser;
                String[] pictureNames = this.owner.adapter.pictureNames;
                int adapterPosition = this.owner.position;
                Ref.BooleanRef adFlag = new Ref.BooleanRef();
                adFlag.element = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(chooseImage);
                builder.setMessage(R.string.choose_ad_text);
                builder.setTitle(R.string.choose_ad_title);
                // adFlag starts with element = false before it is handed to the Yes listener.
                ChooseAdYesListener yesListener = new ChooseAdYesListener(chooseImage, pictureNames, adapterPosition, adFlag);
                builder.setPositiveButton("Yes", yesListener);
                DismissClickListener noListener = new DismissClickListener(builder);
                builder.setNegativeButton("No", noListener);
                Dialog dialog = builder.create();
                dialog.show();
            }

            SharedPreferences.Editor prefsEditor = this.prefsEditor;
            // Runs after every branch, including when only a dialog was shown. apply writes the
            // change asynchronously.
            prefsEditor.putInt(this.owner.adapter.pictureNames[this.owner.position % this.owner.adapter.pictureNames.length] + "newcomplexity", -1);
            this.prefsEditor.apply();
        }

        Listener(SharedPreferences.Editor editor, LevelClickListener levelClickListener) {
            this.prefsEditor = editor;
            this.owner = levelClickListener;
        }
    }
}
