package io.didomi.sdk.models;

import java.util.Collections;
import java.util.Map;

/** The user's choices as id → enabled maps. */
public class CurrentUserStatus {
    private final Map<String, Boolean> purposes;
    private final Map<String, Boolean> vendors;
    private final String consentString;

    public CurrentUserStatus(Map<String, Boolean> purposes, Map<String, Boolean> vendors, String consentString) {
        this.purposes = Collections.unmodifiableMap(purposes);
        this.vendors = Collections.unmodifiableMap(vendors);
        this.consentString = consentString;
    }

    public Map<String, Boolean> getPurposes() {
        return purposes;
    }

    public Map<String, Boolean> getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return consentString;
    }
}
