/*
 * Lets an adapter-reported eCPM replace the computed one when the override toggle is on.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Map;

public abstract class EcpmOverride {
    public static final float resolveEcpm(AdapterLoadInfo adapterLoadInfo, float rawEcpm, String adapterName) {
        if (XMediatorToggles.INSTANCE.getReportedEcpmOverride$com_weldedor_android_xmediator_core()) {
            Map<String, Object> extras;
            Object reported;
            String reportedText;
            // The value is read from the load info's extras under reported_ecpm and parsed as a
            // float. A missing info, extras map or key, or text that cannot be parsed, gives null
            // and keeps rawEcpm.
            Float f = (adapterLoadInfo == null || (extras = adapterLoadInfo.getExtras()) == null || (reported = extras.get("reported_ecpm")) == null || (reportedText = reported.toString()) == null) ? null : kotlin.text.StringsKt.toFloatOrNull(reportedText);
            // With the ignore-zero toggle on, a reported 0.0 is discarded and a rawEcpm of 1.5
            // stays 1.5. With it off, 0.0 replaces 1.5.
            if (f != null && (!XMediatorToggles.INSTANCE.isIgnoreReportedEcpmZeroEnabled$com_weldedor_android_xmediator_core() || f.floatValue() != 0.0f)) {
                XMediatorLogger.INSTANCE.info_brL6HTI(EcpmLogTags.CATEGORY, () -> buildReplacementMessage(adapterName, rawEcpm, f));
                return f.floatValue();
            }
        }
        return rawEcpm;
    }

    public static final String buildReplacementMessage(String adapterName, float rawEcpm, Float reportedEcpm) {
        return adapterName + " ecpm=" + rawEcpm + " was replaced by the reported_ecpm=" + reportedEcpm;
    }
}
