/*
 * Declares an empty final class with no members in the core API package.
 */
package com.drabenex.xmediator.core.api;

public final class ApiConstants {}
