package android.app.wallpaper;

import android.util.SparseArray;

/**
 * The host's part: Robolectric 4.18.1's wallpaper shadow names this API 36 class, which SDK 35 lacks,
 * so WallpaperManager cannot load under it without this placeholder.
 */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return null;
    }
}
