/*
 * Immutable pair of check status and report text handed to callers; toString wraps both on one
 * line and embeds the multi-line report unchanged.
 */
package app.torberel;

import games.my.mrgs.MRGSTorbeRelResult;

public final class TorbeRelResult implements MRGSTorbeRelResult {

    public final Status status;
    public final String checkResult;

    public TorbeRelResult(Status status, String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    @Override
    public final String getCheckResult() {
        return checkResult;
    }

    @Override
    public final Status getStatus() {
        return status;
    }

    @Override
    public final String toString() {
        return "MRGSTorbeRelResult{" +
                "status=" + status +
                ", checkResult='" + checkResult + '\'' +
                '}';
    }
}
