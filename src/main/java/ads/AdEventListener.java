package ads;

/**
 * A module that hears of the ads shown and loaded, told by the ad plugins (the ironSource one).
 */
public interface AdEventListener {
    void onAdImpression(String adType);

    void onAdRevenue(double revenue, String adUnit);
}
