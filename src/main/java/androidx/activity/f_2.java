/*
 * Supplies the saved-state Bundle from one of two owners, chosen by the constructor's kind: 0
 * passes the activity to ComponentActivity.c, and any other value passes the object to n0_2.a, so
 * the object must match the kind or the cast fails.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.n0_2;

import savedstate.StateProvider;

public final class f_2 implements StateProvider {
    public final int a;
    public final Object b;

    public f_2(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public final Bundle saveState() {

        switch (this.a) {
            case 0:
                return ComponentActivity.c((ComponentActivity) this.b);
        }
        return n0_2.a((n0_2) this.b);
    }
}
