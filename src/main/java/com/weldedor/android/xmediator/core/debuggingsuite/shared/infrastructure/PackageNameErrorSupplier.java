/*
 * Turns a captured PackageManager.NameNotFoundException into a value computed only when invoked.
 * Index 0 passes it to PackageManagerServiceDefault.notFoundMessage, and any other index passes it
 * to AdapterVersionCollector.failedVersionsMessage.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure;

import android.content.pm.PackageManager;

import com.weldedor.android.xmediator.core.internal.AdapterVersionCollector;

import kotlin.jvm.functions.Function0;

public final class PackageNameErrorSupplier implements Function0<Object> {
    public final int action;
    /**
     * Kept until invoke, so the exception is handed on only when the consumer actually asks for
     * the value.
     */
    public final PackageManager.NameNotFoundException exception;

    public PackageNameErrorSupplier(PackageManager.NameNotFoundException nameNotFoundException, int i) {
        this.action = i;
        this.exception = nameNotFoundException;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return PackageManagerServiceDefault.notFoundMessage(this.exception);
            default:
                return AdapterVersionCollector.failedVersionsMessage(this.exception);
        }
    }
}
