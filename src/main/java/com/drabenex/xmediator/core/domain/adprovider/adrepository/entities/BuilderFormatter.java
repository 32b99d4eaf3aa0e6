package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

public final class BuilderFormatter {
    /**
     * Callers pass the last int field of a toString and its closing ')'.
     */
    public static String appendPadded(StringBuilder stringBuilder, int n, char c) {
        return stringBuilder.append(n).append(c).toString();
    }
}
