/*
 * Enumerates the supported store platforms, each with a display platformName and a billingName,
 * and maps either string back to its constant.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public enum MRGSPlatform {
    AMAZON("Amazon", "amazon"),
    ANDROID("Android", "google"),                   // Google Play
    HUAWEI("Huawei", "huawei"),                     // Huawei Store
    SAMSUNG("Samsung", "samsung"),                  // Samsung Store
    FACEBOOK_CLOUD("FacebookCloud", "facebook-cloud"),
    RSTORE("RStore", "rstore"),
    ONESTORE("Onestore", "onestore"),
    CATAPPULT("Catappult", "catappult");

    @NonNull
    public static MRGSPlatform from(@NonNull String name) throws IllegalArgumentException {
        // Matching is case-sensitive against both names, and the first match in declaration order
        // wins. For example, both "Android" and "google" return ANDROID. A null or unknown name
        // throws IllegalArgumentException.
        for (MRGSPlatform platform : MRGSPlatform.values()) {
            if (platform.platformName.equals(name) ||
                platform.billingName.equals(name)) {
                return platform;
            }
        }
        throw new IllegalArgumentException("Unknown platform/billing name: " + name);
    }

    /**
     * MRGServiceParams.toJson writes this value.
     */
    public final String platformName;
    public final String billingName;

    MRGSPlatform(@NonNull String platformName, @NonNull String billingName) {
        this.platformName = platformName;
        this.billingName = billingName;
    }
}
