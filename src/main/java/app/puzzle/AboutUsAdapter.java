/*
 * Feeds a RecyclerView list of about-us rows: each row shows texts[i] and subtitles[i] with an
 * image, and gets an ItemClickListener for its position. Rows 0 and 1 show the launcher icon.
 * Every later row decodes the asset "app/" + pictures[i - 2], subsampled toward the icon's pixel
 * size. The row count comes from texts, so subtitles must be at least as long and pictures needs
 * texts.size() - 2 entries. The ad flag, interstitial, urls and extras are not read here;
 * ItemClickListener reads them through this adapter.
 */
package app.puzzle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableKt;
import androidx.recyclerview.widget.RecyclerView;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AboutUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<String> texts;
    public final List<String> subtitles;
    /**
     * Indexed by position minus 2, because the first two rows have no picture.
     */
    public final String pictures[];
    public final AssetManager assetManager;
    public final boolean showAd;
    public final InterstitialAd interstitialAd;
    /**
     * ItemClickListener reads this at position minus 1 for every row except the first.
     */
    public final ArrayList<String> urls;
    public final Bundle extras;

    public AboutUsAdapter(Context context, List<String> texts, List<String> subtitles, String pictures[], AssetManager assetManager, boolean showAd, InterstitialAd interstitialAd, ArrayList<String> urls, Bundle extras) {
        super();

        this.context = context;
        this.texts = texts;
        this.subtitles = subtitles;
        this.pictures = pictures;
        this.assetManager = assetManager;
        this.showAd = showAd;
        this.interstitialAd = interstitialAd;
        this.urls = urls;
        this.extras = extras;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.about_us_element, viewGroup, false);

        return new ViewHolder(inflated);
    }

    @Override
    public int getItemCount() {
        return this.texts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Bitmap bitmap = null;
        TextView name = holder.name;
        name.setText(this.texts.get(i));
        TextView subtitle = holder.subtitle;
        subtitle.setText(this.subtitles.get(i));
        if (i == 0) {
            TextView ad = holder.adText;
            ad.setText("");
        }
        if (i == 0 || i == 1) {
            // The first two rows show the launcher icon
            Bitmap icon = toBitmap(context.getResources().getDrawable(R.mipmap.ic_launcher));
            holder.image.setImageBitmap(icon);
        } else {
            // We are using the local assets as content previews
            ImageView imageView = holder.image;
            String picture = this.pictures[i - 2];
            Bitmap imageBitmap = toBitmap(this.context.getResources().getDrawable(R.mipmap.ic_launcher));
            int maxWidth = imageBitmap.getWidth();
            Bitmap imageBitmap2 = toBitmap(this.context.getResources().getDrawable(R.mipmap.ic_launcher));
            int maxHeight = imageBitmap2.getHeight();
            // A zero icon dimension would make the divisions below divide by zero. In that case
            // the decode is skipped, bitmap stays null and the ImageView is cleared.
            if (maxWidth != 0 && maxHeight != 0) {
                // Scale the image down to about the launcher icon size
                try (InputStream bis = this.assetManager.open("app/" + picture)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // First pass: inJustDecodeBounds fills outWidth and outHeight without
                    // allocating pixels. The Rect only receives padding and is not read
                    // afterwards.
                    BitmapFactory.decodeStream(bis, new Rect(-1, -1, -1, -1), options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;
                    // Each side is divided by the icon side with integer division, and the smaller
                    // result is kept. For example, a 1024x768 asset with a 192x192 icon gives
                    // min(5, 4) = 4, so the decode comes out at about 256x192.
                    int scaleFactor = Math.min(imageWidth / maxWidth, imageHeight / maxHeight);
                    // Rewinds the asset stream so the second decode reads from the first byte
                    // again, not from where the bounds pass stopped.
                    bis.reset();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scaleFactor;
                    options.inPurgeable = true;

                    bitmap = BitmapFactory.decodeStream(bis, new Rect(-1, -1, -1, -1), options);
                } catch (IOException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }

            imageView.setImageBitmap(bitmap);
        }
        holder.itemView.setOnClickListener(new ItemClickListener(this, i));
    }

    // core-ktx's toBitmap at the drawable's own size
    private static Bitmap toBitmap(Drawable drawable) {
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    /**
     * Caches the row's four child views, each looked up once by id when the row view is created.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public final TextView adText;
        public TextView subtitle;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image_show);
            name = view.findViewById(R.id.name);
            subtitle = view.findViewById(R.id.syb_text);
            adText = view.findViewById(R.id.ad_text);
        }
    }
}
