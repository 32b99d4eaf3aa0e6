/*
 * Shared base that holds a handler's registered name and a validity flag, which is read when
 * replies are built.
 */
package com.bytedance.sdk.component.jsbridge;

abstract class BaseJsbHandler<P, R> {

    private String name;

    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
