/*
 * Receives the OpenUDID from MRGSDevice, sets it as the AppsFlyer customer user id and logs it.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

public final class OpenUdidCallback implements MRGSDevice.CallbackOpenUDID {

    @Override
    public final void result(String openUdid) {
        AppsFlyerLib.getInstance().setCustomerUserId(openUdid);
        MRGSLog.d("MRGSAppsFlyer.init setCustomerUserId: " + openUdid);
    }
}
