package app.puzzle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the AboutUs screen. Each row takes its text and subtitle by position, and rows from 2 on
 * take a picture preview. Taps are handled by ItemClickListener.
 */
public final class AboutUsAdapter extends RecyclerView.d_2 {
    public final Context context;
    public final List<String> texts;
    public final List<String> subtitles;
    public final String pictures[];
    public final AssetManager assetManager;
    public final boolean showAd;
    public final c.e.b.d.a.i_2 interstitialAd;
    public final ArrayList<String> urls;
    public final Bundle extras;

    public AboutUsAdapter(Context context, List<String> texts, List<String> subtitles, String pictures[], AssetManager assetManager, boolean showAd, c.e.b.d.a.i_2 interstitialAd, ArrayList<String> urls, Bundle extras) {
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
    public RecyclerView.y a(ViewGroup viewGroup, int i) {
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.about_us_element, viewGroup, false);

        return new ViewHolder(inflated);
    }

    @Override
    public int a() {
        // The row count follows texts. subtitles needs at least as many entries, and pictures
        // needs at least texts.size() - 2.
        return this.texts.size();
    }

    @Override
    public void a(RecyclerView.y viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Bitmap bitmap = null;
        TextView name = holder.name;
        name.setText(this.texts.get(i));
        TextView subtitle = holder.subtitle;
        subtitle.setText(this.subtitles.get(i));
        // Only row 0 clears its ad label; other rows keep the layout's text.
        if (i == 0) {
            TextView ad = holder.adText;
            ad.setText("");
        }
        if (i == 0 || i == 1) {
            // The first two rows show the launcher icon
            Bitmap icon = d.a.a.a.a.a(context.getResources().getDrawable(R.mipmap.ic_launcher), 0, 0, null, 7);
            holder.image.setImageBitmap(icon);
        } else {
            // We are using the local assets as content previews
            ImageView imageView = holder.image;
            // Rows from 2 on use pictures[i - 2], e.g. row 5 shows pictures[3].
            String picture = this.pictures[i - 2];
            // The launcher icon bitmap only supplies the target width and height for the preview.
            Bitmap imageBitmap = d.a.a.a.a.a(this.context.getResources().getDrawable(R.mipmap.ic_launcher), 0, 0, null, 7);
            int maxWidth = imageBitmap.getWidth();
            Bitmap imageBitmap2 = d.a.a.a.a.a(this.context.getResources().getDrawable(R.mipmap.ic_launcher), 0, 0, null, 7);
            int maxHeight = imageBitmap2.getHeight();
            // A zero bound would divide by zero below. In that case bitmap stays null and the row
            // shows no image.
            if (maxWidth != 0 && maxHeight != 0) {
                // Scale the image down to about the launcher icon size
                try {
                    InputStream bis = this.assetManager.open("app/" + picture);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(bis, new Rect(-1, -1, -1, -1), options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;
                    // The smaller of the two axis ratios is used, so neither side drops below the
                    // icon size. For example, 1024x768 against 192x192 gives min(5, 4) = 4.
                    int scaleFactor = Math.min(imageWidth / maxWidth, imageHeight / maxHeight);
                    // Rewinds the asset stream so the second, full decode starts at the beginning.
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
        // Every bind attaches a new listener holding the current position.
        holder.a_5.setOnClickListener(new ItemClickListener(this, i));
    }

    /**
     * Looks up the row views by id once per inflated row.
     */
    public static final class ViewHolder extends RecyclerView.y {
        public ImageView image;
        public TextView name;
        public final TextView adText;
        public TextView subtitle;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(ViewIds.image_show);
            name = view.findViewById(ViewIds.name);
            subtitle = view.findViewById(ViewIds.syb_text);
            adText = view.findViewById(ViewIds.ad_text);
        }
    }
}
