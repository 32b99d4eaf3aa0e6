/*
 * Turns one string and a case number into a log line on demand. invoke() picks the wording by
 * kind. A few cases delegate to a static builder on another class, and most combine the string
 * with fixed text through TextFormatHelper's prefixed, suffixed or surround helpers. The messages
 * cover property and consent logging, adapter blocking, AppLovin fullscreen activity and WebView
 * detection, preloaded ad keys, cached ad results, user id updates and MelveLix initialization.
 */
package com.drabenex.xmediator.core.api;

import app.text.TextFormatHelper;
import com.drabenex.xmediator.core.domain.cmp.ConsentGatherer;
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry;
import com.drabenex.xmediator.core.utils.HelperMethodsKt;
import com.drabenex.xmediator.mediation.applovin.internal.AdapterInitializer;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinActivityCallbacks;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinWebUtils;
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS;
import com.drabenex.xmediator.mediation.melvelix.MelveLixInitializer;

import kotlin.jvm.functions.Function0;

public final class StringCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    /**
     * Its meaning depends on kind; the fixed text in each case shows what it stands for.
     */
    public final String value;

    public StringCallThunk(String value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 29 and every unlisted value end at the MelveLix init message in default.
        switch (this.kind) {
            case 0:
                // Kinds 0 to 5 leave the wording to static builders on Native,
                // UserPropertiesService, ConsentGatherer, MediationNetworkRegistry and
                // HelperMethodsKt.
                return Native.valueMessage(this.value);
            case 1:
                return UserPropertiesService.propertyMessage(this.value);
            case 2:
                return UserPropertiesService.propertyKeyMessage(this.value);
            case 3:
                return ConsentGatherer.consentMessage(this.value);
            case 4:
                return MediationNetworkRegistry.networkNameMessage(this.value);
            case 5:
                return HelperMethodsKt.stringMessage(this.value);
            case 6:
                // surround receives the opening text, the value and the closing text in that
                // order, so the value sits inside the sentence.
                return TextFormatHelper.surround("Could not deliver ", this.value, ". Adapter reference is gone (garbage collected).");
            case 7: {
                // Kinds 7 to 11 trace one adapter blocking attempt: the block itself, the adapter
                // being absent from the classpath, guard fields not found, and the later
                // verification passing or failing.
                Object initializer = AdapterInitializer.INSTANCE;
                return TextFormatHelper.prefixed("Blocked initialization of ", this.value);
            }
            case 8: {
                Object initializer = AdapterInitializer.INSTANCE;
                return TextFormatHelper.surround("Adapter ", this.value, " not on classpath, nothing to block");
            }
            case 9: {
                Object initializer = AdapterInitializer.INSTANCE;
                return TextFormatHelper.surround("Could not block ", this.value, ": INITIALIZED/status guard fields not found");
            }
            case 10: {
                Object initializer = AdapterInitializer.INSTANCE;
                return TextFormatHelper.prefixed("Verified adapter block for ", this.value);
            }
            case 11: {
                Object initializer = AdapterInitializer.INSTANCE;
                return TextFormatHelper.surround("Adapter block verification FAILED for ", this.value, ": guard field is no longer set");
            }
            case 12:
                // Kinds 12 to 18 pass the value before the fixed text, the reverse of the prefixed
                // cases.
                return TextFormatHelper.suffixed(this.value, " - HTML not available yet");
            case 13:
                return TextFormatHelper.suffixed(this.value, " - AppLovinFullscreenActivity already injected, skipping");
            case 14:
                return TextFormatHelper.suffixed(this.value, " - AppLovinFullscreenActivity resumed, trying to inject");
            case 15:
                return TextFormatHelper.suffixed(this.value, " - AppLovinFullscreenActivity destroyed, stopping detector");
            case 16: {
                AppLovinActivityCallbacks callbacks = AppLovinWebUtils.lifecycleCallbacks;
                return TextFormatHelper.suffixed(this.value, " - injectIntoActivity: !active");
            }
            case 17: {
                AppLovinActivityCallbacks callbacks = AppLovinWebUtils.lifecycleCallbacks;
                return TextFormatHelper.suffixed(this.value, " - injectIntoActivity: root == null");
            }
            case 18: {
                AppLovinActivityCallbacks callbacks = AppLovinWebUtils.lifecycleCallbacks;
                return TextFormatHelper.suffixed(this.value, " - WebView not found yet; will retry");
            }
            case 19:
                // Kinds 19 and 20 differ only in the trailing text, marking a preloaded instance
                // key as removed or as taken into use.
                return TextFormatHelper.surround("MaxPreloadedAd: Instance Key: ", this.value, " removed");
            case 20:
                return TextFormatHelper.surround("MaxPreloadedAd: Instance Key: ", this.value, " added in use");
            case 21: {
                AppLovinInitializer appLovinInitializer = AppLovinInitializer.INSTANCE;
                // Kinds 21 and 28 produce identical text for two different initializers, so the
                // line alone does not tell AppLovin from MelveLix.
                return TextFormatHelper.prefixed("Updating user id to: ", this.value);
            }
            case 22:
                // Kinds 22 and 23 leave the wording to MaxMediationAPS.
                return MaxMediationAPS.apsMessage(this.value);
            case 23:
                return MaxMediationAPS.apsKeyMessage(this.value);
            case 24:
                // Kinds 24 to 26 log the remove, read and store steps for a cached ad result under
                // the key held in value.
                return TextFormatHelper.prefixed("Removing ad result for ", this.value);
            case 25:
                return TextFormatHelper.prefixed("Returning cached ad result for ", this.value);
            case 26:
                return TextFormatHelper.prefixed("Storing ad result for ", this.value);
            case 27:
                return TextFormatHelper.surround("Could not notify ", this.value, ". Listener not present.");
            case 28: {
                MelveLixInitializer melveLixInitializer = MelveLixInitializer.INSTANCE;
                return TextFormatHelper.prefixed("Updating user id to: ", this.value);
            }
            default:
                // The value is passed after the fixed text, so the app key itself appears in the
                // log line.
                return TextFormatHelper.prefixed("MelveLix SDK initialized with appKey: ", this.value);
        }
    }
}
