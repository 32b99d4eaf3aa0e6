package games.my.mrgs.coppa;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;

import app.coppa.CoppaManager;

/**
 * Main class and API of MRGS COPPA.
 */
public abstract class MRGSCOPPA {

    /** Listener of the COPPA flow show result. */
    public interface OnShowResultListener {

        /**
         * Called when the COPPA flow finished with a result.
         *
         * @param result result of showing the COPPA flow.
         */
        void onShowFinished(@NonNull MRGSCOPPAShowResult result);

        /**
         * Called when the COPPA flow failed.
         *
         * @param error failed reason.
         */
        void onShowFailed(@NonNull MRGSError error);
    }

    /** Callback for check result. */
    public interface OnShowResultCallback {

        /**
         * Show result callback.
         *
         * @param result Coppa check result.
         * @param error error details or null if finish without error.
         */
        void onShowResult(@Nullable MRGSCOPPAShowResult result, @Nullable MRGSError error);
    }

    /**
     * Holds the shared instance that getInstance creates lazily. Assigning it directly replaces
     * what getInstance returns.
     */
    public static volatile CoppaManager instance;

    /**
     * Double-checked lazy creation. The unlocked read skips the lock once an instance exists. The
     * second read inside the lock stops two threads from each creating one.
     */
    @NonNull
    public static MRGSCOPPA getInstance() {
        CoppaManager local = instance;
        if (local == null) {
            synchronized (MRGSCOPPA.class) {
                local = instance;
                if (local == null) {
                    // CoppaManager is returned as MRGSCOPPA, so it must stay a subclass of this
                    // type.
                    instance = local = new CoppaManager();
                }
            }
        }
        return local;
    }

    /**
     * @return reference to the parameters object containing COPPA settings
     */
    @NonNull
    public abstract MRGSCOPPAParameters getParameters();

    public abstract void setUp(@NonNull String gameId, @NonNull String token);

    /**
     * @param context context used to read the stored user state.
     * @return object containing underage info.
     */
    @NonNull
    public abstract MRGSCOPPAUserUnderage isUnderage(@NonNull Context context);

    /**
     * Presents the COPPA flow if needed.
     *
     * @param activity is an activity for presenting dialog.
     */
    public abstract void showJaldaRixIfNeed(@NonNull Activity activity);

    /**
     * Presents the COPPA flow if needed.
     *
     * @param activity is an activity for presenting dialog.
     * @param callback is a callback for Coppa check result.
     */
    public abstract void showJaldaRixIfNeed(@NonNull Activity activity,
                                             OnShowResultCallback callback);

    /**
     * Set the listener that receives the COPPA flow results.
     *
     * @param listener instance that implement {@link OnShowResultListener} interface.
     */
    public abstract void setOnShowResultListener(@Nullable OnShowResultListener listener);
}
