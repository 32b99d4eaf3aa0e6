/*
 * Success half of an ODID request: stores the result's id on the OdidProvider with
 * limit-ad-tracking set to false, then resumes the waiting coroutine with that same cached value.
 */
package com.braviria.internal

import com.braviria.internal.identifier.IdProvider
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.support.api.opendevice.OdidResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class OdidSuccessListener(
    private val provider: OdidProvider, private val continuation: Continuation<IdProvider.IdInfo?>
) : OnSuccessListener<OdidResult> {
    override fun onSuccess(odidResult: OdidResult) {
        // The value is cached before the resume, so code running after the resumed call already
        // sees it on the provider.
        provider.cachedIdInfo = IdProvider.IdInfo(odidResult.id, false)
        continuation.resume(provider.cachedIdInfo)
    }
}
