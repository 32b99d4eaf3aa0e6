/*
 * Holds a list field that starts as EmptyList and that callers may assign another list to.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.collections.EmptyList;

public final class ListHolder implements ListState {
    public List items = EmptyList.a;
}
