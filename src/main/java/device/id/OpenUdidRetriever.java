/*
 * Runnable that resolves the open UDID and delivers it once to the callback. It tries, in order:
 * the value cached in the manager, the "open_udid_cache" preferences, the advertising id, the
 * vendor id, and finally a generated id. That generated id is a random UUID in anonymized mode, a
 * stored or new random id for FACEBOOK_CLOUD, or the manager's device id otherwise. Provider ids
 * and anonymized UUIDs are saved through OpenUdidStorage; the last two fallbacks are not.
 */
package device.id;

import android.content.Context;

import com.google.android.play.core.assetpacks.z0_2;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.internal.a_2$d;
import games.my.mrgs.utils.optional.Consumer;

import util.SharedPreferencesWrapper;

import java.util.UUID;

public final class OpenUdidRetriever implements Runnable {

    public final OpenUdidManager manager;
    public final Consumer callback;
    public final boolean anonymized;
    public final Context context;
    
    /**
     * The anonymized flag is used only as deliver's isOnMain argument, so when it is true every
     * result from this task is posted to the main thread.
     */
    public OpenUdidRetriever(OpenUdidManager manager, a_2$d callback, boolean anonymized, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.anonymized = anonymized;
        this.context = context;
    }

    @Override
    public final void run() {
        if (manager.openUdid != null) {
            OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
        } else {
            //retrieve from storage, migrating a value saved under the empty key
            SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getPreferences("open_udid_cache");
            String storedOpenUdid = preferences.getString("openUdid", null);
            if (storedOpenUdid == null) {
                storedOpenUdid = preferences.getString("", null);
                if (storedOpenUdid != null)
                    OpenUdidStorage.saveOpenUdid(storedOpenUdid);
            }

            // A stored value listed in INVALID_IDS is treated like a missing one and triggers a
            // fresh lookup.
            if (storedOpenUdid == null || IdProvider.INVALID_IDS.contains(storedOpenUdid)) {
                //check if id providers were initialized
                AdvertisingIdProvider aip = AdvertisingIdProvider.getInstance();
                // Both delegates are set by their providers' init methods; if either has not run,
                // no lookup is attempted and null is delivered.
                boolean available = aip.delegate != null && VendorIdProvider.getInstance().delegate != null;
                if (available) {
                    // The retry count starts at 0, so a provider that keeps timing out adds up to
                    // 3+6+9 = 18 seconds of sleep on this thread.
                    String advertisingId = OpenUdidManager.retrieveId(context, aip, 0);
                    if (z0_2.l(advertisingId) && !IdProvider.INVALID_IDS.contains(advertisingId)) {
                        manager.openUdid = advertisingId;
                        MRGSLog.vp("f" + "#retrieveOpenUDID, was set from advertising id: " + manager.openUdid);
                        manager.storage.saveOpenUdid(manager.openUdid);
                        OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
                    } else {
                        // Reached when the advertising id fails the z0_2.l check or is listed in
                        // INVALID_IDS.
                        String vendorId = OpenUdidManager.retrieveId(context, VendorIdProvider.getInstance(), 0);
                        if (z0_2.l(vendorId) && !IdProvider.INVALID_IDS.contains(vendorId)) {
                            manager.openUdid = vendorId;
                            MRGSLog.vp("f" + "#retrieveOpenUDID, was set from vendor id: " + manager.openUdid);
                            manager.storage.saveOpenUdid(manager.openUdid);
                            OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
                        } else {
                            // This is the manager's anonymizedMode, which is separate from this
                            // task's anonymized flag; that flag only chooses the delivery thread.
                            if (manager.anonymizedMode) {
                                manager.openUdid = UUID.randomUUID().toString();
                                MRGSLog.vp("f" + "#retrieveOpenUDID, was set as anonymized: " + manager.openUdid);
                                manager.storage.saveOpenUdid(manager.openUdid);
                                OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
                            } else {
                                if (manager.platform == MRGSPlatform.FACEBOOK_CLOUD) {
                                    // The fallback id is persisted under "fbid" on first use, so
                                    // later runs reuse it.
                                    String facebookDeviceId = MrgsCrypto.getUserDefaultString("fbid", null);
                                    if (facebookDeviceId == null) {
                                        facebookDeviceId = UUID.randomUUID().toString();
                                        MrgsCrypto.putUserDefaultString("fbid", facebookDeviceId);
                                    }
                                    manager.openUdid = facebookDeviceId;
                                } else {
                                    // generateDeviceId persists its own result through MrgsCrypto,
                                    // so this branch does not write to OpenUdidStorage.
                                    manager.openUdid = manager.generateDeviceId(context);
                                }
                                MRGSLog.vp("f" + "#retrieveOpenUDID, was set from device id: " + manager.openUdid);
                                OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
                            }
                        }
                    }
                } else {
                    MRGSLog.error("f" + "#retrieveOpenUDID, return null, because MRGService wasn't initialized");
                    OpenUdidManager.deliver(callback, null, anonymized);
                }
            } else {
                // The restored value is only cached in memory, because it already sits under the
                // "openUdid" key.
                manager.openUdid = storedOpenUdid;
                MRGSLog.vp("f" + "#retrieveOpenUDID, was restored from storage: " + manager.openUdid);
                OpenUdidManager.deliver(callback, manager.openUdid, anonymized);
            }
        }
    }

}
