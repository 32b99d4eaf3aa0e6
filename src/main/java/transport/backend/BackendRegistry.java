/*
 * Looks up a Backend by its name string.
 */
package transport.backend;

public interface BackendRegistry {
    Backend get(String name);
}
