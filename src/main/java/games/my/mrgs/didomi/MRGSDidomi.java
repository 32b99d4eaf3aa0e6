/*
 * Defines the consent API as an abstract class reached through getInstance, which creates one
 * MRGSDidomiImpl on first use and returns it afterwards. Callers set up the SDK with a context
 * plus either a key or full initialization parameters, then register listeners. After that they
 * query consent, open the notice or preference screens, and use setters for the country check, the
 * init timeout and auto re-initialization. The two enums carry the screen subsection to select and
 * the reason reported when initialization is skipped.
 */
package games.my.mrgs.didomi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import games.my.mrgs.didomi.internal.MRGSDidomiImpl;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.models.UserStatus;

public abstract class MRGSDidomi {

    // -------------------------------------------------------
    /**
     * State representing the subsection of the agreement window that should be selected
     */
    public enum Views {
        PURPOSES("purposes"),
        /**
         * Carries the same "purposes" key as PURPOSES, so code reading originalView cannot tell
         * these two constants apart.
         */
        SENSITIVE_PERSONAL_INFORMATION("purposes"),
        VENDORS("vendors");

        /**
         * Key string for the subsection; the values are not unique across the constants.
         */
        public final String originalView;

        Views(@NonNull String originalView) {
            this.originalView = originalView;
        }
    }

    // -------------------------------------------------------
    /**
     * Reason of skipping initialization
     */
    public enum InitializationSkipReason {
        /**
         * Initialization is skipped because user is not from IAB TCF country
         */
        NOT_TCF_COUNTRY,

        /**
         * Initialization is skipped because user country check was timed out
         */
        TIMEOUT
    }

    // ------------------------------------------------------------
    private static volatile MRGSDidomi instance = null;
    // ------------------------------------------------------------
    @NonNull
    public static MRGSDidomi getInstance() {
        // Reads the volatile field once into a local, so the common path where the instance
        // already exists costs a single volatile read.
        MRGSDidomi localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSDidomi.class) {
                // Checked again under the class lock so that two threads which both saw null
                // create only one instance; the volatile field makes the finished object visible
                // to other threads.
                localInstance = instance;
                if (localInstance == null) {
                    // The only write to the field, so the concrete type is always MRGSDidomiImpl.
                    instance = localInstance = new MRGSDidomiImpl();
                }
            }
        }
        return localInstance;
    }

    // ----------------------------------------------------------------
    public abstract void setup(@NonNull Context context, @NonNull String apiKey); // simple setup without additional parameters

    /**
     * Overload taking full initialization parameters; the platform extension uses it to pass its
     * app key and notice id.
     */
    public abstract void setup(@NonNull Context context, @NonNull DidomiInitializeParameters params);

    public abstract void setOnDidomiListener(@Nullable MRGSDidomiListener listener);

    // ----------------------------------------------------------------
    public abstract void enableFirebaseConsentSetting(boolean enableSetNonPersonalizedAdsParam);

    public abstract void showNotice(@NonNull FragmentActivity activity);

    public abstract void showNotice(@NonNull Activity activity);

    public abstract void showPreferences(@NonNull FragmentActivity activity);

    public abstract void showPreferences(@NonNull FragmentActivity activity, @Nullable Views view);

    public abstract void showPreferences(@NonNull Activity activity);

    public abstract void showPreferences(@NonNull Activity activity, @Nullable Views view);

    @Deprecated
    public abstract boolean isConsentRequired();
    @Deprecated
    @Nullable
    public abstract UserStatus getUserStatus();
    @Nullable
    public abstract CurrentUserStatus getCurrentUserStatus();
    public abstract boolean hasAcceptedAdvertising();

    public abstract boolean hasAcceptedAgreement();

    public abstract boolean hasAcceptedPersonalizedAdvertising();
    public abstract boolean shouldUserStatusBeCollected();
    public abstract void addEventListener(@NonNull DidomiEventListener eventListener);

    public abstract void removeEventListener(@NonNull DidomiEventListener eventListener);

    public abstract void setCheckCountryBeforeInit(boolean checkCountryBeforeInit);

    public abstract void setInitTimeout(int initTimeout);

    public abstract void setAutoReInitialize(boolean autoReInitialize);

    /**
     * Declared to throw DidomiNotReadyException, so callers must handle the case where the SDK is
     * not yet ready.
     */
    public abstract void reset() throws DidomiNotReadyException;

}
