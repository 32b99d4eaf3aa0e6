/*
 * Marker interface with no members. Types opt in by implementing it.
 */
package com.braviria.internal;

public interface BraviriaMarker {
}
