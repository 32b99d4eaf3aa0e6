/*
 * Holds the country, region and city for an IP address, each non-null.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public interface MRGSGeoIpInfo {
    @NonNull
    String getCountry();
    @NonNull
    String getRegion();
    @NonNull
    String getCity();
}
