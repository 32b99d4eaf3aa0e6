/*
 * Rounded drawable that places the bitmap inside its bounds through f_2.b. That call receives the
 * gravity, the intrinsic size, the bounds, the output rect and a trailing 0.
 */
package roundedbitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.core.view.f_2;

public final class LegacyRoundedDrawable extends RoundedDrawable {

    public LegacyRoundedDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public final void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect) {
        f_2.b(gravity, w, h, bounds, outRect, 0);
    }
}
