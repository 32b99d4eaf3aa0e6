/*
 * Collects identifiers for AppsFlyer's additional data, or logs a privacy warning, depending on
 * the kind fixed at construction. For kind 0 the accepted value is the MRGS device id. The code
 * adds it and the current user id, then asks the Google, App Set, Huawei, ODID and Amazon
 * providers in that order, each first for availability and then for its info. Every id it gets
 * goes into one map, which is handed to AppsFlyerLib.setAdditionalData once at the end. Every
 * other kind casts the value to MRGSPrivacyException and passes it to PrivacyImpl.
 */
package games.my.mrgs.analytics.internal;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import advertising.AmazonAdvertisingProvider;
import advertising.GoogleAdInfo;
import advertising.GoogleAdvertisingProvider;
import advertising.HuaweiAdInfo;
import advertising.HuaweiAdvertisingProvider;
import amazon.AmazonAdInfo;
import deviceids.IdentifierInfo;
import identifiers.AppSetIdProvider;
import identifiers.IdInfo;
import identifiers.OdidProvider;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.privacy.MRGSPrivacyException;
import games.my.mrgs.privacy.internal.PrivacyImpl;
import games.my.mrgs.utils.optional.Consumer;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdditionalDataCollector implements Consumer {

    /**
     * Selects the branch of accept: 0 gathers identifiers, and any other value logs the privacy
     * warning.
     */
    public final int kind;

    public AdditionalDataCollector(int index) {
        this.kind = index;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0: {
                AmazonAdvertisingProvider amazonProvider = AmazonAdvertisingProvider.INSTANCE;
                String deviceId = (String) value;
                // LinkedHashMap keeps the ids in the order they are added: device id, user id,
                // advertising_id, appset_id, oaid, odid, amazon_advertising_id.
                Map<String, Object> map = new LinkedHashMap<>();
                if (deviceId != null) {
                    map.put("mrgs_device_id", deviceId);
                }
                String currentUserId = MRGSUsers.getInstance().getCurrentUserId();
                // Only null is checked here, so an empty user id is still sent as mrgs_user_id.
                if (currentUserId != null) {
                    map.put("mrgs_user_id", currentUserId);
                }
                // Starts false, so an Amazon availability check that throws further down leaves
                // Amazon skipped.
                boolean amazonAvailable = false;

                boolean gaidAvailable;
                // Each provider call sits in its own try block. A provider that throws, or returns
                // an instance that fails the cast, is logged and skipped while the other providers
                // are still asked.
                try {
                    Context appContext = MRGService.getAppContext();
                    gaidAvailable = ((GoogleAdvertisingProvider) GoogleAdvertisingProvider.getInstance()).isAvailable(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("isGaidAvailable", e);
                    gaidAvailable = false;
                }
                IdentifierInfo amazonInfo = null;
                // The info is read only after availability returned true, and a null info or a
                // null id adds nothing to the map.
                if (gaidAvailable) {
                    IdentifierInfo gaidInfo;
                    try {
                        Context appContext = MRGService.getAppContext();
                        gaidInfo = ((GoogleAdvertisingProvider) GoogleAdvertisingProvider.getInstance()).getInfo(appContext);
                    } catch (Throwable e) {
                        MRGSLog.error("getGaidInfo failed", e);
                        gaidInfo = null;
                    }
                    if (gaidInfo != null) {
                        String gaid = ((GoogleAdInfo) gaidInfo).id;
                        if (gaid != null) {
                            map.put("advertising_id", gaid);
                        }
                    }
                }

                boolean asidAvailable;
                try {
                    Context appContext = MRGService.getAppContext();
                    asidAvailable = ((AppSetIdProvider) AppSetIdProvider.getInstance()).isAvailable(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("isAsidAvailable", e);
                    asidAvailable = false;
                }
                if (asidAvailable) {
                    IdentifierInfo asidInfo;
                    try {
                        Context appContext = MRGService.getAppContext();
                        asidInfo = ((AppSetIdProvider) AppSetIdProvider.getInstance()).getInfo(appContext);
                    } catch (Throwable e) {
                        MRGSLog.error("getAsidInfo", e);
                        asidInfo = null;
                    }
                    if (asidInfo != null) {
                        String asid = ((IdInfo) asidInfo).id;
                        if (asid != null) {
                            map.put("appset_id", asid);
                        }
                    }
                }

                // The Huawei provider supplies the OAID, stored under oaid, and the ODID block
                // after it follows the same steps with IdInfo.
                boolean oaidAvailable;
                try {
                    Context appContext = MRGService.getAppContext();
                    oaidAvailable = ((HuaweiAdvertisingProvider) HuaweiAdvertisingProvider.getInstance()).isAvailable(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("isOaidAvailable", e);
                    oaidAvailable = false;
                }
                if (oaidAvailable) {
                    IdentifierInfo oaidInfo;
                    try {
                        Context appContext = MRGService.getAppContext();
                        oaidInfo = ((HuaweiAdvertisingProvider) HuaweiAdvertisingProvider.getInstance()).getInfo(appContext);
                    } catch (Throwable e) {
                        MRGSLog.error("getOaidInfo", e);
                        oaidInfo = null;
                    }
                    if (oaidInfo != null) {
                        String oaid = ((HuaweiAdInfo) oaidInfo).id;
                        if (oaid != null) {
                            map.put("oaid", oaid);
                        }
                    }
                }

                boolean odidAvailable;
                try {
                    Context appContext = MRGService.getAppContext();
                    odidAvailable = ((OdidProvider) OdidProvider.getInstance()).isAvailable(appContext);
                } catch (Throwable e) {
                    MRGSLog.error("isOdidAvailable(", e);
                    odidAvailable = false;
                }
                if (odidAvailable) {
                    IdentifierInfo odidInfo;
                    try {
                        Context appContext = MRGService.getAppContext();
                        odidInfo = ((OdidProvider) OdidProvider.getInstance()).getInfo(appContext);
                    } catch (Throwable e) {
                        MRGSLog.error("etOdidInfo", e);
                        odidInfo = null;
                    }
                    if (odidInfo != null) {
                        String odid = ((IdInfo) odidInfo).id;
                        if (odid != null) {
                            map.put("odid", odid);
                        }
                    }
                }

                // Amazon is asked last, through the INSTANCE taken at the start of this case
                // rather than through a getInstance call.
                try {
                    amazonAvailable = amazonProvider.isAvailable(MRGService.getAppContext());
                } catch (Throwable e) {
                    MRGSLog.error("isAfidAvailable failed", e);
                }
                if (amazonAvailable) {
                    try {
                        amazonInfo = amazonProvider.getInfo(MRGService.getAppContext());
                    } catch (Throwable e) {
                        MRGSLog.error("getAfidInfo", e);
                    }
                    if (amazonInfo != null) {
                        map.put("amazon_advertising_id", ((AmazonAdInfo) amazonInfo).advertisingId);
                    }
                }
                // Called on every kind-0 accept, even when the map holds no ids at all, so
                // AppsFlyer receives whatever this run found.
                AppsFlyerLib.getInstance().setAdditionalData(map);
                break;
            }
            default:
                // The cast throws ClassCastException if any other type arrives with a non-zero
                // kind.
                PrivacyImpl.logPrepareWarning((MRGSPrivacyException) value);
                break;
        }
    }
}
