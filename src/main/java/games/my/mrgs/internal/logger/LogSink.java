package games.my.mrgs.internal.logger;

import androidx.annotation.RestrictTo;

/**
 * Representation of a log writer.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LogSink {
}
