/*
 * Builds a Backend from a BackendContext supplied by the caller.
 */
package transport.backend;

public interface BackendFactory {
    Backend create(BackendContext context);
}
