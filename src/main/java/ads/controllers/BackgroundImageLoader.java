/*
 * Loads an image file into a drawable as a Callable, for one of two owner types chosen by kind.
 * Both branches read the image bounds, stop if they are empty or the owner's fragment is gone,
 * decode the bitmap against the screen size, and wrap it with the Resources of the fragment's
 * activity. The interstitial kind returns a BitmapDrawable or null; every other kind returns an
 * Optional.
 */
package ads.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.advertising.internal.o0_2;

import java.util.concurrent.Callable;

import common.Optional;
import util.BitmapUtils;

public final class BackgroundImageLoader implements Callable {
    public final Object owner;
    public final String path;
    /**
     * Selects the branch in call; KIND_INTERSTITIAL is the only named value, and any other number
     * falls to the default branch.
     */
    public final int kind;
    public static final int KIND_INTERSTITIAL = 0;

    @Override
    public final Object call() {
        switch(kind) {
            case KIND_INTERSTITIAL: {
                // For KIND_INTERSTITIAL the owner must be a PlayableAdController, otherwise this
                // cast throws ClassCastException.
                PlayableAdController controller = (PlayableAdController) owner;
                String path = this.path;
                Fragment viewRef = controller.viewRef.get();
                Rect imageBounds = BitmapUtils.getImageBounds(path);
                // Unlike the default branch, this also stops when the fragment is detached, so no
                // decode is done for a fragment removed from its activity.
                if (!imageBounds.isEmpty() && viewRef != null && !viewRef.isDetached()) {
                    int screenWidth = MRGSDevice.getInstance().getScreenWidth();
                    int screenHeight = MRGSDevice.getInstance().getScreenHeight();
                    // The decode receives the image's own width and height from getImageBounds
                    // plus the current screen width and height from MRGSDevice.
                    Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, imageBounds.width(), imageBounds.height(), screenWidth, screenHeight);
                    if (bitmap != null) {
                        Activity activity = viewRef.getActivity();
                        if (activity != null) {
                            return new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }

                    // Null here covers both a failed decode and a fragment that has no activity.
                    return null;
                }


                return null;
            }
            default: {
                // Any kind other than 0 lands here, so owner must then be a VideoPlayer or this
                // cast throws ClassCastException.
                VideoPlayer controller = (VideoPlayer) this.owner;
                String path = this.path;
                Fragment fragment = (o0_2) controller.fragmentRef.get();
                Rect imageBounds = BitmapUtils.getImageBounds(path);
                // The entry check is only for a null fragment, not a detached one. Every failure
                // returns Optional.EMPTY rather than null, so callers of this kind never see null.
                if (!imageBounds.isEmpty() && fragment != null) {

                    int screenWidth = MRGSDevice.getInstance().getScreenWidth();
                    int screenHeight = MRGSDevice.getInstance().getScreenHeight();
                    Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, imageBounds.width(), imageBounds.height(), screenWidth, screenHeight);
                    if (bitmap != null) {
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            return Optional.of(new BitmapDrawable(activity.getResources(), bitmap));
                        }
                    }

                    return Optional.EMPTY;
                }

                return Optional.EMPTY;
            }
        }
    }

    public BackgroundImageLoader(Object owner, String path, int type) {
        this.kind = type;
        this.owner = owner;
        this.path = path;
    }
}
