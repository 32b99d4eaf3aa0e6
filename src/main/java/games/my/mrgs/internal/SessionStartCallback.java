/*
 * Sends the applicationRun request once device data arrives as an MRGSMap. The device map becomes
 * the POST body with an application entry from AppInfoProvider, and the request goes to
 * TransferManager.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

public final class SessionStartCallback implements MRGSDevice.Callback {
    public final AppInfoProvider appInfo;
    public final boolean isFirstLaunch;

    public SessionStartCallback(AppInfoProvider appInfo, boolean isFirstLaunch) {
        this.appInfo = appInfo;
        this.isFirstLaunch = isFirstLaunch;
    }

    @Override
    public final void callback(Object params) {
        // Any other payload type is ignored, and nothing is sent.
        if (params instanceof MRGSMap) {
            MRGSMap map = new MRGSMap();
            map.put("GET", new MRGSMap("action", "applicationRun"));

            MRGSMap data = (MRGSMap) params;

            MRGSMap appInfoData = appInfo.buildAppInfoMap();
            // The flag is added only on first launch, with the value 1, and is omitted otherwise.
            if (isFirstLaunch) appInfoData.put("isFirstLaunch", 1);

            // Adds to the caller's map in place, not to a copy.
            data.addObject("application", appInfoData);
            map.put("POST", data);

            SelfDiagnostics.INSTANCE.applicationRunSent = true;
            TransferManager.submitRequest(map);
        }
    }
}
