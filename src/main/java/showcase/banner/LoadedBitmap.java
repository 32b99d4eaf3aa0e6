/*
 * Pairs a bitmap with the quality it was decoded from. EMPTY, with both fields null, marks a row
 * that has nothing cached to show.
 */
package showcase.banner;

import android.graphics.Bitmap;

import games.my.mrgs.showcase.internal.utils.AdsImageUtils;

public final class LoadedBitmap {

    public static final LoadedBitmap EMPTY = new LoadedBitmap(null, null);

    public final Bitmap bitmap;

    public final AdsImageUtils.QUALITY quality;

    public LoadedBitmap(Bitmap bitmap, AdsImageUtils.QUALITY quality) {
        this.bitmap = bitmap;
        this.quality = quality;
    }
}
