package games.my.mrgs.internal.api;

/**
 * Declares no methods; TaggedConfig implements it.
 */
public interface RequestMarker {
    // Marker interface
}
