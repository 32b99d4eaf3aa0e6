package app.device;

import games.my.mrgs.MRGSDevice;

import kotlinx.coroutines.k_2;

/**
 * The received udid is passed unchanged to continuation.resumeWith.
 */
public final class OpenUdidCallback implements MRGSDevice.CallbackOpenUDID {
    public final k_2 continuation;

    public OpenUdidCallback(k_2 continuation) {
        this.continuation = continuation;
    }

    @Override // games.my.mrgs.MRGSDevice.CallbackOpenUDID
    public final void result(String udid) {
        this.continuation.resumeWith(udid);
    }
}
