/*
 * Collects per-filter results for one app and turns them into an la_2 message. applyEvent folds
 * each EventFilterRecord into state keyed by the filter id: two bitsets for results and presence,
 * a map of the newest timestamp per id, and a map of timestamp lists per id. toProto later packs
 * that state, together with filterData and the isPartial flag, into the message. The first
 * constructor starts empty and marks the state partial. The second resumes from stored values and
 * marks it not partial.
 */
package app.measurement;

import collection.IntKeyMap;

import com.google.android.gms.internal.measurement.db;
import com.google.android.gms.internal.measurement.fb_2;
import com.google.android.gms.internal.measurement.j9_2;
import com.google.android.gms.internal.measurement.la_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.p9_2;
import com.google.android.gms.internal.measurement.pa;
import com.google.android.gms.internal.measurement.z1_2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public final class AudienceFilterState {
    public final String appId;
    /**
     * Indexed by filter id; applyEvent sets bit n to the record's result, so a clear bit means
     * either a false result or no result seen.
     */
    public final BitSet boolResults;
    public final AssetFileReader context;
    /**
     * Bit n is set once a record for filter id n carries a non-null presence value; applyEvent
     * never clears it.
     */
    public final BitSet presenceBits;
    /**
     * Left null by the first constructor; toProto adds it to the outer message only when it is
     * non-null.
     */
    public db filterData;
    /**
     * Maps filter id to the largest latestTimestamp seen, after integer division by 1000.
     */
    public final IntKeyMap lastTimestamps;
    /**
     * True for a fresh state and false for one rebuilt from stored values; toProto copies it as is
     * into the outer message.
     */
    public final boolean isPartial;
    /**
     * Maps filter id to a list of Long event timestamps, each divided by 1000, unlike the single
     * Long values the second constructor receives.
     */
    public final IntKeyMap timestampLists;

    public AudienceFilterState(AssetFileReader context, String appId) {
        this.context = context;
        this.appId = appId;
        this.isPartial = true;
        this.boolResults = new BitSet();
        this.presenceBits = new BitSet();
        this.lastTimestamps = new IntKeyMap(0);
        this.timestampLists = new IntKeyMap(0);
    }

    /**
     * Keeps the given bitsets and lastTimestamps map themselves, so later applyEvent calls change
     * the caller's objects as well; only the timestampLists argument is rebuilt into a fresh map.
     */
    public AudienceFilterState(AssetFileReader context, String appId, db filterData, BitSet boolResults, BitSet presenceBits, IntKeyMap lastTimestamps, IntKeyMap timestampLists) {
        this.context = context;
        this.appId = appId;
        this.boolResults = boolResults;
        this.presenceBits = presenceBits;
        this.lastTimestamps = lastTimestamps;
        this.timestampLists = new IntKeyMap(0);
        // each stored timestamp becomes a one-element list
        for (Integer num : (Iterable<Integer>) (collection.MapKeySet) timestampLists.keySet()) {
            int intValue = num.intValue();
            List list = new ArrayList();
            list.add((Long) timestampLists.get(num));
            this.timestampLists.put(Integer.valueOf(intValue), (Object) list);
        }
        this.isPartial = false;
        this.filterData = filterData;
    }

    /**
     * Applies each non-null part of the record separately, so a record with only a result leaves
     * presence and the timestamps untouched.
     */
    public final void applyEvent(EventFilterRecord record) {
        int filterId;
        // Kind 0 casts the filter to j9_2 and any other kind casts it to p9_2, so a filter of the
        // other type fails with ClassCastException.
        switch (record.kind) {
            case 0:
                filterId = ((j9_2) record.filter).v();
                break;
            default:
                filterId = ((p9_2) record.filter).v();
                break;
        }
        if (record.presence != null) {
            this.presenceBits.set(filterId, true);
        }
        Boolean boolResult = record.result;
        if (boolResult != null) {
            this.boolResults.set(filterId, boolResult.booleanValue());
        }
        if (record.latestTimestamp != null) {
            Integer key = Integer.valueOf(filterId);
            Long l = (Long) this.lastTimestamps.get(key);
            // Integer division, e.g. 1700999 becomes 1700; the stored value is replaced only by a
            // larger one, so an older record never lowers it.
            long longValue = record.latestTimestamp.longValue() / 1000;
            if (l == null || longValue > l.longValue()) {
                this.lastTimestamps.put(key, Long.valueOf(longValue));
            }
        }
        if (record.eventTimestamp != null) {
            Integer listKey = Integer.valueOf(filterId);
            IntKeyMap intKeyMap = this.timestampLists;
            List list = (List) intKeyMap.get(listKey);
            // The list for an id is created on the first event timestamp and stays in the map
            // afterwards.
            if (list == null) {
                list = new ArrayList();
                intKeyMap.put(listKey, list);
            }
            int clearList = 0;
            switch (record.kind) {
                case 0:
                    clearList = 0;
                    break;
                default:
                    clearList = 1;
                    break;
            }
            // Kinds other than 0 empty the list first, so they keep only the latest timestamp
            // while kind 0 builds up a history.
            if (clearList != 0) {
                list.clear();
            }
            n4_2.a();
            if (((AppMeasurementData) this.context.appData).config.isEnabled(this.appId, Flags.DEDUPE_TIMESTAMPS)) {
                boolean z = false;
                switch (record.kind) {
                    case 0:
                        z = ((j9_2) record.filter).A();
                        break;
                    default:
                        z = false;
                        break;
                }
                // With the flag on, a kind 0 filter whose A() is true also drops earlier entries
                // before the new one is added.
                if (z) {
                    list.clear();
                }
            }
            n4_2.a();
            if (((AppMeasurementData) this.context.appData).config.isEnabled(this.appId, Flags.DEDUPE_TIMESTAMPS)) {
                long timestamp = record.eventTimestamp.longValue() / 1000;
                // With the flag on, a value already in the list is skipped: 5000 and 5999 both
                // become 5, leaving one entry, whereas with the flag off both are appended.
                if (!list.contains(Long.valueOf(timestamp))) {
                    list.add(Long.valueOf(timestamp));
                    return;
                }
                return;
            }
            list.add(Long.valueOf(record.eventTimestamp.longValue() / 1000));
        }
    }

    /**
     * Reads the state without clearing it, so it can be called again, though it sorts the stored
     * timestamp lists in place.
     */
    public final la_2 toProto(int i) {
        List list;
        z1_2 builder = la_2.B();
        builder.b();
        ((la_2) builder.b).C(i);
        builder.b();
        ((la_2) builder.b).F(this.isPartial);
        db eventBatch = this.filterData;
        if (eventBatch != null) {
            builder.b();
            ((la_2) builder.b).E(eventBatch);
        }
        z1_2 resultsBuilder = db.C();
        // Both bitsets go through MeasurementUtils.bitSetToList before they are stored on the
        // results message.
        ArrayList boolList = MeasurementUtils.bitSetToList(this.boolResults);
        resultsBuilder.b();
        ((db) resultsBuilder.b).G(boolList);
        ArrayList presenceList = MeasurementUtils.bitSetToList(this.presenceBits);
        resultsBuilder.b();
        ((db) resultsBuilder.b).E(presenceList);
        IntKeyMap intKeyMap = this.lastTimestamps;
        // The map is null only when the second constructor was given null; then the last-timestamp
        // field is not set at all.
        if (intKeyMap == null) {
            list = null;
        } else {
            list = new ArrayList(intKeyMap.size);
            for (Integer num : (Iterable<Integer>) (collection.MapKeySet) intKeyMap.keySet()) {
                int intValue = num.intValue();
                Long l = (Long) this.lastTimestamps.get(Integer.valueOf(intValue));
                // Entries with a null value are skipped, so the output can hold fewer entries than
                // the map's size.
                if (l != null) {
                    long longValue = l.longValue();
                    z1_2 timestampBuilder = pa.y();
                    timestampBuilder.b();
                    ((pa) timestampBuilder.b).z(intValue);
                    timestampBuilder.b();
                    ((pa) timestampBuilder.b).A(longValue);
                    list.add((pa) timestampBuilder.g());
                }
            }
        }
        if (list != null) {
            resultsBuilder.b();
            ((db) resultsBuilder.b).I(list);
        }
        IntKeyMap intKeyMap2 = this.timestampLists;
        List arrayList2 = null;
        if (intKeyMap2 != null) {
            arrayList2 = new ArrayList(intKeyMap2.size);
            for (Integer num2 : (Iterable<Integer>) (collection.MapKeySet) intKeyMap2.keySet()) {
                z1_2 listBuilder = fb_2.z();
                int intValue2 = num2.intValue();
                listBuilder.b();
                ((fb_2) listBuilder.b).A(intValue2);
                List list2 = (List) this.timestampLists.get(Integer.valueOf(intValue2));
                if (list2 != null) {
                    // Sorts the stored list itself rather than a copy, so this call reorders the
                    // state's own lists.
                    Collections.sort(list2);
                    listBuilder.b();
                    ((fb_2) listBuilder.b).B(list2);
                }
                arrayList2.add((fb_2) listBuilder.g());
            }
        }
        // Unlike the last-timestamp field, this field is always set, with an empty list when the
        // map is null.
        if (arrayList2 == null) {
            arrayList2 = Collections.EMPTY_LIST;
        }
        resultsBuilder.b();
        ((db) resultsBuilder.b).K(arrayList2);
        builder.b();
        ((la_2) builder.b).D((db) resultsBuilder.g());
        return (la_2) builder.g();
    }
}
