package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

public final class BuilderFormatter {
    /**
     * Callers pass the last int field of a toString and its closing ')'.
     */
    public static String appendPadded(StringBuilder stringBuilder, int n, char c) {
        return android.support.v4.media.d_2.n(stringBuilder, n, c);
    }
}
