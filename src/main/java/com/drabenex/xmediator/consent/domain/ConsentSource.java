/*
 * Exposes stored consent values: TC, US privacy and GPP strings, flags looked up by index or
 * vendor ID, and an int version. All but getConsentVersion may return null.
 */
package com.drabenex.xmediator.consent.domain;

import org.jetbrains.annotations.Nullable;

public interface ConsentSource {
    @Nullable String getTcString();

    @Nullable Boolean getBoolean(int index);

    @Nullable Boolean hasConsent(int vendorId);

    @Nullable String getUsPrivacy();

    @Nullable String getGppString();

    int getConsentVersion();
}
