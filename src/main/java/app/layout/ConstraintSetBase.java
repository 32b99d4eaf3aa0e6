/*
 * Abstract base for constraint entries tied to a view id, a target id and a tag. Subclasses load
 * from XML, clone themselves, list their attribute names and write into attribute curves; copyFrom
 * passes the shared fields on to a clone.
 */
package app.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintAttribute;

import app.motion.AttributeCurve;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ConstraintSetBase {

    public int viewId;
    public int targetId;
    public String tag;
    public HashMap<String, ConstraintAttribute> constraintAttributes;

    @Override
    public abstract ConstraintSetBase clone();

    public abstract void applyToConstraints(HashMap<String, AttributeCurve> map);

    public abstract void collectAttributeNames(HashSet<String> hashSet);

    public abstract void loadFromXml(Context context, AttributeSet attributeSet);

    /**
     * The default does nothing; subclasses may override it to use the tag-to-id map.
     */
    public void addIds(HashMap<String, Integer> tags) {
    }

    /**
     * -1 for both ids and a null tag mark them as not yet assigned.
     */
    public ConstraintSetBase() {
        this.viewId = -1;
        this.targetId = -1;
        this.tag = null;
    }

    /**
     * A Float is returned directly; any other Number is parsed from its string form, so Integer 3
     * becomes "3" and then 3.0f.
     */
    public static float toFloat(Number value) {
        if (value instanceof Float) {
            return value.floatValue();
        }
        return Float.parseFloat(value.toString());
    }

    public ConstraintSetBase copyFrom(ConstraintSetBase other) {
        this.viewId = other.viewId;
        this.targetId = other.targetId;
        this.tag = other.tag;
        // The map reference is copied, not the map itself, so both objects share and see changes
        // to the same attributes.
        this.constraintAttributes = other.constraintAttributes;
        return this;
    }
}
