/*
 * Stores a source and an int for deferred use. invoke(obj) casts obj to b_2 and passes all three
 * values to a_2.S when id is 0, otherwise to a_2.Z.
 */
package com.applovin.exoplayer2.a;

public final class w_2 implements com.applovin.exoplayer2.l.p.a_2 {
    public final int id;
    public final b_2.a_2 source;
    public final int value;

    public w_2(b_2.a_2 source, int value, int id) {
        this.id = id;
        this.source = source;
        this.value = value;
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        switch (this.id) {
            case 0:
                a_2.S(this.source, this.value, (b_2) obj);
                return;
            default:
                a_2.Z(this.source, this.value, (b_2) obj);
                return;
        }
    }
}
