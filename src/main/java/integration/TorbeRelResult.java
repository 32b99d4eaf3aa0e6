/*
 * Immutable pair of the check status and the full report text, returned to callers of the
 * integration check.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSTorbeRelResult;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TorbeRelResult implements MRGSTorbeRelResult {

    @NonNull
    public final Status status;
    @NonNull
    public final String checkResult;

    /**
     * The checker passes the status from getStatusAndRecommendations and the fully assembled
     * report text.
     */
    @VisibleForTesting
    public TorbeRelResult(@NonNull final Status status, @NonNull final String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    @NonNull
    @Override
    public final String getCheckResult() {
        return checkResult;
    }

    @NonNull
    @Override
    public final Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public final String toString() {
        return "MRGSTorbeRelResult{" +
            "status=" + status +
            ", checkResult='" + checkResult + '\'' +
            '}';
    }
}
