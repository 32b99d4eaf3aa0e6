package advertising.playable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import app.util.BitmapUtils;

import app.common.LoadCallback;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.VideoAdsFragment;

import io.bidmachine.media3.datasource.DataSourceBitmapLoader;

import java.util.concurrent.Callable;

/**
 * Same two-mode layout as PlayableBitmapCallable. Here a failure in mode 0 returns
 * LoadCallback.EMPTY instead of null, and there is no delay and no detached check.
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
        // mode 0 decodes the video ad background, any other mode loads the uri through the loader
        switch (mode) {
            case 0: {
                VideoAdsController controller = (VideoAdsController) source;
                String backgroundImage = (String) argument;
                VideoAdsFragment view = controller.viewRef.get();
                final Rect iSize = BitmapUtils.getImageSize(backgroundImage);
                // Needs a known image size, a live fragment and a decoded bitmap. If any of these
                // is missing, the code falls through to the empty result.
                if (!iSize.isEmpty()) {
                    if (view != null) {
                        final int backgroundWidth = MRGSDevice.getInstance().getScreenWidth();
                        final int backgroundHeight = MRGSDevice.getInstance().getScreenHeight();
                        final Bitmap bgBitmap = BitmapUtils.decodeScaledBitmap(backgroundImage, iSize.width(), iSize.height(), backgroundWidth, backgroundHeight);
                        if (bgBitmap != null) {
                            return LoadCallback.of(new BitmapDrawable(view.getActivity().getResources(), bgBitmap));
                        }
                    }
                }
                return LoadCallback.EMPTY;
            }
            default: {
                DataSourceBitmapLoader loader = (DataSourceBitmapLoader) source;
                // In this mode the argument must be a Uri. Passing a String throws
                // ClassCastException.
                Uri bitmapUri = (Uri) argument;
                return DataSourceBitmapLoader.b(loader, bitmapUri);
            }
        }
    }
}
