/*
 * Bridges Moloco's bid token listener to one of two consumers chosen by kind, casting the untyped
 * callback to match, so the kind passed in must fit the callback's real type or the cast throws.
 * For kind 0, a non-blank token with no error becomes a params map under buyer_uid, and any
 * failure becomes AdapterLoadError.RequestFailed. For other kinds, the raw token and error go to
 * MolocoAdapter.b unchanged.
 */
package com.drabenex.xmediator.mediation.moloco

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.utils.loggerCategory
import com.ironsource.adapters.moloco.MolocoAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoBidTokenListener

/**
 * Receives Moloco bid tokens: kind 0 resumes a server bidder continuation,
 * any other kind forwards the result to a MelveLix bidding callback.
 */
class BidTokenCallback( private val callback : Any , val kind : Int ) : MolocoBidTokenListener
{
    override fun onBidTokenResult( bidToken: String , error : MolocoAdError.ErrorType? )
    {
        when( kind )
        {
            0 ->
            {
                // Generic arguments are erased, so this cast only checks that callback is a
                // SafeContinuation.
                val continuation = callback as SafeContinuation<Either<AdapterLoadError , ServerBidderAdapterResponse>>

                // A token that comes with an error is still a failure, and so is a blank token
                // with no error.
                if (error == null && bidToken.isNotBlank())
                {
                    val params = mapOf( "buyer_uid" to bidToken)

                    XMediatorLogger.debug(Category.loggerCategory) { "BidToken success: $params" }

                    continuation.resume(ServerBidderAdapterResponse(params).success())
                }
                else
                {
                    XMediatorLogger.error(Category.loggerCategory) { "BidToken error: token '$bidToken', error $error" }

                    // Moloco's error type supplies the code, name and description when present;
                    // with no error this branch means the token was blank, so token "" gives -200,
                    // EMPTY_TOKEN and "Bid token is empty".
                    val errorCode = error?.errorCode
                                    ?: if (bidToken.isBlank()) -200 else -300
                    val errorType = error?.name
                                    ?: if (bidToken.isBlank()) "EMPTY_TOKEN" else "UNKNOWN_ERROR"
                    val errorDesc = error?.description
                                    ?: if (bidToken.isBlank()) "Bid token is empty" else "Moloco didn't return specific error"

                    continuation.resume(AdapterLoadError.RequestFailed(errorCode,errorType,errorDesc).error())
                }
            }
            else ->
            {
                val listener = callback as BiddingDataCallback

                MolocoAdapter.b(listener,bidToken,error)
            }
        }
    }
}
