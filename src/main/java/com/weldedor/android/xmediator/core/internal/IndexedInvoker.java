/*
 * Function0 that returns one of thirty CappingToggles values, selected by an index fixed at
 * construction. This lets one class serve as thirty separate suppliers.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedInvoker implements Function0 {
    /**
     * Selects the toggle this invoker reads; it is fixed for the object's lifetime.
     */
    public final int index;

    /**
     * There is no range check; values 0 to 28 map to the toggleValue method with the same number.
     */
    public IndexedInvoker(int value) {
        this.index = value;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached, so each invoke calls the selected method again.
        switch (this.index) {
            case 0: {
                return CappingToggles.toggleValue0();
            }
            case 1: {
                return CappingToggles.toggleValue1();
            }
            case 2: {
                return CappingToggles.toggleValue2();
            }
            case 3: {
                return CappingToggles.toggleValue3();
            }
            case 4: {
                return CappingToggles.toggleValue4();
            }
            case 5: {
                return CappingToggles.toggleValue5();
            }
            case 6: {
                return CappingToggles.toggleValue6();
            }
            case 7: {
                return CappingToggles.toggleValue7();
            }
            case 8: {
                return CappingToggles.toggleValue8();
            }
            case 9: {
                return CappingToggles.toggleValue9();
            }
            case 10: {
                return CappingToggles.toggleValue10();
            }
            case 11: {
                return CappingToggles.toggleValue11();
            }
            case 12: {
                return CappingToggles.toggleValue12();
            }
            case 13: {
                return CappingToggles.toggleValue13();
            }
            case 14: {
                return CappingToggles.toggleValue14();
            }
            case 15: {
                return CappingToggles.toggleValue15();
            }
            case 16: {
                return CappingToggles.toggleValue16();
            }
            case 17: {
                return CappingToggles.toggleValue17();
            }
            case 18: {
                return CappingToggles.toggleValue18();
            }
            case 19: {
                return CappingToggles.toggleValue19();
            }
            case 20: {
                return CappingToggles.toggleValue20();
            }
            case 21: {
                return CappingToggles.toggleValue21();
            }
            case 22: {
                return CappingToggles.toggleValue22();
            }
            case 23: {
                return CappingToggles.toggleValue23();
            }
            case 24: {
                return CappingToggles.toggleValue24();
            }
            case 25: {
                return CappingToggles.toggleValue25();
            }
            case 26: {
                return CappingToggles.toggleValue26();
            }
            case 27: {
                return CappingToggles.toggleValue27();
            }
            case 28: {
                return CappingToggles.toggleValue28();
            }
            default: {
                // Index 29 and every value outside 0 to 28, such as -1 or 40, reach this branch
                // and return toggleValue29, so a wrong index gives a value rather than an error.
                return CappingToggles.toggleValue29();
            }
        }
    }
}
