/*
 * Collects device attributes into a map keyed by lowercase names, with more detail at higher
 * LifecycleScope levels. Manufacturer, model and brand are always included. A scope at ordinal 2
 * or above adds screen density, width, height and orientation, and ordinal 3 or above adds Build
 * fields such as device, board, host and hardware. Screen values come from the Resources captured
 * by attach and dropped by close, so calls outside that window report zeros and portrait.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

public final class DeviceInfoProvider implements AttributesProvider {

    /**
     * Null before attach and after close; every display read below checks for null first.
     */
    public Resources resources;
    /**
     * Used whenever the caller passes UNSET, so the scope checks below never see UNSET.
     */
    public final LifecycleScope defaultPriority = LifecycleScope.HIGH;

    @Override // com.weldedor.android.xmediator.core.internal.AttributesProvider
    public final Map deviceInfo(LifecycleScope lifecycleScope) {
        lifecycleScope.getClass();
        if (lifecycleScope == LifecycleScope.UNSET) {
            lifecycleScope = this.defaultPriority;
        }
        ConnectionTypeKey connectionTypeKey = ConnectionTypeKey.CONNECTION_TYPE;
        Pair[] pairArr = new Pair[3];
        Locale locale = Locale.US;
        pairArr[0] = new Pair(LocaleText.lowercase(locale, "HARDWARE_MANUFACTURER", locale), Build.MANUFACTURER);
        String modelKey = "HARDWARE_MODEL".toLowerCase(locale);
        modelKey.getClass();
        pairArr[1] = new Pair(modelKey, Build.MODEL);
        String brandKey = "HARDWARE_BRAND".toLowerCase(locale);
        brandKey.getClass();
        pairArr[2] = new Pair(brandKey, Build.BRAND);
        Map hardwareInfo = kotlin.collections.r0_2.i(pairArr);
        Resources resources = this.resources;
        int widthPixels = 0;
        DisplayMetrics displayMetrics3;
        // Density, and the height and width read below, each fall back to 0 when resources or its
        // DisplayMetrics is missing.
        int densityDpi = (resources == null || (displayMetrics3 = resources.getDisplayMetrics()) == null) ? 0 : displayMetrics3.densityDpi;
        Resources resources2 = this.resources;
        DisplayMetrics displayMetrics2;
        int heightPixels = (resources2 == null || (displayMetrics2 = resources2.getDisplayMetrics()) == null) ? 0 : displayMetrics2.heightPixels;
        Resources resources3 = this.resources;
        DisplayMetrics displayMetrics;
        if (resources3 != null && (displayMetrics = resources3.getDisplayMetrics()) != null) {
            widthPixels = displayMetrics.widthPixels;
        }
        // When orientation is not 1 (portrait), width and height are swapped so the size is
        // reported in portrait terms. For example, landscape metrics of 2400 wide by 1080 high
        // come out as width 1080, height 2400 and orientation landscape. Any orientation other
        // than 1, including undefined, counts as landscape. Below ordinal 2, r0_2.e() is used
        // instead of this group.
        Map displayInfo = lifecycleScope.ordinal() >= 2 ? kotlin.collections.r0_2.i(new Pair("HARDWARE_DENSITY_DPI".toLowerCase(locale), Integer.valueOf(densityDpi)), new Pair("HARDWARE_PIXELS_WIDTH".toLowerCase(locale), Integer.valueOf((this.resources == null || this.resources.getConfiguration().orientation == 1) ? widthPixels : heightPixels)), new Pair("HARDWARE_PIXELS_HEIGHT".toLowerCase(locale), Integer.valueOf((this.resources != null && this.resources.getConfiguration().orientation != 1) ? widthPixels : heightPixels)), new Pair("HARDWARE_ORIENTATION".toLowerCase(locale), (this.resources == null || this.resources.getConfiguration().orientation == 1) ? "portrait" : "landscape")) : kotlin.collections.r0_2.e();
        LinkedHashMap merged = kotlin.collections.r0_2.l(hardwareInfo, displayInfo);
        // The Build group is added only at ordinal 3 or above; otherwise r0_2.e() takes its place
        // in the final r0_2.l call.
        return kotlin.collections.r0_2.l(merged, lifecycleScope.ordinal() >= 3 ? kotlin.collections.r0_2.i(new Pair("HARDWARE_DEVICE".toLowerCase(locale), Build.DEVICE), new Pair("HARDWARE_BOARD".toLowerCase(locale), Build.BOARD), new Pair("HARDWARE_TYPE".toLowerCase(locale), Build.TYPE), new Pair("HARDWARE_TAGS".toLowerCase(locale), Build.TAGS), new Pair("HARDWARE_HOST".toLowerCase(locale), Build.HOST), new Pair("HARDWARE_PRODUCT".toLowerCase(locale), Build.PRODUCT), new Pair("HARDWARE_DISPLAY".toLowerCase(locale), Build.DISPLAY), new Pair("HARDWARE_HWD".toLowerCase(locale), Build.HARDWARE)) : kotlin.collections.r0_2.e());
    }

    @Override // com.weldedor.android.xmediator.core.internal.AttributesProvider
    public final void attach(Application application) {
        // Must run before deviceInfo for the screen fields to hold real values.
        this.resources = application.getResources();
    }

    @Override // com.weldedor.android.xmediator.core.internal.AttributesProvider
    public final void close() {
        // After this, deviceInfo still answers, but screen values fall back to zeros and portrait.
        this.resources = null;
    }
}
