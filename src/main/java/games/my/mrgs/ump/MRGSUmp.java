package games.my.mrgs.ump;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.ump.internal.MRGSUmpImpl;
import games.my.mrgs.utils.optional.Consumer;

/**
 * Consent through Google's User Messaging Platform. MRGSPrivacy finds it by this class name.
 */
@Keep
public abstract class MRGSUmp {

    /**
     * Why setup ended without showing a consent form.
     */
    public enum InitializationSkipReason {
        TIMEOUT,
        NOT_TCF_COUNTRY
    }

    private static volatile MRGSUmp instance;

    @NonNull
    public static MRGSUmp getInstance() {
        MRGSUmp result = instance;
        if (result == null) {
            synchronized (MRGSUmp.class) {
                result = instance;
                if (result == null) {
                    result = new MRGSUmpImpl();
                    instance = result;
                }
            }
        }
        return result;
    }

    public abstract void setup(@NonNull Activity activity, @NonNull MRGSUmpSetupParams setupParams);

    public abstract boolean isPrivacyOptionsRequired();

    public abstract boolean shouldUserStatusBeCollected();

    public abstract boolean hasAcceptedAgreement();

    public abstract boolean hasAcceptedPersonalizedAdvertising();

    public abstract boolean hasAcceptedAdvertising();

    /**
     * Shows the consent form when consent is still required; the callback gets null or the error.
     */
    public abstract void showNotice(@NonNull Activity activity, @NonNull Consumer<MRGSError> callback);

    public abstract void showPreferences(@NonNull Activity activity, @NonNull Consumer<MRGSError> callback);

    public abstract void setOnUmpListener(@Nullable MRGSUmpListener listener);

    public abstract void reset();
}
