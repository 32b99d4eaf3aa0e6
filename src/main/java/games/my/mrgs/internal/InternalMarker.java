package games.my.mrgs.internal;

/**
 * An SDK object that the service hands activity results to.
 */
public interface InternalMarker {
}
