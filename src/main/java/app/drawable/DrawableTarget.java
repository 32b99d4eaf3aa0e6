/*
 * Callbacks for a drawable load: before it starts, on success and on failure.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
  void onBitmapLoaded(Drawable placeHolderDrawable);

  void onBitmapFailed(Drawable errorDrawable);

  void onPrepareLoad(Drawable placeHolderDrawable);
}
