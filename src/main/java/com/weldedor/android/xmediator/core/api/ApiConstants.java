/*
 * Declares an empty final class with no fields or methods.
 */
package com.weldedor.android.xmediator.core.api;

public final class ApiConstants {

}
