/*
 * A single Consumer that runs one of several unrelated callbacks, picked by the kind value. The
 * target object and the accepted value are cast to the types that branch expects. The branches
 * cover loading the advertising link storage, mapping consent states onto the AppsFlyer tracker,
 * reporting GDPR and COPPA results, handling a privacy alert button, saving metric events to
 * shared preferences, and posting metric events to the server. kind and target must be paired as
 * each branch expects, or the casts throw ClassCastException.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.google.android.gms.internal.consent_sdk.y_2;
import com.weldedor.android.xmediator.core.internal.wu0;

import app.coppa.CoppaDialogFlow;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.internal.AppsFlyerTracker;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.internal.ComplianceInfo;
import games.my.mrgs.internal.EndpointConfig;
import games.my.mrgs.internal.RequestDispatcher;
import games.my.mrgs.internal.RequestRunnable;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.api.TaggedConfig;
import games.my.mrgs.internal.api.TaggedConfigImpl;
import games.my.mrgs.internal.bus.data.ConsentStatus;
import games.my.mrgs.privacy.internal.PrivacyAlertFlow;
import games.my.mrgs.utils.optional.Consumer;

import metrics.MetricEvent;
import metrics.MetricsCollector;

import storage.MetricsStorage;

import util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class MultiConsumer implements Consumer {

    /**
     * Any value outside 0 to 6 goes to the default branch, which needs target to be another
     * MultiConsumer.
     */
    public final int kind;
    public final Object target;

    public MultiConsumer(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void accept(Object value) {
        boolean boolValue;
        switch (kind) {
            case 0:
                Void unused = (Void) value;
                // The Void value is only a signal; target is used as the Context for loading the
                // link storage.
                AdvertisingUtils.getAdvertisingStorage().load((Context) target);
                break;
            case 1:
                ConsentStatus status = (ConsentStatus) value;
                MRGSLog.d("MRGSAppsFlyer#onConsentCollectionChanged: " + status);
                // FINISHED goes to the tracker's CMP path. NOT_TCF_COUNTRY sets non-GDPR consent,
                // and AGE_RESTRICTED sets GDPR consent with both flags false. Any other status is
                // only logged.
                if (status == ConsentStatus.FINISHED) {
                    ((AppsFlyerTracker) target).onCMPConsentCollectionFinished();
                } else if (status == ConsentStatus.NOT_TCF_COUNTRY) {
                    ((AppsFlyerTracker) target).setConsentData(AppsFlyerConsent.forNonGDPRUser());
                } else if (status == ConsentStatus.TIMEOUT) {
                    // On TIMEOUT the CMP path runs only when no consent answer is stored yet;
                    // otherwise nothing is called.
                    if (!((AppsFlyerTracker) target).tcfStorage.hasConsentAnswer()) {
                        MRGSLog.d("MRGSAppsFlyer No consent answer yet, AppsFlyer reads the TCF strings itself");
                        ((AppsFlyerTracker) target).onCMPConsentCollectionFinished();
                    }
                } else if (status == ConsentStatus.AGE_RESTRICTED) {
                    ((AppsFlyerTracker) target).setConsentData(AppsFlyerConsent.forGDPRUser(false, false));
                } else {
                    MRGSLog.warning("MRGSAppsFlyer onConsentCollectionChanged unknown status: " + status);
                }
                break;
            case 2:
                ComplianceInfo complianceInfo = (ComplianceInfo) value;
                Log.d("MRGSGDPR", "#checkIfUserGetsUnderGDPR result: " + complianceInfo);
                ((MRGSGDPR.MRGSGDPRAsyncStatus) target).onAsyncStatus(complianceInfo == null || complianceInfo.isUnderGDPR);
                break;
            case 3:
                PrivacyAlertFlow.onAlertButton((wu0) target, (String) value);
                break;
            case 4:
                MetricsCollector collector = (MetricsCollector) target;
                MetricEvent metricEvent = (MetricEvent) value;
                MetricsStorage storage = collector.storage;
                // Reading, appending and writing back the event list all happen while the storage
                // object is locked. Without that, two events added at once through this path could
                // both read the old list, and one would be lost.
                synchronized (storage) {
                    String stored = storage.context.getSharedPreferences("mrgs_metric_event_storage", 0)
                            .getString("events", "[]");
                    JSONArray storedEvents;
                    try {
                        // Stored text that is not valid JSON is replaced by an empty array, which
                        // drops the events saved before.
                        storedEvents = new JSONArray(stored);
                    } catch (JSONException e) {
                        storedEvents = new JSONArray();
                    }
                    try {
                        storedEvents.put(metricEvent.toJson());
                        storage.context.getSharedPreferences("mrgs_metric_event_storage", 0).edit()
                                .putString("events", storedEvents.toString()).putInt("count", storedEvents.length()).apply();
                    } catch (JSONException e) {
                        MRGSLog.vp("MRGSMetrics addEvent failed, cause: " + e);
                    }
                }
                // Runs after the lock is released, even when saving the event failed.
                collector.sendIfNeeded();
                break;
            case 5:
                List<MetricEvent> events = (List<MetricEvent>) value;
                TaggedConfig taggedConfig = (TaggedConfig) target;
                TaggedConfigImpl taggedConfigImpl = (TaggedConfigImpl) taggedConfig;
                JSONArray jArray = new JSONArray();
                // An event whose toJson fails is logged and skipped, and the rest are still sent.
                for (MetricEvent event : events) {
                    try {
                        jArray.put(event.toJson());
                    } catch (JSONException e) {
                        MRGSLog.error("MRGServiceApi#metrics, exception: " + e);
                    }
                }
                // A request is built only when at least one event was serialized.
                if (jArray.length() > 0) {
                    RequestBuilder requestBuilder = new RequestBuilder();
                    EndpointConfig config = taggedConfigImpl.config;
                    String appId = taggedConfigImpl.tag;
                    // The tag fills in {app_id}: tag "123" gives base URL plus
                    // "api/123/event/metrics/add/".
                    String urlTemplate = ((ServerConfig) config).getBaseUrl() + "api/{app_id}/event/metrics/add/";
                    requestBuilder.setUrl(urlTemplate.replace("{app_id}", appId));
                    y_2 requestBody = y_2.d(MediaType.APPLICATION_JSON, jArray.toString());
                    requestBuilder.setMethod(Method.POST, requestBody);
                    requestBuilder.persistent = true;
                    HttpRequest request = requestBuilder.build();
                    // reading the static field makes sure the dispatcher class is initialized
                    Thread dispatcherThread = RequestDispatcher.thread;
                    StringUtils.submit(new RequestRunnable(request, 0));
                } else {
                    MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
                }
                break;
            case 6:
                Boolean bool = (Boolean) value;
                CoppaDialogFlow coppaDialogFlow = (CoppaDialogFlow) target;
                // true is passed on with Reason.UNKNOWN, and false with
                // Reason.OUTSIDE_SCOPE_COPPA.
                if (bool.booleanValue()) {
                    coppaDialogFlow.accept(bool, MRGSCOPPAShowResult.Reason.UNKNOWN);
                } else {
                    coppaDialogFlow.accept(bool, MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA);
                }
                break;
            default:
                ComplianceInfo complianceInfo2 = (ComplianceInfo) value;
                // True when the info is non-null and either the COPPA or the Brazil LGPD flag is
                // set. Unlike case 2, a null info gives false here.
                if ((complianceInfo2 != null && complianceInfo2.isUnderCOPPA) || (complianceInfo2 != null && complianceInfo2.isUnderBrazilLGPD)) {
                    boolValue = true;
                } else {
                    boolValue = false;
                }
                Log.d("MRGSCOPPA", "isUnderCOPPA: " + boolValue);
                ((MultiConsumer) target).accept(Boolean.valueOf(boolValue));
                break;
        }
    }
}
