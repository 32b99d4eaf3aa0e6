/*
 * Loads an ad background on a worker thread. For mode 0 it decodes the image file named by
 * argument, scaled against the screen size, into a BitmapDrawable for the StaticAdsController's
 * fragment; every failing case and any other mode returns null.
 */
package advertising.playable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import util.BitmapUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.AdvertDialogFragment;

import java.io.Serializable;
import java.util.concurrent.Callable;

public final class PlayableBitmapCallable implements Callable<Object> {

    public final int mode;
    public final Object source;
    public final Serializable argument;

    public PlayableBitmapCallable(Object source, Serializable argument, int mode) {
        this.mode = mode;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public Object call() throws InterruptedException {
        // mode 0 decodes the static ad background; the other mode's loader is not in the project
        switch (mode) {
            case 0: {
                // Mode 0 requires source to be a StaticAdsController and argument a String path;
                // other types throw ClassCastException.
                StaticAdsController controller = (StaticAdsController) source;
                String backgroundImage = (String) argument;
                AdvertDialogFragment view = controller.viewRef.get();
                final Rect iSize = BitmapUtils.getImageBounds(backgroundImage);

                // An empty bounds rectangle means the image could not be measured, so nothing is
                // decoded; a missing or detached fragment also ends the work early.
                if (iSize.isEmpty() || view == null || view.isDetached()) {
                    return null;
                }
                final int backgroundWidth = MRGSDevice.getInstance().getScreenWidth();
                final int backgroundHeight = MRGSDevice.getInstance().getScreenHeight();
                final Bitmap bgBitmap = BitmapUtils.decodeScaledBitmap(backgroundImage, iSize.width(), iSize.height(), backgroundWidth, backgroundHeight);
                if (bgBitmap != null) {
                    // If the thread is interrupted during this sleep, the call throws
                    // InterruptedException before the activity is checked.
                    Thread.sleep(100);
                    final Activity activity = view.getActivity();
                    if (activity == null) {
                        return null;
                    }
                    return new BitmapDrawable(activity.getResources(), bgBitmap);
                }
                return null;
            }
            default:
                return null;
        }
    }
}
