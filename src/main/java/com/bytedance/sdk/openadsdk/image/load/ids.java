/*
 * Subclass of us whose success handler simply defers to the inherited one.
 */
package com.bytedance.sdk.openadsdk.image.load;

import com.bytedance.sdk.component.xnz.fdd;

public class ids extends us {
  @Override
  public void us(fdd result, us.us_2 callback) {
    super.us(result, callback);
  }
}
