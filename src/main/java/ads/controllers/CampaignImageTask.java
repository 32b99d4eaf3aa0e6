/*
 * Decodes the image at path into a BitmapDrawable for a StaticAdsController's dialog fragment, run
 * as a Callable. It returns null at each step that cannot continue: empty image bounds, a missing
 * or detached fragment, a failed decode, or no activity.
 */
package ads.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import games.my.mrgs.MRGSDevice;

import java.util.concurrent.Callable;

import util.BitmapUtils;

public final class CampaignImageTask implements Callable {
    public final StaticAdsController owner;
    public final String path;

    @Override
    public final Object call() throws InterruptedException {
        StaticAdsController controller = owner;
        String path = this.path;
        // The controller holds the dialog weakly, so it may already be gone; it is read once here
        // and reused for the later activity lookup.
        Fragment dialog = (Fragment)controller.dialogRef.get();
        Rect imageBounds = BitmapUtils.getImageBounds(path);
        if (imageBounds.isEmpty() || dialog == null || dialog.isDetached()) {
            return null;
        }

        int screenWidth = MRGSDevice.getInstance().getScreenWidth();
        int screenHeight = MRGSDevice.getInstance().getScreenHeight();
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(
                path, imageBounds.width(), imageBounds.height(),
                screenWidth, screenHeight
        );
        if (bitmap == null) {
            return null;
        }
        // Waits 100 ms before reading the activity; an interrupt during the wait leaves call as
        // InterruptedException.
        Thread.sleep(100L);
        Activity activity = dialog.getActivity();
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        return new BitmapDrawable(resources, bitmap);
    }

    public CampaignImageTask(StaticAdsController controller, String path) {
        owner = controller;
        this.path = path;
    }
}
