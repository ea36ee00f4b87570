/*
 * Loads one picture tile for the ChooseImage adapter. Each run starts a new AsyncTask that decodes
 * pictureNames[position] off the main thread. Back on the main thread, it dims locked pictures to
 * 0.6 alpha and colours the tile gold for positions in winIndices, colorPrimary otherwise. It then
 * sets the bitmap.
 */
package app.puzzle;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.game.puzzlegame.ChooseImage;
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

public final class LoadImageRunnable implements Runnable {
    public final ChooseImage.PictureAdapter adapter;
    public final int position;
    public final ChooseImage.PictureAdapter.PictureHolder holder;

    public LoadImageRunnable(ChooseImage.PictureAdapter adapter, int position, ChooseImage.PictureAdapter.PictureHolder holder) {
        super();

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void run() {
        new AsyncTask<Void, Void, Void>() {
            // Carries the decoded image from doInBackground to onPostExecute, because the task's
            // result type is Void.
            private Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... voids) {
                bitmap = ChooseImage.decodeScaledBitmap(adapter.chooser, holder.imageView, adapter.pictureNames[position]);

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // Dim pictures that are still locked
                if (!adapter.chooser.unlockedIndices.contains(position)) {
                    holder.imageView.setAlpha(0.6f);
                } else {
                    holder.imageView.setAlpha(1.0f);
                }

                if (adapter.chooser.winIndices.contains(position)) {
                    holder.constraintLayout.setBackgroundColor(adapter.chooser.getResources().getColor(R.color.gold));
                } else {
                    holder.constraintLayout.setBackgroundColor(adapter.chooser.getResources().getColor(R.color.colorPrimary));
                }
                holder.imageView.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
