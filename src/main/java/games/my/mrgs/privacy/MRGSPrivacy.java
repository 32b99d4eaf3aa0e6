package games.my.mrgs.privacy;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.privacy.internal.PrivacyImpl;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

/**
 * Public API of the privacy flow covering CMP, GDPR and CCPA.
 * <p>
 * Call {@link #getInstance()} to obtain the shared instance, {@link #configure(Context, MRGSPrivacyConfig)}
 * to supply the configuration, {@link #prepare(Consumer)} to prepare the flow and
 * {@link #start(Activity, Consumer)} to run it. {@link #getStatus()} returns the current status.
 * </p>
 */
@Keep
public abstract class MRGSPrivacy {

    /**
     * The field is volatile so a thread reading it outside the lock sees a fully constructed
     * instance.
     */
    private static volatile MRGSPrivacy instance = null;

    /**
     * Obtains the lazily created singleton implementation.
     *
     * @return shared privacy entry point
     */
    @NonNull
    public static MRGSPrivacy getInstance() {
        // A local copy avoids a second volatile read on the fast path. The repeat check inside the
        // lock ensures only one instance is ever created, even when threads race.
        MRGSPrivacy result = instance;
        if (result == null) {
            synchronized (MRGSPrivacy.class) {
                result = instance;
                if (result == null) {
                    // The shared instance is always a PrivacyImpl, and this method offers no way
                    // to substitute another.
                    result = new PrivacyImpl();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * @return CMP facade instance
     */
    @NonNull
    public abstract MRGSPrivacyCmpFacade getCmp();

    /**
     * @return GDPR facade instance
     */
    @NonNull
    public abstract MRGSPrivacyGdprFacade getGdpr();

    /**
     * @return CCPA facade instance
     */
    @NonNull
    public abstract MRGSPrivacyCcpaFacade getCcpa();

    /**
     * @return current privacy status
     */
    @NonNull
    public abstract MRGSPrivacyStatus getStatus();

    /**
     * Sets the privacy listener.
     *
     * @param listener listener to notify, or {@code null} to remove the current listener
     */
    public abstract void setListener(@Nullable MRGSPrivacyListener listener);

    /**
     * Returns the privacy listener.
     *
     * @return the current listener instance or {@code null} if none was provided
     */
    @Nullable
    public abstract MRGSPrivacyListener getListener();

    /**
     * Configures the privacy flow.
     *
     * @param context context
     * @param config privacy configuration provided by the host application
     */

    public abstract void configure(@NonNull Context context, @NonNull MRGSPrivacyConfig config);

    /**
     * Prepares the privacy flow.
     *
     * @param callback invoked with the preparation result
     */
    public abstract void prepare(@NonNull Consumer<MRGSPrivacyException> callback);

    /**
     * Runs the privacy flow.
     *
     * @param activity foreground activity
     * @param callback callback invoked with the {@link MRGSPrivacyResult}
     */
    public abstract void start(@NonNull final Activity activity, @NonNull final Consumer<MRGSPrivacyResult> callback);

    /**
     * @return list of privacy steps
     */
    @NonNull
    public abstract List<MRGSPrivacyStep> getCapabilities();

    /**
     * Resets the privacy state.
     */
    public abstract void reset();
}
