/*
 * Stand-in for Huawei Mobile Services' task callbacks (no registry serves them): called members only.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
