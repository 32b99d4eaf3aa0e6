package io.didomi.sdk.models;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The user's choices: enabled and disabled ids for purposes and vendors. */
public class UserStatus {
    private final Purposes purposes;
    private final Vendors vendors;
    private final String consentString;

    public UserStatus(Purposes purposes, Vendors vendors, String consentString) {
        this.purposes = purposes;
        this.vendors = vendors;
        this.consentString = consentString;
    }

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return consentString;
    }

    /** A pair of id sets. */
    public static class Ids {
        private final Set<String> enabled;
        private final Set<String> disabled;

        public Ids(Set<String> enabled, Set<String> disabled) {
            this.enabled = Collections.unmodifiableSet(new LinkedHashSet<>(enabled));
            this.disabled = Collections.unmodifiableSet(new LinkedHashSet<>(disabled));
        }

        public Set<String> getEnabled() {
            return enabled;
        }

        public Set<String> getDisabled() {
            return disabled;
        }
    }

    /** Purposes by legal basis; global merges consent and legitimate interest. */
    public static class Purposes {
        private final Ids global;
        private final Ids consent;
        private final Ids legitimateInterest;

        public Purposes(Ids global, Ids consent, Ids legitimateInterest) {
            this.global = global;
            this.consent = consent;
            this.legitimateInterest = legitimateInterest;
        }

        public Ids getGlobal() {
            return global;
        }

        public Ids getConsent() {
            return consent;
        }

        public Ids getLegitimateInterest() {
            return legitimateInterest;
        }
    }

    /** Vendors by legal basis; global merges consent and legitimate interest. */
    public static class Vendors {
        private final Ids global;
        private final Ids consent;
        private final Ids legitimateInterest;

        public Vendors(Ids global, Ids consent, Ids legitimateInterest) {
            this.global = global;
            this.consent = consent;
            this.legitimateInterest = legitimateInterest;
        }

        public Ids getGlobal() {
            return global;
        }

        public Ids getConsent() {
            return consent;
        }

        public Ids getLegitimateInterest() {
            return legitimateInterest;
        }
    }
}
