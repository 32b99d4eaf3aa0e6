/*
 * Declares an empty final class that carries no state or behaviour.
 */
package com.weldedor.android.xmediator.core.api;

public final class ApiMarker {

}
