/*
 * Builds, once and only in the constructor, the list of privacy adapters whose SDKs are present.
 * IronSource is checked first and added if found. MyTarget is always considered on its own. Every
 * other adapter is skipped when IronSource is present and IronSource's matching mediation adapter
 * class exists. Each remaining adapter is created by reflection through createPrivacyLibrary and
 * kept only if its isLibraryExists returns true.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.MRGSReflection;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivacyMediator {

    /**
     * Only the constructor fills this list, IronSource first and then in enum order; it is public
     * and mutable.
     */
    public final ArrayList<SharingPrivacy> sharingPrivacies = new ArrayList<>();

    /**
     * Pairs each adapter class with the network name used to build the IronSource adapter class
     * name. Several entries share a name, such as the two Chartboost versions, so each of them
     * looks up the same IronSource class.
     */
    public enum Adapters {

        AD_MOB(AdMobilePrivacy.class, "AdMob"),
        APP_LOVIN(AppLovinPrivacy.class, "AppLovin"),
        APPS_FLYER(AppsFlyerPrivacy.class, "AppsFlyer"),
        CHARTBOOST_V8(ChartboostPrivacyV8.class, "Chartboost"),
        CHARTBOOST_V9(ChartboostPrivacyV9.class, "Chartboost"),
        FACEBOOK(FacebookPrivacy.class, "Facebook"),
        FIREBASE_ANALYTICS(FirebaseAnalyticsPrivacy.class, "FirebaseAnalytics"),
        FLURRY(FlurryPrivacy.class, "Flurry"),
        FYBER(FyberPrivacy.class, "Fyber"),
        MINTEGRAL(MintegralPrivacy.class, "Mintegral"),
        MINTEGRAL_V2(MintegralPrivacyV2.class, "Mintegral"),
        MY_TARGET(MyTargetPrivacy.class, "MyTarget"),
        TAPJOY(TapJoyPrivacy.class, "Tapjoy"),
        UNITY_ADS(UnityAdsPrivacy.class, "UnityAds"),
        VUNGLE_V6(VunglePrivacyV6.class, "Vungle"),
        VUNGLE_V7(VunglePrivacyV7.class, "Vungle"),
        TAPPX(TappxPrivacy.class, "Tappx"),
        OGURY(OguryPrivacy.class, "Ogury"),
        BIGO_AD(BigoAdPrivacy.class, "BigoAd"),
        MOLOCO(MolocoLibPrivacy.class, "Moloco");

        final Class<? extends SharingPrivacy> privacyClass;
        final String name;

        Adapters(Class<? extends SharingPrivacy> privacyClass, String name) {
            this.name = name;
            this.privacyClass = privacyClass;
        }
    }


    public PrivacyMediator(@NonNull Context context) {

        SharingPrivacy ironSourceLibrary = new IronSourcePrivacy(context);

        if (ironSourceLibrary.isLibraryExists()) {
            sharingPrivacies.add(ironSourceLibrary);
        }

        final boolean isIronSourceLibraryExists = ironSourceLibrary.isLibraryExists();

        for (Adapters value : Adapters.values()) {

            // MyTarget skips the IronSource check and is added whenever its SDK exists.
            if (value == Adapters.MY_TARGET) {
                SharingPrivacy privacyLibrary = createPrivacyLibrary(context, value.privacyClass);
                if (privacyLibrary != null && privacyLibrary.isLibraryExists()) {
                    sharingPrivacies.add(privacyLibrary);
                }
            } else {
                if (isIronSourceLibraryExists) {

                    String adapter = value.name;
                    // For APP_LOVIN this gives com.ironsource.adapters.applovin.AppLovinAdapter.
                    // Locale.ENGLISH keeps the lowercase package segment the same on devices with
                    // locales such as Turkish, where "I" would lowercase differently.
                    String ironSourceAdapterClassName = "com.ironsource.adapters." + adapter.toLowerCase(Locale.ENGLISH) + "." + adapter + "Adapter";
                    boolean IronSourceAdapterExists = MRGSReflection.classExists(ironSourceAdapterClassName);
                    MRGSLog.d("PrivacyMediator" + " " + "IronSourceAdapter" + " " + (IronSourceAdapterExists ? " FOUND: " : " NOT FOUND: ") + ironSourceAdapterClassName);

                    // The network's own adapter is never created in this case, so it stays out of
                    // the list.
                    if (IronSourceAdapterExists) {
                        MRGSLog.d("PrivacyMediator" + " " + "skip creation PrivacyLibrary" + " " + value.privacyClass.getName());
                        continue;
                    }
                }

                // Reached when IronSource is absent or has no adapter for this network. A null
                // result means construction failed and was already logged.
                SharingPrivacy privacyLibrary = createPrivacyLibrary(context, value.privacyClass);

                if (privacyLibrary != null) {
                    if (privacyLibrary.isLibraryExists()) {
                        sharingPrivacies.add(privacyLibrary);
                    } else
                        MRGSLog.d("PrivacyMediator" + " " + value.name + " " + "not found");
                }
            }
        }

    }

    /**
     * Invokes the adapter's single-Context constructor by reflection. Any exception, including a
     * missing constructor, a failing constructor or a failed cast, is logged and yields null, so
     * callers must null-check.
     */
    @Nullable
    public static SharingPrivacy createPrivacyLibrary(@NonNull Context context, @NonNull Class<? extends SharingPrivacy> adapterClass) {
        SharingPrivacy privacyLibrary = null;
        try {
            Class<?>[] parameterTypes = new Class[]{
                    Context.class
            };
            Object[] params = new Object[]{context};
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(parameterTypes);
            // The adapters are package-private classes with public constructors.
            constructor.setAccessible(true);
            privacyLibrary = (SharingPrivacy) constructor.newInstance(params);
            MRGSLog.d("PrivacyMediator PrivacyLibrary CREATED: " + adapterClass.getName());

        } catch (Exception e) {
            MRGSLog.error("PrivacyMediator", e);
        }

        return privacyLibrary;

    }


}
