package games.my.mrgs.privacy;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import games.my.mrgs.utils.optional.Consumer;

/**
 * Draws privacy alerts for the app. Returning false leaves the alert to the SDK's own dialog.
 */
@Keep
public interface MRGSPrivacyAlertPresenter {
    boolean present(@NonNull MRGSPrivacyAlert alert, @NonNull Activity host, @NonNull Consumer<String> completion);
}
