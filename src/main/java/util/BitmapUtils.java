package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Only the header is decoded, so no pixel memory is used. A missing file, a null name or a
     * decode error yields an empty 0 by 0 rect.
     */
    public static Rect getImageBounds(String fileName) {
        if (fileName != null && new File(fileName).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName, options);
                int width = options.outWidth;
                int height = options.outHeight;
                return new Rect(0, 0, width, height);
            } catch (Throwable ignored) {
            }
        }

        return new Rect(0, 0, 0, 0);
    }

    /**
     * Returns null when the file is absent, cannot be decoded, or memory runs out.
     */
    public static Bitmap decodeScaledBitmap(String fileName, int sourceWidth, int sourceHeight, int dirtyDestinationWidth, int dirtyDestinationHeight) {
        Bitmap bitmap = null;
        int destinationWidth = dirtyDestinationWidth;
        int destinationHeight = dirtyDestinationHeight;
        try {
            long available = Runtime.getRuntime().maxMemory();
            // The factor is the floor of the larger shrink ratio, for example 4000 by 3000 into
            // 1000 by 1000 gives 4.
            int aligned = (int) calculateSampleSize(sourceWidth, sourceHeight, destinationWidth, destinationHeight);

            // A full decode then rescale is used only with at least 68,000,000 bytes of heap and
            // no shrink of two or more; otherwise the decoder subsamples.
            if ((available >= 68000000) && (aligned < 2) ) {
                if (fileName != null) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        try (FileInputStream in = new FileInputStream(file)) {
                            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MRGSLog.error("MRGSAdvertising can not open bitmap file. File is not exists");
                    }
                }
                if (bitmap != null) {
                    bitmap = scaleBitmap(bitmap, destinationWidth, destinationHeight, false);
                }

            } else {
                if (fileName != null && new File(fileName).exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = aligned;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // Purgeable decoding is only set below API 21.
                            options.inPurgeable = true;
                        }
                        bitmap = BitmapFactory.decodeFile(fileName, options);
                    } catch (Throwable e) {
                        MRGSLog.error("getScaledBitmap", e);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return bitmap;
    }

    public static long calculateSampleSize(int imageWidth, int imageHeight, int destinationWidth, int destinationHeight) {
        // A zero destination size makes the ratio infinite.
        float k = Math.max((float) imageHeight / destinationHeight, (float) imageWidth / destinationWidth);
        return Math.round(Math.floor(k));
    }

    @NonNull
    public static Bitmap scaleBitmap(Bitmap image, int destinationWidth, int destinationHeight, boolean filter) {
        int source_width = image.getWidth();
        int source_height = image.getHeight();

        // The smaller ratio keeps the aspect ratio, for example 400 by 200 into 100 by 100 gives
        // scale 0.25 and a 100 by 50 result.
        float heightScale = (float) destinationHeight / source_height;
        float widthScale = (float) destinationWidth / source_width;
        final float scale = Math.min(heightScale, widthScale);

        final float scaledWidth = scale * source_width;
        final float scaledHeight = scale * source_height;

        // The float sizes are truncated toward zero when cast.
        return Bitmap.createScaledBitmap(image, (int) scaledWidth, (int) scaledHeight, filter);
    }
}
