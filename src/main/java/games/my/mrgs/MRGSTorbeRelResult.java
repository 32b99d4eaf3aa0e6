/*
 * Reports a check's status (disabled, passed or failed) plus its non-null result text.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public interface MRGSTorbeRelResult {
    enum Status {
        DISABLED,
        PASSED,
        FAILED
    }

    @NonNull
    Status getStatus();

    @NonNull
    String getCheckResult();
}
