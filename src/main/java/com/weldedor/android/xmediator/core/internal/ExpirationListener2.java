/*
 * Callback interface that receives an ad request together with its adapter expiration info.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;

public interface ExpirationListener2 {
    void onAdapterExpired(AdRequest2 adRequest2, AdapterExpirationInfo adapterExpirationInfo);
}
