/*
 * Shared DialogState instance built from five r0_2.e() results.
 */
package defaults;

import kotlin.collections.r0_2;

public abstract class Defaults {
    public static final DialogState EMPTY = new DialogState(r0_2.e(), r0_2.e(), r0_2.e(), r0_2.e(), r0_2.e());
}
