/*
 * Rounded drawable that places the bitmap with the framework Gravity.apply and reports a matching
 * rounded outline.
 */
package roundedbitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.NonNull;

public final class RoundedBitmapDrawable extends RoundedDrawable {

    public RoundedBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public final void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect) {
        Gravity.apply(gravity, w, h, bounds, outRect, 0);
    }

    @Override
    public final void getOutline(@NonNull Outline outline) {
        // Brings destRect up to date first, so the outline matches what draw paints, with the same
        // corner radius.
        updateDestRect();
        outline.setRoundRect(destRect, radius);
    }
}
