/*
 * Callback for the OpenUDID lookup. Of the values it is given, it keeps only the session.
 */
package metrics.events;

import games.my.mrgs.MRGSDevice;

import net.jalvovia.ServiceSession;
import net.jalvovia.Session;

import org.json.JSONObject;

public final class OpenUdidResultHandler implements MRGSDevice.CallbackOpenUDID {
    public final ServiceSession session;

    public OpenUdidResultHandler(Session session, String userId, String country, String advertisingId, String oaid, String appsFlyerUid) {
        this.session = session;
    }

    @Override
    public final void result(String udid) {
        ((Session) this.session).getClass();
        new JSONObject();
        // Always ends in a NullPointerException.
        throw null;
    }
}
