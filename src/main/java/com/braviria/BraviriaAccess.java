package com.braviria;

public final class BraviriaAccess {
    static {
        // Touches the companion so the Braviria class is initialised first.
        Braviria.Companion companion = Braviria.Companion;
    }

    public static Braviria getInstance() {
        return Braviria.Companion.getInstance();
    }
}
