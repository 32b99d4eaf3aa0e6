/*
 * Static helpers that create bitmaps in a chosen color space and return the platform's named
 * ColorSpace instances, each getter making one ColorSpace.get call with a fixed Named constant.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

public abstract class ColorSpaces {

    /**
     * Passes a null display, so the bitmap keeps the default density instead of one taken from
     * display metrics; width and height must both be positive or the platform throws
     * IllegalArgumentException.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        return Bitmap.createBitmap(null, width, height, config, hasAlpha, colorSpace);
    }

    public static ColorSpace getAces() {
        return ColorSpace.get(ColorSpace.Named.ACES);
    }

    public static ColorSpace getAcesCg() {
        return ColorSpace.get(ColorSpace.Named.ACESCG);
    }

    public static ColorSpace getAdobeRgb() {
        return ColorSpace.get(ColorSpace.Named.ADOBE_RGB);
    }

    public static ColorSpace getBt2020() {
        return ColorSpace.get(ColorSpace.Named.BT2020);
    }

    public static ColorSpace getDciP3() {
        return ColorSpace.get(ColorSpace.Named.DCI_P3);
    }

    public static ColorSpace getDisplayP3() {
        return ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
    }

    /**
     * Extended sRGB allows component values outside 0 to 1, which the plain sRGB from getSrgb does
     * not.
     */
    public static ColorSpace getExtendedSrgb() {
        return ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB);
    }

    public static ColorSpace getLinearExtendedSrgb() {
        return ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
    }

    public static ColorSpace getLinearSrgb() {
        return ColorSpace.get(ColorSpace.Named.LINEAR_SRGB);
    }

    public static ColorSpace getNtsc1953() {
        return ColorSpace.get(ColorSpace.Named.NTSC_1953);
    }

    public static ColorSpace getProPhotoRgb() {
        return ColorSpace.get(ColorSpace.Named.PRO_PHOTO_RGB);
    }

    public static ColorSpace getSmpteC() {
        return ColorSpace.get(ColorSpace.Named.SMPTE_C);
    }

    public static ColorSpace getSrgb() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
