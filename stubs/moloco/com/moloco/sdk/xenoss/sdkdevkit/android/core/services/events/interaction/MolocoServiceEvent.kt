// Stand-in for the Moloco SDK's interaction event: which ad button was rendered or used, and when.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.interaction

class MolocoServiceEvent(val button: String, val timestampMs: Long = System.currentTimeMillis())
