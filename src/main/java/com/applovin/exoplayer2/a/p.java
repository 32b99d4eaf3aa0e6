/*
 * Captures a source, an int and two an.e_2 values so that a later invoke(obj) can pass them to
 * a_2.f0, together with obj cast to b_2. The constructor takes the int last, but f0 receives it
 * second.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.an;

public final class p implements com.applovin.exoplayer2.l.p.a_2 {
    public final b_2.a_2 source;
    public final int value;
    public final an.e_2 first;
    public final an.e_2 second;

    public p(b_2.a_2 source, an.e_2 first, an.e_2 second, int value) {
        this.source = source;
        this.value = value;
        this.first = first;
        this.second = second;
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        a_2.f0(this.source, this.value, this.first, this.second, (b_2) obj);
    }
}
