/*
 * A dialog click handler that works on the puzzle picture of a PieceTouchListener, with the action
 * picked by mode. The asset is located by the target's imagePrefix and the "assetName" extra of
 * the activity's intent, then decoded into a bitmap. Mode 0, gated by the "save" preference,
 * writes that bitmap as a JPEG into an app-named folder on external storage and makes it known to
 * the media store. Mode 1 installs it as the wallpaper. Each branch finishes the target's activity
 * afterwards, and every throwable escapes unchanged through rethrow.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import app.puzzle.FinishRunnable;
import app.puzzle.PieceTouchListener;
import app.puzzle.ScanCallbacks;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class PictureChoiceListenerAlt implements DialogInterface.OnClickListener {

    // 0: save the picture to external storage, 1: set it as wallpaper
    public final int mode;
    /**
     * Stored as Object and cast to PieceTouchListener wherever it is used; a wrong type is
     * detected only at click time, as a ClassCastException.
     */
    public final Object target;

    /**
     * No validation happens here; an unsupported mode surfaces only when onClick runs.
     */
    public PictureChoiceListenerAlt(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Both parameters are unused, so the outcome does not depend on which dialog button was
     * pressed.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            switch (mode) {
                case 0:
                    // A missing "save" entry reads as false, which skips the whole save block but
                    // still reaches finish.
                    if (((PieceTouchListener) target).settings.getBoolean("save", false)) {
                        final AssetManager assets = ((PieceTouchListener) target).context.getAssets();
                        Intrinsics.checkNotNullExpressionValue(assets, "context.assets");
                        // For example, imagePrefix "p" and assetName "q.png" open the asset
                        // "p/q.png"; an unknown name makes open throw an IOException that the
                        // outer catch rethrows.
                        final InputStream saveStream = assets.open(((PieceTouchListener) target).imagePrefix + "/" + ((PieceTouchListener) target).activity
                                .getIntent()
                                .getStringExtra("assetName"));
                        final Bitmap savePic = BitmapFactory.decodeStream(saveStream);
                        saveStream.close();
                        // A null result from decodeStream, meaning the data could not be decoded,
                        // triggers this check before anything is written to storage.
                        Intrinsics.checkNotNullExpressionValue(savePic, "BitmapFactory.decodeStre…tringExtra(\"assetName\")))");
                        // The folder is the external storage root plus the app name and a trailing
                        // slash; for example, root "/sdcard" and name "Tales" give
                        // "/sdcard/Tales/".
                        final String path = Environment.getExternalStorageDirectory().toString()
                                + "/"
                                + ((PieceTouchListener) target).context
                                .getResources()
                                .getString(R.string.app_name)
                                + "/";
                        // Missing parent folders are created as well; the boolean result is not
                        // checked, so a failure appears only when the file stream is opened.
                        new File(path).mkdirs();
                        // The file name is the millisecond clock value with no file extension.
                        final File file = new File(path, String.valueOf(System.currentTimeMillis()));
                        final OutputStream out;
                        try {
                            out = new FileOutputStream(file);
                            // The bitmap is written at full JPEG quality (100) into the stream
                            // before it is flushed and closed.
                            savePic.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            Toast.makeText(
                                    ((PieceTouchListener) target).context,
                                    ((PieceTouchListener) target).context.getResources().getString(R.string.saved)
                                            + file.getAbsolutePath()
                                            + "\"",
                                    2001).show();
                            out.flush();
                            out.close();
                            // A separate media store entry is created from the bitmap itself,
                            // titled by a fresh clock read that need not match the file name.
                            MediaStore.Images.Media.insertImage(((PieceTouchListener) target).context.getContentResolver(), savePic,
                                    String.valueOf(System.currentTimeMillis()),
                                    "Picture from "
                                            + ((PieceTouchListener) target).context.getResources().getString(R.string.app_name));
                            // Requests indexing of the saved file; passing null for MIME types
                            // lets the scanner infer them.
                            MediaScannerConnection.scanFile(
                                    ((PieceTouchListener) target).context,
                                    new String[]{file.toString()},
                                    null,
                                    ScanCallbacks.scanListener);
                            // A scan broadcast with the file's Uri announces the same file a
                            // second time.
                            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(file);
                            mediaScanIntent.setData(uri);
                            ((PieceTouchListener) target).context.sendBroadcast(mediaScanIntent);
                        } catch (final FileNotFoundException e) {
                            // This catch covers only FileNotFoundException from creating the
                            // output stream. An IOException from flush or close propagates through
                            // the outer catch instead, skipping finish.
                            FirebaseCrash.report(e);
                            e.printStackTrace();
                        }
                    }
                    ((PieceTouchListener) target).activity.finish();
                    break;

                case 1:
                    // The wallpaper path loads the same asset as the save path.
                    final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(((PieceTouchListener) target).context);
                    Intrinsics.checkNotNullExpressionValue(myWallpaperManager, "WallpaperManager.getInstance(context)");
                    final AssetManager assets1 = ((PieceTouchListener) target).context.getAssets();
                    Intrinsics.checkNotNullExpressionValue(assets1, "context.assets");
                    final InputStream setStream = assets1.open(((PieceTouchListener) target).imagePrefix + "/" + ((PieceTouchListener) target).activity
                            .getIntent()
                            .getStringExtra("assetName"));
                    final Bitmap setPic = BitmapFactory.decodeStream(setStream);
                    setStream.close();
                    Intrinsics.checkNotNullExpressionValue(setPic, "BitmapFactory.decodeStre…tringExtra(\"assetName\")))");
                    // Failures from setBitmap are reported and then ignored, so the activity is
                    // still finished below.
                    try {
                        myWallpaperManager.setBitmap(setPic);
                        Toast.makeText(((PieceTouchListener) target).context, R.string.wallpaper, Toast.LENGTH_SHORT).show();
                        // The Handler is attached to the current thread's Looper, and the
                        // FinishRunnable built from the target runs 1100 milliseconds later.
                        new Handler().postDelayed(new FinishRunnable((PieceTouchListener) target), 1100);
                    } catch (final Exception e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    ((PieceTouchListener) target).activity.finish();
                    break;

                default:
                    // throw null produces a NullPointerException, so modes other than 0 and 1 end
                    // here and are rethrown by the outer catch.
                    throw null;
            }
        } catch (final Throwable thrown) {
            // The catch of Throwable absorbs the checked IOExceptions of the asset stream calls,
            // which the onClick signature could not declare.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as IOException) unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Because of erasure the cast is unchecked at runtime and the same throwable is thrown;
        // returning RuntimeException lets callers write throw rethrow(...) so the compiler sees no
        // fall-through.
        throw (T) thrown;
    }
}
