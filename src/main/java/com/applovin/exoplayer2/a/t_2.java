/*
 * Holds a source, a boolean and an int for a deferred call on a_2. invoke(obj) casts obj to b_2
 * and calls W when id is 0, or d for any other id, with identical arguments.
 */
package com.applovin.exoplayer2.a;

public final class t_2 implements com.applovin.exoplayer2.l.p.a_2 {
    public final int id;
    public final b_2.a_2 source;
    public final boolean flag;
    public final int value;

    public t_2(b_2.a_2 source, boolean flag, int value, int id) {
        this.id = id;
        this.source = source;
        this.flag = flag;
        this.value = value;
    }

    @Override // com.applovin.exoplayer2.l.p.a_2
    public final void invoke(Object obj) {
        switch (this.id) {
            case 0:
                a_2.W(this.source, this.flag, this.value, (b_2) obj);
                return;
            default:
                a_2.d(this.source, this.flag, this.value, (b_2) obj);
                return;
        }
    }
}
