/*
 * Banner adapter factory that never builds an adapter: for any network, null included, create
 * returns an error result carrying the unsupported-type load error.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

public final class UnsupportedNetworkLoader implements BannerAdapterFactory {
   @Override
   public final Object create(ServerBidderNetwork network) {
      return new Either.Error(AdapterLoadError.UnsupportedType.INSTANCE);
   }
}
