/*
 * Turns internal load and impression data into public result objects and folds values reported by
 * an adapter into a successful instance result. toLoadResult walks the instance states of an
 * internal load result in order and maps each of the three handled kinds (failure, success and
 * unused) to the matching public InstanceResult. applyImpressionInfo and applyLoadInfo return an
 * updated copy of an AdSuccessResult only when the adapter reports an eCPM, and otherwise hand
 * back the same object. The describe methods build texts about a reported revenue precision or a
 * replaced sub-network.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.InstanceError;
import com.drabenex.xmediator.core.api.entities.InstanceInformation;
import com.drabenex.xmediator.core.api.entities.InstanceResult;
import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class AdapterEventMapper {
    /**
     * The text is the fixed prefix followed by the given precision value.
     */
    public static final String describeRevenuePrecision(String revenuePrecision) {
        return TextConcat.concat("impression reported with revenue_precision=", revenuePrecision);
    }

    /**
     * String concatenation turns a null reported sub-network into the text null.
     */
    public static final String describeLoadSubNetworkReplacement(AdSuccessResult adSuccessResult, AdapterLoadInfo adapterLoadInfo) {
        return "subNetwork=" + adSuccessResult.subNetwork + " was replaced by reported_sub_network=" + adapterLoadInfo.getSubNetwork();
    }

    /**
     * Takes the replacement from the impression extras under reported_sub_network; a missing or
     * non-String value is appended as null instead of failing the cast.
     */
    public static final String describeImpressionSubNetworkReplacement(AdSuccessResult adSuccessResult, AdapterImpressionInfo adapterImpressionInfo) {
        StringBuilder builder = new StringBuilder("subNetwork=").append(adSuccessResult.subNetwork)
                .append(" was replaced by reported_sub_network=");
        Object reported = adapterImpressionInfo.getExtras().get("reported_sub_network");
        return builder.append(reported instanceof String ? (String) reported : null).toString();
    }

    public static final LoadResult toLoadResult(InternalLoadResult internalLoadResult) {
        Iterable<InstanceState> iterable = internalLoadResult.instances;
        // Presized to the instance count when the states come as a collection, otherwise to ten;
        // one result is added per state, keeping the input order.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (InstanceState instanceState : iterable) {
            InstanceResult result;
            if (instanceState instanceof FailureResult) {
                FailureResult failure = (FailureResult) instanceState;
                InternalInstanceInformation information = failure.information;
                // Each branch rebuilds the public instance information from the same four internal
                // fields: id, name, classname and ecpm.
                InstanceInformation instanceInformation = new InstanceInformation(information.id, information.name, information.classname, information.ecpm);
                long latencyMillis = failure.latencyMillis;
                InstanceError error = failure.error;
                result = new InstanceResult.Failure(instanceInformation, latencyMillis, error, null);
            } else if (instanceState instanceof AdSuccessResult) {
                AdSuccessResult success = (AdSuccessResult) instanceState;
                InternalInstanceInformation information = success.information;
                InstanceInformation instanceInformation = new InstanceInformation(information.id, information.name, information.classname, information.ecpm);
                long latencyMillis = success.latency;
                String subNetwork = success.subNetwork;
                String creativeId = success.creativeId;
                float ecpm = success.ecpm;
                // The success result carries both the raw sub-network and the one computed by
                // mappedSubNetwork, plus the mapping id taken from its value.
                String mappingId = success.mapping.value;
                String reportedSubNetwork = success.mappedSubNetwork();
                result = new InstanceResult.Success(instanceInformation, latencyMillis, subNetwork, creativeId, ecpm, mappingId, reportedSubNetwork, null);
            } else if (instanceState instanceof UnusedInstance) {
                InternalInstanceInformation information = ((UnusedInstance) instanceState).information;
                InstanceInformation instanceInformation = new InstanceInformation(information.id, information.name, information.classname, information.ecpm);
                result = new InstanceResult.Unused(instanceInformation);
            } else {
                // Any state type outside the three handled ones aborts the whole conversion, so a
                // new InstanceState subtype needs its own branch here.
                throw new NoWhenBranchMatchedException();
            }
            arrayList.add(result);
        }
        // The waterfall id, lifecycle id and extras pass through to the public result as they are.
        String adLifecycleId = internalLoadResult.adLifecycle.value;
        Map<String, Object> extras = internalLoadResult.extras;
        return new LoadResult(internalLoadResult.waterfallId, arrayList, adLifecycleId, extras);
    }

    public static final AdSuccessResult applyImpressionInfo(AdSuccessResult adSuccessResult, AdapterImpressionInfo adapterImpressionInfo) {
        // A null eCPM means the impression reported nothing to apply, and the method returns the
        // input object itself.
        Float reportedEcpm = adapterImpressionInfo.getEcpm();
        if (reportedEcpm != null) {
            String revenuePrecision = null;
            float floatValue = ((Number) reportedEcpm).floatValue();
            // Revenue precision is read only while this toggle is on; with it off, or when the
            // extras lack a String precision, the copy keeps the result's existing precision.
            boolean trackRevenuePrecision = XMediatorToggles.INSTANCE.isTrackRevenuePrecisionEnabled$com_weldedor_android_xmediator_core();
            String subNetwork = adSuccessResult.subNetwork;
            if (trackRevenuePrecision) {
                Object precisionValue = adapterImpressionInfo.getExtras().get("revenue_precision");
                String revenuePrecision2 = precisionValue instanceof String ? (String) precisionValue : null;
                revenuePrecision = revenuePrecision2;
                if (revenuePrecision2 != null) {
                    XMediatorLogger.INSTANCE.debug_brL6HTI(EcpmLogTags.category, new PrecisionLogSupplier(revenuePrecision2, 2));
                }
            }
            Object reportedValue = adapterImpressionInfo.getExtras().get("reported_sub_network");

            String reportedSubNetwork = reportedValue instanceof String ? (String) reportedValue : null;
            // A String reported_sub_network replaces the held sub-network and is logged first; any
            // other value leaves the original in place.
            if (reportedSubNetwork != null) {
                XMediatorLogger.INSTANCE.debug_brL6HTI(EcpmLogTags.category, new DelegatingFunction0(20, adSuccessResult, adapterImpressionInfo));
                Object reported = adapterImpressionInfo.getExtras().get("reported_sub_network");
                subNetwork = reported instanceof String ? (String) reported : null;
            }
            // The copy takes the reported eCPM, the possibly replaced sub-network and the
            // precision, falling back to the result's own precision when none was read.
            return AdSuccessResult.copy$default(adSuccessResult, null, 0L, subNetwork, null, floatValue, revenuePrecision != null ? revenuePrecision : adSuccessResult.revenuePrecision, 75);
        }
        return adSuccessResult;
    }

    /**
     * Works from the load info extras, which may be null, and updates the result only when
     * reported_ecpm parses as a float.
     */
    public static final AdSuccessResult applyLoadInfo(AdSuccessResult adSuccessResult, AdapterLoadInfo adapterLoadInfo) {
        Float reportedEcpm = null;
        Map<String, Object> extras = adapterLoadInfo.getExtras();
        // Any value type is accepted through its string form: an Integer 3 gives 3.0f, while text
        // such as abc parses to null and leaves the result untouched.
        Object value = extras != null ? extras.get("reported_ecpm") : null;
        if (value != null) {
            String text = value.toString();
            if (text != null) {
                reportedEcpm = StringsKt.toFloatOrNull(text);
            }
        }
        if (reportedEcpm == null) {
            return adSuccessResult;
        }
        float floatValue = ((Number) reportedEcpm).floatValue();
        String subNetwork = adSuccessResult.subNetwork;
        // A non-null reported sub-network wins over the held one, and the replacement is logged
        // before it is taken.
        if (adapterLoadInfo.getSubNetwork() != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(EcpmLogTags.category, new DelegatingFunction0(21, adSuccessResult, adapterLoadInfo));
            subNetwork = adapterLoadInfo.getSubNetwork();
        }
        // The creative id falls back to the held one when the load info has none.
        String creativeId = adapterLoadInfo.getCreativeId();
        if (creativeId == null) {
            creativeId = adSuccessResult.creativeId;
        }
        // Unlike applyImpressionInfo, this copy passes no revenue precision.
        return AdSuccessResult.copy$default(adSuccessResult, null, 0L, subNetwork, creativeId, floatValue, null, 99);
    }

}
