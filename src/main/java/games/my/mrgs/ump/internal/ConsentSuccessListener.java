/*
 * Bridges the consent info update success callback to a suspended coroutine, resuming it with a
 * null result.
 */
package games.my.mrgs.ump.internal;

import com.google.android.ump.ConsentInformation;

import kotlinx.coroutines.CancellableContinuation;

public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final CancellableContinuation continuation;

    public ConsentSuccessListener(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // A continuation that has already completed or been cancelled is left untouched.
        if (continuation.isActive()) {
            continuation.resumeWith(null);
        }
    }
}
