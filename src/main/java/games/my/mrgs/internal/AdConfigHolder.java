/*
 * Empty interface with no methods or constants, usable only as a type marker.
 */
package games.my.mrgs.internal;

public interface AdConfigHolder {}
