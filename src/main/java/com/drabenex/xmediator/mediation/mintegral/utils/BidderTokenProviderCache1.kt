package com.drabenex.xmediator.mediation.mintegral.utils

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager

// Reads the Mintegral buyer UID for a context, used as the bidder token source by BidderTokenProviderCache.
internal val buyerUidProvider : (Context) -> String?
    = BidManager::getBuyerUid
