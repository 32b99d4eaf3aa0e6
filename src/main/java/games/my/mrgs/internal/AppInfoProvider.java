/*
 * Supplies application identity and version details to the settings base class, reading them from
 * the package manager on first use and keeping them in fields so later calls skip the lookup.
 * Static helpers move an MRGSMap to and from a Base64 string, encrypting with MrgsCrypto and
 * storing the text under the MRGServiceApplication user default. accumulateSessionTime updates day
 * and overall session counters in user defaults. buildAppInfoMap gathers the cached details into
 * the map that SessionStartCallback attaches to the applicationRun request.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import util.StringUtils;

import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;

import java.io.Serializable;

public final class AppInfoProvider extends MrgsSettings {
    public String bundleId;
    public String bundleVersionSource;
    public String appName;
    public String versionName;
    public String buildNumber;
    public String packageName;
    public String emptyString = "";
    public int lastSessionTime = 0;
    public int todaySessionSeconds = 0;
    public int sessionCounter = 0;

    /**
     * Reverses encodeArchive by Base64-decoding, decrypting, then reading one object from offset 0
     * of the plain bytes; returns null when that object is not an MRGSMap.
     */
    public static MRGSMap decodeArchive(String base64) {
        byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);

        // The key must be built exactly as in encodeArchive, or stored archives will not
        // round-trip.
        String key = com.google.android.play.core.assetpacks.w_2.l(com.google.android.play.core.assetpacks.w_2.i);
        byte[] decrypted = MrgsCrypto.decryptSafe(encrypted, key.getBytes(), true);

        MRGSArchive archive = new MRGSArchive();
        archive.extra = null;
        archive.bytes = decrypted;
        archive.buffer = decrypted;
        archive.offset = 0;

        Serializable object = archive.readArchive();
        if (object instanceof MRGSMap) {
            return (MRGSMap) object;
        }

        return null;
    }

    /**
     * Writes a fixed header string and then the map into a fresh empty buffer, encrypts the bytes
     * and saves their Base64 form as a user default.
     */
    public static void encodeArchive(MRGSMap map) {
        MRGSArchive archive = new MRGSArchive();
        archive.buffer = new byte[0];
        archive.bytes = archive.buffer;
        archive.offset = 0;
        archive.extra = map;

        // The header goes first, so the archive bytes begin with it ahead of the map.
        archive.writeString("MRGSArchive QXJ 2012", true);
        archive.writeObject(archive.extra);

        String key = com.google.android.play.core.assetpacks.w_2.l(com.google.android.play.core.assetpacks.w_2.i);
        byte[] bytesForKey = key.getBytes();
        byte[] encrypted = MrgsCrypto.encryptSafe(archive.bytes, bytesForKey);

        String base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
        MrgsCrypto.putUserDefaultString("MRGServiceApplication", base64);
    }

    @Override
    public final String getAppId() {
        // Falls back to an empty string rather than null, unlike getApplicationBuild and
        // getApplicationVersion, which can return null.
        return bundleId != null ? bundleId : "";
    }

    @NonNull
    @Override
    public final String getSecretKey() {
        return bundleVersionSource != null ? bundleVersionSource : "";
    }

    /**
     * Reads versionCode once and keeps it as a decimal string. A failed lookup leaves buildNumber
     * null, so null is returned and the next call tries again.
     */
    @Override
    public final String getApplicationBuild() {
        //Cache build number
        if (buildNumber == null) {
            try {
                Context context = MRGService.getAppContext();
                PackageManager pm;
                if (context != null && (pm = context.getPackageManager()) != null) {
                    buildNumber = "" + pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                buildNumber = null;
            } catch (Throwable throwable) {
                // Other errors are only logged, and buildNumber stays null.
                Log.e("MRGSApplication", "getApplicationBuild" + " " + throwable.getMessage(), throwable);
            }
        }
        return buildNumber;
    }

    @NonNull
    @Override
    public final String getApplicationBundleName() {
        // Get cached value
        if (StringUtils.isNotEmpty(appName)) {
            return appName;
        }

        Context context = MRGService.getAppContext();
        if (context == null) {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
            // Nothing is cached here, so a later call after initialisation can still read the
            // label.
            return "";
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                appName = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA)).toString();
            }
        } catch (Throwable throwable) {
            MRGSLog.error("Exception on getApplicationBundleName - " +
                    throwable.getMessage(), throwable);
        }

        // Empty name when the label could not be read
        return appName != null ? appName : "";
    }

    /**
     * Caches the same way as getApplicationBuild, but stores versionName, which may itself be null
     * and is then looked up again.
     */
    @Override
    public final String getApplicationVersion() {
        if (versionName == null) {
            try {
                Context context = MRGService.getAppContext();
                PackageManager pm;
                if (context != null) {
                    String packageName = context.getPackageName();

                    if ((pm = context.getPackageManager()) != null) {
                        versionName = pm.getPackageInfo(packageName, 0).versionName;
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            } catch (Throwable throwable) {
                MRGSLog.error("Exception on getApplicationVersion - " +
                        throwable.getMessage(), throwable);
            }
        }
        return versionName;
    }

    /**
     * Runs only when the stored day of month differs from today's. It adds the gap since
     * lastSessionTime to todaySessionSeconds and allSessionKey, resets todaySessionKey to 0 and
     * stores today as currentDayKey.
     */
    public final void accumulateSessionTime() {
        if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
            synchronized (this) {
                // Checked again under the lock, so if two threads both see a new day, only the
                // first adds the gap.
                if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
                    float denitial = MrgsCrypto.unixTimestamp() - lastSessionTime;

                    // Gaps longer than a day or negative ones are not counted
                    if (denitial > 86400 || denitial < 0) {
                        denitial = 0;
                    }

                    // Compound assignment narrows the float sum back to int.
                    todaySessionSeconds += denitial;
                    lastSessionTime = MrgsCrypto.unixTimestamp();
                    // putUserDefaultInt takes the value first and the key second.
                    MrgsCrypto.putUserDefaultInt(0, "todaySessionKey");
                    MrgsCrypto.putUserDefaultInt(MrgsCrypto.getUserDefaultInt("allSessionKey") + (int) denitial, "allSessionKey");
                    MrgsCrypto.putUserDefaultInt(MrgsCrypto.getDayOfMonth(), "currentDayKey");
                }
            }
        }
    }

    public final MRGSMap buildAppInfoMap() {
        MRGSMap result = new MRGSMap();

        // Setup bundle identifier
        if (this.packageName == null) {
            try {
                // When getAppContext returns null, the call throws and is logged, so packageName
                // stays null and the next call retries.
                this.packageName = MRGService.getAppContext().getPackageName();
            } catch (Throwable throwable) {
                MRGSLog.error("getPackageName", throwable);
            }
        }
        String packageName = this.packageName;

        if (packageName != null) {
            result.put("applicationBundleIdentifier", packageName);
        }

        // Assign appName
        String appName = getApplicationBundleName();
        if (StringUtils.isNotEmpty(appName)) {
            result.put("applicationBundleName", appName);
            result.put("applicationBundleDisplayName", appName);
        }

        // Setup version and build
        if (getApplicationVersion() != null) {
            // The getter fills versionName as a side effect, so the field read here is the value
            // just checked.
            result.put("applicationVersion", versionName);
        }

        if (getApplicationBuild() != null) {
            result.put("applicationBuild", buildNumber);
        }

        result.remove("applicationVersion");
        result.remove("applicationBuild");

        return result;
    }
}
