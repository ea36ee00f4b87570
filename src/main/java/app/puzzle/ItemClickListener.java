/*
 * Handles a tap on an AboutUsAdapter row by playing a tap sound and navigating only once that
 * sound completes. Row 0 opens ChooseImage with the adapter's extras bundle, going through the
 * interstitial first when showAd is set and an ad is loaded. Any other row opens
 * adapter.urls[position - 1] with ACTION_VIEW. The adapter's context, interstitial and extras are
 * read at tap time.
 */
package app.puzzle;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.game.puzzlegame.ChooseImage;
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class ItemClickListener implements View.OnClickListener {
    public final AboutUsAdapter adapter;
    public final int position;

    public ItemClickListener(AboutUsAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // A new player is created for each tap, and navigation happens in its completion callback,
        // so it starts only after the sound has played.
        MediaPlayer mp = MediaPlayer.create(adapter.context, R.raw.simple_tap);
        mp.setLooping(false);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                // The player is not reused, so it is released once the sound ends.
                mediaPlayer.release();
                Intent intent;
                Context context;

                if (position != 0) {
                    // Row 1 maps to urls[0] and row 2 to urls[1], because row 0 has no link.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.urls.get(position - 1)));
                    context = adapter.context;
                } else if (adapter.showAd) {
                    // Open the picture chooser once the interstitial is closed, then load the next ad
                    adapter.interstitialAd.setAdListener(new AdListener() {
                        final Intent intent = new Intent(adapter.context, ChooseImage.class);

                        @Override
                        public void onAdClosed() {
                            intent.putExtra("bundle", adapter.extras);

                            adapter.context.startActivity(intent);
                            AdRequest.Builder builder = new AdRequest.Builder();
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, adapter.extras);

                            AdRequest request = builder.build();

                            // The next ad is requested with the same extras as network extras, so
                            // a later tap can show it.
                            adapter.interstitialAd.loadAd(request);
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });

                    // While an ad is showing, return skips the startActivity at the end, because
                    // onAdClosed starts ChooseImage instead. With no loaded ad, the chooser opens
                    // at once.
                    if (adapter.interstitialAd.isLoaded()) {
                        adapter.interstitialAd.show();
                        return;
                    } else {
                        intent = new Intent(adapter.context, ChooseImage.class);
                        intent.putExtra("bundle", adapter.extras);
                        context = adapter.context;
                    }
                } else {
                    intent = new Intent(adapter.context, ChooseImage.class);
                    intent.putExtra("bundle", adapter.extras);
                    context = adapter.context;
                }
                context.startActivity(intent);
            }
        });

        mp.start();
    }
}
