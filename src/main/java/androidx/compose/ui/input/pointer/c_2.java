package androidx.compose.ui.input.pointer;

/**
 * Holds two mutable boolean flags, a and b, which are false unless a constructor sets them.
 */
public final class c_2 {
    public boolean a;
    public boolean b;

    public c_2() {
    }

    public c_2(boolean a, boolean flag, boolean b) {
        this.a = a;
        this.b = b;
    }
}
