package app.puzzle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import c.e.b.d.g.a.pg;
import c.e.b.d.g.a.rg;

import com.game.puzzlegame.ChooseImage;
import com.game.puzzlegame.GameField;
import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Dialog button that opens GameField for the level at position as a new game. When showAd is set,
 * it goes to the rewarded ad instead.
 */
public final class LevelClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean loaded = false;
        if (this.chooser.showAd) {
            c.e.b.d.a.d_2.a builder = new c.e.b.d.a.d_2.a();
            builder.a(AdMobAdapter.class, ChooseImage.getExtras(this.chooser));
            c.e.b.d.a.d_2 adRequest1 = builder.a();
            AdStubListener adStub = new AdStubListener();
            pg rewardedImpl = ChooseImage.getRewardedAd(this.chooser).a;
            if (rewardedImpl == null) {
                throw null;
            }
            try {
                // loaded stays false if the remote call throws, so the ad branch then does
                // nothing.
                loaded = rewardedImpl.a.M();
            } catch (RemoteException e) {
                ((c.e.b.d.c.n.q) null).e("#007 Could not call remote method.", e);
            }
            // The rewarded ad is only shown once it has finished loading.
            if (loaded) {
                // This intent carries no extras and is never started here. With showAd set, this
                // listener starts no game itself.
                c.e.b.d.a.z.b adLoadCallback = new c.e.b.d.a.z.b() {
                    public final Intent intent = new Intent(LevelClickListener2.this.chooser.getApplicationContext(),
                            GameField.class);
                };
                c.e.b.d.a.z.a rewardedAd = ChooseImage.getRewardedAd(this.chooser);
                ChooseImage activityContext = this.chooser;
                pg showImpl = rewardedAd.a;
                if (showImpl == null) {
                    throw null;
                }
                try {
                    showImpl.a.a(new rg(adLoadCallback));
                    showImpl.a.w(new c.e.b.d.d.b<>(activityContext));
                } catch (RemoteException e) {
                    ((c.e.b.d.c.n.q) null).e("#007 Could not call remote method.", e);
                }
            }
        } else {
            Intent intent = new Intent(this.chooser.getApplicationContext(), GameField.class);
            // Wraps position into the array: with 5 names, position 7 gives index 2. An empty
            // array makes the modulo throw ArithmeticException.
            intent.putExtra("assetName", this.assetNames[this.position % this.assetNames.length]);
            intent.putExtra("pos", this.position);
            intent.putExtra("bundle", ChooseImage.getExtras(this.chooser));
            // false marks a fresh start; ContinueGameListener passes true here.
            intent.putExtra("continue", false);
            intent.putExtra("complexity", this.chooser.complexity);
            this.chooser.startActivity(intent);
        }

    }

    public LevelClickListener2(ChooseImage chooser, String[] assetNames, int position, i.h.b.c_2 callback) {
        super();
        this.chooser = chooser;
        this.assetNames = assetNames;
        this.position = position;
        this.callback = callback;
    }

    public final ChooseImage chooser;
    public final String[] assetNames;
    public final int position;
    public final i.h.b.c_2 callback;
}
