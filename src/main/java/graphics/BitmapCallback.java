/*
 * Callback with one method that receives a Bitmap and one that takes no bitmap.
 */
package graphics;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);

    void onEmpty();
}
