package games.my.mrgs.internal.payautotracker;

/**
 * Marker interface.
 */
public interface AutoTrackerMarker {

}
