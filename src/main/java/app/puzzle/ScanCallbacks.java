package app.puzzle;

import android.media.MediaScannerConnection;

/**
 * Scan callback for saved pictures; nothing is done once the scan completes.
 */
public final class ScanCallbacks {
    public static final MediaScannerConnection.OnScanCompletedListener scanListener = (path, uri) -> {
    };

    private ScanCallbacks() {
    }
}
