/*
 * Immutable geo-IP result holding country, region and city. It is filled either by parsing a JSON
 * response body or by copying another instance, and the getters just return those fields.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoIpInfoImpl implements MRGSGeoIpInfo {

    public final String country;
    public final String region;
    public final String city;

    public GeoIpInfoImpl(String result) throws JSONException {
        // Throws JSONException when the text is not a JSON object, which GeoIpInfoLoader catches
        // and treats as a failed attempt.
        JSONObject root = new JSONObject(result);
        country = MRGSJson.optString(root, "country");
        region = MRGSJson.optString(root, "region");
        city = MRGSJson.optString(root, "city");
    }

    /**
     * Field-by-field copy; the three Strings are immutable, so sharing them is enough.
     */
    public GeoIpInfoImpl(GeoIpInfoImpl geoIpInfo) {
        this.country = geoIpInfo.country;
        this.region = geoIpInfo.region;
        this.city = geoIpInfo.city;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "MRGSGeoIpInfo{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
