package games.my.mrgs.analytics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AFPurchaseDetails;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.Map;

/**
 * AppsFlyer methods.
 */
@SuppressWarnings("WeakerAccess")
public abstract class MRGSAppsFlyer {
    /**
     * Starts true. forceCustomerUserId clears it, and nothing in this class sets it back.
     */
    public static boolean customerUserIdAllowed = true;

    /**
     * Sets the AppsFlyer customer user ID directly.
     *
     * @param customerUserId The customer user ID to be set.
     */
    public static void forceCustomerUserId(@Nullable String customerUserId) {
        // Cleared before the ID is applied, so any code reading the flag afterwards sees that the
        // ID was set directly.
        customerUserIdAllowed = false;
        // The value, including null, is passed unchanged to the AppsFlyer SDK.
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        Log.v("MRGSAppsFlyer", "forceCustomerUserId: " + customerUserId);
    }

    /**
     * Sets up a DeepLink listener for the AppsFlyer SDK.
     *
     * @param deepLinkListener The listener to be triggered.
     */
    public abstract void setDeepLinkListener(DeepLinkListener deepLinkListener);

    /**
     * Sets up a conversion data listener.
     *
     * @param conversionListener The listener to be triggered.
     */
    public abstract void setConversionListener(@NonNull MRGSAppsFlyerConversionListener conversionListener);

    /**
     * Sets the consent data.
     *
     * @param afConsent An instance of {@link AppsFlyerConsent}
     */
    public abstract void setConsentData(@NonNull AppsFlyerConsent afConsent);

    /**
     * Sends an event to AppsFlyer.
     *
     * @param eventName  A String for the event name.
     * @param eventValue A String for the event value.
     */
    public abstract void sendEvent(@NonNull String eventName, String eventValue);

    /**
     * Sends an event to AppsFlyer.
     *
     * @param eventName   A String for the event name.
     * @param eventValues A Map containing key-value pairs of the event data.
     */
    public abstract void sendEvent(@NonNull String eventName, Map eventValues);

    /**
     * Gets the AppsFlyer ID.
     *
     * @return A String containing the AppsFlyer ID.
     */
    @NonNull
    public abstract String getAppsFlyerId();

    /**
     * Gets the customer user ID of the current user.
     *
     * @return A String containing the customer user ID.
     */
    @NonNull
    public abstract String getCustomerUserId();

    /**
     * Validates and logs an in-app purchase to AppsFlyer.
     *
     * @param afPurchaseDetails The purchase details to be logged.
     */
    public abstract void validateAndLogInAppPurchase(
       @NonNull AFPurchaseDetails afPurchaseDetails);

    /**
     * Validates and logs an in-app purchase to AppsFlyer.
     *
     * @param afPurchaseDetails The purchase details to be logged.
     * @param afInAppPurchaseValidationCallback The callback to be triggered when the purchase validation is complete.
     */
    public abstract void validateAndLogInAppPurchase(
        @NonNull AFPurchaseDetails afPurchaseDetails,
        @Nullable AppsFlyerInAppPurchaseValidationCallback afInAppPurchaseValidationCallback);

    /**
     * Validates and logs an in-app purchase to AppsFlyer.
     *
     * @param afPurchaseDetails  The purchase details to be logged.
     * @param additionalParameters Additional parameters related to the purchase.
     */
    public abstract void validateAndLogInAppPurchase(
        @NonNull AFPurchaseDetails afPurchaseDetails,
        @Nullable Map<String, String> additionalParameters);

    /**
     * Validates and logs an in-app purchase to AppsFlyer.
     *
     * @param afPurchaseDetails The purchase details to be logged.
     * @param additionalParameters Additional parameters related to the purchase.
     * @param afInAppPurchaseValidationCallback The callback to be triggered when the purchase validation is complete.
     */
    public abstract void validateAndLogInAppPurchase(
                @NonNull AFPurchaseDetails afPurchaseDetails,
                @Nullable Map<String, String> additionalParameters,
                @Nullable AppsFlyerInAppPurchaseValidationCallback afInAppPurchaseValidationCallback);

    /**
     * Signals that CMP consent collection has finished.
     */
    public abstract void onCMPConsentCollectionFinished();

    /**
     * AppsFlyer conversion listener.
     */
    public interface MRGSAppsFlyerConversionListener {
        /**
         * Callbacks for attribution on app open and for conversion data; each has a success and a
         * failure method.
         */
        void onAppOpenAttribution(String network);
        void onAttributionFailure(String errorMessage);
        void onConversionDataSuccess(String network);
        void onConversionDataFail(String errorMessage);
    }
}
