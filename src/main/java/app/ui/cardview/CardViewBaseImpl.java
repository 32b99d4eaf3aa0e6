/*
 * Implements card behaviour by drawing the shadow and background inside one RoundRectDrawable
 * stored in cardView.a. Elevation, shadow size, radius and padding are all held on that drawable.
 * Most setters edit the drawable and then call updatePadding, which passes the drawable's padding
 * to cardView.a and compares the computed minimum sizes with the card's fields.
 */
package app.ui.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

public class CardViewBaseImpl implements CardViewImpl {

    /**
     * Casts without checks: the delegate must be a CardView$a whose a field already holds a
     * RoundRectDrawable, or a ClassCastException follows.
     */
    public static RoundRectDrawable getDrawable(CardViewDelegate cardView) {
        return (RoundRectDrawable) ((CardView$a) cardView).a;
    }

    public CardViewBaseImpl() {
        new RectF();
    }

    @Override
    public final void initialize(CardView$a cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = new RoundRectDrawable(context.getResources(), backgroundColor, radius,
                elevation, maxElevation);
        // The corner-overlap flag is copied before the drawable is attached, and updatePadding
        // runs only after cardView.a is set because it reads the drawable back.
        background.preventCornerOverlap = cardView.this$0.getPreventCornerOverlap();
        background.invalidateSelf();
        cardView.a = background;
        cardView.this$0.setBackgroundDrawable(background);
        updatePadding(cardView);
    }

    @Override
    public final void setMaxElevation(CardView$a cardView, float maxElevation) {
        // Keeps the current elevation and changes only the shadow size, which is the value
        // getMaxElevation returns.
        getDrawable(cardView).setElevationAndShadow(getDrawable(cardView).elevation, maxElevation);
        updatePadding(cardView);
    }

    @Override
    public final float getMaxElevation(CardView$a cardView) {
        return getDrawable(cardView).shadowSize;
    }

    @Override
    public final void onPreventCornerOverlapChanged(CardView$a cardView) {
    }

    @Override
    public final void setBackgroundColor(CardView$a cardView, ColorStateList backgroundColor) {
        RoundRectDrawable background = getDrawable(cardView);
        background.setColor(backgroundColor);
        background.invalidateSelf();
    }

    @Override
    public final ColorStateList getBackgroundColor(CardView$a cardView) {
        return getDrawable(cardView).backgroundColor;
    }

    @Override
    public final void onCompatPaddingChanged(CardView$a cardView) {
        RoundRectDrawable background = getDrawable(cardView);
        // Re-reads the corner-overlap flag into the drawable before padding is recomputed.
        background.preventCornerOverlap = cardView.this$0.getPreventCornerOverlap();
        background.invalidateSelf();
        updatePadding(cardView);
    }

    @Override
    public final void setRadius(CardView$a cardView, float radius) {
        RoundRectDrawable background = getDrawable(cardView);
        // Negative radii throw before the drawable is touched.
        if (radius < 0.0F) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        // round to the nearest whole pixel
        float roundedRadius = (int) (radius + 0.5F);
        // The rounded radius (3.4 becomes 3, 3.5 becomes 4) marks the drawable dirty only when it
        // differs; padding is recomputed either way.
        if (background.cornerRadius != roundedRadius) {
            background.cornerRadius = roundedRadius;
            background.dirty = true;
            background.invalidateSelf();
        }
        updatePadding(cardView);
    }

    @Override
    public final float getRadius(CardView$a cardView) {
        return getDrawable(cardView).cornerRadius;
    }

    @Override
    public final void updatePadding(CardView$a cardView) {
        Rect shadowPadding = new Rect();
        // getPadding fills the rect with the drawable's insets, which go to cardView.a unchanged;
        // the minimum sizes are rounded up first.
        getDrawable(cardView).getPadding(shadowPadding);
        int minWidth = (int) Math.ceil((double) this.getMinHeight(cardView));
        int minHeight = (int) Math.ceil((double) this.getMinWidth(cardView));
        if (minWidth > cardView.this$0.e) {
            CardView.d(cardView.this$0, minWidth);
        }

        if (minHeight > cardView.this$0.f_4) {
            CardView.e(cardView.this$0, minHeight);
        }

        cardView.a(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public final float getMinWidth(CardView$a cardView) {
        RoundRectDrawable background = getDrawable(cardView);
        // Width leaves room for 1.5 times the shadow on each side. With shadowSize 2, cornerRadius
        // 4 and padding 1 this gives max(2, 6.5) * 2 + (3 + 1) * 2 = 21.
        return Math.max(background.shadowSize, background.cornerRadius + background.padding
                + background.shadowSize * 1.5F / 2.0F) * 2.0F + (background.shadowSize * 1.5F + background.padding) * 2.0F;
    }

    @Override
    public final float getMinHeight(CardView$a cardView) {
        RoundRectDrawable background = getDrawable(cardView);
        // Same shape with a plain shadow size: those values give max(2, 6) * 2 + (2 + 1) * 2 = 18.
        return Math.max(background.shadowSize, background.cornerRadius + background.padding
                + background.shadowSize / 2.0F) * 2.0F + (background.shadowSize + background.padding) * 2.0F;
    }

    @Override
    public final void setElevation(CardView$a cardView, float elevation) {
        // Keeps the current shadow size and changes only the elevation; padding is not recomputed
        // here.
        getDrawable(cardView).setElevationAndShadow(elevation, getDrawable(cardView).shadowSize);
    }

    @Override
    public final float getElevation(CardView$a cardView) {
        return getDrawable(cardView).elevation;
    }

}
