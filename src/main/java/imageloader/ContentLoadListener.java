package imageloader;

import android.graphics.Bitmap;

/**
 * Receives a decoded banner bitmap on the main thread.
 */
public interface ContentLoadListener {
    void onBitmapLoaded(String path, Bitmap bitmap, int position);
}
