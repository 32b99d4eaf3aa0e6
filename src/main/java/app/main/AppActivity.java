package app.main;

import android.os.Bundle;

import com.sellevan.common.DidomiPlatformExtension;
import com.sellevan.common.GPActivity;
import com.sellevan.common.PiligrimPlatformExtension;
import com.sellevan.common.ShowcasePlatformExtension;
import com.sellevan.common.VideoAdPlatformExtension;
import com.jalsatix.Activity;

/**
 * Platform extensions are registered in a static block, so they are in place once per class load,
 * before any instance of this activity is created.
 */
public class AppActivity extends GPActivity {

    static {
        Activity.registerPlatformExtension(new VideoAdPlatformExtension("YOUR_VIDEO_AD_APP_ID"));
        Activity.registerPlatformExtension(new PiligrimPlatformExtension());
        Activity.registerPlatformExtension(new ShowcasePlatformExtension());
        Activity.registerPlatformExtension(new DidomiPlatformExtension("YOUR_DIDOMI_API_KEY", "YOUR_DIDOMI_NOTICE_ID"));
    }

    /**
     * Return MRGS application ID.
     */
    @Override
    public String get_MRGS_appId() {
        return "YOUR_MRGS_APP_ID";
    }

    /**
     * Return MRGS application secret.
     */
    @Override
    public String get_MRGS_appSecret() {
        return "YOUR_MRGS_APP_SECRET";
    }

    /**
     * Return your AppsFlyer dev key.
     */
    @Override
    public String get_AppsFlyer_devKey() {
        return "YOUR_APPSFLYER_DEV_KEY";
    }

    @Override
    public String get_Flurry_appKey() {
        return "undefined";
    }

    /** Whether GDPR handling is limited to EU users. */
    @Override
    public boolean isGDPROnlyEU() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The library is loaded and the ANR handler installed before super.onCreate, so the base
        // activity starts with both already present.
        ensureLoadLibrary();

        installANRHandler();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed only after super.onDestroy, mirroring the install that happens before
        // super.onCreate.
        uninstallANRHandler();
    }

}
