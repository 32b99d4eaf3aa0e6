package util;

import optional.Optional;

/**
 * Receives the outcome of a task as an Optional.
 */
public interface ResultCallback<T> {
    void onResult(Optional result);
}
