/*
 * Lists the SDK's optional modules as enum constants, each pairing a dotted package string with a
 * class name inside that package. Both strings are fixed at declaration and exposed as public
 * final fields. The enum holds no lookup logic of its own, and values() yields the constants in
 * the order written here.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * The androidx restriction makes lint flag any use of this enum from code outside the library's
 * own group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum MRGSModules {
    /**
     * Entries whose class name ends in Proxy, such as this one, sit in packages without an
     * internal segment, unlike most entries.
     */
    MOB_TRACKING("games.my.mrgs.mobtracking", "MRGSMobTrackingModuleProxy"),
    BILLING("games.my.mrgs.billing", "MRGSBillingModule"),
    DIDOMI("games.my.mrgs.didomi.internal", "MRGSDidomiModule"),
    IN_TOUCH_PAY("games.my.mrgs.billing.intouchpay", "MRGSInTouchPayModuleProxy"),
    STORE_BILLING("games.my.mrgs.billing.store", "MRGSBillingStoreModuleProxy"),
    CATAPPULLT_BILLING("games.my.mrgs.billing.catappult.internal", "MRGSBillingCatappultModule"),
    NOTIFICATIONS("games.my.mrgs.notifications.internal", "MRGSNotificationsModule"),
    STORE_NOTIFICATIONS("games.my.mrgs.notifications.store", "MRGSNotificationsStoreModuleProxy"),
    GDPR("games.my.mrgs.gdpr.internal", "MRGSGDPRModule"),
    MY_GAMES_SUPPORT("games.my.mrgs.support.internal", "MRGSMyGamesSupportModule"),
    ANALYTICS("games.my.mrgs.analytics.internal", "MRGSAnalyticsModule"),
    FIREBASE("games.my.mrgs.firebase.internal", "MRGSFirebaseModule"),
    ADVERTISING("games.my.mrgs.advertising.internal", "MRGSAdvertisingModule"),
    APPLOVIN_SOURCE("games.my.mrgs.applovin.internal", "MRGSAppLovinModule"),
    WELDEDOR("games.my.mrgs.weldedor.internal", "MRGSX3MAdsModule"),
    IRON_SOURCE("games.my.mrgs.ironsource.internal", "MRGSIronSourceModule"),
    GAME_CENTER("games.my.mrgs.gc", "MRGSGameCenterModule"),
    AUTHENTICATION("games.my.mrgs.authentication.internal", "MRGSAuthenticationModule"),
    AUTHENTICATION_AMAZON("games.my.mrgs.authentication.amazon.internal", "MRGSAuthenticationAmazonModule"),
    AUTHENTICATION_FB("games.my.mrgs.authentication.facebook.internal", "MRGSFacebookAuthenticationModule"),
    AUTHENTICATION_GOOGLE_SIGN_IN("games.my.mrgs.authentication.google.signin.internal", "MRGSGoogleSignInModule"),
    AUTHENTICATION_GOOGLE_PLAY_GAMES("games.my.mrgs.authentication.google.play.internal", "MRGSGooglePlayGameModule"),
    IN_TOUCH("games.my.mrgs.authentication.intouch", "MRGSInTouchModuleProxy"),
    IN_TOUCH_ID("games.my.mrgs.authentication.intouchid", "MRGSInTouchIdModuleProxy"),
    REC_SYS("games.my.mrgs.recsys.internal", "MRGSRecommendationsModule"),
    SHOWCASE("games.my.mrgs.showcase.internal", "MRGSShowcaseModule"),
    ZONE_PLAY("games.my.mrgs.zone.play.internal", "MRGSZonePlayModule"),
    PRIVACY("games.my.mrgs.privacy.internal", "MRGSPrivacyModule"),
    UMP("games.my.mrgs.ump.internal", "MRGSUmpModule"),
    /**
     * The lone semicolon closes the constant list, and it must stay so that the fields and
     * constructor can follow.
     */
    ;

    /**
     * Non-null holds because every constant passes string literals, so a new entry must do the
     * same.
     */
    @NonNull
    public final String path;
    @NonNull
    public final String moduleName;

    /**
     * Enum constructors are implicitly private, so only the constants above ever create instances.
     */
    MRGSModules(String path, String moduleName) {
        this.path = path;
        this.moduleName = moduleName;
    }
}
