/*
 * Stand-in for Huawei Mobile Services' open device id answer (no registry serves it): called
 * members only.
 */
package com.huawei.hms.support.api.opendevice;

public final class OdidResult {
    private final String id;

    public OdidResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
