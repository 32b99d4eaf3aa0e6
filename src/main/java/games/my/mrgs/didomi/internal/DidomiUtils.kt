/*
 * Extension helpers over the Didomi SDK. One reports whether the user status holds any recorded
 * purpose or vendor choice, and one tests a purpose against the consent and legitimate-interest
 * lists. One registers a ready callback, logging exceptions instead of throwing them.
 */
package games.my.mrgs.didomi.internal

import androidx.annotation.RestrictTo

import games.my.mrgs.MRGSLog

import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.models.UserStatus

@RestrictTo(RestrictTo.Scope.LIBRARY)
public fun Didomi.hasAcceptedAgreement(): Boolean {
    try {
        // A choice counts whether enabled or disabled, so a user who refused everything still
        // yields true.
        val isNotEmpty: (UserStatus.Ids) -> Boolean = { it.enabled.isNotEmpty() || it.disabled.isNotEmpty() }
        with(userStatus) {
            if (isNotEmpty(purposes.consent)
                || isNotEmpty(purposes.legitimateInterest)
                || isNotEmpty(vendors.consent)
                || isNotEmpty(vendors.legitimateInterest)
            ) {
                return true
            }
        }
    } catch (e: Exception) {
        // A failure reading the status is logged and treated as no agreement.
        MRGSLog.d("MRGSDidomiExt#hasAcceptedAgreement failed, cause: $e")
    }
    return false
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
public fun UserStatus.Purposes.isPurposeAllowed(purpose: String): Boolean {
    // The purpose needs an enabled consent.
    if (!this.consent.enabled.contains(purpose)) {
        return false
    }

    // A disabled legitimate interest for the purpose denies it.
    if (this.legitimateInterest.disabled.contains(purpose)) {
        return false
    }

    return true
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
public fun Didomi.onSafeRead(callback: DidomiCallable) {
    try {
        // Exceptions are swallowed, so the caller gets no signal that the callback was not
        // registered.
        onReady(callback)
    } catch (e: Exception) {
        MRGSLog.error("MRGSDidomiExt#onSafeRead failed, cause: ${e.message}", e)
    }
}
