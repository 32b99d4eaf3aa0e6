/*
 * Serializes a batch event as one flat JSON object: the header's fields first, then the payload's
 * fields merged in at the same level. serialize builds the header tree with the Gson instance held
 * by the serialization context, and copyMembers adds each payload member into that tree, so a
 * payload key equal to a header key replaces the header's value.
 */
package com.weldedor.android.xmediator.core.internal;

import adapters.TreeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import serialization.SerializationContext;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class ResultTypeSerializer {
    // Copies every member of the payload's JSON tree into the target object.
    public static void copyMembers(com.google.gson.l_2 context, BaseEvent payload, com.google.gson.j_2 target) {
        Iterator iterator = ((com.google.gson.internal.l_2) ((TreeAdapter) ((SerializationContext) context).adapter)
                .gson
                .toJsonTree(payload)
                .c()
                .a
                .entrySet()).iterator();

        while (((com.google.gson.internal.k_2) iterator).hasNext()) {
            Map.Entry entry = ((com.google.gson.internal.k_2) iterator).b();
            String key = (String) entry.getKey();
            com.google.gson.h_2 element = (com.google.gson.h_2) entry.getValue();
            LinkedTreeMap members = target.a;
            // A null member value is replaced with the shared i_2.a element rather than being
            // stored as null.
            if (element == null) {
                element = com.google.gson.i_2.a;
            }

            members.put(key, element);
        }
    }

    public final com.google.gson.h_2 serialize(Object src, Type type, com.google.gson.l_2 context) {
        BatchEvent2 src2 = (BatchEvent2) src;
        EventHeader header = src2.header;
        // The header is serialized through the same Gson instance as the payload, so both use the
        // same adapters and naming.
        com.google.gson.j_2 target = ((TreeAdapter) ((SerializationContext) context).adapter).gson.toJsonTree(header).c();
        BaseEvent payload = src2.payload;
        // All five accepted payload kinds are merged the same way; the type checks only limit
        // which payloads are accepted.
        if (payload instanceof InfoEvent) {
            copyMembers(context, payload, target);
            return target;
        }
        if (payload instanceof ErrorEvent) {
            copyMembers(context, payload, target);
            return target;
        }
        if (payload instanceof WarningEvent) {
            copyMembers(context, payload, target);
            return target;
        }
        if (payload instanceof MetricEvent) {
            copyMembers(context, payload, target);
            return target;
        }
        // A payload of any other type, including null, throws NoWhenBranchMatchedException instead
        // of producing a header-only object.
        if (!(payload instanceof StateEvent)) {
            throw new NoWhenBranchMatchedException();
        }
        copyMembers(context, payload, target);
        return target;
    }

}
