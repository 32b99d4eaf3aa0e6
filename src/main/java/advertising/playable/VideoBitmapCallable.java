package advertising.playable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import util.BitmapUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.VideoAdsFragment;

import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * Same two-mode layout as PlayableBitmapCallable. Here a failure in mode 0 returns an empty
 * Optional instead of null, and there is no delay and no detached check.
 */
public final class VideoBitmapCallable implements Callable<Object> {

    public final int mode;
    public final Object source;
    public final Comparable argument;

    public VideoBitmapCallable(Object source, Comparable argument, int mode) {
        this.mode = mode;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public Object call() {
        // mode 0 decodes the video ad background; the other mode's loader is not in the project
        switch (mode) {
            case 0: {
                VideoAdsController controller = (VideoAdsController) source;
                String backgroundImage = (String) argument;
                VideoAdsFragment view = controller.viewRef.get();
                final Rect iSize = BitmapUtils.getImageBounds(backgroundImage);
                // Needs a known image size, a live fragment and a decoded bitmap. If any of these
                // is missing, the code falls through to the empty result.
                if (!iSize.isEmpty()) {
                    if (view != null) {
                        final int backgroundWidth = MRGSDevice.getInstance().getScreenWidth();
                        final int backgroundHeight = MRGSDevice.getInstance().getScreenHeight();
                        final Bitmap bgBitmap = BitmapUtils.decodeScaledBitmap(backgroundImage, iSize.width(), iSize.height(), backgroundWidth, backgroundHeight);
                        final Context context = view.getActivity();
                        if (bgBitmap != null && context != null) {
                            return Optional.of(new BitmapDrawable(context.getResources(), bgBitmap));
                        }
                    }
                }
                return Optional.empty();
            }
            default:
                return Optional.empty();
        }
    }
}
