/*
 * Static entry points that hand off to AdvertisingUtils: one builds an advert for the given
 * nonRewarded flag, the other returns AdvertisingUtils.getInstance().
 */
package games.my.mrgs.advertising;

import androidx.annotation.NonNull;

import games.my.mrgs.advertising.internal.AdvertisingUtils;

public final class MRGSAdvertisingFactory {

    private MRGSAdvertisingFactory() {

    }

    @NonNull
    public static MRGSAdvert createMRGSAdvertising(final boolean nonRewarded) {
        return AdvertisingUtils.createAdvertising(nonRewarded);
    }

    @NonNull
    public static MRGSAdvert getMRGSAdvertising() {
        return AdvertisingUtils.getInstance();
    }
}
