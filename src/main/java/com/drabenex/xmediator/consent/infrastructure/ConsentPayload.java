/*
 * Mutable holder pairing a consent string with a list of vendor IDs; both fields start as null.
 */
package com.drabenex.xmediator.consent.infrastructure;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ConsentPayload {
    @Nullable
    public String consentString;
    @Nullable
    public List<String> vendorIds;
}
