/*
 * Consumer that stores a delivered OpenUDID on the shared DeviceInfoProvider before forwarding it
 * to the callback, so the stored value is already set when the callback runs.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.utils.optional.Consumer;

public final class OpenUdidConsumer implements Consumer<String> {
    public final MRGSDevice.CallbackOpenUDID callback;
    public final DeviceInfoProvider deviceInfo;

    public OpenUdidConsumer(DeviceInfoProvider deviceInfo, MRGSDevice.CallbackOpenUDID callback) {
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public final void accept(String openUdid) {
        deviceInfo.openUdid = openUdid;
        callback.result(openUdid);
    }
}
