// Stand-in for the Moloco SDK's in-memory bid session.
package com.moloco.sdk.internal.bidsession

internal data class Transport(val id: String, val startedAtMs: Long, val lastActivityMs: Long)
