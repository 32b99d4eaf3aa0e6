/*
 * Immutable pair of a pass or fail status and the full report text, as built by
 * TorbeRelState.buildReport and delivered through the MRGSTorbeRelResult interface.
 */
package app.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSTorbeRelResult;

public final class CheckResult implements MRGSTorbeRelResult {

    @NonNull
    public final Status status;
    @NonNull
    public final String checkResult;

    public CheckResult(@NonNull Status status, @NonNull String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    @Override
    @NonNull
    public String getCheckResult() {
        return checkResult;
    }

    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    @NonNull
    public String toString() {
        // The report text holds many line breaks and sits inside single quotes here.
        return "MRGSTorbeRelResult{" +
                "status=" + status +
                ", checkResult='" + checkResult + '\'' +
                '}';
    }
}
