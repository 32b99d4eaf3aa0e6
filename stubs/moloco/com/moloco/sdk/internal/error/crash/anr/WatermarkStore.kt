// Stand-in for the Moloco SDK's ANR watermark contract: the timestamp of the newest exit handled.
package com.moloco.sdk.internal.error.crash.anr

internal interface WatermarkStore {
    var watermark: Long
}
