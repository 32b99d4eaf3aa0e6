/*
 * Immutable snapshot of one IronSource ad's auction and revenue data, built either from the SDK's
 * AdInfo or from a JSON object, and written back out with toJson. The keys read by the JSON
 * constructor match those written by toJson, so a round trip restores the same values.
 * RewardedSegmentIronSource relies on this to save the last loaded rewarded video in shared
 * preferences and rebuild it at the next start. IronSourceUtils turns the fields into tracker
 * parameters.
 */
package games.my.mrgs.ironsource.internal;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfoData {

    public final String auctionId;
    public final String adUnit;
    public final String country;
    public final String abTestGroup;
    public final String segmentName;
    public final String adNetwork;
    public final String instanceName;
    public final String instanceId;
    public final String precision;
    public final String encryptedCpm;
    public final double revenue;
    public final double lifetimeRevenue;

    public AdInfoData(@NonNull AdInfo info) {
        this.auctionId = info.getAuctionId();
        this.adUnit = info.getAdUnit();
        this.country = info.getCountry();
        this.abTestGroup = info.getAb();
        this.segmentName = info.getSegmentName();
        this.adNetwork = info.getAdNetwork();
        this.instanceName = info.getInstanceName();
        this.instanceId = info.getInstanceId();
        this.precision = info.getPrecision();
        this.encryptedCpm = info.getEncryptedCPM();
        this.revenue = info.getRevenue();
        this.lifetimeRevenue = info.getLifetimeRevenue();
    }

    /**
     * optString returns an empty string, not null, for a missing string key. A missing or
     * non-numeric revenue falls back to 0.0, so a partly saved object still yields a usable
     * instance.
     */
    public AdInfoData(@NonNull JSONObject jsonObject) {
        this.auctionId = jsonObject.optString("auctionId");
        this.adUnit = jsonObject.optString("adUnit");
        this.country = jsonObject.optString("country");
        this.abTestGroup = jsonObject.optString("ab");
        this.segmentName = jsonObject.optString("segmentName");
        this.adNetwork = jsonObject.optString("adNetwork");
        this.instanceName = jsonObject.optString("instanceName");
        this.instanceId = jsonObject.optString("instanceId");
        this.precision = jsonObject.optString("precision");
        this.encryptedCpm = jsonObject.optString("encryptedCPM");
        this.revenue = jsonObject.optDouble("revenue", 0.0D);
        this.lifetimeRevenue = jsonObject.optDouble("lifetimeRevenue", 0.0D);
    }

    /**
     * The keys "ab" and "encryptedCPM" differ from the field names and must stay in step with the
     * JSON constructor. put drops a null string field, so after a round trip that field reads back
     * as an empty string. put throws JSONException for a NaN or infinite revenue.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("auctionId", this.auctionId);
        jsonObject.put("adUnit", this.adUnit);
        jsonObject.put("country", this.country);
        jsonObject.put("ab", this.abTestGroup);
        jsonObject.put("segmentName", this.segmentName);
        jsonObject.put("adNetwork", this.adNetwork);
        jsonObject.put("instanceName", this.instanceName);
        jsonObject.put("instanceId", this.instanceId);
        jsonObject.put("precision", this.precision);
        jsonObject.put("encryptedCPM", this.encryptedCpm);
        jsonObject.put("revenue", this.revenue);
        jsonObject.put("lifetimeRevenue", this.lifetimeRevenue);
        return jsonObject;
    }

    /**
     * Debug text only. It is labelled MRGSAdInfo and uses the same short "ab" and "encryptedCPM"
     * labels as the JSON form.
     */
    @NonNull
    @Override
    public String toString() {
        return "MRGSAdInfo{" +
                "auctionId='" + auctionId + '\'' +
                ", adUnit='" + adUnit + '\'' +
                ", country='" + country + '\'' +
                ", ab='" + abTestGroup + '\'' +
                ", segmentName='" + segmentName + '\'' +
                ", adNetwork='" + adNetwork + '\'' +
                ", instanceName='" + instanceName + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", precision='" + precision + '\'' +
                ", encryptedCPM='" + encryptedCpm + '\'' +
                ", revenue=" + revenue +
                ", lifetimeRevenue=" + lifetimeRevenue +
                '}';
    }
}
