/*
 * Holds the two maps an open UDID callback works on; the third constructor argument is accepted
 * but never stored. Subclasses supply the callback's result method.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;

public abstract class RequestBase implements MRGSDevice.CallbackOpenUDID {
    public final MRGSMap paramsMap;
    public final MRGSMap requestMap;

    public RequestBase(MRGSMap requestMap, MRGSMap paramsMap, com.google.gson.internal.b_2 helper) {
        this.requestMap = requestMap;
        this.paramsMap = paramsMap;
    }
}
