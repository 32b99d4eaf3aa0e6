/*
 * Static pass-throughs that let callers reach framework animation, accessibility, drawable and
 * view calls through one helper.
 */
package framework.compat;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.util.Property;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.cardview.widget.CardView;

public final class FrameworkCompatHelper {

    public static ObjectAnimator createPathAnimator(Object target, Property property, Path path) {
        // With a null TypeConverter, the property receives PointF positions along the path.
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    public static AccessibilityNodeInfo.CollectionInfo createCollectionInfo(int rowCount, int columnCount, int selectionMode, boolean hierarchical) {
        // The helper takes selectionMode before hierarchical, and it passes them to obtain in the
        // framework's order, hierarchical first.
        return AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode);
    }

    public static void tintWhite(ShapeDrawable drawable) {
        drawable.setTint(Color.WHITE);
    }

    public static void enableClipToOutline(CardView banner) {
        banner.setClipToOutline(true);
    }

}
