/*
 * Immutable value holding a view's new and previous left, top, right and bottom edges. It has
 * field-by-field equality, a matching hash and a readable toString.
 */
package com.braviria.internal;


public final class ViewSizeChanges {
    public final int bottom;
    public final int left;
    public final int oldBottom;
    public final int oldLeft;
    public final int oldRight;
    public final int oldTop;
    public final int right;
    public final int top;

    public ViewSizeChanges(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewSizeChanges)) {
            return false;
        }
        ViewSizeChanges viewSizeChanges = (ViewSizeChanges) obj;
        return this.left == viewSizeChanges.left && this.top == viewSizeChanges.top && this.right == viewSizeChanges.right && this.bottom == viewSizeChanges.bottom && this.oldLeft == viewSizeChanges.oldLeft && this.oldTop == viewSizeChanges.oldTop && this.oldRight == viewSizeChanges.oldRight && this.oldBottom == viewSizeChanges.oldBottom;
    }

    @Override
    public final int hashCode() {
        // Each step computes (hash + value) * 31, giving left*31^7 + top*31^6 + ... + oldRight*31
        // + oldBottom, with int overflow wrapping. For example, oldRight=1, oldBottom=2 and all
        // others 0 gives 1*31 + 2 = 33. Objects that are equal have the same eight fields and so
        // the same hash.
        return Integer.hashCode(this.oldBottom) + combineHash(this.oldRight, combineHash(this.oldTop, combineHash(this.oldLeft, combineHash(this.bottom, combineHash(this.right, combineHash(this.top, Integer.hashCode(this.left) * 31, 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ViewSizeChanges(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        sb.append(this.bottom);
        sb.append(", oldLeft=");
        sb.append(this.oldLeft);
        sb.append(", oldTop=");
        sb.append(this.oldTop);
        sb.append(", oldRight=");
        sb.append(this.oldRight);
        sb.append(", oldBottom=");
        sb.append(this.oldBottom);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Integer.hashCode returns the value itself, so this step is plain (hash + value) *
     * multiplier.
     */
    private static int combineHash(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
