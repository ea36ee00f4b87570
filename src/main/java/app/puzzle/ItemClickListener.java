package app.puzzle;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.game.puzzlegame.ChooseImage;
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Plays a tap sound, then opens the row's target once the sound completes.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final AboutUsAdapter adapter;
    public final int position;

    public ItemClickListener(AboutUsAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        MediaPlayer mp = MediaPlayer.create(adapter.context, R.raw.simple_tap);
        mp.setLooping(false);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                Intent intent;
                Context context;

                // Rows other than 0 open urls.get(position - 1), e.g. row 2 uses urls.get(1).
                if (position != 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.urls.get(position - 1)));
                    context = adapter.context;
                } else if (adapter.showAd) {
                    // Open the picture chooser once the interstitial is closed, then load the next ad
                    adapter.interstitialAd.a(new c.e.b.d.a.b() {
                        final Intent intent = new Intent(adapter.context, ChooseImage.class);

                        @Override
                        public void a() {
                            intent.putExtra("bundle", adapter.extras);

                            adapter.context.startActivity(intent);
                            // A fresh request is loaded after each close, so a later tap can show
                            // an ad again.
                            c.e.b.d.a.d_2.a builder = new c.e.b.d.a.d_2.a();
                            builder.a(AdMobAdapter.class, adapter.extras);

                            c.e.b.d.a.d_2 request = builder.a();

                            adapter.interstitialAd.a(request);
                        }

                        @Override
                        public void e() {
                        }
                    });

                    // A loaded ad is shown, and the chooser then opens from the close callback
                    // above. Without a loaded ad, the chooser opens right away.
                    if (adapter.interstitialAd.a()) {
                        adapter.interstitialAd.b();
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
