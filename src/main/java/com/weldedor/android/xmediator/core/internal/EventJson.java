/*
 * Converts error reports to and from org.json objects. toJson writes id, timestamp and type with
 * put and the optional fields with putOpt, so null optional fields are left out of the object.
 * fromJson reads the same keys back, fills defaults for missing ones and turns empty
 * fallback_strategy and thread_name strings back into null, so an omitted field stays absent after
 * a round trip. toStringSet rebuilds the toggles set from a JSON array for fromJson.
 */
package com.weldedor.android.xmediator.core.internal;

import app.charrange.IntRanges;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.DispatchFunction;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventJson {
    public static final JSONObject toJson(final ErrorReport errorReport) throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("id", errorReport.id);
        obj.put("timestamp_seconds", errorReport.timestamp);
        obj.put("type", errorReport.type);
        // putOpt skips the key when the value is null, so optional fields cost nothing in the
        // output when unset.
        obj.putOpt("threads_count", errorReport.threadCount);
        obj.putOpt("component", errorReport.component);
        obj.putOpt("message", errorReport.message);
        obj.putOpt("stacktrace", errorReport.stacktrace);
        // The toggles collection is wrapped in a JSONArray only when present, so a null set omits
        // the key instead of writing an empty array.
        obj.putOpt("toggles", errorReport.toggles != null ? new JSONArray(errorReport.toggles) : null);
        final Iterable abTests = errorReport.abTests;
        JSONArray abTestsArray;
        if (abTests != null) {
            abTestsArray = new JSONArray();
            // Each A/B test becomes an object with id, type, name and group; an empty collection
            // still yields an empty array, which putOpt writes.
            for (final ABTest2 abTest : (Iterable<ABTest2>) abTests) {
                final JSONObject abTestJson = new JSONObject();
                abTestJson.put("id", abTest.id);
                abTestJson.put("type", abTest.type);
                abTestJson.put("name", abTest.name);
                abTestJson.put("group", abTest.group);
                abTestsArray.put(abTestJson);
            }
        }
        else {
            abTestsArray = null;
        }
        obj.putOpt("ab_tests", abTestsArray);
        obj.putOpt("fallback_strategy", errorReport.fallbackStrategy);
        obj.putOpt("thread_name", errorReport.threadName);
        return obj;
    }
    
    /**
     * l is the timestamp used when the object has no timestamp_seconds key; getString throws
     * JSONException when id or type is missing, so those two are required.
     */
    public static final ErrorReport fromJson(final JSONObject obj, final long l) throws JSONException {
        final String id = obj.getString("id");
        id.getClass();
        final String type = obj.getString("type");
        type.getClass();
        final long long1 = obj.optLong("date", 0L);
        if (long1 > 0L) {
            new Date(long1);
        }
        final long long2 = obj.optLong("timestamp_seconds", l);
        // optString yields an empty string, not null, for a missing key, so component, message and
        // stacktrace come back as empty strings rather than null.
        final String optString = obj.optString("component");
        final String optString2 = obj.optString("message");
        // optInt yields 0 for a missing key, so threads_count is never null after reading, even
        // when toJson omitted it.
        final Integer value = obj.optInt("threads_count");
        final String optString3 = obj.optString("stacktrace");
        final Set<String> stringSet = toStringSet(obj.optJSONArray("toggles"));
        ArrayList<ABTest2> list = null;
        final JSONArray optJSONArray = obj.optJSONArray("ab_tests");
        if (optJSONArray != null) {
            final ArrayList<ABTest2> list2 = new ArrayList<ABTest2>();
            for (int length = optJSONArray.length(), i = 0; i < length; ++i) {
                final JSONObject jsonObject = optJSONArray.getJSONObject(i);
                jsonObject.getClass();
                // Within each test, id, name and group are required and throw when missing, while
                // type defaults to placement.
                list2.add(new ABTest2(jsonObject.getLong("id"), Objects.requireNonNull(jsonObject.optString("type", "placement")), Objects.requireNonNull(jsonObject.getString("name")), Objects.requireNonNull(jsonObject.getString("group"))));
            }
            list = list2;
        }
        final String optString4 = obj.optString("fallback_strategy");
        optString4.getClass();
        String s;
        // An empty value, which is what a key left out by toJson reads as, becomes null.
        if (optString4.length() > 0) {
            s = optString4;
        }
        else {
            s = null;
        }
        final String optString5 = obj.optString("thread_name");
        optString5.getClass();
        String s2;
        if (optString5.length() > 0) {
            s2 = optString5;
        }
        else {
            s2 = null;
        }
        return new ErrorReport(id, type, long2, optString, optString2, value, optString3, stringSet, list, s, s2);
    }
    
    public static final Set<String> toStringSet(final JSONArray jsonArray) {
        Set<String> set = null;
        if (jsonArray != null) {
            // A null array yields null, so a missing toggles key stays null; otherwise every index
            // from 0 up to the array length is passed with the array to DispatchFunction and the
            // result is returned as the Set.
            set = kotlin.sequences.p_2.p(kotlin.sequences.p_2.k(CollectionsKt.C(IntRanges.until(0, jsonArray.length())), new DispatchFunction(jsonArray, 2)));
        }
        return set;
    }

    // Reads the element at the given index as a string.
    public static final String stringAt(final JSONArray jsonArray, final int index) {
        return jsonArray.optString(index);
    }
}
