/*
 * Gives an economic-area string its own type, usually stored as the plain string.
 */
package com.drabenex.xmediator.core.domain.consent

@JvmInline
value class EconomicArea(val value: String)
