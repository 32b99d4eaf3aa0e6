/*
 * Lazy factory whose kind, fixed at construction, selects which CappingToggles factory invoke
 * calls. Kinds 0 to 28 map one to one onto the factories, and every other value falls through to
 * the last one.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ConfigThunk implements Function0 {
    /**
     * Chosen by the creator and never changed; each instance always calls the same factory.
     */
    public final int kind;

    public ConfigThunk(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The factory is called anew on every invoke; nothing is cached in this class.
        switch (this.kind) {
            case 0:
                return CappingToggles.createComponent0();
            case 1:
                return CappingToggles.createGson();
            case 2:
                return CappingToggles.createComponent2();
            case 3:
                return CappingToggles.createApiHttpClient();
            case 4:
                return CappingToggles.createComponent4();
            case 5:
                return CappingToggles.createComponent5();
            case 6:
                return CappingToggles.createComponent6();
            case 7:
                return CappingToggles.createComponent7();
            case 8:
                return CappingToggles.createComponent8();
            case 9:
                return CappingToggles.createComponent9();
            case 10:
                return CappingToggles.createComponent10();
            case 11:
                return CappingToggles.createComponent11();
            case 12:
                return CappingToggles.createComponent12();
            case 13:
                return CappingToggles.createComponent13();
            case 14:
                return CappingToggles.createComponent14();
            case 15:
                return CappingToggles.createComponent15();
            case 16:
                return CappingToggles.createComponent16();
            case 17:
                return CappingToggles.createComponent17();
            case 18:
                return CappingToggles.createComponent18();
            case 19:
                return CappingToggles.createComponent19();
            case 20:
                return CappingToggles.createComponent20();
            case 21:
                return CappingToggles.createComponent21();
            case 22:
                return CappingToggles.createComponent22();
            case 23:
                return CappingToggles.createComponent23();
            case 24:
                return CappingToggles.createComponent24();
            case 25:
                return CappingToggles.createComponent25();
            case 26:
                return CappingToggles.createComponent26();
            case 27:
                return CappingToggles.createComponent27();
            case 28:
                return CappingToggles.createComponent28();
            // Any kind outside 0 to 28, including negative values, reaches createComponent29.
            default:
                return CappingToggles.createComponent29();
        }
    }
}
