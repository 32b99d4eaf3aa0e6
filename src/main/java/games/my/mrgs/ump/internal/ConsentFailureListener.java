/*
 * Bridges the consent info update failure callback to a suspended coroutine by resuming its
 * continuation with the reported FormError.
 */
package games.my.mrgs.ump.internal;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlinx.coroutines.CancellableContinuation;

public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final CancellableContinuation continuation;

    public ConsentFailureListener(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // Skips the resume once the continuation has completed or been cancelled.
        if(continuation.isActive()) {
            continuation.resumeWith(error);
        }
    }
}
