/*
 * Abstract base type for bid data results; PatternNotFound is one subtype.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public abstract class BidData {}
