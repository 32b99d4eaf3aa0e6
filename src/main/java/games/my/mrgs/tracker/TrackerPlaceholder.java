/*
 * Declares an empty final class with no fields or methods.
 */
package games.my.mrgs.tracker;

public final class TrackerPlaceholder {}
