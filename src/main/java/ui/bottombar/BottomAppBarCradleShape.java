/*
 * Draws the top edge of a bottom app bar, cutting a cradle around the floating action button.
 * buildEdgePath draws a line to length. When a FAB diameter is set, it adds a corner, the cradle
 * arc or arcs centred at center plus horizontalOffset, and a second corner on the way.
 * interpolation scales the corner size and any custom radius. The public fields are read afresh on
 * each call.
 */
package ui.bottombar;

import androidx.annotation.NonNull;

import shape.EdgeShape;
import shape.PathBuilder;

public final class BottomAppBarCradleShape extends EdgeShape implements Cloneable {
    public float cornerRadius;
    public float cradleRadius = -1.0f;
    public float cradleVerticalOffset;
    public float fabDiameter;
    public float fabMargin;
    public float horizontalOffset;

    /**
     * A negative cradleVerticalOffset is rejected with IllegalArgumentException, while zero is
     * accepted.
     */
    public BottomAppBarCradleShape(float fabMargin, float cornerRadius, float cradleVerticalOffset) {
        this.fabMargin = fabMargin;
        this.cornerRadius = cornerRadius;
        if (cradleVerticalOffset < 0.0f) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }
        this.cradleVerticalOffset = cradleVerticalOffset;
        this.horizontalOffset = 0.0f;
    }

    // Draws a straight edge with a rounded cradle cut out around the FAB.
    @Override
    public final void buildEdgePath(float length, float center, float interpolation, @NonNull PathBuilder path) {
        float fabDiameter = this.fabDiameter;
        if (fabDiameter == 0.0f) {
            path.lineTo(length, 0.0f);
            return;
        }
        // Half of the FAB plus one margin; example: diameter 56 and margin 4 give 32.
        float cradleHalfWidth = ((this.fabMargin * 2.0f) + fabDiameter) / 2.0f;
        float cornerSize = interpolation * this.cornerRadius;
        float middle = center + this.horizontalOffset;
        float verticalOffset = android.support.v4.media.a_2.a(1.0f, interpolation, cradleHalfWidth, this.cradleVerticalOffset * interpolation);
        // When the cradle would sink as deep as its half-width or deeper, only a straight line is
        // drawn.
        if (verticalOffset / cradleHalfWidth >= 1.0f) {
            path.lineTo(length, 0.0f);
            return;
        }
        float radius = this.cradleRadius;
        float scaledRadius = radius * interpolation;
        // The default cradle is a plain arc; a custom radius draws two arcs joined by a line.
        boolean defaultCradle = radius == -1.0f || Math.abs((radius * 2.0f) - fabDiameter) < 0.1f;
        float angleAdjust;
        if (!defaultCradle) {
            angleAdjust = 1.75f;
            verticalOffset = 0.0f;
        } else {
            angleAdjust = 0.0f;
        }
        float centerDistance = cradleHalfWidth + cornerSize;
        float verticalDistance = verticalOffset + cornerSize;
        // Pythagoras on the corner-centre distance and the vertical distance. Example: half-width
        // 32, corner 8 and offset 0 give sqrt(1600 - 64), about 39.2.
        float horizontalDistance = (float) Math.sqrt((centerDistance * centerDistance) - (verticalDistance * verticalDistance));
        float leftCornerX = middle - horizontalDistance;
        float rightCornerX = middle + horizontalDistance;
        // With the numbers above, atan(39.2 / 8) is about 78.5 degrees.
        float cornerAngle = (float) Math.toDegrees(Math.atan(horizontalDistance / verticalDistance));
        float arcOffset = (90.0f - cornerAngle) + angleAdjust;
        path.lineTo(leftCornerX, 0.0f);
        float cornerDiameter = cornerSize * 2.0f;
        path.addArc(leftCornerX - cornerSize, 0.0f, leftCornerX + cornerSize, cornerDiameter, 270.0f, cornerAngle);
        if (defaultCradle) {
            // Continuing the example, arcOffset is 11.5, so this arc starts at 168.5 degrees with
            // a sweep of about -157 degrees.
            path.addArc(middle - cradleHalfWidth, -cradleHalfWidth - verticalOffset, middle + cradleHalfWidth, cradleHalfWidth - verticalOffset, 180.0f - arcOffset, (arcOffset * 2.0f) - 180.0f);
        } else {
            float margin = this.fabMargin;
            float radiusDiameter = scaledRadius * 2.0f;
            float cradleLeft = middle - cradleHalfWidth;
            float leftArcHeight = scaledRadius + margin;
            // Custom radius: the left arc takes half the sweep, a line crosses to the right arc,
            // and verticalOffset was forced to 0 above.
            path.addArc(cradleLeft, -leftArcHeight, cradleLeft + (margin + radiusDiameter), leftArcHeight, 180.0f - arcOffset, ((arcOffset * 2.0f) - 180.0f) / 2.0f);
            float cradleRight = middle + cradleHalfWidth;
            path.lineTo(cradleRight - ((this.fabMargin / 2.0f) + scaledRadius), this.fabMargin + scaledRadius);
            float rightArcHeight = scaledRadius + this.fabMargin;
            path.addArc(cradleRight - (radiusDiameter + this.fabMargin), -rightArcHeight, cradleRight, rightArcHeight, 90.0f, arcOffset - 90.0f);
        }
        path.addArc(rightCornerX - cornerSize, 0.0f, rightCornerX + cornerSize, cornerDiameter, 270.0f - cornerAngle, cornerAngle);
        path.lineTo(length, 0.0f);
    }
}
