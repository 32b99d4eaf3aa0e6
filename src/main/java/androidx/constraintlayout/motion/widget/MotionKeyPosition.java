package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.play.core.assetpacks.Styleables;

/**
 * Values come from layout XML. Each field keeps the default below unless its attribute is present.
 */
public final class MotionKeyPosition {
    public float alphaValue = 1.0f;
    public float damping = 1.2f;
    public boolean fadeEnabled = true;
    public int fit;
    public float[] offsets;
    public final MotionLayout parent;
    public int[] ids = new int[2];
    public int pathId = -1;
    public int positionType = 0;
    public float percentX = 0.5f;
    public float percentY = 0.5f;
    public float percentWidth = 10.0f;
    public float percentHeight = 10.0f;
    public float percentScale = 1.0f;
    public float percentStart = Float.NaN;
    public float percentEnd = Float.NaN;
    public int easingType = 0;
    public int keyType = 0;
    public int startViewId = -1;
    public int endViewId = -1;
    public boolean relativeEnabled = false;
    public int transitionType = 0;
    public int relativeId = -1;
    public float stiffness = 4.0f;
    public float rotation = 0.0f;
    public float rotationOffset = 1.0f;
    public float startX;
    public float startY;
    public boolean sideNone = false;
    public int sideType = 0;
    /**
     * Rows are (rotation, rotationOffset) pairs. Rows 4 and 5 are slots that setRtl fills with
     * rows 2 and 3 in either order. The table is static, so it is shared by all instances.
     */
    public static final float[][] SIDE_OFFSETS = {new float[]{0.0f, -1.0f}, new float[]{0.0f, 1.0f}, new float[]{-1.0f, 0.0f}, new float[]{1.0f, 0.0f}, new float[]{-1.0f, 0.0f}, new float[]{1.0f, 0.0f}};
    /**
     * Rows are (percentX, percentY) pairs. Rows 5 and 6 are slots that setRtl fills with rows 1
     * and 2 in either order.
     */
    public static final float[][] PERCENT_POSITIONS = {new float[]{0.5f, 0.0f}, new float[]{0.0f, 0.5f}, new float[]{1.0f, 0.5f}, new float[]{0.5f, 1.0f}, new float[]{0.5f, 0.5f}, new float[]{0.0f, 0.5f}, new float[]{1.0f, 0.5f}};

    public MotionKeyPosition(Context context, MotionLayout motionLayout, XmlResourceParser xmlResourceParser) {
        this.offsets = new float[2];
        this.parent = motionLayout;
        // Only the attributes actually present are visited, through getIndexCount and getIndex.
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleables.KEY_POSITION);
        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = attributes.getIndex(i);
            if (index == 16) {
                this.pathId = attributes.getResourceId(index, this.pathId);
            } else if (index == 17) {
                int type = attributes.getInt(index, this.positionType);
                this.positionType = type;
                // The type indexes PERCENT_POSITIONS directly, so it must lie in 0..6.
                float[] position = PERCENT_POSITIONS[type];
                this.percentX = position[0];
                this.percentY = position[1];
            } else if (index == 1) {
                int side = attributes.getInt(index, this.sideType);
                this.sideType = side;
                float[][] sideOffsets = SIDE_OFFSETS;
                // A side of 6 or more sets sideNone and makes both rotation values NaN.
                if (side < sideOffsets.length) {
                    float[] offset = sideOffsets[side];
                    this.rotation = offset[0];
                    this.rotationOffset = offset[1];
                } else {
                    this.rotationOffset = Float.NaN;
                    this.rotation = Float.NaN;
                    this.sideNone = true;
                }
            } else if (index == 6) {
                this.stiffness = attributes.getFloat(index, this.stiffness);
            } else if (index == 5) {
                this.damping = attributes.getFloat(index, this.damping);
            } else if (index == 7) {
                this.fadeEnabled = attributes.getBoolean(index, this.fadeEnabled);
            } else if (index == 2) {
                this.alphaValue = attributes.getFloat(index, this.alphaValue);
            } else if (index == 3) {
                this.percentWidth = attributes.getFloat(index, this.percentWidth);
            } else if (index == 18) {
                this.endViewId = attributes.getResourceId(index, this.endViewId);
            } else if (index == 9) {
                this.transitionType = attributes.getInt(index, this.transitionType);
            } else if (index == 8) {
                // fit and startViewId fall back to 0 here, not to their field defaults.
                this.fit = attributes.getInteger(index, 0);
            } else if (index == 4) {
                this.startViewId = attributes.getResourceId(index, 0);
            } else if (index == 10) {
                this.relativeId = attributes.getResourceId(index, this.relativeId);
            } else if (index == 12) {
                this.percentHeight = attributes.getFloat(index, this.percentHeight);
            } else if (index == 13) {
                this.percentScale = attributes.getFloat(index, this.percentScale);
            } else if (index == 14) {
                this.percentStart = attributes.getFloat(index, this.percentStart);
            } else if (index == 15) {
                this.percentEnd = attributes.getFloat(index, this.percentEnd);
            } else if (index == 11) {
                this.easingType = attributes.getInt(index, this.easingType);
            } else if (index == 0) {
                this.keyType = attributes.getInt(index, this.keyType);
            }
        }
        attributes.recycle();
    }

    public final RectF getStartBounds(MotionLayout motionLayout, RectF rectF) {
        // -1 means no start view was given. The method returns null, as it also does when the id
        // is not found in the layout.
        if (this.startViewId == -1) {
            return null;
        }
        View view = motionLayout.findViewById(this.startViewId);
        if (view == null) {
            return null;
        }
        // Fills and returns the caller's rect. The bounds are relative to the view's parent.
        rectF.left = view.getLeft();
        rectF.top = view.getTop();
        rectF.right = view.getRight();
        rectF.bottom = view.getBottom();
        return rectF;
    }

    public final RectF getEndBounds(ViewGroup viewGroup, RectF rectF) {
        if (this.endViewId == -1) {
            return null;
        }
        View view = viewGroup.findViewById(this.endViewId);
        if (view == null) {
            return null;
        }
        rectF.left = view.getLeft();
        rectF.top = view.getTop();
        rectF.right = view.getRight();
        rectF.bottom = view.getBottom();
        return rectF;
    }

    /**
     * Rewrites the shared static tables, which affects every instance, then re-reads this
     * instance's values from them.
     */
    public final void setRtl(boolean isRtl) {
        if (isRtl) {
            float[][] sideOffsets = SIDE_OFFSETS;
            // RTL puts row 3 in slot 4 and row 2 in slot 5; the LTR branch puts them back the
            // other way.
            sideOffsets[4] = sideOffsets[3];
            sideOffsets[5] = sideOffsets[2];
            float[][] percentPositions = PERCENT_POSITIONS;
            // Position slots 5 and 6 swap between rows 1 and 2 in the same way.
            percentPositions[5] = percentPositions[2];
            percentPositions[6] = percentPositions[1];
        } else {
            float[][] sideOffsets = SIDE_OFFSETS;
            sideOffsets[4] = sideOffsets[2];
            sideOffsets[5] = sideOffsets[3];
            float[][] percentPositions = PERCENT_POSITIONS;
            percentPositions[5] = percentPositions[1];
            percentPositions[6] = percentPositions[2];
        }
        float[] position = PERCENT_POSITIONS[this.positionType];
        this.percentX = position[0];
        this.percentY = position[1];
        int side = this.sideType;
        float[][] sideOffsets = SIDE_OFFSETS;
        // A side with no table row keeps its NaN rotation values.
        if (side >= sideOffsets.length) {
            return;
        }
        float[] offset = sideOffsets[side];
        this.rotation = offset[0];
        this.rotationOffset = offset[1];
    }

    @Override
    public final String toString() {
        // NaN rotation marks a key with no side, so only the label is returned.
        if (Float.isNaN(this.rotation)) {
            return "rotation";
        }
        return this.rotation + " , " + this.rotationOffset;
    }
}
