/*
 * Bridges the MRGSDevice OpenUDID callback to a coroutine. When result is called, the waiting
 * continuation resumes with the udid string as its value.
 */
package app.device;

import games.my.mrgs.MRGSDevice;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.Result;

public final class OpenUdidCallback implements MRGSDevice.CallbackOpenUDID {
    public final CancellableContinuation continuation;

    public OpenUdidCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override // games.my.mrgs.MRGSDevice.CallbackOpenUDID
    public final void result(String udid) {
        this.continuation.resumeWith(udid);
    }
}
