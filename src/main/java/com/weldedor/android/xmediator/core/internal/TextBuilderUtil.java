/*
 * Forwards a builder, a prefix, a suffix, a separator and an empty marker, unchanged and in the
 * same order, to a helper, adding no logic of its own.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class TextBuilderUtil {
    public static void appendFields(StringBuilder sb, String prefix, String suffix, String separator, String emptyMarker) {
        androidx.datastore.preferences.protobuf.m0.B(sb, prefix, suffix, separator, emptyMarker);
    }
}
