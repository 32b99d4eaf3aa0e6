/*
 * Holds one named event with its parameter map, and stamps each instance at construction with the
 * current wall-clock time in milliseconds and a random UUID string as its id. The getters return
 * these four values as stored. equals, hashCode and toString all read the same four fields.
 */
package com.applovin.impl;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class l1 {
    // creation time in milliseconds
    private final long d;
    // event name
    private final String b;
    // event parameters
    private final Map<String, Object> c;
    // random event id
    private final String a;

    /**
     * The map reference is stored as given, so later changes by the caller show up through d() and
     * in equals and hashCode.
     */
    public l1(String str, Map<String, Object> map) {
        this.b = str;
        this.c = map;
        this.d = System.currentTimeMillis();
        this.a = UUID.randomUUID().toString();
    }

    public long a() {
        return this.d;
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }

    public Map<String, Object> d() {
        return this.c;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        l1 event = (l1) obj;
        // Each instance draws its own random id, so two events built separately with the same
        // name, parameters and millisecond still compare unequal unless their ids happen to match.
        if (this.d != event.d || !Objects.equals(this.b, event.b) || !Objects.equals(this.c, event.c) || !Objects.equals(this.a, event.a)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode;
        String str = this.b;
        int i = 0;
        if (str != null) {
            hashCode = str.hashCode();
        } else {
            hashCode = 0;
        }
        int i2 = hashCode * 31;
        Map<String, Object> map = this.c;
        if (map != null) {
            i = map.hashCode();
        }
        long j = this.d;
        // Mixes the fields in the order name, parameters, time and id, with multiplier 31. The
        // long time is folded to an int by XORing its high and low 32 bits. A null name or a null
        // map adds 0.
        int i3 = (((i2 + i) * 31) + ((int) (j ^ (j >>> 32)))) * 31;
        String str2 = this.a;
        return i3 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Event{name='");
        sb.append(this.b);
        sb.append('\'');
        sb.append(", id='");
        sb.append(this.a);
        sb.append('\'');
        sb.append(", creationTimestampMillis=");
        sb.append(this.d);
        sb.append(", parameters=");
        // The parameter map and a closing '}' go to the helper that finishes the text.
        return com.drabenex.xmediator.core.di.d_2.m(sb, this.c, '}');
    }
}
