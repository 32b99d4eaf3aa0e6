/*
 * Stand-in for Huawei Mobile Services' task callbacks (no registry serves them): called members only.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
