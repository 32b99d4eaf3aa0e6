/*
 * Implements card behaviour for a card whose background is a RoundRectDrawableWithShadow kept in
 * cardView.a, while elevation itself goes to the view's own setElevation. Shadow size, corner
 * radius and the padding flags live on that drawable, so most methods cast cardView.a and need
 * initialize to have run first. Changes to max elevation or to either padding flag all pass
 * through setMaxElevation, which refreshes the drawable and then recomputes padding.
 */
package app.ui.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import framework.compat.FrameworkCompatHelper;

public final class CardViewApi21Impl implements CardViewImpl {

    @Override
    public void initStatic() {
        /* no op */
    }

    @Override
    public void initialize(
            CardView$a cardView, Context context, ColorStateList backgroundColor, float radius,
            float elevation, float maxElevation) {
        final RoundRectDrawableWithShadow background = new RoundRectDrawableWithShadow(radius, backgroundColor);
        // The drawable must be stored in cardView.a before setMaxElevation below, because that
        // method casts and reads it.
        cardView.a = background;
        cardView.this$0.setBackgroundDrawable(background);
        final CardView cardViewDelegate = cardView.this$0;
        FrameworkCompatHelper.enableClipToOutline(cardViewDelegate);
        cardViewDelegate.setElevation(elevation);
        // Applies max elevation and the current padding flags to the drawable, then sets the view
        // padding.
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public void setMaxElevation(CardView$a cardView, float maxElevation) {
        RoundRectDrawableWithShadow roundRectDrawableWithShadow = (RoundRectDrawableWithShadow) cardView.a;
        boolean useCompatPadding = cardView.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.this$0.getPreventCornerOverlap();
        // Rebuilds the shadow path only when the size or one of the two flags differs, but padding
        // is still recomputed every time.
        if (maxElevation != roundRectDrawableWithShadow.shadowSize
                || roundRectDrawableWithShadow.useCompatPadding != useCompatPadding
                || roundRectDrawableWithShadow.preventCornerOverlap != preventCornerOverlap) {
            roundRectDrawableWithShadow.shadowSize = maxElevation;
            roundRectDrawableWithShadow.useCompatPadding = useCompatPadding;
            roundRectDrawableWithShadow.preventCornerOverlap = preventCornerOverlap;
            roundRectDrawableWithShadow.updateShadowPath(null);
            roundRectDrawableWithShadow.invalidateSelf();
        }
        updatePadding(cardView);
    }

    @Override
    public float getMaxElevation(CardView$a cardView) {
        return ((RoundRectDrawableWithShadow) cardView.a).shadowSize;
    }

    @Override
    public void onPreventCornerOverlapChanged(CardView$a cardView) {
        // Passes the unchanged max elevation so the flag comparison in setMaxElevation notices the
        // new corner-overlap setting.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public void onCompatPaddingChanged(CardView$a cardView) {
        // Same path as the corner-overlap change: the compat-padding flag now differs, so the
        // drawable is refreshed.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public void setBackgroundColor(CardView$a cardView, ColorStateList color) {
        RoundRectDrawableWithShadow roundRectDrawableWithShadow = (RoundRectDrawableWithShadow) cardView.a;
        roundRectDrawableWithShadow.setColor(color);
        roundRectDrawableWithShadow.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardView$a cardView) {
        return ((RoundRectDrawableWithShadow) cardView.a).backgroundColor;
    }

    @Override
    public void setRadius(CardView$a cardView, float radius) {
        RoundRectDrawableWithShadow roundRectDrawableWithShadow = (RoundRectDrawableWithShadow) cardView.a;
        // An equal radius is a no-op; a new one rebuilds the shadow path and redraws, without
        // touching padding.
        if (radius != roundRectDrawableWithShadow.cornerRadius) {
            roundRectDrawableWithShadow.cornerRadius = radius;
            roundRectDrawableWithShadow.updateShadowPath(null);
            roundRectDrawableWithShadow.invalidateSelf();
        }
    }

    @Override
    public float getRadius(CardView$a cardView) {
        return ((RoundRectDrawableWithShadow) cardView.a).cornerRadius;
    }

    @Override
    public void updatePadding(CardView$a cardView) {
        // Without compat padding the card gets no inset at all, whatever the shadow size.
        if (!cardView.this$0.getUseCompatPadding()) {
            cardView.a(0, 0, 0, 0);
            return;
        }
        float elevation = getMaxElevation(cardView);
        float radius = getRadius(cardView);
        // Paddings are rounded up, so 2.1 becomes 3, and applied symmetrically: horizontal on left
        // and right, vertical on top and bottom.
        int hPadding = (int) Math.ceil(RoundRectDrawable.
                calculateHorizontalPadding(elevation, radius, cardView.this$0.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(RoundRectDrawable.
                calculateVerticalPadding(elevation, radius, cardView.this$0.getPreventCornerOverlap()));
        cardView.a(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public float getMinWidth(CardView$a cardView) {
        // The minimum is one full corner diameter per axis; radius 8 gives 16.
        return getRadius(cardView) * 2.0f;
    }

    @Override
    public float getMinHeight(CardView$a cardView) {
        return getRadius(cardView) * 2.0f;
    }

    @Override
    public void setElevation(CardView$a cardView, float elevation) {
        cardView.this$0.setElevation(elevation);
    }

    @Override
    public float getElevation(CardView$a cardView) {
        return cardView.this$0.getElevation();
    }

}
